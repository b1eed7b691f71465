/*
 * Defines the fixed set of metadata object types as shared constants, each pairing a name with the
 * fully qualified name of its generated interface. Every constructor call registers the new
 * instance in a static map keyed by that name. getType turns a name back into its constant, and
 * getAllMetadataObjectTypes iterates over all of them. getInterfaceClass supplies the class name
 * that MetadataAccessManagerImpl passes to Class.forName when it looks up relationship setters.
 */
package com.quaretec.shr.metadata.access;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Class which describes the different metadata object types that are
 * supported by this version of the metadata framework
 */
public final class MetadataObjectType {
	/**
	 * Package of the generated interfaces. For example, OBJECT_TYPE gets
	 * com.quaretec.shr.metadata.objects.generated.ObjectTypeIfc.
	 */
	public static final String GENERATED_PACKAGE = "com.quaretec.shr.metadata.objects.generated";
	
	/**
	 * The name doubles as the registry key and as the toString result.
	 */
	private String _name = null;
	/**
	 * Holds a class name as text, not a Class, so building the constants does not load the
	 * interfaces.
	 */
	private String _ifcClass = null;
	
	/**
	 * Private, so the constants below are the only instances, and each registers itself on
	 * creation.
	 */
	private MetadataObjectType(String name, String ifcClass) {
		_name = name;
		_ifcClass = ifcClass;
		// toString returns _name, so the key is the name just assigned; a second type with the
		// same name would replace the first in the map.
		s_typeMap.put(toString(), this);
	}
	
	/**
	 * Returns the type's name, which getType accepts to find this constant again.
	 */
	public String toString() {
		return _name;
	}

	/**
	 * Static initializers run in source order, so this map must stay declared above the constants;
	 * moved below them, it would still be null when their constructors call put.
	 */
	private static Map s_typeMap = new Hashtable();
	
	public static Iterator getAllMetadataObjectTypes() {
		// Hashtable does not define an iteration order, so types come back in no particular
		// sequence; all entries are added during class initialization.
		return s_typeMap.values().iterator();
	}

	public static MetadataObjectType getType(String name) {
		// Returns null for an unknown name; matching is exact, so "object_type" gives OBJECT_TYPE
		// while "OBJECT_TYPE" gives null.
		return (MetadataObjectType)s_typeMap.get(name);
	}

	/**
	 * Each constant pairs a lower-case name with GENERATED_PACKAGE plus a class name; this one's
	 * interface class is com.quaretec.shr.metadata.objects.generated.ObjectTypeIfc.
	 */
	public static final MetadataObjectType OBJECT_TYPE = new MetadataObjectType("object_type", GENERATED_PACKAGE+".ObjectTypeIfc");
	public static final MetadataObjectType POURABLE_BIO = new MetadataObjectType("pourable_bio", GENERATED_PACKAGE+".PourableBioIfc");
	public static final MetadataObjectType ACTIVEX_CONTROL = new MetadataObjectType("activex_control", GENERATED_PACKAGE+".ActivexControlIfc");
	public static final MetadataObjectType QBE_OPERATOR = new MetadataObjectType("qbe_operator", GENERATED_PACKAGE+".QbeOperatorIfc");
	public static final MetadataObjectType QBE_OPERATOR_TYPE_LOOKUP = new MetadataObjectType("qbe_operator_type_lookup", GENERATED_PACKAGE+".QbeOperatorTypeLookupIfc");
	public static final MetadataObjectType APP_MODULE = new MetadataObjectType("app_module", GENERATED_PACKAGE+".AppModuleIfc");
	public static final MetadataObjectType MI_METHOD = new MetadataObjectType("mi_method", GENERATED_PACKAGE+".MiMethodIfc");
	public static final MetadataObjectType MI_METHOD_PARAM = new MetadataObjectType("mi_method_param", GENERATED_PACKAGE+".MiMethodParamIfc");
	public static final MetadataObjectType MI_OBJECT_PARAM = new MetadataObjectType("mi_object_param", GENERATED_PACKAGE+".MiObjectParamIfc");
	public static final MetadataObjectType MI_METHOD_PARAM_TYPE_LOOKUP = new MetadataObjectType("mi_method_param_type_lookup", GENERATED_PACKAGE+".MiMethodParamTypeLookupIfc");
	public static final MetadataObjectType MI_ATTRIBUTE_TYPE_LOOKUP = new MetadataObjectType("mi_attribute_type_lookup", GENERATED_PACKAGE+".MiAttributeTypeLookupIfc");
	public static final MetadataObjectType SIMPLE_JAVA_TYPE_LOOKUP = new MetadataObjectType("simple_java_type_lookup", GENERATED_PACKAGE+".SimpleJavaTypeLookupIfc");
	public static final MetadataObjectType MI_OBJECT_PARAM_MAP = new MetadataObjectType("mi_object_param_map", GENERATED_PACKAGE+".MiObjectParamMapIfc");
	public static final MetadataObjectType MI_OBJECT_PARAM_MAP_DEF = new MetadataObjectType("mi_object_param_map_def", GENERATED_PACKAGE+".MiObjectParamMapDefIfc");
	public static final MetadataObjectType MI_DEFAULT_FACTORY_LOOKUP = new MetadataObjectType("mi_default_factory_lookup", GENERATED_PACKAGE+".MiDefaultFactoryLookupIfc");
	public static final MetadataObjectType MI_OUTPUT_DEFAULT_DEF = new MetadataObjectType("mi_output_default_def", GENERATED_PACKAGE+".MiOutputDefaultDefIfc");
	public static final MetadataObjectType EXPORT_BIO_INFO = new MetadataObjectType("export_bio_info", GENERATED_PACKAGE+".ExportBioInfoIfc");
	public static final MetadataObjectType EXPORT_DEFINITION = new MetadataObjectType("export_definition", GENERATED_PACKAGE+".ExportDefinitionIfc");
	public static final MetadataObjectType EXPORT_ELEMENT = new MetadataObjectType("export_element", GENERATED_PACKAGE+".ExportElementIfc");
	public static final MetadataObjectType EXPORT_BIO_ELEMENT = new MetadataObjectType("export_bio_element", GENERATED_PACKAGE+".ExportBioElementIfc");
	public static final MetadataObjectType EXPORT_MODULE_ELEMENT = new MetadataObjectType("export_module_element", GENERATED_PACKAGE+".ExportModuleElementIfc");
	public static final MetadataObjectType BIO_XML_CONFIG = new MetadataObjectType("bio_xml_config", GENERATED_PACKAGE+".BioXmlConfigIfc");
	public static final MetadataObjectType BIO_XML_CONFIG_ATTR = new MetadataObjectType("bio_xml_config_attr", GENERATED_PACKAGE+".BioXmlConfigAttrIfc");
	public static final MetadataObjectType BIO_XFORM_MAP = new MetadataObjectType("bio_xform_map", GENERATED_PACKAGE+".BioXformMapIfc");
	public static final MetadataObjectType BIO_XFORM_ATTR_MAP = new MetadataObjectType("bio_xform_attr_map", GENERATED_PACKAGE+".BioXformAttrMapIfc");
	public static final MetadataObjectType BIO_XFORM_PATH = new MetadataObjectType("bio_xform_path", GENERATED_PACKAGE+".BioXformPathIfc");
	public static final MetadataObjectType BIO_XFORM_PATH_ELEMENT = new MetadataObjectType("bio_xform_path_element", GENERATED_PACKAGE+".BioXformPathElementIfc");
	public static final MetadataObjectType BIO_XFORM_ELEMENT_FILTER = new MetadataObjectType("bio_xform_element_filter", GENERATED_PACKAGE+".BioXformElementFilterIfc");
	public static final MetadataObjectType IMPORT_MAP = new MetadataObjectType("import_map", GENERATED_PACKAGE+".ImportMapIfc");
	public static final MetadataObjectType IMPORT_MAP_DETAIL = new MetadataObjectType("import_map_detail", GENERATED_PACKAGE+".ImportMapDetailIfc");
	public static final MetadataObjectType STREAMMAP_TAG = new MetadataObjectType("streammap_tag", GENERATED_PACKAGE+".StreammapTagIfc");
	public static final MetadataObjectType STREAMMAP_XMLNS = new MetadataObjectType("streammap_xmlns", GENERATED_PACKAGE+".StreammapXmlnsIfc");
	public static final MetadataObjectType VALUE_OBJECT = new MetadataObjectType("value_object", GENERATED_PACKAGE+".ValueObjectIfc");
	public static final MetadataObjectType VALUE_OBJECT_INTERFACE = new MetadataObjectType("value_object_interface", GENERATED_PACKAGE+".ValueObjectInterfaceIfc");
	public static final MetadataObjectType INTERFACE = new MetadataObjectType("interface", GENERATED_PACKAGE+".InterfaceIfc");
	public static final MetadataObjectType INTERFACE_ATTRIBUTE = new MetadataObjectType("interface_attribute", GENERATED_PACKAGE+".InterfaceAttributeIfc");
	public static final MetadataObjectType VALUE_OBJECT_ATTRIBUTE = new MetadataObjectType("value_object_attribute", GENERATED_PACKAGE+".ValueObjectAttributeIfc");
	public static final MetadataObjectType VO_ATTRIBUTE_DETAIL = new MetadataObjectType("vo_attribute_detail", GENERATED_PACKAGE+".VoAttributeDetailIfc");
	public static final MetadataObjectType VO_TYPE_LOOKUP = new MetadataObjectType("vo_type_lookup", GENERATED_PACKAGE+".VoTypeLookupIfc");
	public static final MetadataObjectType VOA_DATA_TYPE_LOOKUP = new MetadataObjectType("voa_data_type_lookup", GENERATED_PACKAGE+".VoaDataTypeLookupIfc");
	public static final MetadataObjectType VO_ATTRIB_TYPE_LOOKUP = new MetadataObjectType("vo_attrib_type_lookup", GENERATED_PACKAGE+".VoAttribTypeLookupIfc");
	public static final MetadataObjectType PROPERTY_VALUE = new MetadataObjectType("property_value", GENERATED_PACKAGE+".PropertyValueIfc");
	public static final MetadataObjectType PARAMETER = new MetadataObjectType("parameter", GENERATED_PACKAGE+".ParameterIfc");
	public static final MetadataObjectType BASE_VALUE_TYPE = new MetadataObjectType("base_value_type", GENERATED_PACKAGE+".BaseValueTypeIfc");
	public static final MetadataObjectType PROPERTY_VALUE_TYPE = new MetadataObjectType("property_value_type", GENERATED_PACKAGE+".PropertyValueTypeIfc");
	public static final MetadataObjectType PARAMETER_DEFAULT_VALUE = new MetadataObjectType("parameter_default_value", GENERATED_PACKAGE+".ParameterDefaultValueIfc");
	public static final MetadataObjectType ENUMERATED_VALUE = new MetadataObjectType("enumerated_value", GENERATED_PACKAGE+".EnumeratedValueIfc");
	public static final MetadataObjectType VECTOR_VALUE = new MetadataObjectType("vector_value", GENERATED_PACKAGE+".VectorValueIfc");

	/**
	 * Returns a fully qualified class name meant for Class.forName; the interface is loaded only
	 * when a caller asks for it.
	 */
	public String getInterfaceClass() {
		return _ifcClass;
	}
	
}
