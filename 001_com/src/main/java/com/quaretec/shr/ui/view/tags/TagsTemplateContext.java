package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.util.algorithm.HTMLEncoder;
import com.quaretec.shr.util.template.TemplateContext;

/**
 * Enhance default TemplateContext.  Add some default objects to it.
 *
 */
public class TagsTemplateContext extends TemplateContext
{
    public TagsTemplateContext()
    {
        super();
        // Every template built from this context can reach the shared HTML encoder under this key.
        put("HTMLEncoder",HTMLEncoder.getInstance());
    }

}
