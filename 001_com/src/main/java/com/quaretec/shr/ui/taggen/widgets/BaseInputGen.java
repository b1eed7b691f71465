/*
 * Shared genWidget for input widgets, which also ask for a positioned label: subclasses only
 * return the tag from getTag, and a null tag writes nothing.
 */
package com.quaretec.shr.ui.taggen.widgets;

import com.quaretec.shr.ui.taggen.WidgetGen;
import com.quaretec.shr.ui.view.tags.BaseHandlerTag;
import com.quaretec.shr.ui.view.tags.BaseInputTag;

public abstract class BaseInputGen extends WidgetGen
{
    protected boolean supportsPositionedLabel()
    {
        return true;
    }

    public void genWidget()
    {
        BaseHandlerTag tag = getTag();
        if (tag == null)
            return;
        initializeTag(tag); // base properties

        String forceBioAttributeName = (String)context.get("forceBioAttributeName");
        // The forced login attribute is set only on BaseInputTag instances; the change and click
        // events follow.
        if (forceBioAttributeName != null && tag instanceof BaseInputTag)
            ((BaseInputTag)tag).setAttribute(forceBioAttributeName);

        genClientEventWrapper(tag, "changeEvent", "onchange");
        genClientEventWrapper(tag, "clickEvent", "onclick");
        processTag(pageContext, tag);
    }

    protected abstract BaseHandlerTag getTag();
}
