/*
 * Answers a lookup request with the entries of the triggering widget's dropdown that match the
 * typed fieldValue with a starts-with operator, returned as a "values" and "labels" map under the
 * widget name. The empty entry is moved to the front, or added with the label "-----" if the
 * matches have none, so the client always gets a blank first choice.
 */
package com.quaretec.shr.ui.action.ccf;

import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class will pick up command parms as follows
 * <p/>
 * <extension name="com.quaretec.shr.ui.action.ccf.RetrieveLookupWidgetValues" execute-order="before">
 * <command name="ccfSendData"
 * arg1="fieldValue"/>
 * </extension>
 * <p/>
 */
public class RetrieveLookupWidgetValues extends JSCommandExtensionBase {
    protected int execute(RuntimeFormInterface form, RuntimeFormWidgetInterface formWidget, HashMap params) throws EpiException {
        String value = (String) params.get("fieldValue");
        // A missing fieldValue becomes the empty string, which is passed to the matcher as is.
        if (value == null) value = "";

        DropdownContents contents = formWidget.getDropdownContents();
        List[] valsnlabs = contents.getValuesAndLabelsMatching(formWidget.getDropdownContext(), value, DropdownContents.MATCH_OPERATOR_STARTS_WITH_EXACT);
        List valuesArray = valsnlabs[0];
        List labelsArray = valsnlabs[1];
        boolean hasNull = false;

        HashMap m = new HashMap();

        // Same reordering as in RetrieveDropdownWidgetValues: for values [A, null, B], the first
        // null moves to the front as "" and its label moves with it; any later empty values stay
        // where they are.
        for (int i = 0; i < valuesArray.size(); i++) {
            Object val = valuesArray.get(i);
            if (val == null || "".equals(val)) {
                hasNull = true;
                if (i != 0) // swap null location
                {
                    ArrayList newvalues = new ArrayList(valuesArray.size());
                    ArrayList newlabels = new ArrayList(valuesArray.size());
                    newvalues.add("");
                    newlabels.add(labelsArray.get(i));
                    for (int j = 0; j < valuesArray.size(); j++) {
                        if (j != i) {
                            newvalues.add(valuesArray.get(j));
                            newlabels.add(labelsArray.get(j));
                        }
                    }
                    valuesArray = newvalues;
                    labelsArray = newlabels;
                }
                break;
            }
        }

        if (!hasNull) // add a null
        {
            // Without an empty match, the lists from getValuesAndLabelsMatching are changed in
            // place and must support add.
            valuesArray.add(0, "");
            labelsArray.add(0, "-----");
        }

        m.put("values", valuesArray);
        m.put("labels", labelsArray);
        setResult(formWidget.getName(), m);
        setStatus(JSCommandExtensionBase.STATUS_SUCCESS);

        return 0;
    }
}
