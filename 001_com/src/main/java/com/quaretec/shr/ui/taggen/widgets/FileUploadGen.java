/*
 * Input widget written as a FileUploadTag through BaseInputGen's shared generation path.
 */
package com.quaretec.shr.ui.taggen.widgets;

import com.quaretec.shr.ui.view.tags.BaseHandlerTag;
import com.quaretec.shr.ui.view.tags.FileUploadTag;

public class FileUploadGen extends BaseInputGen
{
    public BaseHandlerTag getTag()
    {
        return new FileUploadTag();
    }
}
