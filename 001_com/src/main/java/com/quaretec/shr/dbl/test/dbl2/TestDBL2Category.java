/*
 * JUnit test case with a text-runner main; setUp, tearDown and testCategoryFactory have empty
 * bodies, so its one test passes whenever the class runs.
 */
package com.quaretec.shr.dbl.test.dbl2;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class TestDBL2Category extends TestCase {
    public static void main(String[] args) {
        TestRunner.run(TestDBL2Category.class);
    }

    /**
     * Construct an instance of the test case.
     */
    public TestDBL2Category(String test_name) {
        super(test_name);
    }

    public void setUp() throws Exception {
    }

    public void tearDown() throws Exception {
    }

    public void testCategoryFactory() throws Exception {
    }

}
