package com.quaretec.shr.push;

import java.io.Serializable;

/**
 * One property (e.g. "hidden", "label", "color") to set on a widget of an agent's page, with
 * its new value. The push service sends name and value with the PROPERTY push event.
 */
public class PushProperty implements Serializable {

	public final String name;
	public final String value;

	public PushProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return name + "=" + value;
	}
}
