/*
 * Gives every AppModuleIfc accessor a body that throws MetadataException with the message
 * "Metadata method <name> not supported in this version", so a subclass overrides only the
 * accessors its version supports and every other call fails at run time, not at compile time. For
 * example, calling getFolderName on an instance that does not override it throws with the message
 * "Metadata method getFolderName not supported in this version". getObjectTypeID is the single
 * member that returns a value. Since the interface methods declare no exceptions,
 * MetadataException must be unchecked for these throws clauses to compile, so callers using
 * AppModuleIfc get no compiler prompt to catch it.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

public abstract class AppModuleSuperStub extends MetadataObjectStub implements AppModuleIfc
{
    /**
     * The impl is handed unchanged to MetadataObjectStub; this class adds no fields, so any data
     * an override returns has to come from the superclass or the subclass.
     */
    public AppModuleSuperStub( MetadataObjectImpl  impl ) { super(impl);}
    /**
     * Collection accessors throw instead of returning an empty list, so a caller that wants to
     * treat an unsupported collection as empty has to catch MetadataException itself.
     */
    public List getActivexControlByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getActivexControlByAppModuleId not supported in this version"); }
     /**
      * Even the module's own GUID is unavailable until a subclass overrides this.
      */
     public  GUID   getAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getAppModuleId not supported in this version"); }
     /**
      * The name accessor throws like the rest until overridden.
      */
     public  String   getAppModuleName() throws MetadataException { throw new MetadataException("Metadata method getAppModuleName not supported in this version"); }
     public List getBaseValueTypeByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getBaseValueTypeByAppModuleId not supported in this version"); }
     public List getBioXformAttrMapByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getBioXformAttrMapByAppModuleId not supported in this version"); }
     public List getBioXformElementFilterByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getBioXformElementFilterByAppModuleId not supported in this version"); }
     public List getBioXformMapByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getBioXformMapByAppModuleId not supported in this version"); }
     public List getBioXformPathByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getBioXformPathByAppModuleId not supported in this version"); }
     public List getBioXformPathElementByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getBioXformPathElementByAppModuleId not supported in this version"); }
     public List getBioXmlConfigAttrByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getBioXmlConfigAttrByAppModuleId not supported in this version"); }
     public List getBioXmlConfigByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getBioXmlConfigByAppModuleId not supported in this version"); }
     public List getEnumeratedValueByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getEnumeratedValueByAppModuleId not supported in this version"); }
     public List getExportBioElementByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getExportBioElementByAppModuleId not supported in this version"); }
     public List getExportBioInfoByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getExportBioInfoByAppModuleId not supported in this version"); }
     public List getExportDefinitionByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getExportDefinitionByAppModuleId not supported in this version"); }
     public List getExportElementByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getExportElementByAppModuleId not supported in this version"); }
     public List getExportModuleElementByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getExportModuleElementByAppModuleId not supported in this version"); }
     /**
      * Shares the same throwing body although its name keys on an export module id.
      */
     public List getExportModuleElementByExportModuleId() throws MetadataException { throw new MetadataException("Metadata method getExportModuleElementByExportModuleId not supported in this version"); }
     /**
      * Scalar accessors follow the same pattern as the collection ones: no default value, only the
      * exception.
      */
     public String getFolderName() throws MetadataException { throw new MetadataException("Metadata method getFolderName not supported in this version"); }
     /**
      * A subclass overriding this returns one object, unlike the List accessors around it.
      */
     public  ImportMapIfc   getImportMapByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getImportMapByAppModuleId not supported in this version"); }
     /**
      * Returns a single detail object once overridden, in the same way as the import map accessor
      * above.
      */
     public  ImportMapDetailIfc   getImportMapDetailByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getImportMapDetailByAppModuleId not supported in this version"); }
     public List getInterfaceAttributeByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getInterfaceAttributeByAppModuleId not supported in this version"); }
     public List getInterfaceByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getInterfaceByAppModuleId not supported in this version"); }
     /**
      * The declared Boolean lets an override return null, which a caller would have to check
      * before unboxing.
      */
     public Boolean getIsSystemModuleFlag() throws MetadataException { throw new MetadataException("Metadata method getIsSystemModuleFlag not supported in this version"); }
     /**
      * Integer wrapper; an override may return null, so callers should check before unboxing.
      */
     public Integer getLastSavedTransactionId() throws MetadataException { throw new MetadataException("Metadata method getLastSavedTransactionId not supported in this version"); }
     /**
      * Overrides of this and the other Integer accessors return the wrapper type, so the null
      * check applies to each.
      */
     public Integer getMaskedAttribute() throws MetadataException { throw new MetadataException("Metadata method getMaskedAttribute not supported in this version"); }
     public List getMiAttributeTypeLookupByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getMiAttributeTypeLookupByAppModuleId not supported in this version"); }
     public List getMiDefaultFactoryLookupByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getMiDefaultFactoryLookupByAppModuleId not supported in this version"); }
     public List getMiMethodByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getMiMethodByAppModuleId not supported in this version"); }
     public List getMiMethodParamByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getMiMethodParamByAppModuleId not supported in this version"); }
     public List getMiMethodParamTypeLookupByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getMiMethodParamTypeLookupByAppModuleId not supported in this version"); }
     public List getMiObjectParamByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getMiObjectParamByAppModuleId not supported in this version"); }
     public List getMiObjectParamMapByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getMiObjectParamMapByAppModuleId not supported in this version"); }
     public List getMiObjectParamMapDefByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getMiObjectParamMapDefByAppModuleId not supported in this version"); }
     public List getMiOutputDefaultDefByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getMiOutputDefaultDefByAppModuleId not supported in this version"); }
     /**
      * Throws until a subclass overrides it, like every other getter in this class.
      */
     public Integer getModuleVersion() throws MetadataException { throw new MetadataException("Metadata method getModuleVersion not supported in this version"); }
     public List getObjectTypeByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getObjectTypeByAppModuleId not supported in this version"); }
     public List getParameterByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getParameterByAppModuleId not supported in this version"); }
     public List getParameterDefaultValueByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getParameterDefaultValueByAppModuleId not supported in this version"); }
     public List getPourableBioByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getPourableBioByAppModuleId not supported in this version"); }
     public List getPropertyValueByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getPropertyValueByAppModuleId not supported in this version"); }
     public List getPropertyValueTypeByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getPropertyValueTypeByAppModuleId not supported in this version"); }
     public List getQbeOperatorByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getQbeOperatorByAppModuleId not supported in this version"); }
     public List getQbeOperatorTypeLookupByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getQbeOperatorTypeLookupByAppModuleId not supported in this version"); }
     public List getSimpleJavaTypeLookupByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getSimpleJavaTypeLookupByAppModuleId not supported in this version"); }
     /**
      * Single-object accessor; this and the namespace accessor below are the stream map pair.
      */
     public  StreammapTagIfc   getStreammapTagByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getStreammapTagByAppModuleId not supported in this version"); }
     /**
      * Throws like the tag accessor above until overridden.
      */
     public  StreammapXmlnsIfc   getStreammapXmlnsByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getStreammapXmlnsByAppModuleId not supported in this version"); }
     /**
      * Another Integer wrapper accessor, throwing until overridden.
      */
     public Integer getTransactionId() throws MetadataException { throw new MetadataException("Metadata method getTransactionId not supported in this version"); }
     public List getValueObjectAttributeByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getValueObjectAttributeByAppModuleId not supported in this version"); }
     public List getValueObjectByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getValueObjectByAppModuleId not supported in this version"); }
     public List getValueObjectInterfaceByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getValueObjectInterfaceByAppModuleId not supported in this version"); }
     public List getVectorValueByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getVectorValueByAppModuleId not supported in this version"); }
     public List getVoaDataTypeLookupByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getVoaDataTypeLookupByAppModuleId not supported in this version"); }
     public List getVoAttribTypeLookupByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getVoAttribTypeLookupByAppModuleId not supported in this version"); }
     public List getVoAttributeDetailByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getVoAttributeDetailByAppModuleId not supported in this version"); }
     /**
      * Last of the collection accessors; the message text in each throw always names the method it
      * sits in.
      */
     public List getVoTypeLookupByAppModuleId() throws MetadataException { throw new MetadataException("Metadata method getVoTypeLookupByAppModuleId not supported in this version"); }
     /**
      * Declares no exception and needs no override, so an instance reports APP_MODULE even while
      * every data accessor above still throws.
      */
     public MetadataObjectType getObjectTypeID(){ return MetadataObjectType.APP_MODULE; }
}
