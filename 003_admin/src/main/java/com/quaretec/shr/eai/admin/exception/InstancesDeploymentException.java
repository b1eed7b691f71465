package com.quaretec.shr.eai.admin.exception;

/**
 * Failure while exporting or importing bio instances as part of a deployment.
 * Each constructor forwards to the matching DeploymentException constructor: an error name, a message that may hold
 * {n} placeholders, an optional nested exception and the placeholder arguments.
 */
public class InstancesDeploymentException extends DeploymentException {

	public InstancesDeploymentException(String errorName, String errorMessage) {
		super(errorName, errorMessage);
	}

	public InstancesDeploymentException(String errorName, String errorMessage, Throwable nested) {
		super(errorName, errorMessage, nested);
	}

	public InstancesDeploymentException(String errorName, String errorMessage, Object[] errorArguments) {
		super(errorName, errorMessage, errorArguments);
	}

	public InstancesDeploymentException(String errorName, String errorMessage, Throwable nested, Object[] errorArguments) {
		super(errorName, errorMessage, nested, errorArguments);
	}
}
