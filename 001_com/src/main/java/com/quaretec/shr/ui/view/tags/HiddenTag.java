/*
 * Hidden input field: forces the field type to "hidden" before the base field tag renders.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.util.UIConstants;

public class HiddenTag extends BaseFieldTag implements UIConstants{

    protected int doEpnyStartTag() throws EpiTagException {
        setType("hidden");
        return super.doEpnyStartTag();
    }	
}
