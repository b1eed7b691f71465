/*
 * Carries the result of a create-planned-contact call: a WFContext_Type, a WFFaultList_Type and an
 * info part. The info part is a CreatePlannedContactOutput_Type holding the resulting status code
 * and contact key. All three start null, and nothing here ties the fault list to the info part. A
 * reader must check each one for null separately.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.provider.ecpr.contact.plannedContact.createPlannedContact._2003;

import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.message._2003.WFContext_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.message._2003.WFFaultList_Type;

public class CreatePlannedContactResponse_Type {

	private WFContext_Type WFContext;

	private WFFaultList_Type WFFaultList;
	
	private CreatePlannedContactOutput_Type info;
	
	public CreatePlannedContactResponse_Type() {
		super();
	}

	public WFContext_Type getWFContext() {
		return WFContext;
	}

	public void setWFContext(WFContext_Type wFContext) {
		WFContext = wFContext;
	}

	public WFFaultList_Type getWFFaultList() {
		return WFFaultList;
	}
	
    public void setWFFaultList(WFFaultList_Type wfFaultList) {
    	WFFaultList = wfFaultList;
    }

	public CreatePlannedContactOutput_Type getInfo() {
		return info;
	}
	
	public void setInfo(CreatePlannedContactOutput_Type info) {
		this.info = info;
	}
}
