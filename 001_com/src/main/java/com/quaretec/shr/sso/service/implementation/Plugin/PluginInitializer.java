/*
 * Base class for plugin providers: initialize stores the table that getParameter reads, which
 * yields null before initialize is called.
 */
package com.quaretec.shr.sso.service.implementation.Plugin;

import java.util.Hashtable;

public abstract class PluginInitializer {
	private Hashtable _params = null;

	public void initialize(java.util.Hashtable params) {
		_params = params;
	}

	public Object getParameter(String name) {
		if (_params == null)
			return null;
		return _params.get(name);
	}

	/**
	 * Returns the stored table itself rather than a copy, so changes made through it are seen by
	 * getParameter.
	 */
	public Hashtable getAllParameters() {
		return _params;

	}

}
