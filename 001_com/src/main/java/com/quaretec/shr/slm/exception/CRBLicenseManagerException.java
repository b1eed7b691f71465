package com.quaretec.shr.slm.exception;

import com.calravio.cs.util.exception.SSAException;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Checked exception of the licence manager (getting, renewing, releasing and checking
 * licences). Carries the licence manager's category unless one is given.
 */
public class CRBLicenseManagerException extends EpiException {

	/** category of the licence manager's messages */
	public static final long SLM_CATEGORY = 2251799813685248L;

	public CRBLicenseManagerException(String errorName, String errorMessage) {
		super(errorName, errorMessage, SLM_CATEGORY);
	}

	public CRBLicenseManagerException(String errorName, String errorMessage, Throwable t) {
		super(errorName, errorMessage, SLM_CATEGORY, t);
	}

	public CRBLicenseManagerException(String errorName, String errorMessage, Object[] parameterArray) {
		super(errorName, errorMessage, SLM_CATEGORY, parameterArray);
	}

	public CRBLicenseManagerException(String errorName, String errorMessage, Throwable t, Object[] parameterArray) {
		super(errorName, errorMessage, SLM_CATEGORY, t, parameterArray);
	}

	/**
	 * Wraps another exception of the framework: keeps its name, message and arguments, and
	 * chains it as the cause.
	 */
	public CRBLicenseManagerException(EpiException ee) {
		super(ee.getErrorName(), ee.getErrorMessage(), SLM_CATEGORY, ee, ee.getErrorArguments());
	}

	/**
	 * Wraps an exception of the common services (e.g. a licence cookie that cannot be read) in
	 * the same way.
	 */
	public CRBLicenseManagerException(SSAException ssae) {
		super(ssae.getErrorName(), ssae.getErrorMessage(), SLM_CATEGORY, ssae, ssae.getErrorArguments());
	}

	public CRBLicenseManagerException(String errorName, String errorMessage, long suggestedCategory) {
		super(errorName, errorMessage, suggestedCategory);
	}

	public CRBLicenseManagerException(String errorName, String errorMessage, long suggestedCategory, Throwable t) {
		super(errorName, errorMessage, suggestedCategory, t);
	}

	public CRBLicenseManagerException(String errorName, String errorMessage, long suggestedCategory, Object[] parameterArray) {
		super(errorName, errorMessage, suggestedCategory, parameterArray);
	}

	public CRBLicenseManagerException(String errorName, String errorMessage, long suggestedCategory, Throwable t, Object[] parameterArray) {
		super(errorName, errorMessage, suggestedCategory, t, parameterArray);
	}
}
