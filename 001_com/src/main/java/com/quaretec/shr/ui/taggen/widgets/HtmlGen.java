/*
 * Label widget that writes its bucket content as a BucketValueTag with the html flag set to "1".
 */
package com.quaretec.shr.ui.taggen.widgets;

import com.quaretec.shr.ui.view.tags.BucketValueTag;

public class HtmlGen extends BaseLabelGen
{
    public void genWidget()
    {
        BucketValueTag tag = newBucketValueTag("content", "widget");
        tag.setHtml("1");
        processTag(pageContext, tag);
    }
}
