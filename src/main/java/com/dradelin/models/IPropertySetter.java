package com.dradelin.models;

import java.lang.reflect.Field;

/**
 * Use for quick and dirty final class settings. Can only be IPropertySetter for one data type.
 *
 */
interface IPropertySetter
{
	/**
	 * value must suit the field's type, or Field.set throws IllegalArgumentException.
	 */
	public void setValue(Field field, Object obj, Object value) throws IllegalArgumentException, IllegalAccessException;
}
