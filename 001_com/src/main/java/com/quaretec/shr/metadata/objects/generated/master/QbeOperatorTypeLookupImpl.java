/*
 * Holds one QBE operator type lookup entry: a type string and its app module. registerObjectInfo
 * lists two columns with no id column, names the factory, and declares the app module as the
 * single parent keeping a back-reference. The constructor copies the type string and queues the
 * app module relation, which addAppModule fills later.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class QbeOperatorTypeLookupImpl extends MetadataObjectImpl
{

    /* (non-Javadoc)
     * @see com.quaretec.shr.metadata.framework.MetadataObjectImpl#initializeCustomizations()
     */
    public void initializeCustomizations()
    {
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.metadata.framework.MetadataObjectImpl#sortChildCollections()
     */
    public void sortChildCollections()
    {
    }

    //---------static methods

    public static MetadataObjectInfo registerObjectInfo()
	{
		// Index 0 is the type string and index 1 the app module GUID. The constructor's casts
		// depend on this order.
		MetadataObjectInfo objectInfo =
			new MetadataObjectInfo(
					MetadataObjectType.QBE_OPERATOR_TYPE_LOOKUP,
					new String [] {"qbe_operator_type","app_module_id"},
					new int [] {129,134},
					0,
					"com.quaretec.shr.metadata.objects.generated.master.QbeOperatorTypeLookupFactoryImpl");
        // A single dependent entry, matching the one relation queued in the constructor.
        objectInfo.setDependentInfo(
        	new MetadataObjectInfo.DependentInfo[] {
				new MetadataObjectInfo.DependentInfo("getQbeOperatorTypeLookupByAppModuleId", 
					MetadataObjectType.APP_MODULE.toString(), false, "addQbeOperatorTypeLookupByAppModuleId", true, null)
        	});
		return objectInfo;
	}
	
    //---------constructor

    QbeOperatorTypeLookupImpl(AccessConsistencyInfo access,ArrayList params,ArrayList relationsToLoad)  {
        super(access,params);
        RelationLoadInfo rel;
        // The GUID is taken from index 1 here, not 3 as in QbeOperatorImpl, because this row has
        // only two columns.
        rel = new RelationLoadInfo(this,MetadataObjectType.APP_MODULE,"addAppModule",(GUID)params.get(1),"addQbeOperatorTypeLookupByAppModuleId");
        relationsToLoad.add(rel);
        // The cast to String means index 0 must hold a string value.
        _QbeOperatorType = (String)params.get(0);
    }

	//---------implementation of relationIfc

    public void addAppModule(AppModuleIfc o) { _AppModule = o; }

    //---------holders for related objects

    private AppModuleIfc _AppModule;

    //---------attribute data holders

    private String _QbeOperatorType;

	//---------access methods for userIfc

    protected MetadataObjectStub createStub() { return new QbeOperatorTypeLookupStub(this); }
    public MetadataObjectType getObjectTypeID() { return MetadataObjectType.QBE_OPERATOR_TYPE_LOOKUP; }

    /**
     * Returns null until the queued relation has been resolved.
     */
    public  AppModuleIfc getAppModule() { return _AppModule; }
    public  String getQbeOperatorType() { return _QbeOperatorType; }
}
