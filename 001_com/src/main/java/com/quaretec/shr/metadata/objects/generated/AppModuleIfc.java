/*
 * Read-only contract for an application module metadata object, exposing its GUID, name, folder,
 * flags and counters together with many getters for the metadata objects tied to the module. Most
 * of those getters return raw Lists, while four return a single object, and the numeric and flag
 * values come back as wrapper types.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

import java.util.List;

public interface AppModuleIfc extends MetadataObject
{
    /**
     * Like every List getter here it returns a raw List, so the element type is set by the
     * implementation and callers must cast each element.
     */
    public List getActivexControlByAppModuleId ();
    public  GUID   getAppModuleId ();
    public  String   getAppModuleName ();
    public List getBaseValueTypeByAppModuleId ();
    public List getBioXformAttrMapByAppModuleId ();
    public List getBioXformElementFilterByAppModuleId ();
    public List getBioXformMapByAppModuleId ();
    public List getBioXformPathByAppModuleId ();
    public List getBioXformPathElementByAppModuleId ();
    public List getBioXmlConfigAttrByAppModuleId ();
    public List getBioXmlConfigByAppModuleId ();
    public List getEnumeratedValueByAppModuleId ();
    public List getExportBioElementByAppModuleId ();
    public List getExportBioInfoByAppModuleId ();
    public List getExportDefinitionByAppModuleId ();
    public List getExportElementByAppModuleId ();
    public List getExportModuleElementByAppModuleId ();
    /**
     * The one collection getter whose name keys on an export module id, not on the app module id.
     */
    public List getExportModuleElementByExportModuleId ();
    public String getFolderName ();
    /**
     * Returns a single object where most ByAppModuleId getters return a List; the detail, stream
     * map tag and stream map namespace getters do the same.
     */
    public  ImportMapIfc   getImportMapByAppModuleId ();
    public  ImportMapDetailIfc   getImportMapDetailByAppModuleId ();
    public List getInterfaceAttributeByAppModuleId ();
    public List getInterfaceByAppModuleId ();
    /**
     * Boolean, not boolean, so an implementation may return null and a caller that unboxes it
     * would get a NullPointerException.
     */
    public Boolean getIsSystemModuleFlag ();
    /**
     * Integer wrapper, as for the masked attribute, module version and transaction id getters, so
     * the same null care applies when unboxing.
     */
    public Integer getLastSavedTransactionId ();
    public Integer getMaskedAttribute ();
    public List getMiAttributeTypeLookupByAppModuleId ();
    public List getMiDefaultFactoryLookupByAppModuleId ();
    public List getMiMethodByAppModuleId ();
    public List getMiMethodParamByAppModuleId ();
    public List getMiMethodParamTypeLookupByAppModuleId ();
    public List getMiObjectParamByAppModuleId ();
    public List getMiObjectParamMapByAppModuleId ();
    public List getMiObjectParamMapDefByAppModuleId ();
    public List getMiOutputDefaultDefByAppModuleId ();
    public Integer getModuleVersion ();
    public List getObjectTypeByAppModuleId ();
    public List getParameterByAppModuleId ();
    public List getParameterDefaultValueByAppModuleId ();
    public List getPourableBioByAppModuleId ();
    public List getPropertyValueByAppModuleId ();
    public List getPropertyValueTypeByAppModuleId ();
    public List getQbeOperatorByAppModuleId ();
    public List getQbeOperatorTypeLookupByAppModuleId ();
    public List getSimpleJavaTypeLookupByAppModuleId ();
    public  StreammapTagIfc   getStreammapTagByAppModuleId ();
    public  StreammapXmlnsIfc   getStreammapXmlnsByAppModuleId ();
    public Integer getTransactionId ();
    public List getValueObjectAttributeByAppModuleId ();
    public List getValueObjectByAppModuleId ();
    public List getValueObjectInterfaceByAppModuleId ();
    public List getVectorValueByAppModuleId ();
    public List getVoaDataTypeLookupByAppModuleId ();
    public List getVoAttribTypeLookupByAppModuleId ();
    public List getVoAttributeDetailByAppModuleId ();
    public List getVoTypeLookupByAppModuleId ();
}
