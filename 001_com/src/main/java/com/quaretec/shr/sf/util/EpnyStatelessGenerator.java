package com.quaretec.shr.sf.util;

import com.quaretec.shr.util.exceptions.EpiException;

import java.lang.reflect.Method;

/**
 * This class is responsible for extracting the component types for a stateless service objects and generating the bean implementation, client implementation, etc.
 */

public class EpnyStatelessGenerator extends EpnyGenerator
{

    private static final String STATELESS_CLASS = "com.quaretec.shr.sf.util.EpnyStatelessBean";

    /**
     * @return The class that should be used as the super class of the ejb bean.
     */
    protected String getEJBClass()
    {
        return STATELESS_CLASS;
    }



    /**
     * Get the create() method implementations, one for each parameterless init() method declared in the service class.
     *
     * @param methodGen the method generator to use for creating each create() method
     * @return create*() implementations of the bean.
     * @throws EpiException if the declared methods cannot be read or no init method is found
     */
    protected String getCreateMethodImpls(HomeMethodGenerator methodGen)
        throws EpiException
    {

        // Based on the declared methods in the service class,
        // generate the createXxx() methods in the bean implementation.

        StringBuffer createMethodImpl = new StringBuffer(512);
        Method initMethods[] = null;

        try
        {
            // Only methods declared on the service class itself are seen, not inherited ones.
            initMethods = _serviceClassClass.getDeclaredMethods();
        }
        catch (SecurityException se)
        {
            // Unlike the stateful generator, this throws without logging first.
            throw new EpiException("EXP_GETCREATEMETHODIMPLS", "Could not get declared methods from service class: {0}", se, new String[]{_serviceClassClass.getName()});
        }
        boolean foundInitMethod = false;
        Method method = null;
        if (initMethods != null)
        {
            for (int i = 0; i < initMethods.length; i++)
            {
                method = initMethods[i];
                Class[] paramTypes = method.getParameterTypes();

                // init methods that take parameters are ignored. A class with only such overloads
                // fails the check below.
                if (method.getName().equals("init") && paramTypes.length == 0)
                {
                    // Found a method called "init" that has no parameters
                    foundInitMethod = true;

                    createMethodImpl.append(getCreateMethodImpl("", "", methodGen));
                    createMethodImpl.append("\n");
                }
            }
        }

        if (foundInitMethod == false)
        {
            throw new EpiException("EXP_INITMETHODNOTFOUND", "No init methods were found.");
        }

        return createMethodImpl.toString();
    }
}
