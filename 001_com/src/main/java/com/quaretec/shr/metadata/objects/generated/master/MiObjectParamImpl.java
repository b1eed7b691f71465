/*
 * Holds one loaded object-parameter row and links it to its app module, owning method parameter
 * and parent object parameter. registerObjectInfo describes the row's columns and the child lists
 * that other types keep for it. The constructor copies plain columns into fields and queues each
 * foreign key as a RelationLoadInfo, so the add* setters are filled in later, after loading.
 * initializeCustomizations must then run, because the property and custom methods forward to
 * helpers that stay null until it does.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.customshared.PropertiedImpl;
import com.quaretec.shr.metadata.objects.customshared.mi.MiObjectParamCustomImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.MiMethodParamIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamFactoryIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamMapIfc;
import com.quaretec.shr.metadata.objects.generated.np.Parameter;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MiObjectParamImpl extends MetadataObjectImpl
{

	/**
	 * Column names are listed in row order, and each name's position is the index that the
	 * constructor reads with array.get. For example, "mapped_field" is ninth from zero, so it is
	 * read as array.get(9). The type codes match the names one for one, and the factory class is
	 * given by its full name as a string.
	 */
	public static MetadataObjectInfo registerObjectInfo()
	{
		MetadataObjectInfo objectInfo = new MetadataObjectInfo(
			MetadataObjectType.MI_OBJECT_PARAM,
			new String[]{
			"mi_object_param_id",
			"app_module_id",
			"mi_method_param_id",
			"attribute_name",
			"parent_mi_object_param_id",
			"mi_attribute_type",
			"factory_classname",
			"is_primitive",
			"mi_object_type",
			"mapped_field"
		},
		/* column type codes, in column order */
		new int[]{
			134,
			134,
			134,
			129,
			134,
			129,
			129,
			130,
			129,
			129
		},
		0,
		"com.quaretec.shr.metadata.objects.generated.master.MiObjectParamFactoryImpl");
		// Declares three dependent relations, one each to app module, method parameter and this
		// same type. Each entry names a getter and an add method on the related type for the list
		// of object parameters that refer to it.
		objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[]{
			new MetadataObjectInfo.DependentInfo("getMiObjectParamByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addMiObjectParamByAppModuleId", true, null),
			new MetadataObjectInfo.DependentInfo("getMiObjectParamByMiMethodParamId", MetadataObjectType.MI_METHOD_PARAM.toString(), false, "addMiObjectParamByMiMethodParamId", true, null),
			new MetadataObjectInfo.DependentInfo("getMiObjectParamByParentMiObjectParamId", MetadataObjectType.MI_OBJECT_PARAM.toString(), false, "addMiObjectParamByParentMiObjectParamId", true, null)
		});
		return objectInfo;
	}

	/**
	 * Reads the row by fixed column index. Foreign keys are not resolved here; each becomes a
	 * queued RelationLoadInfo holding the target type, this object's setter, the key GUID and the
	 * add method named for the other side. A row value of a different type makes the matching cast
	 * throw ClassCastException.
	 */
	MiObjectParamImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater)
	{
		super(accessInfo, array);
			// Index 1 is app_module_id; the setter addAppModule is named for this side and
			// addMiObjectParamByAppModuleId for the module's side.
			loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE, "addAppModule", (GUID)array.get(1), "addMiObjectParamByAppModuleId"));
		_AttributeName = (String)array.get(3);
		_FactoryClassname = (String)array.get(6);
		_IsPrimitive = (Integer)array.get(7);
		_MappedField = (String)array.get(9);
		_MiAttributeType = (String)array.get(5);
			loadLater.add(new RelationLoadInfo(this, MetadataObjectType.MI_METHOD_PARAM, "addMiMethodParam", (GUID)array.get(2), "addMiObjectParamByMiMethodParamId"));
		_MiObjectParamId = (GUID)array.get(0);
		_MiObjectType = (String)array.get(8);
			// Index 4 is parent_mi_object_param_id, and the target type is MI_OBJECT_PARAM itself,
			// so object parameters are linked to other object parameters through this column.
			loadLater.add(new RelationLoadInfo(this, MetadataObjectType.MI_OBJECT_PARAM, "addParentMiObjectParam", (GUID)array.get(4), "addMiObjectParamByParentMiObjectParamId"));
	}

	/**
	 * Appends with no duplicate check, so the same child added twice appears twice in the list.
	 */
	public void addMiObjectParamByParentMiObjectParamId(MiObjectParamIfc impl)
	{
			_MiObjectParamByParentMiObjectParamId.add(impl);
	}

	public void addMiObjectParamMapByMiObjectParamId(MiObjectParamMapIfc impl)
	{
			_MiObjectParamMapByMiObjectParamId.add(impl);
	}

	/**
	 * Each relation setter simply overwrites the field, so a later call replaces an earlier link;
	 * all three stay null until the queued relations are applied.
	 */
	public void addAppModule(AppModuleIfc obj)
	{
		_AppModule = obj;

	}

	public void addMiMethodParam(MiMethodParamIfc obj)
	{
		_MiMethodParam = obj;

	}

	public void addParentMiObjectParam(MiObjectParamIfc obj)
	{
		_ParentMiObjectParam = obj;

	}

	protected MetadataObjectStub createStub()
	{
		return new MiObjectParamStub(this);
	}

	public MetadataObjectType getObjectTypeID()
	{
		return MetadataObjectType.MI_OBJECT_PARAM;
	}

	private AppModuleIfc _AppModule;
	private String _AttributeName;
	private String _FactoryClassname;
	private Integer _IsPrimitive;
	private String _MappedField;
	private String _MiAttributeType;
	private MiMethodParamIfc _MiMethodParam;
	/**
	 * The child lists start empty rather than null, so their getters return a list even when no
	 * child was added.
	 */
	private ArrayList _MiObjectParamByParentMiObjectParamId = new ArrayList();
	private GUID _MiObjectParamId;
	private ArrayList _MiObjectParamMapByMiObjectParamId = new ArrayList();
	private String _MiObjectType;
	private MiObjectParamIfc _ParentMiObjectParam;
	/**
	 * Stays null until initializeCustomizations runs; every property method below dereferences it
	 * and would throw NullPointerException before that.
	 */
	private PropertiedImpl propertied;





	public AppModuleIfc getAppModule()
	{
		return _AppModule;
	}

	public String getAttributeName()
	{
		return _AttributeName;
	}

	public String getFactoryClassname()
	{
		return _FactoryClassname;
	}

	public Integer getIsPrimitive()
	{
		return _IsPrimitive;
	}

	public String getMappedField()
	{
		return _MappedField;
	}

	public String getMiAttributeType()
	{
		return _MiAttributeType;
	}

	public MiMethodParamIfc getMiMethodParam()
	{
		return _MiMethodParam;
	}

	/**
	 * Returns the internal list itself, so changes made by a caller change this object's children.
	 */
	public List getMiObjectParamByParentMiObjectParamId()
	{
			 return _MiObjectParamByParentMiObjectParamId;
	}

	public GUID getMiObjectParamId()
	{
		return _MiObjectParamId;
	}

	public List getMiObjectParamMapByMiObjectParamId()
	{
			 return _MiObjectParamMapByMiObjectParamId;
	}

	public String getMiObjectType()
	{
		return _MiObjectType;
	}

	public MiObjectParamIfc getParentMiObjectParam()
	{
		return _ParentMiObjectParam;
	}
	/**
	 * Custom helper for data-field lookups, created in initializeCustomizations alongside
	 * propertied.
	 */
	private MiObjectParamCustomImpl miobjectparamcust;


  /**
   * Forwards to the custom helper; that helper must have been created first.
   */
  public GUID getDataFieldId()
  {
    return miobjectparamcust.getDataFieldId();

  }

  /**
   * Passes both arguments unchanged to the custom helper and returns its Vector as is.
   */
  public Vector getRelatedDataFields (MiObjectParamFactoryIfc factory, GUID id)
  {
    return miobjectparamcust.getRelatedDataFields(factory, id);

  }

	public void setProperty(String propertyName, Object value)
	{
		propertied.setProperty(propertyName,value);
	}
	public String getName()
	{
		return propertied.getName();
	}
	public Object getProperty(String propertyName)
	{
		return propertied.getProperty(propertyName);
	}
	public HashMap getProperties()
	{
		return propertied.getProperties();
	}
	/**
	 * The id comes from the property helper, not from the _MiObjectParamId field read from column
	 * 0.
	 */
	public GUID getID()
	{
		return propertied.getID();
	}
	public Iterator iterateDefinedProperties()
	{
		return propertied.iterateDefinedProperties();
	}
	public Iterator iterateAllProperties()
	{
		return propertied.iterateAllProperties();
	}
	public Parameterized getParameterInfo(String propertyName)
	{
		return propertied.getParameterInfo(propertyName);
	}
	public HashMap getAllProperties()
	{
		return propertied.getAllProperties();
	}
	/**
	 * Both helpers are built around this object's stub, so the stub must be obtainable when this
	 * runs, and this must run before any property or custom call.
	 */
	public void initializeCustomizations()
	{
		miobjectparamcust = new MiObjectParamCustomImpl(this.getStub());
		propertied = new PropertiedImpl(this.getStub());
	}


	/**
	 * Does nothing, so child lists keep the order in which their items were added.
	 */
	public void sortChildCollections()
	{
	}



	/** Returns the property value type. */
	public PropertyValueType getPropertyValueType(String propertyName)
	{
		return propertied.getPropertyValueType(propertyName);
	}

	/** Returns the user parameter definition for the given property. */
	public Parameter getParameter(String propertyName)
	{
		return propertied.getParameter(propertyName);
	}
}
