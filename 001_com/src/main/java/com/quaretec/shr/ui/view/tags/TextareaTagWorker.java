/*
 * Builds the markup for a multi-line text input by gathering the field's value, row count,
 * styling, event handlers, client-side properties and validation rules into a template context,
 * then merging that context with the textarea template. populateField runs first and returns any
 * error text. Every later step only adds keys to the context, so the final merge must come last to
 * render them all.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.controller.field.SingleValueInputField;

import java.util.HashMap;

/**
 * Render the textarea widget
 *
 */
public class TextareaTagWorker extends BaseInputTagWorker
{
    /**
     *  @see com.quaretec.shr.ui.view.tags.TagWorker#getMarkup()
     */
    public void getMarkup() throws EpiTagException
    {
        StringBuffer errorsb = populateField();
        SingleValueInputField tagField = (SingleValueInputField)tagData.getValue("tagField");

        TagsTemplateContext context = this.getBasicTagsContext();
        String numRows = null;

        Object newNumRows = tagData.getValue("textarea_numrows");
        // getNumRows turns the raw "textarea_numrows" value into the string that the template
        // reads as numrows.
        numRows = getNumRows(newNumRows);
        context.put("numrows", numRows);

        String ime = this.getIme();

        // The hidden style
        String hidden = this.getHiddenStyle();

        HashMap cssInfos = new HashMap();
        // The style entry combines the IME setting and the hidden style, so a hidden textarea
        // still carries its IME style.
        cssInfos.put("widget style", new CSSInfo(tagData, "widget style", false, null,computeImeAndHidden(ime, hidden)));
        cssInfos.put("widget class", new CSSInfo(tagData, "widget class", true, null));

        context.put("cssInfos",cssInfos);

        // hidden
        if (hidden==null)
            context.put("hidden", Boolean.FALSE);
        else
            context.put("hidden", Boolean.TRUE);

        context.put("cols", tagData.getValue("cols"));
        context.put("rows", tagData.getValue("rows"));
        context.put("clientSideOnchange", "1");

        this.prepareEventHandlers(context);

        this.prepareClientSideProperties(context, tagField.getShortName());

        String value = (String) tagData.getValue("value");
        // The raw value goes through match before the template sees it.
        value = this.match(value);
        context.put("value", value);

        if (errorsb != null)
        {
            // The error key is set only when populateField reported errors, so the template can
            // test whether it is present.
            context.put("error", errorsb.toString());
        }

        this.makeSureReadOnly(false,context);

        this.enableDirtyFlag(context);

        Object inputType = tagData.getValue("input type");
        context.put("inputtype", (String)inputType);

        this.setupValidationRules(context);

        enableSpellCheckFlag(context);

        merge("TextAreaTagWorker.vm", context);
    }
}
