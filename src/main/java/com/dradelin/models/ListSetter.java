package com.dradelin.models;

import java.lang.reflect.Field;

/**
 * Use for quick and dirty final class settings. Can only be IPropertySetter for one data type.
 *
 */
class ListSetter implements IPropertySetter
{

	@Override
	public void setValue(Field field, Object obj, Object value) throws IllegalArgumentException, IllegalAccessException
	{
		// The field is a reference, so value must be a List or null.
		field.set(obj, value);
	}

}
