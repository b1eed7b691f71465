/*
 * PTaskGroup subtype adding contextIDId, from which the cache key is built.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.reg.dto.PTaskGroup;

public class PTaskGroupImpl extends PTaskGroup {

	private String contextIDId;

	/**
	 * Returns contextIDId followed by character code 31. A null contextIDId gives "null" followed
	 * by that character.
	 */
	public String getDaoId() {
		StringBuffer b = new StringBuffer();
		b.append(contextIDId);
		b.append((char) 31);
		return (b.toString());
	}

	String getContextIDId() {
		return contextIDId;
	}

	void setContextIDId(String contextIDId) {
		this.contextIDId = contextIDId;
	}
}
