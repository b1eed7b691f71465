/*
 * Synchronized process-wide flag that lets the test database build run only once.
 */
package com.quaretec.shr.dbl.test;

public class DBLTestState {

	private static boolean _initialized = false;

	public synchronized static void initialized() {
		_initialized = true;
	}

	public synchronized static boolean isInitialized() {
		return _initialized;
	}
}
