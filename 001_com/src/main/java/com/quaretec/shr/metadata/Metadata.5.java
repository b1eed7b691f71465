package com.quaretec.shr.metadata;
import com.quaretec.shr.eai.admin.AdminServiceBean;
import com.quaretec.shr.metadata.interfaces.MetadataInterface;
import com.quaretec.shr.metadata.objects.Activity;
import com.quaretec.shr.metadata.objects.AlertEvent;
import com.quaretec.shr.metadata.objects.ApplicationFeature;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.EventTypeMapping;
import com.quaretec.shr.metadata.objects.Feature;
import com.quaretec.shr.metadata.objects.FeatureStatus;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.GlobalConstant;
import com.quaretec.shr.metadata.objects.Navigation;
import com.quaretec.shr.metadata.objects.ObjectFeature;
import com.quaretec.shr.metadata.objects.ObjectType;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.SpecialFormType;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.Task;
import com.quaretec.shr.metadata.objects.Transition;
import com.quaretec.shr.metadata.objects.TransitionVertex;
import com.quaretec.shr.metadata.objects.UiHandler;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.metadata.objects.WorkflowProcessType;
import com.quaretec.shr.metadata.objects.WorkflowTaskType;
import com.quaretec.shr.metadata.objects.WorkflowVariable;
import com.quaretec.shr.metadata.objects.bio.BioSuperclass;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationship;
import com.quaretec.shr.metadata.objects.dbl.DBLFunctionType;
import com.quaretec.shr.metadata.objects.dbl.UserContextType;
import com.quaretec.shr.metadata.objects.dm.RelationshipForest;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;
import com.quaretec.shr.metadata.objects.eai.EAIConsumer;
import com.quaretec.shr.metadata.objects.eai.EAIDataProvider;
import com.quaretec.shr.metadata.objects.eai.EAIMIProvider;
import com.quaretec.shr.metadata.objects.eai.EAIModule;
import com.quaretec.shr.metadata.objects.eai.EAIProducer;
import com.quaretec.shr.metadata.objects.ecs.EcsConnectorInfo;
import com.quaretec.shr.metadata.objects.ecs.EcsConnectorInstance;
import com.quaretec.shr.metadata.objects.ecs.EcsConnectorSecurityInfo;
import com.quaretec.shr.metadata.objects.ecs.JmsConnectorDefinition;
import com.quaretec.shr.metadata.objects.generated.np.Label;
import com.quaretec.shr.metadata.objects.generated.np.UserPermission;
import com.quaretec.shr.metadata.objects.permission.AppApplication;
import com.quaretec.shr.metadata.objects.permission.UserRole;
import com.quaretec.shr.metadata.objects.sf.ServiceInstance;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.SQLFactory;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An in memory cache of configurations from the database.
 */
public class Metadata implements Cloneable, MetadataInterface {
	public static final ILoggerCategory _log = LoggerFactory.getInstance(Metadata.class);

	/** our application name*/
	protected final String _applicationName;

	/**
	 * ID-to-object index that most add methods write into alongside their type-specific
	 * collection.
	 */
	protected LockedMap _objects = new LockedMap();
	protected final HashMap _uiHandlers = new HashMap();
	protected final HashMap _eventTypeMappingToEventCategoryMap = new HashMap();
	protected final ArrayList _installedLocales = new ArrayList();
	//Map to maps ie. Map[LabelTypeLookup] ==>Map[language]= Text
	protected final HashMap _labels = new HashMap();
	//Map to maps ie. Map[UserDefinedText] ==>Map[language]= Text
	protected final HashMap _userDefinedText = new HashMap();
	//Map to maps ie. Map[TextMessageID] ==>Map[language]= Text
	protected final HashMap _textMessages = new HashMap();
	private EpnyLocale _defaultLocale = null;
	protected HashMap _workflowObjects = new HashMap();
	protected HashMap _globalConstantObjects = new HashMap();
	protected final Set _navigations = new HashSet();
	protected final HashMap _relationshipTypes = new HashMap();
	protected final List _ecsServicesList = new ArrayList();
	protected HashMap _dblFuncType = new HashMap();
	protected List _dblFuncTypeList = new ArrayList();
	protected RelationshipForest _relationshipForest = null;

	protected com.quaretec.shr.util.GUIDFactory _guidFactory;

	protected TableLookup _workflowActivities = new TableLookup(this, Activity.class);
	protected TableLookup _workflowTransitions = new TableLookup(this, Transition.class);
	protected TableLookup _workflowTasks = new TableLookup(this, Task.class);

	// index of Form id to the UiHandlers associated with that form
	private HashMap _formToUiHandlers = new HashMap();

	static String DEPRECATED_GENERIC_MSG;

	/**
	 * A navigation is recorded both in the navigation set and in the shared ID index.
	 */
	public final void addNavigation(final Navigation nav) {
		this._navigations.add(nav);
		this._objects.put(nav.getID(), nav);
	}

	/**
	 * Registered both in the module collection and in the shared ID index.
	 */
	public final void addAppModule(final ApplicationModule a) {
		this._appModules.put(a);
		this._objects.put(a.getID(), a);
	}

	/**
	 * Stores nothing. Alert events are read from the meta factory by the getters below.
	 */
	public final void addAlertEvent(final AlertEvent table) {
		deprecated();
	}

	/**
	 * @see MetadataInterface#getAlertEvent(GUID)
	 */
	public final com.quaretec.shr.metadata.objects.generated.np.AlertEvent getAlertEvent(final GUID id) {
		// The GUID is passed to the factory as its string form.
		return getMetaFactory().getAlertEventFactory().getById(id.toString());
	}

	/**
	 * @see MetadataInterface#getAlertEvent(String)
	 */
	public final com.quaretec.shr.metadata.objects.generated.np.AlertEvent getAlertEvent(final String name) {
		return getMetaFactory().getAlertEventFactory().getByAlertEventName(name);
	}

	/**
	 * @see MetadataInterface#getAlertEvents()
	 */

	public final com.quaretec.shr.metadata.objects.generated.np.AlertEvent[] getAlertEvents() {
		return getMetaFactory().getAlertEventFactory().getAll();
	}

	public BioSuperclass getBioSuperClass(final String name) {
		return (BioSuperclass)this._bioSuperClasses.get(name);
	}

	public com.quaretec.shr.metadata.objects.generated.np.DocumentType getDocumentType(final String ext) {
		return getMetaFactory().getDocumentTypeFactory().getByFileExt(ext);
	}

	/**
	 * A locale counts as installed or default only if it is installed. When several installed
	 * locales are marked default, the last one added becomes _defaultLocale.
	 */
	public final void addLocale(final EpnyLocale locale) {
		this._locales.put(locale);
		this._objects.put(locale.getID(), locale);
		if (locale.isInstalled()) {
			this._installedLocales.add(locale);
			if (locale.isDefault()) {
				this._defaultLocale = locale;
			}
		}
	}

	/**
	 * Global constants go into _globalConstantObjects rather than the shared _objects index.
	 */
	public final void addGlobalConstant(final GlobalConstant gc) {
		this._globalConstants.put(gc);
		this._globalConstantObjects.put(gc.getID(), gc);
	}

	public final void addOther(final Table table) {
		// For tables without a dedicated collection. They become reachable only through the shared
		// ID index.
		this._objects.put(table.getID(), table);
	}

	public final void removeOther(final Table table) {
		this._objects.remove(table.getID());
	}

	public final void addEventTypeMapping(final EventTypeMapping table) {

	}

	/**
	 * The list is created with room for one entry on a category's first mapping. Later mappings
	 * for the same category append to it.
	 */
	private void addEventTypeMappingToCategory(final GUID eventCatGUID, final com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping table) {
		ArrayList eventTypes = (ArrayList)this._eventTypeMappingToEventCategoryMap.get(eventCatGUID);

		if (eventTypes == null)
			eventTypes = new ArrayList(1);

		eventTypes.add(table);
		this._eventTypeMappingToEventCategoryMap.put(eventCatGUID, eventTypes);
	}

	public final void addPropertyValueType(final PropertyValueType pvt) {
		deprecated();
	}

	/**
	 * Adds a RelationshipType to this Metadata object.
	 * 
	 * @param table
	 *            the RelationshipType to add
	 */
	public final void addRelationshipType(final RelationshipType table) {
		// Keyed by name here and by ID in _objects. A second type with the same name replaces the
		// first in this map.
		this._relationshipTypes.put(table.getName(), table);
		this._objects.put(table.getID(), table);
	}

	/**
	 * @param forest
	 *            the relationship forest object
	 */
	public final void setRelationshipForest(final RelationshipForest forest) {
		this._relationshipForest = forest;
	}

	/**
	 * ManyToManyRelationship cache
	 */
	public final void addManyToManyRelationship(final ManyToManyRelationship relationship) {
		this._manyToManyRelationships.put(relationship);
		this._objects.put(relationship.getID(), relationship);
	}

	/**
	 * Rejects a handler that has neither a special form type nor both a bio type and a
	 * perspective. A rejected handler is logged and recorded as a load error, and is stored
	 * nowhere: not in _uiHandlers, not in _objects, and not in the form index.
	 */
	public final void addUiHandler(final UiHandler table) {

		final SpecialFormType sft = table.getSpecialFormType();

		//need to think about getting rid of the Form information on the special form type
		if (table.getBioType() == null && sft == null) {
			_log.error("METADATA_BAD_UI_HANDLER", "There is a misconfigured bio type for ui handler: {0}", 256L, table.getID().toString());
			logMetdadataLoadError("ui_handler", "ui_handler_id", table.getID().toString());
			return;
		}
		if (table.getPerspective() == null && sft == null) {
			_log.error("METADATA_BAD_UI_HANDLER", "There is a misconfigured perspective for ui handler: {0}", 256L, table.getID().toString());
			logMetdadataLoadError("ui_handler", "ui_handler_id", table.getID().toString());
			return;
		}

		//now store it
		if (sft == null) {
			// Without a special form type, the key is the bio type name and the perspective name
			// joined by a bar. For example, "Account" and "Detail" give "Account|Detail". A later
			// handler with the same key replaces the earlier one in this map.
			this._uiHandlers.put(table.getBioType().getName() + "|" + table.getPerspective().getName(), table);
		} else {
			// A special form type takes precedence and becomes the sole key. The bio type and
			// perspective checks above are skipped for such handlers.
			this._uiHandlers.put(sft.getName(), table);
		}

		this._objects.put(table.getID(), table);

		//**** populate our index of Form to UiHandlers that are associated with it. ****

		final Form f = table.getForm();

		// The form index only appends, so a handler that replaced another by key above still
		// leaves both listed under their form.
		if (f != null) {
			final GUID formId = f.getID();
			ArrayList al = null;

			// A form's list is created on its first handler. Later handlers for the same form
			// append to that same list.
			if ((al = (ArrayList)_formToUiHandlers.get(formId)) == null) {
				al = new ArrayList();
				_formToUiHandlers.put(formId, al);
			}

			al.add(table);
		}

		//**** end of populating our index
	}

	public final void addUserContextType(final UserContextType uc) {
		deprecated();

	}

	public final void addEAIModule(final EAIModule action) {
		this._eaiModules.put(action);
		this._objects.put(action.getID(), action);
	}

	public final void addEAIProducer(final EAIProducer action) {
		this._eaiProducers.put(action);
		this._objects.put(action.getID(), action);
	}

	public final void addEAIConsumer(final EAIConsumer action) {
		this._eaiConsumers.put(action);
		this._objects.put(action.getID(), action);
	}

	public final void addEaiDataProvider(final EAIDataProvider action) {
		this._eaiDataProviders.put(action);
		this._objects.put(action.getID(), action);
	}

	public final void addEaiMIProvider(final EAIMIProvider action) {
		this._eaiMIProviders.put(action);
		this._objects.put(action.getID(), action);
	}

	/**
	 * @param name
	 * @return EAIMIProvider
	 */
	public final EAIMIProvider getEaiMIProvider(final String name) {
		return (EAIMIProvider)this._eaiMIProviders.get(name);
	}

	//ECS

	public final void addEcsConnectorSecurityInfo(final EcsConnectorSecurityInfo action) {
		this._ecsConnectorSecurityInfo.put(action);
		this._objects.put(action.getID(), action);
	}

	public final EcsConnectorSecurityInfo getEcsConnectorSecurityInfo(final GUID guid) {
		return (EcsConnectorSecurityInfo)this._ecsConnectorSecurityInfo.get(guid);
	}

	public final void addJmsConnectorDefinition(final JmsConnectorDefinition action) {
		this._jmsConnectorDefinition.put(action);
		this._objects.put(action.getID(), action);
	}

	public final JmsConnectorDefinition getJmsConnectorDefinition(final GUID guid) {
		return (JmsConnectorDefinition)this._jmsConnectorDefinition.get(guid);
	}

	public final void addEcsConnectorInfo(final EcsConnectorInfo action) {
		this._ecsConnectorInfo.put(action);
		this._objects.put(action.getID(), action);
	}

	public final EcsConnectorInfo getEcsConnectorInfo(final GUID guid) {
		return (EcsConnectorInfo)this._ecsConnectorInfo.get(guid);
	}

	public final void addEcsConnectorInstance(final EcsConnectorInstance action) {
		this._ecsConnectorInstance.put(action);
		this._objects.put(action.getID(), action);
	}

	//END ECS

	public final void addWorkflowProcess(final WorkflowProcess workflowProcess) {
		this._workflowProcesses.put(workflowProcess);
		this._workflowObjects.put(workflowProcess.getID(), workflowProcess);
	}

	public final Iterator getWorkflowProcesses() {
		return this._workflowProcesses.getValuesIterator();
	}

	public final WorkflowProcess getWorkflowProcess(final String name) {
		return (WorkflowProcess)this._workflowProcesses.get(name);
	}

	public final WorkflowProcess getWorkflowProcess(final GUID guid) {
		return (WorkflowProcess)this._workflowProcesses.get(guid);
	}

	public final void addWorkflowProcessVer(final ProcessVer processVer) {
		this._workflowProcessVers.put(processVer);
		this._workflowObjects.put(processVer.getID(), processVer);
	}

	/**
	 * Get a Workflow process version by the specified GUID
	 * 
	 * @param guid
	 * @return ProcessVer
	 */
	public final ProcessVer getWorkflowProcessVer(final GUID guid) {
		return (ProcessVer)this._workflowProcessVers.get(guid);
	}

	public final void addWorkflowVariable(final WorkflowVariable workflowVariable) {
		this._workflowVariables.put(workflowVariable);
		this._workflowObjects.put(workflowVariable.getID(), workflowVariable);
	}

	public final void addWorkflowActivity(final Activity activity) {
		this._workflowActivities.put(activity);
		this._workflowObjects.put(activity.getID(), activity);
	}

	/**
	 * Gets the workflow activity that corresponds to the specified GUID
	 * 
	 * @param guid
	 * @return Activity
	 */
	public final Activity getWorkflowActivity(final GUID guid) {
		return (Activity)this._workflowActivities.get(guid);
	}

	public final void addWorkflowTransition(final Transition transiton) {
		this._workflowTransitions.put(transiton);
		this._workflowObjects.put(transiton.getID(), transiton);
	}

	/**
	 * gets a workflow transition given the guid
	 * 
	 * @param guid
	 * @return Transition
	 */
	public final Transition getWorkflowTransition(final GUID guid) {
		return (Transition)this._workflowTransitions.get(guid);
	}

	public final void addWorkflowTransitionVertex(final TransitionVertex transitionVertex) {
		this._workflowTransitionVertexs.put(transitionVertex);
		this._workflowObjects.put(transitionVertex.getID(), transitionVertex);
	}

	public final void addWorkflowTask(final Task task) {
		this._workflowTasks.put(task);
		this._workflowObjects.put(task.getID(), task);
	}

	public final Task getWorkflowTask(final GUID guid) {
		return (Task)this._workflowTasks.get(guid);
	}

	public final Iterator getWorkflowTasks() {
		return this._workflowTasks.getValuesIterator();
	}

	public final void addWorkflowTaskType(final WorkflowTaskType workflowTaskType) {
		this._workflowTaskTypes.put(workflowTaskType);
		this._workflowObjects.put(workflowTaskType.getID(), workflowTaskType);
	}

	public final Iterator getWorkflowTaskTypes() {
		return this._workflowTaskTypes.getValuesIterator();
	}

	public final WorkflowTaskType getWorkflowTaskType(final String name) {
		return (WorkflowTaskType)this._workflowTaskTypes.get(name);
	}

	public final WorkflowTaskType getWorkflowTaskType(final GUID guid) {
		return (WorkflowTaskType)this._workflowTaskTypes.get(guid);
	}

	public final void addWorkflowProcessType(final WorkflowProcessType workflowProcessType) {
		this._workflowProcessTypes.put(workflowProcessType);
		this._workflowObjects.put(workflowProcessType.getID(), workflowProcessType);
	}

	public final Iterator getWorkflowProcessTypes() {
		return this._workflowProcessTypes.getValuesIterator();
	}

	public final WorkflowProcessType getWorkflowProcessType(final String name) {
		return (WorkflowProcessType)this._workflowProcessTypes.get(name);
	}

	public final WorkflowProcessType getWorkflowProcessType(final GUID guid) {
		return (WorkflowProcessType)this._workflowProcessTypes.get(guid);
	}

	/**
	 * This will add a Map of Map Object ID to a whole set of labels corresponding to its translations
	 * Map --Map(objectID) ==> Map[LabelType] ==> Map[Language Locale] = Text
	 * 
	 * @param objectID
	 *            (objectID for lookups)
	 * @param labelMap
	 *            which has for a corresponding key a labelTypeLookup and value = a Map with as a key = language and value = text
	 */
	public final void addLabels(final GUID objectID, final Map labelMap) {
		// Replaces any label map already stored for this object.
		this._labels.put(objectID, labelMap);
	}
	/**
	 * This will add a Map of Map Object ID to a whole set of labels corresponding to its translations
	 * Map --Map() ==> Map[ObjectID] ==> Map[language]= Text
	 * 
	 * @param objectID
	 *            ( objectID for lookups)
	 * @param labelMap
	 *            which has for a corresponding key a language and text as value
	 */
	
	public final void addUserDefinedText(final GUID objectID, final Map labelMap) {

		this._userDefinedText.put(objectID, labelMap);
	}

	/**
	 * This will add a Map of Map TextMessageID to a whole set of TextMessages corresponding to its translations
	 * Map --Map() ==> Map[TextMessageID] ==> Map[language]= Text
	 * @param textKey
	 *            (key for lookups)
	 * @param labelMap
	 *            which has for a corresponding key a language and text as value
	 */
	
	public final void addTextMessage(final String textKey, final Map labelMap) {
		// Replaces any message map already stored for this key.
		this._textMessages.put(textKey, labelMap);
	}

	
	/**
	 * The feature add methods always throw, so no feature data can be loaded through this class.
	 */
	public final void addFeature(final Feature table) {
		throw new UnsupportedOperationException();
	}
	
	public void addObjectFeature(final ObjectFeature o) {
		throw new UnsupportedOperationException();
	}

	public final void addFeatureStatus(final FeatureStatus table) {
		throw new UnsupportedOperationException();
	}

	public final void addApplicationFeature(final ApplicationFeature table) {
		throw new UnsupportedOperationException();
	}
	/**
	 * Per-object label cache filled by getLabels. It also serves as that method's lock.
	 */
	HashMap perObjectLabels = new HashMap();


	
	/**
	 * Loads the labels of an object from the label factory, caching the result per object.
	 * 
	 * @param objectID
	 * @return Map[LabelTypeLookup] ==> Map[locale] = Text
	 */
	public final Map getLabels(final GUID objectID) {

		// The whole load runs under this lock, so callers for any object wait while one object's
		// labels are fetched. The result is cached for the life of this instance, so label edits
		// made after the first call are not seen. An object with no labels caches an empty map and
		// is not queried again.
		synchronized (perObjectLabels) {
			Object o = perObjectLabels.get(objectID);
			if (o != null) {
				return (Map) o;
			}

			Label[] l = getMetaFactory().getLabelFactory().getByObjectId(objectID.toString());
			String labelTypeLookupName, locale;
			HashMap localeMap;
			HashMap map = new HashMap();
			for (int i = 0; i < l.length; i++) {
				labelTypeLookupName = l[i].getLabelTypeLookup().getLabelTypeLookupName();
				locale = l[i].getLocale().getLocaleName();
				localeMap = (HashMap) map.get(labelTypeLookupName );
				if (localeMap == null) {
					localeMap = new HashMap();
					map.put(labelTypeLookupName, localeMap);
				}
				// If two labels share a label type and locale, the later one in the factory's
				// array wins.
				localeMap.put(locale, l[i].getText());
			}
			perObjectLabels.put(objectID, map);
			return map;
		}
	}
	/** 
	   * objectID is the key for the hashtable
	   * @param objectID
	   * @return Map which has for each language a text
	   */
	public final Map getUserDefinedText(final GUID objectID) {
	    // Returns null for an object with no user-defined text.
	    return (Map)_userDefinedText.get(objectID);
	}

	public final ServiceInstance getService(final String name) {
		// The service getters on this class always throw. The factory-backed variants below are
		// the working path.
		throw new UnsupportedOperationException(DEPRECATED_GENERIC_MSG);
	}
	public final com.quaretec.shr.metadata.objects.generated.np.ServiceInstance getServiceInstanceByName(final String name) {
		return getMetaFactory().getServiceInstanceFactory().getByServiceInstanceName(name);
	}


	public final ServiceInstance getService(final GUID id) {
		throw new UnsupportedOperationException(DEPRECATED_GENERIC_MSG);
	}

	public final com.quaretec.shr.metadata.objects.generated.np.ServiceInstance getServiceById(final String id) {
		return getMetaFactory().getServiceInstanceFactory().getById(id.toString());
	}

	public final UserRole getUserRole(final String name) {
		com.quaretec.shr.metadata.objects.generated.np.UserRole ur = getMetaFactory().getUserRoleFactory().getByUserRoleName(name);

		// Returns the wrapper for the role, or null when no role has that name.
		if(ur != null)
			return ur.getWrapper();
		else return null;
	}

	public final UserRole getUserRoleForSSORole(final String ssoName) {
		com.quaretec.shr.metadata.objects.generated.np.UserRole ur = getMetaFactory().getUserRoleFactory().getBySsoRoleName(ssoName);

		// Same lookup as getUserRole, but matched on the SSO role name.
		if(ur != null)
			return ur.getWrapper();
		else return null;
	}

	public final UserPermission getPermission(final String name) {
		return getMetaFactory().getUserPermissionFactory().getByUserPermissionName(name);
	}

	public final AppApplication getAppApplication(final String name) {
		com.quaretec.shr.metadata.objects.generated.np.AppApplication a = getMetaFactory().getAppApplicationFactory().getByAppApplicationName(name);

		// Returns the wrapper for the application, or null when no application has that name.
		if(a != null)
			return a.getWrapper();
		else return null;
	}

	public final DBLFunctionType getDBLFunctionType(final String name) {
		return (DBLFunctionType)_dblFuncType.get(name);
	}

	public final Iterator getDBLFunctionTypes() {
		return _dblFuncTypeList.iterator();
	}

	public final Iterator getServices() {
		throw new UnsupportedOperationException(DEPRECATED_GENERIC_MSG);
	}

	public final Iterator getServicesFromFactory() {
		return getMetaFactory().getServiceInstanceFactory().getServices().iterator();
	}

	public final Iterator getECSServicesFromFactory() {
		return getMetaFactory().getServiceInstanceFactory().getEcsServices().iterator();
	}

	/**
	 * Reads the local list, unlike getECSServicesFromFactory, which asks the meta factory each
	 * time.
	 */
	public final Iterator getEcsServices() {
		return this._ecsServicesList.iterator();
	}

	/**
	 * Load all enabled metadata manager classes that are currently defined in the database
	 */
	private void loadManagers() {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = getConnection().createStatement();
			rs = stmt.executeQuery("SELECT classname, is_enabled FROM metadata_manager");

			while (rs.next()) {
				try {
					// Only rows whose is_enabled is exactly 1 load. Under JDBC, a NULL column
					// reads as 0, so such rows are skipped.
					if (rs.getInt(2) == 1) {
						final String className = rs.getString(1);
						Class mgrClass = Class.forName(className);
						// The class needs an accessible no-argument constructor. Because init runs
						// before registerManager, a manager whose init throws is never registered.
						IMetadataManager mgr = (IMetadataManager)mgrClass.newInstance();

						mgr.init(this);
						registerManager(mgr);

						final Object[] param = new Object[] {className};
						_log.debug("LOG_LOADED_METADATA_MANAGER", "Metadata manager {0} loaded successfully", 256L, param);
					}
				} catch (Throwable e) {
					if (!AdminServiceBean.DEPLOYMENT_MODE)
						_log.error("LOG_ERROR_LOADING_MANAGERS", "There was an error loading the metadata managers", e);
				}
			}
		} catch (Exception e) {
			// A failure of the query itself ends loading. Managers registered from earlier rows
			// stay registered, and the caller gets no exception.
			EpiRuntimeException exp = new EpiRuntimeException("EXP_EXCEPTION_LOADING_METADATA_MANAGERS", "An exception occured while loading the metadata managers. Please check your properties files for errors", e);
			_log.error(exp);
			return;
		} finally {
			// The result set is closed before the statement that produced it.
			SQLFactory.safeClose(rs);
			SQLFactory.safeClose(stmt);
		}
	}

	/**
	 * @return Returns the _applicationName.
	 */
	public final String getApplicationName() {
		return this._applicationName;
	}

	/**
	 * Lookup is by the upper-cased name, so the type must not be null.
	 */
	public final ObjectType getObjectType(final String type) {
		return (ObjectType)this._objectTypes.get(type.toUpperCase());
	}

	/**
	 * Given an object ID, this method will return the type ID associated with it.
	 * 
	 * @param objectID
	 *            the object ID
	 * @return the type ID of the object
	 */
	public final GUID getObjectTypeIDOfObject(final GUID objectID) {
		// first we check the in memory objects
		Table t = (Table)lookup(objectID, false);

		// The in-memory index is tried first. Only on a miss is the database asked, which returns
		// the type ID as a string.
		if (t == null) { //we could not find the object in memory so we will check the DB 
			final String type = findObjectType(objectID.toString());

			if (type == null)
				return null;

			return new GUID(type);
		}

		final String typeName = t.getObjectTypeName();

		if (typeName == null)
			return null;

		final ObjectType ot = getObjectType(typeName);

		// The type name recorded on the in-memory object is resolved through getObjectType, which
		// upper-cases it first.
		return ot.getID();
	}

	/**
	 * Synchronized so concurrent first calls create the GUID factory only once.
	 */
	public final synchronized GUID getGUID() {
		if (_guidFactory == null) {
			_guidFactory = com.quaretec.shr.util.GUIDFactory.getInstance();
		}
		return new GUID(_guidFactory.getGUID());
	}

}
