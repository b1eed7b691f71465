/*
 * Holds one base value type row loaded from metadata. Its id and name are copied from the row when
 * it is built. Its link to an app module is only queued in loadLater and set later through
 * addAppModule. Two lists collect property value types that refer back to this row, and the two
 * add methods fill them. registerObjectInfo describes the columns and the relation from the app
 * module back to this type, and createStub hands out a BaseValueTypeStub as the outside view.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.PropertyValueTypeIfc;

import java.util.ArrayList;
import java.util.List;

public class BaseValueTypeImpl extends MetadataObjectImpl {
/**
 * preRow must follow the column order in registerObjectInfo: index 0 is base_value_type_id, 1 is
 * base_value_type_name and 2 is app_module_id. Each cast throws ClassCastException if the value at
 * that index has another type.
 */
BaseValueTypeImpl(AccessConsistencyInfo accessInfo, ArrayList preRow, ArrayList loadLater)
    {
        super(accessInfo, preRow);
        // The app module is not looked up here. The queued entry carries the GUID from column 2,
        // the setter addAppModule for this side and addBaseValueTypeByAppModuleId for the parent
        // side, so _AppModule stays null until the entry is processed.
        loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (com.quaretec.shr.util.GUID) preRow.get(2), "addBaseValueTypeByAppModuleId"));
 _BaseValueTypeId = (com.quaretec.shr.util.GUID) preRow.get(0);
 _BaseValueTypeName = (java.lang.String) preRow.get(1);
        }
    
    public static MetadataObjectInfo registerObjectInfo()
    {
        // The name array and the int array are parallel, one entry per column, and their order
        // fixes the preRow indices the constructor reads.
        MetadataObjectInfo objectInfo = new MetadataObjectInfo(MetadataObjectType.BASE_VALUE_TYPE, 
                new String[] {"base_value_type_id","base_value_type_name","app_module_id"}, 
                new int[] {134,129,134}, 
                0, 
                "com.quaretec.shr.metadata.objects.generated.master.BaseValueTypeFactoryImpl");
        // The adder name here must match the back-link name queued in the constructor, since both
        // name the same app module relation.
        objectInfo.setDependentInfo( 
                new MetadataObjectInfo.DependentInfo[] {
new MetadataObjectInfo.DependentInfo("getBaseValueTypeByAppModuleId",MetadataObjectType.APP_MODULE.toString(),false,"addBaseValueTypeByAppModuleId",true,null)
                    });
        return objectInfo;
    }
    
    protected MetadataObjectStub createStub()
    {
        return new BaseValueTypeStub(this);
    }
    
    public MetadataObjectType getObjectTypeID()
    {
        return MetadataObjectType.BASE_VALUE_TYPE;
    }
    
 private AppModuleIfc _AppModule;
    
 private com.quaretec.shr.util.GUID _BaseValueTypeId;
    
 private String _BaseValueTypeName;
    
 /**
  * No duplicate or null check: each call appends, so a child added twice appears twice.
  */
 public void addPropertyValueTypeByArrayElemBaseValueTypeId(PropertyValueTypeIfc child)
 { 
 _PropertyValueTypeByArrayElemBaseValueTypeId.add(child);
 }

    
 public void addPropertyValueTypeByBaseValueTypeId(PropertyValueTypeIfc child)
 { 
 _PropertyValueTypeByBaseValueTypeId.add(child);
 }

    
 /**
  * Called when the queued relation is resolved; a later call replaces the earlier parent.
  */
 public void addAppModule(AppModuleIfc parent)
 { 
 _AppModule = parent;
 }

    
    
  private ArrayList _PropertyValueTypeByArrayElemBaseValueTypeId = new ArrayList();
    
  private ArrayList _PropertyValueTypeByBaseValueTypeId = new ArrayList();
    
    public AppModuleIfc getAppModule()
    {
        return _AppModule;
    }
    
    public com.quaretec.shr.util.GUID getBaseValueTypeId()
    {
        return _BaseValueTypeId;
    }
    
    public String getBaseValueTypeName()
    {
        return _BaseValueTypeName;
    }
    
    public List getPropertyValueTypeByArrayElemBaseValueTypeId()
    {
        return _PropertyValueTypeByArrayElemBaseValueTypeId;
    }
    public List getPropertyValueTypeByBaseValueTypeId()
    {
        return _PropertyValueTypeByBaseValueTypeId;
    }
    
    public void initializeCustomizations()
    {
       //initialize anything which is customized here 
    }
 /**
  * Does nothing for this type, so both child lists keep the order in which children were added.
  */
 public void sortChildCollections()
 {
    //sort anything which is customized here 
 }
}
