/*
 * Writes a bucket value tag with label type label and CSS type widget, without a positioned label.
 */
package com.quaretec.shr.ui.taggen.widgets;

import com.quaretec.shr.ui.view.tags.BucketValueTag;

public class CaptionGen extends BaseLabelGen
{
    public void genWidget()
    {
        BucketValueTag tag = newBucketValueTag("label", "widget");
        processTag(pageContext, tag);
    }
}
