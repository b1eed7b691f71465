/*
 * Reflective invocation of one named method on a service object, built by JavaService with that
 * object and the service's context. invoke turns the Parameters into plain values, looks for an
 * overload taking those values plus a trailing Context, and falls back to one taking the values
 * alone. The chosen method is called, and its exceptions are unwrapped into GenException or
 * GenRuntimeException.
 */
package com.calravio.cs.service;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.exceptions.GenRuntimeException;
import com.calravio.cs.locator.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Calls a public method of a service object by name. The arguments are the
 * values of the Parameters in order; a method that takes one more argument, a
 * trailing Context, is given the service context there (the form the service
 * facades use, e.g. RegistryFacade.search(..., Context)). Otherwise the
 * method taking just the values is called.
 */
public class JavaCall implements Call
{
    private Object m_target;
    private String m_methodName;
    private Context m_serviceContext;

    JavaCall(Object target, String methodName, Context serviceContext)
    {
        m_target = target;
        m_methodName = methodName;
        m_serviceContext = serviceContext;
    }

    public Object invoke(List inputParams) throws GenException
    {
        return invoke(inputParams, m_serviceContext);
    }

    public Object invoke(List inputParams, Context serviceContext) throws GenException
    {
        // A null list means no arguments; elements that are not Parameters are passed through as
        // they are, so a list of plain values also works.
        int count = (inputParams == null) ? 0 : inputParams.size();
        Object[] values = new Object[count];
        for (int i = 0; i < count; i++)
        {
            Object p = inputParams.get(i);
            values[i] = (p instanceof Parameter) ? ((Parameter)p).getValue() : p;
        }
        // The context form is tried first, so a call with two parameters matches search(a, b,
        // Context) before search(a, b); the context may be null, which any Context parameter
        // accepts.
        Object[] withContext = new Object[count + 1];
        System.arraycopy(values, 0, withContext, 0, count);
        withContext[count] = serviceContext;

        Method method = findMethod(withContext, true);
        Object[] args = withContext;
        if (method == null)
        {
            method = findMethod(values, false);
            args = values;
        }
        if (method == null)
        {
            // Reported as a GenException wrapping a NoSuchMethodException that names the class,
            // the method and the count of values, for example "2 argument(s)".
            throw new GenException(new NoSuchMethodException(m_target.getClass().getName()
                + "." + m_methodName + " taking " + count + " argument(s)"));
        }
        try
        {
            return method.invoke(m_target, args);
        }
        catch (InvocationTargetException e)
        {
            // The method's own exception is unwrapped: GenException and GenRuntimeException
            // propagate unchanged, and anything else is wrapped in a new GenException.
            Throwable t = e.getTargetException();
            if (t instanceof GenException)
                throw (GenException)t;
            if (t instanceof GenRuntimeException)
                throw (GenRuntimeException)t;
            throw new GenException(t);
        }
        catch (IllegalAccessException e)
        {
            throw new GenException(e);
        }
    }

    /**
     * Finds a public method of the name whose parameter types accept the values.
     * With lastIsContext, the last parameter must be a Context.
     */
    private Method findMethod(Object[] values, boolean lastIsContext)
    {
        // getMethods lists public methods, inherited ones included; the first overload whose
        // parameters all accept the values wins, in the order getMethods returns them, which the
        // platform does not specify.
        Method[] methods = m_target.getClass().getMethods();
        for (int i = 0; i < methods.length; i++)
        {
            if (!methods[i].getName().equals(m_methodName))
                continue;
            Class[] types = methods[i].getParameterTypes();
            if (types.length != values.length)
                continue;
            if (lastIsContext && !Context.class.equals(types[types.length - 1]))
                continue;
            boolean matches = true;
            for (int j = 0; j < types.length && matches; j++)
            {
                matches = accepts(types[j], values[j]);
            }
            if (matches)
                return methods[i];
        }
        return null;
    }

    private static boolean accepts(Class type, Object value)
    {
        // Null fits any reference type but no primitive; a primitive parameter takes only its
        // exact wrapper, so an Integer value matches int but not long, with no widening.
        if (value == null)
            return !type.isPrimitive();
        if (type.isPrimitive())
        {
            if (type == Integer.TYPE) return value instanceof Integer;
            if (type == Boolean.TYPE) return value instanceof Boolean;
            if (type == Long.TYPE) return value instanceof Long;
            if (type == Double.TYPE) return value instanceof Double;
            if (type == Float.TYPE) return value instanceof Float;
            if (type == Short.TYPE) return value instanceof Short;
            if (type == Byte.TYPE) return value instanceof Byte;
            if (type == Character.TYPE) return value instanceof Character;
            return false;
        }
        return type.isInstance(value);
    }

    public void setContext(Context serviceContext)
    {
        m_serviceContext = serviceContext;
    }

    public Context getContext()
    {
        return m_serviceContext;
    }
}
