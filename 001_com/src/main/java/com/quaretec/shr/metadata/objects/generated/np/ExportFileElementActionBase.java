/*
 * Holds one export_file_element_action row and resolves its links. Plain getters read the row
 * array by column index. The synchronized link getters fetch the linked AppModule,
 * ExportFileAction, ExportFileElement and ObjectTargetMapping objects through the MetaFactory's
 * factories and keep them in the parentObjs and childObjs slots, which setup must size first.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ExportFileElementActionBase extends BaseMetaObject
{
    public String getID()
    {
        return (String) row[0];
    }

    /**
     * Parent slots 0 to 2 hold the action, element and app module links, and child slot 0 holds
     * the mappings. Adding a link means growing these arrays to match.
     */
    public void setup(BaseFactory myFactory, Object[] values)
    {
        super.setup(myFactory, values);
        parentObjs = new Object[3];
        childObjs = new Object[1];
    }

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
        // With no app_module_id in column 4 there is no parent, so no lookup is made.
        if (row[4] == null)
            return null;
        Object retValue = parentObjs[2];
        // Slot 2 may hold a WeakReference. Once its referent is collected, get() yields null and
        // the code below loads the module again.
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        // A NULL_PARENT marker in the slot answers null at once, without a query.
        if (retValue == NULL_PARENT) return null;
        if (retValue == null)
        {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[4]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }

    public synchronized ExportFileAction getExportFileAction() throws MetaLoadRuntimeException
    {
        // Same pattern as getAppModule, but with column 1 and parent slot 0.
        if (row[1] == null)
            return null;
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT) return null;
        if (retValue == null)
        {
            retValue = getMetaFactory().getExportFileActionFactory().getById((String) row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (ExportFileAction) retValue;
    }

    public synchronized ExportFileElement getExportFileElement() throws MetaLoadRuntimeException
    {
        // Here the pattern uses column 2 and parent slot 1.
        if (row[2] == null)
            return null;
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT) return null;
        if (retValue == null)
        {
            retValue = getMetaFactory().getExportFileElementFactory().getById((String) row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (ExportFileElement) retValue;
    }

    public String getExportFileElementActionId()
    {
        return (String) row[0];
    }

    public Integer getListOrder()
    {
        return (Integer) row[3];
    }

    public synchronized ObjectTargetMapping[] getObjectTargetMappingByObjectId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getObjectTargetMappingFactory().getByObjectId(getID());
            // When the mapping query returns null, a zero-length typed array is cached and
            // returned instead, so this case does not yield null.
            if (retValue == null)
            {
                retValue = getMetaFactory().getObjectTargetMappingFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (ObjectTargetMapping[]) retValue;
    }

    public void init()
    {
    }
}
