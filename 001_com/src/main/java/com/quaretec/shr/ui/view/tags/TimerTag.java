package com.quaretec.shr.ui.view.tags;

/**
 * The Timer widget.
 *
 */
public final class TimerTag extends BaseInputTag
{
    /**
     *  Timer widget start
     */
    protected int doEpnyStartTag() throws EpiTagException
    {
        return SKIP_BODY;
    }

    /**
     *  Get the rendered output
     */
    protected int doEpnyEndTag() throws EpiTagException
    {
        // All markup is produced at end; the start tag skips any body.
        TimerTagWorker worker = (TimerTagWorker)super.getWorker();
        worker.getMarkup();
        return EVAL_PAGE;
    }
}
