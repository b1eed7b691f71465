/*
 * Declares a java.lang.Object scripting variable named by the codeId attribute, visible after the
 * end tag, matching the content the bucketValue tag stores under codeId.
 */
package com.quaretec.shr.ui.view.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Declares the scripting variable named by the codeId attribute.
 */

public class BucketValueTagExtraInfo extends TagExtraInfo {
    
    public VariableInfo[] getVariableInfo(TagData tagData) {
        
        String codeId = tagData.getAttributeString("codeId");
        // Without a codeId the tag declares no variable, so null is returned.
        if (codeId != null) {
            return new VariableInfo[] {
                    new VariableInfo(codeId, 
                            "java.lang.Object",
                            true, VariableInfo.AT_END)
                    }
            ;
        } else {
            return null;
        }
    }      
}
