/*
 * Bodyless upload tag whose end tag has its worker merge the upload markup, after which the page
 * continues.
 */
package com.quaretec.shr.ui.view.tags;

public final class FileUploadTag extends BaseInputTag {

    protected int doEpnyStartTag() throws EpiTagException {
        return SKIP_BODY;
    }

    protected int doEpnyEndTag() throws EpiTagException {
        FileUploadTagWorker worker = (FileUploadTagWorker)super.getWorker();
        worker.getMarkup();
        return EVAL_PAGE;
    }
}
