package com.quaretec.shr.eai.admin.exception;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Failure of the deployment service: saving, applying, exporting or committing a deployment unit.
 * Each constructor forwards to the matching EpiException constructor: an error name, a message that may hold
 * {n} placeholders, an optional nested exception and the placeholder arguments.
 */
public class DeploymentException extends EpiException {

	public DeploymentException(String errorName, String errorMessage) {
		super(errorName, errorMessage);
	}

	public DeploymentException(String errorName, String errorMessage, Throwable nested) {
		super(errorName, errorMessage, nested);
	}

	public DeploymentException(String errorName, String errorMessage, Object[] errorArguments) {
		super(errorName, errorMessage, errorArguments);
	}

	public DeploymentException(String errorName, String errorMessage, Throwable nested, Object[] errorArguments) {
		super(errorName, errorMessage, nested, errorArguments);
	}
}
