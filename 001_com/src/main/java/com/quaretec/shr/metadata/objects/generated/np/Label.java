/*
 * Label row that fixes its display text once in init: short text, or long text when short is null,
 * then passed through LabelLoader.stripTUMCommentsOffLabel.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.LabelLoader;

public class Label extends LabelBase
{
    String text;
    
    public void init()
    {
        text = getShortText();
        if(text == null)
            text = getLongText();
        text = LabelLoader.stripTUMCommentsOffLabel(text);
    }
    
    public String getText()
    {
        return text;
    }
}
