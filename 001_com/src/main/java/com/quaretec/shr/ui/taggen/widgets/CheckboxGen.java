/*
 * Writes a checkbox tag with the base properties and its click event inside a positioned label; a
 * label placed on the right gets CSS type option, and other positions keep label.
 */
package com.quaretec.shr.ui.taggen.widgets;

import com.quaretec.shr.ui.taggen.WidgetGen;
import com.quaretec.shr.ui.view.tags.CheckboxTag;

public class CheckboxGen extends WidgetGen
{
    protected boolean supportsPositionedLabel()
    {
        return true;
    }

    public void genWidget()
    {
        CheckboxTag tag = new CheckboxTag();
        initializeTag(tag); // base properties

        genClientEventWrapper(tag, "clickEvent", "onclick");
        processTag(pageContext, tag);
    }

    protected String getLabelCssType()
    {
        if ("right".equals(formWidget.getPropertyAsString("labelPos")))
            return "option";

        return super.getLabelCssType();
    }
}
