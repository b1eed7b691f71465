/*
 * Label widget that shows its bucket value inside a positioned label, using label type value and
 * CSS type widget.
 */
package com.quaretec.shr.ui.taggen.widgets;

import com.quaretec.shr.ui.view.tags.BucketValueTag;

public class LabelGen extends BaseLabelGen
{
    protected boolean supportsPositionedLabel()
    {
        return true;
    }

    public void genWidget()
    {
        BucketValueTag tag = newBucketValueTag("value", "widget");

        processTag(pageContext, tag);
    }
}
