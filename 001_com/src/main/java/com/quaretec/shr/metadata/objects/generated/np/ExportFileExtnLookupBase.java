/*
 * Holds one export file extension row, keyed by the extension name in column 0, and resolves its
 * links. getAppModule loads the owning module from the ID in column 1. The child getter loads the
 * ExportFileTypeExtnMap rows that reference this name. Both keep their results in the slot arrays
 * that setup sizes.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ExportFileExtnLookupBase extends BaseMetaObject
{
    /**
     * The key is the extension name itself, so getExportFileExtnName returns the same value.
     */
    public String getID()
    {
        return (String) row[0];
    }

    public void setup(BaseFactory myFactory, Object[] values)
    {
        super.setup(myFactory, values);
        parentObjs = new Object[1];
        childObjs = new Object[1];
    }

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
        if (row[1] == null)
            return null;
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT) return null;
        if (retValue == null)
        {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }

    public String getExportFileExtnName()
    {
        return (String) row[0];
    }

    public synchronized ExportFileTypeExtnMap[] getExportFileTypeExtnMapByExportFileExtnName() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == null)
        {
            // Queries the map factory with the extension name; a null result is swapped for a
            // cached zero-length array.
            retValue = getMetaFactory().getExportFileTypeExtnMapFactory().getByExportFileExtnName(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getExportFileTypeExtnMapFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (ExportFileTypeExtnMap[]) retValue;
    }

    public void init()
    {
    }
}
