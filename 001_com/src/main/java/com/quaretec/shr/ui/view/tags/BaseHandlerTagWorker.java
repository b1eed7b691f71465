/*
 * Helpers that subclasses use to turn a tag's stored values (tagData) and the current runtime form
 * (from state) into a TagsTemplateContext, then render the widget by merging a template into the
 * tag's writer. Each prepare/enable/set method reads keys such as "formWidget", "tagField" and
 * "bucketName" from tagData and puts values into the context. Some steps also change shared state:
 * they add client-side properties to the tag, mark input fields read-only in state, or set
 * properties on the widget. The context must be filled before merge is called, because merge
 * renders whatever the context holds at that point.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.ui.controller.field.InputField;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeWidget;
import com.quaretec.shr.util.algorithm.HTMLEncoder;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.template.Template;

import java.util.List;

public class BaseHandlerTagWorker extends EpnyTagWorker {
    /**
     * Template related constants
     */
    private static final String TEMPLATE_TAGPROPS = "tagProperties";
	/**
	 * Context key that receives the client-side id; prepareClientSideProperties writes the same
	 * "name" key.
	 */
	private static final String TEMPLATE_CLIENT_SIDE_ID = "name";
    protected static final String TEMPLATE_TYPE = "widgetSubType";

        
    public static String USE_EXACT_MATCH = "useExactMatchInQBESearches";
    /**
     * Widget boolean property key that setCursorFocusProperty reads; CURSOR_FOCUS_WIDGET_CP is the
     * client-side property name it writes.
     */
    protected static final String IS_CURSOR_FOCUS_WIDGET = "cursor focus widget";
    protected static final String CURSOR_FOCUS_WIDGET_CP = "cursorFocusWidget";

    /**
     * Copies each handler attribute from tagData into the context under the same key; absent
     * attributes are passed on as whatever getValue returns.
     */
    protected void prepareEventHandlers(TagsTemplateContext context) {
        prepareMouseEvents(context);
        prepareKeyEvents(context);
        prepareTextEvents(context);
        prepareFocusEvents(context);
    }

    private void prepareMouseEvents(TagsTemplateContext context) {
        context.put("onopen", tagData.getValue("onopen"));
        context.put("onclick", tagData.getValue("onclick"));
        context.put("ondblclick", tagData.getValue("ondblclick"));
        context.put("onmouseover", tagData.getValue("onmouseover"));
        context.put("onmouseout", tagData.getValue("onmouseout"));
        context.put("onmousemove", tagData.getValue("onmousemove"));
        context.put("onmousedown", tagData.getValue("onmousedown"));
        context.put("onmouseup", tagData.getValue("onmouseup"));
    }

    private void prepareKeyEvents(TagsTemplateContext context) {
        context.put("onkeydown", tagData.getValue("onkeydown"));
        context.put("onkeyup", tagData.getValue("onkeyup"));
        context.put("onkeypress", tagData.getValue("onkeypress"));
        // accessKey and tooltip are not key events, but they are copied here together with the key
        // handlers.
        context.put("accessKey", tagData.getValue("accessKey"));
        context.put("tooltip", tagData.getValue("tooltip"));
    }

    private void prepareTextEvents(TagsTemplateContext context) {
        context.put("onselect", tagData.getValue("onselect"));
        context.put("onchange", tagData.getValue("onchange"));
    }

    private void prepareFocusEvents(TagsTemplateContext context) {
        context.put("onblur", tagData.getValue("onblur"));
        context.put("onfocus", tagData.getValue("onfocus"));
    }

    protected void prepareClientSideProperties(TagsTemplateContext context, String clientSideId) {
        context.put("name", clientSideId);
        RuntimeForm frm = state.getCurrentForm();
        // The slot's runtime id and the form number are joined with no separator, e.g. slot "12"
        // and form 3 give "123".
        String sid = new StringBuffer().append(frm.getContainingSlot().getRuntimeId()).append(frm.getFormNumber()).toString();
        context.put("eSlot", sid);

        setCursorFocusProperty();

        // add client side properties (names and values are in separate arrays)
        context.put("clientSidePropertyNames", tagData.getValue("clientSidePropertyNames"));
        context.put("clientSidePropertyValues", tagData.getValue("clientSidePropertyValues"));
    }

    private void setCursorFocusProperty() {
        RuntimeFormWidgetInterface formWidget = (RuntimeFormWidgetInterface) tagData.getValue("formWidget");
        // Labels are skipped, so a label never gets the cursor focus property even when its widget
        // is flagged.
        if (formWidget != null && !isWidgetLabel()) {
            boolean isCursorFocusWidget = formWidget.getBooleanProperty(IS_CURSOR_FOCUS_WIDGET,false);
            if (isCursorFocusWidget) {		//doesnot work for widgetlabel
                ((BaseHandlerTag)tagData).addClientSideProperty(CURSOR_FOCUS_WIDGET_CP, "true");
            }
        }
    }

    /**
     * Generates a unique id using the widget name
     * 
     * @param id the widget name
     * @return a unique id
     */
    protected String makeUnique(String id) {
        // Unlike eSlot, this uses the form's number within its slot, so the same widget name gets
        // different ids in different forms of one slot.
        RuntimeForm currentForm = state.getCurrentForm();
        StringBuffer sb = new StringBuffer(id);
        sb.append('_');
        sb.append(currentForm.getContainingSlot().getRuntimeId());
        sb.append('_');
        sb.append(currentForm.getFormNumberInContainingSlot());
        // The key has the form "id_slotRuntimeId_formNumber"; its String hash becomes the id, so
        // the result depends only on those three parts.
        int val = sb.toString().hashCode();
        // A negative hash is negated and written in base 36 (digits 0-9 and a-z) after a "$"
        // prefix, e.g. a hash of 1295 gives "$zz".
        return new StringBuffer().append("$").append(Integer.toString(val < 0 ? -val : val, 36)).toString();
    }

    /**
     * A forced read-only wins; otherwise the filter, search filter and quick-add buckets are
     * always writable, and any other bucket follows the widget's own read-only flag, which counts
     * as writable when there is no widget.
     */
    protected void makeSureReadOnly(boolean forceReadOnly, TagsTemplateContext context) {
        boolean isReadOnly = forceReadOnly;
        if (!isReadOnly) {
            String bucketName = (String) tagData.getValue("bucketName");
            if ("filter".equalsIgnoreCase(bucketName) || "SearchFilter".equalsIgnoreCase(bucketName) || "quickAddBucket".equalsIgnoreCase(bucketName)) {
                // in this case the form field is writable
                isReadOnly = false;
            } else {
                RuntimeWidget widget = (RuntimeWidget) tagData.getValue("formWidget");
                isReadOnly = (widget != null && widget.isReadOnly());
            }
        }
        // Templates receive a boxed Boolean under "is_readonly" in every case, so they never see a
        // missing value.
        context.put("is_readonly", isReadOnly ? Boolean.TRUE : Boolean.FALSE);

        // mark the input field read-only so its value is not saved
        if (isReadOnly) {
            InputField tagField = (InputField) tagData.getValue("tagField");
            if (tagField != null) {
                // Registers the field as read-only with state; when tagData has no "tagField",
                // only the context flag is set.
                state.setInputFieldReadonly(tagField);
            }
        }
    }

    /**
     * Called to match the specified value against the attribute domain, to get the matching label.
     * 
     */
    protected String match(String value) throws EpiTagException {

        // Without an attribute domain the raw value is shown unchanged; otherwise the result is a
        // label, or null when nothing matches.
        AttributeDomain attributeDomain = (AttributeDomain) tagData.getValue("attribute domain");
        if (attributeDomain == null) {
            return value;
        }
        RuntimeFormWidgetInterface widget = (RuntimeFormWidgetInterface) tagData.getValue("formWidget");
        // Marks the widget read-only before its dropdown contents are fetched; the property stays
        // set after this method returns.
        widget.setBooleanProperty("readonly", true);
        List[] valsandlabs = null;
        try {
            valsandlabs = MetaDataAccess.getInstance().getDropdownContents(widget, null, state);
        } catch (EpiException e) {
            // Fetch failures become a tag exception that names the domain, the widget and the
            // current form.
            throwTagException("EXP_EX_ATT_DOMAIN", "exception while fetching dropdown contents for attribute domain {0}. In Widget: {1} Current Form: {2} ", e, 
                    new Object[] { attributeDomain.getName(), tagData.getValue("formWidgetName"), state.getCurrentForm().getName() });
        }
        if (valsandlabs == null) {
            return null;
        }
        // Index 0 holds the values and index 1 the labels, paired by position, so the label for
        // values[i] is labels[i].
        List valuesArray = valsandlabs[0];
        List labelsArray = valsandlabs[1];

        if (valuesArray == null || labelsArray == null) {
            return null;
        }

        for (int i = 0; i < valuesArray.size(); i++) {
            String vali = (String) valuesArray.get(i);
            // A null value matches a null entry; null checks come before equals so neither side is
            // dereferenced when null.
            if (value == null && vali == null) {
                // both null, found a match
                return (String) labelsArray.get(i);
            }
            if (value == null || vali == null) {
                continue;
            }
            if (value.equals(vali)) {
                // match found
                return (String) labelsArray.get(i);
            }
        }
        return null;
    }

    protected String getHiddenStyle() {
        RuntimeFormWidgetInterface widget = (RuntimeFormWidgetInterface) tagData.getValue("formWidget");
        if (widget == null) {
            // there might not be a formWidget (ie.form's
			// reset-button)
            return null;
        }
        boolean hidden = widget.getBooleanProperty("hidden",false);
        if (hidden) {
            // Returns a CSS fragment ready for concatenation in computeImeAndHidden; visible
            // widgets and forms without a widget get null.
            return "display:none;";
        } else {
            return null;
        }
    }

    /**
     * @return the ime-mode style for the widget, or null if ime="auto". ime="contextual" yields "active" for
     *         not-in-table attributes or widgets without an attribute, otherwise "inactive"; any other
     *         value is used as is.
     */
    protected String getIme() {
        String ime = (String) tagData.getValue("ime");
        if ("contextual".equals(ime)) {
            // widget label's can contain 'not-in-tables'
        	RuntimeFormWidgetInterface widget = (RuntimeFormWidgetInterface) tagData.getValue("formWidget");
            // Attribute type 1, or a widget with no attribute, gives "active"; every other
            // attribute type gives "inactive".
            int type = widget.getAttributeType();
            if ( (type == 1)
                    || (widget.getAttribute() == null)){
                ime = "active";
            } else {
                ime = "inactive";
            }
        } else if ("auto".equals(ime)) {
            // zap the value
            ime = null;
        }
        if (ime != null) {
            // Wraps the mode as a CSS declaration, e.g. "inactive" becomes "ime-mode:inactive;".
            ime = new StringBuffer().append("ime-mode:").append(ime).append(";").toString();
        }
        return ime;
    }

    /**
     * Joins whichever fragments are present, e.g. "ime-mode:active;" and "display:none;" give
     * "ime-mode:active;display:none;"; null when both are null.
     */
    protected static String computeImeAndHidden(String ime, String hidden) {
        if (ime == null && hidden == null) {
            return null;
        } else if (ime == null) {
            return hidden;
        } else if (hidden == null) {
            return ime;
        } else {
            return new StringBuffer().append(ime).append(hidden).toString();
        }
    }

    /**
     * Determine the number of rows for an input element. If widgetNumRows is not null use it. Else if the rowSpan is not null compute it for multi rowspan and multi or top:side label
	 * Else one row
     */
    protected String getNumRows(Object widgetNumRows) {
        if (widgetNumRows != null) {
            return widgetNumRows.toString();
        }
        Object newNumRows = tagData.getValue("rowSpan");
        if (newNumRows != null) {
            // rowSpan must hold an integer; other text throws NumberFormatException from parseInt.
            int rowSpan = Integer.parseInt(newNumRows.toString());
            int nRows = rowSpan;
            if ("top".equals(tagData.getValue("labelPos"))) {
                // With a top label each spanned row adds a label row, except the first: rowSpan 3
                // gives 5.
                nRows = nRows * 2 - 1;
            }
            // Adds rowSpan - 1 more, so rowSpan 3 gives 7 with a top label and 5 without; rowSpan
            // 1 gives 1 either way.
            nRows += rowSpan - 1;
            // Keeps at least one row, e.g. rowSpan 0 would give -1 and becomes 1.
            nRows = Math.max(1, nRows);
            return Integer.toString(nRows);
        }
        return "1";
    }

    protected void enableDirtyFlag(TagsTemplateContext context) {
        String attribute = (String) tagData.getValue("attribute");
        RuntimeWidget formWidget = (RuntimeWidget) tagData.getValue("formWidget");
        String bucketName = (String) tagData.getValue("bucketName");
        if (attribute != null) {
            // Dirtiness is looked up by attribute and bucket on the current form; nothing is put
            // when the widget has no attribute or is clean.
            if (state.getCurrentForm().isWidgetDirty(attribute, bucketName)) {
                context.put("epnyDirty", Boolean.TRUE);
            }
        }
    }

    protected void enableSpellCheckFlag(TagsTemplateContext context) {
        RuntimeWidget formWidget = (RuntimeWidget) tagData.getValue("formWidget");
        // spell check only applies to non-readonly widgets
        if (formWidget != null && formWidget.getBooleanProperty("spell check",false) && !formWidget.getBooleanProperty("readonly",false)) {
            // Requires both a widget with "spell check" set and a "readonly" property that is
            // false or absent.
            context.put("epnySpellCheck", Boolean.TRUE);
        }
    }

    protected StringBuffer getErrorMessage() {
        // Reads the main "tagField"; pass true to read "otherTagField" instead.
        return getErrorMessage(false);
    }

    protected StringBuffer getErrorMessage(boolean other) {
        InputField tagField;
        if (other) {
            tagField = (InputField) tagData.getValue("otherTagField");
        } else {
            tagField = (InputField) tagData.getValue("tagField");
        }
        String errorMsg = null;
        if (tagField != null) {
            // The field's own error takes precedence; the widget's localized message is used only
            // when the field has no error.
            if (tagField.hasError()) {
                errorMsg = tagField.getErrorMessage();
            } else {
                // fall back to the widget's localized error message,
                // which has to be shown on the view as well
                RuntimeWidget formWidget = (RuntimeWidget) tagData.getValue("formWidget");
                if (formWidget != null && formWidget.getLocalizedErrorMessage() != null) {
                    errorMsg = formWidget.getLocalizedErrorMessage();
                }
            }
        }
        // Null when there is no field or no message, so callers can test for absence before
        // appending.
        return errorMsg == null ? null : new StringBuffer(errorMsg);
    }

    protected boolean isWidgetLabel() {
        return "label".equals(tagData.getValue("labelType"));
    }

    protected void setConfirmationDialogInfo(boolean showConfirmationDialog, String confirmationMsg, TagsTemplateContext context) {
        // pass the info needed to show a conformation dialog for a button
		// click (if necessary)
        if (showConfirmationDialog) {
            context.put("showConfirmationDialog", Boolean.TRUE);
            // The message is encoded as a JavaScript string because templates place it inside a
            // script.
            context.put("confirmationMsg", HTMLEncoder.encodeJavaScriptStringInScript(confirmationMsg));
        }
    }

    protected void setProgressBarInfo(boolean showProgressBar, String progressBarMsg, String progressBarImg, TagsTemplateContext context) {
        // pass the info needed to show a progress bar dialog for this
        // button
        // click (if necessary)
        if (showProgressBar) {
            context.put("showProgressBar", Boolean.TRUE);
            context.put("progressBarMsg", HTMLEncoder.encodeJavaScriptStringInScript(progressBarMsg));
            // Only the message is JavaScript-encoded; the image value goes into the context as
            // given.
            context.put("progressBarImg", progressBarImg);
        }
    }

    protected void addInputFieldCSP(String bucketName, String attribute, String propertyName) {
        // Adds the field's short name as a client-side property only when the controller returns a
        // field for this bucket and attribute.
        InputField field = getController().getField(state, bucketName, attribute, false);
        if (field != null) {
            ((BaseHandlerTag)tagData).addClientSideProperty(propertyName, field.getShortName());
        }
    }

    protected void merge(String vmFile, TagsTemplateContext context) throws EpiTagException {
        // Uses "ui" as the default template path.
        merge(vmFile, context, "ui");
    }

    protected void merge(String vmFile, TagsTemplateContext context, String vmPath) throws EpiTagException {
        try {
            // Renders straight into the tag's writer, so the output appears where the tag sits on
            // the page.
            Template.merge(vmFile, vmPath, context, getWriter());
        } catch (EpiException ex) {
            // Template errors become a tag exception that names the widget and the current form.
            throwTagException("EXP_WIDGET_MERGE", "Exception in velocity macro while rendering form widget {0} in form {1}", ex, new Object[] { tagData.getValue("formWidgetName"), state.getCurrentForm().getName() });
        }
    }
}
