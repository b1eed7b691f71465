/*
 * Like BioDisplay, builds and registers an objects-package wrapper on init, and adds getName, read
 * from the linked BioAttribute.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioDisplayAttribute extends BioDisplayAttributeBase {

	com.quaretec.shr.metadata.objects.BioDisplayAttribute wrapper;

	public void init() {
		wrapper = new com.quaretec.shr.metadata.objects.BioDisplayAttribute(this);
		this.setServerObj(wrapper);
	}
	
	public com.quaretec.shr.metadata.objects.BioDisplayAttribute getWrapper() {
		return wrapper;
	}
	
	/**
	 * Answers null whenever getBioAttribute yields null, for example when the bio_attribute_id
	 * column is empty.
	 */
	public String getName() {
        if (this.getBioAttribute() != null) {
    		return this.getBioAttribute().getBioAttributeName();
        }
        else {
            return null;
        }
	}	
}
