package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.lazy.BaseMetaFactory;
import com.quaretec.shr.metadata.lazy.StorageManager;
import java.util.HashMap;

/**
 * Creates table factories on demand, caches them and registers each one under its table name.
 */
public class MetaFactory implements BaseMetaFactory {

  private Metadata _metadata;
  StorageManager storage;

  /**
   * Each field caches one factory and stays null until its getter is first called. Each field is
   * paired with exactly one table name key in _tableNameToFactory. The null check in the getter is
   * the only thing that decides whether a new factory gets built.
   */
  private AcpActivityFactory _AcpActivityFactory;
  private AcpBioAttrTableRelFactory _AcpBioAttrTableRelFactory;
  private AcpBioAttrWireFactory _AcpBioAttrWireFactory;
  private AcpBioAttributeBindingFactory _AcpBioAttributeBindingFactory;
  private AcpBioCastPathFactory _AcpBioCastPathFactory;
  private AcpNextStepFactory _AcpNextStepFactory;
  private AcpNextStepVertexFactory _AcpNextStepVertexFactory;
  private AcpNuggetFactory _AcpNuggetFactory;
  private AcpStepFactory _AcpStepFactory;
  private AcpTableFactory _AcpTableFactory;
  private AcpTableDataFactory _AcpTableDataFactory;
  private AcpTablePathFactory _AcpTablePathFactory;
  private AcpTablePathTypeLookupFactory _AcpTablePathTypeLookupFactory;
  private ActivexControlFactory _ActivexControlFactory;
  private ActivityFactory _ActivityFactory;
  private ActivityTypeLookupFactory _ActivityTypeLookupFactory;
  private ActualTypeLookupFactory _ActualTypeLookupFactory;
  private AdoDataTypeMapperFactory _AdoDataTypeMapperFactory;
  private AlertEventFactory _AlertEventFactory;
  private AppApplicationFactory _AppApplicationFactory;
  private AppModuleFactory _AppModuleFactory;
  private AppObjectPermissionFactory _AppObjectPermissionFactory;
  private ApplicationFeatureFactory _ApplicationFeatureFactory;
  private ApplicationModuleFactory _ApplicationModuleFactory;
  private ArrayDataTypeFactory _ArrayDataTypeFactory;
  private AsuActionFactory _AsuActionFactory;
  private AsuActionQueryFactory _AsuActionQueryFactory;
  private AsuActionQueryParamFactory _AsuActionQueryParamFactory;
  private AsuActionTypeFactory _AsuActionTypeFactory;
  private AsuAnswerChoiceFactory _AsuAnswerChoiceFactory;
  private AsuAnswerFormAttrFactory _AsuAnswerFormAttrFactory;
  private AsuAnswerFormTypeFactory _AsuAnswerFormTypeFactory;
  private AsuChainFactory _AsuChainFactory;
  private AsuChainEntrypointFactory _AsuChainEntrypointFactory;
  private AsuChainEventFactory _AsuChainEventFactory;
  private AsuChainExitActionFactory _AsuChainExitActionFactory;
  private AsuChainHandlerFactory _AsuChainHandlerFactory;
  private AsuChainKeywordFactory _AsuChainKeywordFactory;
  private AsuChainParamFactory _AsuChainParamFactory;
  private AsuChainRetvalFactory _AsuChainRetvalFactory;
  private AsuContentAnswerFormFactory _AsuContentAnswerFormFactory;
  private AsuContentScriptFactory _AsuContentScriptFactory;
  private AsuContentStaticFactory _AsuContentStaticFactory;
  private AsuContentTypeFactory _AsuContentTypeFactory;
  private AsuDbLogLevelFactory _AsuDbLogLevelFactory;
  private AsuDefaultAnswerFactory _AsuDefaultAnswerFactory;
  private AsuDeploymentDomainFactory _AsuDeploymentDomainFactory;

  /**
   * Maps table name strings to factory instances and is filled only by the getters below. A table
   * appears here only after its getter has run at least once, so an empty map means no factory has
   * been requested yet. Each name maps to at most one factory, because put overwrites. Every write
   * happens inside a synchronized getter, so reads should take the same monitor to see a
   * consistent state.
   */
  private HashMap _tableNameToFactory = new HashMap();

  /**
   * Unlike the factory getters, these two accessors are not synchronized. They return the fields
   * as currently stored.
   */
  public Metadata getMetadata() { return _metadata; }
  public StorageManager getStorageManager() { return storage; }

  /**
   * Returns the cached factory for table "acp_activity". A new one is built and registered on the
   * first call, and again every time alwaysCreate is true. With true, each call yields a distinct
   * instance. Every getter below has this same shape and differs only in field, factory class and
   * table name. When adding or editing one, keep all three matching, or the map will register a
   * factory under the wrong table.
   */
  public synchronized AcpActivityFactory getAcpActivityFactoryNoInit(Boolean alwaysCreate) {
    // When the field is null, || short-circuits and alwaysCreate is never unboxed, so a null
    // argument is accepted on the first call. Once a factory is cached, a null alwaysCreate is
    // unboxed and throws NullPointerException. Before first creation, null and Boolean.FALSE
    // therefore behave the same; after it, they do not.
    if (_AcpActivityFactory == null || alwaysCreate) {
      // The field is assigned only after the constructor returns, so if the constructor throws,
      // the previously cached factory and its map entry stay in place. The constructor runs while
      // this object's monitor is held. A call back into any of these getters from the same thread
      // re-enters the lock, while other threads block until it finishes.
      _AcpActivityFactory = new AcpActivityFactory(this);
      // Registration follows assignment, so the field and the map always refer to the same
      // instance. put replaces any earlier entry under this name. After a forced re-creation, the
      // map holds only the new factory. Callers that kept the old instance still hold it; nothing
      // here updates them.
      _tableNameToFactory.put("acp_activity", _AcpActivityFactory);
    }
    // The field is read while still holding the lock, so the caller gets the instance this call
    // created or found. It cannot be one swapped in by a concurrent forced re-creation.
    return _AcpActivityFactory;
  }

  /**
   * Same create-or-reuse contract as getAcpActivityFactoryNoInit, for "acp_bio_attr_table_rel".
   * The same rule about a null alwaysCreate throwing once the factory is cached applies here.
   */
  public synchronized AcpBioAttrTableRelFactory getAcpBioAttrTableRelFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpBioAttrTableRelFactory == null || alwaysCreate) {
      _AcpBioAttrTableRelFactory = new AcpBioAttrTableRelFactory(this);
      _tableNameToFactory.put("acp_bio_attr_table_rel", _AcpBioAttrTableRelFactory);
    }
    return _AcpBioAttrTableRelFactory;
  }

  public synchronized AcpBioAttrWireFactory getAcpBioAttrWireFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpBioAttrWireFactory == null || alwaysCreate) {
      _AcpBioAttrWireFactory = new AcpBioAttrWireFactory(this);
      _tableNameToFactory.put("acp_bio_attr_wire", _AcpBioAttrWireFactory);
    }
    return _AcpBioAttrWireFactory;
  }

  public synchronized AcpBioAttributeBindingFactory getAcpBioAttributeBindingFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpBioAttributeBindingFactory == null || alwaysCreate) {
      _AcpBioAttributeBindingFactory = new AcpBioAttributeBindingFactory(this);
      _tableNameToFactory.put("acp_bio_attribute_binding", _AcpBioAttributeBindingFactory);
    }
    return _AcpBioAttributeBindingFactory;
  }

  public synchronized AcpBioCastPathFactory getAcpBioCastPathFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpBioCastPathFactory == null || alwaysCreate) {
      _AcpBioCastPathFactory = new AcpBioCastPathFactory(this);
      _tableNameToFactory.put("acp_bio_cast_path", _AcpBioCastPathFactory);
    }
    return _AcpBioCastPathFactory;
  }

  public synchronized AcpNextStepFactory getAcpNextStepFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpNextStepFactory == null || alwaysCreate) {
      _AcpNextStepFactory = new AcpNextStepFactory(this);
      _tableNameToFactory.put("acp_next_step", _AcpNextStepFactory);
    }
    return _AcpNextStepFactory;
  }

  public synchronized AcpNextStepVertexFactory getAcpNextStepVertexFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpNextStepVertexFactory == null || alwaysCreate) {
      _AcpNextStepVertexFactory = new AcpNextStepVertexFactory(this);
      _tableNameToFactory.put("acp_next_step_vertex", _AcpNextStepVertexFactory);
    }
    return _AcpNextStepVertexFactory;
  }

  public synchronized AcpNuggetFactory getAcpNuggetFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpNuggetFactory == null || alwaysCreate) {
      _AcpNuggetFactory = new AcpNuggetFactory(this);
      _tableNameToFactory.put("acp_nugget", _AcpNuggetFactory);
    }
    return _AcpNuggetFactory;
  }

  public synchronized AcpStepFactory getAcpStepFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpStepFactory == null || alwaysCreate) {
      _AcpStepFactory = new AcpStepFactory(this);
      _tableNameToFactory.put("acp_step", _AcpStepFactory);
    }
    return _AcpStepFactory;
  }

  public synchronized AcpTableFactory getAcpTableFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpTableFactory == null || alwaysCreate) {
      _AcpTableFactory = new AcpTableFactory(this);
      _tableNameToFactory.put("acp_table", _AcpTableFactory);
    }
    return _AcpTableFactory;
  }

  public synchronized AcpTableDataFactory getAcpTableDataFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpTableDataFactory == null || alwaysCreate) {
      _AcpTableDataFactory = new AcpTableDataFactory(this);
      _tableNameToFactory.put("acp_table_data", _AcpTableDataFactory);
    }
    return _AcpTableDataFactory;
  }

  public synchronized AcpTablePathFactory getAcpTablePathFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpTablePathFactory == null || alwaysCreate) {
      _AcpTablePathFactory = new AcpTablePathFactory(this);
      _tableNameToFactory.put("acp_table_path", _AcpTablePathFactory);
    }
    return _AcpTablePathFactory;
  }

  public synchronized AcpTablePathTypeLookupFactory getAcpTablePathTypeLookupFactoryNoInit(Boolean alwaysCreate) {
    if (_AcpTablePathTypeLookupFactory == null || alwaysCreate) {
      _AcpTablePathTypeLookupFactory = new AcpTablePathTypeLookupFactory(this);
      _tableNameToFactory.put("acp_table_path_type_lookup", _AcpTablePathTypeLookupFactory);
    }
    return _AcpTablePathTypeLookupFactory;
  }

  public synchronized ActivexControlFactory getActivexControlFactoryNoInit(Boolean alwaysCreate) {
    if (_ActivexControlFactory == null || alwaysCreate) {
      _ActivexControlFactory = new ActivexControlFactory(this);
      _tableNameToFactory.put("activex_control", _ActivexControlFactory);
    }
    return _ActivexControlFactory;
  }

  public synchronized ActivityFactory getActivityFactoryNoInit(Boolean alwaysCreate) {
    if (_ActivityFactory == null || alwaysCreate) {
      _ActivityFactory = new ActivityFactory(this);
      _tableNameToFactory.put("activity", _ActivityFactory);
    }
    return _ActivityFactory;
  }

  public synchronized ActivityTypeLookupFactory getActivityTypeLookupFactoryNoInit(Boolean alwaysCreate) {
    if (_ActivityTypeLookupFactory == null || alwaysCreate) {
      _ActivityTypeLookupFactory = new ActivityTypeLookupFactory(this);
      _tableNameToFactory.put("activity_type_lookup", _ActivityTypeLookupFactory);
    }
    return _ActivityTypeLookupFactory;
  }

  public synchronized ActualTypeLookupFactory getActualTypeLookupFactoryNoInit(Boolean alwaysCreate) {
    if (_ActualTypeLookupFactory == null || alwaysCreate) {
      _ActualTypeLookupFactory = new ActualTypeLookupFactory(this);
      _tableNameToFactory.put("actual_type_lookup", _ActualTypeLookupFactory);
    }
    return _ActualTypeLookupFactory;
  }

  public synchronized AdoDataTypeMapperFactory getAdoDataTypeMapperFactoryNoInit(Boolean alwaysCreate) {
    if (_AdoDataTypeMapperFactory == null || alwaysCreate) {
      _AdoDataTypeMapperFactory = new AdoDataTypeMapperFactory(this);
      _tableNameToFactory.put("ado_data_type_mapper", _AdoDataTypeMapperFactory);
    }
    return _AdoDataTypeMapperFactory;
  }

  public synchronized AlertEventFactory getAlertEventFactoryNoInit(Boolean alwaysCreate) {
    if (_AlertEventFactory == null || alwaysCreate) {
      _AlertEventFactory = new AlertEventFactory(this);
      _tableNameToFactory.put("alert_event", _AlertEventFactory);
    }
    return _AlertEventFactory;
  }

  public synchronized AppApplicationFactory getAppApplicationFactoryNoInit(Boolean alwaysCreate) {
    if (_AppApplicationFactory == null || alwaysCreate) {
      _AppApplicationFactory = new AppApplicationFactory(this);
      _tableNameToFactory.put("app_application", _AppApplicationFactory);
    }
    return _AppApplicationFactory;
  }

  public synchronized AppModuleFactory getAppModuleFactoryNoInit(Boolean alwaysCreate) {
    if (_AppModuleFactory == null || alwaysCreate) {
      _AppModuleFactory = new AppModuleFactory(this);
      _tableNameToFactory.put("app_module", _AppModuleFactory);
    }
    return _AppModuleFactory;
  }

  public synchronized AppObjectPermissionFactory getAppObjectPermissionFactoryNoInit(Boolean alwaysCreate) {
    if (_AppObjectPermissionFactory == null || alwaysCreate) {
      _AppObjectPermissionFactory = new AppObjectPermissionFactory(this);
      _tableNameToFactory.put("app_object_permission", _AppObjectPermissionFactory);
    }
    return _AppObjectPermissionFactory;
  }

  public synchronized ApplicationFeatureFactory getApplicationFeatureFactoryNoInit(Boolean alwaysCreate) {
    if (_ApplicationFeatureFactory == null || alwaysCreate) {
      _ApplicationFeatureFactory = new ApplicationFeatureFactory(this);
      _tableNameToFactory.put("application_feature", _ApplicationFeatureFactory);
    }
    return _ApplicationFeatureFactory;
  }

  public synchronized ApplicationModuleFactory getApplicationModuleFactoryNoInit(Boolean alwaysCreate) {
    if (_ApplicationModuleFactory == null || alwaysCreate) {
      _ApplicationModuleFactory = new ApplicationModuleFactory(this);
      _tableNameToFactory.put("application_module", _ApplicationModuleFactory);
    }
    return _ApplicationModuleFactory;
  }

  public synchronized ArrayDataTypeFactory getArrayDataTypeFactoryNoInit(Boolean alwaysCreate) {
    if (_ArrayDataTypeFactory == null || alwaysCreate) {
      _ArrayDataTypeFactory = new ArrayDataTypeFactory(this);
      _tableNameToFactory.put("array_data_type", _ArrayDataTypeFactory);
    }
    return _ArrayDataTypeFactory;
  }

  public synchronized AsuActionFactory getAsuActionFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuActionFactory == null || alwaysCreate) {
      _AsuActionFactory = new AsuActionFactory(this);
      _tableNameToFactory.put("asu_action", _AsuActionFactory);
    }
    return _AsuActionFactory;
  }

  public synchronized AsuActionQueryFactory getAsuActionQueryFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuActionQueryFactory == null || alwaysCreate) {
      _AsuActionQueryFactory = new AsuActionQueryFactory(this);
      _tableNameToFactory.put("asu_action_query", _AsuActionQueryFactory);
    }
    return _AsuActionQueryFactory;
  }

  public synchronized AsuActionQueryParamFactory getAsuActionQueryParamFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuActionQueryParamFactory == null || alwaysCreate) {
      _AsuActionQueryParamFactory = new AsuActionQueryParamFactory(this);
      _tableNameToFactory.put("asu_action_query_param", _AsuActionQueryParamFactory);
    }
    return _AsuActionQueryParamFactory;
  }

  public synchronized AsuActionTypeFactory getAsuActionTypeFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuActionTypeFactory == null || alwaysCreate) {
      _AsuActionTypeFactory = new AsuActionTypeFactory(this);
      _tableNameToFactory.put("asu_action_type", _AsuActionTypeFactory);
    }
    return _AsuActionTypeFactory;
  }

  public synchronized AsuAnswerChoiceFactory getAsuAnswerChoiceFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuAnswerChoiceFactory == null || alwaysCreate) {
      _AsuAnswerChoiceFactory = new AsuAnswerChoiceFactory(this);
      _tableNameToFactory.put("asu_answer_choice", _AsuAnswerChoiceFactory);
    }
    return _AsuAnswerChoiceFactory;
  }

  public synchronized AsuAnswerFormAttrFactory getAsuAnswerFormAttrFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuAnswerFormAttrFactory == null || alwaysCreate) {
      _AsuAnswerFormAttrFactory = new AsuAnswerFormAttrFactory(this);
      _tableNameToFactory.put("asu_answer_form_attr", _AsuAnswerFormAttrFactory);
    }
    return _AsuAnswerFormAttrFactory;
  }

  public synchronized AsuAnswerFormTypeFactory getAsuAnswerFormTypeFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuAnswerFormTypeFactory == null || alwaysCreate) {
      _AsuAnswerFormTypeFactory = new AsuAnswerFormTypeFactory(this);
      _tableNameToFactory.put("asu_answer_form_type", _AsuAnswerFormTypeFactory);
    }
    return _AsuAnswerFormTypeFactory;
  }

  public synchronized AsuChainFactory getAsuChainFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuChainFactory == null || alwaysCreate) {
      _AsuChainFactory = new AsuChainFactory(this);
      _tableNameToFactory.put("asu_chain", _AsuChainFactory);
    }
    return _AsuChainFactory;
  }

  public synchronized AsuChainEntrypointFactory getAsuChainEntrypointFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuChainEntrypointFactory == null || alwaysCreate) {
      _AsuChainEntrypointFactory = new AsuChainEntrypointFactory(this);
      _tableNameToFactory.put("asu_chain_entrypoint", _AsuChainEntrypointFactory);
    }
    return _AsuChainEntrypointFactory;
  }

  public synchronized AsuChainEventFactory getAsuChainEventFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuChainEventFactory == null || alwaysCreate) {
      _AsuChainEventFactory = new AsuChainEventFactory(this);
      _tableNameToFactory.put("asu_chain_event", _AsuChainEventFactory);
    }
    return _AsuChainEventFactory;
  }

  public synchronized AsuChainExitActionFactory getAsuChainExitActionFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuChainExitActionFactory == null || alwaysCreate) {
      _AsuChainExitActionFactory = new AsuChainExitActionFactory(this);
      _tableNameToFactory.put("asu_chain_exit_action", _AsuChainExitActionFactory);
    }
    return _AsuChainExitActionFactory;
  }

  public synchronized AsuChainHandlerFactory getAsuChainHandlerFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuChainHandlerFactory == null || alwaysCreate) {
      _AsuChainHandlerFactory = new AsuChainHandlerFactory(this);
      _tableNameToFactory.put("asu_chain_handler", _AsuChainHandlerFactory);
    }
    return _AsuChainHandlerFactory;
  }

  public synchronized AsuChainKeywordFactory getAsuChainKeywordFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuChainKeywordFactory == null || alwaysCreate) {
      _AsuChainKeywordFactory = new AsuChainKeywordFactory(this);
      _tableNameToFactory.put("asu_chain_keyword", _AsuChainKeywordFactory);
    }
    return _AsuChainKeywordFactory;
  }

  public synchronized AsuChainParamFactory getAsuChainParamFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuChainParamFactory == null || alwaysCreate) {
      _AsuChainParamFactory = new AsuChainParamFactory(this);
      _tableNameToFactory.put("asu_chain_param", _AsuChainParamFactory);
    }
    return _AsuChainParamFactory;
  }

  public synchronized AsuChainRetvalFactory getAsuChainRetvalFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuChainRetvalFactory == null || alwaysCreate) {
      _AsuChainRetvalFactory = new AsuChainRetvalFactory(this);
      _tableNameToFactory.put("asu_chain_retval", _AsuChainRetvalFactory);
    }
    return _AsuChainRetvalFactory;
  }

  public synchronized AsuContentAnswerFormFactory getAsuContentAnswerFormFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuContentAnswerFormFactory == null || alwaysCreate) {
      _AsuContentAnswerFormFactory = new AsuContentAnswerFormFactory(this);
      _tableNameToFactory.put("asu_content_answer_form", _AsuContentAnswerFormFactory);
    }
    return _AsuContentAnswerFormFactory;
  }

  public synchronized AsuContentScriptFactory getAsuContentScriptFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuContentScriptFactory == null || alwaysCreate) {
      _AsuContentScriptFactory = new AsuContentScriptFactory(this);
      _tableNameToFactory.put("asu_content_script", _AsuContentScriptFactory);
    }
    return _AsuContentScriptFactory;
  }

  public synchronized AsuContentStaticFactory getAsuContentStaticFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuContentStaticFactory == null || alwaysCreate) {
      _AsuContentStaticFactory = new AsuContentStaticFactory(this);
      _tableNameToFactory.put("asu_content_static", _AsuContentStaticFactory);
    }
    return _AsuContentStaticFactory;
  }

  public synchronized AsuContentTypeFactory getAsuContentTypeFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuContentTypeFactory == null || alwaysCreate) {
      _AsuContentTypeFactory = new AsuContentTypeFactory(this);
      _tableNameToFactory.put("asu_content_type", _AsuContentTypeFactory);
    }
    return _AsuContentTypeFactory;
  }

  public synchronized AsuDbLogLevelFactory getAsuDbLogLevelFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuDbLogLevelFactory == null || alwaysCreate) {
      _AsuDbLogLevelFactory = new AsuDbLogLevelFactory(this);
      _tableNameToFactory.put("asu_db_log_level", _AsuDbLogLevelFactory);
    }
    return _AsuDbLogLevelFactory;
  }

  public synchronized AsuDefaultAnswerFactory getAsuDefaultAnswerFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuDefaultAnswerFactory == null || alwaysCreate) {
      _AsuDefaultAnswerFactory = new AsuDefaultAnswerFactory(this);
      _tableNameToFactory.put("asu_default_answer", _AsuDefaultAnswerFactory);
    }
    return _AsuDefaultAnswerFactory;
  }

  /**
   * Same contract as the getters above, for "asu_deployment_domain". All getters synchronize on
   * this one object, so creating a factory for any table briefly blocks lookups of every other
   * table.
   */
  public synchronized AsuDeploymentDomainFactory getAsuDeploymentDomainFactoryNoInit(Boolean alwaysCreate) {
    if (_AsuDeploymentDomainFactory == null || alwaysCreate) {
      _AsuDeploymentDomainFactory = new AsuDeploymentDomainFactory(this);
      _tableNameToFactory.put("asu_deployment_domain", _AsuDeploymentDomainFactory);
    }
    return _AsuDeploymentDomainFactory;
  }

}
