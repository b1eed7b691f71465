package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.PlannedContactService_pkg;

import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.message._2003.WFContext_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.provider.ecpr.shared.common._2003.PlannedContact_Type;

/**
 * Client form of the request: it carries the client bean of the planned contact (whose scheduled
 * date is a Calendar, where the service's bean holds a Date) and shares the service's own context
 * type. Every field starts null. Nothing checks that a context or planned contact was set before
 * the object is used.
 */
public class CreatePlannedContactRequest_Type implements java.io.Serializable {
	private WFContext_Type WFContext;

	/**
	 * Boxed Short, so an unset version stays null rather than reading as zero.
	 */
	private Short behaviorVersion;
	
	private PlannedContact_Type plannedContact;

	public CreatePlannedContactRequest_Type() {
		super();
	}

	public WFContext_Type getWFContext() {
		return WFContext;
	}

	/**
	 * The parameter name differs from the field, so the unqualified assignment writes the field.
	 */
	public void setWFContext(WFContext_Type wFContext) {
		WFContext = wFContext;
	}

	public Short getBehaviorVersion() {
		return behaviorVersion;
	}

	public void setBehaviorVersion(Short behaviorVersion) {
		this.behaviorVersion = behaviorVersion;
	}

	public PlannedContact_Type getPlannedContact() {
		return plannedContact;
	}
	
	public void setPlannedContact(PlannedContact_Type plannedContact){
		this.plannedContact = plannedContact;
	}
}
