package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.ExportModuleElementIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ExportModuleElementFactory MetadataObjectFactoryImpl class.
 *
 */
public class ExportModuleElementFactoryImpl extends MetadataObjectFactoryImpl
{

    /** Alternate key caches */
    private HashMap _map_export_element_id = new HashMap();

    /**
     * Constructor
     *
     * @param accessInfo AccessConsistencyInfo instance
     */
    public ExportModuleElementFactoryImpl(AccessConsistencyInfo accessInfo)
    {
        super(accessInfo);
        
    }

    /**
     * Returns an ExportModuleElementIfc instance by its primary key.
     *
     * @return ExportModuleElementIfc instance for given primary key, or null if not found
     */
    public ExportModuleElementIfc getByID(GUID export_module_element_id)
    {
        return (ExportModuleElementIfc)super.findByID(export_module_element_id);
    }

    /**
     * Returns an ExportModuleElementIfc instance by its alternate key.
     *
     * @return ExportModuleElementIfc instance for given alternate key, or null if not found
     */
    public ExportModuleElementIfc getByExportElementId(GUID export_element_id)
    {
        ExportModuleElementIfc result = null;
        // The key is a one-element list built the same way as in createMetadataObject.
        // createAKCacheKey must receive matching lists for a lookup to hit.
        ArrayList key_vals = new ArrayList();
        key_vals.add(export_element_id);
        
        // Only objects built by this factory's createMetadataObject are in the map. A miss returns
        // null.
        Object obj = _map_export_element_id.get(createAKCacheKey(key_vals));
        if(obj != null)
        {
            // Returns the stub of the cached impl, not the impl itself.
            result = (ExportModuleElementIfc)((ExportModuleElementImpl)obj).getStub();
        }
        
        return result;
    }


    /**
     * This method returns the MetadataObjectFactoryStub for this implementation class.
     *
     * @return MetadataObjectFactoryStub instance for this factory impl
     */
    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl factoryImpl)
    {
        return new ExportModuleElementFactoryStub(this);
    }

    /**
     * This method should create an instance of this factory's MetadataObjectImpl type.
     *
     * @return MetadataObjectImpl instance
     */
    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList fetchRow, ArrayList laterRelationsList)
    {
        ExportModuleElementImpl obj = new ExportModuleElementImpl(accessInfo, fetchRow, laterRelationsList);
        ArrayList key_vals;
        //cache alternate key 'Export Element Id'
        key_vals = new ArrayList();
        // Position 1 of the row supplies the alternate key value. It must stay in step with the
        // column order registered for ExportModuleElementImpl.
        key_vals.add(fetchRow.get(1));
        // HashMap.put replaces an earlier entry with the same key, so if two rows share an export
        // element id, the later one wins. Nothing in this class removes entries.
        _map_export_element_id.put(createAKCacheKey(key_vals), obj);
        
        return obj;

    }

    /**
     * Returns the MetadataObjectType for the type managed by this factory.
     *
     * @return MetadataObjectType
     */
    public MetadataObjectType getObjectTypeID()
    {
        return MetadataObjectType.EXPORT_MODULE_ELEMENT;
    }
}
