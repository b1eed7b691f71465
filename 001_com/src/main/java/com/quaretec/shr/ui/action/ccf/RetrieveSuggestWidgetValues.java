/*
 * Answers a suggest request: the typed fieldValue is written to the widget, then the widget's
 * dropdown entries that match it with a starts-with operator are returned as a "values" and
 * "labels" map under the widget name. An empty entry, if present, is moved to the front, but
 * unlike the dropdown and lookup variants none is added. The lists are then cut to the widget's
 * maxValuesToReturn property.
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
 * <extension name="com.quaretec.shr.ui.action.ccf.RetrieveSuggestWidgetValues" execute-order="before">
 * <command name="ccfSendData"
 * arg1="fieldValue"/>
 * </extension>
 * <p/>
 */
public class RetrieveSuggestWidgetValues extends JSCommandExtensionBase {
    protected int execute(RuntimeFormInterface form, RuntimeFormWidgetInterface formWidget, HashMap params) throws EpiException {
        // A value of -1 means no limit; if the property is set, it must be an Integer or the cast
        // throws.
        int max = -1;
        if (formWidget.getProperty("maxValuesToReturn") != null)
            max = ((Integer) formWidget.getProperty("maxValuesToReturn")).intValue();

        String value = (String) params.get("fieldValue");
        if (value == null) value = "";
        try {
            // The value is set before the lookup, but the matching below uses the local value and
            // not the widget's value.
            formWidget.setValue(value);
        } catch (Exception e) {
            // failures setting the value are ignored
        }

        DropdownContents contents = formWidget.getDropdownContents();
        List[] valsnlabs = contents.getValuesAndLabelsMatching(formWidget.getDropdownContext(), value, DropdownContents.MATCH_OPERATOR_STARTS_WITH_EXACT);
        List valuesArray = valsnlabs[0];
        List labelsArray = valsnlabs[1];
        boolean hasNull = false;

        HashMap m = new HashMap();

        // The first null or empty value moves to the front as "" along with its label; for values
        // [A, B, null] the result is ["", A, B].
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


        // Truncation happens after reordering, so a leading empty entry counts toward the limit;
        // with max 3 and 5 entries, only indices 0 to 2 are kept. A max of 0 or below leaves the
        // lists whole. subList returns views of the lists.
        if (max > 0 && labelsArray.size() > max) {
            labelsArray = labelsArray.subList(0, max);
            valuesArray = valuesArray.subList(0, max);
        }

        m.put("values", valuesArray);
        m.put("labels", labelsArray);
        setResult(formWidget.getName(), m);
        setStatus(JSCommandExtensionBase.STATUS_SUCCESS);

        return 0;
    }
}
