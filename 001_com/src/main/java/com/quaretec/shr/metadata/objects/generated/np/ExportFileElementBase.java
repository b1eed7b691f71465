/*
 * Holds one export_file_element row and resolves the links around it. Plain getters return row
 * columns such as file name, path, creation date and version. The synchronized link getters fetch
 * the parent AppModule, ExportElement, ExportFileType and parent ExportFileElement, plus the child
 * elements and actions, through the MetaFactory and keep them in parentObjs and childObjs.
 * Elements form a tree: column 8 names a parent element, and the child-element getter finds the
 * elements that name this one.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;
import java.util.Date;

public class ExportFileElementBase extends BaseMetaObject
{
    public String getID()
    {
        return (String) row[0];
    }

    public void setup(BaseFactory myFactory, Object[] values)
    {
        super.setup(myFactory, values);
        // There are four parent slots (parent element, file type, export element, app module) and
        // two child slots.
        parentObjs = new Object[4];
        childObjs = new Object[2];
    }

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
        // The app module ID is in column 7 but its cache is slot 3; the two numbers must stay
        // paired.
        if (row[7] == null)
            return null;
        Object retValue = parentObjs[3];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT) return null;
        if (retValue == null)
        {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[7]);
            parentObjs[3] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }

    /**
     * Column 5 is cast to Date, matching the DBConvert.getDate conversion in the factory.
     */
    public Date getDateCreated()
    {
        return (Date) row[5];
    }

    public synchronized ExportElement getExportElement() throws MetaLoadRuntimeException
    {
        if (row[2] == null)
            return null;
        Object retValue = parentObjs[2];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT) return null;
        if (retValue == null)
        {
            retValue = getMetaFactory().getExportElementFactory().getById((String) row[2]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (ExportElement) retValue;
    }

    public synchronized ExportFileElementAction[] getExportFileElementActionByExportFileElementId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[1];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == null)
        {
            // Finds the actions whose export_file_element_id equals this ID, using the action
            // factory's third non-unique key.
            retValue = getMetaFactory().getExportFileElementActionFactory().getByExportFileElementId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getExportFileElementActionFactory().allocateEmptyArray(0);
                childObjs[1] = wrapIfNeeded(retValue);
            }
        }
        return (ExportFileElementAction[]) retValue;
    }

    public synchronized ExportFileElement[] getExportFileElementByParentExportFileElementId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == null)
        {
            // Children are the elements whose parent column holds this ID. For an element with ID
            // a, every row with parent_export_file_element_id a comes back, and each of those
            // resolves a as its parent.
            retValue = getMetaFactory().getExportFileElementFactory().getByParentExportFileElementId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getExportFileElementFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (ExportFileElement[]) retValue;
    }

    public String getExportFileElementId()
    {
        return (String) row[0];
    }

    public synchronized ExportFileType getExportFileType() throws MetaLoadRuntimeException
    {
        if (row[1] == null)
            return null;
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT) return null;
        if (retValue == null)
        {
            // Here the column and the parent slot are both 1.
            retValue = getMetaFactory().getExportFileTypeFactory().getById((String) row[1]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (ExportFileType) retValue;
    }

    public String getFileName()
    {
        return (String) row[3];
    }

    public String getFilePath()
    {
        return (String) row[4];
    }

    public synchronized ExportFileElement getParentExportFileElement() throws MetaLoadRuntimeException
    {
        // A null column 8 marks a root element, which has no parent.
        if (row[8] == null)
            return null;
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT) return null;
        if (retValue == null)
        {
            // The parent is looked up by ID in this same table through getById.
            retValue = getMetaFactory().getExportFileElementFactory().getById((String) row[8]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (ExportFileElement) retValue;
    }

    public String getVersion()
    {
        return (String) row[6];
    }

    public void init()
    {
    }
}
