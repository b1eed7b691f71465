/*
 * Concrete form_slot_usage row: init wraps it in the public FormSlotUsage and registers that as
 * the server object, and the wrapper field stays null until init runs.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class FormSlotUsage extends FormSlotUsageBase {
	com.quaretec.shr.metadata.objects.FormSlotUsage wrapper;
	public void init() {
		this.wrapper = new com.quaretec.shr.metadata.objects.FormSlotUsage(this);
		this.setServerObj(wrapper);
	}
	public com.quaretec.shr.metadata.objects.FormSlotUsage getWrapper() {
		return this.wrapper;
	}
}
