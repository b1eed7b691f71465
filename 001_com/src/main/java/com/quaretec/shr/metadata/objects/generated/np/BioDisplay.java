/*
 * On init, builds the objects-package BioDisplay wrapper around this object and registers it
 * through setServerObj; getWrapper then returns it.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioDisplay extends BioDisplayBase {

	com.quaretec.shr.metadata.objects.BioDisplay wrapper;

	public void init() {
		wrapper = new com.quaretec.shr.metadata.objects.BioDisplay(this);
		this.setServerObj(wrapper);
	}
	
	public com.quaretec.shr.metadata.objects.BioDisplay getWrapper() {
		return wrapper;
	}
}
