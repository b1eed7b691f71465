/*
 * Trigger widget that swaps in a LoginTriggerTag; the rest follows BaseTriggerGen.
 */
package com.quaretec.shr.ui.taggen.widgets;

import com.quaretec.shr.ui.view.tags.LoginTriggerTag;
import com.quaretec.shr.ui.view.tags.TriggerTag;

public class LoginButtonGen extends BaseTriggerGen
{
    public TriggerTag getTag()
    {
        return new LoginTriggerTag();
    }
}
