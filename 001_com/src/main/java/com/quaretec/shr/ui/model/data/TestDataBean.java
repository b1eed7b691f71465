/*
 * A minimal concrete DataBean that returns null or false from each query. Its get and set do
 * nothing, and toString returns the inherited id.
 */
package com.quaretec.shr.ui.model.data;

public class TestDataBean extends DataBean {
	public TestDataBean() {
	}
	
	public String getDataType() {
		return null;
	}
	
	public void init(Object[] params) {
		
	}
	
	public boolean isTempBio() {
		return false;
	}
	
	public boolean isBio() {
		return false;
	}
	
	public boolean isBioCollection() {
		return false;
	}
	
	public String toString() {
		return this.getId();
	}
	
	public Object get(String attr) {
        return null;
	}
	
	public void set(String attr, Object val) {
	}
}
