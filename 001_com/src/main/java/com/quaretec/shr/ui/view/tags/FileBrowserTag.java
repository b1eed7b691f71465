/*
 * Field tag rendered as a file input: it sets type "file" before the base start tag runs.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.util.UIConstants;

public class FileBrowserTag extends BaseFieldTag implements UIConstants {

    protected int doEpnyStartTag() throws EpiTagException{
        setType("file");
        return super.doEpnyStartTag();
    }

}
