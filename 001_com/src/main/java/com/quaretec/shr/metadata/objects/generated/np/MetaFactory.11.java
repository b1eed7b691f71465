package com.quaretec.shr.metadata.objects.generated.np;
import com.quaretec.shr.metadata.lazy.BaseMetaFactory;
import java.util.HashMap;

// Lazy getters, each with a NoInit suffix, that create a factory on first use (or whenever
// alwaysCreate is set) and record it in the table-name registry.
public class MetaFactory implements BaseMetaFactory {

	/**
	 * This maps a table-name string to the factory last created for that table. It is a plain
	 * HashMap, and the shown code writes to it only inside synchronized getters, so every write
	 * happens under this object's lock. It starts empty and gains an entry only when a getter
	 * creates a factory. No shown code removes entries. Each getter uses its own distinct key. If
	 * two getters shared a key, each would overwrite the other's entry while both fields stayed
	 * set.
	 */
	private HashMap _tableNameToFactory = new HashMap<>();

	/**
	 * This field stays null until the getter below first runs. It is reassigned on every call that
	 * passes true. It is read and written only inside the synchronized getter, so the lock also
	 * covers its visibility between threads.
	 */
	private ServiceTypeLookupFactory _ServiceTypeLookupFactory;
	/**
	 * The getters here all follow one pattern. A factory is created only on demand, so the
	 * registry lists only factories that some caller has requested. Passing true forces a fresh
	 * instance on every call, even when one already exists. Passing false, or null before the
	 * first creation, builds at most one instance per MetaFactory. The method is synchronized,
	 * which stops two threads from each seeing a null field and building two factories.
	 */
	public synchronized ServiceTypeLookupFactory getServiceTypeLookupFactoryNoInit(Boolean alwaysCreate) {
		// alwaysCreate is a boxed Boolean, and the || test unboxes it only when the field is
		// already set. So null is accepted on the first call and yields a new factory. Once the
		// field is set, a null alwaysCreate throws NullPointerException. Every getter below has
		// this check, so they all behave this way.
		if (_ServiceTypeLookupFactory == null || alwaysCreate) {
			// The new factory receives this MetaFactory while the instance lock is still held. Its
			// constructor can call other getters here from the same thread, because the lock is
			// reentrant. A call from another thread would block until this getter returns. If the
			// constructor throws, nothing is assigned and nothing is put. The previous field value
			// and registry entry stay as they were.
			_ServiceTypeLookupFactory = new ServiceTypeLookupFactory(this);
			// put replaces any earlier entry under the same key, so the registry always holds the
			// instance that the field holds. With alwaysCreate set, the older factory is dropped
			// from both places. Callers that already hold it keep their reference, though, and it
			// no longer matches the registry. For example: a call with false creates A and
			// registers it; a second call with false returns A; a call with true creates B and
			// maps "service_type_lookup" to B. Code that kept A from the first call now holds a
			// factory this object no longer tracks.
			_tableNameToFactory.put("service_type_lookup", _ServiceTypeLookupFactory);
		}
		// This returns the instance that the registry now holds under "service_type_lookup",
		// whether it was just built or reused.
		return _ServiceTypeLookupFactory;
	}

	private SimpleJavaTypeLookupFactory _SimpleJavaTypeLookupFactory;
	public synchronized SimpleJavaTypeLookupFactory getSimpleJavaTypeLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_SimpleJavaTypeLookupFactory == null || alwaysCreate) {
			_SimpleJavaTypeLookupFactory = new SimpleJavaTypeLookupFactory(this);
			_tableNameToFactory.put("simple_java_type_lookup", _SimpleJavaTypeLookupFactory);
		}
		return _SimpleJavaTypeLookupFactory;
	}

	private SortOrderLookupFactory _SortOrderLookupFactory;
	public synchronized SortOrderLookupFactory getSortOrderLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_SortOrderLookupFactory == null || alwaysCreate) {
			_SortOrderLookupFactory = new SortOrderLookupFactory(this);
			_tableNameToFactory.put("sort_order_lookup", _SortOrderLookupFactory);
		}
		return _SortOrderLookupFactory;
	}

	private SpecialFormTypeFactory _SpecialFormTypeFactory;
	public synchronized SpecialFormTypeFactory getSpecialFormTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_SpecialFormTypeFactory == null || alwaysCreate) {
			_SpecialFormTypeFactory = new SpecialFormTypeFactory(this);
			_tableNameToFactory.put("special_form_type", _SpecialFormTypeFactory);
		}
		return _SpecialFormTypeFactory;
	}

	private SqlAttributeDomainFactory _SqlAttributeDomainFactory;
	public synchronized SqlAttributeDomainFactory getSqlAttributeDomainFactoryNoInit(Boolean alwaysCreate) {
		if (_SqlAttributeDomainFactory == null || alwaysCreate) {
			_SqlAttributeDomainFactory = new SqlAttributeDomainFactory(this);
			_tableNameToFactory.put("sql_attribute_domain", _SqlAttributeDomainFactory);
		}
		return _SqlAttributeDomainFactory;
	}

	private StoreTypeLookupFactory _StoreTypeLookupFactory;
	public synchronized StoreTypeLookupFactory getStoreTypeLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_StoreTypeLookupFactory == null || alwaysCreate) {
			_StoreTypeLookupFactory = new StoreTypeLookupFactory(this);
			_tableNameToFactory.put("store_type_lookup", _StoreTypeLookupFactory);
		}
		return _StoreTypeLookupFactory;
	}

	private StreammapTagFactory _StreammapTagFactory;
	public synchronized StreammapTagFactory getStreammapTagFactoryNoInit(Boolean alwaysCreate) {
		if (_StreammapTagFactory == null || alwaysCreate) {
			_StreammapTagFactory = new StreammapTagFactory(this);
			_tableNameToFactory.put("streammap_tag", _StreammapTagFactory);
		}
		return _StreammapTagFactory;
	}

	private StreammapXmlnsFactory _StreammapXmlnsFactory;
	public synchronized StreammapXmlnsFactory getStreammapXmlnsFactoryNoInit(Boolean alwaysCreate) {
		if (_StreammapXmlnsFactory == null || alwaysCreate) {
			_StreammapXmlnsFactory = new StreammapXmlnsFactory(this);
			_tableNameToFactory.put("streammap_xmlns", _StreammapXmlnsFactory);
		}
		return _StreammapXmlnsFactory;
	}

	private SubjectAreaFactory _SubjectAreaFactory;
	public synchronized SubjectAreaFactory getSubjectAreaFactoryNoInit(Boolean alwaysCreate) {
		if (_SubjectAreaFactory == null || alwaysCreate) {
			_SubjectAreaFactory = new SubjectAreaFactory(this);
			_tableNameToFactory.put("subject_area", _SubjectAreaFactory);
		}
		return _SubjectAreaFactory;
	}

	private SyncActionTypeFactory _SyncActionTypeFactory;
	public synchronized SyncActionTypeFactory getSyncActionTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncActionTypeFactory == null || alwaysCreate) {
			_SyncActionTypeFactory = new SyncActionTypeFactory(this);
			_tableNameToFactory.put("sync_action_type", _SyncActionTypeFactory);
		}
		return _SyncActionTypeFactory;
	}

	private SyncComponentFactory _SyncComponentFactory;
	public synchronized SyncComponentFactory getSyncComponentFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncComponentFactory == null || alwaysCreate) {
			_SyncComponentFactory = new SyncComponentFactory(this);
			_tableNameToFactory.put("sync_component", _SyncComponentFactory);
		}
		return _SyncComponentFactory;
	}

	/**
	 * The key "sync_component_dependency" differs from "sync_component", so creating one factory
	 * never replaces the other's registry entry.
	 */
	private SyncComponentDependencyFactory _SyncComponentDependencyFactory;
	public synchronized SyncComponentDependencyFactory getSyncComponentDependencyFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncComponentDependencyFactory == null || alwaysCreate) {
			_SyncComponentDependencyFactory = new SyncComponentDependencyFactory(this);
			_tableNameToFactory.put("sync_component_dependency", _SyncComponentDependencyFactory);
		}
		return _SyncComponentDependencyFactory;
	}

	private SyncComponentFilterFactory _SyncComponentFilterFactory;
	public synchronized SyncComponentFilterFactory getSyncComponentFilterFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncComponentFilterFactory == null || alwaysCreate) {
			_SyncComponentFilterFactory = new SyncComponentFilterFactory(this);
			_tableNameToFactory.put("sync_component_filter", _SyncComponentFilterFactory);
		}
		return _SyncComponentFilterFactory;
	}

	private SyncComponentTypeFactory _SyncComponentTypeFactory;
	public synchronized SyncComponentTypeFactory getSyncComponentTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncComponentTypeFactory == null || alwaysCreate) {
			_SyncComponentTypeFactory = new SyncComponentTypeFactory(this);
			_tableNameToFactory.put("sync_component_type", _SyncComponentTypeFactory);
		}
		return _SyncComponentTypeFactory;
	}

	/**
	 * The key "sync_component_type_filter" is separate from "sync_component_type" and
	 * "sync_component_filter". Each of the three getters updates only its own entry.
	 */
	private SyncComponentTypeFilterFactory _SyncComponentTypeFilterFactory;
	public synchronized SyncComponentTypeFilterFactory getSyncComponentTypeFilterFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncComponentTypeFilterFactory == null || alwaysCreate) {
			_SyncComponentTypeFilterFactory = new SyncComponentTypeFilterFactory(this);
			_tableNameToFactory.put("sync_component_type_filter", _SyncComponentTypeFilterFactory);
		}
		return _SyncComponentTypeFilterFactory;
	}

	private SyncDirectionLookupFactory _SyncDirectionLookupFactory;
	public synchronized SyncDirectionLookupFactory getSyncDirectionLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncDirectionLookupFactory == null || alwaysCreate) {
			_SyncDirectionLookupFactory = new SyncDirectionLookupFactory(this);
			_tableNameToFactory.put("sync_direction_lookup", _SyncDirectionLookupFactory);
		}
		return _SyncDirectionLookupFactory;
	}

	private SyncErrorActionTypeFactory _SyncErrorActionTypeFactory;
	public synchronized SyncErrorActionTypeFactory getSyncErrorActionTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncErrorActionTypeFactory == null || alwaysCreate) {
			_SyncErrorActionTypeFactory = new SyncErrorActionTypeFactory(this);
			_tableNameToFactory.put("sync_error_action_type", _SyncErrorActionTypeFactory);
		}
		return _SyncErrorActionTypeFactory;
	}

	private SyncFilterFactory _SyncFilterFactory;
	public synchronized SyncFilterFactory getSyncFilterFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncFilterFactory == null || alwaysCreate) {
			_SyncFilterFactory = new SyncFilterFactory(this);
			_tableNameToFactory.put("sync_filter", _SyncFilterFactory);
		}
		return _SyncFilterFactory;
	}

	private SyncFilterOperatorLookupFactory _SyncFilterOperatorLookupFactory;
	public synchronized SyncFilterOperatorLookupFactory getSyncFilterOperatorLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncFilterOperatorLookupFactory == null || alwaysCreate) {
			_SyncFilterOperatorLookupFactory = new SyncFilterOperatorLookupFactory(this);
			_tableNameToFactory.put("sync_filter_operator_lookup", _SyncFilterOperatorLookupFactory);
		}
		return _SyncFilterOperatorLookupFactory;
	}

	private SyncFilterTypeFactory _SyncFilterTypeFactory;
	public synchronized SyncFilterTypeFactory getSyncFilterTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncFilterTypeFactory == null || alwaysCreate) {
			_SyncFilterTypeFactory = new SyncFilterTypeFactory(this);
			_tableNameToFactory.put("sync_filter_type", _SyncFilterTypeFactory);
		}
		return _SyncFilterTypeFactory;
	}

	private SyncPropertyFactory _SyncPropertyFactory;
	public synchronized SyncPropertyFactory getSyncPropertyFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncPropertyFactory == null || alwaysCreate) {
			_SyncPropertyFactory = new SyncPropertyFactory(this);
			_tableNameToFactory.put("sync_property", _SyncPropertyFactory);
		}
		return _SyncPropertyFactory;
	}

	private SyncReplayLimitationLookupFactory _SyncReplayLimitationLookupFactory;
	public synchronized SyncReplayLimitationLookupFactory getSyncReplayLimitationLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncReplayLimitationLookupFactory == null || alwaysCreate) {
			_SyncReplayLimitationLookupFactory = new SyncReplayLimitationLookupFactory(this);
			_tableNameToFactory.put("sync_replay_limitation_lookup", _SyncReplayLimitationLookupFactory);
		}
		return _SyncReplayLimitationLookupFactory;
	}

	private SyncTreatmentTypeFactory _SyncTreatmentTypeFactory;
	public synchronized SyncTreatmentTypeFactory getSyncTreatmentTypeFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncTreatmentTypeFactory == null || alwaysCreate) {
			_SyncTreatmentTypeFactory = new SyncTreatmentTypeFactory(this);
			_tableNameToFactory.put("sync_treatment_type", _SyncTreatmentTypeFactory);
		}
		return _SyncTreatmentTypeFactory;
	}

	private SyncUserDefaultsFactory _SyncUserDefaultsFactory;
	public synchronized SyncUserDefaultsFactory getSyncUserDefaultsFactoryNoInit(Boolean alwaysCreate) {
		if (_SyncUserDefaultsFactory == null || alwaysCreate) {
			_SyncUserDefaultsFactory = new SyncUserDefaultsFactory(this);
			_tableNameToFactory.put("sync_user_defaults", _SyncUserDefaultsFactory);
		}
		return _SyncUserDefaultsFactory;
	}

	private TabIdentifierFactory _TabIdentifierFactory;
	public synchronized TabIdentifierFactory getTabIdentifierFactoryNoInit(Boolean alwaysCreate) {
		if (_TabIdentifierFactory == null || alwaysCreate) {
			_TabIdentifierFactory = new TabIdentifierFactory(this);
			_tableNameToFactory.put("tab_identifier", _TabIdentifierFactory);
		}
		return _TabIdentifierFactory;
	}

	private TargetTypeLookupFactory _TargetTypeLookupFactory;
	public synchronized TargetTypeLookupFactory getTargetTypeLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_TargetTypeLookupFactory == null || alwaysCreate) {
			_TargetTypeLookupFactory = new TargetTypeLookupFactory(this);
			_tableNameToFactory.put("target_type_lookup", _TargetTypeLookupFactory);
		}
		return _TargetTypeLookupFactory;
	}

	private TargetTypeProfileFactory _TargetTypeProfileFactory;
	public synchronized TargetTypeProfileFactory getTargetTypeProfileFactoryNoInit(Boolean alwaysCreate) {
		if (_TargetTypeProfileFactory == null || alwaysCreate) {
			_TargetTypeProfileFactory = new TargetTypeProfileFactory(this);
			_tableNameToFactory.put("target_type_profile", _TargetTypeProfileFactory);
		}
		return _TargetTypeProfileFactory;
	}

	/**
	 * The key "task" follows the same lowercase snake_case form as the other keys. Registry
	 * lookups use exact string matching, so a caller must use this exact spelling to find the
	 * entry.
	 */
	private TaskFactory _TaskFactory;
	public synchronized TaskFactory getTaskFactoryNoInit(Boolean alwaysCreate) {
		if (_TaskFactory == null || alwaysCreate) {
			_TaskFactory = new TaskFactory(this);
			_tableNameToFactory.put("task", _TaskFactory);
		}
		return _TaskFactory;
	}

	private TextMessageFactory _TextMessageFactory;
	public synchronized TextMessageFactory getTextMessageFactoryNoInit(Boolean alwaysCreate) {
		if (_TextMessageFactory == null || alwaysCreate) {
			_TextMessageFactory = new TextMessageFactory(this);
			_tableNameToFactory.put("text_message", _TextMessageFactory);
		}
		return _TextMessageFactory;
	}

	private TimezoneFactory _TimezoneFactory;
	public synchronized TimezoneFactory getTimezoneFactoryNoInit(Boolean alwaysCreate) {
		if (_TimezoneFactory == null || alwaysCreate) {
			_TimezoneFactory = new TimezoneFactory(this);
			_tableNameToFactory.put("timezone", _TimezoneFactory);
		}
		return _TimezoneFactory;
	}

	private TransitionFactory _TransitionFactory;
	/**
	 * Same lazy pattern. Creating a TransitionFactory does not create a TransitionVertexFactory.
	 * Each is registered only when its own getter runs.
	 */
	public synchronized TransitionFactory getTransitionFactoryNoInit(Boolean alwaysCreate) {
		if (_TransitionFactory == null || alwaysCreate) {
			_TransitionFactory = new TransitionFactory(this);
			_tableNameToFactory.put("transition", _TransitionFactory);
		}
		return _TransitionFactory;
	}

	private TransitionVertexFactory _TransitionVertexFactory;
	public synchronized TransitionVertexFactory getTransitionVertexFactoryNoInit(Boolean alwaysCreate) {
		if (_TransitionVertexFactory == null || alwaysCreate) {
			_TransitionVertexFactory = new TransitionVertexFactory(this);
			_tableNameToFactory.put("transition_vertex", _TransitionVertexFactory);
		}
		return _TransitionVertexFactory;
	}

	private TranslationActualSharedFactory _TranslationActualSharedFactory;
	public synchronized TranslationActualSharedFactory getTranslationActualSharedFactoryNoInit(Boolean alwaysCreate) {
		if (_TranslationActualSharedFactory == null || alwaysCreate) {
			_TranslationActualSharedFactory = new TranslationActualSharedFactory(this);
			_tableNameToFactory.put("translation_actual_shared", _TranslationActualSharedFactory);
		}
		return _TranslationActualSharedFactory;
	}

	private TranslationStringSharedFactory _TranslationStringSharedFactory;
	public synchronized TranslationStringSharedFactory getTranslationStringSharedFactoryNoInit(Boolean alwaysCreate) {
		if (_TranslationStringSharedFactory == null || alwaysCreate) {
			_TranslationStringSharedFactory = new TranslationStringSharedFactory(this);
			_tableNameToFactory.put("translation_string_shared", _TranslationStringSharedFactory);
		}
		return _TranslationStringSharedFactory;
	}

	/**
	 * The key "tsy_dbsync" is used exactly as written. Any lookup by table name must match it
	 * character for character, including case.
	 */
	private TsyDbsyncFactory _TsyDbsyncFactory;
	public synchronized TsyDbsyncFactory getTsyDbsyncFactoryNoInit(Boolean alwaysCreate) {
		if (_TsyDbsyncFactory == null || alwaysCreate) {
			_TsyDbsyncFactory = new TsyDbsyncFactory(this);
			_tableNameToFactory.put("tsy_dbsync", _TsyDbsyncFactory);
		}
		return _TsyDbsyncFactory;
	}

	private TsyGroupRestrictionsFactory _TsyGroupRestrictionsFactory;
	public synchronized TsyGroupRestrictionsFactory getTsyGroupRestrictionsFactoryNoInit(Boolean alwaysCreate) {
		if (_TsyGroupRestrictionsFactory == null || alwaysCreate) {
			_TsyGroupRestrictionsFactory = new TsyGroupRestrictionsFactory(this);
			_tableNameToFactory.put("tsy_group_restrictions", _TsyGroupRestrictionsFactory);
		}
		return _TsyGroupRestrictionsFactory;
	}

	private TsyGroupsFactory _TsyGroupsFactory;
	public synchronized TsyGroupsFactory getTsyGroupsFactoryNoInit(Boolean alwaysCreate) {
		if (_TsyGroupsFactory == null || alwaysCreate) {
			_TsyGroupsFactory = new TsyGroupsFactory(this);
			_tableNameToFactory.put("tsy_groups", _TsyGroupsFactory);
		}
		return _TsyGroupsFactory;
	}

	private TsyModuleDependencyFactory _TsyModuleDependencyFactory;
	public synchronized TsyModuleDependencyFactory getTsyModuleDependencyFactoryNoInit(Boolean alwaysCreate) {
		if (_TsyModuleDependencyFactory == null || alwaysCreate) {
			_TsyModuleDependencyFactory = new TsyModuleDependencyFactory(this);
			_tableNameToFactory.put("tsy_module_dependency", _TsyModuleDependencyFactory);
		}
		return _TsyModuleDependencyFactory;
	}

	private TsyPropertiesFactory _TsyPropertiesFactory;
	public synchronized TsyPropertiesFactory getTsyPropertiesFactoryNoInit(Boolean alwaysCreate) {
		if (_TsyPropertiesFactory == null || alwaysCreate) {
			_TsyPropertiesFactory = new TsyPropertiesFactory(this);
			_tableNameToFactory.put("tsy_properties", _TsyPropertiesFactory);
		}
		return _TsyPropertiesFactory;
	}

	private TsyUsersFactory _TsyUsersFactory;
	public synchronized TsyUsersFactory getTsyUsersFactoryNoInit(Boolean alwaysCreate) {
		if (_TsyUsersFactory == null || alwaysCreate) {
			_TsyUsersFactory = new TsyUsersFactory(this);
			_tableNameToFactory.put("tsy_users", _TsyUsersFactory);
		}
		return _TsyUsersFactory;
	}

	private TsyUsersGroupsFactory _TsyUsersGroupsFactory;
	public synchronized TsyUsersGroupsFactory getTsyUsersGroupsFactoryNoInit(Boolean alwaysCreate) {
		if (_TsyUsersGroupsFactory == null || alwaysCreate) {
			_TsyUsersGroupsFactory = new TsyUsersGroupsFactory(this);
			_tableNameToFactory.put("tsy_users_groups", _TsyUsersGroupsFactory);
		}
		return _TsyUsersGroupsFactory;
	}

	private TypeInDataSourceLookupFactory _TypeInDataSourceLookupFactory;
	public synchronized TypeInDataSourceLookupFactory getTypeInDataSourceLookupFactoryNoInit(Boolean alwaysCreate) {
		if (_TypeInDataSourceLookupFactory == null || alwaysCreate) {
			_TypeInDataSourceLookupFactory = new TypeInDataSourceLookupFactory(this);
			_tableNameToFactory.put("type_in_data_source_lookup", _TypeInDataSourceLookupFactory);
		}
		return _TypeInDataSourceLookupFactory;
	}

	private UiHandlerFactory _UiHandlerFactory;
	public synchronized UiHandlerFactory getUiHandlerFactoryNoInit(Boolean alwaysCreate) {
		if (_UiHandlerFactory == null || alwaysCreate) {
			_UiHandlerFactory = new UiHandlerFactory(this);
			_tableNameToFactory.put("ui_handler", _UiHandlerFactory);
		}
		return _UiHandlerFactory;
	}

	private UserDefinedTextFactory _UserDefinedTextFactory;
	public synchronized UserDefinedTextFactory getUserDefinedTextFactoryNoInit(Boolean alwaysCreate) {
		if (_UserDefinedTextFactory == null || alwaysCreate) {
			_UserDefinedTextFactory = new UserDefinedTextFactory(this);
			_tableNameToFactory.put("user_defined_text", _UserDefinedTextFactory);
		}
		return _UserDefinedTextFactory;
	}

	private UserPermissionFactory _UserPermissionFactory;
	public synchronized UserPermissionFactory getUserPermissionFactoryNoInit(Boolean alwaysCreate) {
		if (_UserPermissionFactory == null || alwaysCreate) {
			_UserPermissionFactory = new UserPermissionFactory(this);
			_tableNameToFactory.put("user_permission", _UserPermissionFactory);
		}
		return _UserPermissionFactory;
	}

	private UserPrefTmplFactory _UserPrefTmplFactory;
	public synchronized UserPrefTmplFactory getUserPrefTmplFactoryNoInit(Boolean alwaysCreate) {
		if (_UserPrefTmplFactory == null || alwaysCreate) {
			_UserPrefTmplFactory = new UserPrefTmplFactory(this);
			_tableNameToFactory.put("user_pref_tmpl", _UserPrefTmplFactory);
		}
		return _UserPrefTmplFactory;
	}

	private UserProfileFactory _UserProfileFactory;
	public synchronized UserProfileFactory getUserProfileFactoryNoInit(Boolean alwaysCreate) {
		if (_UserProfileFactory == null || alwaysCreate) {
			_UserProfileFactory = new UserProfileFactory(this);
			_tableNameToFactory.put("user_profile", _UserProfileFactory);
		}
		return _UserProfileFactory;
	}

	private UserRoleFactory _UserRoleFactory;
	public synchronized UserRoleFactory getUserRoleFactoryNoInit(Boolean alwaysCreate) {
		if (_UserRoleFactory == null || alwaysCreate) {
			_UserRoleFactory = new UserRoleFactory(this);
			_tableNameToFactory.put("user_role", _UserRoleFactory);
		}
		return _UserRoleFactory;
	}

}
