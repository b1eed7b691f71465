/*
 * Concrete form widget row: init wraps it in the public FormWidget and sets that as the server
 * object. getWrapper reads it back through getServerObj rather than the field, so it returns
 * whatever server object is currently set.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class FormWidget extends FormWidgetBase {
	com.quaretec.shr.metadata.objects.FormWidget wrapper;
	
	public void init() {
		this.wrapper = new com.quaretec.shr.metadata.objects.FormWidget(this);
		this.setServerObj(wrapper);
	}
	public com.quaretec.shr.metadata.objects.FormWidget getWrapper() {
		return (com.quaretec.shr.metadata.objects.FormWidget) this.getServerObj();
	}
}
