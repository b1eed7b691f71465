/*
 * Adapter variant that supplies no live object for class resolution, so classes always come from
 * Info metadata. invoke's targets come from the inherited single-argument getObject.
 */
package com.quaretec.shr.tf.adapters;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;

public class ClassAdapter extends ActionAdapter
{
    public ClassAdapter(Info root, Info info, Info action, Info actionMap, Info[][] classAndMethod, int level, Processor processor)
    {
        super(root, info, action, actionMap, classAndMethod, level, processor);
    }
    
    /**
     * Returning null makes getClassOrMethod resolve non-data classes from metadata and its cache.
     */
    protected Object getObject(boolean isLocalService)
    {
        return null;
    }
    
    /**
     * The isLocalService flag plays no part in locating the target here.
     */
    protected Object getObject(Class c, boolean isLocalService)
    {
        return getObject(c);
    }
}
