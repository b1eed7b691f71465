/*
 * Carries saved old bio attribute values from one ContextImpl to another; a null or empty map
 * counts as empty.
 */
package com.quaretec.shr.dbl.impl;

import com.quaretec.shr.dbl.DBL2ContextState;

import java.util.Map;

public class ContextStateImpl implements DBL2ContextState {
	public boolean isEmpty() {
		return bioAttrs == null || bioAttrs.size() == 0;
	}

	ContextStateImpl(Map bioAttrs) {
		this.bioAttrs = bioAttrs;
	}

	Map getSavedBioAttrs() {
		return this.bioAttrs;
	}

	private Map bioAttrs;

}
