package com.quaretec.shr.rp.error;

/**
 * No rp event bio is defined for an event of a package. The message names the event as {0} and
 * the package as {1}.
 */
public class EpiRPUnknownEventBioException extends EpiRPException {

	private final String eventName;
	private final String packageName;

	public EpiRPUnknownEventBioException(String errorName, String errorMessage, String eventName, String packageName) {
		super(errorName, errorMessage, new Object[] { eventName, packageName });
		this.eventName = eventName;
		this.packageName = packageName;
	}

	public String getEventName() {
		return eventName;
	}

	public String getPackageName() {
		return packageName;
	}
}
