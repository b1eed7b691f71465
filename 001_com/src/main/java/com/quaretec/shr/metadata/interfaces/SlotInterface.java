/*
 * Named slot with an ID and a bag of properties keyed by name, which callers read and write
 * through setProperty and getProperty.
 */
package com.quaretec.shr.metadata.interfaces;

public interface SlotInterface {
	final String SLOT_CLASS = "slot class";
	final String SLOT_STYLE = "slot style";
	final String ALWAYS_REFRESH = "always refresh";
	final String ALWAYS_FIRE_SLOT_EVENTS = "always fire slot events";
	String getName();
	String getId();
	void setProperty(String name, Object value);
	Object getProperty(String name);
}
