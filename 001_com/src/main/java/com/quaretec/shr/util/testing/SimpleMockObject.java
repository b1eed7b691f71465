package com.quaretec.shr.util.testing;

/**
 * The dynamic-proxy mock of the currency conversion tests, under the name the other tests use:
 * getMockObject(interface, implementation) forwards each interface call to the implementation's
 * public method of the same name and argument classes.
 */
public class SimpleMockObject extends com.quaretec.shr.currencyconversion.test.SimpleMockObject
{
    protected SimpleMockObject(Class interf, Object mockImpl)
    {
        super(interf, mockImpl);
    }
}
