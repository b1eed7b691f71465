package com.quaretec.shr.eai.admin.exception;

/**
 * Failure while importing (applying) a deployment unit.
 * Each constructor forwards to the matching DeploymentException constructor: an error name, a message that may hold
 * {n} placeholders, an optional nested exception and the placeholder arguments.
 */
public class ImportDeploymentException extends DeploymentException {

	public ImportDeploymentException(String errorName, String errorMessage) {
		super(errorName, errorMessage);
	}

	public ImportDeploymentException(String errorName, String errorMessage, Throwable nested) {
		super(errorName, errorMessage, nested);
	}

	public ImportDeploymentException(String errorName, String errorMessage, Object[] errorArguments) {
		super(errorName, errorMessage, errorArguments);
	}

	public ImportDeploymentException(String errorName, String errorMessage, Throwable nested, Object[] errorArguments) {
		super(errorName, errorMessage, nested, errorArguments);
	}
}
