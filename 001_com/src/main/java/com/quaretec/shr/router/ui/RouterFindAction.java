/*
 * Validates a routing-rule search: forces is_default_rule to 0 on the query-by-example focus so
 * only ordinary rules match, and rejects the search with a form error when no bio type is
 * selected.
 */
package com.quaretec.shr.router.ui;

import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.util.exceptions.UserException;

public class RouterFindAction extends ActionExtensionBase {
    protected int execute(ActionContext context, ActionResult result) throws UserException {
        QBEBioBean qbeBio = (QBEBioBean)result.getFocus();
        qbeBio.set("is_default_rule", new Integer(0));
        String type = (String)qbeBio.get("bio_type_name");
        if (type == null)
            throw new FormException("EXP_NEED_TO_SELECT_BIO_TYPE", "Please select a bio type", null);
        return 0;
    }
}
