/*
 * Input widget written as a PasswordTag through BaseInputGen's shared generation path.
 */
package com.quaretec.shr.ui.taggen.widgets;

import com.quaretec.shr.ui.view.tags.BaseHandlerTag;
import com.quaretec.shr.ui.view.tags.PasswordTag;

public class PasswordGen extends BaseInputGen
{
    public BaseHandlerTag getTag()
    {
        return new PasswordTag();
    }
}
