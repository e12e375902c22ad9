package com.dradelin.models;

import java.lang.reflect.Field;

/**
 * Use for quick and dirty final class settings. Can only be IPropertySetter for one data type.
 *
 */
class FloatSetter implements IPropertySetter
{

	@Override
	public void setValue(Field field, Object obj, Object value) throws IllegalArgumentException, IllegalAccessException
	{
		// Field.set also widens a boxed Long or Integer into a float field.
		field.set(obj, value);
	}

}
