package com.quaretec.shr.qa.fist.proto.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Factory for creating objects that alter test object composition when 
 * the factory generated objects produce no output but alter the state 
 * of objects.
 */
public class FistConstituentFactory
{
    /** The singleton instance. */
    private static FistConstituentFactory _instance = 
        new FistConstituentFactory();

    /** Singleton factory method */
    public static FistConstituentFactory getInstance()
    {
        // Created once at class load; every caller shares it.
        return _instance;
    }

    /**
     * Instantiate a constituent using reflection.  The passed in class name 
     * should be a fully qualified class name that can be used by Class.forName.
     *
     * <p>
     * Constituents are <em>not</em> test objects but objects that 
     * add or alter the composition of test objects during the 
     * parsing process.  Any object the constituent adds or 
     * manipulates must have themselves properly instantiated.
     * </p>
     */
    public Object getConstituentInstance(String className) 
        throws NoSuchMethodException, 
               SecurityException,
               IllegalAccessException, 
               ClassNotFoundException, 
               InstantiationException,
               InvocationTargetException
    {
        Class clazz   = Class.forName(className);
        // The class needs a public no-argument constructor, or NoSuchMethodException is thrown.
        Constructor ctor = clazz.getConstructor(null);
        // Each call makes a new object; an exception thrown by the constructor arrives wrapped in
        // InvocationTargetException.
        return ctor.newInstance(null);
    }
}
