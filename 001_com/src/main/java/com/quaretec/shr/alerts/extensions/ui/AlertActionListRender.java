/*
 * Before a list form of alert actions is rendered, rewrites each row's extension_name cell into a
 * readable label. The translator maps the internal action name to localized text. For popup and
 * e-mail actions, a parenthesized summary built from the action's properties map is appended. Only
 * the displayed value changes, through form.setValue; the action records themselves are not
 * modified.
 */
package com.quaretec.shr.alerts.extensions.ui;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.StringDisplay;

import java.util.Locale;
import java.util.Map;

public class AlertActionListRender extends FormExtensionBase {

    protected int preRenderListForm(UIRenderContext context, RuntimeListFormInterface form) throws EpiException {
        DataBean allRecords = form.getFocus(); //BioCollectionBean
        // Any other kind of focus, including null, leaves the form untouched, and the method still
        // returns 0.
        if (allRecords != null && allRecords instanceof BioCollectionBean) {
            BioCollectionBean actions = (BioCollectionBean) allRecords;
            int bcSize = actions.size();

            // The user's locale is read once and reused for every row's translation and parameter
            // labels.
            Locale userLoc = context.getState().getLocale().getJavaLocale();
            for (int i = 0; i < bcSize; i++) {
                Bio actionBio = actions.elementAt(i);

                // Null entries in the collection are skipped, so their rows keep the raw extension
                // name.
                if (actionBio != null) {
                    String actionString = buildActionString(actionBio, userLoc);
                    // set value back to list form
                    form.setValue(actionBio.getBioRef(), "extension_name", actionString);
                }
            }
        }
        return 0;
    }

    /**
     * Builds the label from the translated name, then appends a parameter part only for the popup
     * and e-mail action types. For example, a PopupNotificationAction with subject Disk full
     * becomes Send Popup (Subject:Disk full) with the default texts, while a LogNotificationAction
     * yields just Create Alert.
     */
    private String buildActionString(Bio actionBio, Locale userLoc) throws EpiException {
        String retV = null;

        String extName = (String) actionBio.get("extension_name");
        retV = AlertActionNameTranslator.translateExtName2ActName(extName, userLoc);

        Map params = (Map) actionBio.get("properties");

        StringDisplay sd = new StringDisplay(userLoc);
        String paramVals = "";

        // For a popup, the subject is always appended, even when the map holds no subject.
        if (extName.equals(AlertActionNameTranslator.ACTION_SENDPOPUP)) {
            //get popup subject
            Object subjVal = params.get("subject");
            paramVals = paramVals + sd.getText("TXT_ALERTS_ACTION_PARAM_SUBJECT", "Subject") + ':' + subjVal;
        } else if (extName.equals(AlertActionNameTranslator.ACTION_SENDEMAIL)) {
            // recipient_address
            Object toVal = params.get("recipient_address");
            // A recipient address takes precedence; the message template is consulted only when no
            // address is set.
            if (toVal != null) {
                paramVals = paramVals + sd.getText("TXT_ALERTS_ACTION_PARAM_RECIPIENT", "Recipient") + ':' + toVal;
            } else {
                // get message template
                Object templateRef = params.get("message_template");
                // The template is shown by its title, fetched through the action's own unit of
                // work; a missing or non-BioRef template adds nothing.
                if (templateRef != null && templateRef instanceof BioRef) {
                    UnitOfWork uow = actionBio.getUnitOfWork();
                    Bio template = uow.fetchBio((BioRef) templateRef);
                    paramVals =
                        paramVals + sd.getText("TXT_ALERTS_ACTION_PARAM_MESSAGETEMPLATE", "Template") + ':' + template.get("title");
                }
            }
        }

        // An empty parameter part leaves the bare translated name, with no empty parentheses.
        if (!paramVals.equals("")) {
            retV = retV + " (" + paramVals + ')';
        }

        return retV;
    }
}
