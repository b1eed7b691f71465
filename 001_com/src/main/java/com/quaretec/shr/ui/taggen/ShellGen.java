/*
 * Writes the HTML shell around page sections and subsections: section containers, content and
 * toggle divs, dividers and footers. The methods share state through request attributes, such as
 * _sectionNumber, _requiresSectionHeader and _closeSectionContent_ plus a form id. They also share
 * a stack of ShouldEvalBodyTag objects kept in the context map. genSubdivided starts a section by
 * ending the current body tag, resetting the section flags, processing the slot's UseFormTag and
 * pushing a new body tag. genSectionHeader then opens a content or toggle div that
 * genSectionFooter closes, and genSubdividedDivider draws a divider only after this form's content
 * div was opened.
 */
package com.quaretec.shr.ui.taggen;

import com.quaretec.shr.ui.util.EscapingWriter;
import com.quaretec.shr.ui.view.tags.BucketTag;
import com.quaretec.shr.ui.view.tags.MultiHiddenTag;
import com.quaretec.shr.ui.view.tags.ShouldEvalBodyTag;
import com.quaretec.shr.ui.view.tags.UseFormTag;

import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;

public class ShellGen extends TagGen {

    /**
     * The parts have different guards. The subdivided preferences field and the
     * SectionHeaderHelper div need shouldDisplay. The ShouldEvalBodyTag handling below runs for
     * every form type except TOOLBAR and BELOW TOOLBAR, even when the form is not displayed.
     */
    public static void genSectionHeader(PageContext pageContext, Map context)
            throws java.io.IOException {
        EscapingWriter out = getWriter(pageContext);
        ServletRequest request = pageContext.getRequest();
        if (shouldDisplay(context)) {

            // For subdivided sections, a hidden field bound to the user bucket's
            // epnyShellPreferences attribute is created under the id shellSizes.
            if (getBooleanFromContext(context, "isSubdivided")) {
                // user bucket
                BucketTag bucketTag = new BucketTag();
                bucketTag.setName("user");
                bucketTag.setType("uibean");
                bucketTag.setBeanType("UserBean");
                processTag(pageContext, bucketTag);
                
                // hidden tag
                MultiHiddenTag multihiddenTag = new MultiHiddenTag();
                multihiddenTag.setBucketName("user");
                multihiddenTag.setAttribute("epnyShellPreferences");   
                multihiddenTag.setNameId("shellSizes");
                multihiddenTag.setClientSidePropertyNames(new String[]{"Bucket", "BioAttributeName"});
                multihiddenTag.setClientSidePropertyValues(new String[]{"user", "epnyShellPreferences"});
                processTag(pageContext, multihiddenTag);
                
                // Copied to request scope so the SectionContent div written below can carry it as
                // epnyShellPreferenceField; it is read only on the subdivided branch that sets it.
                request.setAttribute("_epnyShellPreferencesField", pageContext.getAttribute("shellSizes"));                
            }

            // The == test matches only the Boolean.TRUE constant. The flag is cleared after
            // writing, so at most one helper div is written until the attribute is set to TRUE
            // again.
            if (request.getAttribute("_requiresSectionHeaderHelper") == Boolean.TRUE) {
                out.write("<div id=\"SectionHeaderHelper"
                        + request.getAttribute("_sectionNumber").toString() + "\"");
                if (request.getAttribute("_runtimeSlotId") != null) {
                    out.write(" epnyRuntimeSlotId=\"");
                    out.write("" + request.getAttribute("_runtimeSlotId") + "\"");
                }
                out.write("></div>");
                request.setAttribute("_requiresSectionHeaderHelper", Boolean.FALSE);
                
            }
        }


        String formType = getStringFromContext(context, "formType");
        // Toolbar forms return here, leaving the ShouldEvalBodyTag stack unchanged and getting no
        // content div.
        if (formType.equals("TOOLBAR") || formType.equals("BELOW TOOLBAR")) {
            return;
        }

        // Ends the body scope pushed earlier, either by genSubdivided or at the end of a previous
        // header, before deciding what to open.
        ShouldEvalBodyTag shouldEvalBody = popShouldEvalBodyTag(context);
        int retCode = shouldEvalBody.getRetCode();
        processEndTag(pageContext, shouldEvalBody, retCode);

        boolean showSectionContent = false;
        // Content is shown only while a header is still required, and only if the section needs no
        // toolbar header, or that header was already shown and the slot style is not a toolbar
        // style. Example: right after genSubdivided both toolbar flags are TRUE, so a slot style
        // of TOOLBAR gives false and the toggle div is written instead.
        if (request.getAttribute("_requiresSectionHeader") == Boolean.TRUE)
        {
            if (request.getAttribute("_requiresToolbarSectionHeader") != Boolean.TRUE //this section doesn't have a toolbar section header
                    || ((request.getAttribute("_toolbarSectionHeaderShown") == Boolean.TRUE
                    /*toolbar section header was shown*/
                    && !request.getAttribute("_slotStyle").equals(
                    "TOOLBAR")
                    && !request.getAttribute("_slotStyle").equals(
                    "BELOW TOOLBAR")))) //toolbar section header has occurred
            {
                showSectionContent = true;
            }
        }

        // The return code of this start tag decides whether any opening div is written; only
        // EVAL_BODY_BUFFERED lets it through.
        shouldEvalBody = new ShouldEvalBodyTag();
        shouldEvalBody.setFormId(context.get("formId").toString());
        retCode = processStartTag(pageContext, shouldEvalBody);
        shouldEvalBody.setRetCode(retCode);
        pushShouldEvalTag(context, shouldEvalBody);

        if (retCode == BodyTag.EVAL_BODY_BUFFERED) {
            if (showSectionContent) {
                out.write("<div id=\"SectionContent"
                        + request.getAttribute("_sectionNumber") + "\"");
                if (request.getAttribute("_runtimeSlotId") != null) {
                    out.write(" epnyRuntimeSlotId=\"");
                    out.write("" + request.getAttribute("_runtimeSlotId") + "\"");
                }

                if (getBooleanFromContext(context, "isSubdivided")) {
                    out.write(" heightRatio=\"" + context.get("heightRatio") + "\"");
                    out.write(" class=subdividedSectionContent");
                    out.write(" epnyShellPreferenceField=" + request.getAttribute("_epnyShellPreferencesField"));                    
                } else {
                    out.write(" class=\"popupContent ");
                    if (context.get("cssClass") != null) {
                        out.write((String) context.get("cssClass"));
                    }
                    out.write("\"");
                }
                // Only an explicit FALSE hides the content; TRUE or a missing attribute shows it.
                if (Boolean.FALSE.equals(request.getAttribute("_expandSectionContent"))) {
                    out.write(" style='display:none;'>");
                } else {
                    out.write(" style='width:100%;display:block'>");
                }
                // Marks this form's content div as opened; genSubdividedDivider checks this flag
                // before drawing a divider.
                request.setAttribute("_closeSectionContent_" + context.get("formId"), Boolean.TRUE);
            } else {

                // Like the section helper, the subsection helper is written at most once before
                // its flag is cleared.
                if (request.getAttribute("_requiresSubsectionHelper") == Boolean.TRUE) {
                    out.write("<div id=\"SubsectionHelper"
                            + request.getAttribute("_sectionNumber").toString() + "_"
                            + request.getAttribute("_subsectionNumber") + "\"");
                    if (request.getAttribute("_runtimeSlotId") != null) {
                        out.write(" epnyRuntimeSlotId='");
                        out.write(request.getAttribute("_runtimeSlotId") + "'");
                    }
                    out.write(">");
                    out.write("</div>");
                    request.setAttribute("_requiresSubsectionHelper", Boolean.FALSE);
                }

                // The toggle div is left open and is hidden when _collapsed is TRUE;
                // genSectionFooter writes the closing tag.
                out.write("<div id=\"toggle_" + request.getAttribute("_toggleId") + "\"");
                if (Boolean.TRUE.equals(request.getAttribute("_collapsed"))) {
                    out.write(" style='display:none'");
                } else {
                    out.write("");
                }
                out.write(" epnyHiddenFieldId=\"" + request.getAttribute("_hiddenFieldId") + "\">");
            }
        }
        // The short-lived scope around the open div ends here, and a fresh tag is pushed at the
        // end so that the next pop finds one.
        shouldEvalBody = popShouldEvalBodyTag(context);
        retCode = shouldEvalBody.getRetCode();
        processEndTag(pageContext, shouldEvalBody, retCode);
        if (showSectionContent) {
            request.setAttribute("_requiresSectionHeader", Boolean.FALSE); //no need to show section header anymore.
        }
        request.setAttribute("_collapsed", Boolean
                .FALSE); //reset _collapsed field after using it
        // Cleared so the next toggle div does not reuse this form's hidden field id.
        request.setAttribute("_hiddenFieldId", "");
        shouldEvalBody = new ShouldEvalBodyTag();
        shouldEvalBody.setFormId(context.get("formId").toString());
        retCode = processStartTag(pageContext, shouldEvalBody);
        shouldEvalBody.setRetCode(retCode);
        pushShouldEvalTag(context, shouldEvalBody);

    }

    public static void genSubSectionVerticalDivider(PageContext pageContext, Map context)
            throws java.io.IOException {
        if (!shouldDisplay(context))
            return;
        EscapingWriter out = getWriter(pageContext);
        // The id joins the section number and the subdivided index: section 2 with index 1 gives
        // SectionContent2_1.
        out.write("<div id='SectionContent"
                + pageContext.getRequest().getAttribute("_sectionNumber") + "_"
                + getIntFromContext(context, "subdividedIndex")
                + "' class=\"subsectionContentVerticalDivider\" ratio=\"3\">");
        out.write("</div>");
    }

    public static void genSectionFooter(PageContext pageContext, Map context)
            throws java.io.IOException {
        if (!shouldDisplay(context))
            return;
        EscapingWriter out = getWriter(pageContext);
        String formType = getStringFromContext(context, "formType");
        // Only non-toolbar forms get a closing div. Both branches write the same tag, so the
        // _closeSectionContent flag does not change the output.
        if (!formType.equals("TOOLBAR") && !formType.equals("BELOW TOOLBAR")) {
            if (pageContext.getRequest().getAttribute(
                    "_closeSectionContent_" +
                    getStringFromContext(context, "formId")) == Boolean.TRUE) {
                out.write("</div>");
            } else {
                out.write("</div>");
            }
        }
    }

    public static void genSubdividedDivider(PageContext pageContext, Map context)
            throws java.io.IOException {
        if (!shouldDisplay(context))
            return;
        EscapingWriter out = getWriter(pageContext);
        String formType = getStringFromContext(context, "formType");
        // Unlike the footer, BELOW TOOLBAR forms still get a divider; only TOOLBAR is skipped.
        if (!formType.equals("TOOLBAR")) //don't create divider for section header
        {
            // The divider needs a section number and this form's content div, opened by
            // genSectionHeader, to be present.
            if (pageContext.getRequest().getAttribute("_sectionNumber") != null
                    && pageContext.getRequest().getAttribute(
                    "_closeSectionContent_" + getStringFromContext(context, "formId")) == Boolean.TRUE) {
                out.write("<div class=contentDivider id='SectionDivider"
                        + pageContext.getRequest().getAttribute("_sectionNumber")
                        + "' style=\"position:absolute;display:block;width:100%;\">");
                out.write("<table cellpadding=0 cellspacing=0 border=0 width=100%>");
                out.write("<tr valign=middle>");
                out.write("<td><img tabindex=\"-1\" src=\"images/1x1clear.gif\" height=1 width=1></td>");
                out.write("</tr>");
                out.write("</table>");
                out.write("</div>");
            }
        }
    }

    /**
     * The stack hand-off and the flag reset run even when the form is not displayed; only the
     * opening Section div depends on shouldDisplay.
     */
    public static void genSubdivided(PageContext pageContext, Map context)
            throws java.io.IOException {
        EscapingWriter out = getWriter(pageContext);

        if (shouldDisplay(context)) {
            out.write("<div id=Section");
            if (context.get("sectionNumber") != null) {
                out.write(((Integer) context.get("sectionNumber")).toString());
            }
            out.write(" style=\"display:block;width:100%;\" heightRatio=\"" +
                    context.get("heightRatio") + "\">");
        }

        // do end tag stuff
        ShouldEvalBodyTag shouldEvalBody = popShouldEvalBodyTag(context);
        processEndTag(pageContext, shouldEvalBody, shouldEvalBody.getRetCode());

        // start new one

        ServletRequest request = pageContext.getRequest();
        // Stored as a String; the header, the dividers and the vertical divider build their
        // element ids from it.
        request.setAttribute("_sectionNumber", ((Integer) context.get("sectionNumber")).
                toString());

        // Each new section starts out needing a header and a toolbar header, expanded, with the
        // toolbar header not yet shown. genSectionHeader reads all of these flags except
        // _showExpandCollapseSectionContentButton.
        request.setAttribute("_requiresSectionHeader", Boolean.TRUE);
        request.setAttribute("_requiresToolbarSectionHeader", Boolean.TRUE);
        request.setAttribute("_expandSectionContent", Boolean.TRUE);
        request.setAttribute("_showExpandCollapseSectionContentButton", Boolean.TRUE);
        request.setAttribute("_toolbarSectionHeaderShown", Boolean.FALSE);

        // The slot's form is processed while _toolbarSectionHeaderShown is still FALSE; the flag
        // becomes TRUE only after the new body tag is pushed.
        UseFormTag useFormTag = new UseFormTag();
        useFormTag.setName(getStringFromContext(context, "slotId"));
        useFormTag.setStyle(getStringFromContext(context, "slotUsage"));
        processTag(pageContext, useFormTag);

        shouldEvalBody = new ShouldEvalBodyTag();
        shouldEvalBody.setFormId(context.get("formId").toString());
        int retCode = processStartTag(pageContext, shouldEvalBody);
        shouldEvalBody.setRetCode(retCode);
        pushShouldEvalTag(context, shouldEvalBody);

        request.setAttribute("_toolbarSectionHeaderShown", Boolean.TRUE);
        if (retCode == BodyTag.EVAL_BODY_BUFFERED) {
            out.write("</div>");
        }

    }

}
