/*
 * Assigns value to field on target through reflection, without converting the value.
 */
package com.dradelin.models;

import java.lang.reflect.Field;

class StringSetter implements IPropertySetter {

    @Override
    public void setValue(Field field, Object target, Object value) throws IllegalArgumentException,IllegalAccessException {
        field.set(target, value);
    }

}
