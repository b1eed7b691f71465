/*
 * Writes an ImgTag carrying the base widget properties, with no events attached and no positioned
 * label.
 */
package com.quaretec.shr.ui.taggen.widgets;

import com.quaretec.shr.ui.taggen.WidgetGen;
import com.quaretec.shr.ui.view.tags.ImgTag;

public class ImageGen extends WidgetGen
{
    public void genWidget()
    {
        ImgTag tag = new ImgTag();
        initializeTag(tag); // base properties
        processTag(pageContext, tag);
    }
}
