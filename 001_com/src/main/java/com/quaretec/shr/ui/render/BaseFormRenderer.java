/*
 * Static helpers used while laying out a form grid. One decides from the column spans collected
 * for each row whether a blank spacer row is needed. One detects captions placed on top of widgets
 * in a row. One recognises trigger widgets by their name.
 */
package com.quaretec.shr.ui.render;

import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.ui.metadata.FormSection;

import java.util.ArrayList;

public abstract class BaseFormRenderer extends Renderer
{
    /**
     * These padding values are written into the render context as tpad, bpad, lpad and rpad.
     * Borderless forms use NO_PADDING on their outer edges.
     */
    protected static final int NO_PADDING = 0;
    protected static final int PADDING = 2;

    /**
     * Returns false as soon as a row holds a non-empty list of spans that are all 1. For example,
     * [[2,1],[1,1]] gives false at the second row, while [[2,1],[3]] or an empty list gives true.
     * The break only leaves the inner loop, so a wider span moves straight on to the next row.
     */
    protected static boolean shouldAddBlankRow(ArrayList rowArray)
    {
        boolean shouldAddBlankRow = true;
        for (int i = 0; i < rowArray.size(); i++)
        {
            ArrayList colArray = (ArrayList)rowArray.get(i);
            for (int j = 0; j< colArray.size(); j++)
            {
                int colSpan = ((Integer)colArray.get(j)).intValue();
                if (colSpan != 1)
                    break;
                else if (j == colArray.size()-1)
                    return false;
            }
        }
        return shouldAddBlankRow;
    }

    /**
     * Scans the first numCols sections, so the list must hold at least that many entries. It skips
     * null sections, sections without widget metadata, triggers, captions and dropdown menus. It
     * returns true at the first widget whose labelPos property equals "top".
     */
    protected static boolean checkForWidgetsWithTopCaptions(int numCols,
                                                            ArrayList sections)
    {
        for (int j = 0; j < numCols; j++)
        {
            FormSection section = (FormSection) sections.get(j);

            if (section != null)
            {
                FormWidget metadata = section.getFormWidgetMetadata();
                if (metadata != null)
                {
                    String widgetName = metadata.getWidget().getName();
                    if (!isWidgetTrigger(widgetName) &&
                        !widgetName.equals("caption") &&
                        !widgetName.equals("dropdown menu"))
                    {
                        String labelPosition = (String)metadata.getProperty(
                                                            "labelPos");
                        if ("top".equals(labelPosition))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches exact, case-sensitive names, so such widgets are never counted as having top
     * captions.
     */
    protected static boolean isWidgetTrigger(String widgetName)
    {
        return (widgetName.equals("link") ||
                widgetName.equals("button") ||
                widgetName.equals("cancel button") ||
                widgetName.equals("login button")||
                widgetName.equals("image button") ||
                widgetName.equals("toolbar button"));
    }
}
