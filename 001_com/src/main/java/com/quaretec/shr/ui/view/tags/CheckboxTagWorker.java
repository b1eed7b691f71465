/*
 * Renders a checkbox input. It first populates the field and collects any errors, then builds a
 * template context. The context gets CSS settings for the widget and its options, the hidden
 * state, event handlers, client-side properties, the current and old values, the checked and
 * unchecked values, and the read-only and dirty-flag settings. Finally it merges that context into
 * CheckboxTagWorker.vm.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.controller.field.SingleValueInputField;

import java.util.HashMap;

/**
 * Renders a Checkbox
 */
public class CheckboxTagWorker extends BaseInputTagWorker {

    /**
     * Renders the checkbox markup.
     */
    public void getMarkup() throws EpiTagException {

        // populateField has to run first; a non-null buffer it returns is rendered as the error
        // text.
        StringBuffer errorsb = populateField();

        // The field's short name serves as the client-side id; the cast requires a
        // SingleValueInputField under tagField.
        SingleValueInputField tagField = (SingleValueInputField) (tagData
                .getValue("tagField"));

        // Get a template context populated with basic tag data.
        TagsTemplateContext context = getBasicTagsContext();

        // indicate we need onclick handler on client side
        context.put("clientSideOnclick", "1");

        // A non-null hidden style is used as the default for "widget style", so it is appended to
        // any stored style on first render.
        String hidden = getHiddenStyle();
        // None of the four CSS settings gets a client-side name, so each reports itself as not
        // accessible on the client side.
        HashMap cssInfos = new HashMap();
        cssInfos.put("widget style", new CSSInfo(tagData,
                "widget style", false, null, hidden));
        cssInfos.put("widget class", new CSSInfo(tagData,
                "widget class", true, null));
        cssInfos.put("option style", new CSSInfo(tagData,
                "option style", false, null));
        cssInfos.put("option class", new CSSInfo(tagData,
                "option class", true, null));
        context.put("cssInfos", cssInfos);

        if (hidden == null) {
            context.put("hidden", Boolean.FALSE);
        } else {
            context.put("hidden", Boolean.TRUE);
        }
        prepareEventHandlers(context);
        prepareClientSideProperties(context, tagField.getShortName());
        Object value = tagData.getValue("value");
        // A missing value is passed as the literal string "null" so that the template always
        // receives text.
        if (value != null) {
            context.put("value", value);
        } else {
            context.put("value", "null");
        }
        context.put("oldValue", tagData.getValue("oldValue"));
        context.put("checked", tagData.getValue("checked"));
        context.put("unchecked", tagData.getValue("unchecked"));
        if (errorsb != null) {
            context.put("error", errorsb.toString());
        }
        makeSureReadOnly(false, context);
        enableDirtyFlag(context);
        Object inputType = tagData
                .getValue("input type");
        // The input type is expected to be a String; any other stored type makes this cast throw.
        context.put("inputtype", (String) inputType);
        context.put("attribute", tagData.getValue("attribute"));
        merge("CheckboxTagWorker.vm", context);
    }
} // CheckboxTagWorker
