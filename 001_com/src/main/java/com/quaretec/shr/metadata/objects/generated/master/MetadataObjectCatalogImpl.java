/*
 * Fills the shared MetadataObjectCatalog with the description of every major metadata object type
 * by calling each generated implementation class's static registerObjectInfo and passing the
 * result to MetadataObjectCatalog.registerObjectInfo. As the shown InterfaceImpl does, each such
 * call builds a MetadataObjectInfo from fixed arrays of attribute names and type codes, a
 * zero-based key index and a factory class name, then adds dependent info naming the parent type
 * and the get/add method names used to link children to it. This class holds no state of its own;
 * everything registered lives in the catalog it feeds.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataCatalog;
import com.quaretec.shr.metadata.framework.MetadataObjectCatalog;

/**
 * Defines information about all the metadata major object types available
 * in the system.
 */
public final class MetadataObjectCatalogImpl implements MetadataCatalog
{

	/**
	 * setup all the object type info
	 */
	public void registerObjectInfos()
	{
		// register all of the major object types...
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.ObjectTypeImpl.registerObjectInfo()); 
		// Each line builds the type's info before the catalog call, so an exception while building
		// or registering one type ends the method and leaves every type listed after it
		// unregistered.
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.PourableBioImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.ActivexControlImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.QbeOperatorImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.QbeOperatorTypeLookupImpl.registerObjectInfo()); 
		// AppModuleImpl registers the type that InterfaceImpl, MiAttributeTypeLookupImpl and
		// MiDefaultFactoryLookupImpl name as parent in their dependent info; each of their
		// constructors queues a RelationLoadInfo keyed by the app_module_id GUID, naming
		// addAppModule for the child side and an add...ByAppModuleId method for the parent side.
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.AppModuleImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.MiMethodImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.MiMethodParamImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.MiObjectParamImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.MiMethodParamTypeLookupImpl.registerObjectInfo()); 
		// MiAttributeTypeLookupImpl's info has two attributes, mi_attribute_type (code 129,
		// String) and app_module_id (code 134, GUID), with key index 0, so the String type name
		// rather than a GUID sits at the key position; its factory is
		// MiAttributeTypeLookupFactoryImpl.
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.MiAttributeTypeLookupImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.SimpleJavaTypeLookupImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.MiObjectParamMapImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.MiObjectParamMapDefImpl.registerObjectInfo()); 
		// MiDefaultFactoryLookupImpl registers three attributes, two Strings followed by the
		// app_module_id GUID at index 2, again with key index 0 and
		// MiDefaultFactoryLookupFactoryImpl as its factory.
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.MiDefaultFactoryLookupImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.MiOutputDefaultDefImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.ExportBioInfoImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.ExportDefinitionImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.ExportElementImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.ExportBioElementImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.ExportModuleElementImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.BioXmlConfigImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.BioXmlConfigAttrImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.BioXformMapImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.BioXformAttrMapImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.BioXformPathImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.BioXformPathElementImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.BioXformElementFilterImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.ImportMapImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.ImportMapDetailImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.StreammapTagImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.StreammapXmlnsImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.ValueObjectImpl.registerObjectInfo()); 
		// InterfaceImpl keeps a list for objects of this type, filled through
		// addValueObjectInterfaceByInterfaceId and returned as is by
		// getValueObjectInterfaceByInterfaceId.
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.ValueObjectInterfaceImpl.registerObjectInfo()); 
		// InterfaceImpl's info lists interface_id, interface_name, package_name, class_name and
		// app_module_id, with key index 0 on interface_id; its constructor reads the data list by
		// the same positions, e.g. class_name from index 3 and the parent GUID from index 4.
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.InterfaceImpl.registerObjectInfo()); 
		// InterfaceImpl keeps a second child list for this type, filled through
		// addInterfaceAttributeByInterfaceId and left in the order items were added.
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.InterfaceAttributeImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.ValueObjectAttributeImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.VoAttributeDetailImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.VoTypeLookupImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.VoaDataTypeLookupImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.VoAttribTypeLookupImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.PropertyValueImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.ParameterImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.BaseValueTypeImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.PropertyValueTypeImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.ParameterDefaultValueImpl.registerObjectInfo()); 
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.EnumeratedValueImpl.registerObjectInfo()); 
		// The method returns nothing and checks no result, so whatever registration produced is
		// held only inside MetadataObjectCatalog.
		MetadataObjectCatalog.registerObjectInfo(com.quaretec.shr.metadata.objects.generated.master.VectorValueImpl.registerObjectInfo()); 
	}

}
