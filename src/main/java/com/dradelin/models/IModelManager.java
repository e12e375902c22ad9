package com.dradelin.models;

public interface IModelManager
{
	/**
	 * load calls this once per non-transient non-static field, passing the field name as key.
	 */
	public Object getValue(String key);
	public Object load(String type) throws Exception;
	public void save(Object model);
}
