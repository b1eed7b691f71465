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

	/**
	 * Wraps another failure under its own error name and message (an EpiException's, else
	 * EXP_DEPLOYMENT_FAILED and the exception's message).
	 */
	public DeploymentException(Throwable nested) {
		super(nested instanceof EpiException ? ((EpiException) nested).getErrorName() : "EXP_DEPLOYMENT_FAILED",
		      nested instanceof EpiException ? ((EpiException) nested).getErrorMessage() : String.valueOf(nested),
		      nested,
		      nested instanceof EpiException ? ((EpiException) nested).getErrorArguments() : null);
	}
}
