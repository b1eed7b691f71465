/*
 * Builds ActivexControlImpl objects from loaded rows and keeps two alternate-key indexes over
 * them: one by activex name (row column 1) and one by class id (row column 3). Both indexes are
 * filled in createMetadataObject and read by getByActivexName and getByClassId. Lookups and
 * registration both pass a one-element list through createAKCacheKey, so the keys match. A found
 * object is returned as its stub rather than the impl. Lookup by GUID goes to the inherited
 * findByID instead of these maps.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.ActivexControlIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivexControlFactoryImpl extends MetadataObjectFactoryImpl
{
    public ActivexControlFactoryImpl(AccessConsistencyInfo accessInfo)
    {
        super(accessInfo);
    }

    public ActivexControlIfc getByID(GUID id)
    {
        return (ActivexControlIfc)super.findByID(id);
    }

    /**
     * The key is built exactly as in createMetadataObject, so it matches an entry only if a row
     * carried this same name; a miss returns null.
     */
    public ActivexControlIfc getByActivexName(String activex_name)
    {
        ArrayList keyVals = new ArrayList();
        keyVals.add(activex_name);
        Object obj = _map_activex_name.get(createAKCacheKey(keyVals));
        if(obj != null)
        {
            ActivexControlImpl impl = (ActivexControlImpl)obj;
            return (ActivexControlIfc)impl.getStub();
        } else
        {
            return null;
        }
    }

    /**
     * Same scheme as getByActivexName, but against the class-id index; null when no row carried
     * this class id.
     */
    public ActivexControlIfc getByClassId(String class_id)
    {
        ArrayList keyVals = new ArrayList();
        keyVals.add(class_id);
        Object obj = _map_class_id.get(createAKCacheKey(keyVals));
        if(obj != null)
        {
            ActivexControlImpl impl = (ActivexControlImpl)obj;
            return (ActivexControlIfc)impl.getStub();
        } else
        {
            return null;
        }
    }

    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl obj)
    {
        return new ActivexControlFactoryStub(this);
    }

    /**
     * Called once per loaded row. The row follows the column order registered in
     * ActivexControlImpl.registerObjectInfo, so index 1 is the name and index 3 is the class id. A
     * later row with an equal key replaces the earlier entry, because HashMap.put keeps only one
     * value per key.
     */
    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater)
    {
        ActivexControlImpl impl = new ActivexControlImpl(accessInfo, row, loadLater);
        ArrayList key = new ArrayList();
        key.add(row.get(1));
        _map_activex_name.put(createAKCacheKey(key), impl);
        // A fresh list is used for the second key rather than reusing the first, so the two cache
        // keys are built from separate lists.
        key = new ArrayList();
        key.add(row.get(3));
        _map_class_id.put(createAKCacheKey(key), impl);
        return impl;
    }
    
    /**
     * Maps cache keys of activex names to ActivexControlImpl instances; written only in
     * createMetadataObject.
     */
    private HashMap _map_activex_name = new HashMap();

    /**
     * Maps cache keys of class ids to ActivexControlImpl instances, built the same way as the name
     * index.
     */
    private HashMap _map_class_id = new HashMap();

    public MetadataObjectType getObjectTypeID()
    {
        return MetadataObjectType.ACTIVEX_CONTROL;
    }
}
