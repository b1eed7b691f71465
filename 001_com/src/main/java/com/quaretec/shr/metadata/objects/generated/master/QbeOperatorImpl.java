/*
 * Holds one QBE operator record of id, type, name and app module, built from a four-value row.
 * registerObjectInfo describes the columns, names QbeOperatorFactoryImpl as the factory, and
 * declares the app module as the single parent that keeps a back-reference. The constructor copies
 * the three plain attributes from params and queues the app module relation, which addAppModule
 * fills later.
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

public class QbeOperatorImpl extends MetadataObjectImpl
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
		// The column positions fix the params indexes: 0 id, 1 type, 2 name, 3 app_module_id.
		// QbeOperatorFactoryImpl also relies on index 2 being the name when it builds its name
		// index.
		MetadataObjectInfo objectInfo =
			new MetadataObjectInfo(
					MetadataObjectType.QBE_OPERATOR,
					new String [] {"qbe_operator_id","qbe_operator_type","qbe_operator_name","app_module_id"},
					new int [] {134,129,129,134},
					0,
					"com.quaretec.shr.metadata.objects.generated.master.QbeOperatorFactoryImpl");
        // One dependent entry, matching the single relation queued in the constructor.
        objectInfo.setDependentInfo(
        	new MetadataObjectInfo.DependentInfo[] {
				new MetadataObjectInfo.DependentInfo("getQbeOperatorByAppModuleId", 
					MetadataObjectType.APP_MODULE.toString(), false, "addQbeOperatorByAppModuleId", true, null)
        	});
		return objectInfo;
	}
	
    //---------constructor

    QbeOperatorImpl(AccessConsistencyInfo access,ArrayList params,ArrayList relationsToLoad)  {
        super(access,params);
        RelationLoadInfo rel;
        // The relation is only queued here; _AppModule stays null until addAppModule is called
        // with the object for the GUID at index 3.
        rel = new RelationLoadInfo(this,MetadataObjectType.APP_MODULE,"addAppModule",(GUID)params.get(3),"addQbeOperatorByAppModuleId");
        relationsToLoad.add(rel);
        // The casts follow the column order above, so a value of another class throws
        // ClassCastException.
        _QbeOperatorId = (GUID)params.get(0);
        _QbeOperatorName = (String)params.get(2);
        _QbeOperatorType = (String)params.get(1);
    }

	//---------implementation of relationIfc

    public void addAppModule(AppModuleIfc o) { _AppModule = o; }

    //---------holders for related objects

    private AppModuleIfc _AppModule;

    //---------attribute data holders

    private GUID _QbeOperatorId;
    /**
     * The name is set only in the constructor and has no setter. It therefore keeps matching the
     * key under which the factory indexed this object.
     */
    private String _QbeOperatorName;
    private String _QbeOperatorType;

	//---------access methods for userIfc

    protected MetadataObjectStub createStub() { return new QbeOperatorStub(this); }
    public MetadataObjectType getObjectTypeID() { return MetadataObjectType.QBE_OPERATOR; }

    /**
     * Returns null until the queued relation has been resolved.
     */
    public  AppModuleIfc getAppModule() { return _AppModule; }
    public  GUID getQbeOperatorId() { return _QbeOperatorId; }
    public  String getQbeOperatorName() { return _QbeOperatorName; }
    public  String getQbeOperatorType() { return _QbeOperatorType; }
}
