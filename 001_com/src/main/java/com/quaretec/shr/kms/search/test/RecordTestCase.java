/*
 * Defines a JUnit 3 test case whose one test builds a list of seven BioTokenImpl objects and then
 * constructs an empty Record. Static print helpers either obey the OUTPUT_TO_STDOUT flag or ignore
 * it. suite() runs the test under a runner, and main runs it directly.
 */
package com.quaretec.shr.kms.search.test;

import com.quaretec.shr.kms.mapping.BioTokenImpl;
import com.quaretec.shr.kms.search.Record;

import java.util.ArrayList;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class RecordTestCase extends TestCase {
	// Wrapper methods below turn off output if OUTPUT_TO_STDOUT is false.
	public static boolean OUTPUT_TO_STDOUT = true;

	/**
	 * @param name
	 */
	public RecordTestCase(String name) {
		super(name);
	}

	/**
	 * Prints only while OUTPUT_TO_STDOUT is true. Setting the public flag to false from anywhere
	 * silences this and print().
	 */
	public static void println(String output) {
		if (OUTPUT_TO_STDOUT) {
			System.out.println(output);
		}
	}

	public static void print(String output) {
		if (OUTPUT_TO_STDOUT) {
			System.out.print(output);
		}
	}

	/**
	 * Ignores OUTPUT_TO_STDOUT, so its output appears even when the gated helpers are silenced.
	 */
	public static void alwaysPrintln(String output) {
		System.out.println(output);
	}

	public static void alwaysPrint(String output) {
		System.out.print(output);
	}

	/*
	 * @see TestCase#setUp()
	 */
	public void setUp() throws Exception {
	}

	/*
	 * @see TestCase#tearDown()
	 */
	public void tearDown() {
	}

	/**
	 * Has no assertions, so under a JUnit runner it passes whenever none of the constructors
	 * throws.
	 */
	public void testRecord() throws Exception {

		/* stubs */
		ArrayList origList = new ArrayList();
		BioTokenImpl h = new BioTokenImpl("hello", 0, 0);
        BioTokenImpl s = new BioTokenImpl("swapnil", 0, 0);
        BioTokenImpl w = new BioTokenImpl("whats", 0, 0);
        BioTokenImpl t = new BioTokenImpl("the", 0, 0);
        BioTokenImpl d = new BioTokenImpl("deal", 0, 0);
        BioTokenImpl wi = new BioTokenImpl("with", 0, 0);
        BioTokenImpl ap = new BioTokenImpl("airplane peanuts", 0, 0);
		
		origList.add(h);
		origList.add(s);
		origList.add(w);
		origList.add(t);
		origList.add(d);
		origList.add(wi);
        origList.add(ap);

		Record r = new Record();
	}

	/**
	 * Returns a suite of all of this test case tests
	 */
	public static Test suite() {
		TestSuite testSuite = new TestSuite();
		// The name must match the method name exactly, because TestCase finds the test method by
		// that string through reflection.
		testSuite.addTest(new RecordTestCase("testRecord"));
		return testSuite;
	}

	/*
	 * Run the test in a stand-alone mode.
	 */
	public static void main(String[] args) {
		// The name given here does not match a method, but it has no effect because main calls
		// testRecord directly. Any exception is printed rather than reported as a test failure.
		RecordTestCase testCase = new RecordTestCase("record");
		try {
			testCase.testRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
