/*
 * Passes the focused rule's bio type and condition expression id to a widget as its "dbl bio type"
 * and "dbl expression id" properties.
 */
package com.quaretec.shr.router.ui;

import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormWidgetExtensionBase;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

public class RouterPopulateDBL extends FormWidgetExtensionBase {
    protected int execute(StateInterface state, RuntimeFormWidgetInterface widget) throws EpiException {
        DataBean ancBio = null;
        ancBio = state.getFocus();
        // A BioBean focus holds the expression id as a string, so only a non-empty value is
        // converted to a GUID; a query-by-example focus already holds a GUID and passes it on when
        // present.
        if (ancBio instanceof BioBean) {
            BioBean qbeBio = (BioBean)ancBio;
            String type = (String)qbeBio.get("bio_type_name");
            String dbl_expr = (String)qbeBio.get("dbl_expression_id");
            widget.setProperty("dbl bio type", type);
            if (dbl_expr != null && dbl_expr.length() != 0 && dbl_expr.compareTo("") != 0)
                widget.setProperty("dbl expression id", new GUID(dbl_expr));
        } else {
            QBEBioBean qbeBio = (QBEBioBean)ancBio;
            String type = (String)qbeBio.get("bio_type_name");
            GUID dbl_expr = (GUID)qbeBio.get("dbl_expression_id");
            widget.setProperty("dbl bio type", type);
            if (dbl_expr != null)
                widget.setProperty("dbl expression id", dbl_expr);
        }
        return 0;
    }
}
