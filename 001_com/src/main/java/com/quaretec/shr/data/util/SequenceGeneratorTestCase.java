/*
 * JUnit test that asks SequenceGenerator for the next "individual" sequence and prints it. It
 * fails only if a Throwable escapes, so a null result still passes.
 */
package com.quaretec.shr.data.util;

import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;


public class SequenceGeneratorTestCase extends ServerSideEpnyTestCase {

    public SequenceGeneratorTestCase(String name) {
        super(name);
    }

    public void setUp() throws Exception {
        super.setUp();
    }

    public void tearDown() throws Exception {
        super.tearDown();
    }

    //test sequence generation
    public void testSequenceGeneration() {
        System.out.println("testing basic Sequence Generation");
        try {
            String sequence = SequenceGenerator.getNextSequence("individual");
            System.out.println("Individual GUID generated = " + sequence);
        } catch (Throwable e) {
            e.printStackTrace();
            this.fail("Error: " + e.toString());
        }
    }

    /**
     * Builds a suite holding only testSequenceGeneration.
     */
    public static Test suite() {
        TestSuite testSuite = new TestSuite();
        testSuite.addTest(new SequenceGeneratorTestCase("testSequenceGeneration"));
        return testSuite;
    }

}
