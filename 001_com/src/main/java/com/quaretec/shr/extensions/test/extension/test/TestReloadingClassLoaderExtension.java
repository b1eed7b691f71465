/*
 * Test extension that checks, when constructed, that its helper class was loaded by a different
 * class loader than the extension base class, and throws a RuntimeException if both share one
 * loader. The static helper field makes the helper class load and initialize along with this
 * class.
 */
package com.quaretec.shr.extensions.test.extension.test;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.extensions.test.extension.helper.TestReloadingClassLoaderHelper;

/**
 *
 * Class Loader Extension test 
 *
 */
public class TestReloadingClassLoaderExtension 
    extends ExtensionBaseclass
{

    /**
     * Helper loaded together with this extension.
     */
     private static TestReloadingClassLoaderHelper helper =
                                  new TestReloadingClassLoaderHelper();
    
     
    /**
     * Constructor for TestReloadingClassLoaderExtension
     *
     */
    public TestReloadingClassLoaderExtension()
    {
        // verify that the helper was reloaded...
        if (TestReloadingClassLoaderHelper.class
                .getClassLoader().equals
        (
            classForName("com.quaretec.shr.extensions.ExtensionBaseclass")
                    .getClassLoader()
        ))

        throw new RuntimeException("Helper was not reloaded!");
    
        
        
    }

    public void finalize()
    {
        // No-op
    }
    
    static void classFinalize()
    {
        System.out.println("Class being cleaned up");        
    }

    /**
     * Resolves the name through Class.forName, which uses this class's own loader. A missing class
     * is rethrown as the unchecked NoClassDefFoundError with the original message, so the
     * constructor needs no throws clause.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
