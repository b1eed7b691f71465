/*
 * Describes four read-only bean properties of EpiBaseException for java.beans introspection:
 * errorMessage, errorName, message and errorArguments. Each is bound to its getter and has no
 * setter.
 */
package com.quaretec.shr.bto.exception;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class EpiBaseExceptionBeanInfo extends SimpleBeanInfo {
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // A new array is built on each call. If a getter cannot be found, the error is printed,
        // and that slot and all later slots stay null.
        PropertyDescriptor[] pdArr = new PropertyDescriptor[4];

        try
        {
            // The first expression looks up the class by name and stores it in the static field,
            // so the later descriptors reuse it.
            pdArr[0] = new PropertyDescriptor("errorMessage",  epiBaseExceptionClass == null  ? (epiBaseExceptionClass = classForName("com.quaretec.shr.bto.exception.EpiBaseException")) : epiBaseExceptionClass ,
                                              "getErrorMessage",null);
            pdArr[1] = new PropertyDescriptor("errorName",  epiBaseExceptionClass == null  ? (epiBaseExceptionClass = classForName("com.quaretec.shr.bto.exception.EpiBaseException")) : epiBaseExceptionClass,
                                              "getErrorName",null);
            pdArr[2] = new PropertyDescriptor("message",  epiBaseExceptionClass == null  ? (epiBaseExceptionClass = classForName("com.quaretec.shr.bto.exception.EpiBaseException")) : epiBaseExceptionClass,
                                              "getMessage",null);
            pdArr[3] = new PropertyDescriptor("errorArguments",  epiBaseExceptionClass == null  ? (epiBaseExceptionClass = classForName("com.quaretec.shr.bto.exception.EpiBaseException")) : epiBaseExceptionClass,
                                              "getErrorArguments",null);
        }
        catch (IntrospectionException ie)
        {
            ie.printStackTrace();
        }
        return pdArr;
    }
    static Class epiBaseExceptionClass;
    /**
     * Turns a missing class into an unchecked NoClassDefFoundError, so callers need no catch
     * clause.
     */
    static Class classForName(String className) {
        try{
            return  Class.forName(className);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
