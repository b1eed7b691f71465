package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.util.UIConstants;

public class PasswordTag extends BaseFieldTag implements UIConstants
{
    /**
     * Renders the field as a password input.
     */
    protected int doEpnyStartTag() throws EpiTagException
    {
        // Set before the base start tag runs, so it renders a password input.
        setType("password");
        return super.doEpnyStartTag();
    }
}
