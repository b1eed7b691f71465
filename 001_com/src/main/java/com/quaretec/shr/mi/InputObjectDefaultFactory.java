/*
 * Collects values through addObject, grouped by key and ordered by index, then builds an object of
 * a named class in create. A scalar or instance-of class takes the one stored value. An array or
 * Collection class takes every value of the single key, in index order. Any other class is created
 * with its no-argument constructor, or taken from the switch-case value, and filled key by key
 * through declared fields or public setters. getSetter resolves a type name to a parameter class
 * and climbs superclasses until it finds a matching method, so all values must be added before
 * create is called.
 */
package com.quaretec.shr.mi;

import com.quaretec.shr.mi.exception.MIException;
import com.quaretec.shr.mi.shr.MetadataUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class InputObjectDefaultFactory implements MIInputObjectFactory
{
	/**
	 * Maps each key to a Vector of ObjectValue, where the Vector position is the index passed to
	 * addObject.
	 */
	protected HashMap _values = new HashMap();
	/**
	 * Holds the last value given under a switch-case key; create uses it, when non-null, as the
	 * result object for a plain class.
	 */
	protected Object _switchValue = null;

	public void addObject(String key, int index, String type, Object value, boolean isField) throws MIException
	{
		// Switch-case values are kept outside _values, so they never count toward the single-key
		// checks in getSingleValueList.
		if (MetadataUtil.isSwitchCase(key))
		{
			_switchValue = value;
			return;				
		}

		Vector valueList = (Vector)_values.get(key);
		if (valueList == null)
		{
			synchronized (this)
			{
				//double-check, b/c might have been modified while we were blocked on synchronized call
				valueList = (Vector)_values.get(key);
				if (valueList == null)
				{
					valueList = new Vector();
					_values.put(key, valueList);
				}
			}
		}
		// Vector.add(index, ...) throws if index exceeds the current size, so indices for a key
		// must arrive without gaps (0, 1, 2...); reusing an index shifts later entries up.
		valueList.add(index, new ObjectValue(value, type, isField));
	}

	public Object create(String classname) throws MIException
	{
		if (classname == null)
			throw new MIException("MI_DP_IN_OBJECT_MISSING_CLASS_NAME", "Missing classname for creating input object parameter.");
			
		// Takes element 0 of whichever list the map iterator yields first; with one key that is
		// that key's list, and an empty map makes next() throw.
		if (MetadataUtil.isInstanceOf(classname))
		{
			//InstanceOf will hava only one value and we will return with this value
			Vector valuesList = (Vector)(_values.values().iterator().next());
			ObjectValue value = (ObjectValue)valuesList.get(0);
			return value._value;
		}

		Object createdObject = null;
		if (classname.equals("java.lang.String") || 
		    classname.equals("java.lang.Integer") ||
		    classname.equals("int") ||
	    	classname.equals("java.lang.Float") ||
	        classname.equals("float") ||
	        classname.equals("java.lang.Double") ||
	        classname.equals("double") ||
	        classname.equals("java.lang.Long") ||
	        classname.equals("long") ||
	        classname.equals("java.math.BigDecimal") ||
	        classname.equals("java.util.Date") ||
	        classname.equals("java.util.Calendar") ||
	        classname.equals("java.lang.Boolean") ||
	        classname.equals("boolean") ||
	        classname.equals("java.lang.Byte") ||
	        classname.equals("byte") ||
	        classname.equals("java.lang.Short") ||
	        classname.equals("short") ||
	        classname.equals("java.lang.Character") ||
	        classname.equals("char") ||
	        classname.equals("java.math.BigInteger"))
		{
			// Requires exactly one key holding exactly one value; zero keys gives an empty list
			// and so a wrong-count MIException reporting 0.
			createdObject = getSingleValue().getValue();
		}
		else
		{
			if(classname.indexOf('[') != -1)
			{
				// For example "int []" gives objectType "int"; the array length is the number of
				// values under the single key, and no keys gives a zero-length array.
				String objectType = classname.substring(0, classname.indexOf('[')).trim();
				Vector valueList = getSingleValueList();
				Object value = null;
				createdObject = Array.newInstance(MetadataUtil.getClass(objectType), valueList.size());

				// Each primitive branch casts to the matching wrapper before the typed Array
				// setter, so a value of another wrapper type fails with ClassCastException.
				if (objectType.equals("int"))
				{
					for (int i=0; i<valueList.size(); i++)
					{
						Integer value1 = (Integer)((ObjectValue)valueList.get(i)).getValue(); 
						Array.setInt(createdObject, i, value1);
					}
				}
				else if(objectType.equals("boolean"))
				{
					for (int i=0; i<valueList.size(); i++)
					{
						Boolean value1 = (Boolean)((ObjectValue)valueList.get(i)).getValue(); 
						Array.setBoolean(createdObject, i, value1);
					}
				}
				else if(objectType.equals("short"))
				{
					for (int i=0; i<valueList.size(); i++)
					{
						Short value1 = (Short)((ObjectValue)valueList.get(i)).getValue(); 
						Array.setShort(createdObject, i, value1);
					}
				}
				else if(objectType.equals("long"))
				{
					for (int i=0; i<valueList.size(); i++)
					{
						Long value1 = (Long)((ObjectValue)valueList.get(i)).getValue(); 
						Array.setLong(createdObject, i, value1);
					}
				}
				else if(objectType.equals("double"))
				{
					for (int i=0; i<valueList.size(); i++)
					{
						Double value1 = (Double)((ObjectValue)valueList.get(i)).getValue(); 
						Array.setDouble(createdObject, i, value1);
					}
				}
				else if(objectType.equals("float"))
				{
					for (int i=0; i<valueList.size(); i++)
					{
						Float value1 = (Float)((ObjectValue)valueList.get(i)).getValue(); 
						Array.setFloat(createdObject, i, value1);
					}
				}
				else if(objectType.equals("char"))
				{
					for (int i=0; i<valueList.size(); i++)
					{
						Character value1 = (Character)((ObjectValue)valueList.get(i)).getValue(); 
						Array.setChar(createdObject, i, value1);
					}
				}
				else if(objectType.equals("byte"))
				{
					for (int i=0; i<valueList.size(); i++)
					{
						Byte value1 = (Byte)((ObjectValue)valueList.get(i)).getValue(); 
						Array.setByte(createdObject, i, value1);
					}
				}
				else
				{
					// Reference element types go through Array.set, which rejects values not
					// assignable to the component type.
					for (int i=0; i<valueList.size(); i++)
					{
						value = ((ObjectValue)valueList.get(i)).getValue();							
						Array.set(createdObject, i, value);
					}
				}
			}
			else
			{
				try
				{
					Class objectClass = Class.forName(classname.trim());
					//_switch is set for mapping with switch-case blocks
					//if there is any object set it is used as the result object
					if (_switchValue != null)
					{
						// A switch-case value replaces instantiation but must be an instance of
						// the requested class.
						createdObject = _switchValue;
						if((createdObject != null) && (objectClass.isInstance(createdObject) == false))
							throw new MIException("EXP_MI_INSTANCE_OF_NOT_OF_TYPE", "The instance of map returned a object of type {0} that is not a instance of parent map type {1}", new Object[] { createdObject.getClass().getName(), classname });
					}
						
					if(createdObject == null)
						createdObject = objectClass.newInstance();
					// A Collection result is filled with the single key's values in index order
					// instead of being treated as a bean.
					if(createdObject instanceof Collection)
					{
						Collection collection = (Collection)createdObject;
						Vector valueList = getSingleValueList();
						for(int i=0; i<valueList.size(); i++)
						{
							Object value = ((ObjectValue)valueList.get(i)).getValue();
							collection.add(value);
						}
					}
					else
					{
						// Each key names one member, and only element 0 of its list is used.
						for (Iterator iterator = _values.keySet().iterator(); iterator.hasNext();)
						{
							String key = (String)iterator.next();
							Vector valueList = (Vector)_values.get(key);
							ObjectValue object = (ObjectValue)valueList.get(0);
							
							if(object.isField())
							{
								// getDeclaredField sees only fields declared on objectClass
								// itself, not inherited ones.
								Field field = objectClass.getDeclaredField(key);
								field.setAccessible(true);
								field.set(createdObject, object.getValue());
							}
							else
							{
								// The key itself is used as the method name, with the parameter
								// type resolved from the recorded type string.
								Method method = getSetter(objectClass, key, object.getType());
								if(method == null)
									throw new MIException("EXP_NO_METHOD_FOUND", "Cannot find setter method class={0}", new Object[] { classname });
								Object[] args = new Object[1];
								args[0] = object.getValue();
								method.invoke(createdObject, args);
							}
						}
					}
				}
				catch(Exception e)
				{
	   				// Any reflection failure, including a missing class, field or setter, surfaces
	   				// as an MIException naming the class.
	   				throw new MIException("MI_DP_OBJECT_PARAM_CREATION_ERROR", "Error on creating object parameter {0}.", new Object[] { classname }, e);
				}
			}
		}
		return createdObject;
	}

	/**
	 * Primitive type names map to their TYPE classes, and other names are loaded with
	 * Class.forName. Array names are first rewritten to descriptors. The lookup uses getMethod,
	 * which finds only public methods, inherited ones included.
	 */
	private static Method getSetter(Class objectClass, String setterName, String type) throws MIException
	{
		Class[] argType = new Class[1];
		try
		{
			if (type.equals("int"))
				argType[0] = Integer.TYPE;
			else if (type.equals("float"))
				argType[0] = Float.TYPE;
			else if (type.equals("double"))
				argType[0] = Double.TYPE;
			else if (type.equals("long"))
				argType[0] = Long.TYPE;
			else if (type.equals("boolean"))
				argType[0] = Boolean.TYPE;
			else if (type.equals("char"))
				argType[0] = Character.TYPE;
			else if (type.equals("short"))
				argType[0] = Short.TYPE;
			else if (type.equals("byte"))
				argType[0] = Byte.TYPE;
			else
			{
				if (type.indexOf('[') != -1)
				{
					String elemType = type.substring(0, type.indexOf('[')).trim();
					// Turns "X[]" into a descriptor Class.forName accepts; e.g.
					// "java.lang.String[]" becomes "[Ljava.lang.String;" and "int[]" becomes "[I".
					String primitiveDescriptor = getPrimitiveArrayDescriptor(elemType);
					type = (primitiveDescriptor != null) ? primitiveDescriptor : "[L"+elemType+";";
				}
				argType[0] = Class.forName(type.trim());
			}
			return objectClass.getMethod(setterName, argType);
		}
		catch (java.lang.NoSuchMethodException e)
		{
			// For an object array, retries with the element's superclass. For example
			// "[Ljava.lang.Integer;" strips to "java.lang.Integer", whose superclass Number gives
			// "java.lang.Number[]".
			if (argType[0].isArray() && !argType[0].getComponentType().isPrimitive())
			{
				argType[0].getName();
				// Here type already holds the "[L...;" descriptor, so characters 2 to length-1 are
				// the element class name.
				String elemType = type.substring(2, type.length()-1);

				try
				{
					Class elem = Class.forName(elemType);
					Class superElem = elem.getSuperclass();
					// Interfaces and Object have a null superclass, so the search stops there and
					// falls through to the final throw.
					if (superElem != null)
					{
						type = superElem.getName()+"[]";
						return getSetter(objectClass, setterName, type);
					}
				}
				catch (Exception e1)
				{
		   			throw new MIException("METHOD_GETTING_ERROR", "Error on getting method: {0} in class {1}.", new Object[] { objectClass.getName(), setterName}, e1);
				}
			}
			else if (!argType[0].isArray())
			{
				// For a non-array class, climbs one superclass and retries, e.g. Integer to Number
				// to Object; primitives have no superclass and throw at once.
				argType[0] = argType[0].getSuperclass();
				if (argType[0] != null)
				{
					type = argType[0].getName();
					return getSetter(objectClass, setterName, type);
				}
			}
			throw new MIException("METHOD_GETTING_ERROR", "Error on getting method: {0} in class {1}.", new Object[] { objectClass.getName(), setterName}, e);
		}
		catch(Exception e)
		{
   			throw new MIException("METHOD_GETTING_ERROR", "Error on getting method: {0} in class {1}.", new Object[] { objectClass.getName(), setterName}, e);
		}
	}
	
	/**
	 * Array descriptor for a primitive element name, e.g. "int" gives "[I"; null otherwise.
	 */
	private static String getPrimitiveArrayDescriptor(String elemType)
	{
		// codes is parallel to names; each letter is the JVM descriptor character for the
		// primitive at the same position, so "long" maps to "[J" and "boolean" to "[Z".
		String[] names = { "int", "float", "double", "long", "boolean", "char", "short", "byte" };
		String codes = "IFDJZCSB";
		for (int i = 0; i < names.length; i++)
		{
			if (names[i].equals(elemType))
				return "[" + codes.charAt(i);
		}
		return null;
	}

	private ObjectValue getSingleValue() throws MIException
	{
		Vector valueList = getSingleValueList();
		if (valueList.size() == 1)
		{
			return (ObjectValue)valueList.get(0);
		}
		else
		{
			throw new MIException("MI_FACT_WRONG_VALUE_COUNT", "Wrong number of values in parameter factory {0}, expected {1}, existing {2}.", 
				new Object[] {"ParamDefaultFactory", new Integer(1), new Integer(valueList.size())});
		}
	}

	/**
	 * Zero keys yields an empty list, one key yields its list, and two or more keys throw a
	 * wrong-count MIException.
	 */
	private Vector getSingleValueList() throws MIException
	{
		if (_values.size() == 0)
		{
			return new Vector();
		}
		else if (_values.size() == 1)
		{
			Collection col = _values.values();
			return (Vector)col.iterator().next();
		}
		
		throw new MIException("MI_FACT_WRONG_VALUE_COUNT", "Wrong number of values in parameter factory {0}, expected {1}, existing {2}.", 
			new Object[] {"ParamDefaultFactory", new Integer(1), new Integer(_values.size())});
	}
	
	/**
	 * One stored value together with its declared type name and a flag saying whether it targets a
	 * field rather than a setter.
	 */
	class ObjectValue
	{
		private Object _value;
		private boolean _isField;
		private String _type;
		
		ObjectValue(Object value, String type, boolean isField)
		{
			_value = value;
			_isField = isField;
			_type = type;
		}
		
		Object getValue()
		{
			return _value;
		}
		
		boolean isField()
		{
			return _isField;
		}

		String getType()
		{
			return _type;
		}
	}
}
