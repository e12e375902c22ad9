package com.dradelin.models;

import java.lang.reflect.Field;

/**
 * Use for quick and dirty final class settings. Can only be IPropertySetter for one data type.
 *
 */
class IntegerSetter implements IPropertySetter
{

	@Override
	public void setValue(Field field, Object obj, Object value) throws IllegalArgumentException, IllegalAccessException
	{
		// Field.set unboxes an Integer and widens Short, Byte or Character into int.
		field.set(obj, value);
	}

}
