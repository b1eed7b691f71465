package com.quaretec.shr.cm.test.ui.servlet.util;

import java.util.Vector;

/**
 * This class is an abstract class that serves as the parent to classes designed to warp 
 * session and request objects.  Note: This is a very helpful abstraction for the following reasons:
 * getLong is used in conjunction with intermediate calls to isValueEqual to simplify the getLong
 * semantics:  ie getLong returns -1 if there is no current value.  IF a value of -1 was actually
 *   looked-for then isValueEqual is called first to determine if this condition is 
 *   actually true
 * null checking is performed within the getter methods
 */
public abstract class Wrapper {
protected long getLong(Object obj)
{
	// -1 stands for absent, empty, unparseable, out-of-range or of another type. For example,
	// "99999999999999999999" makes parseLong throw, which gives -1.
	long retValue = -1;
	try {
		if (obj!=null) {
			if(obj instanceof Long)
				retValue = ((Long)obj).longValue();
			else if (obj instanceof Integer)
				retValue = (((Integer)obj).intValue());
			else if (obj instanceof String && ((String)obj).length()>0) 
				retValue = Long.parseLong((String)obj);
			else
				retValue = -1;				
			}
	}
	catch (Exception e) {retValue=-1;}
	return retValue;
}
protected boolean isValueEqual(String objValue,String value)
{
	// objValue must not be null. Subclasses pass getString results, which never are. A null value
	// gives false.
	return objValue.equalsIgnoreCase(value);
}

protected String getString(Object obj)
{
	return (obj!=null) ? obj.toString() : "";
}
protected String[] getStringArray(Object obj1)
{
	// A fresh one-element array on each call, so callers may change it.
	String[] obj={""};
	if (obj1==null) return obj;
	if (obj1 instanceof String[])
		return (String[]) obj1;
	else
		return obj;
}
protected Vector getVector(Object obj1)
{
    Vector obj= new java.util.Vector();
	if (obj1==null) return obj;
	if (obj1 instanceof java.util.Vector)
		return (java.util.Vector) obj1;
	else
		return obj;

}

protected int getInt(Object o)
{
	// The narrowing cast keeps the low 32 bits, so 4294967297L becomes 1.
	return (int) getLong(o);
}
protected boolean getBoolean(Object o)
{
	try {
		// Only a Boolean counts. The String "true" gives false.
		if (o==null) return false;
		return ((Boolean) o).booleanValue();
	}
	catch (ClassCastException e)
	{
		return false;
	}	
}


}
