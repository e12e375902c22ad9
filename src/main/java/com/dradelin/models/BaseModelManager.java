package com.dradelin.models;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.List;

public abstract class BaseModelManager implements IModelManager
{

	protected Hashtable<String, IPropertySetter> _setters= new Hashtable();
	
	BaseModelManager()
	{
		_setters.put(String.class.getName(), new StringSetter());
		_setters.put(boolean.class.getName(), new BooleanSetter());
		_setters.put(int.class.getName(), new IntegerSetter());
		_setters.put(float.class.getName(), new FloatSetter());
		_setters.put(double.class.getName(), new DoubleSetter());
		_setters.put(List.class.getName(), new ListSetter());
	}
	
	@Override
	public Object load(String type) throws Exception
	{
		Class theClass = Class.forName(type);
		// The class named by type needs an accessible no-argument constructor.
		Object model = theClass.newInstance();
		Field[] fieldlist = theClass.getDeclaredFields();
		int foundMods;
		for(int i=0; i<fieldlist.length; i++)
		{		
			Field currField = fieldlist[i];
			foundMods = currField.getModifiers();
			if( (foundMods & (Modifier.TRANSIENT | Modifier.STATIC)) == 0 )
			{
				// Transient and static fields are skipped
				Object value = getValue(currField.getName());
				String fieldType = currField.getType().getName();
				currField.setAccessible(true);
				// The setter is picked by exact declared type name, e.g. "int" or
				// "java.util.List", so an ArrayList field has no entry and, like any other
				// type without one, is set by Field.set itself.
				if (_setters.containsKey(fieldType))
					_setters.get(fieldType).setValue(currField, model, value);
				else
					currField.set(model, value);
			}
		}
		return model;
	}
	
	
}
