/*
 * Concrete form_type row: init wraps it in the public FormType and registers that as the server
 * object, and the wrapper is null before init.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class FormType extends FormTypeBase {
	com.quaretec.shr.metadata.objects.FormType wrapper;
	public void init() {
		this.wrapper = new com.quaretec.shr.metadata.objects.FormType(this);
		this.setServerObj(wrapper);
	}
	public com.quaretec.shr.metadata.objects.FormType getWrapper() {
		return this.wrapper;
	}
}
