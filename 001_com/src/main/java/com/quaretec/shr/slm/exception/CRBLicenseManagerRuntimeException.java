/*
 * Unchecked counterpart of CRBLicenseManagerException. Each constructor passes the error name, the
 * message and any cause or message arguments to EpiRuntimeException, filling in SLM_CATEGORY. That
 * value is the checked exception's own, so both kinds of licence manager error report under the
 * same category.
 */
package com.quaretec.shr.slm.exception;

import com.quaretec.shr.util.exceptions.EpiRuntimeException;

/**
 * Unchecked exception of the licence manager (getting, renewing, releasing and checking
 * licences). Carries the licence manager's category unless one is given.
 */
public class CRBLicenseManagerRuntimeException extends EpiRuntimeException {

	/** category of the licence manager's messages */
	public static final long SLM_CATEGORY = CRBLicenseManagerException.SLM_CATEGORY;

	/**
	 * The four constructors without a category argument always pass SLM_CATEGORY; use one of the
	 * later four to report under another category.
	 */
	public CRBLicenseManagerRuntimeException(String errorName, String errorMessage) {
		super(errorName, errorMessage, SLM_CATEGORY);
	}

	public CRBLicenseManagerRuntimeException(String errorName, String errorMessage, Throwable t) {
		super(errorName, errorMessage, SLM_CATEGORY, t);
	}

	public CRBLicenseManagerRuntimeException(String errorName, String errorMessage, Object[] parameterArray) {
		super(errorName, errorMessage, SLM_CATEGORY, parameterArray);
	}

	public CRBLicenseManagerRuntimeException(String errorName, String errorMessage, Throwable t, Object[] parameterArray) {
		super(errorName, errorMessage, SLM_CATEGORY, t, parameterArray);
	}

	/**
	 * The given suggestedCategory replaces SLM_CATEGORY entirely; nothing here combines the two.
	 */
	public CRBLicenseManagerRuntimeException(String errorName, String errorMessage, long suggestedCategory) {
		super(errorName, errorMessage, suggestedCategory);
	}

	public CRBLicenseManagerRuntimeException(String errorName, String errorMessage, long suggestedCategory, Throwable t) {
		super(errorName, errorMessage, suggestedCategory, t);
	}

	public CRBLicenseManagerRuntimeException(String errorName, String errorMessage, long suggestedCategory, Object[] parameterArray) {
		super(errorName, errorMessage, suggestedCategory, parameterArray);
	}

	/**
	 * The cause comes before the message arguments, in the same order as the category-less form
	 * above.
	 */
	public CRBLicenseManagerRuntimeException(String errorName, String errorMessage, long suggestedCategory, Throwable t, Object[] parameterArray) {
		super(errorName, errorMessage, suggestedCategory, t, parameterArray);
	}
}
