package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.element.Bucket;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * A class that provides information that will help to generate
 * the proper scoped variables for the Form tag.
 *
 * @see com.quaretec.shr.ui.view.tags.FormTag
 */
public class FormTagExtraInfo extends TagExtraInfo {

   /**
    * Returns information on what scope variables this tag is adding to the
    * Page.
    * @param data
    * @return VariableInfo[] the result of the method call
    */
   public VariableInfo[] getVariableInfo(TagData data) {
       // Declares the focus bucket as a Bucket-typed variable visible only inside the form tag's
       // body, matching the attribute the start tag sets.
       return new VariableInfo[] {
            new VariableInfo(FormTag.FOCUS_VARNAME,
                             Bucket.class.getName(),
                             true,
                             VariableInfo.NESTED)

       };
    }
}
