package com.quaretec.shr.ui.view.tags;

/**
 * Handle the textarea widget
 *
 */

public class TextareaTag extends BaseInputTag
{
    /**
     * Tag start
     */
    public int doEpnyStartTag() throws EpiTagException
    {
        // All markup is written at start; the end tag only lets the page continue.
        TextareaTagWorker worker = (TextareaTagWorker) super.getWorker();
        worker.getMarkup();
        return 2;
    }

    /**
     * Tag end
     */
    public int doEpnyEndTag() throws EpiTagException
    {
        // nothing to do
        return EVAL_PAGE;
    }
}
