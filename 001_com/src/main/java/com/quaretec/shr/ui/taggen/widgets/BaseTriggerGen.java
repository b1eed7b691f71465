/*
 * Writes a TriggerTag with the base properties, the widget name as its type, the click event's
 * code (null when absent) and the onclick client properties; subclasses can swap the tag through
 * getTag.
 */
package com.quaretec.shr.ui.taggen.widgets;

import com.quaretec.shr.ui.taggen.WidgetGen;
import com.quaretec.shr.ui.view.tags.TriggerTag;

public abstract class BaseTriggerGen extends WidgetGen
{
    public void genWidget()
    {
        TriggerTag tag = getTag();
        initializeTag(tag); // base properties
        tag.setType(formWidget.getWidgetName());
        tag.setLabelType("label"); // label for buttons

        tag.setEventCode(getEventCodeAsString("clickEvent"));
        context.put("clientEventProps", context.get("onclick"));
        genClientEvent(context, tag);
        processTag(pageContext, tag);
    }

    public TriggerTag getTag()
    {
        return new TriggerTag();
    }
}
