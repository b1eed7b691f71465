/*
 * Test extension whose fireEvent ignores its arguments, prints a line and sets
 * ServiceModesTestCase.extensionFired, the flag the test case resets in setUp and then asserts on.
 */
package com.quaretec.shr.extensions.test.extension;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.util.exceptions.EpiException;

public class TestExtension extends ExtensionBaseclass {
    public TestExtension() {
    }
    
    public int fireEvent(int category, int code, Object[] arguments) throws EpiException {
        System.out.println("TestExtension fired");
        ServiceModesTestCase.extensionFired = true;
        
        return 0;
    }
}
