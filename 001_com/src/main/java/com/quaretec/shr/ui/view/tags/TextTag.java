package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.util.UIConstants;

/**
 * The text widget
 *
 */

public class TextTag extends BaseFieldTag implements UIConstants
{
    /**
     * The tag start
     */
    protected int doEpnyStartTag() throws EpiTagException
    {
        // init the rendering type
        this.setType("text");
        // The type is set first so the base start logic runs with "text".
        return super.doEpnyStartTag();
    }
}
