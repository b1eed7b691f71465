/*
 * Renders the markup around a form-usage tag and around each slot it includes. Each method fills a
 * template context with slot, style, form and state values, then merges one of four .vm templates.
 * preIncludes runs before the slots, preInclude and postInclude wrap each child form include, and
 * postIncludes runs after. Calls share state through request attributes: preInclude records the
 * child's runtime slot ID, slot style and, for TAB GROUP or TOGGLE styles, section header values;
 * postInclude puts back the parent's values, and postIncludes reads the section number.
 * preIncludes may first emit hidden fields and store their IDs on the tag data, where preIncludes
 * and preInclude read them back.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.internationalization.StringDisplay;

import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * This is the worker class which performs the action for this tag.
 *
 */

public class UseFormTagWorker extends EpnyTagWorker {

    /**
     * Nothing in this class assigns this flag. It is passed unchanged into the preInclude and
     * postInclude template contexts, so those templates see null unless it is set from outside.
     */
    protected Boolean _isDivThatWillBeCopied;

    /**
     * Handle the pre processing belonging to this tag. Merges the template which
     * outputs out the required JSP content for <useform> placed above the <useslot>
     * tags.
     */
    public void preIncludes(boolean requiresSectionHeader, String sectionNumberStr, String parentSlotStyle, String slotStyle,
            boolean alignWithTabGroup, String guid, Boolean parentShouldDisplay, Boolean tabFormRedisplay,
            ArrayList clientSideReset, ArrayList childFormNames, Integer selectedTab, String cssClass, String cssStyle,
            boolean isSlotHidden) throws EpiTagException {

        TagsTemplateContext context = getBasicTagsContext();

        // Hidden fields are emitted only when the parent displays. This is also the only path here
        // that stores selectedTabId on the tag data, which the next lines read. A null
        // parentShouldDisplay throws on unboxing.
        if (parentShouldDisplay.booleanValue()) {
            generateHiddenField(parentSlotStyle, slotStyle, guid);
        }

        context.put("slotStyle", slotStyle);
        context.put("parentSlotStyle", parentSlotStyle);
        context.put("guid", guid);
        context.put("parentShouldDisplay", parentShouldDisplay);
        context.put("tabFormRedisplay", tabFormRedisplay);
        context.put("clientSideReset", clientSideReset);
        context.put("childFormNames", childFormNames);
        context.put("selectedTab", selectedTab);
        context.put("cssClass", cssClass);
        context.put("cssStyle", cssStyle);

        // Stays null unless generateHiddenField has stored a tab selection ID for a TAB GROUP slot
        // on this tag data.
        String selectedTabId = (String) tagData.getValue("selectedTabId");
        context.put("selectedTabId", selectedTabId);

        context.put("sectionNumber", sectionNumberStr);
        // The primitive flags are boxed because the context holds objects.
        context.put("alignWithTabGroup", (alignWithTabGroup ? Boolean.TRUE : Boolean.FALSE));
        context.put("requiresSectionHeader", (requiresSectionHeader ? Boolean.TRUE : Boolean.FALSE));
        context.put("isSlotHidden", (isSlotHidden ? Boolean.TRUE : Boolean.FALSE));

        context.put("currentInteractionId", state.getInteractionId());

        // The guid must contain a separator colon, or the second nextToken throws
        // NoSuchElementException. Empty tokens are skipped and extra tokens are ignored, so
        // "Main::12:x" yields slotid "Main" and eRTId "12".
        if (guid != null) {
            StringTokenizer st = new StringTokenizer(guid, ":");
            String slotid = st.nextToken();
            String runtimepart = st.nextToken();
            if (runtimepart != null) {
                context.put("slotid", slotid);
                context.put("eRTId", runtimepart);
            }
        }

        // ePSId is put only when the current form has a parent slot; otherwise the key is absent
        // from the context.
        RuntimeForm form = state.getCurrentForm();
        RuntimeSlot parentSlot = null;
        if (form != null) {
            parentSlot = form.getParentSlot();
        }
        if (parentSlot != null) {
            context.put("ePSId", parentSlot.getId());
        }

        merge("UseFormTagWorkerPreIncludes.vm", context);
    }

    /**
     * Handle the post processing belonging to this tag. Merges the template to output the
     * required JSP content for </useform> placed after the </useslot> tags.
     */
    public void postIncludes(String parentSlotStyle, String slotStyle, String guid, Boolean parentShouldDisplay,
            Boolean showExpandCollapseSectionContentButton, String cssClass, String cssStyle, boolean isCollapsed,
            String currSlotId) throws EpiTagException {
        TagsTemplateContext context = getBasicTagsContext();
        RuntimeForm f = null;
        int displayTarget = state.getDisplayTarget();
        int requestWindowType = state.getIncomingRequestWindowType();
        // Example traces: target 0 with window type 4 and slot "mainslot" gives true, because the
        // slot match ignores case. The same values with slot "Detail" give false. Target 4 with
        // window type 2 gives true for any slot.
        boolean displayCloseButton = (displayTarget == 0
                || displayTarget == 4)
                && (requestWindowType == 0 || requestWindowType == 4);

        displayCloseButton = displayCloseButton && "MainSlot".equalsIgnoreCase(currSlotId);

        displayCloseButton = displayCloseButton || (displayTarget == 4 && requestWindowType == 2);

        context.put("displayCloseButton", new Boolean(displayCloseButton));

        context.put("slotStyle", slotStyle);
        context.put("parentSlotStyle", parentSlotStyle);
        context.put("guid", guid);
        context.put("parentShouldDisplay", parentShouldDisplay);
        context.put("currSlotId", currSlotId);

        // cssClose is true if either a class or a style was supplied, so the template can close
        // whatever the css values opened.
        if ((cssClass != null) || (cssStyle != null)) {
            context.put("cssClose", Boolean.TRUE);
        } else {
            context.put("cssClose", Boolean.FALSE);
        }

        if (state.isHomeInteraction())
            context.put("homeInteraction", Boolean.TRUE);
        else
            context.put("homeInteraction", Boolean.FALSE);

        if (isCollapsed)
            context.put("collapsed", Boolean.TRUE); // section collapsed
        else
            context.put("collapsed", Boolean.FALSE); // section not collapsed

        // retrieve section number
        HttpServletRequest request = state.getRequest();
        // preInclude sets this only for TAB GROUP or TOGGLE children that need a section header,
        // as "section~number". It is null if no such child ran in this request.
        String sectionNumber = (String) request.getAttribute("_sectionNumber");
        context.put("sectionNumber", sectionNumber);

        // retrieve toggle button indicator
        if (showExpandCollapseSectionContentButton == null)
            showExpandCollapseSectionContentButton = Boolean.FALSE;
        context.put("showExpandCollapseSectionContentButton", showExpandCollapseSectionContentButton);

        // retrieve current state of expand/collapse content feature
        Boolean expandSectionContent = (Boolean) request.getAttribute("_expandSectionContent");
        if (expandSectionContent == null)
            expandSectionContent = Boolean.FALSE;
        context.put("expandSectionContent", expandSectionContent);

        // when user clicks the help button, show the help window
        String helpIndex = null;
        String s = null;
        f = state.getCurrentForm();

        // Help markup is built only when the form's helpButton property is true. Otherwise
        // onLaunchHelp is never put into the context.
        if (f != null && (f.getBooleanProperty("helpButton", false))) {
            helpIndex = f.getHelpIndex();
            // Without an explicit help index, the trimmed form name is used with each space turned
            // into an underscore. It is lowercased below, so " Order Entry " becomes
            // "order_entry".
            if (helpIndex == null) {
                s = f.getName();
                helpIndex = s.trim().replace(' ', '_');
            }

            String top = null;
            String left = null;
            String height = null;
            String width = null;

            String dimensions = (String) f.getProperty("help window dimensions");
            // A missing dimensions property becomes an empty string, which gives zero tokens, so
            // all four values stay null.
            StringTokenizer tokens = new StringTokenizer(dimensions == null ? "" : dimensions);
            // The cases fall through on purpose. Four whitespace-separated tokens such as "10 20
            // 300 500" set top, left, height and width. Two tokens set only height and width. Any
            // other count leaves all four null.
            switch (tokens.countTokens()) {
                case 4:
                    top = tokens.nextToken();
                    left = tokens.nextToken();
                case 2:
                    height = tokens.nextToken();
                    width = tokens.nextToken();
                default:
            }

            // The cast requires the controller state to be an EpnyControllerState, or a
            // ClassCastException is thrown.
            String helpLocale = ((EpnyControllerState) state).getHelpLocale();
            StringBuffer jsString = new StringBuffer();
            // Missing values become defaults in the generated call: empty top and left, height 300
            // and width 400.
            jsString.append("launchHelpWindow('").append(helpIndex.toLowerCase());
            jsString.append("','").append(helpLocale);
            jsString.append("','").append(state.getApplicationName().toLowerCase());
            jsString.append("','").append(top == null ? "" : top);
            jsString.append("','").append(left == null ? "" : left);
            jsString.append("','").append(height == null ? "300" : height);
            jsString.append("','").append(width == null ? "400" : width).append("' )");

            context.put("onLaunchHelp", jsString);
        }

        // write out tooltips on help/toggle/close buttons dependent on locale
        Locale javaLocale = getJavaLocale();
        // The close access key defaults to "1". It is used twice: inside the close tooltip text
        // and as its own context value.
        String closeAccessKey = StringDisplay.getText(javaLocale, "TOOLTIP_CLOSEACCESSKEY", "1");
        context.put("hoverTextClose", getTooltipAndAccelerator(StringDisplay.getText(javaLocale, "TOOLTIP_CLOSE", "Close Tab"),
                closeAccessKey));
        context.put("closeAccessKey", closeAccessKey);

        setExpandCollapseTooltips(context);

        context.put("hoverTextHelp", StringDisplay.getText(javaLocale, "TOOLTIP_HELP", "Help"));

        merge("UseFormTagWorkerPostIncludes.vm", context);

    }

    /**
     * Handle the pre processing belonging to this tag. Merges the template which
     * outputs out the required JSP content for <useslot> placed above an existing starting
     * form include.
     */
    public void preInclude(boolean requiresSectionHeader, String sectionNumberStr, String parentSlotStyle, String slotStyle,
            String guid, Boolean parentShouldDisplay, Boolean shouldDisplay, Boolean showExpandCollapseSectionContentButton,
            String childFormName, Boolean isLast, Boolean isSelectedTab, Integer number, RuntimeForm childForm, ArrayList expandedItems)
            throws EpiTagException {
        TagsTemplateContext context = getBasicTagsContext();
        context.put("slotStyle", slotStyle);
        context.put("parentSlotStyle", parentSlotStyle);
        context.put("guid", guid);
        context.put("shouldDisplay", shouldDisplay);
        context.put("parentShouldDisplay", parentShouldDisplay);
        context.put("childFormName", childFormName);
        context.put("isLast", isLast);
        context.put("isSelectedTab", isSelectedTab);
        context.put("number", number);
        // number must not be null, since its string form is put here and later joined into the
        // section number.
        context.put("numberStr", number.toString());
        // childForm must not be null. Its metadata ID gives the form ID.
        context.put("formId", childForm.getFormMetadata().getID().toString());

        context.put("writer", getWriter());

        context.put("isDivThatWillBeCopied", _isDivThatWillBeCopied);

        // create a parameter that tells whether the required fields check
        // should be run for this form.
        if (childForm.getFormType().equals("NORMAL")) {
            boolean notDirtyReqFieldCheck = childForm.getBooleanProperty("always check reqd flds", false);

            // the check always runs when "always check reqd flds" is set,
            // otherwise only when the form is dirty
            if (notDirtyReqFieldCheck
                    || (!notDirtyReqFieldCheck && (childForm.isFormDirty()) // if form is dirty, run the check
            )) {
                context.put("notDirtyReqFieldCheck", Boolean.TRUE);
            } else {
                context.put("notDirtyReqFieldCheck", Boolean.FALSE);
            }

            // set the flag indicating whether or not this form is a search form.
            // This is needed for submit button processing in pre and post includes
            // code. A QBE focus that is not for a new bio marks a search form.
            DataBean focus = childForm.getFocus();
            if ((null != focus) && (focus instanceof QBEBioBean) && !(((QBEBioBean) focus).isForNewBio())) {
                context.put("isSearchForm", Boolean.TRUE);
            } else {
                context.put("isSearchForm", Boolean.FALSE);
            }

            context.put("doNotPromptWhenLeaving", new Boolean(childForm.getBooleanProperty("do not prompt when leaving", false)));
            context.put("doNotLazyInitialize", new Boolean(childForm.getBooleanProperty("do not lazily initialize", false)));
        }

        // The enter access key comes from a FormWidget stored as a form property, using the
        // widget's name. Without one, LIST forms default to "list" and other types get no key.
        FormWidget enterAccessKey = (FormWidget) childForm.getProperty("enter access key");
        if (enterAccessKey != null) {
            context.put("enterAccessKey", enterAccessKey.getName());
        } else {
            String type = childForm.getFormType();
            if ("LIST".equals(type)) {
                context.put("enterAccessKey", "list");
            }
        }

        // When the form does not set this property, the up/down access key defaults to enabled.
        boolean upDownAccessKey = childForm.getBooleanProperty("up down access key", true);
        if (upDownAccessKey) {
            context.put("upDownAccessKey", Boolean.TRUE);
        } else {
            context.put("upDownAccessKey", Boolean.FALSE);
        }

        String displayAction = null;

        Boolean isScreenNavigation = (state.isScreenNavigation() ? Boolean.TRUE : Boolean.FALSE);
        // Unboxing shouldDisplay throws if it is null. A displayed child gets "replace", any other
        // gets "retain".
        if (shouldDisplay) {
            displayAction = "replace";
        } else {
            displayAction = "retain";
        }

        context.put("displayAction", displayAction);
        context.put("isScreenNavigation", isScreenNavigation);

        // ID of the hidden field holding the expanded list items
        String expandedListId = (String) tagData.getValue("expandedListId");
        // The hidden field ID stored by generateHiddenField for a LINKED ITEMS slot during
        // preIncludes; null if none was generated.
        context.put("expandedListId", expandedListId);
        context.put("expandedItemsArray", expandedItems);

        if (guid != null) {
            StringTokenizer st = new StringTokenizer(guid, ":");
            String slotid = st.nextToken();
            String runtimepart = st.nextToken();
            if (runtimepart != null) {
                context.put("slotid", slotid);
                context.put("eRTId", runtimepart);
            }
        }

        RuntimeSlot parentSlot = childForm.getParentSlot();
        if (parentSlot != null) {
            // This ePSId appends the parent form number to the parent slot ID, for example "S1"
            // and 2 give "S12". preIncludes uses the bare slot ID instead.
            context.put("ePSId", new StringBuffer().append(parentSlot.getId()).append(childForm.getParentFormNumber()).toString());
        }

        // The template is merged before the request attributes below change, so it still sees the
        // values left by the parent or the previous child.
        merge("UseFormTagWorkerPreInclude.vm", context);

        HttpServletRequest request = state.getRequest();
        // keep track of the runtime slot ID
        request.setAttribute("_runtimeSlotId", guid);

        // do this only if this is a multi-slotted style -- either TAB GROUP or TOGGLE
        if (isMultiSlotted(slotStyle)) {
            if (requiresSectionHeader) {
                request.setAttribute("_requiresSectionHeader", Boolean.TRUE);
                request.setAttribute("_toolbarSectionHeaderShown", Boolean.FALSE);
                // Example: section "3" and child number 2 give "3~2", which postIncludes later
                // reads. When no header is required, any earlier value stays in place.
                request.setAttribute("_sectionNumber", new StringBuffer().append(sectionNumberStr).append("~")
                        .append(number.toString()).toString());
            }
            if (showExpandCollapseSectionContentButton == null)
                showExpandCollapseSectionContentButton = Boolean.FALSE;
            request.setAttribute("_showExpandCollapseSectionContentButton", showExpandCollapseSectionContentButton);
        }
        // keep track of the slot style of the child being processed
        request.setAttribute("_slotStyle", slotStyle);
    }

    /**
     * Handle the post processing belonging to this tag. Merges the template to output the
     * required JSP content for </useslot> placed after an existing closing form include.
     */
    public void postInclude(String parentSlotStyle, String parentGuid, String slotStyle, String guid, Boolean parentShouldDisplay,
            Boolean shouldDisplay, Boolean isLast) throws EpiTagException {
        TagsTemplateContext context = getBasicTagsContext();

        context.put("slotStyle", slotStyle);
        context.put("parentSlotStyle", parentSlotStyle);
        context.put("guid", guid);
        context.put("shouldDisplay", shouldDisplay);
        context.put("parentShouldDisplay", parentShouldDisplay);
        context.put("isLast", isLast);

        Boolean isScreenNavigation = (state.isScreenNavigation() ? Boolean.TRUE : Boolean.FALSE);
        context.put("isScreenNavigation", isScreenNavigation);
        context.put("writer", getWriter());

        context.put("isDivThatWillBeCopied", _isDivThatWillBeCopied);

        HttpServletRequest request = state.getRequest();
        // Undoes preInclude's _slotStyle, so later siblings and the parent's closing markup see
        // the parent's style again.
        request.setAttribute("_slotStyle", parentSlotStyle);

        // restore the parent's runtime slot ID
        if (parentGuid != null) {
            // With a null parentGuid, the child's runtime slot ID stays on the request.
            request.setAttribute("_runtimeSlotId", parentGuid);
        }

        // do this only if this is a multi-slotted style -- either TAB GROUP or TOGGLE
        if (isMultiSlotted(slotStyle)) {
            // Marks the header as shown once the multi-slotted child closes. preInclude resets it
            // to FALSE for the next child that needs a header.
            request.setAttribute("_toolbarSectionHeaderShown", Boolean.TRUE);
        }

        // Unlike preInclude, this merge runs after the request attributes are updated.
        merge("UseFormTagWorkerPostInclude.vm", context);
    }

    // For including the hidden field
    private static final String[] NAMES = { "Bucket", "BioAttributeName" };

    /**
     * Generate the hidden field relevant for the slot styling.
     */
    private void generateHiddenField(String parentSlotStyle, String slotStyle, String guid) throws EpiTagException {
        // Only TAB GROUP and LINKED ITEMS styles build this first tag; any other style goes
        // straight to the toolbar check. A null slotStyle throws here.
        BaseHandlerTag tag = null;
        if (slotStyle.equals("TAB GROUP")) {
            tag = new HiddenTag();
            tag.setBucketName("selectedTabBucket");
            ((HiddenTag) tag).setAttribute(guid);
            ((HiddenTag) tag).setNameId("tabSelection");
            ((HiddenTag) tag).setClientSidePropertyNames(NAMES);
            ((HiddenTag) tag).setClientSidePropertyValues(new String[] { "selectedTabBucket", guid });
        } else if (slotStyle.equals("LINKED ITEMS")) {
            tag = new MultiHiddenTag();
            tag.setBucketName("expandedListBucket");
            ((MultiHiddenTag) tag).setAttribute(guid);
            ((MultiHiddenTag) tag).setNameId("expandedLinkedItems");
            ((MultiHiddenTag) tag).setClientSidePropertyNames(NAMES);
            ((MultiHiddenTag) tag).setClientSidePropertyValues(new String[] { "expandedListBucket", guid });
        }

        if (tag != null) {
            // The tag is wired to this page and to the enclosing UseFormTag before it runs, so
            // tagData must be a UseFormTag.
            tag.setPageContext(pageContext);
            tag.setParent((UseFormTag) tagData);

            try {
                tag.doStartTag();
                tag.doEndTag();
            } catch (JspException je) {
                // Any JspException from running the tag is reported as an EXP_FILTER form
                // exception.
                throwFormException("EXP_FILTER", "Exception while including filter tag", je, null);

            }
            tag.release();
            if (slotStyle.equals("TAB GROUP")) {
                // The tag publishes its generated field ID as a page attribute named after its
                // nameId. Copying it to the tag data lets preIncludes and preInclude pass it to
                // the templates.
                tagData.setValue("selectedTabId", pageContext.getAttribute("tabSelection"));
            } else if (slotStyle.equals("LINKED ITEMS")) {
                tagData.setValue("expandedListId", pageContext.getAttribute("expandedLinkedItems"));
            }
        }

        // Define the hidden field, which gives the status of slot as collapsed/ un-collapsed
        if (!"NO PARENT".equals(parentSlotStyle) && "TOOLBAR".equals(slotStyle)) {
            tag = new HiddenTag();
            tag.setBucketName("slotCollapsedBucket");
            ((HiddenTag) tag).setAttribute(guid);
            ((HiddenTag) tag).setNameId("slotCollapsed");
            ((HiddenTag) tag).setClientSidePropertyNames(NAMES);
            ((HiddenTag) tag).setClientSidePropertyValues(new String[] { "slotCollapsedBucket", guid });

            tag.setPageContext(pageContext);
            tag.setParent((UseFormTag) tagData);

            try {
                tag.doStartTag();
                tag.doEndTag();
            } catch (JspException je) {
                throwFormException("EXP_FILTER", "Exception while including filter tag", je, null);
            }
            tag.release();
            HttpServletRequest request = state.getRequest();
            // The collapsed-state field ID is exposed to later processing in this request as
            // _hiddenFieldId.
            request.setAttribute("_hiddenFieldId", pageContext.getAttribute("slotCollapsed"));
        }
    }

    /**
     * Comparing from the literal side means a null style returns false instead of throwing.
     */
    private boolean isMultiSlotted(Object formSlotUsage) {
        return ("TAB GROUP".equals(formSlotUsage) || "TOGGLE".equals(formSlotUsage));
    }
}
