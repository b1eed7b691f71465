package com.quaretec.shr.metadata.objects.generated.np;
import com.quaretec.shr.metadata.lazy.BaseMetaFactory;

/**
 * Holds lazily created getters for the metadata factories.
 * Each getter creates its factory on first use, or again when asked, and registers it by table name.
 */
//---------------------------------------------------------------------------
// Class MetaFactory
//---------------------------------------------------------------------------
public class MetaFactory implements BaseMetaFactory
{
    /**
     * Maps each table name to the factory most recently built for it. An entry appears only once
     * its getter has run, so a table whose getter was never called has no entry. HashMap is not
     * thread-safe. Every write shown here happens inside a getter synchronized on this instance,
     * and any reader needs the same lock to see those writes reliably.
     */
    private   java.util.HashMap _tableNameToFactory = new java.util.HashMap();
    /**
     * Each field stays null until its getter first runs. That getter is the only place shown that
     * assigns it.
     */
    private ExternalClassDataMemberFactory _ExternalClassDataMemberFactory;
    private ExternalOperationFactory _ExternalOperationFactory;
    private ExternalOperationParamFactory _ExternalOperationParamFactory;
    private FeatureModuleFactory _FeatureModuleFactory;
    private FeatureStatusFactory _FeatureStatusFactory;
    private FieldMappedAttributeFactory _FieldMappedAttributeFactory;
    private FieldSetFactory _FieldSetFactory;
    private FieldSetDefFactory _FieldSetDefFactory;
    private FormFactory _FormFactory;
    private FormPlacementFactory _FormPlacementFactory;
    private FormSlotFactory _FormSlotFactory;
    private FormSlotDefFactory _FormSlotDefFactory;
    private FormSlotUsageFactory _FormSlotUsageFactory;
    private FormTypeFactory _FormTypeFactory;
    private FormWidgetFactory _FormWidgetFactory;
    private GlobalConstantFactory _GlobalConstantFactory; /* Global Constants */
    private ImportMapFactory _ImportMapFactory;
    private ImportMapDetailFactory _ImportMapDetailFactory;
    private IndirectFieldMadFactory _IndirectFieldMadFactory;
    private IndirectFieldMappedAttrFactory _IndirectFieldMappedAttrFactory;
    private InstalledLocaleFactory _InstalledLocaleFactory;
    private InterfaceFactory _InterfaceFactory;
    private InterfaceAttributeFactory _InterfaceAttributeFactory;
    private JavaClassMappedParamFactory _JavaClassMappedParamFactory;
    private JmsConnectorDefinitionFactory _JmsConnectorDefinitionFactory;
    private JmsMessageTypeLookupFactory _JmsMessageTypeLookupFactory;
    private JmsServerFactory _JmsServerFactory;
    private JmsServerTypeFactory _JmsServerTypeFactory;
    private KeyTypeLookupFactory _KeyTypeLookupFactory;
    private KmIndexFieldFactory _KmIndexFieldFactory;
    private KmMappingFactory _KmMappingFactory;
    private KmParentMappingFactory _KmParentMappingFactory;
    private LabelFactory _LabelFactory;
    private LabelTypeLookupFactory _LabelTypeLookupFactory;
    private LayoutFactory _LayoutFactory;
    private LocaleFactory _LocaleFactory;
    private LocaleCodePageAllowFactory _LocaleCodePageAllowFactory;
    private LocaleDialectFactory _LocaleDialectFactory;
    private LocalizedDataTypeLookupFactory _LocalizedDataTypeLookupFactory;
    private LockingStrategyLookupFactory _LockingStrategyLookupFactory;
    private LookupAdInputFactory _LookupAdInputFactory;
    private LookupAdInputSetFactory _LookupAdInputSetFactory;
    private LookupAdInputSetDefFactory _LookupAdInputSetDefFactory;
    private LookupAdOutputSetFactory _LookupAdOutputSetFactory;
    private LookupAdOutputSetDefFactory _LookupAdOutputSetDefFactory;
    private LookupAttributeDomainFactory _LookupAttributeDomainFactory;
    private LookupCategoryFactory _LookupCategoryFactory;
    private LookupDataTypeLookupFactory _LookupDataTypeLookupFactory;
    private M2mRelMappedBioFactory _M2mRelMappedBioFactory;

        /**
         * Returns the ExternalClassDataMemberFactory. It is built on the first call, and built
         * again whenever reinit is true. The method is synchronized on this instance for two
         * reasons. Two callers cannot both see null and build two factories. The field and its map
         * entry also change together, so no caller sees one updated without the other.
         */
        public synchronized ExternalClassDataMemberFactory getExternalClassDataMemberFactoryNoInit(java.lang.Boolean reinit)
        {
               // The || short-circuits, so reinit is unboxed only when the field is already set. A
               // null reinit works on the first call but throws NullPointerException on every
               // later call. Passing true builds a fresh factory each time, even when one exists.
               if (_ExternalClassDataMemberFactory == null || reinit)
               {
                        // The new factory receives this MetaFactory and is built while the lock is
                        // held. If its constructor calls another getter on this instance, that
                        // call re-enters the lock instead of blocking, because Java monitors are
                        // reentrant.
                        _ExternalClassDataMemberFactory = new ExternalClassDataMemberFactory(this);
                        // The put replaces any earlier entry under the same key, so after a reinit
                        // the field and the map both point at the new factory. Callers still
                        // holding the previous factory keep using it; nothing here updates them.
                        _tableNameToFactory.put("external_class_data_member", _ExternalClassDataMemberFactory);
               }
               // When reinit is false, repeated calls return this same cached object.
               return _ExternalClassDataMemberFactory;
        }

        /**
         * Keyed "external_operation"; reinit and null rules as above.
         */
        public synchronized ExternalOperationFactory getExternalOperationFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_ExternalOperationFactory == null || reinit)
               {
                        _ExternalOperationFactory = new ExternalOperationFactory(this);
                        _tableNameToFactory.put("external_operation", _ExternalOperationFactory);
               }
               return _ExternalOperationFactory;
        }

        /**
         * Keyed "external_operation_param"; reinit and null rules as above.
         */
        public synchronized ExternalOperationParamFactory getExternalOperationParamFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_ExternalOperationParamFactory == null || reinit)
               {
                        _ExternalOperationParamFactory = new ExternalOperationParamFactory(this);
                        _tableNameToFactory.put("external_operation_param", _ExternalOperationParamFactory);
               }
               return _ExternalOperationParamFactory;
        }

        /**
         * Keyed "feature_module"; reinit and null rules as above.
         */
        public synchronized FeatureModuleFactory getFeatureModuleFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FeatureModuleFactory == null || reinit)
               {
                        _FeatureModuleFactory = new FeatureModuleFactory(this);
                        _tableNameToFactory.put("feature_module", _FeatureModuleFactory);
               }
               return _FeatureModuleFactory;
        }

        /**
         * Keyed "feature_status"; reinit and null rules as above.
         */
        public synchronized FeatureStatusFactory getFeatureStatusFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FeatureStatusFactory == null || reinit)
               {
                        _FeatureStatusFactory = new FeatureStatusFactory(this);
                        _tableNameToFactory.put("feature_status", _FeatureStatusFactory);
               }
               return _FeatureStatusFactory;
        }

        /**
         * Keyed "field_mapped_attribute"; reinit and null rules as above.
         */
        public synchronized FieldMappedAttributeFactory getFieldMappedAttributeFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FieldMappedAttributeFactory == null || reinit)
               {
                        _FieldMappedAttributeFactory = new FieldMappedAttributeFactory(this);
                        _tableNameToFactory.put("field_mapped_attribute", _FieldMappedAttributeFactory);
               }
               return _FieldMappedAttributeFactory;
        }

        /**
         * Keyed "field_set"; reinit and null rules as above.
         */
        public synchronized FieldSetFactory getFieldSetFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FieldSetFactory == null || reinit)
               {
                        _FieldSetFactory = new FieldSetFactory(this);
                        _tableNameToFactory.put("field_set", _FieldSetFactory);
               }
               return _FieldSetFactory;
        }

        /**
         * Keyed "field_set_def"; reinit and null rules as above.
         */
        public synchronized FieldSetDefFactory getFieldSetDefFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FieldSetDefFactory == null || reinit)
               {
                        _FieldSetDefFactory = new FieldSetDefFactory(this);
                        _tableNameToFactory.put("field_set_def", _FieldSetDefFactory);
               }
               return _FieldSetDefFactory;
        }

        /**
         * Keyed "form"; reinit and null rules as above.
         */
        public synchronized FormFactory getFormFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FormFactory == null || reinit)
               {
                        _FormFactory = new FormFactory(this);
                        _tableNameToFactory.put("form", _FormFactory);
               }
               return _FormFactory;
        }

        /**
         * Keyed "form_placement"; reinit and null rules as above.
         */
        public synchronized FormPlacementFactory getFormPlacementFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FormPlacementFactory == null || reinit)
               {
                        _FormPlacementFactory = new FormPlacementFactory(this);
                        _tableNameToFactory.put("form_placement", _FormPlacementFactory);
               }
               return _FormPlacementFactory;
        }

        /**
         * Keyed "form_slot"; reinit and null rules as above.
         */
        public synchronized FormSlotFactory getFormSlotFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FormSlotFactory == null || reinit)
               {
                        _FormSlotFactory = new FormSlotFactory(this);
                        _tableNameToFactory.put("form_slot", _FormSlotFactory);
               }
               return _FormSlotFactory;
        }

        /**
         * Keyed "form_slot_def"; reinit and null rules as above.
         */
        public synchronized FormSlotDefFactory getFormSlotDefFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FormSlotDefFactory == null || reinit)
               {
                        _FormSlotDefFactory = new FormSlotDefFactory(this);
                        _tableNameToFactory.put("form_slot_def", _FormSlotDefFactory);
               }
               return _FormSlotDefFactory;
        }

        /**
         * Keyed "form_slot_usage"; reinit and null rules as above.
         */
        public synchronized FormSlotUsageFactory getFormSlotUsageFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FormSlotUsageFactory == null || reinit)
               {
                        _FormSlotUsageFactory = new FormSlotUsageFactory(this);
                        _tableNameToFactory.put("form_slot_usage", _FormSlotUsageFactory);
               }
               return _FormSlotUsageFactory;
        }

        /**
         * Keyed "form_type"; reinit and null rules as above.
         */
        public synchronized FormTypeFactory getFormTypeFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FormTypeFactory == null || reinit)
               {
                        _FormTypeFactory = new FormTypeFactory(this);
                        _tableNameToFactory.put("form_type", _FormTypeFactory);
               }
               return _FormTypeFactory;
        }

        /**
         * Keyed "form_widget"; reinit and null rules as above.
         */
        public synchronized FormWidgetFactory getFormWidgetFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_FormWidgetFactory == null || reinit)
               {
                        _FormWidgetFactory = new FormWidgetFactory(this);
                        _tableNameToFactory.put("form_widget", _FormWidgetFactory);
               }
               return _FormWidgetFactory;
        }

        /**
         * Keyed "global_constant"; reinit and null rules as above.
         */
        public synchronized GlobalConstantFactory getGlobalConstantFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_GlobalConstantFactory == null || reinit)
               {
                        _GlobalConstantFactory = new GlobalConstantFactory(this);
                        _tableNameToFactory.put("global_constant", _GlobalConstantFactory);
               }
               return _GlobalConstantFactory;
        }

        /**
         * Keyed "import_map"; reinit and null rules as above.
         */
        public synchronized ImportMapFactory getImportMapFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_ImportMapFactory == null || reinit)
               {
                        _ImportMapFactory = new ImportMapFactory(this);
                        _tableNameToFactory.put("import_map", _ImportMapFactory);
               }
               return _ImportMapFactory;
        }

        /**
         * Keyed "import_map_detail"; reinit and null rules as above.
         */
        public synchronized ImportMapDetailFactory getImportMapDetailFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_ImportMapDetailFactory == null || reinit)
               {
                        _ImportMapDetailFactory = new ImportMapDetailFactory(this);
                        _tableNameToFactory.put("import_map_detail", _ImportMapDetailFactory);
               }
               return _ImportMapDetailFactory;
        }

        /**
         * Keyed "indirect_field_mad"; reinit and null rules as above.
         */
        public synchronized IndirectFieldMadFactory getIndirectFieldMadFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_IndirectFieldMadFactory == null || reinit)
               {
                        _IndirectFieldMadFactory = new IndirectFieldMadFactory(this);
                        _tableNameToFactory.put("indirect_field_mad", _IndirectFieldMadFactory);
               }
               return _IndirectFieldMadFactory;
        }

        /**
         * Keyed "indirect_field_mapped_attr"; reinit and null rules as above.
         */
        public synchronized IndirectFieldMappedAttrFactory getIndirectFieldMappedAttrFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_IndirectFieldMappedAttrFactory == null || reinit)
               {
                        _IndirectFieldMappedAttrFactory = new IndirectFieldMappedAttrFactory(this);
                        _tableNameToFactory.put("indirect_field_mapped_attr", _IndirectFieldMappedAttrFactory);
               }
               return _IndirectFieldMappedAttrFactory;
        }

        /**
         * Keyed "installed_locale"; reinit and null rules as above.
         */
        public synchronized InstalledLocaleFactory getInstalledLocaleFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_InstalledLocaleFactory == null || reinit)
               {
                        _InstalledLocaleFactory = new InstalledLocaleFactory(this);
                        _tableNameToFactory.put("installed_locale", _InstalledLocaleFactory);
               }
               return _InstalledLocaleFactory;
        }

        /**
         * Keyed "interface"; reinit and null rules as above.
         */
        public synchronized InterfaceFactory getInterfaceFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_InterfaceFactory == null || reinit)
               {
                        _InterfaceFactory = new InterfaceFactory(this);
                        _tableNameToFactory.put("interface", _InterfaceFactory);
               }
               return _InterfaceFactory;
        }

        /**
         * Keyed "interface_attribute"; reinit and null rules as above.
         */
        public synchronized InterfaceAttributeFactory getInterfaceAttributeFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_InterfaceAttributeFactory == null || reinit)
               {
                        _InterfaceAttributeFactory = new InterfaceAttributeFactory(this);
                        _tableNameToFactory.put("interface_attribute", _InterfaceAttributeFactory);
               }
               return _InterfaceAttributeFactory;
        }

        /**
         * Keyed "java_class_mapped_param"; reinit and null rules as above.
         */
        public synchronized JavaClassMappedParamFactory getJavaClassMappedParamFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_JavaClassMappedParamFactory == null || reinit)
               {
                        _JavaClassMappedParamFactory = new JavaClassMappedParamFactory(this);
                        _tableNameToFactory.put("java_class_mapped_param", _JavaClassMappedParamFactory);
               }
               return _JavaClassMappedParamFactory;
        }

        /**
         * Keyed "jms_connector_definition"; reinit and null rules as above.
         */
        public synchronized JmsConnectorDefinitionFactory getJmsConnectorDefinitionFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_JmsConnectorDefinitionFactory == null || reinit)
               {
                        _JmsConnectorDefinitionFactory = new JmsConnectorDefinitionFactory(this);
                        _tableNameToFactory.put("jms_connector_definition", _JmsConnectorDefinitionFactory);
               }
               return _JmsConnectorDefinitionFactory;
        }

        /**
         * Keyed "jms_message_type_lookup"; reinit and null rules as above.
         */
        public synchronized JmsMessageTypeLookupFactory getJmsMessageTypeLookupFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_JmsMessageTypeLookupFactory == null || reinit)
               {
                        _JmsMessageTypeLookupFactory = new JmsMessageTypeLookupFactory(this);
                        _tableNameToFactory.put("jms_message_type_lookup", _JmsMessageTypeLookupFactory);
               }
               return _JmsMessageTypeLookupFactory;
        }

        /**
         * Keyed "jms_server"; reinit and null rules as above.
         */
        public synchronized JmsServerFactory getJmsServerFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_JmsServerFactory == null || reinit)
               {
                        _JmsServerFactory = new JmsServerFactory(this);
                        _tableNameToFactory.put("jms_server", _JmsServerFactory);
               }
               return _JmsServerFactory;
        }

        /**
         * Keyed "jms_server_type"; reinit and null rules as above.
         */
        public synchronized JmsServerTypeFactory getJmsServerTypeFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_JmsServerTypeFactory == null || reinit)
               {
                        _JmsServerTypeFactory = new JmsServerTypeFactory(this);
                        _tableNameToFactory.put("jms_server_type", _JmsServerTypeFactory);
               }
               return _JmsServerTypeFactory;
        }

        /**
         * Keyed "key_type_lookup"; reinit and null rules as above.
         */
        public synchronized KeyTypeLookupFactory getKeyTypeLookupFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_KeyTypeLookupFactory == null || reinit)
               {
                        _KeyTypeLookupFactory = new KeyTypeLookupFactory(this);
                        _tableNameToFactory.put("key_type_lookup", _KeyTypeLookupFactory);
               }
               return _KeyTypeLookupFactory;
        }

        /**
         * Keyed "km_index_field"; reinit and null rules as above.
         */
        public synchronized KmIndexFieldFactory getKmIndexFieldFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_KmIndexFieldFactory == null || reinit)
               {
                        _KmIndexFieldFactory = new KmIndexFieldFactory(this);
                        _tableNameToFactory.put("km_index_field", _KmIndexFieldFactory);
               }
               return _KmIndexFieldFactory;
        }

        /**
         * Keyed "km_mapping"; reinit and null rules as above.
         */
        public synchronized KmMappingFactory getKmMappingFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_KmMappingFactory == null || reinit)
               {
                        _KmMappingFactory = new KmMappingFactory(this);
                        _tableNameToFactory.put("km_mapping", _KmMappingFactory);
               }
               return _KmMappingFactory;
        }

        /**
         * Keyed "km_parent_mapping"; reinit and null rules as above.
         */
        public synchronized KmParentMappingFactory getKmParentMappingFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_KmParentMappingFactory == null || reinit)
               {
                        _KmParentMappingFactory = new KmParentMappingFactory(this);
                        _tableNameToFactory.put("km_parent_mapping", _KmParentMappingFactory);
               }
               return _KmParentMappingFactory;
        }

        /**
         * Keyed "label"; reinit and null rules as above.
         */
        public synchronized LabelFactory getLabelFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LabelFactory == null || reinit)
               {
                        _LabelFactory = new LabelFactory(this);
                        _tableNameToFactory.put("label", _LabelFactory);
               }
               return _LabelFactory;
        }

        /**
         * Keyed "label_type_lookup"; reinit and null rules as above.
         */
        public synchronized LabelTypeLookupFactory getLabelTypeLookupFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LabelTypeLookupFactory == null || reinit)
               {
                        _LabelTypeLookupFactory = new LabelTypeLookupFactory(this);
                        _tableNameToFactory.put("label_type_lookup", _LabelTypeLookupFactory);
               }
               return _LabelTypeLookupFactory;
        }

        /**
         * Keyed "layout"; reinit and null rules as above.
         */
        public synchronized LayoutFactory getLayoutFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LayoutFactory == null || reinit)
               {
                        _LayoutFactory = new LayoutFactory(this);
                        _tableNameToFactory.put("layout", _LayoutFactory);
               }
               return _LayoutFactory;
        }

        /**
         * Keyed "locale"; reinit and null rules as above.
         */
        public synchronized LocaleFactory getLocaleFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LocaleFactory == null || reinit)
               {
                        _LocaleFactory = new LocaleFactory(this);
                        _tableNameToFactory.put("locale", _LocaleFactory);
               }
               return _LocaleFactory;
        }

        /**
         * Keyed "locale_code_page_allow"; reinit and null rules as above.
         */
        public synchronized LocaleCodePageAllowFactory getLocaleCodePageAllowFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LocaleCodePageAllowFactory == null || reinit)
               {
                        _LocaleCodePageAllowFactory = new LocaleCodePageAllowFactory(this);
                        _tableNameToFactory.put("locale_code_page_allow", _LocaleCodePageAllowFactory);
               }
               return _LocaleCodePageAllowFactory;
        }

        /**
         * Keyed "locale_dialect"; reinit and null rules as above.
         */
        public synchronized LocaleDialectFactory getLocaleDialectFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LocaleDialectFactory == null || reinit)
               {
                        _LocaleDialectFactory = new LocaleDialectFactory(this);
                        _tableNameToFactory.put("locale_dialect", _LocaleDialectFactory);
               }
               return _LocaleDialectFactory;
        }

        /**
         * Keyed "localized_data_type_lookup"; reinit and null rules as above.
         */
        public synchronized LocalizedDataTypeLookupFactory getLocalizedDataTypeLookupFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LocalizedDataTypeLookupFactory == null || reinit)
               {
                        _LocalizedDataTypeLookupFactory = new LocalizedDataTypeLookupFactory(this);
                        _tableNameToFactory.put("localized_data_type_lookup", _LocalizedDataTypeLookupFactory);
               }
               return _LocalizedDataTypeLookupFactory;
        }

        /**
         * Keyed "locking_strategy_lookup"; reinit and null rules as above.
         */
        public synchronized LockingStrategyLookupFactory getLockingStrategyLookupFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LockingStrategyLookupFactory == null || reinit)
               {
                        _LockingStrategyLookupFactory = new LockingStrategyLookupFactory(this);
                        _tableNameToFactory.put("locking_strategy_lookup", _LockingStrategyLookupFactory);
               }
               return _LockingStrategyLookupFactory;
        }

        /**
         * Keyed "lookup_ad_input"; reinit and null rules as above.
         */
        public synchronized LookupAdInputFactory getLookupAdInputFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LookupAdInputFactory == null || reinit)
               {
                        _LookupAdInputFactory = new LookupAdInputFactory(this);
                        _tableNameToFactory.put("lookup_ad_input", _LookupAdInputFactory);
               }
               return _LookupAdInputFactory;
        }

        /**
         * Keyed "lookup_ad_input_set"; reinit and null rules as above.
         */
        public synchronized LookupAdInputSetFactory getLookupAdInputSetFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LookupAdInputSetFactory == null || reinit)
               {
                        _LookupAdInputSetFactory = new LookupAdInputSetFactory(this);
                        _tableNameToFactory.put("lookup_ad_input_set", _LookupAdInputSetFactory);
               }
               return _LookupAdInputSetFactory;
        }

        /**
         * Keyed "lookup_ad_input_set_def"; reinit and null rules as above.
         */
        public synchronized LookupAdInputSetDefFactory getLookupAdInputSetDefFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LookupAdInputSetDefFactory == null || reinit)
               {
                        _LookupAdInputSetDefFactory = new LookupAdInputSetDefFactory(this);
                        _tableNameToFactory.put("lookup_ad_input_set_def", _LookupAdInputSetDefFactory);
               }
               return _LookupAdInputSetDefFactory;
        }

        /**
         * Keyed "lookup_ad_output_set"; reinit and null rules as above.
         */
        public synchronized LookupAdOutputSetFactory getLookupAdOutputSetFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LookupAdOutputSetFactory == null || reinit)
               {
                        _LookupAdOutputSetFactory = new LookupAdOutputSetFactory(this);
                        _tableNameToFactory.put("lookup_ad_output_set", _LookupAdOutputSetFactory);
               }
               return _LookupAdOutputSetFactory;
        }

        /**
         * Keyed "lookup_ad_output_set_def"; reinit and null rules as above.
         */
        public synchronized LookupAdOutputSetDefFactory getLookupAdOutputSetDefFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LookupAdOutputSetDefFactory == null || reinit)
               {
                        _LookupAdOutputSetDefFactory = new LookupAdOutputSetDefFactory(this);
                        _tableNameToFactory.put("lookup_ad_output_set_def", _LookupAdOutputSetDefFactory);
               }
               return _LookupAdOutputSetDefFactory;
        }

        /**
         * Keyed "lookup_attribute_domain"; reinit and null rules as above.
         */
        public synchronized LookupAttributeDomainFactory getLookupAttributeDomainFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LookupAttributeDomainFactory == null || reinit)
               {
                        _LookupAttributeDomainFactory = new LookupAttributeDomainFactory(this);
                        _tableNameToFactory.put("lookup_attribute_domain", _LookupAttributeDomainFactory);
               }
               return _LookupAttributeDomainFactory;
        }

        /**
         * Keyed "lookup_category"; reinit and null rules as above.
         */
        public synchronized LookupCategoryFactory getLookupCategoryFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LookupCategoryFactory == null || reinit)
               {
                        _LookupCategoryFactory = new LookupCategoryFactory(this);
                        _tableNameToFactory.put("lookup_category", _LookupCategoryFactory);
               }
               return _LookupCategoryFactory;
        }

        /**
         * Keyed "lookup_data_type_lookup"; reinit and null rules as above.
         */
        public synchronized LookupDataTypeLookupFactory getLookupDataTypeLookupFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_LookupDataTypeLookupFactory == null || reinit)
               {
                        _LookupDataTypeLookupFactory = new LookupDataTypeLookupFactory(this);
                        _tableNameToFactory.put("lookup_data_type_lookup", _LookupDataTypeLookupFactory);
               }
               return _LookupDataTypeLookupFactory;
        }

        /**
         * Keyed "m2m_rel_mapped_bio"; reinit and null rules as above.
         */
        public synchronized M2mRelMappedBioFactory getM2mRelMappedBioFactoryNoInit(java.lang.Boolean reinit)
        {
               if (_M2mRelMappedBioFactory == null || reinit)
               {
                        _M2mRelMappedBioFactory = new M2mRelMappedBioFactory(this);
                        _tableNameToFactory.put("m2m_rel_mapped_bio", _M2mRelMappedBioFactory);
               }
               return _M2mRelMappedBioFactory;
        }

}
