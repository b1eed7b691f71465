package com.quaretec.shr.sf.util;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.lang.reflect.Method;

/**
 * This class is responsible for extracting the component types for a stateful service objects and generating the bean implementation, client implementation, etc.
 */

public class EpnyStatefulGenerator extends EpnyGenerator
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(EpnyStatefulGenerator.class);
    private static final String STATEFUL_CLASS = "com.quaretec.shr.sf.util.EpnyStatefulBean";

    /**
     * @return The class that should be used as the super class of the ejb bean.
     */
    protected String getEJBClass()
    {
        return STATEFUL_CLASS;
    }


    /**
     * Get the createXxx() method implementations, one for each init() method declared in the service class.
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
            // getDeclaredMethods returns only methods declared on the service class itself, of any
            // access level, so an inherited init does not count.
            initMethods = _serviceClassClass.getDeclaredMethods();
        }
        catch (SecurityException se)
        {
            // The message argument is methodGen.returnType(), not the service class name.
            EpiException e = new EpiException("EXP_ERRORGETTINGDECLAREDMETHODS", "Error getting declared methods of {0}", SuggestedCategory.SERVICE_FRAMEWORK, se, new String[] {methodGen.returnType()});
            _log.error(e);
            throw e;
        }
        boolean foundInitMethod = false;
        int j = 0;
        StringBuffer paramListBuffer = null;
        StringBuffer paramNamesBuffer = null;
        Method method = null;
        if (initMethods != null)
        {
            // One create method is emitted per init overload, in the order getDeclaredMethods
            // returns them, which is unspecified.
            for (int i = 0; i < initMethods.length; i++)
            {
                method = initMethods[i];
                if (method.getName().equals("init"))
                {
                    foundInitMethod = true;
                    Class[] paramTypes = method.getParameterTypes();
                    paramListBuffer = new StringBuffer(128);
                    paramNamesBuffer = new StringBuffer(128);
                    for (j = 0; j < paramTypes.length; j++)
                    {
                        // Parameters are named by position. For init(String, int) this gives
                        // "java.lang.String a0, int a1" and "a0, a1".
                        paramListBuffer.append(paramTypes[j].getName()).append(" ").append("a" + j);
                        paramNamesBuffer.append("a" + j);
                        // The separator is skipped after the last parameter; init() with no
                        // parameters yields two empty strings.
                        if (j != paramTypes.length - 1)
                        { // no comma after the
                            // last param
                            paramListBuffer.append(", ");
                            paramNamesBuffer.append(", ");
                        }
                    }
                    String paramList = paramListBuffer.toString().trim();
                    String paramNames = paramNamesBuffer.toString().trim();

                    createMethodImpl.append(getCreateMethodImpl(paramList, paramNames, methodGen));
                    createMethodImpl.append("\n");
                }
            }
        }

        // Thrown only when the service class declares no method named init at all.
        if (foundInitMethod == false)
        {
            throw new EpiException("EXP_INITMETHODNOTFOUND", "No init methods were found.");
        }

        return createMethodImpl.toString();
    }

}
