package com.quaretec.shr.ui.view.tags;

public abstract class BaseFieldTag extends BaseInputTag
{
    /**
     * @return Returns the accept.
     */
    public String getAccept()
    {
        return (String)getValue("accept");
    }

    /**
     * @param accept The accept to set.
     */
    public void setAccept(String accept)
    {
        setValue("accept", accept);
    }

    /**
     * @return Returns the redisplay.
     */
    public boolean getRedisplay()
    {
        // Unboxing a null stored value throws NullPointerException.
        return (Boolean)getValue("redisplay");
    }

    /**
     * @param redisplay The redisplay to set.
     */
    public void setRedisplay(boolean redisplay)
    {
        // The flag is stored as a Boolean so that getRedisplay can cast it back.
        setValue("redisplay", redisplay ? Boolean.TRUE : Boolean.FALSE);
    }
    

    /**
     * @param type The type to set.
     */
    public void setType(String type)
    {
        setValue("type", type);
    }

    /**
     * @param codeId The codeId to set.
     */
    public void setCodeId(String codeId)
    {
        setValue("codeId", codeId);
    }

    /**
     * Produce the markup of the opening form or field tag.
     */
    protected int doEpnyStartTag() throws EpiTagException
    {
	    // The cast requires the worker to be a BaseFieldTagWorker.
	    BaseFieldTagWorker worker =
	        (BaseFieldTagWorker)getWorker();
        worker.getMarkup();

	    // The body is evaluated into a buffer rather than written straight to the page.
	    return EVAL_BODY_BUFFERED;
    }

    /**
     * Handle the closing field tag.
     */
    protected int doEpnyEndTag()
    {

        return EVAL_PAGE;
    }

}
