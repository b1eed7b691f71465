package com.quaretec.shr.util.testing;

import com.quaretec.shr.extensions.ReloadingClassLoader;

import javax.servlet.ServletException;

import org.apache.cactus.internal.server.ServletImplicitObjects;
import org.apache.cactus.internal.server.ServletTestCaller;

/**
 * Reloading version of the Servlet Test Caller
 */
public class EpnyServletTestCaller extends ServletTestCaller
{
    /**
     * Sole contructor
     */
    public EpnyServletTestCaller(ServletImplicitObjects theObjects)
    {        super(theObjects);       
    }

    /**
     * @see ServletTestCaller#getTestClassClass(String)
     */
    protected Class getTestClassClass(String theClassName) throws ServletException
    {
        // Reload errors never propagate. Only a ServletException from the normal Cactus lookup in
        // super can escape this method.
        Class testClass = null;

        //First try class reloading to pick up changes to test cases
        try
        {
            testClass = ReloadingClassLoader.reload(theClassName);
        }
        catch (Exception e)
        {
            //if anything goes wrong, revert to normal class loading to ensure Cactus continues to work as before.
            testClass = super.getTestClassClass(theClassName);
        }        
        
        return testClass;
    } 
 
}
