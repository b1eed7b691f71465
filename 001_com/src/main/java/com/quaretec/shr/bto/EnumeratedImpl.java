/*
 * Base for typesafe enumeration constants, backed by a static registry. classMap maps each
 * constant's runtime class to an EnumData holding an id-to-instance map and a counter.
 * Constructors register each instance as it is created, and the static lookups by id, name or
 * class-name suffix read that registry. readResolve swaps a deserialized copy for the registered
 * instance with the same id. autoNaming assigns names from public static fields once they are
 * initialized.
 */
package com.quaretec.shr.bto;

import com.quaretec.shr.bto.exception.EpiApplicationRuntimeException;

import java.io.ObjectStreamException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * Typesafe enumeration class.
 */
public class EnumeratedImpl implements Enumerated 
{
	
	/**
	 * Utility method to getByName individual enumerated objects.
	 * 
	 * @param clazz
	 * @param name
	 * @return Enumerated object with that name
	 */
	public static Enumerated getByName(Class clazz, String name)
	{
		// Returns null when the class has no registered constants.
		EnumData enumData = (EnumData) classMap.get(clazz);
		if (enumData == null)
			return null;
		else
			return enumData.getByName(name);
	}	
	
	
	public static Class getEnumClassByPartialName(String name)
	{
		// Returns the first registered class whose full name ends with the given text, in HashMap
		// order. A suffix such as "Status" matching both a.Status and b.OrderStatus may return
		// either one.
		Iterator iter = classMap.keySet().iterator();
		while (iter.hasNext())
		{
			Class clazz = (Class)iter.next();
			if (clazz.getName().endsWith(name)) return clazz;
		}
		return null;
	}
	
	
	public static String getPartialName(Class clazz)
	{
		String fullName = clazz.getName();
		// Example: "com.x.Color" gives "Color". A nested class keeps its "Outer$Inner" form.
		int pos = fullName.lastIndexOf('.');
		if (pos < 0) return fullName;
		return fullName.substring(pos+1);
	}
	
	public int getId(){ return id; }
	public String getValue(){ return name; }
	
	
	public boolean equals(Object obj)
	{
		// Constants are equal only for the same runtime class and the same id. Names are not
		// compared.
		if (obj == null || 
		    !obj.getClass().equals(getClass()))
			return false;
		
		return getId() == ((Enumerated)obj).getId();
	}
	
	public String toString()
	{
		return name;
	}
	
	
	/**
	 * Creates a constant with the given name and the next free id of its class.
	 */
	protected EnumeratedImpl(String name)
	{
		this.name = name;
		// The id is the per-class counter, so constants are numbered 0, 1, 2 in construction
		// order.
		id = getEnumData().add(this);
	}

    /**
	 * Creates an unnamed constant with the next free id of its class.
	 */
	protected EnumeratedImpl()
	{
		// The name stays null until autoNaming sets it.
		this(null);
	}

    /**
     * For internal use only.
     */
    protected EnumeratedImpl(int id, String name)
    {
        this.id = id;
        this.name = name;
        // An explicit id does not advance the counter. If one class mixes both constructors, a
        // later counter id can equal an explicit one, and the later put replaces the earlier
        // entry.
        getEnumData().put(new Integer(id), this);
    }
    
    /**
     * For internal use only.
     */
    protected static void autoNaming(Class clazz)
    {
        EnumData enumData = (EnumData) classMap.get(clazz);
        Field[] fields = clazz.getFields();
        for (int i = 0; i < fields.length; i++) {
            // Only static fields whose declared type is exactly clazz are named. getFields covers
            // public fields only, inherited ones included. Call this after the fields are
            // assigned, since a still-null field makes the name assignment throw
            // NullPointerException.
            if (Modifier.isStatic(fields[i].getModifiers()) &&
                fields[i].getType() == clazz)
            {
                try
                {
                    EnumeratedImpl enumInst = (EnumeratedImpl) fields[i].get(null);
                    enumInst.name = fields[i].getName();
                }
                catch (IllegalAccessException e)
                {
                    // The access failure is kept as the cause of an unchecked exception.
                    EpiApplicationRuntimeException ex = new EpiApplicationRuntimeException();
                    ex.initCause(e);
                    throw ex;
                }
            }
        }
    }

    /**
     * For internal use only.
     */
    protected static Enumerated getById(Class clazz, int id)
    {
        EnumData enumData = (EnumData) classMap.get(clazz);
        if (enumData == null)
            return null;
        else
            return enumData.getById(new Integer(id));
    }

    /**
     * For internal use only.
     */
    protected static Collection getAll(Class clazz)
    {
        EnumData enumData = (EnumData) classMap.get(clazz);
        if (enumData == null)
            return null;
        else {
            // A read-only view over the live map, so constants registered later still show through
            // it.
            return Collections.unmodifiableCollection(enumData.getAll());
        }
    }
    
    private static class EnumData {
        int counter = 0;
        Map idMap = null;
        
        int add(Enumerated en) {
            // Post-increment, so the first constant gets 0.
            int index = counter++;
            put(new Integer(index), en);
            return index;
        }
        
        Collection getAll() {
            // Every getEnumData call is followed by add or put, so any registered class has a
            // non-null map here.
            return idMap.values();
        }
        
        Enumerated getById(Integer id) {
            if (idMap == null) {
                return null;
            }
            return (Enumerated) idMap.get(id);
        }
        
        Enumerated getByName(String name) {
            if (idMap == null) {
                return null;
            }
            // A linear scan comparing each constant's getValue to the name. The first match in
            // HashMap order is returned.
            Iterator iter = idMap.values().iterator();
            while (iter.hasNext()) {
                Enumerated en = (Enumerated) iter.next();
                if (en.getValue().equals(name)) {
                    return en;
                }
            }
            return null;
        }
        
        void put(Integer id, Enumerated en) {
            if (idMap == null) {
                idMap = new HashMap();
            }
            idMap.put(id, en);
        }
    };
    
    /**
     * Keyed by runtime Class, so each enumeration subclass has its own id space.
     */
    private static Map classMap = Collections.synchronizedMap(new HashMap());
    
    /**
     * For internal use only.
     */
    private EnumData getEnumData() {
        // Collections.synchronizedMap locks on itself, so holding this lock makes the
        // check-and-create atomic and stops two threads from creating separate EnumData for one
        // class.
        synchronized (classMap) {
            // getClass() is the runtime subclass, not EnumeratedImpl, so constants register under
            // their own class.
            EnumData enumData = (EnumData) classMap.get(getClass());
            if (enumData == null) {
                enumData = new EnumData();
                classMap.put(getClass(), enumData);
            }
            return enumData;
        }
    }
	
	
    /* Instance variables */
	private String name;
	private int id;
	
	
	/**
	 * readResolve - Hook to resolve when this class is deserialized
	 * 
	 * @return - the deserialized object
	 * @throws ObjectStreamException
	 */
	protected Object readResolve() throws ObjectStreamException
	{
		// Returns the registered constant with the same class and id, so a deserialized copy is
		// replaced by the existing one. If no constant with that id is registered, the result is
		// null.
		return getById(getClass(), id);
	}

	
	
}
