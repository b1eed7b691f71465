package com.quaretec.shr.ui.taggen;

import com.quaretec.shr.ui.util.EscapingWriter;
import com.quaretec.shr.ui.view.tags.ShouldEvalBodyTag;
import com.quaretec.shr.ui.view.tags.UseFormTag;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;

public class SlotGen extends TagGen {

  public static void genSlot(PageContext pageContext, Map context) throws IOException {
    // slotUsage must be present; each equals call on it would throw on null.
    String slotUsage = (String)context.get("slotUsage");
    boolean isSubdivided = getBooleanFromContext(context, "isSubdivided");

    // isSubdividedBody is true iff we're drawing a subdivided bucket but
    // we're not the toolbar and not the below-toolbar.
    boolean isSubdividedBody = (isSubdivided && 
                                !slotUsage.equals("TOOLBAR") &&
                                !slotUsage.equals("BELOW TOOLBAR"));

    // shouldDisplay peeks at the tag still on the stack from the previous slot, so it has to run
    // before the pop below.
    if (shouldDisplay(context) && !isSubdividedBody) {
      // generate the code for this slot's cell.
      int colSpan = getIntFromContext(context, "colSpan");
      int columns = getIntFromContext(context, "columns");
      // colWidth is a whole percentage: colSpan 1 of 3 columns gives 33. A missing key reads as
      // -1.
      int colWidth = (100 * colSpan) / columns;

      context.put("colWidth", new Integer(colWidth));

      FormGen.genFormColStart(pageContext, context);
    }

    ServletRequest request = pageContext.getRequest();
    EscapingWriter out = getWriter(pageContext);

    if (slotUsage.equals("TOOLBAR")) {
      // close off the fake body in that doesn't exist between the toolbar
      // and the elements department.  then start the elements department

      ShouldEvalBodyTag shouldEvalBodyTag = popShouldEvalBodyTag(context);
      int retCode = shouldEvalBodyTag.getRetCode();
      processEndTag(pageContext, shouldEvalBodyTag, retCode);

      // if the section header was displayed for the toolbar, tell back end so
      // that the next other field we encounter shouldn't show the section
      // header.
      if (request.getAttribute("_requiresSectionHeader") == Boolean.TRUE) {
        request.setAttribute("_toolbarSectionHeaderShown", Boolean.TRUE);
      }

      if (isSubdivided) {
        request.setAttribute("_showExpandCollapseSectionContentButton", Boolean.TRUE);
      }

      shouldEvalBodyTag = new ShouldEvalBodyTag();
      shouldEvalBodyTag.setFormId(context.get("formId").toString());

      retCode = processStartTag(pageContext, shouldEvalBodyTag);
      shouldEvalBodyTag.setRetCode(retCode);
      pushShouldEvalTag(context, shouldEvalBodyTag);

      if (retCode == BodyTag.EVAL_BODY_BUFFERED) {
        // if section requires a section header, draw one now.
        if (request.getAttribute("_requiresSectionHeader") == Boolean.TRUE) {
          request.setAttribute("_toolbarSectionHeaderShown", Boolean.TRUE);
          request.setAttribute("_requiresSectionHeaderHelper", Boolean.TRUE);

          // Compared as a string, so an Integer 0 attribute takes the else branch. Section 0 gets
          // an extra wrapper div, which is closed together with the content div.
          if ("0".equals(request.getAttribute("_sectionNumber"))) {
            // draw the <div> that contains the elements tabs.
            out.write("<div id=SectionHeaders class=popupTabSectionTop style=\"position:absolute;display:block;width:100%;overflow:hidden\">");

            out.write("<DIV id=emptyInteractionTabs style=\"OVERFLOW: hidden; HEIGHT: 8px\">&nbsp;</DIV>");

            out.write("<div id=interactionTabs style=\"OVERFLOW: hidden; HEIGHT: 17px\"></div>"); 

            out.write("<div id=SectionHeader0 style=\"width:100%;\"");
            if (null != request.getAttribute("_runtimeSlotId")) {
              out.write(" epnyRuntimeSlotId='" + request.getAttribute("_runtimeSlotId") + "'");
            }
            out.write(">");
          }
          else {
            // open the section header div.
            out.write("<div id='SectionHeader" + request.getAttribute("_sectionNumber") + "'");
            if (null != request.getAttribute("_runtimeSlotId")) {
              out.write(" epnyRuntimeSlotId='" + request.getAttribute("_runtimeSlotId") + "'");
            }
            out.write(" style=\"position:absolute;display:block;width:100%;overflow:hidden\">");
          }

          // Keyed by formId, so only the form that opened a header div closes it below.
          request.setAttribute("_closeSectionHeader_" + context.get("formId"), 
                               Boolean.TRUE);
        }
      }
    }

    if (shouldDisplay(context) && isSubdividedBody) {
      // if we're a subdivided body, then we need to first draw out our
      // content div whose id is SectionContent<n>_<m>.
      // only do this if we should display (so that we can coexist with
      // conditional slots).

      // and while we're in here, make up a class for said content div.
      context.put("subsectionClass", "subsectionContent");

      int subdividedIndex = getIntFromContext(context, "subdividedIndex");
      // The last of n subsections, at index n-1, gets the right-hand class.
      if (subdividedIndex == 
          getIntFromContext(context, "numSubdividedSections") - 1) {
        context.put("subsectionClass", "subsectionContentRight");
      }

      request.setAttribute("_requiresSubsectionHelper", Boolean.TRUE);
      request.setAttribute("_subsectionNumber", new Integer(subdividedIndex));

      // Its id is SectionContent<section>_<index>, and the matching </div> is written after the
      // body when the new tag buffers.
      out.write("<div id='SectionContent" + 
                request.getAttribute("_sectionNumber") + "_" +
                subdividedIndex + "' slotId=\"" + context.get("slotId") + 
                "\" ratio=\" " + context.get("widthRatio") + "\" class=\"" + 
                context.get("subsectionClass") + "\" style=\"height:100%\">");
    }

    // even if this slot is not displayed, run over the content anyway to
    // ensure that the body gets processed in the same context and with all
    // intended side-effects.

    ShouldEvalBodyTag shouldEvalBodyTag = popShouldEvalBodyTag(context);
    processEndTag(pageContext, shouldEvalBodyTag, shouldEvalBodyTag.getRetCode());

    UseFormTag useFormTag = new UseFormTag();
    useFormTag.setName(getStringFromContext(context, "slotId"));
    useFormTag.setStyle(getStringFromContext(context, "slotUsage"));

    if ( context.get ("formDefNames") != null )
    {
       String[] formDefNames = (String[])context.get ("formDefNames");
       useFormTag.setformDefNames (formDefNames);
    }

    processTag(pageContext, useFormTag);

    // The replacement tag stays on the stack for the next slot or the caller to pop, so each call
    // leaves the stack depth unchanged. At least one tag must be present on entry.
    shouldEvalBodyTag = new ShouldEvalBodyTag();
    shouldEvalBodyTag.setFormId(context.get("formId").toString());

    int retCode = processStartTag(pageContext, shouldEvalBodyTag);
    shouldEvalBodyTag.setRetCode(retCode);
    pushShouldEvalTag(context, shouldEvalBodyTag);

    if (retCode == BodyTag.EVAL_BODY_BUFFERED) {

      if (slotUsage.equals("TOOLBAR")) {
        // reset this to false so that the next thing draws the section header.
        request.setAttribute("_requiresSectionHeaderHelper", Boolean.FALSE); 
      }

      if (isSubdividedBody) {
        // emit a </div> to close off the div for "our content"
        out.write("</div>");
      }

      // if there's a below toolbar slot for this form, and we are the 
      // last slot in this section in this column, then close off the
      // section right about now.
      boolean hasBelowToolbar = getBooleanFromContext(context, "hasBelowToolbar");
      // Unsubdivided forms close the section in every slot. Subdivided forms close it only in the
      // below-toolbar slot, or in the toolbar when a below-toolbar slot exists.
      if (!isSubdivided ||
          (isSubdivided && hasBelowToolbar && 
           slotUsage.equals("BELOW TOOLBAR")) ||
          (hasBelowToolbar && slotUsage.equals("TOOLBAR"))) {

        if (request.getAttribute("_closeSectionHeader_" + context.get("formId")) == Boolean.TRUE) {
          // close off the content div.
          out.write("</div>");

          // if we were elements, then also close off the department div.
          if ("0".equals(request.getAttribute("_sectionNumber"))) {
            out.write("</div>");
          }

          // Reset so the same section header is not closed a second time by a later slot.
          request.setAttribute("_closeSectionHeader_" + context.get("formId"),
                               Boolean.FALSE);
        }
      }

      if (!isSubdividedBody) {
        // close out the form cols.
        FormGen.genFormColEnd(pageContext, context);
      }
    }
  }
}
