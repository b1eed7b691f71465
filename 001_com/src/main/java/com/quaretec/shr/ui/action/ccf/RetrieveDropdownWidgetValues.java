/*
 * Answers a CCF request with the full value and label lists of the triggering dropdown widget,
 * stored as a map with "values" and "labels" under the widget's name. The lists are reordered so
 * that an empty entry comes first, and an empty entry labelled "-----" is added when there is
 * none.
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
 * <extension name="com.quaretec.shr.ui.action.ccf.RetrieveDropdownWidgetValues" execute-order="before">
 * <command name="ccfSendData" arg1="dropdownWidget1"
 * arg2="dropdownWidget1"/>
 * </extension>
 * <p/>
 */
public class RetrieveDropdownWidgetValues extends JSCommandExtensionBase {
    protected int execute(RuntimeFormInterface form, RuntimeFormWidgetInterface formWidget, HashMap params) throws EpiException {
        DropdownContents contents = formWidget.getDropdownContents();
        // Element 0 holds the values and element 1 the labels, matched by index.
        List[] valsnlabs = contents.getValuesAndLabels(formWidget.getDropdownContext());
        List valuesArray = valsnlabs[0];
        List labelsArray = valsnlabs[1];
        boolean hasNull = false;

        HashMap m = new HashMap();

        // Only the first null or empty value is handled, since the loop stops there. For values
        // [A, "", B] with labels [La, Lx, Lb] the result is ["", A, B] and [Lx, La, Lb]; a null
        // value is stored as "".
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
            // When no empty value is found, the lists from getValuesAndLabels are changed in
            // place, so they must support add.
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
