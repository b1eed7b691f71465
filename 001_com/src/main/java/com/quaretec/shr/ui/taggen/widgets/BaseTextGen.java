/*
 * Input widget written as a TextTag through BaseInputGen's shared generation path.
 */
package com.quaretec.shr.ui.taggen.widgets;

import com.quaretec.shr.ui.view.tags.BaseHandlerTag;
import com.quaretec.shr.ui.view.tags.TextTag;

public abstract class BaseTextGen extends BaseInputGen
{
    public BaseHandlerTag getTag()
    {
        return new TextTag();
    }
}
