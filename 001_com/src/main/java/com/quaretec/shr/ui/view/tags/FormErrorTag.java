package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.state.EpnyState;

/**
 * Checks the runtime bucket for a form level error message and, if one is
 * present, exposes it to the tag body under the configured variable name.
 * The named bucket is used when given; otherwise the '_epnyFormError'
 * bucket is used.
 */

public class FormErrorTag extends EpnyBodyTagSupport {
    
    private String errorVar = null;
    
    private String bucketName = null;
    
    public void setErrorVar(String errorVar) {
        this.errorVar = errorVar;
    }

    public void setBucketName(String name) {
		this.bucketName = name;
	}
    
    protected int doEpnyStartTag() throws EpiTagException {
        
        EpnyState state = super.getState();
        Bucket errorBucket = null; 
        if (bucketName != null) {
            errorBucket = state.getBucket(bucketName);
        }

        if (errorBucket == null) {
            errorBucket = state.getBucket("_epnyFormError");
        }
        
        // Throws when neither the named bucket nor the default bucket exists.
        if (errorBucket == null) {
            throwTagException("EXP_FORM_ERROR_TAG",
                "Error bucket cannot be found in the form at the current level" , null);
        }
        
        // The bucket value must be a String or null; anything else throws a ClassCastException.
        String errorMsg = (String) errorBucket.getValue();
        // A null or empty message skips the body and leaves errorVar unset.
        if (errorMsg != null && !errorMsg.equals("")) {
            
            // Page scope. errorVar must be set, since PageContext rejects a null name.
            pageContext.setAttribute(
                    errorVar, errorMsg);
                
            // The body is buffered and evaluated only when there is a message.
            return EVAL_BODY_BUFFERED;
        } else {
            return SKIP_BODY;
        }
    }
    
    protected int doEpnyEndTag() {
        
        return EVAL_PAGE;
    }
}
