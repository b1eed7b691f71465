package com.quaretec.shr.push.useraction;

import com.quaretec.shr.data.bio.BioRef;

import java.io.Serializable;

/**
 * This POJO represents a user action in the browser page that is simulated
 * for a push event.
 */
public class SimulatedUserAction implements Serializable {

	/**
	 * Public fields are read directly by PushTask when the action is resolved.
	 */
	public String _formName;
	/**
	 * Optional. When null, no bioRefBucket is attached to the rendered form.
	 */
	public BioRef _bioRef = null;

	/*
	 * Each of the following fields are metadata names. The objects that the
	 * name represents may be dynamic and should be resolved to ephemeral
	 * metadata object in the context of an interaction.
	 */

	public String _slotName;
	public String _formWidgetName;
	public String _eventName;

	/**
	 * Builds an action with no BioRef.
	 */
	public SimulatedUserAction(String formName, String slotName, String formWidgetName, String eventName) {
		this(formName, slotName, formWidgetName, eventName, null);
	}

	public SimulatedUserAction (String formName, String slotName, String formWidgetName, String eventName, BioRef bioRef) {
		_formName = formName;
		_slotName = slotName;
		_formWidgetName = formWidgetName;
		_eventName = eventName;
		_bioRef = bioRef;
	}

	/**
	 * @return Returns the String representation of this object.
	 */
	public String toString() {

		// Fields appear in the order slot, form, widget, event, for example
		// {slotName=PopupFooterSlot,formName=F,formWidgetName=Accept,eventName=clickEvent}. bioRef
		// is appended only when set.
		StringBuffer buffer = new StringBuffer(256);

		buffer.append("{");

		buffer.append("slotName=");
		buffer.append(_slotName);
		buffer.append(",");

		buffer.append("formName=");
		buffer.append(_formName);
		buffer.append(",");

		buffer.append("formWidgetName=");
		buffer.append(_formWidgetName);
		buffer.append(",");

		buffer.append("eventName=");
		buffer.append(_eventName);
		if (_bioRef != null) {
			buffer.append(",");
			buffer.append("bioRef=");
			buffer.append(_bioRef.getBioRefString());
		}

		buffer.append("}");

		return buffer.toString();
	}

}
