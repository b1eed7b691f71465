/*
 * Tells the JSP translator that the bucket tag declares a scripting variable. The variable is
 * named by the tag's name attribute, has the Bucket class as its type, and is visible after the
 * end tag.
 */
package com.quaretec.shr.ui.view.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra Info class for BucketTag
 */
public class BucketTagExtraInfo extends TagExtraInfo {
	
	static Class bucketClass;

	public VariableInfo[] getVariableInfo(TagData data) {
		String name = (String) data.getAttribute("name");
		return new VariableInfo[] { new VariableInfo(name,
				(bucketClass == null ? (bucketClass = classForName("com.quaretec.shr.ui.element.Bucket")) : bucketClass).getName(),
				true, VariableInfo.AT_END) };
	}

	/**
	 * The Bucket class is looked up on first use and cached in bucketClass. A
	 * ClassNotFoundException is rethrown as NoClassDefFoundError.
	 */
	static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
