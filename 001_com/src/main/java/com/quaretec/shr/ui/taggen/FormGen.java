/*
 * Static helpers that write the HTML scaffolding of a generated form: form start and end tags,
 * table, row and cell markup, toolbar separators, and helper tags for buckets, hidden fields and
 * errors. Every helper reads its settings from a shared context map, and most of them write
 * nothing when shouldDisplay reports false. Each helper writes only its own opening or closing
 * markup, so calls must nest: header before footer, table before rows, row start before cells, and
 * each cell start before its end. genFormHeader stores the form tag and pushes a ShouldEvalBody
 * tag onto the context, and genFormFooter retrieves both to close them.
 */
package com.quaretec.shr.ui.taggen;

import com.quaretec.shr.ui.util.EscapingWriter;
import com.quaretec.shr.ui.view.tags.BucketTag;
import com.quaretec.shr.ui.view.tags.ErrorTag;
import com.quaretec.shr.ui.view.tags.FormTag;
import com.quaretec.shr.ui.view.tags.HiddenTag;
import com.quaretec.shr.ui.view.tags.HistoryTag;
import com.quaretec.shr.ui.view.tags.ListControlTag;
import com.quaretec.shr.ui.view.tags.ShouldEvalBodyTag;

import java.io.IOException;
import java.util.Map;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public class FormGen 
extends TagGen
{

  /** 
     * Generates the start of the form element and,
     * if its body is to be evaluated, starts a
     * ShouldEvalBody tag for the form and pushes it
     * on the context so the footer can close it.
     *
     * Returns-
     *   SKIP_BODY if the form tag skips its body.
     *	 EVAL_BODY_BUFFERED otherwise.
     *
     * @param pageContext the PageContext
     *        required by processTag()
     *        used to resolve bucket references
     * @param context the pageContext real estate
     *              used to hold variable names
     */
   public static int genFormHeader(PageContext pageContext,
   			       Map context) 
   throws IOException 
   {
   FormTag formTag = new FormTag();
   
   // The comparison uses toString, so a missing formType is skipped and only a value whose string
   // form is exactly "LOGIN" switches the form to login type.
   if (context.get("formType") != null && context.get("formType")
   		.toString().equals("LOGIN"))
	 {
	 formTag.setType("login");
	 }
	 
	 if (getBooleanFromContext(context, "isListFilterForm"))
	 {
	 formTag.setIsListFilterForm("true");
	 }
   // The form tag is stored in the context because genFormFooter must end this same instance.
   setFormTag(context, formTag);
   int retCode = processStartTag(pageContext, formTag);
   // The start return code is kept on the tag so that genFormFooter can pass the same code to
   // processEndTag.
   formTag.setRetCode(retCode);
   // When the form skips its body, this call pushes no ShouldEvalBody tag, and the caller receives
   // SKIP_BODY.
   if (retCode == Tag.SKIP_BODY)
      {
      return retCode;
      }
      
   ShouldEvalBodyTag shouldEvalBodyTag = new ShouldEvalBodyTag();
   // formId must be present in the context; a missing value makes toString throw a
   // NullPointerException.
   shouldEvalBodyTag.setFormId(context.get("formId").toString());
   retCode = processStartTag(pageContext, shouldEvalBodyTag);
   shouldEvalBodyTag.setRetCode(retCode);
   pushShouldEvalTag(context, shouldEvalBodyTag);
   // EVAL_BODY_BUFFERED is returned whatever code the ShouldEvalBody start produced; that code is
   // kept on the tag for the footer.
   return BodyTag.EVAL_BODY_BUFFERED;
   }


  public static void genFormFooter(PageContext pageContext, 
					    Map context) 
  throws IOException 
  {
  ShouldEvalBodyTag shouldEvalBodyTag = 
    popShouldEvalBodyTag(context);
  // A null result means no tag was available to pop, so only the form tag is ended.
  if (shouldEvalBodyTag != null)
    {    
    processEndTag(pageContext, 
		  shouldEvalBodyTag, 
		  shouldEvalBodyTag.getRetCode());
    }
    
  // The form tag is ended in every case, including when the header returned SKIP_BODY, using its
  // stored return code.
  FormTag formTag = getFormTag(context);
  processEndTag(pageContext, 
		formTag, 
		formTag.getRetCode());
  }
  
    
  /**
     * Generates an empty cell.
     * @param pageContext is PageContext which provides JSP plumbing
     * @param context is the Map that provides the pageContext real estate
     */
  public static void genEmpty(PageContext pageContext,
			      Map context)
    throws IOException 
  {
    if (!shouldDisplay(context))
      {
      return;
      }
    
    // Col tag start MUST BE FIRST THING WRITTEN OUT!!
   
    context.put("colWidth", new Integer(-1));
    // A colWidth of -1 makes genFormColStart omit the style attribute, so the empty cell gets no
    // width or padding.
    genFormColStart(pageContext, context);
    EscapingWriter out = getWriter(pageContext);
    out.write("&nbsp;");
    genFormColEnd(pageContext, context);
   }

   /**
     * Output a blank column  cell for the result table.
     * Blanks it, computes the width of the column based on the total number columns in the table.
     */
    public static void genBlankTableCol(PageContext pageContext, Map context)
      throws IOException 
    {
      if (!shouldDisplay(context))
        {
        return;
        }

	  int blankColWidth = 100;
	  // The cell gets an even share of the width; for example, 4 columns gives 100 / 4 = 25, which
	  // is written as "width:25%".
	  blankColWidth /= getIntFromContext(context, "columns");
      context.put("blankColWidth", new Integer(blankColWidth));
      
      String style = new StringBuffer().append("width:")
          .append(blankColWidth).append("%").toString();
      
      getWriter(pageContext).write(new StringBuffer("<td style=\"").append(style)
          .append("\"><img src=\"images/1x1clear.gif\"></td>").toString());
    }

  /** 
     * Generates the <Table > element.
     * @param pageContext is PageContext which provides JSP plumbing
     * @param context is the Map that provides the pageContext real estate
     */
  public static void genTableHeader(PageContext pageContext,
				    Map context) 
    throws IOException 
  {
    if (!shouldDisplay(context))
      {
      return;
      }
    EscapingWriter out = getWriter(pageContext);

    out.write("<table cellpadding=0 cellspacing=0 border=0");
    // Toolbar tables are left without a width so they fit their content, while other tables span
    // the full width.
    if (!getBooleanFromContext(context, "isToolbar")) {
		out.write(" width=\"100%\"");
    }
    out.write(">");
  }
  
  public static void genTableFooter(PageContext pageContext, 
				    Map context)
    throws IOException
  {
    if (!shouldDisplay(context))
      {
      return;
      }
      
    EscapingWriter out = getWriter(pageContext);
    out.write("</table>");
  }


  public static void genFormColStart(PageContext pageContext, 
				    Map context) 
    throws IOException 
  {
    if (!shouldDisplay(context))
      {
      return;
      }
      
    EscapingWriter out = getWriter(pageContext);
    
   boolean isToolbar = getBooleanFromContext(context, "isToolbar");
   String style = "";
   String valign = "";
   
  // Toolbar cells are vertically centred with 1px padding, and they may get a leading separator.
  // The first cell is fixed at 150px when more than one widget shares the toolbar.
  if (isToolbar)
     {
     String separatorPos = (String)context.get("separatorPos");
     boolean addToolbarSeparator = 
         "left".equals(separatorPos) || "both".equals(separatorPos);
     if (addToolbarSeparator)
      {
      genToolbarSeparator(out);
      }
     valign = "middle";
     
     style = "padding:1px 1px 1px 1px;";    
     if (getIntFromContext(context, "widgetCount") > 1 &&
         getIntFromContext(context, "colNum") == 0)
       {
       style = new StringBuffer(style).append("width:150px;").toString();
       }
   } else {
     valign = "top";
     // The padding order is top, right, bottom, left; for example, colWidth 33 with tpad 2, rpad
     // 4, bpad 2 and lpad 4 gives "width:33%;padding:2px 4px 2px 4px;".
     style = new StringBuffer().append("width:").append(getIntFromContext(context, "colWidth"))
         .append("%;").append("padding:").append(getIntFromContext(context, "tpad"))
         .append("px ").append(getIntFromContext(context, "rpad"))
         .append("px ").append(getIntFromContext(context, "bpad"))
         .append("px ").append(getIntFromContext(context, "lpad"))
         .append("px;").toString();
   }
   // The computed style and valign are left in the context for any later code that reads them.
   context.put("style", style);
   context.put("valign", valign);

   out.write(new StringBuffer("<td valign=\"").append(valign).append("\"").toString());


  String align = getStringFromContext(context, "align");

  if (!align.equals(""))
    {
    out.write(new StringBuffer()
    .append(" align=\"").append(align).append("\"").toString());
    }

  String rowspan = getStringFromContext(context, "rowSpan");
    // A rowspan of "1" is omitted because it is the HTML default; colspan below follows the same
    // rule.
    if (!rowspan.equals("") && !rowspan.equals("1"))
    {
    out.write(new StringBuffer()
    .append(" rowspan=").append(rowspan).toString());
    }

  String colspan = getStringFromContext(context, "colSpan");
    if (!colspan.equals("") && !colspan.equals("1"))
    {
    out.write(new StringBuffer()
    .append(" colspan=").append(colspan).toString());
    }
// a width of -1 means not in any table ... no width wanted
  int colWidth = getIntFromContext(context, "colWidth");
  // The -1 check suppresses the whole style attribute, including the toolbar padding computed
  // above.
  if (colWidth != -1) {
    out.write(new StringBuffer()
    .append(" style=\"").append(style).append("\"").toString());
  }
  out.write(">");
    // The div opened here is closed in genFormColEnd under the same three flags, so these flags
    // must not change between the start and end calls for a cell.
    if (getBooleanFromContext(context, "hasBelowToolbar") &&
      getBooleanFromContext(context, "isSubdivided") &&
      getBooleanFromContext(context, "processingToolbarShell")) {
    out.write(new StringBuffer()
    .append("<div id='SectionBelowToolbar")
    .append(pageContext.getRequest().getAttribute("_sectionNumber"))
    .append("' style='position:absolute'>").toString());
  }
   if (isToolbar)
    {
    out.write("<nobr>");
    }    
  }

  public static void genFormColEnd(PageContext pageContext, 
				    Map context) 
    throws IOException 
  {
    if (!shouldDisplay(context))
      {
      return;
      }
      
    EscapingWriter out = getWriter(pageContext);
   boolean isToolbar = getBooleanFromContext(context, "isToolbar");
   // Closing tags are written in reverse order of the start: nobr, then the div, then the cell.
   if (isToolbar)
    {
    out.write("</nobr>");
    }
  if (getBooleanFromContext(context, "hasBelowToolbar") &&
      getBooleanFromContext(context, "isSubdivided") &&
      getBooleanFromContext(context, "processingToolbarShell")) 
  {
    out.write("</div>");
  }
    out.write("</td>");
   int colNum = getIntFromContext(context, "colNum");
   int widgetCount = getIntFromContext(context, "widgetCount");
   if (isToolbar)
    {
    String separatorPos = (String)context.get("separatorPos");
    boolean addToolbarSeparator = false;
    // When there is more than one widget, the first toolbar cell gets a trailing separator,
    // matching its 150px width. A separatorPos of "right" or "both" also adds one, so "both" gives
    // separators on each side of the cell.
    if (widgetCount > 1 && colNum == 0)
      {
      addToolbarSeparator = true;
      }
    addToolbarSeparator = addToolbarSeparator || "right".equals(separatorPos) || 
      "both".equals(separatorPos);
    if (addToolbarSeparator)
      {
      genToolbarSeparator(out);
      }
    }
  }

  /* Specific method so that we have one place where we define DOM
     structures that look like in-line separators
  */
  public static void genToolbarSeparator(EscapingWriter out)
      throws IOException {
    out.write("<td width=4 style=\"padding: 0px 4px\"><img src=\"images/toolbar_separator.gif\"></td>");
  }
  
  /**
   * Generate form row start
   */
  public static void genFormRowStart(PageContext pageContext, 
				    Map context) 
    throws IOException 
  {
    if (!shouldDisplay(context))
      {
      return;
      }
      
    EscapingWriter out = getWriter(pageContext);
    out.write("<tr>");
    }

  /**
   * Generate form row end
   */
  public static void genFormRowEnd(PageContext pageContext, 
				    Map context) 
    throws IOException 
  {
    if (!shouldDisplay(context))
      {
      return;
      }
      
    EscapingWriter out = getWriter(pageContext);
    //Add LCC & History Icons
    if (getBooleanFromContext(context, "isToolbar"))
	{
      // Toolbar rows close with a list control tag and a history drop-down tag, both written
      // inside the row before its closing tr.
      ListControlTag listControlTag = new ListControlTag();
      //List window size
      listControlTag.setShowWindowSize("true");
      processTag(pageContext, listControlTag);
      //History drop-down
      HistoryTag historyTag = new HistoryTag();
      historyTag.setClientSidePropertyNames(new String[] {"WidgetName", "FormWidgetName"});
      historyTag.setClientSidePropertyValues(new String[] {"history dropdown menu", "epny_history"});
      processTag(pageContext, historyTag);
	}
    out.write("</tr>");
    }

  public static void genFormError(PageContext pageContext, 
				    Map context) 
    throws IOException 
  {
    if (!shouldDisplay(context))
      {
      return;
      }
      
    ErrorTag errorTag = new ErrorTag();
    errorTag.setType("form");
    processTag(pageContext, errorTag);
  }

  public static void genBucketTag(PageContext pageContext, String name, String type,
				  String beanType, int defVal, 
				  String lockBucketName)
    {
    BucketTag tag = new BucketTag();
    tag.setName(name);
    tag.setType(type);
    if (beanType != null)
      {
      tag.setBeanType(beanType);
      }
    // Any negative defVal leaves the default value unset; callers pass -1 for no default.
    if (defVal >= 0)
      {
      tag.setDefaultValue(defVal);
      }
    if (lockBucketName != null)
      {
      tag.setLockBucketName(lockBucketName);
      }
    processTag(pageContext, tag);
    }
  
  public static void genHiddenTag(PageContext pageContext, String bucketName, String nameId, 
				  String[] clientSidePropertyNames,
				  String[] clientSidePropertyValues)
    {
    HiddenTag tag = new HiddenTag();
    tag.setBucketName(bucketName);
    tag.setNameId(nameId);
    tag.setClientSidePropertyNames(clientSidePropertyNames);
    tag.setClientSidePropertyValues(clientSidePropertyValues);
    processTag(pageContext, tag);
    }
}
