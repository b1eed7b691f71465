package com.quaretec.shr.util.testing;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The dynamic-proxy mock of the currency conversion tests, under the name the other tests use:
 * getMockObject(interface, implementation) forwards each interface call to the implementation's
 * public method of the same name and argument classes.
 */
public class SimpleMockObject extends com.quaretec.shr.currencyconversion.test.SimpleMockObject
{
    private final Object _impl;

    protected SimpleMockObject(Class interf, Object mockImpl)
    {
        super(interf, mockImpl);
        _impl = mockImpl;
    }

    public static Object getMockObject(Class interf, Object mockImpl)
    {
        return Proxy.newProxyInstance(interf.getClassLoader(), new Class[] { interf },
            new SimpleMockObject(interf, mockImpl));
    }

    /**
     * A method of the interface's own signature is called with the access check off, since the
     * implementations are often package-private classes of the test that makes the mock; any
     * other call takes the base class's way.
     */
    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
    {
        Method impl;
        try
        {
            impl = _impl.getClass().getMethod(m.getName(), m.getParameterTypes());
        }
        catch (Exception e)
        {
            return super.invoke(proxy, m, args);
        }
        impl.setAccessible(true);
        try
        {
            return impl.invoke(_impl, args);
        }
        catch (InvocationTargetException e)
        {
            throw e.getTargetException();
        }
    }
}
