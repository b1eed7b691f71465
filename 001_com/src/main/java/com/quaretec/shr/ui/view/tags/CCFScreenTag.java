package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.element.StringBucket;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.RuntimeForm;

/**
 * Represents the custom tag that outputs the necessary markup
 * for the overall HTML page.
 *
 */
public class CCFScreenTag extends EpnyBodyTagSupport {

    /**
     * Sets the slotId attribute.
     *
     * @param slotId  the slot id for this screen
     */
    public void setSlotId(String slotId) {
        setValue("slotId", slotId);
    }

    /**
     * Sets the formNumber attribute.
     *
     * @param formNumber  the form number of this screen
     */
    public void setFormNumber(String formNumber) {
        setValue("formNumber", formNumber);
    }


    /**
     * Outputs the markup that introduces the current page.
     *
     * @throws EpiTagException if there is a problem getting the page header
     */
    protected int doEpnyStartTag() throws EpiTagException {
        EpnyControllerState state = (EpnyControllerState) getState();
        // The response bucket must exist and be a StringBucket, or the cast or call fails before
        // any markup is written.
        StringBucket b = (StringBucket) state.getBucket("response");
        String response = b.getStringValue();
        CCFScreenTagWorker worker = (CCFScreenTagWorker) super.getWorker();
        worker.getPageHeader(response);

        // Push the form of the given slot onto the form stack

        String slotId = (String) getValue("slotId");
        if (slotId != null) {
            // When slotId is given, formNumber must be present and numeric; Integer.parseInt
            // throws NumberFormatException on null or other text.
            String fno = (String) getValue("formNumber");
            int formNumber = Integer.parseInt(fno);

            RuntimeForm form = state.getForm(slotId, formNumber);
            state.pushForm(form);
        }

        // Set the writer's escape mode while the body is written

        getState().getWriter().setEscapeMode(1);

        // The body is buffered while escape mode 1 is on; doEpnyEndTag sets it back to 0 before
        // writing the footer.
        return EVAL_BODY_BUFFERED;
    }
    /**
     * Outputs the closing markup for the current page.
     *
     * @throws EpiTagException if there is a problem getting the page footer
     */
    protected int doEpnyEndTag() throws EpiTagException {
        // Reset the writer's escape mode

        getState().getWriter().setEscapeMode(0);

        CCFScreenTagWorker worker = (CCFScreenTagWorker) super.getWorker();

        worker.getPageFooter();
        return EVAL_PAGE;
    }
}
