/*
 * Input widget written as a SelectTag, with the login form's forced bio attribute set on it when
 * the context holds one.
 */
package com.quaretec.shr.ui.taggen.widgets;

import com.quaretec.shr.ui.view.tags.BaseHandlerTag;
import com.quaretec.shr.ui.view.tags.SelectTag;

public abstract class BaseSelectGen extends BaseInputGen
{
    public BaseHandlerTag getTag()
    {
        SelectTag tag = new SelectTag();
        String forceBioAttributeName = (String)context.get("forceBioAttributeName");
        if (forceBioAttributeName != null)
            tag.setAttribute(forceBioAttributeName);
        return tag;
    }
}
