/*
 * Holds one parameter default value: its own GUID plus links to an app module, a parameter and a
 * property value. registerObjectInfo lists the four GUID columns and three back-reference pairs.
 * The constructor keeps only the ID directly and queues one RelationLoadInfo per link, each naming
 * the add method that sets that link.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ParameterIfc;
import com.quaretec.shr.metadata.objects.generated.PropertyValueIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class ParameterDefaultValueImpl extends MetadataObjectImpl
{
	public static MetadataObjectInfo registerObjectInfo() {
		// Column order matches the constructor's row reads: 0 is the record ID, 1 is parameter_id,
		// 2 is property_value_id and 3 is app_module_id.
		MetadataObjectInfo objectInfo = new MetadataObjectInfo(MetadataObjectType.PARAMETER_DEFAULT_VALUE, new String[]{"parameter_default_value_id","parameter_id","property_value_id","app_module_id",}, new int[]{134,134,134,134,}, 0, "com.quaretec.shr.metadata.objects.generated.master.ParameterDefaultValueFactoryImpl");
		// The add names listed here are the same strings the constructor passes as
		// back-references, one for each linked type.
		objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[]{new MetadataObjectInfo.DependentInfo("getParameterDefaultValueByPropertyValueId", MetadataObjectType.PROPERTY_VALUE.toString(), false, "addParameterDefaultValueByPropertyValueId", true, null),
new MetadataObjectInfo.DependentInfo("getParameterDefaultValueByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addParameterDefaultValueByAppModuleId", true, null),
new MetadataObjectInfo.DependentInfo("getParameterDefaultValueByParameterId", MetadataObjectType.PARAMETER.toString(), false, "addParameterDefaultValueByParameterId", true, null),
});
		return objectInfo;
	}

	ParameterDefaultValueImpl(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater) {
			super(accessInfo, row);

		// The links are not looked up here; each entry carries the GUID and the setter name, so
		// getAppModule, getParameter and getPropertyValue return null until the matching add
		// method runs.
		loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", ((GUID) row.get(3)),"addParameterDefaultValueByAppModuleId"));
		loadLater.add(new RelationLoadInfo(this, MetadataObjectType.PARAMETER, "addParameter", ((GUID) row.get(1)),"addParameterDefaultValueByParameterId"));
		// Only the record's own ID is copied as a value; positions 1 to 3 reach this object only
		// through the queued links.
		_ParameterDefaultValueId = (GUID) row.get(0);
		loadLater.add(new RelationLoadInfo(this, MetadataObjectType.PROPERTY_VALUE, "addPropertyValue", ((GUID) row.get(2)),"addParameterDefaultValueByPropertyValueId"));}

	public void addAppModule( AppModuleIfc obj )
	{
		this._AppModule = obj;
	}

	
	/**
	 * Overwrites any earlier parameter, so the last call wins.
	 */
	public void addParameter( ParameterIfc obj )
	{
		this._Parameter = obj;
	}

	
	public void addPropertyValue( PropertyValueIfc obj )
	{
		this._PropertyValue = obj;
	}

	
	protected MetadataObjectStub createStub()	{
		return new ParameterDefaultValueStub(this);
	}

	public MetadataObjectType getObjectTypeID()
	{
		return MetadataObjectType.PARAMETER_DEFAULT_VALUE;
	}

	public AppModuleIfc getAppModule()
	{
		return this._AppModule;
	}

	public ParameterIfc getParameter()
	{
		return this._Parameter;
	}

	public GUID getParameterDefaultValueId()
	{
		return this._ParameterDefaultValueId;
	}

	public PropertyValueIfc getPropertyValue()
	{
		return this._PropertyValue;
	}

	public void initializeCustomizations()
	{
	}

	public void sortChildCollections()
	{
	}


	private AppModuleIfc _AppModule;
	private ParameterIfc _Parameter;
	private GUID _ParameterDefaultValueId;
	private PropertyValueIfc _PropertyValue;
}
