package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.view.RuntimeForm;

/**
 *
 * This tag conditionally evaluates the body of the tag based on whether the specified
 * display is currently in or out of focus.
 *
 */
public class ShouldEvalBodyTag extends EpnyBodyTagSupport 
{
	public final static String SHELL = "shell";
	public final static String SCREEN = "screen";
	
	protected String formId;
	protected String display = "shell";
	protected int retCode = -1;
	
	public ShouldEvalBodyTag() 
	{
	}
	/**
	 * set the formId attribute of the tag
	 */
	public void setFormId(String formId) {
		this.formId = formId;
	}
	/**
	 * set the Display attribute of the tag
	 */
	public void setDisplay(String type){
		this.display = type;
	}
	
	public void setRetCode(int retCode){
		this.retCode = retCode;
	}
	public int getRetCode(){
		return this.retCode;
	}
	/**
	 * @see com.quaretec.shr.ui.view.tags.EpnyBodyTagSupport#doEpnyStartTag()
	 */
	protected int doEpnyStartTag ()
	{
        // Without formId, "shell" evaluates the body only on a full redisplay, while "screen" also
        // evaluates it on screen navigation. Any other display value falls through to the
        // current-form check.
        if (this.formId == null){
        	
    		if (this.display.equals(ShouldEvalBodyTag.SHELL))
    		{
    			if (getState().shouldRedisplayAll())
    				return EVAL_BODY_BUFFERED;
    			else
    				return SKIP_BODY;
    		}else if(this.display.equals(ShouldEvalBodyTag.SCREEN))
    		{
    			if (getState().shouldRedisplayAll() || getState().isScreenNavigation())
    				return EVAL_BODY_BUFFERED;
    			else
    				return SKIP_BODY;
    		}
        }
        
        // With formId set, the body is evaluated if the current form should be displayed.
        RuntimeForm currentForm = getState().getCurrentForm();
        
        if ( getState().shouldDisplay(currentForm) )
        {
            return EVAL_BODY_BUFFERED;
        }
        else
        {
            return SKIP_BODY;
        }
	}
    /* (non-Javadoc)
     * @see com.quaretec.shr.ui.view.tags.EpnyBodyTagSupport#doEpnyEndTag()
     */
    protected int doEpnyEndTag() 
    {
        return EVAL_PAGE;
    }
	
    protected void reset() 
    {
        // Only formId is cleared; display and retCode keep their values when the tag is reused.
        super.reset();
        
        formId = null;
    }
}
