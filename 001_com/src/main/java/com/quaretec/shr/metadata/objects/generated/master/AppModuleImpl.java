/*
 * Represents one application module record as a metadata object. The constructor copies eight
 * column values out of a positional row list, and callers then attach related child objects
 * through the add methods. Most children go into per-type lists that are created empty with the
 * object; four kinds are held as a single reference that the latest add call replaces.
 * sortChildCollections reorders three of those lists by a key with nulls first, so it only orders
 * children added before it runs. Getters hand out the internal lists themselves, and
 * registerObjectInfo describes the same eight columns in the order the constructor reads them.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.objects.generated.ActivexControlIfc;
import com.quaretec.shr.metadata.objects.generated.BaseValueTypeIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformAttrMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformElementFilterIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathElementIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathIfc;
import com.quaretec.shr.metadata.objects.generated.BioXmlConfigAttrIfc;
import com.quaretec.shr.metadata.objects.generated.BioXmlConfigIfc;
import com.quaretec.shr.metadata.objects.generated.EnumeratedValueIfc;
import com.quaretec.shr.metadata.objects.generated.ExportBioElementIfc;
import com.quaretec.shr.metadata.objects.generated.ExportBioInfoIfc;
import com.quaretec.shr.metadata.objects.generated.ExportDefinitionIfc;
import com.quaretec.shr.metadata.objects.generated.ExportElementIfc;
import com.quaretec.shr.metadata.objects.generated.ExportModuleElementIfc;
import com.quaretec.shr.metadata.objects.generated.ImportMapDetailIfc;
import com.quaretec.shr.metadata.objects.generated.ImportMapIfc;
import com.quaretec.shr.metadata.objects.generated.InterfaceAttributeIfc;
import com.quaretec.shr.metadata.objects.generated.InterfaceIfc;
import com.quaretec.shr.metadata.objects.generated.MiAttributeTypeLookupIfc;
import com.quaretec.shr.metadata.objects.generated.MiDefaultFactoryLookupIfc;
import com.quaretec.shr.metadata.objects.generated.MiMethodIfc;
import com.quaretec.shr.metadata.objects.generated.MiMethodParamIfc;
import com.quaretec.shr.metadata.objects.generated.MiMethodParamTypeLookupIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamMapDefIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamMapIfc;
import com.quaretec.shr.metadata.objects.generated.MiOutputDefaultDefIfc;
import com.quaretec.shr.metadata.objects.generated.ObjectTypeIfc;
import com.quaretec.shr.metadata.objects.generated.ParameterDefaultValueIfc;
import com.quaretec.shr.metadata.objects.generated.ParameterIfc;
import com.quaretec.shr.metadata.objects.generated.PourableBioIfc;
import com.quaretec.shr.metadata.objects.generated.PropertyValueIfc;
import com.quaretec.shr.metadata.objects.generated.PropertyValueTypeIfc;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorIfc;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorTypeLookupIfc;
import com.quaretec.shr.metadata.objects.generated.SimpleJavaTypeLookupIfc;
import com.quaretec.shr.metadata.objects.generated.StreammapTagIfc;
import com.quaretec.shr.metadata.objects.generated.StreammapXmlnsIfc;
import com.quaretec.shr.metadata.objects.generated.ValueObjectAttributeIfc;
import com.quaretec.shr.metadata.objects.generated.ValueObjectIfc;
import com.quaretec.shr.metadata.objects.generated.ValueObjectInterfaceIfc;
import com.quaretec.shr.metadata.objects.generated.VectorValueIfc;
import com.quaretec.shr.metadata.objects.generated.VoAttribTypeLookupIfc;
import com.quaretec.shr.metadata.objects.generated.VoAttributeDetailIfc;
import com.quaretec.shr.metadata.objects.generated.VoTypeLookupIfc;
import com.quaretec.shr.metadata.objects.generated.VoaDataTypeLookupIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Child lists start empty at construction and are never reassigned, so their getters never return
 * null. The four single-reference children stay null until they are set, and a column field stays
 * null when the row held null for it.
 */
public class AppModuleImpl extends MetadataObjectImpl
{
	/**
	 * Reads the row by position, not by name: index i must hold the value of the i-th column named
	 * in registerObjectInfo, so reordering either place without the other swaps fields. For
	 * example, index 2 is app_module_name and index 6 is folder_name, and both are cast to String.
	 * A row shorter than eight entries throws IndexOutOfBoundsException, and an entry of the wrong
	 * type throws ClassCastException. A null entry is accepted and leaves that field null.
	 */
	AppModuleImpl(AccessConsistencyInfo accessInfo,ArrayList array,ArrayList loadLater)
	{
		// Java runs the list field initializers declared below after this call returns and before
		// the next line, so the child lists already exist when the body continues.
		super(accessInfo,array);
		// Index 0 must be a GUID because app_module_id is the first registered column.
		_AppModuleId = (GUID)array.get(0);
		_AppModuleName = (String)array.get(2);
		_FolderName = (String)array.get(6);
		_IsSystemModuleFlag = (Boolean)array.get(3);
		// Indexes 1, 4, 5 and 7 are all Integer columns, so a mix-up among them would not fail the
		// casts and would silently store values in the wrong fields.
		_LastSavedTransactionId = (Integer)array.get(1);
		_MaskedAttribute = (Integer)array.get(5);
		_ModuleVersion = (Integer)array.get(4);
		_TransactionId = (Integer)array.get(7);
	}

	/**
	 * Appends without checking for duplicates or null, so adding the same child twice stores it
	 * twice. The other list-backed add methods below behave the same way.
	 */
	public void addActivexControlByAppModuleId(ActivexControlIfc impl)
	{
		_ActivexControlByAppModuleId.add(impl);
	}

	public void addBaseValueTypeByAppModuleId(BaseValueTypeIfc impl)
	{
		_BaseValueTypeByAppModuleId.add(impl);
	}

	public void addBioXformAttrMapByAppModuleId(BioXformAttrMapIfc impl)
	{
		_BioXformAttrMapByAppModuleId.add(impl);
	}

	public void addBioXformElementFilterByAppModuleId(BioXformElementFilterIfc impl)
	{
		_BioXformElementFilterByAppModuleId.add(impl);
	}

	public void addBioXformMapByAppModuleId(BioXformMapIfc impl)
	{
		_BioXformMapByAppModuleId.add(impl);
	}

	public void addBioXformPathByAppModuleId(BioXformPathIfc impl)
	{
		_BioXformPathByAppModuleId.add(impl);
	}

	public void addBioXformPathElementByAppModuleId(BioXformPathElementIfc impl)
	{
		_BioXformPathElementByAppModuleId.add(impl);
	}

	public void addBioXmlConfigAttrByAppModuleId(BioXmlConfigAttrIfc impl)
	{
		_BioXmlConfigAttrByAppModuleId.add(impl);
	}

	public void addBioXmlConfigByAppModuleId(BioXmlConfigIfc impl)
	{
		_BioXmlConfigByAppModuleId.add(impl);
	}

	public void addEnumeratedValueByAppModuleId(EnumeratedValueIfc impl)
	{
		_EnumeratedValueByAppModuleId.add(impl);
	}

	public void addExportBioElementByAppModuleId(ExportBioElementIfc impl)
	{
		_ExportBioElementByAppModuleId.add(impl);
	}

	public void addExportBioInfoByAppModuleId(ExportBioInfoIfc impl)
	{
		_ExportBioInfoByAppModuleId.add(impl);
	}

	public void addExportDefinitionByAppModuleId(ExportDefinitionIfc impl)
	{
		_ExportDefinitionByAppModuleId.add(impl);
	}

	public void addExportElementByAppModuleId(ExportElementIfc impl)
	{
		_ExportElementByAppModuleId.add(impl);
	}

	public void addExportModuleElementByAppModuleId(ExportModuleElementIfc impl)
	{
		_ExportModuleElementByAppModuleId.add(impl);
	}

	/**
	 * ExportModuleElement children have two separate lists. This one and
	 * addExportModuleElementByAppModuleId fill different fields, and adding to one does not add to
	 * the other.
	 */
	public void addExportModuleElementByExportModuleId(ExportModuleElementIfc impl)
	{
		_ExportModuleElementByExportModuleId.add(impl);
	}

	public void addInterfaceAttributeByAppModuleId(InterfaceAttributeIfc impl)
	{
		_InterfaceAttributeByAppModuleId.add(impl);
	}

	public void addInterfaceByAppModuleId(InterfaceIfc impl)
	{
		_InterfaceByAppModuleId.add(impl);
	}

	public void addMiAttributeTypeLookupByAppModuleId(MiAttributeTypeLookupIfc impl)
	{
		_MiAttributeTypeLookupByAppModuleId.add(impl);
	}

	public void addMiDefaultFactoryLookupByAppModuleId(MiDefaultFactoryLookupIfc impl)
	{
		_MiDefaultFactoryLookupByAppModuleId.add(impl);
	}

	public void addMiMethodByAppModuleId(MiMethodIfc impl)
	{
		_MiMethodByAppModuleId.add(impl);
	}

	public void addMiMethodParamByAppModuleId(MiMethodParamIfc impl)
	{
		_MiMethodParamByAppModuleId.add(impl);
	}

	public void addMiMethodParamTypeLookupByAppModuleId(MiMethodParamTypeLookupIfc impl)
	{
		_MiMethodParamTypeLookupByAppModuleId.add(impl);
	}

	public void addMiObjectParamByAppModuleId(MiObjectParamIfc impl)
	{
		_MiObjectParamByAppModuleId.add(impl);
	}

	public void addMiObjectParamMapByAppModuleId(MiObjectParamMapIfc impl)
	{
		_MiObjectParamMapByAppModuleId.add(impl);
	}

	public void addMiObjectParamMapDefByAppModuleId(MiObjectParamMapDefIfc impl)
	{
		_MiObjectParamMapDefByAppModuleId.add(impl);
	}

	public void addMiOutputDefaultDefByAppModuleId(MiOutputDefaultDefIfc impl)
	{
		_MiOutputDefaultDefByAppModuleId.add(impl);
	}

	public void addObjectTypeByAppModuleId(ObjectTypeIfc impl)
	{
		_ObjectTypeByAppModuleId.add(impl);
	}

	public void addParameterByAppModuleId(ParameterIfc impl)
	{
		_ParameterByAppModuleId.add(impl);
	}

	public void addParameterDefaultValueByAppModuleId(ParameterDefaultValueIfc impl)
	{
		_ParameterDefaultValueByAppModuleId.add(impl);
	}

	public void addPourableBioByAppModuleId(PourableBioIfc impl)
	{
		_PourableBioByAppModuleId.add(impl);
	}

	public void addPropertyValueByAppModuleId(PropertyValueIfc impl)
	{
		_PropertyValueByAppModuleId.add(impl);
	}

	public void addPropertyValueTypeByAppModuleId(PropertyValueTypeIfc impl)
	{
		_PropertyValueTypeByAppModuleId.add(impl);
	}

	public void addQbeOperatorByAppModuleId(QbeOperatorIfc impl)
	{
		_QbeOperatorByAppModuleId.add(impl);
	}

	public void addQbeOperatorTypeLookupByAppModuleId(QbeOperatorTypeLookupIfc impl)
	{
		_QbeOperatorTypeLookupByAppModuleId.add(impl);
	}

	public void addSimpleJavaTypeLookupByAppModuleId(SimpleJavaTypeLookupIfc impl)
	{
		_SimpleJavaTypeLookupByAppModuleId.add(impl);
	}

	public void addValueObjectAttributeByAppModuleId(ValueObjectAttributeIfc impl)
	{
		_ValueObjectAttributeByAppModuleId.add(impl);
	}

	public void addValueObjectByAppModuleId(ValueObjectIfc impl)
	{
		_ValueObjectByAppModuleId.add(impl);
	}

	public void addValueObjectInterfaceByAppModuleId(ValueObjectInterfaceIfc impl)
	{
		_ValueObjectInterfaceByAppModuleId.add(impl);
	}

	public void addVectorValueByAppModuleId(VectorValueIfc impl)
	{
		_VectorValueByAppModuleId.add(impl);
	}

	public void addVoaDataTypeLookupByAppModuleId(VoaDataTypeLookupIfc impl)
	{
		_VoaDataTypeLookupByAppModuleId.add(impl);
	}

	public void addVoAttribTypeLookupByAppModuleId(VoAttribTypeLookupIfc impl)
	{
		_VoAttribTypeLookupByAppModuleId.add(impl);
	}

	public void addVoAttributeDetailByAppModuleId(VoAttributeDetailIfc impl)
	{
		_VoAttributeDetailByAppModuleId.add(impl);
	}

	public void addVoTypeLookupByAppModuleId(VoTypeLookupIfc impl)
	{
		_VoTypeLookupByAppModuleId.add(impl);
	}

	/**
	 * Despite the add prefix, this keeps only one reference: a second call replaces the first, and
	 * passing null clears it. The three methods after it work the same way.
	 */
	public void addImportMapByAppModuleId(ImportMapIfc impl)
	{
		_ImportMapByAppModuleId = impl;
	}

	public void addImportMapDetailByAppModuleId(ImportMapDetailIfc impl)
	{
		_ImportMapDetailByAppModuleId = impl;
	}

	public void addStreammapTagByAppModuleId(StreammapTagIfc impl)
	{
		_StreammapTagByAppModuleId = impl;
	}

	public void addStreammapXmlnsByAppModuleId(StreammapXmlnsIfc impl)
	{
		_StreammapXmlnsByAppModuleId = impl;
	}

    /**
     * Builds a new AppModuleStub bound to this instance on every call; nothing here caches it.
     */
    protected MetadataObjectStub createStub()
    {
        return new AppModuleStub(this);
    }

	/**
	 * Returns the same type constant that registerObjectInfo registers with the column descriptor.
	 */
	public MetadataObjectType getObjectTypeID()
	{
		return MetadataObjectType.APP_MODULE;
	}

	/**
	 * Each raw ArrayList holds elements of the interface type taken by the matching add method,
	 * but nothing checks this. For the three sorted lists, a wrong element fails with
	 * ClassCastException when sortChildCollections runs.
	 */
	private ArrayList _ActivexControlByAppModuleId = new ArrayList();
	private GUID _AppModuleId;
	private String _AppModuleName;
	private ArrayList _BaseValueTypeByAppModuleId = new ArrayList();
	private ArrayList _BioXformAttrMapByAppModuleId = new ArrayList();
	private ArrayList _BioXformElementFilterByAppModuleId = new ArrayList();
	private ArrayList _BioXformMapByAppModuleId = new ArrayList();
	private ArrayList _BioXformPathByAppModuleId = new ArrayList();
	private ArrayList _BioXformPathElementByAppModuleId = new ArrayList();
	private ArrayList _BioXmlConfigAttrByAppModuleId = new ArrayList();
	private ArrayList _BioXmlConfigByAppModuleId = new ArrayList();
	private ArrayList _EnumeratedValueByAppModuleId = new ArrayList();
	private ArrayList _ExportBioElementByAppModuleId = new ArrayList();
	private ArrayList _ExportBioInfoByAppModuleId = new ArrayList();
	private ArrayList _ExportDefinitionByAppModuleId = new ArrayList();
	private ArrayList _ExportElementByAppModuleId = new ArrayList();
	private ArrayList _ExportModuleElementByAppModuleId = new ArrayList();
	private ArrayList _ExportModuleElementByExportModuleId = new ArrayList();
	private String _FolderName;
	/**
	 * Single-reference child, null until addImportMapByAppModuleId is called.
	 */
	private ImportMapIfc _ImportMapByAppModuleId;
	private ImportMapDetailIfc _ImportMapDetailByAppModuleId;
	private ArrayList _InterfaceAttributeByAppModuleId = new ArrayList();
	private ArrayList _InterfaceByAppModuleId = new ArrayList();
	/**
	 * Boxed, so a null column value can be kept; unboxing it without a null check throws
	 * NullPointerException.
	 */
	private Boolean _IsSystemModuleFlag;
	private Integer _LastSavedTransactionId;
	private Integer _MaskedAttribute;
	private ArrayList _MiAttributeTypeLookupByAppModuleId = new ArrayList();
	private ArrayList _MiDefaultFactoryLookupByAppModuleId = new ArrayList();
	private ArrayList _MiMethodByAppModuleId = new ArrayList();
	private ArrayList _MiMethodParamByAppModuleId = new ArrayList();
	private ArrayList _MiMethodParamTypeLookupByAppModuleId = new ArrayList();
	private ArrayList _MiObjectParamByAppModuleId = new ArrayList();
	private ArrayList _MiObjectParamMapByAppModuleId = new ArrayList();
	private ArrayList _MiObjectParamMapDefByAppModuleId = new ArrayList();
	private ArrayList _MiOutputDefaultDefByAppModuleId = new ArrayList();
	private Integer _ModuleVersion;
	private ArrayList _ObjectTypeByAppModuleId = new ArrayList();
	private ArrayList _ParameterByAppModuleId = new ArrayList();
	private ArrayList _ParameterDefaultValueByAppModuleId = new ArrayList();
	private ArrayList _PourableBioByAppModuleId = new ArrayList();
	private ArrayList _PropertyValueByAppModuleId = new ArrayList();
	private ArrayList _PropertyValueTypeByAppModuleId = new ArrayList();
	private ArrayList _QbeOperatorByAppModuleId = new ArrayList();
	private ArrayList _QbeOperatorTypeLookupByAppModuleId = new ArrayList();
	private ArrayList _SimpleJavaTypeLookupByAppModuleId = new ArrayList();
	private StreammapTagIfc _StreammapTagByAppModuleId;
	private StreammapXmlnsIfc _StreammapXmlnsByAppModuleId;
	private Integer _TransactionId;
	private ArrayList _ValueObjectAttributeByAppModuleId = new ArrayList();
	private ArrayList _ValueObjectByAppModuleId = new ArrayList();
	private ArrayList _ValueObjectInterfaceByAppModuleId = new ArrayList();
	private ArrayList _VectorValueByAppModuleId = new ArrayList();
	private ArrayList _VoaDataTypeLookupByAppModuleId = new ArrayList();
	private ArrayList _VoAttribTypeLookupByAppModuleId = new ArrayList();
	private ArrayList _VoAttributeDetailByAppModuleId = new ArrayList();
	private ArrayList _VoTypeLookupByAppModuleId = new ArrayList();

	/**
	 * Returns the internal list itself rather than a copy, so changes made through the result
	 * change this object. The other list getters do the same.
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

	public List getBaseValueTypeByAppModuleId()
	{
		return _BaseValueTypeByAppModuleId;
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

	public List getBioXmlConfigAttrByAppModuleId()
	{
		return _BioXmlConfigAttrByAppModuleId;
	}

	public List getBioXmlConfigByAppModuleId()
	{
		return _BioXmlConfigByAppModuleId;
	}

	public List getEnumeratedValueByAppModuleId()
	{
		return _EnumeratedValueByAppModuleId;
	}

	public List getExportBioElementByAppModuleId()
	{
		return _ExportBioElementByAppModuleId;
	}

	public List getExportBioInfoByAppModuleId()
	{
		return _ExportBioInfoByAppModuleId;
	}

	public List getExportDefinitionByAppModuleId()
	{
		return _ExportDefinitionByAppModuleId;
	}

	public List getExportElementByAppModuleId()
	{
		return _ExportElementByAppModuleId;
	}

	public List getExportModuleElementByAppModuleId()
	{
		return _ExportModuleElementByAppModuleId;
	}

	/**
	 * Returns the list filled by addExportModuleElementByExportModuleId, not the one filled by the
	 * app-module variant.
	 */
	public List getExportModuleElementByExportModuleId()
	{
		return _ExportModuleElementByExportModuleId;
	}

	public String getFolderName()
	{
		return _FolderName;
	}

	/**
	 * Returns null if no import map was ever attached.
	 */
	public ImportMapIfc getImportMapByAppModuleId()
	{
		return _ImportMapByAppModuleId;
	}

	public ImportMapDetailIfc getImportMapDetailByAppModuleId()
	{
		return _ImportMapDetailByAppModuleId;
	}

	public List getInterfaceAttributeByAppModuleId()
	{
		return _InterfaceAttributeByAppModuleId;
	}

	public List getInterfaceByAppModuleId()
	{
		return _InterfaceByAppModuleId;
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

	public List getMiAttributeTypeLookupByAppModuleId()
	{
		return _MiAttributeTypeLookupByAppModuleId;
	}

	public List getMiDefaultFactoryLookupByAppModuleId()
	{
		return _MiDefaultFactoryLookupByAppModuleId;
	}

	public List getMiMethodByAppModuleId()
	{
		return _MiMethodByAppModuleId;
	}

	public List getMiMethodParamByAppModuleId()
	{
		return _MiMethodParamByAppModuleId;
	}

	public List getMiMethodParamTypeLookupByAppModuleId()
	{
		return _MiMethodParamTypeLookupByAppModuleId;
	}

	public List getMiObjectParamByAppModuleId()
	{
		return _MiObjectParamByAppModuleId;
	}

	public List getMiObjectParamMapByAppModuleId()
	{
		return _MiObjectParamMapByAppModuleId;
	}

	public List getMiObjectParamMapDefByAppModuleId()
	{
		return _MiObjectParamMapDefByAppModuleId;
	}

	public List getMiOutputDefaultDefByAppModuleId()
	{
		return _MiOutputDefaultDefByAppModuleId;
	}

	public Integer getModuleVersion()
	{
		return _ModuleVersion;
	}

	public List getObjectTypeByAppModuleId()
	{
		return _ObjectTypeByAppModuleId;
	}

	public List getParameterByAppModuleId()
	{
		return _ParameterByAppModuleId;
	}

	public List getParameterDefaultValueByAppModuleId()
	{
		return _ParameterDefaultValueByAppModuleId;
	}

	public List getPourableBioByAppModuleId()
	{
		return _PourableBioByAppModuleId;
	}

	public List getPropertyValueByAppModuleId()
	{
		return _PropertyValueByAppModuleId;
	}

	public List getPropertyValueTypeByAppModuleId()
	{
		return _PropertyValueTypeByAppModuleId;
	}

	public List getQbeOperatorByAppModuleId()
	{
		return _QbeOperatorByAppModuleId;
	}

	public List getQbeOperatorTypeLookupByAppModuleId()
	{
		return _QbeOperatorTypeLookupByAppModuleId;
	}

	public List getSimpleJavaTypeLookupByAppModuleId()
	{
		return _SimpleJavaTypeLookupByAppModuleId;
	}

	public StreammapTagIfc getStreammapTagByAppModuleId()
	{
		return _StreammapTagByAppModuleId;
	}

	public StreammapXmlnsIfc getStreammapXmlnsByAppModuleId()
	{
		return _StreammapXmlnsByAppModuleId;
	}

	/**
	 * Read from row index 7, separate from getLastSavedTransactionId, which comes from index 1.
	 */
	public Integer getTransactionId()
	{
		return _TransactionId;
	}

	public List getValueObjectAttributeByAppModuleId()
	{
		return _ValueObjectAttributeByAppModuleId;
	}

	public List getValueObjectByAppModuleId()
	{
		return _ValueObjectByAppModuleId;
	}

	public List getValueObjectInterfaceByAppModuleId()
	{
		return _ValueObjectInterfaceByAppModuleId;
	}

	public List getVectorValueByAppModuleId()
	{
		return _VectorValueByAppModuleId;
	}

	public List getVoaDataTypeLookupByAppModuleId()
	{
		return _VoaDataTypeLookupByAppModuleId;
	}

	public List getVoAttribTypeLookupByAppModuleId()
	{
		return _VoAttribTypeLookupByAppModuleId;
	}

	public List getVoAttributeDetailByAppModuleId()
	{
		return _VoAttributeDetailByAppModuleId;
	}

	public List getVoTypeLookupByAppModuleId()
	{
		return _VoTypeLookupByAppModuleId;
	}

    /**
     * Empty hook; calling it changes nothing on this class.
     */
    public void initializeCustomizations() 
    {
    }

	// Each comparator orders null keys before non-null ones.
	public void sortChildCollections()
	{
		// Orders attribute maps ascending by getListOrder; for keys 3, null, 1 the result is null,
		// 1, 3. Collections.sort is stable, so children with equal keys keep the order in which
		// they were added.
		Collections.sort(_BioXformAttrMapByAppModuleId, new Comparator(){
			public int compare(Object o1, Object o2)
			{
				BioXformAttrMapIfc a1 = (BioXformAttrMapIfc)o1;
				BioXformAttrMapIfc a2 = (BioXformAttrMapIfc)o2;
				Object a1obj = a1.getListOrder();
				Object a2obj = a2.getListOrder();
				int ans = 0;
				// Returning 0 for two nulls lets the stable sort keep them in insertion order.
				if (a1obj == null && a2obj == null)
				{
					ans = 0;
				}
				else if (a1obj == null && a2obj != null)
				{
					// A missing key sorts before any present one, which is what puts nulls first.
					// Swapping this -1 with the 1 below would push them last instead.
					ans = -1;
				}
				else if (a1obj != null && a2obj == null)
				{
					ans = 1;
				}
				else
				{
					// Both keys are non-null here and must be mutually Comparable; otherwise the
					// sort throws ClassCastException.
					ans = ((Comparable)a1obj).compareTo(a2obj);
				}
				return ans;
			}
		});
		// Applies the same null-first ascending rule to path elements by getListOrder; keys 2, 0,
		// null end up as null, 0, 2.
		Collections.sort(_BioXformPathElementByAppModuleId, new Comparator(){
			public int compare(Object o1, Object o2)
			{
				BioXformPathElementIfc a1 = (BioXformPathElementIfc)o1;
				BioXformPathElementIfc a2 = (BioXformPathElementIfc)o2;
				Object a1obj = a1.getListOrder();
				Object a2obj = a2.getListOrder();
				int ans = 0;
				if (a1obj == null && a2obj == null)
				{
					ans = 0;
				}
				else if (a1obj == null && a2obj != null)
				{
					ans = -1;
				}
				else if (a1obj != null && a2obj == null)
				{
					ans = 1;
				}
				else
				{
					ans = ((Comparable)a1obj).compareTo(a2obj);
				}
				return ans;
			}
		});
		// Methods are sorted by getMiPriority, not by a list order, in ascending order. A smaller
		// priority value comes earlier, and methods with no priority come first.
		Collections.sort(_MiMethodByAppModuleId, new Comparator(){
			public int compare(Object o1, Object o2)
			{
				MiMethodIfc a1 = (MiMethodIfc)o1;
				MiMethodIfc a2 = (MiMethodIfc)o2;
				Object a1obj = a1.getMiPriority();
				Object a2obj = a2.getMiPriority();
				int ans = 0;
				if (a1obj == null && a2obj == null)
				{
					ans = 0;
				}
				else if (a1obj == null && a2obj != null)
				{
					ans = -1;
				}
				else if (a1obj != null && a2obj == null)
				{
					ans = 1;
				}
				else
				{
					ans = ((Comparable)a1obj).compareTo(a2obj);
				}
				return ans;
			}
		});
	}

	/**
	 * Builds the type descriptor from scratch on each call. The name array and the code array are
	 * parallel, with eight entries each, so name i goes with code i. Their order is the positional
	 * layout the constructor reads, so a column added here needs a matching index and field there.
	 */
	public static MetadataObjectInfo registerObjectInfo()
	{
		// Column names paired with their column type codes.
		MetadataObjectInfo objectInfo = new MetadataObjectInfo(
					MetadataObjectType.APP_MODULE, 
					new String[]
					{
						"app_module_id",
						"last_saved_transaction_id",
						"app_module_name",
						"is_system_module_flag",
						"module_version",
						"masked_attribute",
						"folder_name",
						"transaction_id"
					}, 
					new int[]
					{
						134,
						130,
						129,
						131,
						130,
						130,
						129,
						130
					}, 
					0,
					"com.quaretec.shr.metadata.objects.generated.master.AppModuleFactoryImpl");
		// An empty array is passed, so this type registers no dependent entries.
		objectInfo.setDependentInfo(
			new MetadataObjectInfo.DependentInfo[]
			{
			});
		// Each caller gets a fresh descriptor; nothing is kept in a static field here.
		return objectInfo;
	}
 
}
