/*
 * Input widget written as a FileBrowserTag through BaseInputGen's shared generation path.
 */
package com.quaretec.shr.ui.taggen.widgets;

import com.quaretec.shr.ui.view.tags.BaseHandlerTag;
import com.quaretec.shr.ui.view.tags.FileBrowserTag;

public class FileBrowserGen extends BaseInputGen
{
    public BaseHandlerTag getTag()
    {
        return new FileBrowserTag();
    }
}
