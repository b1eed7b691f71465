package com.quaretec.shr.ui.view.tags;

/**
 * A checkbox tag is used to implement the check box pattern.
 */
public class CheckboxTag extends BaseInputTag {

    /**
     * Stored as given and passed to the template unchanged.
     */
    public void setChecked(String val) {
        setValue("checked", val);
    }

    public void setUnchecked(String val) {
        setValue("unchecked", val);
    }

    /** processing for a doStartTag for an Epny tag */
    public int doEpnyStartTag() throws EpiTagException {
        return SKIP_BODY;
    }

    /** processing for a doEndTag for an Epny tag */
    public int doEpnyEndTag() throws EpiTagException {
        // Markup is produced at the end tag. The body is skipped in doEpnyStartTag.
        CheckboxTagWorker worker = (CheckboxTagWorker) super.getWorker();
        worker.getMarkup();
        return EVAL_PAGE;
    }
} // CheckboxTag
