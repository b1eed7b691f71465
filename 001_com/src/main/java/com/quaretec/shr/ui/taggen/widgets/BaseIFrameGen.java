/*
 * Input widget whose tag is an IFrameTag; the rest follows BaseInputGen's generation path.
 */
package com.quaretec.shr.ui.taggen.widgets;

import com.quaretec.shr.ui.view.tags.BaseHandlerTag;
import com.quaretec.shr.ui.view.tags.IFrameTag;

public abstract class BaseIFrameGen extends BaseInputGen
{
    public BaseHandlerTag getTag()
    {
        return new IFrameTag();
    }
}
