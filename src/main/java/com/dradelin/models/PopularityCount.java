/*
 * Plain holder of a package name, an int count and a date.
 */
package com.dradelin.models;

public class PopularityCount
{
	public String _package;
	public int _count;
	public long _date;
}
