package com.quaretec.shr.eai.admin.exception;

/**
 * Failure while exporting a deployment definition into a deployment unit.
 * Each constructor forwards to the matching DeploymentException constructor: an error name, a message that may hold
 * {n} placeholders, an optional nested exception and the placeholder arguments.
 */
public class ExportDeploymentException extends DeploymentException {

	public ExportDeploymentException(String errorName, String errorMessage) {
		super(errorName, errorMessage);
	}

	public ExportDeploymentException(String errorName, String errorMessage, Throwable nested) {
		super(errorName, errorMessage, nested);
	}

	public ExportDeploymentException(String errorName, String errorMessage, Object[] errorArguments) {
		super(errorName, errorMessage, errorArguments);
	}

	public ExportDeploymentException(String errorName, String errorMessage, Throwable nested, Object[] errorArguments) {
		super(errorName, errorMessage, nested, errorArguments);
	}
}
