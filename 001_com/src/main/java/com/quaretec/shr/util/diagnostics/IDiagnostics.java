/*
 * Declares the two diagnostic entry points, a configuration check and a runtime check.
 */
package com.quaretec.shr.util.diagnostics;

import com.quaretec.shr.util.exceptions.EpiException;

public interface IDiagnostics {
	public boolean checkConfiguration() throws EpiException;
	public boolean checkRuntime() throws EpiException;
}
