/*
 * Writes values from this form's source widgets straight into the focus bean of a parent form,
 * then tells the client to run an action on that form. The parent form is found by slot id and
 * form number stored in state buckets. Target widget names come from a bucket and are paired by
 * index with the sourceWidgets parameter. The copy happens on the server before the command
 * response is set, so the action that follows can see the updated values.
 */
package com.quaretec.shr.ui.action.ccf;

import com.quaretec.shr.ui.element.IntBucket;
import com.quaretec.shr.ui.element.StringArrayBucket;
import com.quaretec.shr.ui.element.StringBucket;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeWidget;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

/**
 * This updates the focus of the parent (target) window, located by its slot id
 * and form number, and then runs the target action.
 */
public class UpdateParentWindow extends JSCommandExtensionBase {

    /**
     * This copies values from the source widgets of this form into the target
     * widgets of the parent form
     * 
     */
    protected int execute(RuntimeFormInterface form,
            RuntimeFormWidgetInterface formWidget, HashMap params)
            throws EpiException {

        StringArrayBucket targetWidgetNamesBucket = (StringArrayBucket) state
                .getBucket("targetWidgetNames");
        IntBucket targetFormNumberBucket = (IntBucket) state
                .getBucket("targetFormNumber");
        StringBucket targetSlotIdBucket = (StringBucket) state
                .getBucket("targetSlotId");
        StringBucket targetActionFieldBucket = (StringBucket) state
                .getBucket("targetActionField");

        DataBean focus = form.getFocus();

        String[] targetWidgetNames = (String[]) targetWidgetNamesBucket
                .getArrayValue();
        String targetSlotId = targetSlotIdBucket.getStringValue();
        int targetFormNumber = targetFormNumberBucket.getIntValue();
        String targetActionFieldId = targetActionFieldBucket.getStringValue();

        // Dereferenced on the next line without a null check, so the stored slot id and form
        // number must name an existing form.
        RuntimeForm targetForm = this.state.getForm(targetSlotId,
                targetFormNumber);
        DataBean targetFocus = targetForm.getFocus();

        // If sourceWidgets is absent, nothing is copied, but the target action is still requested.
        String[] srcWidgetNames = (String[]) params.get("sourceWidgets");
        if (srcWidgetNames != null) {
            for (int i = 0; (i < srcWidgetNames.length); i++) {
                RuntimeFormWidgetInterface fw = form
                        .getFormWidgetByName(srcWidgetNames[i]);
                Object value = focus.getValue(fw.getAttribute());
                // targetWidgetNames[i] is the target for source i, so that array must be at least
                // as long as srcWidgetNames.
                RuntimeWidget widget = targetForm
                        .getFormWidget(targetWidgetNames[i]);
                String targetAttribute = widget.getAttribute();
                // Values are copied as raw objects, unlike SendValuesFromModalDialog, which
                // converts non-list values to strings.
                targetFocus.setValue(targetAttribute, value);
            }

        }

        // The command response carries the target action and the slot id and form number as
        // strings, so the client can address the updated parent form.
        setResponseType("CMD");
        setAction(targetActionFieldId);
        addActionArgs("SlotId", targetSlotId);
        addActionArgs("FormNumber", String.valueOf(targetFormNumber));
        addActionArgs("StateHandling", "Send This");
        setStatus(STATUS_SUCCESS);
        return 0;

    }

}
