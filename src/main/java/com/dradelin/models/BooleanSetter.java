package com.dradelin.models;

import java.lang.reflect.Field;

/**
 * Use for quick and dirty final class settings. Can only be IPropertySetter for one data type.
 *
 */
class BooleanSetter implements IPropertySetter
{

	@Override
	public void setValue(Field field, Object obj, Object value) throws IllegalArgumentException, IllegalAccessException
	{
		// Field.set unboxes a Boolean, and null into this primitive field throws
		// IllegalArgumentException.
		field.set(obj, value);
	}

}
