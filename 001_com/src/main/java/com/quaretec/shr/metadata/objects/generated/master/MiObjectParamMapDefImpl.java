/*
 * Holds one loaded map-definition row. registerObjectInfo lists its six columns and the two child
 * lists it joins. The constructor copies plain columns and queues links to its app module and its
 * object-parameter map, which the add* setters fill in once loading is done. The record set and
 * relationship stay raw GUIDs and are never resolved into objects here.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamMapIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class MiObjectParamMapDefImpl extends MetadataObjectImpl
{

	/**
	 * Column positions fix the indexes the constructor reads; for example "relationship_id" is
	 * fifth from zero, hence array.get(5).
	 */
	public static MetadataObjectInfo registerObjectInfo()
	{
		MetadataObjectInfo objectInfo = new MetadataObjectInfo(
			MetadataObjectType.MI_OBJECT_PARAM_MAP_DEF,
			new String[]{
			"mi_object_param_map_def_id",
			"list_order",
			"app_module_id",
			"data_recordset_id",
			"mi_object_param_map_id",
			"relationship_id"
		},
		/* column type codes, in column order */
		new int[]{
			134,
			130,
			134,
			134,
			134,
			134
		},
		0,
		"com.quaretec.shr.metadata.objects.generated.master.MiObjectParamMapDefFactoryImpl");
		// Two dependent relations, to app module and object-parameter map, each naming the getter
		// and add method on that type for the map definitions that refer to it.
		objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[]{
			new MetadataObjectInfo.DependentInfo("getMiObjectParamMapDefByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addMiObjectParamMapDefByAppModuleId", true, null),
			new MetadataObjectInfo.DependentInfo("getMiObjectParamMapDefByMiObjectParamMapId", MetadataObjectType.MI_OBJECT_PARAM_MAP.toString(), false, "addMiObjectParamMapDefByMiObjectParamMapId", true, null)
		});
		return objectInfo;
	}

	/**
	 * Reads the row by fixed index; the casts throw ClassCastException if a value has another
	 * type.
	 */
	MiObjectParamMapDefImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater)
	{
		super(accessInfo, array);
			loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)array.get(2), "addMiObjectParamMapDefByAppModuleId"));
		// Unlike the app module and map keys, this key and relationship_id are stored as plain
		// GUIDs with no RelationLoadInfo queued for them.
		_DataRecordsetId = (GUID)array.get(3);
		_ListOrder = (Integer)array.get(1);
			loadLater.add(new RelationLoadInfo(this, MetadataObjectType.MI_OBJECT_PARAM_MAP, "addMiObjectParamMap", (GUID)array.get(4), "addMiObjectParamMapDefByMiObjectParamMapId"));
		_MiObjectParamMapDefId = (GUID)array.get(0);
		_RelationshipId = (GUID)array.get(5);
	}

	/**
	 * Setters overwrite the link and stay null until the queued relations are applied.
	 */
	public void addAppModule(AppModuleIfc obj)
	{
		_AppModule = obj;

	}

	public void addMiObjectParamMap(MiObjectParamMapIfc obj)
	{
		_MiObjectParamMap = obj;

	}

	protected MetadataObjectStub createStub()
	{
		return new MiObjectParamMapDefStub(this);
	}

	public MetadataObjectType getObjectTypeID()
	{
		return MetadataObjectType.MI_OBJECT_PARAM_MAP_DEF;
	}

	private AppModuleIfc _AppModule;
	private GUID _DataRecordsetId;
	private Integer _ListOrder;
	private MiObjectParamMapIfc _MiObjectParamMap;
	private GUID _MiObjectParamMapDefId;
	private GUID _RelationshipId;





	public AppModuleIfc getAppModule()
	{
		return _AppModule;
	}

	public GUID getDataRecordsetId()
	{
		return _DataRecordsetId;
	}

	public Integer getListOrder()
	{
		return _ListOrder;
	}

	public MiObjectParamMapIfc getMiObjectParamMap()
	{
		return _MiObjectParamMap;
	}

	public GUID getMiObjectParamMapDefId()
	{
		return _MiObjectParamMapDefId;
	}

	public GUID getRelationshipId()
	{
		return _RelationshipId;
	}
	/**
	 * No helpers are needed, so nothing must be set up before the getters are used.
	 */
	public void initializeCustomizations()
	{
	}


	/**
	 * Does nothing because this type keeps no child lists.
	 */
	public void sortChildCollections()
	{
	}




}
