package com.dradelin.models;

/**
 * QMStructure Modifiers objects interact with the root node of a given QMModel.
 * The QMModifier does not interact directly with the structure. If an object
 * needs to interact with the QMStructure an QMStructureIterator is used.
 * 
 *
 */
public interface IQMStructureModifier
{
	/**
	 * BaseQMStructureModifier's constructor calls this with the root node.
	 */
	public void modify(QMNode node);
	public QMNode getNodeFromIndex(int index);
	public int getIndexFromIndex(int index);
}
