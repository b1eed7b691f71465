/*
 * Holds the status code and contact key that a create-planned-contact call reports back. Both
 * fields start null, and each setter stores the reference it is given, null included, without any
 * check.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.provider.ecpr.contact.plannedContact.createPlannedContact._2003;

import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.contact._2003.StatusCode_Enum;

public class CreatePlannedContactOutput_Type {
	
	private StatusCode_Enum statusCode;
	
	private String contactKey;
	
	public StatusCode_Enum getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(StatusCode_Enum statusCode) {
		this.statusCode = statusCode;
	}

	public String getContactKey() {
		return contactKey;
	}

	public void setContactKey(String contactKey) {
		this.contactKey = contactKey;
	}

}
