/*
 * Gives a read-only view of an AppModuleImpl. Each getter fetches the impl again through getMyImpl
 * and returns its value as is, with no caching, copying or null checks in the stub. Most getters
 * return a raw List of related objects. Four return a single related object, and the rest return
 * scalar fields such as the id, name, folder name, flag, transaction ids and version.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleSuperStub;
import com.quaretec.shr.metadata.objects.generated.ImportMapDetailIfc;
import com.quaretec.shr.metadata.objects.generated.ImportMapIfc;
import com.quaretec.shr.metadata.objects.generated.StreammapTagIfc;
import com.quaretec.shr.metadata.objects.generated.StreammapXmlnsIfc;
import com.quaretec.shr.util.GUID;

import java.util.List;

public class AppModuleStub extends AppModuleSuperStub {
	/**
	 * Nothing in this constructor checks that impl is an AppModuleImpl; a wrong type shows up as
	 * ClassCastException in getMyImpl.
	 */
	public AppModuleStub(MetadataObjectImpl impl) {
		super(impl);
	}

	private AppModuleImpl getMyImpl() {
		// The cast runs on each call, so the stub keeps no typed copy of the reference.
		return (AppModuleImpl) super.getImpl();
	}

	/**
	 * The name getActivexControlByAppModuleId is also spelled as a string in
	 * ActivexControlImpl.registerObjectInfo, so a rename has to change both places.
	 */
	public List getActivexControlByAppModuleId() {
		return getMyImpl().getActivexControlByAppModuleId();
	} //end getActivexControlByAppModuleId(ActivexControl

	/**
	 * Returns a GUID of the kind AppModuleFactoryImpl.getByID accepts.
	 */
	public GUID getAppModuleId() {
		return getMyImpl().getAppModuleId();
	} //end getAppModuleId(GUID

	/**
	 * Returned as the impl holds it; the stub does no trimming or case change.
	 */
	public String getAppModuleName() {
		return getMyImpl().getAppModuleName();
	} //end getAppModuleName(String

	/**
	 * This is a raw List, so the compiler checks no element type. Callers cast each element, and a
	 * wrong cast fails only at run time.
	 */
	public List getBaseValueTypeByAppModuleId() {
		return getMyImpl().getBaseValueTypeByAppModuleId();
	} //end getBaseValueTypeByAppModuleId(BaseValueType

	public List getBioXformAttrMapByAppModuleId() {
		return getMyImpl().getBioXformAttrMapByAppModuleId();
	} //end getBioXformAttrMapByAppModuleId(BioXformAttrMap

	public List getBioXformElementFilterByAppModuleId() {
		return getMyImpl().getBioXformElementFilterByAppModuleId();
	} //end getBioXformElementFilterByAppModuleId(BioXformElementFilter

	/**
	 * The stub passes the impl's reference back without copying it, so whether a caller can change
	 * impl data through this list depends only on what AppModuleImpl returns.
	 */
	public List getBioXformMapByAppModuleId() {
		return getMyImpl().getBioXformMapByAppModuleId();
	} //end getBioXformMapByAppModuleId(BioXformMap

	public List getBioXformPathByAppModuleId() {
		return getMyImpl().getBioXformPathByAppModuleId();
	} //end getBioXformPathByAppModuleId(BioXformPath

	public List getBioXformPathElementByAppModuleId() {
		return getMyImpl().getBioXformPathElementByAppModuleId();
	} //end getBioXformPathElementByAppModuleId(BioXformPathElement

	public List getBioXmlConfigAttrByAppModuleId() {
		return getMyImpl().getBioXmlConfigAttrByAppModuleId();
	} //end getBioXmlConfigAttrByAppModuleId(BioXmlConfigAttr

	public List getBioXmlConfigByAppModuleId() {
		return getMyImpl().getBioXmlConfigByAppModuleId();
	} //end getBioXmlConfigByAppModuleId(BioXmlConfig

	public List getEnumeratedValueByAppModuleId() {
		return getMyImpl().getEnumeratedValueByAppModuleId();
	} //end getEnumeratedValueByAppModuleId(EnumeratedValue

	public List getExportBioElementByAppModuleId() {
		return getMyImpl().getExportBioElementByAppModuleId();
	} //end getExportBioElementByAppModuleId(ExportBioElement

	public List getExportBioInfoByAppModuleId() {
		return getMyImpl().getExportBioInfoByAppModuleId();
	} //end getExportBioInfoByAppModuleId(ExportBioInfo

	public List getExportDefinitionByAppModuleId() {
		return getMyImpl().getExportDefinitionByAppModuleId();
	} //end getExportDefinitionByAppModuleId(ExportDefinition

	public List getExportElementByAppModuleId() {
		return getMyImpl().getExportElementByAppModuleId();
	} //end getExportElementByAppModuleId(ExportElement

	public List getExportModuleElementByAppModuleId() {
		return getMyImpl().getExportModuleElementByAppModuleId();
	} //end getExportModuleElementByAppModuleId(ExportModuleElement

	/**
	 * Unlike its neighbours, this name ends in ByExportModuleId, yet it reads from the same
	 * AppModuleImpl as every other getter here.
	 */
	public List getExportModuleElementByExportModuleId() {
		return getMyImpl().getExportModuleElementByExportModuleId();
	} //end getExportModuleElementByExportModuleId(ExportModuleElement

	/**
	 * The String passes through as is, and null stays null.
	 */
	public String getFolderName() {
		return getMyImpl().getFolderName();
	} //end getFolderName(String

	/**
	 * Returns one ImportMapIfc, not a list; any null from the impl reaches the caller unchanged.
	 */
	public ImportMapIfc getImportMapByAppModuleId() {
		return getMyImpl().getImportMapByAppModuleId();
	} //end getImportMapByAppModuleId(ImportMap

	/**
	 * Has the same single-object shape as getImportMapByAppModuleId, typed ImportMapDetailIfc.
	 */
	public ImportMapDetailIfc getImportMapDetailByAppModuleId() {
		return getMyImpl().getImportMapDetailByAppModuleId();
	} //end getImportMapDetailByAppModuleId(ImportMapDetail

	public List getInterfaceAttributeByAppModuleId() {
		return getMyImpl().getInterfaceAttributeByAppModuleId();
	} //end getInterfaceAttributeByAppModuleId(InterfaceAttribute

	public List getInterfaceByAppModuleId() {
		return getMyImpl().getInterfaceByAppModuleId();
	} //end getInterfaceByAppModuleId(Interface

	/**
	 * This is a boxed Boolean: using it directly in a condition unboxes it and throws
	 * NullPointerException if the impl holds null. Boolean.TRUE.equals(flag) treats null as false.
	 */
	public Boolean getIsSystemModuleFlag() {
		return getMyImpl().getIsSystemModuleFlag();
	} //end getIsSystemModuleFlag(Boolean

	/**
	 * This is a boxed Integer, so compare with equals, not ==, because == compares references.
	 * Values from -128 to 127 come from a shared cache, but two separately boxed Integers holding
	 * 1000 are normally distinct objects. A == check can therefore pass on small test values and
	 * fail on real ones.
	 */
	public Integer getLastSavedTransactionId() {
		return getMyImpl().getLastSavedTransactionId();
	} //end getLastSavedTransactionId(Integer

	/**
	 * Another boxed Integer; unboxing a null throws NullPointerException.
	 */
	public Integer getMaskedAttribute() {
		return getMyImpl().getMaskedAttribute();
	} //end getMaskedAttribute(Integer

	public List getMiAttributeTypeLookupByAppModuleId() {
		return getMyImpl().getMiAttributeTypeLookupByAppModuleId();
	} //end getMiAttributeTypeLookupByAppModuleId(MiAttributeTypeLookup

	public List getMiDefaultFactoryLookupByAppModuleId() {
		return getMyImpl().getMiDefaultFactoryLookupByAppModuleId();
	} //end getMiDefaultFactoryLookupByAppModuleId(MiDefaultFactoryLookup

	/**
	 * The Mi getters that follow return raw Lists in the same way. Each call reaches the impl
	 * again, and the stub holds no list of its own.
	 */
	public List getMiMethodByAppModuleId() {
		return getMyImpl().getMiMethodByAppModuleId();
	} //end getMiMethodByAppModuleId(MiMethod

	public List getMiMethodParamByAppModuleId() {
		return getMyImpl().getMiMethodParamByAppModuleId();
	} //end getMiMethodParamByAppModuleId(MiMethodParam

	public List getMiMethodParamTypeLookupByAppModuleId() {
		return getMyImpl().getMiMethodParamTypeLookupByAppModuleId();
	} //end getMiMethodParamTypeLookupByAppModuleId(MiMethodParamTypeLookup

	public List getMiObjectParamByAppModuleId() {
		return getMyImpl().getMiObjectParamByAppModuleId();
	} //end getMiObjectParamByAppModuleId(MiObjectParam

	public List getMiObjectParamMapByAppModuleId() {
		return getMyImpl().getMiObjectParamMapByAppModuleId();
	} //end getMiObjectParamMapByAppModuleId(MiObjectParamMap

	public List getMiObjectParamMapDefByAppModuleId() {
		return getMyImpl().getMiObjectParamMapDefByAppModuleId();
	} //end getMiObjectParamMapDefByAppModuleId(MiObjectParamMapDef

	public List getMiOutputDefaultDefByAppModuleId() {
		return getMyImpl().getMiOutputDefaultDefByAppModuleId();
	} //end getMiOutputDefaultDefByAppModuleId(MiOutputDefaultDef

	/**
	 * A boxed Integer like the transaction ids; compare versions with equals, or unbox only after
	 * a null check.
	 */
	public Integer getModuleVersion() {
		return getMyImpl().getModuleVersion();
	} //end getModuleVersion(Integer

	public List getObjectTypeByAppModuleId() {
		return getMyImpl().getObjectTypeByAppModuleId();
	} //end getObjectTypeByAppModuleId(ObjectType

	public List getParameterByAppModuleId() {
		return getMyImpl().getParameterByAppModuleId();
	} //end getParameterByAppModuleId(Parameter

	public List getParameterDefaultValueByAppModuleId() {
		return getMyImpl().getParameterDefaultValueByAppModuleId();
	} //end getParameterDefaultValueByAppModuleId(ParameterDefaultValue

	public List getPourableBioByAppModuleId() {
		return getMyImpl().getPourableBioByAppModuleId();
	} //end getPourableBioByAppModuleId(PourableBio

	public List getPropertyValueByAppModuleId() {
		return getMyImpl().getPropertyValueByAppModuleId();
	} //end getPropertyValueByAppModuleId(PropertyValue

	public List getPropertyValueTypeByAppModuleId() {
		return getMyImpl().getPropertyValueTypeByAppModuleId();
	} //end getPropertyValueTypeByAppModuleId(PropertyValueType

	public List getQbeOperatorByAppModuleId() {
		return getMyImpl().getQbeOperatorByAppModuleId();
	} //end getQbeOperatorByAppModuleId(QbeOperator

	public List getQbeOperatorTypeLookupByAppModuleId() {
		return getMyImpl().getQbeOperatorTypeLookupByAppModuleId();
	} //end getQbeOperatorTypeLookupByAppModuleId(QbeOperatorTypeLookup

	public List getSimpleJavaTypeLookupByAppModuleId() {
		return getMyImpl().getSimpleJavaTypeLookupByAppModuleId();
	} //end getSimpleJavaTypeLookupByAppModuleId(SimpleJavaTypeLookup

	/**
	 * One of the four getters here that return a single related object rather than a List.
	 */
	public StreammapTagIfc getStreammapTagByAppModuleId() {
		return getMyImpl().getStreammapTagByAppModuleId();
	} //end getStreammapTagByAppModuleId(StreammapTag

	/**
	 * Typed StreammapXmlnsIfc; like getStreammapTagByAppModuleId, it gives one object.
	 */
	public StreammapXmlnsIfc getStreammapXmlnsByAppModuleId() {
		return getMyImpl().getStreammapXmlnsByAppModuleId();
	} //end getStreammapXmlnsByAppModuleId(StreammapXmlns

	/**
	 * Separate from getLastSavedTransactionId. Both are boxed Integers, so the equals rule above
	 * applies when comparing them.
	 */
	public Integer getTransactionId() {
		return getMyImpl().getTransactionId();
	} //end getTransactionId(Integer

	/**
	 * The ValueObject getters below, like the rest, return the impl's List reference unchanged.
	 */
	public List getValueObjectAttributeByAppModuleId() {
		return getMyImpl().getValueObjectAttributeByAppModuleId();
	} //end getValueObjectAttributeByAppModuleId(ValueObjectAttribute

	public List getValueObjectByAppModuleId() {
		return getMyImpl().getValueObjectByAppModuleId();
	} //end getValueObjectByAppModuleId(ValueObject

	public List getValueObjectInterfaceByAppModuleId() {
		return getMyImpl().getValueObjectInterfaceByAppModuleId();
	} //end getValueObjectInterfaceByAppModuleId(ValueObjectInterface

	public List getVectorValueByAppModuleId() {
		return getMyImpl().getVectorValueByAppModuleId();
	} //end getVectorValueByAppModuleId(VectorValue

	public List getVoaDataTypeLookupByAppModuleId() {
		return getMyImpl().getVoaDataTypeLookupByAppModuleId();
	} //end getVoaDataTypeLookupByAppModuleId(VoaDataTypeLookup

	public List getVoAttribTypeLookupByAppModuleId() {
		return getMyImpl().getVoAttribTypeLookupByAppModuleId();
	} //end getVoAttribTypeLookupByAppModuleId(VoAttribTypeLookup

	public List getVoAttributeDetailByAppModuleId() {
		return getMyImpl().getVoAttributeDetailByAppModuleId();
	} //end getVoAttributeDetailByAppModuleId(VoAttributeDetail

	/**
	 * Every forwarder here relies on getMyImpl, so all of them fail the same way if the wrapped
	 * impl is not an AppModuleImpl.
	 */
	public List getVoTypeLookupByAppModuleId() {
		return getMyImpl().getVoTypeLookupByAppModuleId();
	} //end getVoTypeLookupByAppModuleId(VoTypeLookup

}
