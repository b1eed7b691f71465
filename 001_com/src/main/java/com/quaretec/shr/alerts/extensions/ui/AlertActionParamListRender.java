/*
 * Before a list form of action parameters is rendered, replaces each row's value cell with display
 * text. References to message templates show the template's title, other references show their
 * reference string, and plain values show toString. Only the rendered value is set back on the
 * form.
 */
package com.quaretec.shr.alerts.extensions.ui;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

public class AlertActionParamListRender extends FormExtensionBase {

    protected int preRenderListForm(UIRenderContext context, RuntimeListFormInterface form) throws EpiException {
        DataBean allRecords = form.getFocus(); //BioCollectionBean
        // A focus that is not a bio collection, including null, leaves the form unchanged.
        if (allRecords != null && allRecords instanceof BioCollectionBean) {
            BioCollectionBean params = (BioCollectionBean) allRecords;
            int bcSize = params.size();

            for (int i = 0; i < bcSize; i++) {
                Bio propVal = params.elementAt(i);

                if (propVal != null) {
                    Object value = propVal.get("value");
                    String brStr = null;
                    // A null value stays null and is still written back, blanking the cell.
                    if (value != null) {
                        if (value instanceof BioRef) {
                            // Message templates are loaded through the state's default unit of
                            // work so that their title can be shown instead of an opaque
                            // reference.
                            if (((BioRef) value).getBioTypeName().equals("message_template")) {
                                BioBean bBean = context.getState().getDefaultUnitOfWork().getBioBean((BioRef) value);
                                brStr = (String) bBean.get("title");
                            } else {
                                brStr = ((BioRef) value).getBioRefString();
                            }
                        } else {
                            // Non-reference values such as strings or numbers are shown with their
                            // own toString.
                            brStr = value.toString();
                        }
                    }
                    // set the value back 
                    form.setValue(propVal.getBioRef(), "value", brStr);

                }
            }
        }
        return 0;
    }
}
