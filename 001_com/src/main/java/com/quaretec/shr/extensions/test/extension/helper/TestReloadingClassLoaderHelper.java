package com.quaretec.shr.extensions.test.extension.helper;

/**
 *
 * TestReloadingClassLoader Extension helper.
 *
 */
public class TestReloadingClassLoaderHelper
{

    /**
     * Constructor for TestReloadingClassLoaderHelper
     *
     */
    public TestReloadingClassLoaderHelper()
    {
        // No-op
    }


}
