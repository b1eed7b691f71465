/*
 * Copies the values of named source widgets on the modal form's focus bean into results keyed by
 * target widget names, then answers with a DATA response. Source names come from the event's
 * sourceWidgets parameter, target names from the targetWidgetNames bucket, and the two lists are
 * paired by index.
 */
package com.quaretec.shr.ui.action.ccf;

import com.quaretec.shr.ui.element.StringArrayBucket;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * This sends values back from the Modal popup form to the main form
 * 
 */
public class SendValuesFromModalDialog extends JSCommandExtensionBase {

    /**
     * This sends values back from the Modal popup form to the main form
     * 
     */
    protected int execute(RuntimeFormInterface form,
            RuntimeFormWidgetInterface formWidget, HashMap params)
            throws EpiException {

        StringArrayBucket targetWidgetNamesBucket = (StringArrayBucket) state
                .getBucket("targetWidgetNames");

        DataBean focus = form.getFocus();

        // Must hold at least as many names as srcWidgetNames, since entry i is used as the result
        // key for source i.
        String[] targetWidgetNames = (String[]) targetWidgetNamesBucket
                .getArrayValue();
        String[] srcWidgetNames = (String[]) params.get("sourceWidgets");
        // With no sourceWidgets parameter, no values are set, but a successful DATA response is
        // still returned.
        if (srcWidgetNames != null) {
            for (int i = 0; (i < srcWidgetNames.length); i++) {
                RuntimeFormWidgetInterface fw = form
                        .getFormWidgetByName(srcWidgetNames[i]);
                Object val = focus.getValue(fw.getAttribute());
                // Non-null scalars are sent as strings. ArrayList values are kept as lists, and
                // null passes through unchanged.
                if ((val != null) && (!(val instanceof ArrayList))) {
                    val = val.toString();
                }
                setResult(targetWidgetNames[i], val);
            }

        }
        setResponseType("DATA");
        setStatus(STATUS_SUCCESS);
        return 0;

    }

}
