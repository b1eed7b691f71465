package com.quaretec.shr.ui.view.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Provide extra information about the output of trigger tags
 *
 */

public class TriggerTagExtraInfo extends TagExtraInfo
{
    /**
     * Return the vars of the tag output
     */
    public VariableInfo[] getVariableInfo(TagData data)
    {

        // indicates that the tag is defining a variable
        // named by the "codeId" attribute
        // of type String whose value is available
        // after the end of the tag.

        String code = data.getAttributeString("codeId");

        // Without codeId the tag declares no scripting variable. It is declared at end because the
        // worker sets it as a page attribute while rendering.
        if (code != null)
        {
            return new VariableInfo[]
                {
                new VariableInfo( code, "java.lang.String", true, VariableInfo.AT_END)
                };
        }
        else
        {
            return null;
        }
    }
}
