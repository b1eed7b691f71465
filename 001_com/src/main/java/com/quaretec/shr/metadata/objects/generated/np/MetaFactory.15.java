package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/*
* Factory class which returns BaseFactory objects by name of table.
*/
public class MetaFactory implements com.quaretec.shr.metadata.lazy.BaseMetaFactory
{
        
    /**
     * Cache of table name to factory, checked before anything else in getFactory. Keys are
     * table-name strings. Values are cast to BaseFactory on read, so any other value type stored
     * here fails there with ClassCastException. HashMap accepts a null key, which finds nothing
     * unless one was stored.
     */
    private HashMap _tableNameToFactory = new HashMap();
    
    /** Map between table names and Factory getter methods (as names of methods) for reflection use. */
    private HashMap _tableNameToGetter = new HashMap();
        
    /**
     * One field per table factory, named after its type with a leading underscore. The public
     * getters read these fields right after calling the matching NoInit method, so that call has
     * to leave the field non-null or setup() throws NullPointerException.
     */
    private StreammapTagFactory _StreammapTagFactory;
    
    private StreammapXmlnsFactory _StreammapXmlnsFactory;
    
    private SubjectAreaFactory _SubjectAreaFactory;
    
    private SyncActionTypeFactory _SyncActionTypeFactory;
    
    private SyncComponentFactory _SyncComponentFactory;
    
    private SyncComponentDependencyFactory _SyncComponentDependencyFactory;
    
    private SyncComponentFilterFactory _SyncComponentFilterFactory;
    
    private SyncComponentTypeFactory _SyncComponentTypeFactory;
    
    private SyncComponentTypeFilterFactory _SyncComponentTypeFilterFactory;
    
    private SyncDirectionLookupFactory _SyncDirectionLookupFactory;
    
    private SyncErrorActionTypeFactory _SyncErrorActionTypeFactory;
    
    private SyncFilterFactory _SyncFilterFactory;
    
    private SyncFilterOperatorLookupFactory _SyncFilterOperatorLookupFactory;
    
    private SyncFilterTypeFactory _SyncFilterTypeFactory;
    
    private SyncPropertyFactory _SyncPropertyFactory;
    
    private SyncReplayLimitationLookupFactory _SyncReplayLimitationLookupFactory;
    
    private SyncTreatmentTypeFactory _SyncTreatmentTypeFactory;
    
    private SyncUserDefaultsFactory _SyncUserDefaultsFactory;
    
    private TabIdentifierFactory _TabIdentifierFactory;
    
    private TargetTypeLookupFactory _TargetTypeLookupFactory;
    
    private TargetTypeProfileFactory _TargetTypeProfileFactory;
    
    private TaskFactory _TaskFactory;
    
    private TextMessageFactory _TextMessageFactory;
    
    private TimezoneFactory _TimezoneFactory;
    
    private TransitionFactory _TransitionFactory;
    
    private TransitionVertexFactory _TransitionVertexFactory;
    
    private TranslationActualSharedFactory _TranslationActualSharedFactory;
    
    private TranslationStringSharedFactory _TranslationStringSharedFactory;
    
    private TsyDbsyncFactory _TsyDbsyncFactory;
    
    private TsyGroupRestrictionsFactory _TsyGroupRestrictionsFactory;
    
    private TsyGroupsFactory _TsyGroupsFactory;
    
    private TsyModuleDependencyFactory _TsyModuleDependencyFactory;
    
    private TsyPropertiesFactory _TsyPropertiesFactory;
    
    private TsyUsersFactory _TsyUsersFactory;
    
    private TsyUsersGroupsFactory _TsyUsersGroupsFactory;
    
    private TypeInDataSourceLookupFactory _TypeInDataSourceLookupFactory;
    
    private UiHandlerFactory _UiHandlerFactory;
    
    private UserDefinedTextFactory _UserDefinedTextFactory;
    
    private UserPermissionFactory _UserPermissionFactory;
    
    private UserPrefTmplFactory _UserPrefTmplFactory;
    
    private UserProfileFactory _UserProfileFactory;
    
    private UserRoleFactory _UserRoleFactory;
    
    private VRuleFactory _VRuleFactory;
    
    private VRuleInstanceFactory _VRuleInstanceFactory;
    
    private VRuleTypeLookupFactory _VRuleTypeLookupFactory;
    
    private ValueLookupFactory _ValueLookupFactory;
    
    private ValueObjectFactory _ValueObjectFactory;
    
    private ValueObjectAttributeFactory _ValueObjectAttributeFactory;
    
    private ValueObjectInterfaceFactory _ValueObjectInterfaceFactory;
    
    private VectorValueFactory _VectorValueFactory;
    
    private VersionFactory _VersionFactory;
    
    private VoAttribTypeLookupFactory _VoAttribTypeLookupFactory;
    
    private VoAttributeDetailFactory _VoAttributeDetailFactory;
    
    private VoTypeLookupFactory _VoTypeLookupFactory;
    
    private VoaDataTypeLookupFactory _VoaDataTypeLookupFactory;
    
    private WebPageResourceFactory _WebPageResourceFactory;
    
    private WebPageResourceTypeFactory _WebPageResourceTypeFactory;
    
    private WfAutoactTypeLookupFactory _WfAutoactTypeLookupFactory;
    
    private WfCategoryMappingFactory _WfCategoryMappingFactory;
    
    private WfEmailActivityFactory _WfEmailActivityFactory;
    
    private WfExecLocationLookupFactory _WfExecLocationLookupFactory;
    
    private WfReminderTimeFactory _WfReminderTimeFactory;
    
    private WidgetTypeFactory _WidgetTypeFactory;
    
    private WorkflowTaskTypeFactory _WorkflowTaskTypeFactory;
    
    private WorkflowVariableFactory _WorkflowVariableFactory;
    
    private XecBucketRelsFactory _XecBucketRelsFactory;
    
    private XecBucketsFactory _XecBucketsFactory;

    /**
     * All public getters follow one order: the NoInit call with FALSE, then setup() on the field,
     * then return the field. setup() runs on every call, not only the first, so its work repeats
     * each time a caller asks for the factory. These getters take no argument, so getFactory's
     * reflective lookup never matches them.
     */
    public StreammapTagFactory getStreammapTagFactory()
    {
        // Runs before setup() so the field is read only after the NoInit call has returned. FALSE
        // is the same flag getFactory passes when no new factory is forced.
        getStreammapTagFactoryNoInit(Boolean.FALSE);
        _StreammapTagFactory.setup();
        return _StreammapTagFactory;
    }

    public StreammapXmlnsFactory getStreammapXmlnsFactory()
    {
        getStreammapXmlnsFactoryNoInit(Boolean.FALSE);
        _StreammapXmlnsFactory.setup();
        return _StreammapXmlnsFactory;
    }

    public SubjectAreaFactory getSubjectAreaFactory()
    {
        getSubjectAreaFactoryNoInit(Boolean.FALSE);
        _SubjectAreaFactory.setup();
        return _SubjectAreaFactory;
    }

    public SyncActionTypeFactory getSyncActionTypeFactory()
    {
        getSyncActionTypeFactoryNoInit(Boolean.FALSE);
        _SyncActionTypeFactory.setup();
        return _SyncActionTypeFactory;
    }

    public SyncComponentFactory getSyncComponentFactory()
    {
        getSyncComponentFactoryNoInit(Boolean.FALSE);
        _SyncComponentFactory.setup();
        return _SyncComponentFactory;
    }

    public SyncComponentDependencyFactory getSyncComponentDependencyFactory()
    {
        getSyncComponentDependencyFactoryNoInit(Boolean.FALSE);
        _SyncComponentDependencyFactory.setup();
        return _SyncComponentDependencyFactory;
    }

    public SyncComponentFilterFactory getSyncComponentFilterFactory()
    {
        getSyncComponentFilterFactoryNoInit(Boolean.FALSE);
        _SyncComponentFilterFactory.setup();
        return _SyncComponentFilterFactory;
    }

    public SyncComponentTypeFactory getSyncComponentTypeFactory()
    {
        getSyncComponentTypeFactoryNoInit(Boolean.FALSE);
        _SyncComponentTypeFactory.setup();
        return _SyncComponentTypeFactory;
    }

    public SyncComponentTypeFilterFactory getSyncComponentTypeFilterFactory()
    {
        getSyncComponentTypeFilterFactoryNoInit(Boolean.FALSE);
        _SyncComponentTypeFilterFactory.setup();
        return _SyncComponentTypeFilterFactory;
    }

    public SyncDirectionLookupFactory getSyncDirectionLookupFactory()
    {
        getSyncDirectionLookupFactoryNoInit(Boolean.FALSE);
        _SyncDirectionLookupFactory.setup();
        return _SyncDirectionLookupFactory;
    }

    public SyncErrorActionTypeFactory getSyncErrorActionTypeFactory()
    {
        getSyncErrorActionTypeFactoryNoInit(Boolean.FALSE);
        _SyncErrorActionTypeFactory.setup();
        return _SyncErrorActionTypeFactory;
    }

    public SyncFilterFactory getSyncFilterFactory()
    {
        getSyncFilterFactoryNoInit(Boolean.FALSE);
        _SyncFilterFactory.setup();
        return _SyncFilterFactory;
    }

    public SyncFilterOperatorLookupFactory getSyncFilterOperatorLookupFactory()
    {
        getSyncFilterOperatorLookupFactoryNoInit(Boolean.FALSE);
        _SyncFilterOperatorLookupFactory.setup();
        return _SyncFilterOperatorLookupFactory;
    }

    public SyncFilterTypeFactory getSyncFilterTypeFactory()
    {
        getSyncFilterTypeFactoryNoInit(Boolean.FALSE);
        _SyncFilterTypeFactory.setup();
        return _SyncFilterTypeFactory;
    }

    public SyncPropertyFactory getSyncPropertyFactory()
    {
        getSyncPropertyFactoryNoInit(Boolean.FALSE);
        _SyncPropertyFactory.setup();
        return _SyncPropertyFactory;
    }

    public SyncReplayLimitationLookupFactory getSyncReplayLimitationLookupFactory()
    {
        getSyncReplayLimitationLookupFactoryNoInit(Boolean.FALSE);
        _SyncReplayLimitationLookupFactory.setup();
        return _SyncReplayLimitationLookupFactory;
    }

    public SyncTreatmentTypeFactory getSyncTreatmentTypeFactory()
    {
        getSyncTreatmentTypeFactoryNoInit(Boolean.FALSE);
        _SyncTreatmentTypeFactory.setup();
        return _SyncTreatmentTypeFactory;
    }

    public SyncUserDefaultsFactory getSyncUserDefaultsFactory()
    {
        getSyncUserDefaultsFactoryNoInit(Boolean.FALSE);
        _SyncUserDefaultsFactory.setup();
        return _SyncUserDefaultsFactory;
    }

    public TabIdentifierFactory getTabIdentifierFactory()
    {
        getTabIdentifierFactoryNoInit(Boolean.FALSE);
        _TabIdentifierFactory.setup();
        return _TabIdentifierFactory;
    }

    public TargetTypeLookupFactory getTargetTypeLookupFactory()
    {
        getTargetTypeLookupFactoryNoInit(Boolean.FALSE);
        _TargetTypeLookupFactory.setup();
        return _TargetTypeLookupFactory;
    }

    public TargetTypeProfileFactory getTargetTypeProfileFactory()
    {
        getTargetTypeProfileFactoryNoInit(Boolean.FALSE);
        _TargetTypeProfileFactory.setup();
        return _TargetTypeProfileFactory;
    }

    public TaskFactory getTaskFactory()
    {
        getTaskFactoryNoInit(Boolean.FALSE);
        _TaskFactory.setup();
        return _TaskFactory;
    }

    public TextMessageFactory getTextMessageFactory()
    {
        getTextMessageFactoryNoInit(Boolean.FALSE);
        _TextMessageFactory.setup();
        return _TextMessageFactory;
    }

    public TimezoneFactory getTimezoneFactory()
    {
        getTimezoneFactoryNoInit(Boolean.FALSE);
        _TimezoneFactory.setup();
        return _TimezoneFactory;
    }

    public TransitionFactory getTransitionFactory()
    {
        getTransitionFactoryNoInit(Boolean.FALSE);
        _TransitionFactory.setup();
        return _TransitionFactory;
    }

    public TransitionVertexFactory getTransitionVertexFactory()
    {
        getTransitionVertexFactoryNoInit(Boolean.FALSE);
        _TransitionVertexFactory.setup();
        return _TransitionVertexFactory;
    }

    public TranslationActualSharedFactory getTranslationActualSharedFactory()
    {
        getTranslationActualSharedFactoryNoInit(Boolean.FALSE);
        _TranslationActualSharedFactory.setup();
        return _TranslationActualSharedFactory;
    }

    public TranslationStringSharedFactory getTranslationStringSharedFactory()
    {
        getTranslationStringSharedFactoryNoInit(Boolean.FALSE);
        _TranslationStringSharedFactory.setup();
        return _TranslationStringSharedFactory;
    }

    public TsyDbsyncFactory getTsyDbsyncFactory()
    {
        getTsyDbsyncFactoryNoInit(Boolean.FALSE);
        _TsyDbsyncFactory.setup();
        return _TsyDbsyncFactory;
    }

    public TsyGroupRestrictionsFactory getTsyGroupRestrictionsFactory()
    {
        getTsyGroupRestrictionsFactoryNoInit(Boolean.FALSE);
        _TsyGroupRestrictionsFactory.setup();
        return _TsyGroupRestrictionsFactory;
    }

    public TsyGroupsFactory getTsyGroupsFactory()
    {
        getTsyGroupsFactoryNoInit(Boolean.FALSE);
        _TsyGroupsFactory.setup();
        return _TsyGroupsFactory;
    }

    public TsyModuleDependencyFactory getTsyModuleDependencyFactory()
    {
        getTsyModuleDependencyFactoryNoInit(Boolean.FALSE);
        _TsyModuleDependencyFactory.setup();
        return _TsyModuleDependencyFactory;
    }

    public TsyPropertiesFactory getTsyPropertiesFactory()
    {
        getTsyPropertiesFactoryNoInit(Boolean.FALSE);
        _TsyPropertiesFactory.setup();
        return _TsyPropertiesFactory;
    }

    public TsyUsersFactory getTsyUsersFactory()
    {
        getTsyUsersFactoryNoInit(Boolean.FALSE);
        _TsyUsersFactory.setup();
        return _TsyUsersFactory;
    }

    public TsyUsersGroupsFactory getTsyUsersGroupsFactory()
    {
        getTsyUsersGroupsFactoryNoInit(Boolean.FALSE);
        _TsyUsersGroupsFactory.setup();
        return _TsyUsersGroupsFactory;
    }

    public TypeInDataSourceLookupFactory getTypeInDataSourceLookupFactory()
    {
        getTypeInDataSourceLookupFactoryNoInit(Boolean.FALSE);
        _TypeInDataSourceLookupFactory.setup();
        return _TypeInDataSourceLookupFactory;
    }

    public UiHandlerFactory getUiHandlerFactory()
    {
        getUiHandlerFactoryNoInit(Boolean.FALSE);
        _UiHandlerFactory.setup();
        return _UiHandlerFactory;
    }

    public UserDefinedTextFactory getUserDefinedTextFactory()
    {
        getUserDefinedTextFactoryNoInit(Boolean.FALSE);
        _UserDefinedTextFactory.setup();
        return _UserDefinedTextFactory;
    }

    public UserPermissionFactory getUserPermissionFactory()
    {
        getUserPermissionFactoryNoInit(Boolean.FALSE);
        _UserPermissionFactory.setup();
        return _UserPermissionFactory;
    }

    public UserPrefTmplFactory getUserPrefTmplFactory()
    {
        getUserPrefTmplFactoryNoInit(Boolean.FALSE);
        _UserPrefTmplFactory.setup();
        return _UserPrefTmplFactory;
    }

    public UserProfileFactory getUserProfileFactory()
    {
        getUserProfileFactoryNoInit(Boolean.FALSE);
        _UserProfileFactory.setup();
        return _UserProfileFactory;
    }

    public UserRoleFactory getUserRoleFactory()
    {
        getUserRoleFactoryNoInit(Boolean.FALSE);
        _UserRoleFactory.setup();
        return _UserRoleFactory;
    }

    public VRuleFactory getVRuleFactory()
    {
        getVRuleFactoryNoInit(Boolean.FALSE);
        _VRuleFactory.setup();
        return _VRuleFactory;
    }

    public VRuleInstanceFactory getVRuleInstanceFactory()
    {
        getVRuleInstanceFactoryNoInit(Boolean.FALSE);
        _VRuleInstanceFactory.setup();
        return _VRuleInstanceFactory;
    }

    public VRuleTypeLookupFactory getVRuleTypeLookupFactory()
    {
        getVRuleTypeLookupFactoryNoInit(Boolean.FALSE);
        _VRuleTypeLookupFactory.setup();
        return _VRuleTypeLookupFactory;
    }

    public ValueLookupFactory getValueLookupFactory()
    {
        getValueLookupFactoryNoInit(Boolean.FALSE);
        _ValueLookupFactory.setup();
        return _ValueLookupFactory;
    }

    public ValueObjectFactory getValueObjectFactory()
    {
        getValueObjectFactoryNoInit(Boolean.FALSE);
        _ValueObjectFactory.setup();
        return _ValueObjectFactory;
    }

    public ValueObjectAttributeFactory getValueObjectAttributeFactory()
    {
        getValueObjectAttributeFactoryNoInit(Boolean.FALSE);
        _ValueObjectAttributeFactory.setup();
        return _ValueObjectAttributeFactory;
    }

    public ValueObjectInterfaceFactory getValueObjectInterfaceFactory()
    {
        getValueObjectInterfaceFactoryNoInit(Boolean.FALSE);
        _ValueObjectInterfaceFactory.setup();
        return _ValueObjectInterfaceFactory;
    }

    public VectorValueFactory getVectorValueFactory()
    {
        getVectorValueFactoryNoInit(Boolean.FALSE);
        _VectorValueFactory.setup();
        return _VectorValueFactory;
    }

    public VersionFactory getVersionFactory()
    {
        getVersionFactoryNoInit(Boolean.FALSE);
        _VersionFactory.setup();
        return _VersionFactory;
    }

    public VoAttribTypeLookupFactory getVoAttribTypeLookupFactory()
    {
        getVoAttribTypeLookupFactoryNoInit(Boolean.FALSE);
        _VoAttribTypeLookupFactory.setup();
        return _VoAttribTypeLookupFactory;
    }

    public VoAttributeDetailFactory getVoAttributeDetailFactory()
    {
        getVoAttributeDetailFactoryNoInit(Boolean.FALSE);
        _VoAttributeDetailFactory.setup();
        return _VoAttributeDetailFactory;
    }

    public VoTypeLookupFactory getVoTypeLookupFactory()
    {
        getVoTypeLookupFactoryNoInit(Boolean.FALSE);
        _VoTypeLookupFactory.setup();
        return _VoTypeLookupFactory;
    }

    public VoaDataTypeLookupFactory getVoaDataTypeLookupFactory()
    {
        getVoaDataTypeLookupFactoryNoInit(Boolean.FALSE);
        _VoaDataTypeLookupFactory.setup();
        return _VoaDataTypeLookupFactory;
    }

    public WebPageResourceFactory getWebPageResourceFactory()
    {
        getWebPageResourceFactoryNoInit(Boolean.FALSE);
        _WebPageResourceFactory.setup();
        return _WebPageResourceFactory;
    }

    public WebPageResourceTypeFactory getWebPageResourceTypeFactory()
    {
        getWebPageResourceTypeFactoryNoInit(Boolean.FALSE);
        _WebPageResourceTypeFactory.setup();
        return _WebPageResourceTypeFactory;
    }

    public WfAutoactTypeLookupFactory getWfAutoactTypeLookupFactory()
    {
        getWfAutoactTypeLookupFactoryNoInit(Boolean.FALSE);
        _WfAutoactTypeLookupFactory.setup();
        return _WfAutoactTypeLookupFactory;
    }

    public WfCategoryMappingFactory getWfCategoryMappingFactory()
    {
        getWfCategoryMappingFactoryNoInit(Boolean.FALSE);
        _WfCategoryMappingFactory.setup();
        return _WfCategoryMappingFactory;
    }

    public WfEmailActivityFactory getWfEmailActivityFactory()
    {
        getWfEmailActivityFactoryNoInit(Boolean.FALSE);
        _WfEmailActivityFactory.setup();
        return _WfEmailActivityFactory;
    }

    public WfExecLocationLookupFactory getWfExecLocationLookupFactory()
    {
        getWfExecLocationLookupFactoryNoInit(Boolean.FALSE);
        _WfExecLocationLookupFactory.setup();
        return _WfExecLocationLookupFactory;
    }

    public WfReminderTimeFactory getWfReminderTimeFactory()
    {
        getWfReminderTimeFactoryNoInit(Boolean.FALSE);
        _WfReminderTimeFactory.setup();
        return _WfReminderTimeFactory;
    }

    public WidgetTypeFactory getWidgetTypeFactory()
    {
        getWidgetTypeFactoryNoInit(Boolean.FALSE);
        _WidgetTypeFactory.setup();
        return _WidgetTypeFactory;
    }

    public WorkflowTaskTypeFactory getWorkflowTaskTypeFactory()
    {
        getWorkflowTaskTypeFactoryNoInit(Boolean.FALSE);
        _WorkflowTaskTypeFactory.setup();
        return _WorkflowTaskTypeFactory;
    }

    public WorkflowVariableFactory getWorkflowVariableFactory()
    {
        getWorkflowVariableFactoryNoInit(Boolean.FALSE);
        _WorkflowVariableFactory.setup();
        return _WorkflowVariableFactory;
    }

    public XecBucketRelsFactory getXecBucketRelsFactory()
    {
        getXecBucketRelsFactoryNoInit(Boolean.FALSE);
        _XecBucketRelsFactory.setup();
        return _XecBucketRelsFactory;
    }

    public XecBucketsFactory getXecBucketsFactory()
    {
        getXecBucketsFactoryNoInit(Boolean.FALSE);
        _XecBucketsFactory.setup();
        return _XecBucketsFactory;
    }

    /** 
    * Returns metaobject factory for the specified table name.
    */
    public com.quaretec.shr.metadata.lazy.BaseFactory getFactory(String table)
    {
    	// With FALSE, a factory already in the cache map is returned without any reflection.
    	return getFactory(table, Boolean.FALSE);
    }

    /** 
    * Returns metaobject factory for the specified table name.
    * If forceNew is true, the factory is fetched again through its getter method.
    */
    public com.quaretec.shr.metadata.lazy.BaseFactory getFactory(String table, Boolean forceNew)
    {
        // A cached factory is used unless forceNew is true. forceNew must not be null. With a
        // cached entry, booleanValue() throws NullPointerException. With no entry, the ||
        // short-circuits and the null is passed on to the getter.
        com.quaretec.shr.metadata.lazy.BaseFactory ret = (com.quaretec.shr.metadata.lazy.BaseFactory) _tableNameToFactory.get(table);
        if (ret	== null || forceNew.booleanValue()) {
        	// call appropriate getter method for table specified
        	String method = (String) _tableNameToGetter.get(table);
        	// An unknown table, including a null name, has no getter entry and fails here with
        	// EXP_BAD_TABLE_NAME, the table name being argument {0}.
        	if (method == null) {
        		throw new MetaLoadRuntimeException("EXP_BAD_TABLE_NAME", "Cannot get factory for table named {0}", new Object[]{table});        		
        	}
        	
        	java.lang.reflect.Method getter = null;
        	
        	try {
        		// getMethod finds only public methods, and only one whose single parameter is
        		// exactly Boolean. A method taking primitive boolean or no parameter gives
        		// NoSuchMethodException. The name in _tableNameToGetter must therefore name a
        		// Boolean-taking method, not one of the no-argument getters above.
        		getter = MetaFactory.class.getMethod(method, new Class[] {Boolean.class});
        		// forceNew is passed through unchanged, so the named method decides what a forced
        		// fetch does. The cast is not covered by the catch clauses, so a method returning
        		// something other than a BaseFactory fails with an unwrapped ClassCastException.
        		ret = (com.quaretec.shr.metadata.lazy.BaseFactory) getter.invoke(this, new Object[] {forceNew}); 
        	} catch (NoSuchMethodException nsme) {
        		// Each checked reflection failure is rethrown as the unchecked
        		// MetaLoadRuntimeException, keeping the original as cause, with the method name as
        		// {0} and the table as {1}.
        		throw new MetaLoadRuntimeException("EXP_META_LOAD_NO_SUCH_METHOD", "No such method {0} for table {1}", nsme, new Object[]{method, table});
        	} catch (IllegalAccessException iae) {
        		throw new MetaLoadRuntimeException("EXP_META_LOAD_ILLEGAL_ACCESS", "Illegal Access Exception on method {0} for table {1}", iae, new Object[]{method, table});
        	} catch (InvocationTargetException ite) {
        		// Anything the invoked method throws, including runtime exceptions, arrives
        		// wrapped in ite. The real error is its cause.
        		throw new MetaLoadRuntimeException("EXP_META_INVOCATION_TARGET_EXCEPTION", "Invocation Target Exception on method {0} for table {1}", ite, new Object[]{method, table});
        	}
        }
        // Either the cached factory or the one returned by the getter. This method does not put
        // the latter into _tableNameToFactory.
        return ret;
    }
}
