/*
 * Builds a JUnit suite by running a named Jython script from the system class path, calling its
 * suite() function and converting the result to a TestSuite; any exception is printed and null
 * returned.
 */
package com.quaretec.shr.data.dm.test.jython;

import java.io.InputStream;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

public class JythonTestSuite extends TestSuite {

	protected static InputStream getScript(String scriptName) {
		return ClassLoader.getSystemResourceAsStream(scriptName);
	}
	
	public static Test suite(String scriptName) {
		TestSuite testSuite = null;
		try {
			PythonInterpreter interpreter = new PythonInterpreter();
			InputStream is = getScript(scriptName);
			interpreter.execfile(is);
			// Resolves suite() among the names the script just defined in this interpreter.
			PyObject suite = interpreter.eval("suite()");
			testSuite = (TestSuite) suite.__tojava__(TestSuite.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return testSuite;
	}

}
