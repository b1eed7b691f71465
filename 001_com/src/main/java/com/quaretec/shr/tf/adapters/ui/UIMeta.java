/*
 * Finds the widget of a form that displays a named attribute of the form's bio display, and
 * extends UIMapper for its shared members.
 */
package com.quaretec.shr.tf.adapters.ui;

import com.quaretec.shr.metadata.objects.BioDisplay;
import com.quaretec.shr.metadata.objects.BioDisplayAttribute;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormWidget;

import java.util.HashMap;

public class UIMeta extends UIMapper{
    
    /**
     * Returns null when the form, its bio display or the attribute display is missing, or when no
     * widget matches. Otherwise it returns the first matching widget in index order.
     */
    protected static FormWidget getFormWidget(Form form, String attributeName,
            HashMap forms) {
        FormWidget formWidget = null;
        if (form != null) {
            BioDisplay bioDisplay = form.getBioDisplay();
            if (bioDisplay != null) {                
                BioDisplayAttribute attributeDisplay = bioDisplay.
                    getBioDisplayAttribute(attributeName);
                if (attributeDisplay != null) {
                    int n = form.getNumFormWidgets();
                    for (int i = 0; i < n; i++) {
                        formWidget = form.getFormWidget(i);
                        BioDisplayAttribute formWidgetAttributeDisplay =
                            formWidget.getBioDisplayAttribute();
                        // A widget matches when its display attribute is the same object, or when
                        // both displays have equal non-null names.
                        if (attributeDisplay == formWidgetAttributeDisplay ||
                                (formWidgetAttributeDisplay != null &&
                                        attributeDisplay.getName()!= null &&
                                        attributeDisplay.getName().equals(
                                                formWidgetAttributeDisplay.getName())
                                        )) {
                            return formWidget;
                        }
                        // The variable is reset after each miss, so a widget that did not match is
                        // never returned after the loop.
                        formWidget = null;
                    }
                }
            }
        }
        return formWidget;
    }
}
