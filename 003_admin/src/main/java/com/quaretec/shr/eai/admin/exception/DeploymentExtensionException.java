package com.quaretec.shr.eai.admin.exception;

/**
 * Failure inside an import or export extension run for a deployment file element.
 * Each constructor forwards to the matching DeploymentException constructor: an error name, a message that may hold
 * {n} placeholders, an optional nested exception and the placeholder arguments.
 */
public class DeploymentExtensionException extends DeploymentException {

	public DeploymentExtensionException(String errorName, String errorMessage) {
		super(errorName, errorMessage);
	}

	public DeploymentExtensionException(String errorName, String errorMessage, Throwable nested) {
		super(errorName, errorMessage, nested);
	}

	public DeploymentExtensionException(String errorName, String errorMessage, Object[] errorArguments) {
		super(errorName, errorMessage, errorArguments);
	}

	public DeploymentExtensionException(String errorName, String errorMessage, Throwable nested, Object[] errorArguments) {
		super(errorName, errorMessage, nested, errorArguments);
	}
}
