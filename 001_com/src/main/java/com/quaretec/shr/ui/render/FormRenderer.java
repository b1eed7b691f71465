/*
 * Writes a form's markup into the JSP page by calling the FormGen, ShellGen and ListFormGen
 * generators, SlotRenderer and WidgetRenderer in a strict nesting order. All settings pass through
 * the shared context map, which each generator reads and later steps overwrite. The body is
 * written only when genFormHeader returns 2, while the footer is always written. LIST and CALENDAR
 * forms are delegated, and other forms become a padded grid or, when subdivided, shell sections.
 * Every table, row, column and section opened must be closed in reverse order.
 */
package com.quaretec.shr.ui.render;

import com.quaretec.shr.metadata.objects.CssClass;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.FormSlotUsage;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.Propertied;
import com.quaretec.shr.ui.metadata.FormDisplay;
import com.quaretec.shr.ui.metadata.FormRow;
import com.quaretec.shr.ui.metadata.FormSection;
import com.quaretec.shr.ui.taggen.FormGen;
import com.quaretec.shr.ui.taggen.ListFormGen;
import com.quaretec.shr.ui.taggen.ShellGen;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import javax.servlet.jsp.PageContext;

public class FormRenderer extends BaseFormRenderer
{
    protected static ILoggerCategory _logger =
        LoggerFactory.getInstance(FormRenderer.class);
    /**
     * This is the fallback for a single-slot subdivided row whose slot has no heightRatio
     * property.
     */
    protected static final String DEFAULT_SECTION_HEIGHT_RATIO = "0.5";
    protected static final String DEFAULT_SUBSECTION_WIDTH_RATIO = "0.5";

    public static void render(PageContext pageContext, Form form, Map context)
                              throws EpiException, IOException
    {
        // set form properties in context
        GUID formId = form.getID();
        String formTypeName = form.getFormType().getName();
        String formLayout = (String)form.getProperty("form layout");
        FormDisplay formDisplay = form.getFormDisplay();
        // Either slot may be null. Whether each one is present decides which wrapper tables are
        // opened here and closed near the end.
        FormSlot toolbar, belowToolbar;

        try
        {
            toolbar = formDisplay.getToolbarFormSlot();
            belowToolbar = formDisplay.getBelowToolbarFormSlot();

            // All four paddings start at NO_PADDING, and the grid loop replaces them for each row
            // and each cell.
            context.put("tpad", new Integer(NO_PADDING)); // Top Padding
            context.put("bpad", new Integer(NO_PADDING)); // Bottom Padding
            context.put("lpad", new Integer(NO_PADDING)); // Left Padding
            context.put("rpad", new Integer(NO_PADDING)); // Right Padding

            context.put("stringEncoder", StringAlgorithms.getInstance());
            context.put("formId", formId.toString());
            context.put("formType", formTypeName);
            context.put("labelWidgetTagName", "bucketValue");

            // Only the exact value "subdivided" selects the shell layout. The isSubdivided key is
            // always written, while hasToolbar and hasBelowToolbar are written only for subdivided
            // forms.
            boolean isSubdivided = ("subdivided".equals(formLayout));
            context.put("isSubdivided", Boolean.FALSE);
            if (isSubdivided)
            {
                context.put("isSubdivided", Boolean.TRUE);
                context.put("hasToolbar", new Boolean(toolbar != null));
                context.put("hasBelowToolbar", new Boolean(belowToolbar != null));
            }

            // Only a CssClass value is used. A null or any other value leaves an existing cssClass
            // entry in the map unchanged.
            Object cssClass = form.getProperty("form class");
            if (cssClass instanceof CssClass)
                context.put("cssClass", ((CssClass)cssClass).getName());

            int retCode = FormGen.genFormHeader(pageContext, context);

            // Any other return code skips the whole body, so only the header and footer are
            // written.
            if (retCode == 2)
            {
                // A LIST form without a toolbar slot still gets a toolbar from
                // SlotRenderer.renderListToolBarSlot, inside the same wrapper.
                boolean generateListToolbar = false;
                if (toolbar == null && "LIST".equals(formTypeName))
                    generateListToolbar = true;

                if (toolbar != null || generateListToolbar)
                {
                    // Opens the outer wrapper, a one-column table. Its first row holds the
                    // toolbar, and its second row's column is left open to hold the rest of the
                    // form. The wrapper is closed in the closing block, or for subdivided forms
                    // when the shell counter equals 1.
                    context.put("cellspacing", "0");
                    FormGen.genTableHeader(pageContext, context);
                    FormGen.genFormRowStart(pageContext, context);
                    context.put("rowSpan", new Integer(1));
                    context.put("colSpan", new Integer(1));
                    context.put("columns", new Integer(1));

                    if (toolbar != null)
                        SlotRenderer.renderSlot(pageContext, toolbar, context);
                    else
                        SlotRenderer.renderListToolBarSlot(pageContext,
                        context);
                    FormGen.genFormRowEnd(pageContext, context);

                    FormGen.genFormRowStart(pageContext, context);
                    context.put("rowSpan", new Integer(1));
                    context.put("colSpan", new Integer(1));
                    context.put("columns", new Integer(1));
                    // processingToolbarShell is TRUE only around this column start and is reset
                    // straight after it.
                    context.put("processingToolbarShell", Boolean.TRUE);

                    FormGen.genFormColStart(pageContext, context);
                    context.put("processingToolbarShell", Boolean.FALSE);
                }

                // For plain layouts the section header, error area and below-toolbar wrapper are
                // opened here. Subdivided forms open them while handling their first row.
                if (!isSubdivided)
                {
                    ShellGen.genSectionHeader(pageContext, context);
                    FormGen.genFormError(pageContext, context);
                    mergeBelowToolbar(pageContext, context, belowToolbar);
                }

                // to enter the TOOLBAR form type specific stuff
                if ("TOOLBAR".equals(formTypeName))
                {
                    context.put("cellspacing", "0");
                    context.put("isToolbar", Boolean.TRUE);

                    int noofWidgets = form.getNumFormWidgets();
                    context.put("widgetCount", new Integer(noofWidgets));
                }
                else if ("LINKED ITEMS".equals(formTypeName) ||
                         "LIST".equals(formTypeName) ||
                         "CALENDAR".equals(formTypeName) ||
                         "BELOW TOOLBAR".equals(formTypeName))
                {
                    context.put("cellspacing", "0");
                    context.put("isToolbar", Boolean.FALSE);
                }
                else
                {
                    context.put("cellspacing", "7");
                    context.put("isToolbar", Boolean.FALSE);
                }

                // The grid table opened here is closed by the genTableFooter call in the closing
                // block.
                if (!isSubdivided)
                    FormGen.genTableHeader(pageContext, context);

                int numCols = formDisplay.getNumberOfColumns();

                //may have to add a blank row to force proper space
                //between captions
                boolean addBlankRow = false;

                context.put("isLogin",
                    "LOGIN".equals(formTypeName) ? Boolean.TRUE : Boolean.FALSE);
                // LIST and CALENDAR forms hand off to their own renderers, and this method renders
                // no rows for them.
                if ("LIST".equals(formTypeName))
                {
                    // render a list form
                    ListFormRenderer.render(pageContext, form, context);
                }
                else if ("CALENDAR".equals(formTypeName))
                {
                    // render a calendar form
                    CalendarRenderer.render(pageContext, form, context);
                }
                else
                {
                    // rendering content rows
                    FormRow rows[] = formDisplay.getFormRows();
                    // columns now holds the grid width, replacing the value 1 set for the toolbar
                    // wrapper.
                    context.put("columns", new Integer(numCols));
                    context.put("bucketName", "_focus");


                    if (isSubdivided)
                    {
                        // Counts shell sections, starting at -1 and rising at each row that begins
                        // with a non-toolbar slot. Rows seen while the count is below 1 share the
                        // top shell. For rows whose first slots have the usages none, TOOLBAR,
                        // none, none, the counter reads 0, 0, 1, 2.
                        int iShellSection = -1;
                        for (int i = 0; i < rows.length; i++)
                        {
                            ArrayList rowSections = rows[i].getSections();

                            // a row whose first slot is not a toolbar starts the next shell section
                            if (isNextShellSection(rowSections))
                                iShellSection ++;
                            ArrayList subsectionsList = new ArrayList();
                            // Only slot sections among the first numCols entries are collected,
                            // and widget and null sections are skipped. A row with no slots raises
                            // EXP_SUBSECTIONS_MISSING, reporting the form name, the row count and
                            // the zero-based row index.
                            for (int j = 0; j < numCols; j++)
                            {
                                FormSection section = (FormSection)rowSections.get(j);
                                if (section != null)
                                {
                                    FormSlot slot = section.getSlotMetadata();
                                    if (slot != null)
                                        subsectionsList.add(slot);
                                }
                            }
                            FormSlot subsections[] = (FormSlot[])subsectionsList.toArray(new FormSlot[0]);
                            if (subsections.length == 0)
                                throw new EpiException("EXP_SUBSECTIONS_MISSING",
                                                       "A form called {0} that has been marked as subdivided does not have " +
                                                       "enough subsections defined. Each row of a subdivided form needs to have " +
                                                       "at least one slot defined. In this case, it appears that there are {1} " +
                                                       "rows defined and row {2} does not have any form slots defined for it.",
                                                        new Object[] {form.getName(), String.valueOf(rows.length), String.valueOf(i)});

                            // The ratio is read for every row, as a string with "0.5" as fallback,
                            // but it is put into context only for the first row.
                            String heightRatio = getProperty(subsections[0], "heightRatio", "0.5").toString();

                            // First row only: sets the shell height ratio and renders the
                            // below-toolbar slot in its own one-column table. It then closes that
                            // table with the column and row open around it and starts a new row
                            // and column. Last, it opens the section header and error area.
                            if (i == 0)
                            {
                                context.put("heightRatio", heightRatio);

                                if (belowToolbar != null)
                                {
                                    context.put("cellspacing", "0");
                                    FormGen.genTableHeader(pageContext, context);
                                    FormGen.genFormRowStart(pageContext, context);
                                    context.put("rowSpan", new Integer(1));
                                    context.put("colSpan", new Integer(1));
                                    context.put("columns", new Integer(1));
                                    SlotRenderer.renderSlot(pageContext, belowToolbar, context);
                                    FormGen.genFormRowEnd(pageContext, context);
                                }

                                if (belowToolbar != null)
                                {
                                    FormGen.genTableFooter(pageContext, context);
                                    FormGen.genFormColEnd(pageContext, context);
                                    FormGen.genFormRowEnd(pageContext, context);
                                    FormGen.genFormRowStart(pageContext, context);
                                    FormGen.genFormColStart(pageContext, context);
                                }

                                ShellGen.genSectionHeader(pageContext, context);
                                FormGen.genFormError(pageContext, context);
                            }

                            // Top-shell rows place every slot side by side with a vertical divider
                            // between neighbours, and the index counts dividers too. For example,
                            // three slots get indices 0, 2 and 4, the dividers get 1 and 3, and
                            // numSubdividedSections is 3.
                            if (iShellSection < 1)
                            {
                                // render the first section.
                                int iShellSubsection = 0;

                                context.put("numSubdividedSections", new Integer(subsections.length));
                                for (int j = 0; j < subsections.length; j ++)
                                {
                                    context.put("subdividedIndex", new Integer(iShellSubsection));
                                    // widthRatio falls back to "0.5" when the slot lacks the
                                    // property.
                                    context.put("widthRatio", getProperty(subsections[j], "widthRatio", "0.5").toString());

                                    SlotRenderer.renderSlot(pageContext, subsections[j], context);
                                    iShellSubsection ++;
                                    if (j < subsections.length - 1)
                                    {
                                        // must introduce a subsection separator.
                                        context.put("subdividedIndex", new Integer(iShellSubsection));
                                        ShellGen.genSubSectionVerticalDivider(pageContext, context);
                                        iShellSubsection ++;
                                    }
                                }
                            }

                            if (iShellSection > 0)
                            {
                                // Runs on every row whose counter equals 1. It closes the top
                                // shell section, then the toolbar wrapper if one was opened, and
                                // writes the divider between subdivided sections.
                                if (iShellSection == 1)
                                {
                                    // close top shell section
                                    ShellGen.genSectionFooter(pageContext, context);

                                    // We must end the top nav bar if there is one.
                                    if (toolbar != null || generateListToolbar)
                                    {
                                        FormGen.genFormColEnd(pageContext, context);
                                        FormGen.genFormRowEnd(pageContext, context);
                                        FormGen.genTableFooter(pageContext, context);
                                        context.put("processingToolbarShell", Boolean.FALSE);
                                    }

                                    ShellGen.genSubdividedDivider(pageContext, context);
                                }

                                // Here heightRatio is passed as the raw property object, not as a
                                // string. The slot's usage may be null.
                                if (subsections.length == 1)
                                {
                                    // this section holds a single slot and is rendered as a whole subdivided section
                                    context.put("sectionNumber", new Integer(iShellSection));
                                    // sectionNumber is the shell counter, so the first section
                                    // below the top shell is numbered 1.
                                    context.put("slotId", subsections[0].getID());
                                    // slotUsage is removed when the slot has no usage, so a name
                                    // left in the map by an earlier row is not reused.
                                    FormSlotUsage fsu = subsections[0].getFormSlotUsage();
                                    if (fsu != null)
                                        context.put("slotUsage", fsu.getName());
                                    else
                                        context.remove("slotUsage");

                                    context.put("heightRatio", getProperty(subsections[0], "heightRatio", DEFAULT_SECTION_HEIGHT_RATIO));
                                    ShellGen.genSubdivided(pageContext, context);
                                }
                                else if (subsections.length > 1)
                                {
                                    for (int j = 0; j < subsections.length; j ++)
                                    {
                                    }
                                }
                            }

                        }
                    }
                    else
                    {
                        // Holds one list of column spans for each rendered row, and
                        // shouldAddBlankRow reads it for NORMAL forms.
                        ArrayList rowArr = new ArrayList();
                        // border defaults to true when the property is absent. A bordered form
                        // gives every cell PADDING on all four sides.
                        boolean border = Algorithms.getBooleanValueFromObjectValue(form.getProperty("border"),
                            true);
                        for (int i = 0; i < rows.length; i++)
                        {
                            // Without a border only the outer edges lose their padding. For three
                            // rows the tpad/bpad pairs are 0/2, 2/2 and 2/0, and a single row gets
                            // 0/0.
                            int tPad = (i == 0 && !border) ? NO_PADDING : PADDING;
                            int bPad = (i == rows.length - 1 && !border) ? NO_PADDING : PADDING;
                            context.put("tpad", new Integer(tPad));
                            context.put("bpad", new Integer(bPad));

                            // generate row
                            FormGen.genFormRowStart(pageContext, context);
                            ArrayList sections = rows[i].getSections();

                            // The top-caption check covers the whole row. Its result reaches every
                            // cell of the row as the string "true" or "false" in pushDownFlag.
                            boolean widgetsWithCaptionsOnTop =
                                checkForWidgetsWithTopCaptions(numCols, sections);

                            ArrayList colArr = new ArrayList();
                            // A TOOLBAR form with no columns gets its list controls once, in the
                            // first row. A form with columns gets them after the widget in the
                            // first cell, and only when that cell is a widget section.
                            if (i == 0 && numCols == 0 &&
                                "TOOLBAR".equals(formTypeName))
                            {
                                ListFormGen.genListControls(pageContext, context);
                            }

                            for (int j = 0; j < numCols; j++)
                            {
                                int lPad = (j == 0 && !border) ? NO_PADDING : PADDING;
                                int rPad = (j == numCols - 1 && !border) ? NO_PADDING : PADDING;
                                context.put("lpad", new Integer(lPad));
                                context.put("rpad", new Integer(rPad));
                                context.put("colNum", new Integer(j));
                                context.put("pushDownFlag",
                                            String.valueOf(widgetsWithCaptionsOnTop));

                                FormSection section =
                                    (FormSection)sections.get(j);

                                // A null section becomes an empty 1x1 cell and adds no span to
                                // colArr.
                                if (section == null)
                                {
                                    context.put("rowSpan", new Integer(1));
                                    context.put("colSpan", new Integer(1));
                                    FormGen.genEmpty(pageContext, context);
                                }
                                else if (section != FormSection.ROWSPAN_COLSPAN_FORM_SECTION)
                                {
                                    context.put("rowSpan", new Integer(section.getRowspan()));
                                    int colSpan = section.getColspan();
                                    int labelColSpan = section.getLabelColspan();
                                    // The recorded span leaves out the label's columns, so colspan
                                    // 3 with labelColspan 1 records 2. shouldAddBlankRow only
                                    // looks for rows whose recorded spans are all 1.
                                    if (labelColSpan > 0)
                                        colArr.add(new Integer(colSpan - labelColSpan));
                                    else
                                        colArr.add(new Integer(colSpan));

                                    context.put("colSpan", new Integer(colSpan));

                                    // Slot sections go to SlotRenderer and widget sections go to
                                    // WidgetRenderer, and both use the rowSpan and colSpan just
                                    // set.
                                    if (!section.isWidgetSection())
                                    {
                                        // generate a slot
                                        FormSlot slot =
                                            section.getSlotMetadata();
                                        SlotRenderer.renderSlot(pageContext,
                                            slot, context);
                                    }
                                    else
                                    {
                                        // generate a form widget
                                        FormWidget formWidget =
                                            section.getFormWidgetMetadata();
                                        WidgetRenderer.render(pageContext,
                                            formWidget,
                                            context);
                                        if (i == 0 && j == 0 &&
                                            "TOOLBAR".equals(formTypeName))
                                        {
                                            ListFormGen.genListControls(pageContext, context);
                                        }
                                    }
                                }
                            }

                            // colArr is added even when it is empty, as happens for rows made only
                            // of null or sentinel sections.
                            rowArr.add(colArr);
                            FormGen.genFormRowEnd(pageContext, context);
                        }

                        //may have to add blank rows to force proper space
                        //between captions.  This is only done for normal forms.

                        if ("NORMAL".equals(formTypeName)) {
                            addBlankRow = shouldAddBlankRow(rowArr);
                        }
                    }
                }

                // Closes plain layouts in reverse of the order they were opened: the optional
                // blank row with one blank column per grid column, the grid table, the
                // below-toolbar wrapper, the section, then the toolbar wrapper. Subdivided forms
                // close the top shell inside the row loop instead.
                if (!isSubdivided)
                {
                    if (addBlankRow) {
                        FormGen.genFormRowStart(pageContext, context);
                        for (int i = 0; i < numCols; i++) {
                            FormGen.genBlankTableCol(pageContext, context);
                        }
                        FormGen.genFormRowEnd(pageContext, context);
                    }
                    FormGen.genTableFooter(pageContext, context);
                    if (belowToolbar != null)
                    {
                        FormGen.genFormColEnd(pageContext, context);
                        FormGen.genFormRowEnd(pageContext, context);
                        FormGen.genTableFooter(pageContext, context);
                    }
                    ShellGen.genSectionFooter(pageContext, context);

                    if (toolbar != null || generateListToolbar)
                    {
                        // processingToolbarShell is TRUE while the wrapper column, row and table
                        // are closed, matching how the column was opened.
                        context.put("processingToolbarShell", Boolean.TRUE);
                        FormGen.genFormColEnd(pageContext, context);
                        FormGen.genFormRowEnd(pageContext, context);
                        FormGen.genTableFooter(pageContext, context);
                        context.put("processingToolbarShell", Boolean.FALSE);
                    }

                    ShellGen.genSubdividedDivider(pageContext, context);
                }
            }

            // The footer is written whatever genFormHeader returned.
            FormGen.genFormFooter(pageContext, context);
        }
        catch (Throwable e)
        {
            throw e;
        }
    }

    /**
     * Checks whether the row starts a new shell section.
     * @param rowSections     sections for this row.
     */
    private static boolean isNextShellSection(ArrayList rowSections)
    {
        // Gives false for a null leftmost section or one without slot metadata. Gives true when
        // that slot has no usage or a usage not named TOOLBAR. rowSections must not be empty.
        boolean fNextShellSection = false;

        // only the leftmost section of the row is checked
        FormSection formSection = (FormSection) rowSections.get(0);

        if (formSection != null)
        {
            FormSlot slot = formSection.getSlotMetadata();

            if (slot != null)
            {
                FormSlotUsage fsu = slot.getFormSlotUsage();
                fNextShellSection = (fsu == null || !"TOOLBAR".equals(fsu.getName()));
            }
        }
        return fNextShellSection;
    }

    private static Object getProperty(Propertied props, String propertyName, Object defaultValue)
    {
        // Only a null property falls back to the default. Any other value is returned with its own
        // type, so callers using toString get that type's text.
        Object r = props.getProperty(propertyName);

        if (r == null)
            r = defaultValue;
        return r;
    }

    private static void mergeBelowToolbar(PageContext pageContext, Map context, FormSlot belowToolbar) throws IOException
    {
        // Does nothing when there is no below-toolbar slot. Otherwise it builds the same
        // one-column wrapper as the toolbar: the slot goes in the first row, and the second row's
        // column stays open for the form body. The closing block later ends that column with
        // genFormColEnd, genFormRowEnd and genTableFooter.
        if (belowToolbar != null)
        {
            context.put("cellspacing", "0");
            FormGen.genTableHeader(pageContext, context);
            FormGen.genFormRowStart(pageContext, context);
            context.put("rowSpan", new Integer(1));
            context.put("colSpan", new Integer(1));
            context.put("columns", new Integer(1));
            SlotRenderer.renderSlot(pageContext, belowToolbar, context);
            FormGen.genFormRowEnd(pageContext, context);

            FormGen.genFormRowStart(pageContext, context);
            context.put("rowSpan", new Integer(1));
            context.put("colSpan", new Integer(1));
            context.put("columns", new Integer(1));

            FormGen.genFormColStart(pageContext, context);
        }
    }
}
