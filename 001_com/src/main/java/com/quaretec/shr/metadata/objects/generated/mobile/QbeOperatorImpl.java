/*
 * Holds one QBE operator record of four columns: its GUID, type, name and app module. The
 * constructor copies the first three into fields and queues the app module link on loadLater. That
 * entry names addAppModule as the setter here and addQbeOperatorByAppModuleId as the adder on the
 * app module.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class QbeOperatorImpl extends MetadataObjectImpl {
	public static MetadataObjectInfo registerObjectInfo() {
		// The names and code arrays are parallel and fix the row order. The name sits at index 2,
		// the index QbeOperatorFactoryImpl uses for its name lookup.
		MetadataObjectInfo objectInfo = new MetadataObjectInfo(MetadataObjectType.QBE_OPERATOR, 
				new String[] {"qbe_operator_id", // NOI18N
								"qbe_operator_type", // NOI18N
								"qbe_operator_name", // NOI18N
								"app_module_id"}, // NOI18N
				new int[] {
				134, // qbe_operator_id
				129,// qbe_operator_type
				129, // qbe_operator_name
				134},  // app_module_id
				0, "com.quaretec.shr.metadata.objects.generated.mobile.QbeOperatorFactoryImpl");
		objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] {
				new MetadataObjectInfo.DependentInfo("getQbeOperatorByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addQbeOperatorByAppModuleId", true, null) // NOI18N
		});
		return objectInfo;
	}
	QbeOperatorImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater) {
		super(accessInfo, array);
		// Index 3 is app_module_id. Until the queued entry is resolved, getAppModule returns null.
		loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)array.get(3), "addQbeOperatorByAppModuleId")); // NOI18N
		_QbeOperatorId = (GUID)array.get(0);
		// Type and name are both strings, at indices 1 and 2. Swapping these two reads would not
		// fail at run time but would silently mix up the values.
		_QbeOperatorName = (String)array.get(2);
		_QbeOperatorType = (String)array.get(1);
		
		
	
	}
	public void addAppModule(AppModuleIfc obj) {
    	this._AppModule = obj;
    }
	@Override
	protected MetadataObjectStub createStub() {
		return new QbeOperatorStub(this);
	}
    public MetadataObjectType getObjectTypeID() {
        return MetadataObjectType.QBE_OPERATOR;
    }
    private AppModuleIfc _AppModule;
    private GUID _QbeOperatorId;
    private String _QbeOperatorName;
    private String _QbeOperatorType;
	
    public AppModuleIfc getAppModule() {
        return this._AppModule;
    }
	public GUID getQbeOperatorId() {
        return this._QbeOperatorId;
    }
	public String getQbeOperatorName() {
        return this._QbeOperatorName;
    }
	public String getQbeOperatorType() {
        return this._QbeOperatorType;
    }
	
	/**
	 * No customization helpers are built for this type.
	 */
	public void initializeCustomizations() {
	
	}
	
	/**
	 * Nothing to sort, as this record holds no child collections.
	 */
	public void sortChildCollections() {
		
	}
	
}
