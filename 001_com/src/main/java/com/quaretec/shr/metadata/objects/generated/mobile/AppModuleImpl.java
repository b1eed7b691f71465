/*
 * Holds one AppModule row as typed fields, plus child lists for the object types that point at a
 * module. The constructor reads the scalar columns by index. The lists start empty and fill
 * through the add...ByAppModuleId methods, which the relation loader calls by name; for example,
 * ActivexControlImpl queues "addActivexControlByAppModuleId". sortChildCollections then puts two
 * of those lists in list-order. The getters hand out the live lists, so callers see later
 * additions and sorting.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.objects.generated.ActivexControlIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformAttrMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformElementFilterIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathElementIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathIfc;
import com.quaretec.shr.metadata.objects.generated.ObjectTypeIfc;
import com.quaretec.shr.metadata.objects.generated.PourableBioIfc;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorIfc;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorTypeLookupIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppModuleImpl extends MetadataObjectImpl
{
    AppModuleImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater)
    {
        // The indexes follow the column-name array in registerObjectInfo (0 id, 1 last saved
        // transaction, 2 name, 3 system flag, 4 version, 5 masked attribute, 6 folder, 7
        // transaction), and the casts require each column to hold the matching boxed type.
        super(accessInfo, array);
        _AppModuleId = (GUID)array.get(0);
        _AppModuleName = (String)array.get(2);
        _FolderName = (String)array.get(6);
        _IsSystemModuleFlag = (Boolean)array.get(3);
        _LastSavedTransactionId = (Integer)array.get(1);
        _MaskedAttribute = (Integer)array.get(5);
        _ModuleVersion = (Integer)array.get(4);
        _TransactionId = (Integer)array.get(7);
    }



    /**
     * The type-code array runs parallel to the eight column names. The dependent list is empty
     * because this type holds no reference to another object; the child lists here are filled from
     * the other side.
     */
    public static MetadataObjectInfo registerObjectInfo()
    {
        MetadataObjectInfo objectInfo = new MetadataObjectInfo(MetadataObjectType.APP_MODULE, new String[] {"app_module_id", "last_saved_transaction_id", "app_module_name", "is_system_module_flag", "module_version", "masked_attribute", "folder_name", "transaction_id"}, new int[] {134, 130, 129, 131, 130, 130, 129, 130}, 0, "com.quaretec.shr.metadata.objects.generated.mobile.AppModuleFactoryImpl");
        objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] {
                });
        return objectInfo;
    }

    /**
     * Reverse adder named in ActivexControlImpl's queued relation. There is no duplicate check, so
     * calling it twice with the same control lists it twice.
     */
    public void addActivexControlByAppModuleId(ActivexControlIfc obj)
    {
        _ActivexControlByAppModuleId.add(obj);
    }

    /**
     * Appends without a duplicate check; this list is reordered later by sortChildCollections.
     */
    public void addBioXformAttrMapByAppModuleId(BioXformAttrMapIfc obj)
    {
        _BioXformAttrMapByAppModuleId.add(obj);
    }

    public void addBioXformElementFilterByAppModuleId(BioXformElementFilterIfc obj)
    {
        _BioXformElementFilterByAppModuleId.add(obj);
    }

    public void addBioXformMapByAppModuleId(BioXformMapIfc obj)
    {
        _BioXformMapByAppModuleId.add(obj);
    }

    public void addBioXformPathByAppModuleId(BioXformPathIfc obj)
    {
        _BioXformPathByAppModuleId.add(obj);
    }

    /**
     * Appends without a duplicate check; this list is reordered later by sortChildCollections.
     */
    public void addBioXformPathElementByAppModuleId(BioXformPathElementIfc obj)
    {
        _BioXformPathElementByAppModuleId.add(obj);
    }

    public void addObjectTypeByAppModuleId(ObjectTypeIfc obj)
    {
        _ObjectTypeByAppModuleId.add(obj);
    }

    public void addPourableBioByAppModuleId(PourableBioIfc obj)
    {
        _PourableBioByAppModuleId.add(obj);
    }

    public void addQbeOperatorByAppModuleId(QbeOperatorIfc obj)
    {
        _QbeOperatorByAppModuleId.add(obj);
    }

    public void addQbeOperatorTypeLookupByAppModuleId(QbeOperatorTypeLookupIfc obj)
    {
        _QbeOperatorTypeLookupByAppModuleId.add(obj);
    }

    protected MetadataObjectStub createStub()
    {
        return new AppModuleStub(this);
    }

    public void initializeCustomizations()
    {
    }

    /**
     * Sorts only the attribute-map and path-element lists, each by getListOrder, with null values
     * first. For example, list orders 3, null and 1 end up as null, 1, 3. Both comparators cast
     * the non-null values to Comparable, so those values must be comparable with each other. The
     * remaining lists keep the order in which they were added.
     */
    public void sortChildCollections()
    {
        Collections.sort(_BioXformAttrMapByAppModuleId, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                BioXformAttrMapIfc a1 = (BioXformAttrMapIfc)o1;
                BioXformAttrMapIfc a2 = (BioXformAttrMapIfc)o2;
                Object a1obj = a1.getListOrder();
                Object a2obj = a2.getListOrder();
                int ans = 0;
                // Two nulls compare equal, and Collections.sort is stable, so such entries keep
                // their insertion order.
                if(a1obj == null && a2obj == null)
                {
                    ans = 0;
                } else
                if(a1obj == null && a2obj != null)
                {
                    // A null list order sorts before any non-null one.
                    ans = -1;
                } else
                if(a1obj != null && a2obj == null)
                {
                    ans = 1;
                } else
                {
                    // Reached only when both values are non-null, so compareTo never receives
                    // null.
                    ans = ((Comparable)a1obj).compareTo(a2obj);
                }
                return ans;
            }

        });
        Collections.sort(_BioXformPathElementByAppModuleId, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                BioXformPathElementIfc a1 = (BioXformPathElementIfc)o1;
                BioXformPathElementIfc a2 = (BioXformPathElementIfc)o2;
                Object a1obj = a1.getListOrder();
                Object a2obj = a2.getListOrder();
                int ans = 0;
                if(a1obj == null && a2obj == null)
                {
                    ans = 0;
                } else
                if(a1obj == null && a2obj != null)
                {
                    ans = -1;
                } else
                if(a1obj != null && a2obj == null)
                {
                    ans = 1;
                } else
                {
                    ans = ((Comparable)a1obj).compareTo(a2obj);
                }
                return ans;
            }

        });
    }

    public MetadataObjectType getObjectTypeID()
    {
        return MetadataObjectType.APP_MODULE;
    }

    /**
     * Returns the field itself, so the caller sees children added after this call and can change
     * the list.
     */
    public List getActivexControlByAppModuleId()
    {
        return _ActivexControlByAppModuleId;
    }

    public GUID getAppModuleId()
    {
        return _AppModuleId;
    }

    public String getAppModuleName()
    {
        return _AppModuleName;
    }

    public List getBioXformAttrMapByAppModuleId()
    {
        return _BioXformAttrMapByAppModuleId;
    }

    public List getBioXformElementFilterByAppModuleId()
    {
        return _BioXformElementFilterByAppModuleId;
    }

    public List getBioXformMapByAppModuleId()
    {
        return _BioXformMapByAppModuleId;
    }

    public List getBioXformPathByAppModuleId()
    {
        return _BioXformPathByAppModuleId;
    }

    public List getBioXformPathElementByAppModuleId()
    {
        return _BioXformPathElementByAppModuleId;
    }

    public String getFolderName()
    {
        return _FolderName;
    }

    public Boolean getIsSystemModuleFlag()
    {
        return _IsSystemModuleFlag;
    }

    public Integer getLastSavedTransactionId()
    {
        return _LastSavedTransactionId;
    }

    public Integer getMaskedAttribute()
    {
        return _MaskedAttribute;
    }

    public Integer getModuleVersion()
    {
        return _ModuleVersion;
    }

    public List getObjectTypeByAppModuleId()
    {
        return _ObjectTypeByAppModuleId;
    }

    public List getPourableBioByAppModuleId()
    {
        return _PourableBioByAppModuleId;
    }

    public List getQbeOperatorByAppModuleId()
    {
        return _QbeOperatorByAppModuleId;
    }

    public List getQbeOperatorTypeLookupByAppModuleId()
    {
        return _QbeOperatorTypeLookupByAppModuleId;
    }

    public Integer getTransactionId()
    {
        return _TransactionId;
    }

    /**
     * Filled by addActivexControlByAppModuleId; empty for a module with no controls.
     */
    private ArrayList _ActivexControlByAppModuleId = new ArrayList();

    private GUID _AppModuleId;

    private String _AppModuleName;

    /**
     * Reordered in place by sortChildCollections.
     */
    private ArrayList _BioXformAttrMapByAppModuleId = new ArrayList();

    private ArrayList _BioXformElementFilterByAppModuleId = new ArrayList();

    private ArrayList _BioXformMapByAppModuleId = new ArrayList();

    private ArrayList _BioXformPathByAppModuleId = new ArrayList();

    /**
     * Reordered in place by sortChildCollections.
     */
    private ArrayList _BioXformPathElementByAppModuleId = new ArrayList();

    private String _FolderName;

    private Boolean _IsSystemModuleFlag;

    private Integer _LastSavedTransactionId;

    private Integer _MaskedAttribute;

    private Integer _ModuleVersion;

    private ArrayList _ObjectTypeByAppModuleId = new ArrayList();

    private ArrayList _PourableBioByAppModuleId = new ArrayList();

    private ArrayList _QbeOperatorByAppModuleId = new ArrayList();

    private ArrayList _QbeOperatorTypeLookupByAppModuleId = new ArrayList();

    private Integer _TransactionId;

}
