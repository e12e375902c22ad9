package com.dradelin.models;

import java.lang.reflect.Field;

/**
 * Use for quick and dirty final class settings. Can only be IPropertySetter for one data type.
 *
 */
class DoubleSetter implements IPropertySetter
{

	@Override
	public void setValue(Field field, Object obj, Object value) throws IllegalArgumentException, IllegalAccessException
	{
		// Field.set also widens a boxed Float, Long or Integer into a double field.
		field.set(obj, value);
	}

}
