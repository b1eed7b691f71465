/*
 * Tells the JSP container about a page variable for tags that set a nameId attribute: the variable
 * is a new String, named by that attribute, and is available after the tag ends. Without nameId no
 * variable is declared.
 */
package com.quaretec.shr.ui.view.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class BaseInputTagExtraInfo extends TagExtraInfo {

    public BaseInputTagExtraInfo() {
        // intentionally a blank constructor
    }

    public VariableInfo[] getVariableInfo(TagData data) {
        String code = data.getAttributeString("nameId");
        if (code != null) {
            // The true argument declares the variable as new; AT_END makes it visible only after
            // the end tag.
            return new VariableInfo[] { new VariableInfo(code, "java.lang.String", true, VariableInfo.AT_END) };
        }
        return null;
    }
}
