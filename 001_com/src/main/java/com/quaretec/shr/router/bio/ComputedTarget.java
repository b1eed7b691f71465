/*
 * Derives the value of the target_computed attribute from the first non-null of
 * agent_attribute_path, group_attribute_path, the group_queue Bio's description and the agent
 * Bio's agent_name; supportsSet always answers true and set ignores every write.
 */
package com.quaretec.shr.router.bio;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.error.EpiDataException;

public class ComputedTarget implements ComputedAttributeSupport {

	public static final String TARGET_COMPUTED = "target_computed";

	public ComputedTarget() {}

	public Object get (Bio bio, String attributeName, boolean isOldValue)
		throws EpiDataException {

		String s = "";

		// Any other attribute name, or a Bio with none of the four sources set, yields the empty
		// string; a null attributeName throws NullPointerException here.
		if (attributeName.equals(TARGET_COMPUTED)) {

			// agent_attribute_path
			if (bio.get("agent_attribute_path") != null) {
				return bio.get("agent_attribute_path");
			} 

			// group_attribute_path
			if (bio.get("group_attribute_path") != null) {
				return bio.get("group_attribute_path");
			}

			// group_queue -> description
			if (bio.get("group_queue") != null) {
				return ((Bio) bio.get("group_queue")).get("description");
			}

			// agent -> agent_name
			if (bio.get("agent") != null) {
				return ((Bio) bio.get("agent")).get("agent_name");
			}
		}

		return s;
	}

	public boolean supportsSet (String bioTypeName, String attributeName) { return true; }

	public void set (Bio bio, String attributeName, Object attributeValue, boolean isOldValue)
		throws EpiDataException { }
}
