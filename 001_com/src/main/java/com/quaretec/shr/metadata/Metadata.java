/*
 * Keeps one loaded set of application metadata per application name, indexed by GUID and by kind,
 * and forwards many lookups to a MetaFactory layer built over a StorageManager and a HashCache.
 * getInstance creates and fully loads an instance on first request and caches it in a static
 * table. reloadMetadata and triggerLocalMetadataRefresh build a replacement, either a fresh full
 * load or a shallow clone with selected parts reloaded, and swap it into that table while holding
 * the class lock. Loading runs a fixed sequence of LoadMetadata calls that share one
 * MetadataLoader statement and this instance's connection; both are closed when loading ends, so
 * getConnection returns null afterwards. The add methods file an object under its kind-specific
 * TableLookup or map and, for most kinds, into one of the GUID maps that lookup searches in turn,
 * while MetadataBroker holders re-resolve the current instance through getInstance once
 * fetchLatest has run.
 */
package com.quaretec.shr.metadata;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedInt;
import com.quaretec.shr.aef.subscription.listener.DistributedInvokerListener;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.data.server.IPApplication;
import com.quaretec.shr.eai.admin.AdminServiceBean;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.metadata.access.MetadataAccessFactory;
import com.quaretec.shr.metadata.access.MetadataRefreshInfo;
import com.quaretec.shr.metadata.access.MetadataRuntimeException;
import com.quaretec.shr.metadata.interfaces.AttributeDomainInterface;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.interfaces.MetadataInterface;
import com.quaretec.shr.metadata.internationalization.LabelLookup;
import com.quaretec.shr.metadata.internationalization.LabelLookupLocaleToAllLabels;
import com.quaretec.shr.metadata.internationalization.MetadataTextLookup;
import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.Cache;
import com.quaretec.shr.metadata.lazy.HashCache;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;
import com.quaretec.shr.metadata.lazy.MetaLoader;
import com.quaretec.shr.metadata.lazy.MetaLoaderFactory;
import com.quaretec.shr.metadata.lazy.StorageManager;
import com.quaretec.shr.metadata.objects.Activity;
import com.quaretec.shr.metadata.objects.AlertEvent;
import com.quaretec.shr.metadata.objects.ApplicationFeature;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.AttributeDomainType;
import com.quaretec.shr.metadata.objects.BioDisplay;
import com.quaretec.shr.metadata.objects.BioDisplayAttribute;
import com.quaretec.shr.metadata.objects.BioFormat;
import com.quaretec.shr.metadata.objects.BioFormatDetail;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.BioReferencePath;
import com.quaretec.shr.metadata.objects.Category;
import com.quaretec.shr.metadata.objects.CodePage;
import com.quaretec.shr.metadata.objects.ComputedAttributeDomain;
import com.quaretec.shr.metadata.objects.CssClass;
import com.quaretec.shr.metadata.objects.CssStyle;
import com.quaretec.shr.metadata.objects.DataType;
import com.quaretec.shr.metadata.objects.DefaultValueType;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.EscActionType;
import com.quaretec.shr.metadata.objects.EventCategory;
import com.quaretec.shr.metadata.objects.EventTypeMapping;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.metadata.objects.ExtensionInstanceEvent;
import com.quaretec.shr.metadata.objects.Feature;
import com.quaretec.shr.metadata.objects.FeatureStatus;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormPlacement;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.FormSlotDef;
import com.quaretec.shr.metadata.objects.FormSlotUsage;
import com.quaretec.shr.metadata.objects.FormType;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.GlobalConstant;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.LookupAttributeDomainInput;
import com.quaretec.shr.metadata.objects.LookupCategory;
import com.quaretec.shr.metadata.objects.Menu;
import com.quaretec.shr.metadata.objects.MenuContent;
import com.quaretec.shr.metadata.objects.MenuItem;
import com.quaretec.shr.metadata.objects.MetadataLookup;
import com.quaretec.shr.metadata.objects.Navigation;
import com.quaretec.shr.metadata.objects.NavigationType;
import com.quaretec.shr.metadata.objects.Navigator;
import com.quaretec.shr.metadata.objects.ObjectFeature;
import com.quaretec.shr.metadata.objects.ObjectType;
import com.quaretec.shr.metadata.objects.Perspective;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.Resource;
import com.quaretec.shr.metadata.objects.ResourceType;
import com.quaretec.shr.metadata.objects.Screen;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.metadata.objects.Slot;
import com.quaretec.shr.metadata.objects.SortOrderLookup;
import com.quaretec.shr.metadata.objects.SpecialFormType;
import com.quaretec.shr.metadata.objects.TabIdentifier;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.Task;
import com.quaretec.shr.metadata.objects.TimeZoneInMeta;
import com.quaretec.shr.metadata.objects.Transition;
import com.quaretec.shr.metadata.objects.TransitionVertex;
import com.quaretec.shr.metadata.objects.UiHandler;
import com.quaretec.shr.metadata.objects.VRule;
import com.quaretec.shr.metadata.objects.VRuleInstance;
import com.quaretec.shr.metadata.objects.VRuleType;
import com.quaretec.shr.metadata.objects.WfCategoryMapping;
import com.quaretec.shr.metadata.objects.Widget;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.metadata.objects.WorkflowProcessType;
import com.quaretec.shr.metadata.objects.WorkflowTaskType;
import com.quaretec.shr.metadata.objects.WorkflowVariable;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioSorting;
import com.quaretec.shr.metadata.objects.bio.BioSubclass;
import com.quaretec.shr.metadata.objects.bio.BioSuperclass;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.ComputedAttributeType;
import com.quaretec.shr.metadata.objects.bio.IBioQueryExpression;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationship;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipRole;
import com.quaretec.shr.metadata.objects.bio.RelMappedIfcAttributeType;
import com.quaretec.shr.metadata.objects.bio.RowPermissions;
import com.quaretec.shr.metadata.objects.cms.DocumentType;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLEvaluatable;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLFunctionType;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.metadata.objects.dbl.UserContextType;
import com.quaretec.shr.metadata.objects.dm.DataProvider;
import com.quaretec.shr.metadata.objects.dm.DataSource;
import com.quaretec.shr.metadata.objects.dm.DataSourceType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipConstraint;
import com.quaretec.shr.metadata.objects.dm.RelationshipForest;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.metadata.objects.eai.EAIConsumer;
import com.quaretec.shr.metadata.objects.eai.EAIDataProvider;
import com.quaretec.shr.metadata.objects.eai.EAIHandlerType;
import com.quaretec.shr.metadata.objects.eai.EAIMIProvider;
import com.quaretec.shr.metadata.objects.eai.EAIModule;
import com.quaretec.shr.metadata.objects.eai.EAIProducer;
import com.quaretec.shr.metadata.objects.ecs.EcsConnectorInfo;
import com.quaretec.shr.metadata.objects.ecs.EcsConnectorInstance;
import com.quaretec.shr.metadata.objects.ecs.EcsConnectorSecurityInfo;
import com.quaretec.shr.metadata.objects.ecs.JmsConnectorDefinition;
import com.quaretec.shr.metadata.objects.generated.np.BioQueryExpression;
import com.quaretec.shr.metadata.objects.generated.np.DataField;
import com.quaretec.shr.metadata.objects.generated.np.DataRecordset;
import com.quaretec.shr.metadata.objects.generated.np.DblUserContext;
import com.quaretec.shr.metadata.objects.generated.np.EventType;
import com.quaretec.shr.metadata.objects.generated.np.Label;
import com.quaretec.shr.metadata.objects.generated.np.MetaFactory;
import com.quaretec.shr.metadata.objects.generated.np.MiMethod;
import com.quaretec.shr.metadata.objects.generated.np.Timezone;
import com.quaretec.shr.metadata.objects.generated.np.TsyProperties;
import com.quaretec.shr.metadata.objects.generated.np.UserPermission;
import com.quaretec.shr.metadata.objects.generated.np.UserPrefTmpl;
import com.quaretec.shr.metadata.objects.generated.np.WidgetType;
import com.quaretec.shr.metadata.objects.permission.AppApplication;
import com.quaretec.shr.metadata.objects.permission.UserRole;
import com.quaretec.shr.metadata.objects.sf.ServiceInstance;
import com.quaretec.shr.metadata.utils.translator.ProvidesSQLTranslator;
import com.quaretec.shr.metadata.utils.translator.SQLTranslator;
import com.quaretec.shr.mi.shr.MetadataUtil;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.CacheHelper;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sync.SyncGlobalConstants;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.etl.DBQueryUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.internationalization.I18NMessage;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.profiling.Timer;
import com.quaretec.shr.util.sql.SQLFactory;
import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.WeakHashMap;

/**
* Central behaviors and repository for application metadata including security, workflow, service
* configuration, DBL, Global constants, BIO metadata, etc.
*
* Metadata instances are cloneable and refreshable so we can dynamically
* update objects and remove extraneous ones from memory.
*/
public class Metadata implements Cloneable, MetadataInterface {
	/**
	 * The logger for this class
	 */
	public final static ILoggerCategory _log =
		LoggerFactory.getInstance(Metadata.class);

	private static final String SEPARATOR = "|";

	public static final String SYSTEM_MODULE_ID = "SYSTEM";

	/**
	 * Static registry from application name to its current Metadata. getInstance reads it and
	 * fills it on first use, reloadMetadata and triggerLocalMetadataRefresh replace entries, and
	 * the package-private constructor registers itself under the name "mock".
	 */
	private static final Hashtable instances = new Hashtable();

	/**
	 * Index from a TableLookup's table class to that lookup, filled by registerTableLookup;
	 * getTableLookup asserts that the requested class was registered.
	 */
	private final HashMap _tableLookups = new HashMap(200);

	// For debugging memory.  If set, getInstance hands out separate clones of metadata
	// and tracks where each reference was created
	private static boolean MEMORY_DEBUG = false;

	/**
	 * Cached attribute index of "user_data" in the agent_user bio. -1 means not yet found, so
	 * getUserDataIndexInAgentUserBio repeats the computation on each call while the type or the
	 * attribute is missing.
	 */
	private int _userDataIndexInAgentUserBio = -1;
	// passthrough to the np metadata layer (MetaFactory)
	private MetaFactory meta = null;

	/**
	 * Metadata managers ordered by priority; loadMetadata loads them in ascending priority by
	 * iterating this map. Two managers with the same priority share one key, so the one registered
	 * later replaces the earlier here.
	 */
	private final TreeMap _managersSort;
    /**
     * The same managers keyed by name, for getManager. Unlike the priority map, every distinctly
     * named manager stays here even when priorities collide.
     */
    private final HashMap _managersHash;

    /**
     * Creation time of this instance, reset on refreshed clones; getRefreshedMetadata compares
     * against it to ignore refreshes that arrive less than ten seconds later.
     */
    private  Date _createDate;
    /**
     * Set to true only as the last step of a successful loadMetadata or
     * loadMetadataNeededForVOGen, so it stays false after any failure. The finally blocks of both
     * loads and the debug branch of getInstance read it.
     */
    private  boolean _isLoaded;
    
    /**
     * Use this method to determine if the metadata object has already been loaded.
     */
    public final boolean isLoaded() {
        return _isLoaded;
    }

	/** our application name*/
	protected final String _applicationName;

    /**
     * One loader per load, created lazily by getMetadataLoader over a single Statement and cleared
     * once that statement is closed at the end of each load or refresh.
     */
    private MetadataLoader _loader = null;
    /**
     * Returns the cached loader if present. Otherwise it wraps a new Statement from the given
     * connection, or from getConnection when conn is null, and caches it. A null conn therefore
     * relies on the instance connection still being open, which holds only between construction
     * and the end of the load.
     */
    public final MetadataLoader getMetadataLoader(Connection conn) {
        if (_loader != null) {
            return _loader;
        }
        Statement stmt;
        try {
            stmt = (conn == null) ? getConnection().createStatement() : conn.createStatement();
        } catch (SQLException ex) {
            // A SQLException while creating the statement surfaces as an unchecked
            // EpiRuntimeException, so callers of both getMetadataLoader overloads see no checked
            // exception.
            throw new EpiRuntimeException("EXP_METADATALOADERCREATIONFAILED", "Failed to create metadata loader", ex);
        }
        _loader = new MetadataLoader(stmt);
        return _loader;
    }
	/**
	 * Static final with no initializer, so it must be assigned exactly once during class
	 * initialization.
	 */
	private static final String APPLICATION_NAME;
	static{
		// The memory profiler switch is read once, at class initialization; setting the system
		// property later does not change MEMORY_DEBUG.
		if ("TRUE".equalsIgnoreCase(System.getProperty("metadata.memory.profiler"))) {
			MEMORY_DEBUG = true;
		}
		// The configuration service is initialized before the application name is read from the
		// system properties.
		ConfigService.getInstance();
	   
		// Captured once, so getInstance() keeps using this name even if the property changes
		// later. reloadMetadata(null) and the two cluster-wide trigger methods read the property
		// again on every call.
		APPLICATION_NAME = System.getProperty("application.name");
	}

	/**
	 * Created in loadMetadata from the connection that is open during loading; getTranslator
	 * asserts it is non-null.
	 */
	protected ProvidesSQLTranslator _translatorProvider;

	/**
	 * Debug-mode record of clones handed out from this instance, keyed by each clone's _myIndex
	 * object with weak keys. An entry goes away once its clone, the only other holder of that key
	 * object, is collected; dump reads the remaining ReferenceInfo values. Refreshed clones get a
	 * fresh map so they do not inherit the source's entries.
	 */
	private Map _metadataReferenceTracker = Collections.synchronizedMap(new WeakHashMap());

	/**
	 * Identity of a debug clone, used as its key in the source instance's reference tracker; an
	 * instance that is not a debug clone keeps 0.
	 */
	private SynchronizedInt _myIndex = new SynchronizedInt(0);

	/**
	 * Counter that numbers debug clones. Object.clone copies this reference, so an instance and
	 * all of its debug clones increment the same counter; getRefreshedMetadata gives a refreshed
	 * clone a new counter.
	 */
	private SynchronizedInt _totalIndex = new SynchronizedInt(0);
	/**
	 * Version number taken from s_totalVersionCount by the constructors and by
	 * getRefreshedMetadata. Debug clones keep their source's number, which in debug mode also
	 * drives hashCode and equals.
	 */
	private int _myVersion = -1;

    // Tracks the created metadata versions that still have some pinned references.
    // A pinned reference is like a pointer ensuring the data does not go away.
	private static final Map s_metadataInstanceTracker = Collections.synchronizedMap(new WeakHashMap()); 
	/**
	 * Counts every Metadata version created in this VM; dump reports it next to the number of
	 * versions the weak tracker still holds.
	 */
	private static SynchronizedInt s_totalVersionCount = new SynchronizedInt(0);
	
	/** Holds the db connection used to load metadata. */
	protected Connection _conn;

    /**
     * Normalized database product name read from the connection at construction; getDBDate passes
     * it to the translator so the SQL is rewritten for that database.
     */
    private String _dbProductName;

	/**
	 * Main GUID-to-object index, searched first by lookup. A refresh clones it when DBL or
	 * workflow is reloaded, so objects added to the new instance do not reach the old one.
	 */
	protected LockedMap _objects = new LockedMap();

	protected final HashMap _bios = new HashMap();

	protected final TableLookup _dataSourceTypes = new TableLookup(this, DataSourceType.class);

	protected final TableLookup _dataSources = new TableLookup(this, DataSource.class);

	protected final HashMap _fieldSets = new HashMap();

	protected final TableLookup _bioSuperClasses = new TableLookup(this, BioSuperclass.class);

	protected final TableLookup _bioSubClasses = new TableLookup(this, BioSubclass.class);

	protected final TableLookup _manyToManyRelationships = new TableLookup(this,
			ManyToManyRelationship.class);

	protected final TableLookup _manyToManyRelationshipRoles = new TableLookup(this,
			ManyToManyRelationshipRole.class);

	protected final TableLookup _manyToManyRelMappedAttributeTypes = new TableLookup(this,
			ManyToManyRelMappedAttributeType.class);

	protected final TableLookup _bioDisplays = new TableLookup(this, BioDisplay.class);
    protected final HashMap _uiHandlers = new HashMap();

	protected final HashMap _eventTypeMappings = new HashMap();

	protected final HashMap _eventTypeMappingsMap = new HashMap();

	protected final HashMap _eventTypeToObjIdMap = new HashMap();    // event type mappings to oid

	protected final HashMap _eventTypeToObjTypeMap = new HashMap();    // event type mappings to otypeid

	protected final HashMap _eventTypeToObjId_ObjTypeMap = new HashMap();    // event type mappings to oid and otypeid

    protected HashMap _propValTypes = new HashMap();

	protected final HashMap _lookups = new HashMap();

	protected final TableLookup _formSlotUsages = new TableLookup(this, FormSlotUsage.class);

	protected final TableLookup _specialFormTypes = new TableLookup(this, SpecialFormType.class);
    
    protected final TableLookup _perspectives = new TableLookup(this, Perspective.class);

	protected final TableLookup _codePages = new TableLookup(this, CodePage.class);

	protected final TableLookup _attributeDomains = new TableLookup(this, AttributeDomain.class);

	protected final TableLookup _attributeDomainTypes = new TableLookup(this,
			AttributeDomainType.class);

	protected final TableLookup _resources = new TableLookup(this, Resource.class);

	protected final TableLookup _screenSlots = new TableLookup(this, ScreenSlot.class);

	protected TableLookup _eventTypes = new TableLookup(this, EventType.class);

	protected final Map _eventTypeCodesMap = new HashMap();

	protected final HashMap _eventTypesMap = new HashMap();

	protected TableLookup _eventCategories = new TableLookup(this, EventCategory.class);

	protected final TableLookup _screens = new TableLookup(this, Screen.class);

	protected TableLookup _bioReferences = new TableLookup(this, BioReference.class);

	protected final TableLookup _formSlotDefs = new TableLookup(this, FormSlotDef.class);

	protected TableLookup _extensions = new TableLookup(this, Extension.class);

	protected TableLookup _extensionInstanceEvents = new TableLookup(this, ExtensionInstanceEvent.class);

    protected HashMap _extensionInstanceEventsMap = new HashMap();

	protected TableLookup _extensionInstances = new TableLookup(this, ExtensionInstance.class);
    protected HashMap _extensionInstancesMap = new HashMap();

	protected final HashMap _eventTypeMappingToEventCategoryMap = new HashMap();

	protected final TableLookup _resourceTypes = new TableLookup(this, ResourceType.class);

	protected final TableLookup _locales = new TableLookup(this, EpnyLocale.class);

	/**
	 * Only locales that report themselves installed are appended here, in addLocale.
	 */
	protected final ArrayList _installedLocales = new ArrayList();

	protected final TableLookup _sortOrderLookups = new TableLookup(this, SortOrderLookup.class);
	//Map to maps ie. Map[LabelTypeLookup] ==>Map[language]= Text
	protected final HashMap _labels = new HashMap();
	//Map to maps ie. Map[UserDefinedText] ==>Map[language]= Text
	protected final HashMap _userDefinedText = new HashMap();
	//Map to maps ie. Map[TextMessageID] ==>Map[language]= Text
	protected final HashMap _textMessages = new HashMap();

	protected final TableLookup _navigationTypes = new TableLookup(this, NavigationType.class);

	protected final TableLookup _formPlacements = new TableLookup(this, FormPlacement.class);

	protected TableLookup _objectTypes = new TableLookup(this, ObjectType.class);

	protected TableLookup _dblExprs = new TableLookup(this, DBLExpression.class);

	protected TableLookup _dblStmts = new TableLookup(this, DBLStatement.class);

	/**
	 * Set by addLocale to the last installed locale marked default; stays null when no installed
	 * locale is the default.
	 */
	private EpnyLocale _defaultLocale = null;

    //Hash table for all dbl objects, keyed by ID
    protected HashMap _dblObjects = new HashMap();

	protected TableLookup _categories = new TableLookup(this, Category.class);

	protected TableLookup _wf_category_mappings = new TableLookup(this, WfCategoryMapping.class);

	protected HashMap _workflowObjects = new HashMap();
	
	protected HashMap _extensionObjects = new HashMap();

	protected final TableLookup _dblActions = new TableLookup(this, DBLAction.class);

	protected final TableLookup _cssClasses = new TableLookup(this, CssClass.class);

	protected TableLookup _cssStyles = new TableLookup(this, CssStyle.class);

	protected final TableLookup _timeZones = new TableLookup(this, TimeZoneInMeta.class);

	/**
	 * Lazily built map from upper-cased object id to owning table name. findObjectType fills it
	 * once and never rebuilds it.
	 */
	HashMap idToType;

	/**
	 * Flat pairs of table name and key column name. findObjectType steps through it two entries at
	 * a time, so the array length must stay even.
	 */
	private static final String[] PK_MAP_TABLES_TO_PRELOAD = new String[] { "MENU", "MENU_ID", "MENU_ITEM", "MENU_ITEM_ID", "FORM", "FORM_ID", "FORM_WIDGET", "FORM_WIDGET_ID" };

    /**
     * Exception subclass used only to capture the stack at the point where a debug clone is handed
     * out.
     */
    private static class StackTrace extends Exception {

        public StackTrace(String s) { super(s);}
    }

    /**
     * Creation time and captured stack for one debug clone; dump prints those held for more than
     * five minutes.
     */
    static class ReferenceInfo {
        Exception _stack;
        Date _date;

        public ReferenceInfo(Date date, Exception stack) {
            _date = date;
            _stack = stack;
        }
    }

	/**
	 * Looked up from ApplicationManager by application name in both constructors.
	 */
	private final Application _application;
    protected TableLookup _globalConstants = new TableLookup(this,
            GlobalConstant.class);
    /**
     * GUID index of global constants, searched last by lookup(GUID, boolean).
     */
    protected HashMap _globalConstantObjects = new HashMap();
    protected final Set _navigations = new HashSet();
    protected final TableLookup _eaiModules = new TableLookup(this,
            EAIModule.class);
    protected final TableLookup _eaiProducers = new TableLookup(this,
            EAIProducer.class);
    protected final TableLookup _eaiConsumers = new TableLookup(this,
            EAIConsumer.class);
    protected final TableLookup _eaiDataProviders = new TableLookup(this,
            EAIDataProvider.class);
    protected final TableLookup _eaiMIProviders = new TableLookup(this,
            EAIMIProvider.class);
    protected final TableLookup _ecsConnectorSecurityInfo = new TableLookup(this,
        EcsConnectorSecurityInfo.class);
    protected final TableLookup _jmsConnectorDefinition = new TableLookup(this,
        JmsConnectorDefinition.class);
    protected final TableLookup _ecsConnectorInfo = new TableLookup(this,
        EcsConnectorInfo.class);
    protected final TableLookup _ecsConnectorInstance = new TableLookup(this,
        EcsConnectorInstance.class);
    protected final HashMap _dataProviders = new HashMap();
    protected HashMap _recordSetTypes = new HashMap();
    protected final HashMap _fields = new HashMap();
    protected TableLookup _relationshipConstraints = new TableLookup(this,
            RelationshipConstraint.class);
    protected TableLookup _bioTypes = new TableLookup(this,
            com.quaretec.shr.metadata.objects.bio.BioType.class);
    protected TableLookup _attributeTypes = new TableLookup(this,
        AttributeType.class);
    protected final HashMap _relationshipTypes = new HashMap();
    protected TableLookup _bioSortings = new TableLookup(this,
        BioSorting.class);
    protected TableLookup _vrules = new TableLookup(this, VRule.class);
    protected TableLookup _vruleInstances = new TableLookup(this,
            VRuleInstance.class);
	
	//There can be many vrules stored against an object id
	protected HashMap _vrulesByObjectID= new HashMap();
    /**
     * Replaced with empty maps in both constructors and in each refreshed clone, so operators are
     * never carried over from the source instance.
     */
    private HashMap _qbeOperators;
    private HashMap _qbeReverseOperators;
    protected final TableLookup _services = new TableLookup(this,
            ServiceInstance.class);
    protected final HashMap _ecsServices = new HashMap();
    protected final List _servicesList = new ArrayList();
    protected final List _ecsServicesList = new ArrayList();
    protected HashMap _roles = new HashMap();
    protected HashMap _rolesBySSOName = new HashMap();
    protected HashMap _permissions = new HashMap();
    protected HashMap _rowPermissions = new HashMap();
    protected HashMap _applications = new HashMap();

    //Function types by name, plus a list of every function type added.
    protected HashMap _dblFuncType = new HashMap();
    /**
     * Keeps every function type in insertion order, including a second add under the same name,
     * while _dblFuncType keeps only the last one per name. getDBLFunctionTypes iterates this list.
     */
    protected List _dblFuncTypeList = new ArrayList();
    protected final HashMap _escActionTypes = new HashMap();
    protected RelationshipForest _relationshipForest = null;
    protected com.quaretec.shr.util.GUIDFactory _guidFactory;
    private HashMap _securityObjects = new HashMap();
    private LabelLookup _labelLookup;
    /**
     * Cache for getGlobalSearchableBioTypes; built on the first call and kept for the life of the
     * instance.
     */
    private BioType[] _globalSearchableBioTypes = null;
    
    /**
     * Scans all bio types once, keeps those with global search enabled and caches the array. The
     * method is synchronized, so concurrent first calls build it only once; bio types added after
     * the first call are not included.
     */
    public final synchronized BioType[] getGlobalSearchableBioTypes() {
        if(this._globalSearchableBioTypes == null) {
            List l = new ArrayList();
            Iterator iter = this.getBioTypes();
            while(iter.hasNext()) {
                BioType bioType = (BioType) iter.next();
                if(bioType.isGlobalSearchEnabled()) { l.add(bioType); }
            }
            this._globalSearchableBioTypes = (BioType[]) l.toArray(new BioType[0]);
        }
        return this._globalSearchableBioTypes;
    }
    
    /**
     * Filters the cached array down to the bio types the service manager grants DISPLAY permission
     * on and returns a new list per call. For example, three searchable types with DISPLAY granted
     * on two give a two-element list.
     */
    public final List getGlobalSearchableBioTypes(EpnyServiceManager svcMgr) {
        BioType[] allTypes = getGlobalSearchableBioTypes();
        List retval = new ArrayList();
        for(int i=0; i<allTypes.length; i++) {
            BioType bioType = allTypes[i];
            if(svcMgr.hasPermission(bioType.getID(), "DISPLAY")) {
                    retval.add(bioType);
            }
        }
        return retval;
    }

    //
    //Data Source and Data Source Type
    //
    public final com.quaretec.shr.metadata.objects.generated.np.DataSource getDataSource(String name) {
        return this.getMetaFactory().getDataSourceFactory().getByName(name);
    }
    
    public final com.quaretec.shr.metadata.objects.generated.np.DataSource getDataSource(GUID id) {
        // The GUID is turned into its string form because the factory is keyed by string ids; the
        // other GUID getters below do the same.
        return this.getMetaFactory().getDataSourceFactory().getById(id.toString());
    }
    
    public final Iterator getDataSources() {
        return this.getMetaFactory().getDataSourceFactory().getDataSources();
    }
    
    public final com.quaretec.shr.metadata.objects.generated.np.DataSourceType getDataSourceType(String name) {
        return this.getMetaFactory().getDataSourceTypeFactory().getByAK(0 , new String[] { name });
    }
    //End data source and data source type
    
    public final EAIHandlerType getEaiHandlerType(String name) {
       return (EAIHandlerType)this._eaiHandlerTypes.get(name);
    }

    public final DataProvider getDataProvider(String name) {
        return (DataProvider)this._dataProviders.get(name);
    }

    public final DataType getDataType(String name) {
        return this.meta.getDataTypeFactory().getByDataTypeName(name).getWrapper();
    }
    
    public final DataType getDataTypeByID(String id) {
        return this.meta.getDataTypeFactory().getById(id).getWrapper();
    }

    public final Field getField(GUID id) {
        DataField df = this.getMetaFactory().getDataFieldFactory().getById(id.toString());
        // A null from the factory maps to null instead of calling getWrapper; the FieldSet and
        // RecordSetType getters follow the same pattern.
        return df == null ? null:df.getWrapper();
    }

    public final FieldSet getFieldSet(GUID id) {
        com.quaretec.shr.metadata.objects.generated.np.FieldSet fs = this.getMetaFactory().getFieldSetFactory().getById(id.toString());
        return fs == null ? null:fs.getWrapper();
    }

    public final RecordSetType getRecordSetType(String name) {
        DataRecordset drs = this.getMetaFactory().getDataRecordsetFactory().getByDataRecordsetName(name);
        return drs == null ? null:drs.getWrapper();
    }

    public final RecordSetType getRecordSetType(GUID id) {
        DataRecordset drs = this.getMetaFactory().getDataRecordsetFactory().getById(id.toString());
        return drs == null ? null:drs.getWrapper();
    }

    public final RecordSetType getPhysicalRecordSetType(String name) {
        DataRecordset drs = this.getMetaFactory().getDataRecordsetFactory().getByRecordsetPhysicalName(name);
        return drs == null ? null:drs.getWrapper();
    }

    public final Collection getRecordSetTypesCollection() {
        // Wraps every DataRecordset from the factory into a new list, so changes to the returned
        // collection do not affect the metadata.
        DataRecordset[] all = this.getMetaFactory().getDataRecordsetFactory().getAll();
        List recordSetTypes = new ArrayList(all.length);
        for(int i=0; i<all.length; i++) {
            recordSetTypes.add(all[i].getWrapper());
        }
        return recordSetTypes;
    }
    
    public final Collection getRelationshipTypesCollection() {
        // Returns a copy of the values, so callers may change it without altering
        // _relationshipTypes.
        return new ArrayList(this._relationshipTypes.values());
    }
    private LabelLookupLocaleToAllLabels _jsLabelLookup;

    private LabelLookupLocaleToAllLabels[] _arLabelLookup;
    protected LabelLoader _labelLoader;

    /**
     * Full load. It runs each kind's LoadMetadata against this instance in a fixed sequence over
     * one shared loader statement, then loads the managers and logs key global constants. Any
     * Throwable is logged and rethrown as MetadataRuntimeException. The finally block always
     * closes the loader statement and the connection, so this can run only once per connection
     * opened by the constructor.
     */
    public final void loadMetadata() throws EpiException, SQLException {
        try {
            // The loader is created over the constructor's connection, and every LoadMetadata call
            // below reuses its one statement.
            _loader = getMetadataLoader();
            _log.info("LOG_METADATA_DB_NAME", "Loading Metadata from db: {0}",SuggestedCategory.METADATA, this._conn.getMetaData().getURL());
            // Built here while the connection is still open; getTranslator and getDBDate depend on
            // this step having run.
            this._translatorProvider = new ProvidesSQLTranslator(getConnection(), 10);                        
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",SuggestedCategory.METADATA, "basic");
            // The lookup helper is created before any kind of metadata is loaded.
            MetadataLookup.createLookup(this);
            ObjectType.LoadMetadata(_loader, this);
            ApplicationModule.LoadMetadata(_loader, this, getConnection());
            ResourceType.LoadMetadata(_loader, this);
            Resource.LoadMetadata(_loader, this);
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",SuggestedCategory.METADATA, "data source");
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",SuggestedCategory.METADATA, "eai");
            // EscActionType metadata is skipped when the disable_eai component flag is set,
            // leaving _escActionTypes empty.
            if (!ConfigService.getInstance().isComponentFlagSet("disable_eai")) {
                EscActionType.LoadMetadata(_loader, this);
            }
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",SuggestedCategory.METADATA, "navigation");
            NavigationType.LoadMetadata(_loader, this);
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",SuggestedCategory.METADATA, "bio");
            BioSorting.LoadMetadata(_loader, this);
            LookupCategory.LoadMetadata(_loader, this);
            AttributeDomain.LoadMetadata(_loader, this);
            LookupAttributeDomainInput.LoadMetadata(_loader, this);
            // Bio types and relationship metadata are loaded after the domains, attribute types
            // after those, and bio and interface inheritance after the attribute types;
            // loadMetadataNeededForVOGen keeps the same order.
            BioType.LoadMetadata(_loader, this);
            RelationshipType.LoadMetadata(_loader, this);
            RelationshipConstraint.LoadMetadata(_loader, this);
            RelationshipForest.LoadMetadata(_loader, this);

            AttributeType.LoadMetadata(_loader, this);
            BioType.loadBioInheritance(_loader, this);
            BioType.loadIfcInheritance(_loader, this);
            RelMappedIfcAttributeType.LoadMetadata(_loader, this);
            ManyToManyRelationship.LoadMetadata(_loader, this);
            ManyToManyRelationshipRole.LoadMetadata(_loader, this);
            ManyToManyRelMappedAttributeType.LoadMetadata(_loader, this);
           
            // Additional attribute data is loaded only after inheritance and all three
            // many-to-many loads.
            AttributeType.loadAdditionalMetadata(_loader, this);
 
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",SuggestedCategory.METADATA, "display");
            BioDisplay.LoadMetadata(_loader, this);
            BioDisplayAttribute.LoadMetadata(_loader, this);
            BioReference.LoadMetadata(_loader, this);
            BioReferencePath.LoadMetadata(_loader, this);
            BioFormat.LoadMetadata(_loader, this);
            BioFormatDetail.LoadMetadata(_loader, this);
            CssStyle.LoadMetadata(_loader, this);
            CssClass.LoadMetadata(_loader, this);
            FormPlacement.LoadMetadata(_loader, this);
            SpecialFormType.LoadMetadata(_loader, this);
            Perspective.LoadMetadata(_loader, this);
            FormSlotUsage.LoadMetadata(_loader, this);
            FormSlot.LoadMetadata(_loader, this);
            TabIdentifier.LoadMetadata(_loader, this);
            FormSlotDef.LoadMetadata(_loader, this);
            ScreenSlot.LoadMetadata(_loader, this);
            Screen.LoadMetadata(_loader, this);
            // The results are discarded; these calls only preload the form widget, menu and form
            // factories while the connection is open, as the property values are preloaded further
            // down.
            this.getMetaFactory().getFormWidgetFactory().getAll();
            this.getMetaFactory().getMenuFactory().getAll();
            this.getMetaFactory().getFormFactory().getAll();
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",SuggestedCategory.METADATA, "extension");
            ExtensionInstanceEvent.LoadMetadata(_loader, this);
            Extension.LoadMetadata(_loader, this);
            ExtensionInstance.LoadMetadata(_loader, this);
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",SuggestedCategory.METADATA, "ui menus");
            UiHandler.LoadMetadata(_loader, this);
            MenuContent.LoadMetadata(_loader, this);
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",SuggestedCategory.METADATA, "dbl");
            // DBL is loaded through the static helper, which replaces _dblObjects, _dblExprs and
            // _dblStmts on this instance.
            loadDBL(_loader, this);
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",SuggestedCategory.METADATA, "workflow");
            WorkflowLoader workflowLoader = new WorkflowLoader(this);
            workflowLoader.loadWorkflow();
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",SuggestedCategory.METADATA, "Category");
            Category.LoadMetadata(_loader, this);
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",SuggestedCategory.METADATA, "assorted");
            VRule.LoadMetadata(_loader, this);
            VRuleInstance.LoadMetadata(_loader, this);
            EpnyLocale.LoadMetadata(_loader, this);
            SortOrderLookup.LoadMetadata(_loader, this);
            RowPermissions.LoadMetadata(_loader, this);
            // Row permissions are computed per bio only after the row permission rows themselves
            // are loaded.
            RowPermissions.computeBioRowPermissions(this);
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",SuggestedCategory.METADATA, "property");
            PropertyLoader propLoader = new PropertyLoader(_loader, this);
            propLoader.loadProperties();
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",SuggestedCategory.METADATA, "parameter");
            ParameterLoader parameterLoader = new ParameterLoader(_loader, this);
            parameterLoader.loadParameters();
            _log.info("LOG_METADATA_LOADING_EXTENSIONS", "Setting up extension manager",SuggestedCategory.METADATA);
            // The extension manager is reloaded against this instance after extensions, properties
            // and parameters are in place.
            ExtensionManager.reloadExtensions(this);
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",SuggestedCategory.METADATA, "label");
            _labelLoader = new LabelLoader(_loader, this);
            // Only user-defined text is loaded on this path; loadMetadataNeededForVOGen also calls
            // loadLabels.
            _labelLoader.loadUserDefinedText();
            //Preload all property values
            this.getMetaFactory().getPropertyValueFactory().getAll();

            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",SuggestedCategory.METADATA, "product factoring");
            // Unless the disable_desinger_tool flag is set, every object in the general and DBL
            // GUID maps, every label and every text message is marked saved right after loading;
            // with the flag set they keep whatever state loading left.
            if (!ConfigService.getInstance().isComponentFlagSet("disable_desinger_tool")) {
                //mark all loaded objects as saved
                for (Iterator objIter = _objects.values().iterator(); objIter.hasNext();) {                    
                    Table obj = (Table) objIter.next();
                    obj.setSaved();
                }
                //mark all loaded DBL objects as saved
                for (Iterator objIter = _dblObjects.values().iterator(); objIter.hasNext();) {                    
                    Table obj = (Table) objIter.next();
                    obj.setSaved();
                }
                //mark labels and texts as saved
                setSaved(_labels);
                setSaved(_userDefinedText);
                setSavedText(_textMessages);
            }
            _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",SuggestedCategory.METADATA, "additional");
            // Managers load in ascending priority because _managersSort is a TreeMap keyed by
            // priority. A failure in one is logged and the rest still load, so a broken manager
            // does not fail the whole load.
            for(Iterator mgrIter = this._managersSort.values().iterator();mgrIter.hasNext();) {
                IMetadataManager mgr = (IMetadataManager) mgrIter.next();
                try {
                    mgr.load(_loader);
                } catch (Throwable t) {
                    _log.error("EXP_EXCEPTION_DURING_METADATAMANAGER_LOAD", "An exception occured while trying to load a metadata manager", t);
                }
            }
            // The sync manager, if one is registered under that name, may create the master
            // replica row once all managers have loaded.
            SyncMetadataManager syncManager = (SyncMetadataManager)getManager(SyncMetadataManager.name());
            if(syncManager != null) {
                syncManager.createMasterReplicaRowIfNeeded(this);
            }          
            // Logs three global constants for diagnosis. On a mobile server, a missing ReplicaType
            // or one other than MOBILE (compared ignoring case) only logs an error, and loading
            // continues.
            com.quaretec.shr.metadata.objects.generated.np.GlobalConstant g = getGlobalConstant("ReplicaType");
            _log.info("LOG_INFO_IMPORTANT_GC", "The value of {0} global setting is {1}",SuggestedCategory.METADATA, "ReplicaType", g == null ? "NULL":g.getGlobalConstantString());
            if (ConfigService.getInstance().isMobileServer() && (g == null || !"MOBILE".equalsIgnoreCase(g.getGlobalConstantString()))) {
                _log.error("LOG_MOBILE_CONFIG_ERROR", "Configuration seems incorrect. You may not be able to use this instance as a Mobile client",SuggestedCategory.METADATA);
            }    	
            g = getGlobalConstant("ReplicaId");
            _log.info("LOG_INFO_IMPORTANT_GC", "The value of {0} global setting is {1}",SuggestedCategory.METADATA, "ReplicaId", g == null ? "NULL":g.getGlobalConstantString());
            g = getGlobalConstant("ServerEnvironmentName");
            _log.info("LOG_INFO_IMPORTANT_GC", "The value of {0} global setting is {1}",SuggestedCategory.METADATA, "ServerEnvironmentName", g == null ? "NULL":g.getGlobalConstantString());
            MetadataAccessFactory.isAppInitialized(System.getProperty("application.name"));
            // Reached only when every step above succeeded.
            _isLoaded = true;
            
        } catch (Throwable t) {
            _log.error("LOG_METADATA_LOADING_ERROR02", "There was an error when loading metadata.  Please run scrutiny to detect the problem.", t);
            // The cause is kept inside the runtime exception; checked EpiException and
            // SQLException thrown by the steps above are wrapped here too.
            throw new MetadataRuntimeException("EXP_META_LOAD_EXCEPTION","There was an error when loading metadata",t);
        } finally {
            // Runs on success and failure alike. The loader statement is closed and _loader reset,
            // so a later getMetadataLoader builds a new one.
            if (_loader != null) {
                _loader.closeStatement();
                _loader = null;
            }
            // After this close, getConnection logs a warning and returns null; later database work
            // needs createNewMetadataConnection.
            close();
            if (_isLoaded) {
                _log.info("LOG_METADATA_LOADING", "Loading {0} metadata",SuggestedCategory.METADATA, "finished for");
            } else {
                _log.error("LOG_METADATA_LOAD_FAILED", "Loading Metadata failed", SuggestedCategory.METADATA);
            }    	
        }

    }

    /**
     * Replica global constants are updated through the sync layer using the caller's connection,
     * not this instance's.
     */
    public final void setupServerEnvironment(Connection opConn) {
        SyncGlobalConstants.updateReplicaGlobalConstants(this, opConn);
    }
    protected TableLookup _appModules = new TableLookup(this,
            ApplicationModule.class);
    protected TableLookup _alertEvents = new TableLookup(this, AlertEvent.class);
    protected HashMap _alertEventObjects = new HashMap();

	public UserPrefTmpl getUserPrefByName(String name){
		// The upper-case probe only prints a diagnostic. The returned value always comes from the
		// name exactly as given, so a match that exists only in upper case still yields null. The
		// factory is queried up to three times per call.
		if (getMetaFactory().getUserPrefTmplFactory().getByUserPrefTmplName(name)==null){
			System.out.println("Could not find user pref tmp with name");
			if (getMetaFactory().getUserPrefTmplFactory().getByUserPrefTmplName(name.toUpperCase())!=null){
				System.out.println("Found it using uppercase of name");
			}
		}
		return getMetaFactory().getUserPrefTmplFactory().getByUserPrefTmplName(name);
	} 

	/**
	 * Find a metadata object by id.
	 */

	public AttributeType lookupAttributeType(GUID attributeTypeId)
	{
		// Resolves through lookup(GUID), which reports a miss, then casts; an id belonging to
		// another kind causes a ClassCastException.
		return (AttributeType) lookup(attributeTypeId);
	}

	public FormSlot lookupFormSlot(GUID slotID)
	{
		return (FormSlot) lookup(slotID);
	}

	/**
	 * Lookup slot. Does not warn if the object doesn't exist.
	 */
	public Slot lookupSlot(GUID slotID)
	{
		// Passes required=false, so a miss returns null without the diagnostic print.
		return (Slot) lookup(slotID, false);
	}

	public Slot lookupSlot(String slotID)
	{
		// Same as the GUID overload after building a GUID from the string.
		return (Slot) lookup(new GUID(slotID), false);
	}

	public EventType lookupEventType(GUID eventType)
	{
		return (EventType) lookup(eventType);
	}
	
	public FormPlacement lookupFormPlacement(GUID formPlacementId)
	{
		return (FormPlacement) lookup(formPlacementId);
	}

	public BioDisplay lookupBioDisplay(String id)
	{
		return (BioDisplay) lookup(id);
	}

	/**
	 * Lookup by string instead of GUID.
	 */
	public MenuItem lookupMenuItem(String id)
	{
		// Menu items come from the MetaFactory layer rather than _objects, so this goes straight
		// to the factory and unwraps the result.
		com.quaretec.shr.metadata.objects.generated.np.MenuItem m = meta.getMenuItemFactory().getById(id);
		if ( m == null)
		{
			return null;
		}
		return m.getWrapper();
	}

	/**
	 * Lookup by string instead of GUID.
	 */
	public Menu lookupMenu(String id)
	{
		com.quaretec.shr.metadata.objects.generated.np.Menu m = meta.getMenuFactory().getById(id);
		if (m == null) return null;
		return m.getWrapper();
	}

	/**
	 * Lookup by string instead of GUID.
	 */
	public Widget lookupWidget(String id)
	{
		WidgetType wt = meta.getWidgetTypeFactory().getById(id);
		if ( wt == null)
		{
			return null;
		}
		return wt.getWrapper();
	}

	/**
	 * Lookup by string instead of GUID.
	 */
	public FormWidget lookupFormWidget(String id)
	{
		com.quaretec.shr.metadata.objects.generated.np.FormWidget m = meta.getFormWidgetFactory().getById(id);
		if ( m == null)
		{
			return null;
		}
		return m.getWrapper();
	}
	
	public Resource lookupResource(String id)
	{
		return (Resource) lookup(new GUID(id), false);
	}

	/**
	 * Lookup a Table object by a string id. Unlike lookup(GUID), a missing
	 * object is not reported.
	 */

	public final Object lookup(String id) throws MetadataException
	{
		// A null id short-circuits to null. Otherwise the lookup is not required, so a miss is
		// silent.
		if (id == null)
			return null;
			
		Object obj = lookup(new GUID(id), false);
		return obj;
	}

	public final Object lookup(GUID id) throws MetadataException
	{
		// Required lookup: a miss prints a diagnostic when warn logging is enabled and returns
		// null.
		return lookup(id, true);
	}

	/**
	 * Lookup by object ID, trying each kind of action object in turn.
	 * @param objectId
	 */
	public Table lookupAction(GUID objectId)
	{
		// Tries each kind in a fixed order and stops at the first hit: form, form widget, menu
		// item, menu, widget, slot, form type. If an id existed in two of these kinds, the earlier
		// kind wins.
		Object _actionObject = lookupForm(objectId);

		if (_actionObject == null)
			_actionObject = lookupFormWidget(objectId.toString());

		if (_actionObject == null)
			_actionObject = lookupMenuItem(objectId.toString());

		if (_actionObject == null)
			_actionObject = lookupMenu(objectId.toString());

		if (_actionObject == null)
			_actionObject = lookupWidget(objectId.toString());

		if (_actionObject == null)
			_actionObject = lookupSlot(objectId);

		if (_actionObject == null)
			_actionObject = lookupFormType(objectId.toString());

		// Unlike lookupNavigator, a miss here throws instead of returning null.
		if (_actionObject == null)
			throw new EpiRuntimeException("EXP_ACTINO_OBJECT_NOT_FOUND", "Object id {0} was not found", new Object[] { objectId });

		return (Table) _actionObject;
	}

	/**
	 * Searches five GUID maps in order: general objects, extension objects, workflow objects, DBL
	 * objects, global constants; the first non-null value wins. Each optional map is null-checked
	 * because a DBL refresh sets _dblObjects to null before loadDBL replaces it.
	 */
	public final Object lookup(GUID id, boolean required) throws MetadataException
	{
		if (id == null)
			return null;

		Object val = _objects.get(id);
		if (val != null)
			return val;

		if (_extensionObjects != null)
		{
			val = _extensionObjects.get(id);
			if (val != null)
				return val;
		}

		if (_workflowObjects != null)
		{
			val = _workflowObjects.get(id);
			if (val != null)
				return val;
		}

		if (_dblObjects != null)
		{
			val = _dblObjects.get(id);
			if (val != null)
				return val;
		}

		if (_globalConstantObjects != null)
		{
			val = _globalConstantObjects.get(id);
			if (val != null)
				return val;
		}

		// The diagnostic goes to standard output, and only for required lookups with warn logging
		// enabled; every miss returns null.
		if ( required && _log.isWarnEnabled()) {
			System.out.println("*****  Metadata lookup failed, id  = " + id.toString());
		}

		return null;
	}

	/**
	 * Falls back to the database: findObjectType names the owning table, which is lower-cased to
	 * select the MetaFactory factory for that table.
	 */
	public Object lookupForce(GUID id)
	{
		String idString = id.toString();
		return lookup(findObjectType(idString).toLowerCase(), idString);
	}

	public final Object lookup(String table, String id) {
		return lookup(table, id, true);
	}
	
	/**
	 * First tries the in-memory maps without reporting a miss, then queries the storage manager by
	 * the table factory's primary key and returns the server-side object of the result.
	 */
	public final Object lookup(String table, String id, boolean isRequired) {
		Object o = lookup(new GUID(id), false);
		if ( o != null) {
			return o;
		}
		// The factory for the table supplies the primary-key column used in the storage query.
		BaseFactory factory = meta.getFactory(table);
		BaseMetaObject obj = (BaseMetaObject) meta.getStorageManager().queryMeta(table, factory.getPK(), new Object[] {id});

		Object result = null;
		if (obj != null)
			result = obj.getServerObj();

		// debug tool. display the offending stack trace, and pretend its okay
		if (isRequired && result == null) {
			// A required miss logs a warning and prints the current stack to standard error, but
			// still returns null rather than throwing.
			_log.warn("LOG_METAOBJECT_NOT_FOUND", "Meta object not found: type {0}, ID {1}", SuggestedCategory.METADATA, new String[]{table, id});
			new Exception().printStackTrace();
		}

		return result;
	}

	/**
	 * Resolves an object id to the table that owns it, among MENU, MENU_ITEM, FORM and
	 * FORM_WIDGET. The first call reads every key of those tables into idToType over a fresh
	 * application connection; later calls only consult the map. Synchronized, so only one thread
	 * builds the map.
	 */
	private synchronized String findObjectType(String id)
	{
		// Once assigned, the map is reused even if the build below stopped part way, so later
		// misses are not retried against the database.
		if (idToType != null)
		{
			String type = (String) idToType.get(id);
			return type;
		}

		if ( _log.isDebugEnabled())
		{
			_log.debug("LOG_LOAD_BACKUP_PK_MAP", "loading object pks... {0} K", SuggestedCategory.METADATA, new Long((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024L) );
		}

		System.currentTimeMillis();
		// Assigned before the queries run, which is why a build that fails still leaves a partial
		// map in place.
		idToType = new HashMap();

		Connection c = null;
		try
		{
			c = DBFactory.getInstance().getConnectionForApplication(_applicationName);

			// Pairs are consumed two at a time: entry i is the table, entry i+1 its key column.
			for (int i = 0; i < PK_MAP_TABLES_TO_PRELOAD.length; i += 2)
			{
				String table = PK_MAP_TABLES_TO_PRELOAD[i];
				String pk = PK_MAP_TABLES_TO_PRELOAD[i + 1];

				Statement st = c.createStatement();
				DBQueryUtils.setFetchSize(st, 100);
				// Table and column names come from the constant array, not from callers.
				ResultSet row = st.executeQuery("select " + pk + " from " + table);
				while (row.next())
				{
					String thisId = row.getString(1);
					// Keys are upper-cased and interned, while the final lookup uses the id as
					// given, so an id matches only in upper case.
					idToType.put(thisId.toUpperCase().intern(), table);
				}
				row.close();
				st.close();
				table = null;
			}
			// The map is built fully before answering, so the first caller pays for all four table
			// scans.
			String foundType = (String) idToType.get(id);
			return foundType;
		}
		catch (Exception ex)
		{
			// Any failure during the build is printed, and this call returns null.
			ex.printStackTrace();
			return null;
		} finally {
			try {
				if (c != null) {
					c.close();
				}
			} catch (SQLException sq) {
				// Only a failure to close the connection escapes, as an unchecked
				// MetaLoadRuntimeException.
				throw new MetaLoadRuntimeException("EXP_FAILED_CLOSE_CONNECTION", "failed to close a connection", sq);
			}
		}
		
	}

	/**
	 * Flattens six object maps into one new list in a fixed order; an object present in several
	 * maps appears once per map.
	 */
	public Iterator getAllObjectsForTesting()
	{
		List all = new ArrayList();
		all.addAll( _objects.values());
		all.addAll( _extensionObjects.values());
		all.addAll( _workflowObjects.values());
		all.addAll( _dblObjects.values());
		all.addAll( _globalConstantObjects.values());
		all.addAll( _alertEventObjects.values());
		return all.iterator();
	}

	/*
	 * Methods for adding objects to the Metadata object.
	 */

	protected final void registerTableLookup(final TableLookup l)
	{
		// A later lookup for the same table class replaces the earlier one.
		_tableLookups.put(l.getTableClass(), l);
	}

	/**
	 * No longer supported.
	 */
	public final void addTableGeneric(Table table)
	{
		// Always throws UnsupportedOperationException; the two-argument overload is the working
		// form.
		deprecated();
	}
    /**
     * The workflow lookups below are replaced with empty ones whenever a refresh touches workflow,
     * and repopulated by the workflow loader.
     */
    protected TableLookup _workflowProcesses = new TableLookup(this,
        WorkflowProcess.class);
    protected TableLookup _workflowProcessVers = new TableLookup(this,
        ProcessVer.class);
    protected TableLookup _workflowVariables = new TableLookup(this,
        WorkflowVariable.class);
    protected TableLookup _workflowActivities = new TableLookup(this,
        Activity.class);
    protected TableLookup _workflowTransitions = new TableLookup(this,
        Transition.class);
    protected TableLookup _workflowTransitionVertexs = new TableLookup(this,
        TransitionVertex.class);
    protected TableLookup _workflowTasks = new TableLookup(this, Task.class);
    protected TableLookup _workflowTaskTypes = new TableLookup(this,
        WorkflowTaskType.class);
    protected TableLookup _workflowProcessTypes = new TableLookup(this,
        WorkflowProcessType.class);

    /*
     * Map of event codes to Sets holding the ids of all of the BioType's
     * for which "the satisfaction of automatic workflow task completions for the BioType
     * is extended, beyond the default satisfaction for all BioType's..."
     */
    protected Map _workflowTaskCompletionExtConditions = null;

    /**
     * Closes the metadata database connection, if it is open.
     */
    public final void close() throws EpiException {
        // Closes the connection only when it is open, then clears the field; a connection that is
        // already closed is left in the field. Once the field is null, getConnection returns null.
        try {
            if (_conn != null && !_conn.isClosed()) {
                _conn.close();
                _conn = null;
            }
        } catch (SQLException ex) {
            throw new EpiException("EXP_METADATA_CLOSE_DB_CONN_ERROR", "Cannot close the DB connection", ex);
        }
    }

    /**
     * Loads the DBL expressions and actions into new lookup tables and
     * installs them on the given metadata.
     */
    private static void loadDBL(MetadataLoader ml, Metadata m) throws EpiException {
        // Builds fresh expression and statement lookups and a fresh DBL object map, loads
        // expressions before actions into them, then installs the two lookups on the target. The
        // timer key is a private object, so concurrent timings do not collide.
        Timer t = Timer.getInstance();
        Object k = new Object();
        t.startTimer(k);

        TableLookup dblExprs = new TableLookup(m, DBLExpression.class);
        TableLookup dblStmts = new TableLookup(m, DBLStatement.class);

        //Hash table for all dbl objects
        m._dblObjects = new HashMap();

        // The new _dblObjects map is installed before loading and handed to the DBL loader, while
        // the old _dblExprs and _dblStmts stay visible until the assignments below.
        DBLLoader dbl = new DBLLoader(ml, m, dblExprs, dblStmts, m._dblObjects);

        dbl.loadExpressions();
        dbl.loadActions();

        // Set the tables
        m._dblExprs = dblExprs;
        // Installed only after both loads return. If a load throws, the target keeps its previous
        // expression and statement lookups but already holds the new object map.
        m._dblStmts = dblStmts;
        _log.debug("LOG_IBR_LOADDBL", "IBR Objects Loaded in {0}ms", SuggestedCategory.DBL, new Object[]{String.valueOf(t.ckpt(k))});
    }

    /**
     * Registers the expression in the expression lookup and in the DBL GUID map.
     */
    public final void addDBLExpression(DBLExpression expr) {
        _dblExprs.put(expr);
        addDBLEvaluatable(expr);
    }

    public final void addDBLEvaluatable(DBLEvaluatable e) {
        _dblObjects.put(e.getID(), e);
    }

    /**
     * Registers under the name, in the list, and in both the DBL and the general GUID maps. A
     * second type with the same name replaces the first in the name map, but both remain in the
     * list.
     */
    public final void addDBLFunctionType(DBLFunctionType table) {
        _dblFuncType.put(table.getName(), table);
        //We need to keep a list of function type because we will
        //not prevent a holder to be added twice.
        _dblFuncTypeList.add(table);
        _dblObjects.put(table.getID(), table);
        _objects.put(table.getID(), table);
    }

    public final void addDBLStatement(DBLStatement expr) {
        _dblStmts.put(expr);
        _dblObjects.put(expr.getID(), expr);
    }

    public final void addDBLAction(DBLAction action) {
        _dblActions.put(action);
        _dblObjects.put(action.getID(), action);
    }


    /**
     * Returns the translator of the loaded translator provider; the provider
     * must already have been loaded.
     * @return The Metadata generated SQLTranslator for the database being used.
     */
    public final SQLTranslator getTranslator() {
        // Fails fast with an assertion when loadMetadata never built the provider.
        Assert.assertCondition((_translatorProvider != null), "Translator provider has not been loaded");
        return _translatorProvider.getTranslator();
    }

    /**
     * Loads the translator provider if it is not loaded yet and returns its translator.
     * @return The translator
     */
    public final SQLTranslator getTranslatorEnsuredLoaded()
            throws SQLException, EpiException {
        // loadTranslator has an empty body, so the provider returned here is the one loadMetadata
        // created.
        if (_translatorProvider == null) {
            loadTranslator();
        }
        return _translatorProvider.getTranslator();
    }

    /**
     * Currently does nothing.
     */
    public final void loadTranslator()
            throws SQLException, EpiException {
    }

    public final TsyProperties getTsyProperty(String name) {
        TsyProperties[] all = getMetaFactory().getTsyPropertiesFactory().getAll();
        for (int i = 0; i < all.length; i++) {
            // Linear scan over all properties; the first exact, case-sensitive name match wins.
            if (all[i].getPropName().equals(name)) {
                return all[i];
            }
        }
        return null;
    }


    // Utility Static Creators

    public static EpiException createMissingMetadataLoaderException() {
        return new EpiException("EXP_MISSING_METADATA_LOADER", "Unable to obtain MetadataLoader");
    }
    protected final TableLookup _computedAttributeDomains = new TableLookup(
        this,
        ComputedAttributeDomain.class);
    protected final TableLookup _lookupAttributeDomains = new TableLookup(this,
        LookupAttributeDomain.class);
    protected final TableLookup _lookupAttributeDomainInputs = new TableLookup(
        this,
        LookupAttributeDomainInput.class);
    protected final TableLookup _lookupCategories = new TableLookup(this,
        LookupCategory.class);
    /**
     * Null until getRelationshipsBySource first runs.
     */
    private HashMap _relTypesIndexedByParent = null;
    
    /**
     * Files one element under its source record set's physical name, then under its destination's,
     * appending to a list so that several relationships between the same pair are all kept. For
     * example, elements A to B and A to C give {A: {B: [e1], C: [e2]}}.
     */
    private final void addRelationshipTypeElement(RelationshipTypeElement element) {
        
        //Index by the physical names of the source and destination record sets
        String sourceRSTName = element.getSourceFieldSet().getRecordSetType().getRecordSetPhysicalName();
        String destinationRSTName = element.getDestinationFieldSet().getRecordSetType().getRecordSetPhysicalName();

        HashMap rels = (HashMap) this._relTypesIndexedByParent.get(sourceRSTName);
        if(rels == null) {
            rels = new HashMap();
            this._relTypesIndexedByParent.put(sourceRSTName, rels);
        }
        
        ArrayList childRels = (ArrayList) rels.get(destinationRSTName);
        if(childRels == null) {
            childRels = new ArrayList();
            rels.put(destinationRSTName, childRels);
        }
        
        childRels.add(element);
    }
    
    /**
     * Returns the destination-keyed map for one source physical name, or null when that source has
     * no relationships. Synchronized, so the lazy index is built once.
     */
    public final synchronized HashMap getRelationshipsBySource(String sourceRecordSetPhysicalName) {        
        //Build the index lazily on first use
        if(this._relTypesIndexedByParent == null) {
            // The index is built from _relationshipTypes on the first call and never rebuilt, so
            // relationship types added later are not indexed.
            this._relTypesIndexedByParent = new HashMap();
            Iterator itr = this._relationshipTypes.values().iterator();
            while(itr.hasNext()) {
                RelationshipType rt = (RelationshipType) itr.next();
                // Each relationship type is indexed twice, once for the element returned for true
                // and once for false.
                addRelationshipTypeElement(rt.getElement(true));
                addRelationshipTypeElement(rt.getElement(false));
            }
        }
        return (HashMap) this._relTypesIndexedByParent.get(sourceRecordSetPhysicalName);
    }

    public final SpecialFormType getSpecialFormType(String name) {
        return (SpecialFormType)this._specialFormTypes.get(name);
    }

    public final LabelLookup getLabelLookup() {
        return this._labelLookup;
    }
    
    /**
     * Looks up the id in the DBL map only; a missing id yields null.
     */
    public final DBLEvaluatable getDBLEvaluatable(GUID id) {
        return (DBLEvaluatable) _dblObjects.get(id);
    }
    
    /**
     *
     * @parm name Name of the requested named DBL expression
     */
    public final DBLExpression getDBLExpression(String name) {
        return (DBLExpression) this._dblExprs.get(name);
    }

    /**
     *
     * @parm id The Guid of the requested named DBL expression
     */
    public final DBLExpression getDBLExpression(GUID id) {
        // Goes through getDBLObject, so a null id throws MetadataException, and an id of another
        // DBL kind causes a ClassCastException.
        return (DBLExpression) this.getDBLObject(id);
    }

    /**
     *
     * @parm name Name of the requested DBLStatement
     */
    public final DBLStatement getDBLStatement(String name) {
        return (DBLStatement) this._dblStmts.get(name);
    }

    /**
     *
     * @param id Guid of the requested DBLObject
     */
    public final Object getDBLObject(GUID id) throws MetadataException {
        // A null id raises an exception instead of returning null.
        if(id == null) {
            throw new MetadataException("Metadata.getDBLObject called with NULL guid");
        }
        return this._dblObjects.get(id);
    }

    /**
     * Uses the instance connection, so it only works before the load closes that connection.
     */
    public final MetadataLoader getMetadataLoader() {
        return getMetadataLoader(null);
    }

	// index of Form id to the UiHandlers associated with that form
	private HashMap _formToUiHandlers = new HashMap();
    protected final HashMap _appObjectPermission = new HashMap();
    protected final TableLookup _eaiHandlerTypes = new TableLookup(this,
        EAIHandlerType.class);
    /**
     * Cache of record set trees, keyed by method id and then by primary record set name; filled by
     * getRelatedRecordSetTree and kept for the life of the instance.
     */
    private HashMap _miRelatedRecordSetTree = new HashMap();
    // Hashmap m_TreesByMethodAndRST with entries <String primaryRSTName, Hashmap m_RelatedTree>
    // Hashmap m_RelatedTree with entries <String childRSTName, Hashmap childRST_tree>


    /**
     * Returns the cached nested HashMap of all of the RST's related to the
     * primaryRSTName RST, building it on first request. The returned map is
     * keyed by each child RST name, and the value of each element is the
     * map of child RST's for that RST. The MiMethod parameter supplies the
     * RSTs that are valid for the request.
     *
     * @param method the method whose related record set types are valid
     * @param primaryRSTName the root RecordSetTypeName
     * @return HashMap, the tree of related RSTs
     * @exception EpiException, if a relationship lookup fails.
     */
    public synchronized HashMap getRelatedRecordSetTree(MiMethod method, String primaryRSTName)
            throws EpiException {
        // The method is synchronized; the per-method map is created on first request.
        HashMap m_TreesByMethod = (HashMap) _miRelatedRecordSetTree.get(method.getID());
        if (m_TreesByMethod == null) {
            m_TreesByMethod = new HashMap();
            _miRelatedRecordSetTree.put(method.getID(), m_TreesByMethod);
        }
        HashMap m_RelatedRecordSetTree = (HashMap) m_TreesByMethod.get(primaryRSTName);
        // A cached tree is returned as the same map object, so every caller shares it.
        if (m_RelatedRecordSetTree == null) {
            m_RelatedRecordSetTree = new HashMap();
            // The method's related record set names form the candidate set, and each name appears
            // at most once in the tree because generation removes names as it places them.
            // Example: candidates {A, B, C}, primary A, A related to B, B related to C gives {B:
            // {C: {}}}.
            String[] recordSetTypes = method.getRelatedRecordSetTypes();
            HashSet recordSetNames = new HashSet(recordSetTypes.length);
            for (int i = 0; i < recordSetTypes.length; i++) {
                recordSetNames.add(recordSetTypes[i]);
            }
            // The candidate set is used up by generation and not kept.
            generateRelatedRecordSetTree(m_RelatedRecordSetTree, primaryRSTName, recordSetNames);
            m_TreesByMethod.put(primaryRSTName, m_RelatedRecordSetTree);
        }
        return m_RelatedRecordSetTree;
    }

    /**
     * Recursively fills m_TreeRootNode with the RSTs related to sourceRSTName,
     * removing each RST placed in the tree from recordSetNames.
     *
     * @param m_TreeRootNode the node to fill
     * @param sourceRSTName, String parent RecordSetTypeName.
     * @param recordSetNames the RSTs not yet placed in the tree
     * @exception EpiException, if a relationship lookup fails.
     */
    private void generateRelatedRecordSetTree(HashMap m_TreeRootNode, String sourceRSTName, HashSet recordSetNames)
            throws EpiException {
        // Removing the source first keeps it out of its own subtree and out of every deeper level.
        recordSetNames.remove(sourceRSTName);
        // All direct children are chosen and removed from the candidates before any recursion, so
        // a record set related both to the source and to one of its children stays a direct child.
        ArrayList relatedRecordSetList = getRelatedRecordSetList(sourceRSTName, recordSetNames);
        for (int i = 0; i < relatedRecordSetList.size(); i++) {
            HashMap m_RelatedRecordSetTree = new HashMap();
            String targetRSTName = (String) relatedRecordSetList.get(i);
            m_TreeRootNode.put(targetRSTName, m_RelatedRecordSetTree);
            // Recursion depth is bounded by the number of candidates, since each level removes the
            // names it places.
            generateRelatedRecordSetTree(m_RelatedRecordSetTree, targetRSTName, recordSetNames);
        }
    }

    /**
     * Returns the RSTs in recordSetNames that have a relationship with
     * sourceRSTName, and removes them from recordSetNames.
     *
     * @param sourceRSTName, String parent RecordSetTypeName.
     * @param recordSetNames the candidate RSTs
     * @return ArrayList, the related RST names.
     */
    private ArrayList getRelatedRecordSetList(String sourceRSTName, HashSet recordSetNames)
            throws EpiException {
        // Matches are collected first and removed afterwards, so the set is never modified while
        // it is being iterated.
        ArrayList m_relatedElementList = new ArrayList();
        Iterator itr = recordSetNames.iterator();
        while (itr.hasNext()) {
            String targetRSTName = (String) itr.next();
            // A target counts when the utility finds an element from the source to the target;
            // only that direction is queried here.
            RelationshipTypeElement ppReln = MetadataUtil.getRelationshipTypeElement(this, sourceRSTName, targetRSTName);
            if (ppReln != null) {
                m_relatedElementList.add(targetRSTName); //if found relationship mapping, add them to the related element list.
            }
        }
        for (int i = 0; i < m_relatedElementList.size(); i++) {
            recordSetNames.remove(m_relatedElementList.get(i));
        }

        return m_relatedElementList;
    }

    protected void setWorkflowTaskCompletionExtConditions(Map m) {
        _workflowTaskCompletionExtConditions = m;
    }

    /**
     * Tells whether the completion condition for the given bio event code is
     * extended to the given BioType.
     */
    public boolean isWorkflowTaskCompletionExtConditionMet(GUID bio_type_id, int bio_event_code) {
        // The map is keyed by boxed event code; an absent code, or a BioType id not in its set,
        // gives false. The field starts null, so setWorkflowTaskCompletionExtConditions must have
        // run first.
        Object o = _workflowTaskCompletionExtConditions.get(new Integer(bio_event_code));
        if (o != null && ((Set) o).contains(bio_type_id)) {
            return true;
        }
        return false;
    }

    /**
     * Describes which parts a refresh reloads, and travels as an argument of the cluster-wide
     * call. Flags default to false, the where clauses to null (no restriction) and the lists to
     * empty.
     */
    public static class RefreshInfo implements Serializable {

        protected Boolean dblRefresh = Boolean.FALSE;
        protected Boolean workflowRefresh = Boolean.FALSE;
        protected Boolean workflowTypeRefresh = Boolean.FALSE;
        protected Boolean workflowProcessRefresh = Boolean.FALSE;
        protected Boolean workflowTaskTypeRefresh = Boolean.FALSE;
        protected Boolean labelsRefresh = Boolean.FALSE;
        protected Boolean extensionsRefresh = Boolean.FALSE;
        protected Boolean servicesRefresh = Boolean.FALSE;
        protected Boolean globalConstantRefresh = Boolean.FALSE;
        protected Boolean permissionsRefresh = Boolean.FALSE;
        protected Boolean chainManagerRefresh = Boolean.FALSE;
        protected Boolean syncRefresh = Boolean.FALSE;        
        protected Boolean alertEventRefresh = Boolean.FALSE;
        /**
         * When non-null, extension instance loading is restricted by this clause, and both the
         * extension parameter reload and the full ExtensionManager reload are skipped.
         */
        protected String extensionInstanceWhere = null;
        /**
         * Object names for a partial label refresh; consulted only when the full label flag is
         * off.
         */
        protected ArrayList partialLabels = new ArrayList();
        /**
         * Any entry here, even with servicesRefresh false, triggers the property_value flush and
         * the service configuration refresh.
         */
        protected ArrayList serviceIds = new ArrayList();
        protected String extEventCategoryWhere = null;

        /**
         * Sets four of the flags; the rest are switched on through the refresh methods below.
         */
        public RefreshInfo(boolean dbl, boolean workflow, boolean labels,
                           boolean extensions) {
            dblRefresh = new Boolean(dbl);
            workflowRefresh = new Boolean(workflow);
            labelsRefresh = new Boolean(labels);
            extensionsRefresh = new Boolean(extensions);
        }

        public void refreshWorkflowTypes() {
            workflowTypeRefresh = Boolean.TRUE;
        }

        public void refreshWorkflowTaskTypes() {
            workflowTaskTypeRefresh = Boolean.TRUE;
        }

        public void refreshWorkflowProcesses() {
            workflowProcessRefresh = Boolean.TRUE;
        }

        public void refreshSyncMetadata() {
            syncRefresh = Boolean.TRUE;
        }

        public void refreshChainManager() {
            chainManagerRefresh = Boolean.TRUE;
        }

        public void refreshAlertEventMetadata() {
            this.alertEventRefresh = Boolean.TRUE;
        }

        public void setExtensionInstanceWhere(String where) {
            extensionInstanceWhere = where;
        }

        public void setExtensionEventCategoryWhere(String where) {
            this.extEventCategoryWhere = where;
        }

        public void addLabelObj(String objName) {
            this.partialLabels.add(objName);
        }

        public void addServiceInstanceId(String serviceInstanceId) {
            this.serviceIds.add(serviceInstanceId);
        }

        public RefreshInfo() {
        }

        public void refreshServices() {
            this.servicesRefresh = Boolean.TRUE;
        }

        public void refreshGlobalConstants() {
            this.globalConstantRefresh = Boolean.TRUE;
        }

        public void refreshPermissions() {
            this.permissionsRefresh = Boolean.TRUE;
        }
    }
    protected final Hashtable _alertEventConditionAttributes = new Hashtable();
	/**
	 * Message used by every deprecated method that throws UnsupportedOperationException.
	 */
	static String DEPRECATED_GENERIC_MSG = new String("This method is no longer supported as we have migrated to the new metadata framework");

    /**
     * Returns the connection only between construction and the end of a load or refresh. After
     * close it logs a warning and returns null rather than reopening.
     */
    public synchronized Connection getConnection() 
    {
        if( _conn == null ) 
        {
            _log.warn(new EpiException("LOG_METADATA_USING_CONNECTION_AFTER_CLOSED","Violating the metadata connection life-cycle.   Metadata connection is closed after load and reload.  Call createNewMetadataConnection( ) to get a new connecion that you must also close.",SuggestedCategory.METADATA));
            return null;
        }
        return _conn; 
    }

    /**
     * Opens a dedicated connection just to read database metadata for the factory and always
     * closes it; the factory is built from that metadata, not from the connection.
     */
    public SQLFactory getSQLFactory() throws EpiException
    {
        Connection conn = null;
        try {
            conn = createNewMetadataConnection();
            try {
                return SQLFactory.getInstance( conn.getMetaData() );
            } catch (Exception e) {
                throw new EpiException("LOG_METADATA_CANNOT_CREATE_SQL_FACTORY","Cannot create SQL Factory to connect to metadata",SuggestedCategory.METADATA);
            }
        } catch (SQLException e) {
            throw new EpiException("EXP_FAILED_TO_GET_CONNECTION","Failed to get database connection",e);
        } finally {
            SQLFactory.safeClose( conn );
        }
    }  
    

    /**
     * Opens a new connection for this application on every call; the caller owns it and must close
     * it.
     */
    public Connection createNewMetadataConnection() throws SQLException, EpiException
    {
        String processName = System.getProperty("epny.serverprocess");
        
        Connection conn = 
            DBFactory.getInstance().getConnectionForApplication(_applicationName);
        
       return conn;
    }

    /**
     * Runs against the instance connection, so it works only while that connection is open. The
     * statement is closed in every case, and SQL errors are rethrown with the SQL text.
     */
    public void executeStatement( String sql ) throws EpiException
    {
        Statement stmt = null;
        try {
            stmt = getConnection().createStatement();
            stmt.execute( sql );
        } catch (SQLException sqlex) {
            throw new EpiException("EXP_SQL_EXCEPTION","An error occurred issuing the following sql against the database.\n{0}",sqlex,new Object[] {sql});
        } finally {
            SQLFactory.safeClose( stmt );
        }
    }
    
    /**
     * Same connection rule as executeStatement; returns the driver's update count.
     */
    public int executeDML( String sql ) throws EpiException
    {
        Statement stmt = null;
        try {
            stmt = getConnection().createStatement();
            return stmt.executeUpdate( sql );
        } catch (SQLException sqlex) {
            throw new EpiException("EXP_SQL_EXCEPTION","An error occurred issuing the following sql against the database.\n{0}",sqlex,new Object[] {sql});
        } finally {
            SQLFactory.safeClose( stmt );
        }
    }
    
    /**
     * Get the database date.  Rather than reinvent the wheel...use the functionality built into the Translator.
     */
    public final java.util.Date getDBDate() throws EpiException {
        // Opens and closes its own connection, so it works after loading has closed the instance
        // connection, but it needs the translator provider built by loadMetadata.
        Statement stmt = null;
        ResultSet rs = null;
        Connection conn = null;
        
        try {
            conn = createNewMetadataConnection();
            stmt = conn.createStatement();
            
            // SQL written in the translator's macro syntax and rewritten for the database product
            // captured at construction.
            String sql = "select $$DBNOW[] AS curtime $$NO_FROM_LIST[]";            
            sql = getTranslator().translateSQL( sql, _dbProductName );

            rs = stmt.executeQuery( sql );
            if (rs.next()) {
                Timestamp t = rs.getTimestamp(1);
                // Truncating to whole seconds and adding nanos divided by 1,000,000 rebuilds the
                // milliseconds from the nanosecond field. Example: getTime 5,000,123 with nanos
                // 123,456,789 gives 5,000,000 + 123 = 5,000,123.
                long time = (t.getTime() / 1000) * 1000;
                time += (t.getNanos() / 1000000);
                Date dt = new Date(time);
                return dt;
            } else {
                // An empty result is also reported as an EpiException, which the catch below wraps
                // again.
                throw new EpiException("EXP_SQL_EXCEPTION2","Failed to get database current time.");
            }
        } catch( Exception ex ) {
            throw new EpiException("EXP_SQL_EXCEPTION2","Failed to get database current time.", ex );
        } finally {
            SQLFactory.safeClose(rs,stmt,null);            
            SQLFactory.safeClose( conn );
        }
    }
    
    public final String getDBProductName( ) { return _dbProductName; }

    /**
     * Always throws UnsupportedOperationException.
     */
    public Bio createBio(String bioTableName) throws EpiException
    {  throw new UnsupportedOperationException(DEPRECATED_GENERIC_MSG);  }

    public final NavigationType getNavigationType(String name) {
        return (NavigationType) _navigationTypes.get(name);
    }

    public final BioReference getBioReference(GUID id) {
        return (BioReference) _bioReferences.get(id);
    }
    
    public final BioDisplay getBioDisplay(String name) {
        return (BioDisplay) _bioDisplays.get(name);
    }

    public final Perspective getPerspective(String name) {
        return (Perspective) _perspectives.get(name);
    }

    public final Iterator getPerspectives() {
        return _perspectives.getValuesIterator();
    }

    public final CssStyle getCssStyle(String name) {
        return (CssStyle) _cssStyles.get(name);
    }
    
    /**
     * Wraps all forms into a new list and returns an iterator over it; removing through the
     * iterator does not affect the metadata.
     */
    public final Iterator getForms() {
    	com.quaretec.shr.metadata.objects.generated.np.Form[] forms = meta.getFormFactory().getAll();
    	ArrayList allForms = new ArrayList();
    	
    	for (int i = 0; i < forms.length; i++) {
    		allForms.add(forms[i].getWrapper());
    	}
        return allForms.iterator();
    }

    public final FormSlotUsage getFormSlotUsage(String name) {
        return (FormSlotUsage) _formSlotUsages.get(name);
    }

    public final com.quaretec.shr.metadata.objects.generated.np.EventCategory getEventCategoryByName(String name) {
        return getMetaFactory().getEventCategoryFactory().getByEventCategoryName(name);
    }

    public final com.quaretec.shr.metadata.objects.generated.np.EventCategory getEventCategoryById(String name) {
        return getMetaFactory().getEventCategoryFactory().getById(name);
    }

    public final Extension getExtension(String name) {
        return (Extension) _extensions.get(name);
    }

    public final Extension getExtension(GUID extensionId) {
        return (Extension) _extensions.get(extensionId);
    }
    
    public final List getEventTypeMappingsForCategory(GUID eventCategoryId) {
        return getMetaFactory().getEventTypeMappingFactory().getByCategoryId(eventCategoryId.toString());
    }

    public final Iterator getExtensionInstanceIterator() {
        return _extensionInstances.getValuesIterator();
    }

    public final ExtensionInstance getExtensionInstance(GUID p_instanceID) {
        return ( (ExtensionInstance) _extensionInstances.get(p_instanceID) );
    }
    public final ArrayList getExtensionInstances(GUID objectID) {
        return ( (ArrayList) _extensionInstancesMap.get(objectID) );
    }
    public final ExtensionInstanceEvent getExtensionInstanceEvent(GUID p_instanceEventID) {
        return ((ExtensionInstanceEvent) _extensionInstanceEvents.get(p_instanceEventID));
    }
    
    public final EventType getEventType(String eventCategoryName) {
        return getMetaFactory().getEventTypeFactory().getEventTypeByName(eventCategoryName);
    }

    public final EventType getEventTypeById(GUID id) {
        return getMetaFactory().getEventTypeFactory().getById(id.toString());
    }

    /**
     * Resolves the category by its code first; an unknown category code yields null before the
     * event type code is used.
     */
    public final EventType getEventType(int eventCategoryCode, int eventTypeCode) {
    	com.quaretec.shr.metadata.objects.generated.np.EventCategory ec = getMetaFactory().getEventCategoryFactory().getByEventCategoryCode(new Integer(eventCategoryCode));
    	if (ec == null) return null;
        return getMetaFactory().getEventTypeFactory().getByEventTypeCategoryIdAndEventTypeCode(ec.getID(), new Integer(eventTypeCode));
    }

    public final EventType[] getEventTypes(GUID eventCategoryId) {
        return getMetaFactory().getEventTypeFactory().getByEventTypeCategoryId(eventCategoryId.toString());
    }

    public final ArrayList getExtensionInstanceEvents(GUID extensionInstanceId) {
        return ((ArrayList) _extensionInstanceEventsMap.get(extensionInstanceId));
    }

    public final AttributeDomain getAttributeDomain(String name) {
        return (AttributeDomain) _attributeDomains.get(name);
    }

    public final LookupCategory getLookupCategory(String name) {
        return (LookupCategory) _lookupCategories.get(name);
    }

    public final AttributeDomainInterface getAttributeDomainInterface(String name) {
        return (AttributeDomainInterface) _attributeDomains.get(name);
    }

    public final AttributeDomainType getAttributeDomainType(String name) {
        return (AttributeDomainType) _attributeDomainTypes.get(name);
    }

    public final Iterator getAttributeDomains() {
        return _attributeDomains.getValuesIterator();
    }

    public final ScreenSlot getScreenSlot(String name) {
        return (ScreenSlot) _screenSlots.get(name);
    }

    public final EpnyLocale getLocale(String name) {
        return (EpnyLocale) _locales.get(name);
    }

    public final EpnyLocale getLocale(GUID localeID) {
        return (EpnyLocale) _locales.get(localeID);
    }

    /**
     * Falls back step by step. The exact spec is tried first. With two parts such as xx_YY it then
     * tries xx_YY_EURO, then xx. With three parts such as xx_YY_ZZ it tries xx_YY, then xx. A
     * one-part spec that is not an exact match, or one with four or more parts, gives null.
     */
    public final EpnyLocale getRealLocale(String spec)
    {
        EpnyLocale locale = (EpnyLocale) _locales.get(spec);
        if( locale != null ) return locale;

        // Splits on underscores; StringTokenizer skips empty segments, so "xx__YY" counts as two
        // parts.
        StringTokenizer tok = new StringTokenizer(spec, "_");
        int cnt = tok.countTokens();
        switch (cnt) {
            case 2: //try the euro variant, then the language alone
                locale = (EpnyLocale) _locales.get(spec + "_EURO");
                if (locale != null) return locale;
                String first = tok.nextToken();
                return (EpnyLocale) _locales.get(first);
            case 3:
                first = tok.nextToken();
                locale = (EpnyLocale) _locales.get(first + "_" + tok.nextToken());
                if (locale != null) return locale;
                return (EpnyLocale) _locales.get(first);
            default: return null; //not usable
        }
    }
    public final LocaleInterface getLocaleInterface(String localeName) {
        return getLocale(localeName);
    }

    public final Iterator getLocales() {
        return _locales.getValuesIterator();
    }

    /**
     * Null when no installed locale was marked default.
     */
    public final EpnyLocale getDefaultLocale()
    {
        return _defaultLocale;
    }


    public final Iterator getExtensionsIterator() {
        return _extensions.getValuesIterator();
    }

    public final com.quaretec.shr.metadata.objects.generated.np.EventCategory[] getEventCategories() {
        return getMetaFactory().getEventCategoryFactory().getAll();
    }

    /**
     * Like lookupAction but without widgets and slots, and a miss logs a warning and returns null
     * instead of throwing.
     */
    public Navigator lookupNavigator( String objectId )
    {
        Navigator nav = lookupForm( objectId );
        if( nav == null ) nav = lookupFormWidget( objectId );
        if( nav == null ) nav = lookupMenuItem( objectId );
        if( nav == null ) nav = lookupMenu( objectId );
        if( nav == null ) nav = lookupFormType( objectId );

        if (nav == null) {
            _log.warn( "LOG_ACTION_OBJECT_NOT_FOUND","Object id {0} was not found", SuggestedCategory.METADATA, new Object[] { objectId } );
        }
        return nav;
    }


    /**
     * Only the slot's id is passed on; a null slot passes null.
     */
    public final Navigation getNavigation(GUID objectId, int eventCategoryId, int eventTypeId, Slot buttonId, GUID bioTypeId) {
        Navigator n = lookupNavigator(objectId.toString());
        Navigation nn = n.getNavigation(eventCategoryId, eventTypeId, (buttonId == null ? null : buttonId.getID() ), bioTypeId);
        return nn;
    }
    public final com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping getEventTypeMapping(String objectId, String objectTypeId, String eventId) {
        return getMetaFactory().getEventTypeMappingFactory().getByObjectIdAndObjectTypeIdAndEventTypeId(objectId, objectTypeId, eventId);
    }

    public final com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping getEventTypeMapping(GUID eventTypeMappingId) {
        return getMetaFactory().getEventTypeMappingFactory().getById(eventTypeMappingId.toString());
    }



    public final com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping[] getEventTypeMappingsForObject(String objectId) {
        return getMetaFactory().getEventTypeMappingFactory().getByObjectId( objectId );
    }     
    
        
    
    /**
     * The object type id does not narrow the result; all mappings for the object id are returned.
     */
    public final com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping[] getEventTypeMappings(String objectId, String objectTypeId ) {
        return getEventTypeMappingsForObject( objectId );
    }


    public final PropertyValueType getPropertyValueType(String name)
    {
        com.quaretec.shr.metadata.objects.generated.np.PropertyValueType pvt = getMetaFactory().getPropertyValueTypeFactory().getByPropertyValueTypeName(name);
        if (pvt == null) return null;
        return pvt.getWrapper();
    }



    public final PropertyValueType getPropertyValueTypeByID(GUID idFromBio) {
        com.quaretec.shr.metadata.objects.generated.np.PropertyValueType pvt = getMetaFactory().getPropertyValueTypeFactory().getById( idFromBio.toString() );
        if (pvt == null) return null;
        return pvt.getWrapper();
    }

    public final ApplicationModule getApplicationModule( String name ) {
        return (ApplicationModule) _appModules.get(name);
    }
    
    public final ApplicationModule getApplicationModule(GUID id)
    {
        return (ApplicationModule) _appModules.get(id);
    }

    public final Iterator getApplicationModules()
    {
        return _appModules.getValuesIterator();
    }
    
    public final com.quaretec.shr.metadata.objects.generated.np.GlobalConstant getGlobalConstant( String globalConstantName ) {
        return meta.getGlobalConstantFactory().getByName(globalConstantName);
    }
    
    public final com.quaretec.shr.metadata.objects.generated.np.GlobalConstant getGlobalConstantById(String id) {
         return meta.getGlobalConstantFactory().getById(id);
    }
    
    public final com.quaretec.shr.metadata.objects.generated.np.GlobalConstant[] getGlobalConstants( )
    {
        return meta.getGlobalConstantFactory().getAll();
    }

    /**
     * Static shortcut over the default application's instance, which is created and loaded on
     * first use; a missing constant gives null.
     */
    public static final String getGlobalConstantString(String constantName)
    {
        com.quaretec.shr.metadata.objects.generated.np.GlobalConstant gc = Metadata.getInstance().getGlobalConstant(constantName);
        return (gc == null ? null : gc.getGlobalConstantString());
    }

    /**
     * A missing constant gives -1, which cannot be told apart from a stored -1.
     */
    public static final int getGlobalConstantInt(String constantName)
    {
        com.quaretec.shr.metadata.objects.generated.np.GlobalConstant gc = Metadata.getInstance().getGlobalConstant(constantName);
        return (gc == null ? -1 : gc.getGlobalConstantInt());
    }

    /**
     * A missing constant gives false.
     */
    public static final boolean getGlobalConstantBoolean(String constantName)
    {
        com.quaretec.shr.metadata.objects.generated.np.GlobalConstant gc = Metadata.getInstance().getGlobalConstant(constantName);
        return (gc == null ? false : gc.getGlobalConstantBoolean());
    }

    /**
     * Same defaults as the one-argument forms, for a named application.
     */
    public static final String getGlobalConstantString(String applicationName, String constantName)
    {
        com.quaretec.shr.metadata.objects.generated.np.GlobalConstant gc = Metadata.getInstance(applicationName).getGlobalConstant(constantName);
        return (gc == null ? null : gc.getGlobalConstantString());
    }

    public static final int getGlobalConstantInt(String applicationName, String constantName)
    {
        com.quaretec.shr.metadata.objects.generated.np.GlobalConstant gc = Metadata.getInstance(applicationName).getGlobalConstant(constantName);
        return (gc == null ? -1 : gc.getGlobalConstantInt());
    }

    public static final boolean getGlobalConstantBoolean(String applicationName, String constantName)
    {
        com.quaretec.shr.metadata.objects.generated.np.GlobalConstant gc = Metadata.getInstance(applicationName).getGlobalConstant(constantName);
        return (gc == null ? false : gc.getGlobalConstantBoolean());
    }

    /**
     * A missing constant gives -1.
     */
    public static final double getGlobalConstantDecimal(String applicationName, String constantName)
    {
        com.quaretec.shr.metadata.objects.generated.np.GlobalConstant gc = Metadata.getInstance(applicationName).getGlobalConstant(constantName);
        return (gc == null ? -1 : gc.getGlobalConstantDecimal());
    }

    /**
     * A missing constant gives null.
     */
    public static final Date getGlobalConstantDate(String applicationName, String constantName)
    {
        com.quaretec.shr.metadata.objects.generated.np.GlobalConstant gc = Metadata.getInstance(applicationName).getGlobalConstant(constantName);
        return (gc == null ? null : gc.getGlobalConstantDate());
    }

    public final Screen getScreen(String name) {
        return (Screen) _screens.get(name);
    }

    public final Form getForm( String formName ) {
        com.quaretec.shr.metadata.objects.generated.np.Form f = meta.getFormFactory().getByFormName(formName);
        if (f != null) {
            return f.getWrapper();
        } 
        return null;
    }

    public final UiHandler getUiHandler(String specialFormTypeName) {
        return (UiHandler) _uiHandlers.get(specialFormTypeName);
    }

    public final UiHandler getUiHandler(String className, String perspectiveName)
    {
        // Builds the same key format that addUiHandler uses for handlers without a special form
        // type, for example "Order|Detail".
        return (UiHandler) _uiHandlers.get( className + "|" + perspectiveName );
    }

    public final Iterator getUiHandlers() {
        return _uiHandlers.values().iterator();
    }

    /**
     * Null when no UI handler refers to the form.
     */
    public final ArrayList getUiHandlers(GUID formId) {
        return (ArrayList) _formToUiHandlers.get(formId);
    }

    public final DblUserContext getUserContextType( String userType ) {
        return getMetaFactory().getDblUserContextFactory().getByDblUserContextName(userType);
    }
    public final DblUserContext getUserContextTypeById( String userTypeId ) {
        return getMetaFactory().getDblUserContextFactory().getById(userTypeId);
    }
    
    
    

    /**
     * Goes through lookup(String), which is silent on a miss, while the GUID overload reports one;
     * both cast to Table.
     */
    public final Table getObjectByID(String objectID) {
        Table t = (Table)lookup(objectID);
        return t;
    }
    
    public final Table getObjectByID(GUID objectID) {
        Table t = (Table)lookup(objectID);
        return t;
    }

    public final Widget getWidget(final String widgetName)
    {
        return meta.getWidgetTypeFactory().getByWidgetTypeName(widgetName).getWrapper();
    }

    public final BioType getBioType(final String name) {
        // By name; the same lookup also answers GUID keys, as lookupBioType shows.
        return (BioType)_bioTypes.get(name);
    }
    
    public final BioSorting getBioSorting(final String name) {
        return (BioSorting)_bioSortings.get(name);
    }

    public final BioSorting getBioSorting(final GUID id) {
        return (BioSorting)_bioSortings.get(id);
    }
    
    public final IBioQueryExpression getBioQueryExpression(final String name) {
        return getMetaFactory().getBioQueryExpressionFactory().getByBioQueryExpressionName(name).getWrapper();
    }
    
    public final IBioQueryExpression getBioQueryExpression(final GUID id) {
        return getMetaFactory().getBioQueryExpressionFactory().getById(id.toString()).getWrapper();
    }
    
    public final Iterator getBioQueryExpressions() {
        ArrayList all = new ArrayList();
        BioQueryExpression[] queries = getMetaFactory().getBioQueryExpressionFactory().getAll();
        for (int i = 0; i < queries.length; i++) {
            all.add(queries[i].getWrapper());
        }
        return all.iterator();
    }

    public final Iterator getBioTypes() {
        return _bioTypes.getValuesIterator();
    }

	/**
	 * Registered both in the navigation set and in the GUID index.
	 */
	public final void addNavigation(final Navigation nav) {
		this._navigations.add(nav);
		this._objects.put(nav.getID(), nav);
	}

	public final void addAppModule(final ApplicationModule a) {
		this._appModules.put(a);
		this._objects.put(a.getID(), a);
	}

	public final void addAlertEvent(final AlertEvent table) {
		deprecated();
	}

	/**
	 * @see MetadataInterface#getAlertEvent(GUID)
	 */
	public final com.quaretec.shr.metadata.objects.generated.np.AlertEvent getAlertEvent(final GUID id) {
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
	 * Every locale enters the lookup and the GUID index. Only installed ones join the installed
	 * list, and among those the last one marked default becomes the default.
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

	public final void addGlobalConstant(final GlobalConstant gc) {
		this._globalConstants.put(gc);
		this._globalConstantObjects.put(gc.getID(), gc);
	}

	/**
	 * Generic registration into the GUID index only; no kind-specific lookup is updated.
	 */
	public final void addOther(final Table table) {
		this._objects.put(table.getID(), table);
	}

	public final void removeOther(final Table table) {
		this._objects.remove(table.getID());
	}

	/**
	 * Empty body; event type mappings are served by the MetaFactory layer through the
	 * getEventTypeMapping methods.
	 */
	public final void addEventTypeMapping(final EventTypeMapping table) {

	}

	/**
	 * Appends to the per-category list, creating it on first use; putting the same list back again
	 * leaves the map unchanged.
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
		// Keyed by name, so a second type with the same name replaces the first in the name map,
		// while both stay in the GUID index.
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
	 * Validates the handler, files it under a key, registers it by GUID and indexes it by form. A
	 * handler with a special form type is keyed by that type's name; otherwise it needs both a bio
	 * type and a perspective and is keyed "bioName|perspectiveName".
	 */
	public final void addUiHandler(final UiHandler table) {

		final SpecialFormType sft = table.getSpecialFormType();

		//need to think about getting rid of the Form information on the special form type
		if (table.getBioType() == null && sft == null) {
			// A handler lacking both a bio type and a special form type is logged, reported with
			// its module, and dropped without any registration.
			_log.error("METADATA_BAD_UI_HANDLER", "There is a misconfigured bio type for ui handler: {0}", SuggestedCategory.METADATA, table.getID().toString());
			logMetdadataLoadError("ui_handler", "ui_handler_id", table.getID().toString());
			return;
		}
		// A missing perspective without a special form type is handled the same way.
		if (table.getPerspective() == null && sft == null) {
			_log.error("METADATA_BAD_UI_HANDLER", "There is a misconfigured perspective for ui handler: {0}", SuggestedCategory.METADATA, table.getID().toString());
			logMetdadataLoadError("ui_handler", "ui_handler_id", table.getID().toString());
			return;
		}

		//now store it
		if (sft == null) {
			// A later handler with the same key replaces the earlier one in _uiHandlers, though
			// both stay in the form index.
			this._uiHandlers.put(table.getBioType().getName() + "|" + table.getPerspective().getName(), table);
		} else {
			this._uiHandlers.put(sft.getName(), table);
		}

		this._objects.put(table.getID(), table);

		//**** populate our index of Form to UiHandlers that are associated with it. ****

		final Form f = table.getForm();

		// Handlers without a form are not indexed by form.
		if (f != null) {
			final GUID formId = f.getID();
			ArrayList al = null;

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

	public final void addWorkflowTransition(final Transition transition) {
		this._workflowTransitions.put(transition);
		this._workflowObjects.put(transition.getID(), transition);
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
		this._textMessages.put(textKey, labelMap);
	}

	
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

	private void deprecated()
	{
		throw new UnsupportedOperationException(DEPRECATED_GENERIC_MSG );
	}

	public final void addTableGeneric(Table table, TableLookup tl)
	{
		tl.put(table);
		_objects.put(table.getID(), table);
	}

	public final TableLookup getTableLookup(Class type)
	{
		TableLookup tl = (TableLookup) _tableLookups.get(type);
		Assert.assertCondition(tl != null, "Table lookup was null for class " + type.getName());
		return tl;
	}

	public final void addFormPlacement(FormPlacement table)
	{
		_formPlacements.put(table);
		_objects.put(table.getID(), table);
	}

	public final void addNavigationType(NavigationType table)
	{
		_navigationTypes.put(table);
		_objects.put(table.getID(), table);
	}

	public final void addResourceType(ResourceType table)
	{
		_resourceTypes.put(table);
		_objects.put(table.getID(), table);
	}

	public final void addAttributeType(AttributeType table)
	{
		_attributeTypes.put(table);
		_objects.put(table.getID(), table);
	}

	/**
	 * Registered twice in the GUID index, under its own id and under its computed attribute id, so
	 * either id resolves to it.
	 */
	public final void addComputedAttributeType(ComputedAttributeType table)
	{
		addAttributeType(table);
		_objects.put(table.getComputedAttributeID(), table);
	}

	
	/**
	 * Registers the instance, then appends it to the list of instances for its object id, creating
	 * that list on first use.
	 */
	public final void addExtensionInstance(ExtensionInstance table)
	{
		_extensionInstances.put(table);
		_extensionObjects.put(table.getID(), table);
		
		ArrayList list = (ArrayList)_extensionInstancesMap.get(table.getObjectID());
		
		if (list==null){
			list = new ArrayList(1);
		}
		
		list.add(table);
		
		_extensionInstancesMap.put(table.getObjectID(), list);
		
	}
	
	/**
	 * Events are grouped by extension instance id for getExtensionInstanceEvents and also
	 * registered in the extension GUID map.
	 */
	public final void addExtensionInstanceEvent(ExtensionInstanceEvent table)
	{
		_extensionInstanceEvents.put(table);
		
		ArrayList list = (ArrayList)_extensionInstanceEventsMap.get(table.getExtensionInstanceID());
		if (list==null){
			list = new ArrayList(1);
		}
		
		list.add(table);
		
		_extensionInstanceEventsMap.put(table.getExtensionInstanceID(), list);
		_extensionObjects.put(table.getID(), table);
	}

	public final void addExtension(Extension table)
	{
		_extensions.put(table);
		_extensionObjects.put(table.getID(), table);
	}

	public final void addFormSlotDef(FormSlotDef table)
	{
		_formSlotDefs.put(table);
		_objects.put(table.getID(), table);
	}

	public final void addBioReference(BioReference table)
	{
		_bioReferences.put(table);
		_objects.put(table.getID(), table);
	}

	public final void addEventCategory(EventCategory table)
	{
		deprecated();
	}

	public final void addScreen(Screen table)
	{
		_screens.put(table);
		_objects.put(table.getID(), table);
	}

	public final void addEventType(com.quaretec.shr.metadata.objects.EventType table)
	{
		deprecated();
	}

	public final void addScreenSlot(ScreenSlot table)
	{
		_screenSlots.put(table);
		_objects.put(table.getID(), table);
	}

	public final void addResource(Resource table)
	{
		_resources.put(table);
		_objects.put(table.getID(), table);
	}

	public final void addAttributeDomain(AttributeDomain table)
	{
		_attributeDomains.put(table);
		_objects.put(table.getID(), table);
	}
	
	/**
	 * Like the computed attribute type, it resolves through both its own id and its lookup
	 * attribute domain id.
	 */
	public final void addLookupAttributeDomain(LookupAttributeDomain table)
	{
		addAttributeDomain(table);
		_objects.put(table.getLookupAttributeDomainID(), table);
	}



	public final void addAttributeDomainType(AttributeDomainType table)
	{
		_attributeDomainTypes.put(table);
		_objects.put(table.getID(), table);
	}

	
	/**
	 * Stores the instance's rule, not the instance, in the per-object list; the same rule added
	 * twice appears twice.
	 */
	public final void addVRuleInstance(VRuleInstance instance) {
		List ruleList = (List) _vrulesByObjectID.get(instance.getObjectID());
		if (ruleList == null) {
			ruleList = new ArrayList();
			_vrulesByObjectID.put(instance.getObjectID(), ruleList);
		}
		ruleList.add(instance.getVRule());
	}

	/**
	 * Null when no rule is attached to the object.
	 */
	public final List getVRules(GUID objectID) {
		return (List) _vrulesByObjectID.get(objectID);
	}
	
	public final void addVRuleType(VRuleType vrtype) {
		_objects.put(vrtype.getID(), vrtype);
	}

	public final void addDefaultValueType(DefaultValueType dvtype) {
		_objects.put(dvtype.getID(), dvtype);
	}
	

	public final void addBioSorting(BioSorting table)
	{
		_bioSortings.put(table);
		_objects.put(table.getID(), table);
	}
	public final void addCodePage( CodePage table) 
	{
		deprecated();
	}

	public final void addPerspective(Perspective table)
	{
		_perspectives.put(table);
		_objects.put(table.getID(), table);
	}

	public final void addSpecialFormType(SpecialFormType table)
	{
		_specialFormTypes.put(table);
		_objects.put(table.getID(), table);
	}

	/**
	 * No longer supported.
	 * @param table
	 */
	public final void addDataSourceType(DataSourceType table)
	{
		deprecated();
	}

	public final void addEaiHandlerType(EAIHandlerType table)
	{
		_eaiHandlerTypes.put(table);
		_objects.put(table.getID(), table);
	}

	/**
	 * No longer supported.
	 * @param table
	 */
	public final void addDataSource(DataSource table)
	{
		deprecated();
	}

	/**
	 * No longer supported.
	 * @param table
	 */
	public final void addDataProvider(DataProvider table)
	{
		deprecated();
	}

	/**
	 * No longer supported.
	 * @param table
	 */
	public final void addRecordSetType(RecordSetType table)
	{
		deprecated();
	}

	/**
	 * No longer supported.
	 * @param table
	 */
	public final void addField(Field table)
	{
		deprecated();
	}

	/**
	 * No longer supported.
	 * @param table
	 */
	public final void addFieldSet(FieldSet table)
	{
		deprecated();
	}

	public final void addBioType(BioType table)
	{
		_bioTypes.put(table);
		_objects.put(table.getID(), table);
	}

	public final void addBioSuperClass(BioSuperclass table)
	{
		_bioSuperClasses.put(table);
		_objects.put(table.getID(), table);
	}

	public final void addBioSubClass(BioSubclass table)
	{
		_bioSubClasses.put(table);
		_objects.put(table.getID(), table);
	}

	public final void addEscActionType(EscActionType table)
	{
	    _escActionTypes.put(table.getName(), table);
		_objects.put(table.getID(), table);
	}

	public final void addRowPermission(RowPermissions rowPerm)
	{
		_objects.put(rowPerm.getID(), rowPerm);
		_rowPermissions.put(rowPerm.getID(), rowPerm);
	}
	
	public final Iterator getRowPermissions(){
		return _rowPermissions.values().iterator();
	}

	public final void addBioDisplay(BioDisplay table)
	{
		_bioDisplays.put(table);
		_objects.put(table.getID(), table);
	}

	public final void addDocumentType(DocumentType table)
	{
		deprecated();
	}

	/**
	 * Keyed by the table's name, so a later lookup with the same name replaces the earlier one.
	 */
	public final void addLookup(Table table)
	{
		_lookups.put(table.getName(), table);
		_objects.put(table.getID(), table);
	}

	public final void addCssStyle(final CssStyle table) {
		_objects.put(table.getID(), table);
		_cssStyles.put(table);
	}

	public final void addCssClass(final CssClass table) {
		_objects.put(table.getID(), table);
		_cssClasses.put(table);
	}
	
	/**
	 * No longer supported.
	 * @param table
	 */
	public final void addService( ServiceInstance table)
	{
		deprecated();
	}

	/**
	 * No longer supported.
	 * @param table
	 */
	public final void addEcsService(ServiceInstance table)
	{
		deprecated();
	}

	public final void addFormSlotUsage( FormSlotUsage table) {
		_formSlotUsages.put(table);
		_objects.put(table.getID(), table);
	}
	/**
	 * Per-object label cache filled by getLabels and guarded by synchronizing on this map.
	 * Refreshed clones share it with their source, since cloning copies the reference.
	 */
	HashMap perObjectLabels = new HashMap();


	
	/**
	 * Loads the labels of an object from the label factory, caching the result per object.
	 * 
	 * @param objectID
	 * @return Map[LabelTypeLookup] ==> Map[locale] = Text
	 */
	public final Map getLabels(final GUID objectID) {

		// Builds and caches, per object id, a map from label type name to a map from locale name
		// to text. Example: two labels of type TITLE in en and fr give {TITLE: {en: text1, fr:
		// text2}}. Every caller gets the same cached map object.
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
				// A later label with the same type and locale replaces an earlier one.
				labelTypeLookupName = l[i].getLabelTypeLookup().getLabelTypeLookupName();
				locale = l[i].getLocale().getLocaleName();
				localeMap = (HashMap) map.get(labelTypeLookupName );
				if (localeMap == null) {
					localeMap = new HashMap();
					map.put(labelTypeLookupName, localeMap);
				}
				localeMap.put(locale, l[i].getText());
			}
			// An object without labels caches an empty map, so the factory is not queried for it
			// again.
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
	    // Served from the map filled by addUserDefinedText; null when the object has no entry.
	    return (Map)_userDefinedText.get(objectID);
	}

	public final ServiceInstance getService(final String name) {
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

		if(ur != null)
			return ur.getWrapper();
		else return null;
	}

	public final UserRole getUserRoleForSSORole(final String ssoName) {
		com.quaretec.shr.metadata.objects.generated.np.UserRole ur = getMetaFactory().getUserRoleFactory().getBySsoRoleName(ssoName);

		if(ur != null)
			return ur.getWrapper();
		else return null;
	}

	public final UserPermission getPermission(final String name) {
		return getMetaFactory().getUserPermissionFactory().getByUserPermissionName(name);
	}

	public final AppApplication getAppApplication(final String name) {
		com.quaretec.shr.metadata.objects.generated.np.AppApplication a = getMetaFactory().getAppApplicationFactory().getByAppApplicationName(name);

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

	public final Iterator getEcsServices() {
		return this._ecsServicesList.iterator();
	}

	/**
	 * Load all enabled metadata manager classes that are currently defined in the database
	 */
	private void loadManagers() {
		// Loads the manager classes listed in the metadata_manager table over the instance
		// connection; the constructor calls it right after opening that connection.
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = getConnection().createStatement();
			rs = stmt.executeQuery("SELECT classname, is_enabled FROM metadata_manager");

			while (rs.next()) {
				try {
					// Only rows whose is_enabled value is 1 are loaded.
					if (rs.getInt(2) == 1) {
						final String className = rs.getString(1);
						// The class needs a public no-argument constructor. init runs before
						// registerManager, so a manager whose init throws is never registered.
						Class mgrClass = Class.forName(className);
						IMetadataManager mgr = (IMetadataManager)mgrClass.newInstance();

						mgr.init(this);
						registerManager(mgr);

						final Object[] param = new Object[] {className};
						_log.debug("LOG_LOADED_METADATA_MANAGER", "Metadata manager {0} loaded successfully", SuggestedCategory.METADATA, param);
					}
				} catch (Throwable e) {
					// A failing row is logged unless deployment mode is on, and the loop moves on
					// to the next row.
					if (!AdminServiceBean.DEPLOYMENT_MODE)
						_log.error("LOG_ERROR_LOADING_MANAGERS", "There was an error loading the metadata managers", e);
				}
			}
		} catch (Exception e) {
			// A failure of the query itself is logged and the constructor continues with no
			// managers.
			EpiRuntimeException exp = new EpiRuntimeException("EXP_EXCEPTION_LOADING_METADATA_MANAGERS", "An exception occured while loading the metadata managers. Please check your properties files for errors", e);
			_log.error(exp);
			return;
		} finally {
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
	 * Names are upper-cased before lookup, so callers may pass any case.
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
		// the owning table name; that name is resolved to its object type here.
		if (t == null) { //we could not find the object in memory so we will check the DB 
			// On an in-memory miss the preloaded table index is consulted, which covers only
			// menus, menu items, forms and form widgets.
			final String type = findObjectType(objectID.toString());

			if (type == null)
				return null;

			final ObjectType dbType = getObjectType(type);
			return dbType == null ? null : dbType.getID();
		}

		final String typeName = t.getObjectTypeName();

		if (typeName == null)
			return null;

		// An in-memory object's object type name is resolved through the same upper-casing lookup.
		final ObjectType ot = getObjectType(typeName);

		return ot.getID();
	}

	/**
	 * The GUID factory is fetched lazily under the instance lock.
	 */
	public final synchronized GUID getGUID() {
		if (_guidFactory == null) {
			_guidFactory = com.quaretec.shr.util.GUIDFactory.getInstance();
		}
		return new GUID(_guidFactory.getGUID());
	}

 	/**
 	 * Serializes full reloads and partial refreshes. Code holding it may then take the
 	 * Metadata.class lock, never the other way round.
 	 */
 	static Object reloadMetaLock = new Object();
    /**
     * Builds and fully loads a brand-new instance, then registers it as current. The load holds
     * only reloadMetaLock, so callers of getInstance are not blocked while it runs; registration,
     * notification and cache clearing happen under the class lock.
     */
    public static Metadata reloadMetadata( String applicationName ) throws EpiException, SQLException {
		Metadata newMetadata = null;

		// A null name falls back to the system property as it reads now.
		if(applicationName == null) {
			applicationName = System.getProperty("application.name");
		}

		synchronized( reloadMetaLock ) {
            newMetadata = new Metadata(applicationName);
            newMetadata.loadMetadata();
		}

		synchronized (Metadata.class) {
	        instances.put(applicationName, newMetadata);
            // From here on, anyone holding this instance's broker receives whatever instance the
            // registry holds for the application.
            newMetadata._broker.fetchLatest();
            // The string display lookup is switched only when the reloaded application is this
            // VM's configured application.
            if ( applicationName.equals(System.getProperty("application.name")) ) {
               StringDisplay.setTextLookupHelper( new MetadataTextLookup( newMetadata ) );
            }

            // rebuild the meta
            EpnyServiceManagerServer svcManagerServer = EpnyServiceManagerServer.getInstance();
            
            // Listeners are notified before MetadataAccessFactory is refreshed with a complete
            // reload.
            svcManagerServer.notifyMetaDataReload();
            MetadataRefreshInfo mri = new MetadataRefreshInfo();
            mri.doCompleteReload();
            MetadataAccessFactory.refresh( applicationName, mri );           

            // Clear the role cache
            CacheHelper.getInstance().getRoleCache().clear();

            // after we finish and reload the metadata, let's clean things up with a GC
            Metadata.runGC();
            Metadata.dumpMem();

			return newMetadata;
        }
	}

	/**
	 * Logs the heap in use, in kilobytes.
	 */
	public static void dumpMem() {
	        _log.info( "LOG_META_MEM_DUMP", "Current mem: {0} KB used", SuggestedCategory.METADATA, new Object[] { new Long( (s_runtime.totalMemory() - s_runtime.freeMemory()) / 1024) });

	}

	/**
	 * In debug mode only: forces collection, then, for each tracked version, logs every handed-out
	 * clone held for more than five minutes together with the stack that created it.
	 */
	public static void dump() {
        if ( !MEMORY_DEBUG ) {
            return;
        }

        try {
            runGC();
            boolean printHeader = false;
            Date currentTime = new Date();
            // Works on array snapshots of the weak maps, so entries collected during the loop do
            // not disturb iteration; null entries are skipped.
            Object [] metadataVersions = s_metadataInstanceTracker.keySet().toArray();
            for( int iMetadataVersion = 0; iMetadataVersion < metadataVersions.length; iMetadataVersion++) {
                boolean printSomething = false;
                Metadata m = (Metadata) metadataVersions[iMetadataVersion];
                if ( m == null ) {
                    continue;
                }
                Object[] metadataReferences = m._metadataReferenceTracker.values().toArray();

                for ( int metadataReferenceCount = 0; metadataReferenceCount < metadataReferences.length; metadataReferenceCount++) {
                    ReferenceInfo r = (ReferenceInfo) metadataReferences[metadataReferenceCount];
                    // 5 × 60 × 1000 = 300,000 ms; younger references are not reported.
                    if ( (currentTime.getTime() - r._date.getTime() ) > (5 * 60 * 1000) ) {     
                            if ( !printHeader ) {
                            _log.info( "LOG_METADATA_MEMORYLEAK",  "----- Possible Metadata Memory Leaks(s): the stack traces below show the areas that are holding a  reference to Metadata.  Only references that have been kept for more than 5 minutes are displayed. " , SuggestedCategory.METADATA);
                            _log.info( "LOG_METADATA_MEMORY05",  "MEMORY Metadata Reference Dump: There are {0} version(s) of metadata currently in memory.   Total number of versions created: {1}", SuggestedCategory.METADATA , new String[] { new StringBuffer().append("").append(s_metadataInstanceTracker.size()).toString() , new StringBuffer().append("").append(s_totalVersionCount.get()).toString() });
                            printHeader = true;
                        }
                        if( !printSomething ) {
                            _log.info( "LOG_METADATA_MEMORY06", "MEMORY Metadata version {0} has {1} OLD reference(s)", SuggestedCategory.METADATA, new String[] { new StringBuffer().append("").append(m._myVersion).toString(), new StringBuffer().append("").append(m._metadataReferenceTracker.size()).toString() } );
                            printSomething = true;
                        }
                        _log.info( "LOG_METADATA_MEMORY07", "---------", r._stack);
                    }
                }
            }
          } catch ( RuntimeException e ) {
               e.printStackTrace();
          }
	}

    /**
     * Returns the current instance for the name, loading it on first use under the class lock. In
     * debug mode a loaded instance is handed out as a tracked shallow clone instead.
     */
    public static synchronized Metadata getInstance(String applicationName) {

       Metadata instance = (Metadata) instances.get(applicationName);
       // Only a loaded instance is cloned, so during the first load the real instance is returned.
       if ( (instance != null) && instance.isLoaded() && MEMORY_DEBUG ) {
           try {
               // Object.clone copies fields shallowly, so the clone shares every map and the
               // connection field with the instance.
               Metadata m = (Metadata) instance.clone();

                 // The clone's index comes from the counter it shares with the instance.
                 m._myIndex = new SynchronizedInt( m._totalIndex.increment());

                        Exception e = new StackTrace( "MEMORY: Pinned metadata reference created in this stack trace for version: " + m._myVersion);
                       // The record is stored in the instance's tracker under the clone's index
                       // object; once the clone is collected, the weak key lets the entry go.
                       instance._metadataReferenceTracker.put(  m._myIndex, new ReferenceInfo( new Date(), e));
                      instance = m;
               return instance;
           } catch ( Exception e ) {
               // A failed clone is printed and the call falls through to return the real instance.
               e.printStackTrace();
           }
       }
	 	// Only a missing entry triggers a load; an entry whose load is still running is returned
	 	// as it is.
	 	if(instance == null) {
            // do the expensive load!
            long time = System.currentTimeMillis();
            instance = new Metadata(applicationName);
     		// Registered before loading, so a nested getInstance from the same thread, which
     		// re-enters the class lock, gets this instance instead of starting another load.
     		instances.put(applicationName, instance);
			try {
               instance.loadMetadata();
			} catch (Exception e) {
				// On failure the entry is removed, so the next call retries the load.
				instances.remove(applicationName);
				throw new EpiRuntimeException( "EXP_FAILED_TO_LOAD_META", "nested error enclosed", e );
			}
			_log.info( "LOG_META_TIME", "load meta took {0} seconds", SuggestedCategory.METADATA, new Long(  (System.currentTimeMillis() - time)/1000) );

            // Brokers of cached instances always re-resolve through getInstance.
            instance._broker.fetchLatest();
		}

		return instance;
	}

	/**
	 * Forms come from the factory layer; both overloads return null for an unknown id.
	 */
	public Form lookupForm( GUID id ) {
		com.quaretec.shr.metadata.objects.generated.np.Form f = meta.getFormFactory().getById(id.toString());
		if (f == null)
		{
			return null;
		}
		return f.getWrapper();
	}
	
	public Form lookupForm( String id ) {
		com.quaretec.shr.metadata.objects.generated.np.Form f = meta.getFormFactory().getById(id);
		if (f == null)
		{
			return null;
		}
		return f.getWrapper();
	}
	
	public FormType lookupFormType(String id)
	{
		com.quaretec.shr.metadata.objects.generated.np.FormType f 
			= meta.getFormTypeFactory().getById(id);
		if (f == null)
		{
			return null;
		}
		return f.getWrapper();
	}

	public BioReference lookupBioReference( GUID id ) {
		return (BioReference) _bioReferences.get( id );
	}
	
	public BioType lookupBioType( String id ) {
		return (BioType) _bioTypes.get( new GUID(id) );
	}

	public BioType lookupBioType( GUID id ) {		
		return (BioType) _bioTypes.get( id );
	}

	/**
	 * Lookup attribute domains are checked first, then plain attribute domains, for the same id.
	 */
	public AttributeDomain lookupAttributeDomain( String id ) {
		GUID gid=new GUID(id);
		Object ret = _lookupAttributeDomains.get(gid);
		if(ret!=null)return (AttributeDomain)ret;
		return (AttributeDomain) _attributeDomains.get( new GUID(id) );
	}

	public DBLExpression lookupDBLExpression( String id ) {
		return (DBLExpression) _dblExprs.get( new GUID(id) );
	}				
	
	public DataType lookupDataType( String id )
	{

		return (DataType) meta.getDataTypeFactory().getById(id).getServerObj();				
	}

	public EpnyLocale lookupEpnyLocale( String localeID )
	{
		return (EpnyLocale) _locales.get(localeID);
	}

	public RelationshipType lookupRelationshipType( String id )
	{
		return (RelationshipType) lookup( id );
	}

    // basics for checking a user's permissions through the metadata access layer
    public UserPermission lookupUserPermission (String id) {
       return getMetaFactory().getUserPermissionFactory().getById(id);
    }
    public UserRole lookupUserRole (String id) {
    	return getMetaFactory().getUserRoleFactory().getById(id).getWrapper();
    }
    public AppApplication lookupAppApplication (String id) {
        return getMetaFactory().getAppApplicationFactory().getById(id).getWrapper();
    }
    
    public BioFormat lookupBioFormat(String id)
    {

        return (BioFormat) lookup(id);
    }

    public BioDisplayAttribute lookupBioDisplayAttribute(String id)
    {
        return (BioDisplayAttribute) lookup(id);
    }

    /**
     * Handle that yields a Metadata: the fixed instance until fetchLatest runs, and after that the
     * instance currently registered for the application, resolved through getInstance.
     */
    public static class MetadataBroker {
        Metadata _metadata;
        boolean _fetchLatest = false;
        String _applicationName;

        /**
         * After fetchLatest this may load the application if no instance is registered, since
         * getInstance loads on demand.
         */
        public Metadata getMetadata() {
            if (_fetchLatest) {
                return getInstance(_applicationName);
            } else {
                return _metadata;
            }
        }

        /**
         * Private, so brokers are created only by this class, one per instance.
         */
        private MetadataBroker(Metadata metadata) {
            _metadata = metadata;
            _applicationName = _metadata.getApplicationName();
        }

        /**
         * Drops the reference so the broker no longer keeps its original instance reachable.
         */
        private void fetchLatest() {
            _fetchLatest = true;
            _metadata = null;
        }
    }

    /**
     * One broker per instance; refreshed clones get their own.
     */
    private MetadataBroker _broker = null;

    public MetadataBroker getBroker() {
        return _broker;
    }

	/**
	* The old metadata will not be made aware that this object is referencing it!
	*/
	private static Metadata getRefreshedMetadata(String appName, RefreshInfo info, boolean performTimeCheck) throws EpiException
	{
		// Builds a refreshed instance from a shallow clone of the current one, reloading only what
		// the RefreshInfo asks for; the result is not registered, so callers must do that. With
		// the time check on, a refresh less than 10,000 ms after the current instance was created
		// returns null.
		boolean dblRefresh = info.dblRefresh;
		boolean workflowRefresh = info.workflowRefresh;
		boolean labelsRefresh = info.labelsRefresh;
		boolean extensionsRefresh = info.extensionsRefresh;
		// Loads the application first if no instance is registered yet.
		Metadata oldMetadata = Metadata.getInstance(appName);

		Date newDate = new Date();

		// 1000 × 10 = 10,000 ms between the current instance's creation and this refresh.
		if(performTimeCheck && newDate.getTime() - oldMetadata._createDate.getTime() < 1000*10) //multiply by 1000 to get milliseconds
		{
			_log.warn("LOG_METADATA_REFRESH_IGNORED", "Ignoring the local metadata refresh since it's within 30 seconds of previous one for app:{0}", SuggestedCategory.METADATA, appName); 
			return null;
		}

		Metadata newMetadata = null;
		Connection conn = null;
		try
		{
			MetadataLoader loader = null;
			Set newMetaTableToReload = new HashSet();

			try
			{
				// Shallow clone: every collection not replaced below is shared between the old and
				// the new instance, the MetaFactory included, so the storage flush at the end also
				// changes what the old instance sees.
				newMetadata = (Metadata)oldMetadata.clone();

				//the old metadata still pointed to the Metadata as having a reference from when it was cloned from it
				//so we must make sure that we reset that
				newMetadata._metadataReferenceTracker = Collections.synchronizedMap(new WeakHashMap());

				//populate the newMetadata with default info

				//the broker is regenerated for you below, so no worries!
				s_metadataInstanceTracker.put(newMetadata, "");
				// Identity and tracker state are reset, so the clone counts as a new version
				// rather than a debug clone of the old one.
				newMetadata._myIndex = new SynchronizedInt(0);
				newMetadata._totalIndex = new SynchronizedInt(0);
				// A new version number from the global counter, shown in the debug log below.
				newMetadata._myVersion = s_totalVersionCount.increment();

				// Fresh broker bound to the new instance; the caller switches it to fetchLatest
				// after registering.
				newMetadata._broker = new Metadata.MetadataBroker(newMetadata);

				_log.debug(new EpiException("EXP_JUNK03",
					"MEMORY Creating CLONE Metadata: My Version#: {0}.   Total active versions: {1}",
					SuggestedCategory.METADATA, new String[]{new String(""+newMetadata._myVersion), new String(""+s_metadataInstanceTracker.size())}));

				//stored labels
				newMetadata._labelLookup = new LabelLookup(newMetadata);

				// Operators
				newMetadata._qbeOperators = new HashMap();
				newMetadata._qbeReverseOperators = new HashMap();

				// Version the Metadata instance so that we are able to differentiate
				// between two consecutive Metadata instances.
				newMetadata._createDate = new Date();

				// The DBL references are nulled here and rebuilt by loadDBL further down; lookup
				// tolerates the null map in the meantime.
				if(dblRefresh)
				{
					newMetadata._dblExprs = null;
					newMetadata._dblStmts = null;
					newMetadata._dblObjects = null;
					newMetadata._dblFuncType = new HashMap();
					newMetadata._dblFuncTypeList = new ArrayList(1);
				}

				// Clears the loader copied by the clone, so getMetadataLoader builds one on the
				// new connection.
				newMetadata._loader = null;
				try
				{
					// A dedicated connection is opened for this refresh and closed through close()
					// in the finally block.
					conn = DBFactory.getInstance().getConnectionForApplication(newMetadata.getApplicationName());
					newMetadata._conn = conn;
				}
				catch(SQLException sqlEx)
				{
					throw new EpiException("EXP_LOADMETADATASQLEXCEPTION", "A SQL error occurred loading metadata", sqlEx);
				}

				loader = newMetadata.getMetadataLoader(conn);

				// For DBL or workflow refreshes the GUID index and the bio reference and sorting
				// lookups are copied rather than shared, so objects registered during these
				// reloads do not reach the old instance; application modules are reloaded into a
				// fresh lookup.
				if(dblRefresh || workflowRefresh)
				{
					newMetadata._objects = (LockedMap)oldMetadata._objects.clone();

					newMetadata._bioReferences = new TableLookup(oldMetadata._bioReferences, newMetadata);
					newMetadata._bioSortings = new TableLookup(oldMetadata._bioSortings, newMetadata);

					newMetadata._appModules = new TableLookup(newMetadata, ApplicationModule.class);
					ApplicationModule.LoadMetadata(loader, newMetadata, conn);
				}
			}
			catch(CloneNotSupportedException ex)
			{
				// A clone failure only logs an error, and newMetadata stays null.
				_log.error("LOG_METADATA_CANNOT_CLONE", "Cannot clone during Metadata refresh", SuggestedCategory.METADATA);
			}

			// An extension refresh replaces every extension lookup and map with an empty one, then
			// loads events, extensions and instances, optionally restricted by the two where
			// clauses.
			if(extensionsRefresh)
			{
				_log.info("LOG_METADATA_REFRESH_EXTENSIONS", "Refreshing extension metadata...", SuggestedCategory.METADATA);

				newMetadata._extensions = new TableLookup(newMetadata, Extension.class);
				newMetadata._extensionObjects = new HashMap();

				newMetadata._extensionInstanceEvents = new TableLookup(newMetadata, ExtensionInstanceEvent.class);
				newMetadata._extensionInstanceEventsMap = new HashMap();

				newMetadata._extensionInstances = new TableLookup(newMetadata, ExtensionInstance.class);
				newMetadata._extensionInstancesMap = new HashMap();

				ExtensionInstanceEvent.LoadMetadata(loader, newMetadata);
				Extension.LoadMetadata(loader, newMetadata, info.extEventCategoryWhere);

				ExtensionInstance.LoadMetadata(loader, newMetadata, info.extensionInstanceWhere);


				// Extension parameters are reloaded only for an unrestricted extension refresh.
				if(info.extEventCategoryWhere == null && info.extensionInstanceWhere == null)
				{
					ParameterLoader ploader = new ParameterLoader(loader, newMetadata);
					ploader.loadParameters("extension");

					ploader = new ParameterLoader(loader, newMetadata);
					ploader.loadParameters("extension_instance");
				}

				_log.info("LOG_METADATA_REFRESH_EXTENSIONS2", "Refreshing extension metadata [DONE]", SuggestedCategory.METADATA);
			}


			// A DBL refresh reloads DBL objects, their parameters, and only those bio sortings,
			// references and paths that DBL actions or expressions refer to.
			if(dblRefresh)
			{
				_log.info("LOG_METADATA_REFRESH_DBL", "Refreshing DBL metadata...", SuggestedCategory.METADATA);

				loadDBL(loader, newMetadata);

				Timer t = Timer.getInstance();

				// The class object serves as the timer key for the checkpoints below, and the
				// timer is reset at the end.
				t.startTimer(Metadata.class);

				ParameterLoader ploader = new ParameterLoader(loader, newMetadata);
				ploader.loadParameters("dbl_function");

				ploader = new ParameterLoader(loader, newMetadata);
				ploader.loadParameters("dbl_function_arg");

				ploader = new ParameterLoader(loader, newMetadata);
				ploader.loadParameters("dbl_expression");

				_log.debug("LOG_IBR_REFRESH_CKPT1", "IBR Parameters loaded in {0}ms", SuggestedCategory.DBL, new Object[]{String.valueOf(t.ckpt(Metadata.class))});

				BioSorting.LoadMetadata(loader, newMetadata, "bs.bio_sorting_id in "+
													"(select bio_sorting_id " +
													"from bio_reference_path where bio_reference_id in (select bio_reference_id from dbl_action) or bio_reference_id in (select bio_reference_id from dbl_expression))");

				_log.debug("LOG_IBR_REFRESH_CKPT2", "BioSorting loaded in {0}ms", SuggestedCategory.DBL, new Object[]{String.valueOf(t.ckpt(Metadata.class))});

				BioReference.LoadMetadata(loader, newMetadata, "bio_reference_id in (select bio_reference_id from dbl_action) or bio_reference_id in "+
												"(select bio_reference_id from dbl_expression)");
				
				_log.debug("LOG_IBR_REFRESH_CKPT3", "BioReference loaded in {0}ms", SuggestedCategory.DBL, new Object[]{String.valueOf(t.ckpt(Metadata.class))});
				
				BioReferencePath.LoadMetadata(loader, newMetadata, "bio_reference_id in (select bio_reference_id from dbl_action) or bio_reference_id in "+
													"(select bio_reference_id from dbl_expression)");

				_log.debug("LOG_IBR_REFRESH_CKPT4", "BioReferencePath loaded in {0}ms", SuggestedCategory.DBL, new Object[]{String.valueOf(t.ckpt(Metadata.class))});

				_log.info("LOG_METADATA_REFRESH_DBL2", "Refreshing DBL metadata [DONE in {0}ms]", SuggestedCategory.METADATA, new Object[]{String.valueOf(t.getIncrementalElapsedTime(Metadata.class))});

				t.resetTimer(Metadata.class);
			}


			// The manager named SyncMetadata is re-initialized against the new instance before it
			// refreshes.
			if(info.syncRefresh)
			{
				IMetadataManager mgr = null;
				for(Iterator itr = newMetadata.getManagers().values().iterator(); itr.hasNext(); )
				{
					mgr = (IMetadataManager)itr.next();
					if("SyncMetadata".equals(mgr.getName()))
					{
						mgr.init(newMetadata);
						mgr.refresh(appName, info);
					}
				}
			}


			if(info.alertEventRefresh)
			{
				_log.info("LOG_METADATA_REFRESH_ALERT_EVENTS", "Refreshing alert event metadata...", SuggestedCategory.METADATA);

				newMetaTableToReload.add("alert_event");

				_log.info("LOG_METADATA_REFRESH_ALERT_EVENTS2", "Refreshing alert event metadata [DONE]", SuggestedCategory.METADATA);
			}


			// The chain manager is refreshed without re-initialization.
			if(info.chainManagerRefresh)
			{
				for(Iterator itr = newMetadata.getManagers().values().iterator(); itr.hasNext(); )
				{
					IMetadataManager mgr = (IMetadataManager)itr.next();
					if("ChainManager".equals(mgr.getName()))
						mgr.refresh(appName, info);
				}
			}


			// Tables added to this set are flushed from the storage manager only after all the
			// loading below is complete.
			if(info.servicesRefresh || info.serviceIds.size() > 0)
			{
				newMetaTableToReload.add("property_value");
			}
			
			// Global constants live in the factory layer, so flagging their tables for the flush
			// is the whole refresh.
			if(info.globalConstantRefresh)
			{
				_log.info("LOG_METADATA_REFRESH_GC", "Refreshing global constant metadata...", SuggestedCategory.METADATA);

				newMetaTableToReload.add("property_value");
				newMetaTableToReload.add("global_constant");

				_log.info("LOG_METADATA_REFRESH_GC2", "Refreshing global constant metadata [DONE]", SuggestedCategory.METADATA);
			}

			// Permission maps are replaced with empty ones, the permission tables are flagged for
			// the flush, and the role cache is cleared at once.
			if(info.permissionsRefresh)
			{
				_log.info("LOG_METADATA_REFRESH_PERMISSIONS", "Refreshing all user permission and role metadata...", SuggestedCategory.METADATA);
				newMetadata._roles = new HashMap();
				newMetadata._rolesBySSOName = new HashMap();
				newMetadata._securityObjects = new HashMap();
				newMetadata._permissions = new HashMap();
				newMetadata._applications = new HashMap();

				newMetaTableToReload.add("user_permission");
				newMetaTableToReload.add("user_role");
				newMetaTableToReload.add("user_profile");
				newMetaTableToReload.add("app_application");
				newMetaTableToReload.add("profile_role_mapping");
				newMetaTableToReload.add("permission_profile_mapping");

				//make sure the access cache is cleared
				CacheHelper.getInstance().getRoleCache().clear();

				_log.info("LOG_METADATA_REFRESH_PERMISSIONS2", "Refreshing all user permission and role metadata [DONE]", SuggestedCategory.METADATA);
			}


			// Property loading depends on how the extension and DBL refreshes combine.
			// Unrestricted extensions alone load extension_instance properties; DBL with a
			// restricted or no extension refresh loads the DBL object types; unrestricted
			// extensions together with DBL load both. Any other combination loads no properties.
			String WHEREDBL = "object_type_name='dbl_expression' or object_type_name='dbl_action' or object_type_name='dbl_function' or object_type_name='dbl_function_arg'";
			if(info.extEventCategoryWhere == null && info.extensionInstanceWhere == null && extensionsRefresh && !dblRefresh)
			{
				PropertyLoader propLoader = new PropertyLoader(loader, newMetadata);
				propLoader.loadProperties("object_type_name='extension_instance'");
			}
			else if((info.extEventCategoryWhere != null || info.extensionInstanceWhere != null || !extensionsRefresh) && dblRefresh)
			{
				PropertyLoader propLoader = new PropertyLoader(loader, newMetadata);
				propLoader.loadProperties(WHEREDBL);
			}
			else if(info.extEventCategoryWhere == null && info.extensionInstanceWhere == null && extensionsRefresh && dblRefresh)
			{
				PropertyLoader propLoader = new PropertyLoader(loader, newMetadata);
				propLoader.loadProperties("object_type_name='extension_instance' or "+WHEREDBL);
			}

			// Any of the four workflow flags rebuilds every workflow lookup and the workflow GUID
			// map, reloads workflow, and reloads the bio sortings, references and paths used by
			// workflow task types and activities.
			if(workflowRefresh || info.workflowTaskTypeRefresh || info.workflowTypeRefresh || info.workflowProcessRefresh)
			{
				_log.info("LOG_METADATA_REFRESH_WORKFLOW", "Refreshing workflow metadata...", SuggestedCategory.METADATA);

				newMetadata._workflowProcesses = new TableLookup(newMetadata, WorkflowProcess.class);
				newMetadata._workflowProcessVers = new TableLookup(newMetadata, ProcessVer.class);
				newMetadata._workflowVariables = new TableLookup(newMetadata, WorkflowVariable.class);
				newMetadata._workflowActivities = new TableLookup(newMetadata, Activity.class);
				newMetadata._workflowTransitions = new TableLookup(newMetadata, Transition.class);
				newMetadata._workflowTransitionVertexs = new TableLookup(newMetadata, TransitionVertex.class);
				newMetadata._workflowTasks = new TableLookup(newMetadata, Task.class);
				newMetadata._workflowTaskTypes = new TableLookup(newMetadata, WorkflowTaskType.class);
				newMetadata._workflowProcessTypes = new TableLookup(newMetadata, WorkflowProcessType.class);
	
				newMetadata._workflowObjects = new HashMap();

				WorkflowLoader workflowLoader = new WorkflowLoader(newMetadata);
				workflowLoader.loadWorkflow();
	
				BioSorting.LoadMetadata(loader, newMetadata, "bs.bio_sorting_id in "+
													"(select bio_sorting_id " +
													"from bio_reference_path where bio_reference_id in (select bio_reference_id from workflow_task_type) or bio_reference_id in (select subworkflow_bio_reference_id from activity))");
				BioReference.LoadMetadata(loader, newMetadata, "bio_reference_id in (select bio_reference_id from workflow_task_type) or bio_reference_id in "+
												"(select subworkflow_bio_reference_id from activity)");
	
				BioReferencePath.LoadMetadata(loader, newMetadata, "bio_reference_id in (select bio_reference_id from workflow_task_type) or bio_reference_id in "+
													"(select subworkflow_bio_reference_id from activity)");
	
				_log.info("LOG_METADATA_REFRESH_WORKFLOW2", "Refreshing workflow metadata [DONE]", SuggestedCategory.METADATA);
			}


			// A full label refresh flags the label, locale and text tables for the flush and
			// reloads user-defined text. Otherwise a non-empty partial list only creates a new
			// label loader.
			if(labelsRefresh)
			{
				newMetaTableToReload.add("label");
				newMetaTableToReload.add("locale");
				newMetaTableToReload.add("text_message");
				_log.info("LOG_METADATA_REFRESH_LABEL", "Refreshing label metadata...", SuggestedCategory.METADATA);
				//nuke the old stuff and set the new one
				newMetadata._labelLoader = new LabelLoader(loader, newMetadata);
				newMetadata._labelLoader.loadUserDefinedText();
				_log.info("LOG_METADATA_REFRESH_LABEL02", "Refreshing label metadata [DONE]", SuggestedCategory.METADATA);
			}
			else if(!info.partialLabels.isEmpty())
			{
				_log.info("LOG_METADATA_PARTIAL_REFRESH_LABEL", "Refreshing partial label metadata...", SuggestedCategory.METADATA);
         		newMetadata._labelLoader = new LabelLoader(loader, newMetadata);
				_log.info("LOG_METADATA_PARTIAL_REFRESH_LABEL02", "Refreshing partial label metadata [DONE]", SuggestedCategory.METADATA);
			}


			//flush all our pertinent tables (this should only be done when all loading is complete)
			newMetadata.getMetaFactory().getStorageManager().flushTables(newMetaTableToReload);


			// Runs after the flush, which includes property_value whenever this branch applies.
			if(info.servicesRefresh || info.serviceIds.size() > 0)
			{
				_log.info("LOG_METADATA_REFRESH_SERVICE", "Refreshing configuration for service metadata...", SuggestedCategory.METADATA);
                newMetadata.getMetaFactory().getServiceInstanceFactory().refreshServiceConfigs();
				_log.info("LOG_METADATA_REFRESH_SERVICE2", "Refreshing configuration for service metadata [DONE]", SuggestedCategory.METADATA);
			}

		}
		finally
		{
			// The loader statement and the refresh connection are released whether or not the
			// refresh succeeded.
			if(newMetadata != null && newMetadata._loader != null)
			{
				newMetadata._loader.closeStatement();
				newMetadata._loader = null;
			}
			newMetadata.close();

			// A forced collection runs after every refresh attempt.
			runGC();
		}

		return newMetadata;
	}
	
	/**
	 * <P>Loads the metadata needed by VOGen from the database, then closes
	 *   the loader and the connection.</P>
	 */
	public final void loadMetadataNeededForVOGen()
		throws EpiException, SQLException
	{
		// Lighter load: the same early and bio steps as loadMetadata, plus extensions, categories,
		// rules, locales, properties, parameters and full labels, but no display, UI, DBL,
		// workflow or manager steps. It also closes the loader and connection at the end. Only a
		// NullPointerException is logged before being rethrown; other failures propagate with just
		// the final failure message.
		try
		{
			_loader = getMetadataLoader();
			
			_log.info("LOG_METADATA_DB_NAME_FOR_VOGEN", "Loading VOgen Metadata from db: {0}", SuggestedCategory.METADATA, _conn.getMetaData().getURL());
			
			// loadTranslator has an empty body, so this path creates no translator provider.
			loadTranslator();

			_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", SuggestedCategory.METADATA, "basic");
			MetadataLookup.createLookup(this);
			ObjectType.LoadMetadata(_loader, this);
			ApplicationModule.LoadMetadata(_loader, this, getConnection());
			ResourceType.LoadMetadata(_loader, this);
			Resource.LoadMetadata(_loader, this);

			_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", SuggestedCategory.METADATA, "data source");

			_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", SuggestedCategory.METADATA, "bio");

			BioSorting.LoadMetadata(_loader, this);
			LookupCategory.LoadMetadata(_loader, this);
			AttributeDomain.LoadMetadata(_loader,this);
			LookupAttributeDomainInput.LoadMetadata(_loader,this);
			BioType.LoadMetadata(_loader, this);
			RelationshipType.LoadMetadata(_loader, this);
			RelationshipConstraint.LoadMetadata(_loader, this);	
			RelationshipForest.LoadMetadata(_loader, this);
			//attributes depend on domains
			AttributeType.LoadMetadata(_loader, this);
			BioType.loadBioInheritance(_loader, this);	
			BioType.loadIfcInheritance(_loader, this);
			RelMappedIfcAttributeType.LoadMetadata(_loader, this);
			ManyToManyRelationship.LoadMetadata(_loader, this);
			ManyToManyRelationshipRole.LoadMetadata(_loader, this);
			ManyToManyRelMappedAttributeType.LoadMetadata(_loader, this);
			AttributeType.loadAdditionalMetadata(_loader, this);

			_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", SuggestedCategory.METADATA, "extension");

			ExtensionInstanceEvent.LoadMetadata(_loader, this);
			Extension.LoadMetadata(_loader, this);
			ExtensionInstance.LoadMetadata(_loader, this);
			
			_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", SuggestedCategory.METADATA, "Category");
			Category.LoadMetadata(_loader, this);
			


			_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", SuggestedCategory.METADATA, "assorted");
			VRule.LoadMetadata(_loader, this);
			VRuleInstance.LoadMetadata(_loader, this);
			EpnyLocale.LoadMetadata(_loader, this);
			
			SortOrderLookup.LoadMetadata(_loader, this);
			RowPermissions.LoadMetadata(_loader, this);
			RowPermissions.computeBioRowPermissions(this);
			

			_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", SuggestedCategory.METADATA, "property");
			PropertyLoader propLoader = new PropertyLoader(_loader, this);
			propLoader.loadProperties();
			
			
			_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", SuggestedCategory.METADATA, "parameter");
			new ParameterLoader(_loader, this).loadParameters();

			_log.info("LOG_METADATA_LOADING_EXTENSIONS", "Setting up extension manager", SuggestedCategory.METADATA);
			ExtensionManager.reloadExtensions(this);
			
			_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", SuggestedCategory.METADATA, "label");
			_labelLoader = new LabelLoader(_loader, this);
			// Unlike loadMetadata, this path loads labels as well as user-defined text.
			_labelLoader.loadLabels();
			_labelLoader.loadUserDefinedText();
			
			_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", SuggestedCategory.METADATA, "product factoring");
			
			MetadataAccessFactory.isAppInitialized(System.getProperty("application.name"));
			
			_isLoaded = true;
		}
		catch(NullPointerException e)
		{
			_log.error("LOG_METADATA_LOADING_ERROR02",
				"There was an error when loading metadata.  Please "
				+ "run scrutiny to detect the problem.", SuggestedCategory.METADATA);

			throw e;
		}
		finally
		{
			// Close statement, if any still open (possible failure)
			if (_loader != null)
			{
				_loader.closeStatement();
				_loader = null;				
			}

			// Close connection used to do the load
			close();
			
			if(_isLoaded)
			{
				_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", SuggestedCategory.METADATA, "finished for");
			}
			else
			{
				_log.error("LOG_METADATA_LOAD_FAILED", "Loading Metadata failed", SuggestedCategory.METADATA);
			}
		}
	}
	
	/**
	 * Walks three levels of nested HashMaps, outer key to label type to locale, and marks every
	 * I18NMessage leaf saved; any other value type fails the cast.
	 */
	private void setSaved(HashMap labMap)
	{
		Iterator ltIter=null;		
		Iterator msgIter=null;

		Iterator mapIter=labMap.values().iterator();		
		while(mapIter.hasNext())
		{
			HashMap map = (HashMap)mapIter.next();			
			ltIter = map.values().iterator();				

			while(ltIter.hasNext())
			{
				HashMap ltMap = (HashMap)ltIter.next();			
				msgIter = ltMap.values().iterator();				

				while(msgIter.hasNext())
				{
					I18NMessage msg = (I18NMessage)msgIter.next();
					msg.setSaved();
				}
			}	
		}
	}
	/**
	 * Two-level variant for text messages: message key to language to I18NMessage.
	 */
	private void setSavedText(HashMap txtMap)
	{		
		Iterator msgIter=null;
				
		Iterator mapIter=txtMap.values().iterator();						
		while(mapIter.hasNext())
		{
			HashMap map = (HashMap)mapIter.next();			
			msgIter = map.values().iterator();				

			while(msgIter.hasNext())
			{
				I18NMessage msg = (I18NMessage)msgIter.next();
				msg.setSaved();
			}
		}	
	}
	/**
	 * Return the Application object.
	 * 
	 * @return the Application object, which gives access to other metadata objects as needed.
	 * 
	 */
	public final Application getApplication()
	{
		return _application;
	}

	/**
	 * Triggers a metadata refresh cluster-wide without waiting for it. 
	 * 
	 * @param appName the name of the application
	 * @param info the input information that advises on the specificity of the refresh operations to be performed.
	 */
	public static void triggerClusterWideMetadataRefresh(String appName, RefreshInfo info) throws EpiException
	{
		// A null application name means the VM's configured application, read from the system
		// property now.
		if (appName == null)
			appName = System.getProperty("application.name");
		
		Object[] args = {appName, info};
		// Invokes triggerLocalMetadataRefresh by name across the cluster, with false meaning the
		// caller does not wait; the RefreshInfo is passed along as an argument.
		DistributedInvokerListener.globalCall(Metadata.class, "triggerLocalMetadataRefresh", args, false);
	}
	
	/**
	 * Triggers a metadata refresh cluster-wide and blocks until it is done. 
	 * 
	 * @param appName the name of the application
	 * @param info the input information that advises on the specificity of the refresh operations to be performed.
	 */
	public static void blockAndTriggerClusterWideMetadataRefresh(String appName, RefreshInfo info) throws EpiException
	{
		if (appName == null)
			appName = System.getProperty("application.name");
		
		Object[] args = {appName, info};
		// Same call with true, so the caller blocks until the refresh is done.
		DistributedInvokerListener.globalCall(Metadata.class, "triggerLocalMetadataRefresh", args, true);
	}
	

	/**
	 * Getter method to the application Managers.
	 * @return the Managers object.
	 */
	public TreeMap getManagers() {
		// The map itself is returned, not a copy.
		return _managersSort;
	}

	/**
	 * Refreshes the metadata of the given application in this VM only and
	 * replaces the cached instance with the refreshed one.
	 * 
	 * @param appName the name of the application
	 * @param info the input information that advises on the specificity of the refresh operations to be performed.
	 * 
	 */
	public static void triggerLocalMetadataRefresh(String appName, RefreshInfo info) throws EpiException
	{
		// Builds a refreshed instance under reloadMetaLock, then swaps it into the registry under
		// the class lock and points the extension manager at it. A null result from the time check
		// leaves the current instance in place.
		Object refreshtimerkey = new Object();
		Timer.getInstance().startTimer(refreshtimerkey);
		try{
			synchronized(reloadMetaLock) {
				_log.warn("LOG_METADATA_REFRESH_START","Triggering a partial metadata refresh...", SuggestedCategory.METADATA);
	
				Metadata newMetadata = getRefreshedMetadata(appName, info, true);
				
				synchronized(Metadata.class){
					if(newMetadata != null)
					{
						//Replace the Metadata with the new one.
						instances.put(appName, newMetadata);
						if (appName.equals(System.getProperty("application.name")))
							StringDisplay.setTextLookupHelper(new MetadataTextLookup(newMetadata));
						// After registration, the new instance's broker resolves through
						// getInstance.
						newMetadata._broker.fetchLatest();
	
						// a full reload only when the refresh is not targeted at specific extensions
						if(info.extEventCategoryWhere == null && info.extensionInstanceWhere == null){
							// A refresh restricted by a where clause only hands the new metadata
							// to the extension manager; an unrestricted one reloads all
							// extensions.
							ExtensionManager.reloadExtensions(newMetadata);
						}else{
							ExtensionManager.setMetadata(newMetadata);
						}
	
					}
				}
				
			}
		}finally{
			// Runs whether or not the refresh succeeded, and logs the elapsed time.
			runGC();
			dumpMem();
			_log.warn("LOG_METADATA_REFRESH_COMPLETE","Partial metadata refresh is complete in {0}ms", SuggestedCategory.METADATA, new Object[]{String.valueOf(Timer.getInstance().ckpt(refreshtimerkey))});
		}
	}

	
	/**
	 * Returns a refreshed metadata instance without performing the time check.
	 * 
	 * @param appName the application Name
	 * @param info the aggregate conveying the refresh information.
	 * @return a new instance of metadata.
	 */
	public static Metadata getRefreshedMetadata(String appName, RefreshInfo info) throws EpiException
	{
		// Skips the ten-second guard and returns an unregistered instance whose broker still
		// points at that instance itself.
		return getRefreshedMetadata(appName, info, false);
	}


    /**
     * Empty Constructor  USE CAREFULLY.   This creates a "mock" metadata object without a connection,
     * so several member variables stay uninitialized.
     */
    /* package */ Metadata() {
			// Named "mock", with no connection, no managers and no MetaFactory; it registers
			// itself in the static registry under that name, replacing any earlier mock.
			_applicationName = "mock";
            _createDate = new Date();
            _myVersion = s_totalVersionCount.increment();
            s_metadataInstanceTracker.put(this, "" );
            EpiException toLogForStackTrace = new EpiException("EXP_JUNK", "MEMORY Creating New Metadata Version: {0}.   Total active versions: {1}", new String[] {  new String( "" + _myVersion), new String("" + s_metadataInstanceTracker.size()) });
            _log.debug( toLogForStackTrace );


        _managersSort = new TreeMap();
        _managersHash = new HashMap();
		_application = ApplicationManager.getApplication(_applicationName);

		_labelLookup = new LabelLookup(this);
		_jsLabelLookup = new LabelLookupLocaleToAllLabels(200);
		_arLabelLookup = new LabelLookupLocaleToAllLabels[32]; //start with maximum 32 languages.
		_qbeOperators = new HashMap();
		_qbeReverseOperators = new HashMap();
		_broker = new MetadataBroker( this );
		instances.put(_applicationName, this);
    }

    /**
     * Connects by default.
     */
    protected Metadata( String applicationName) {
		this(applicationName, true);
    }

    /**
     * Assigns a version; when doConnect is true it opens the connection and reads the product
     * name. It then builds the label and operator state, loads managers over the connection, and
     * creates the MetaFactory last. Without doConnect there is no connection and no managers.
     */
    protected Metadata( String applicationName, boolean doConnect) {
		_applicationName = applicationName;

        // when we create new metadata set up a creation date and a version
        _createDate = new Date();
        // The instance is also registered in the weak version tracker that dump reads.
        _myVersion = s_totalVersionCount.increment();
        s_metadataInstanceTracker.put(this, "" );
        EpiException toLogForStackTrace = new EpiException("EXP_JUNK", "MEMORY Creating New Metadata Version: {0}.   Total active versions: {1}", new String[] {  new String( "" + _myVersion), new String("" + s_metadataInstanceTracker.size()) });
            _log.debug( toLogForStackTrace );

        _managersSort = new TreeMap();
        _managersHash = new HashMap();
		_application = ApplicationManager.getApplication(_applicationName);
  		if(doConnect) {   	
      		try {
      			_conn = createNewMetadataConnection();
      			// Any connection failure, including one while reading the product name, becomes an
      			// EpiRuntimeException naming the application.
      			_dbProductName = DBDatabaseMetaData.getNormalizedDbProductName(_conn.getMetaData());
      		}catch(Exception sqlex) {
      			throw new EpiRuntimeException("EXP_METADATA_CONNECTION_FAILED", "Connection attempt for application {0} failed", sqlex, new String[] { applicationName });
      		}
      		// A connection factory that returns null without throwing is also treated as a
      		// failure.
      		if(_conn == null) {
      			throw new EpiRuntimeException("EXP_NOCONNECTION", "Failed to get connection for application name: {0}", new String[] { applicationName });
      		}
  		}
		_labelLookup = new LabelLookup(this);
		_jsLabelLookup = new LabelLookupLocaleToAllLabels(200);
		// The array has room for 32 languages.
		_arLabelLookup = new LabelLookupLocaleToAllLabels[32]; //start with maximum 32 languages.	
		_qbeOperators = new HashMap();
		_qbeReverseOperators = new HashMap();
		ConfigService.getInstance();
		
		// Managers are loaded from the database only when a connection was opened, since
		// loadManagers queries over it.
		if ( doConnect ) {
			loadManagers();
		}
		// The broker starts bound to this instance.
		_broker = new MetadataBroker( this );

        // initialize the doorway to the np metadata layer (MetaFactory)
        initMetaFactory(applicationName);

    }
    
    /**
     * Null for the mock instance built by the package-private constructor.
     */
    public MetaFactory getMetaFactory()
    {
    	return meta;
    }

    private void initMetaFactory( String applicationName) 
	throws EpiRuntimeException
	{
		try
		{
			// Builds the MetaFactory stack: a loader for the application, a HashCache, a storage
			// manager over both, and the factory over the storage. Any failure becomes an
			// EpiRuntimeException.
			MetaLoader loader = MetaLoaderFactory.getMetaLoader(applicationName );
			Cache cache = new HashCache();
			StorageManager storage = new StorageManager(loader, cache);
			
	        meta = new MetaFactory(storage,this);
		}
		catch (Exception e)
		{
			throw new EpiRuntimeException("EXP_FAILED_META_FACTORY","Failed to get MetaFactory", e);		
		}
    }

	/**
	 * In debug mode, hash and equality derive from the version number plus the application name,
	 * so a debug clone equals the instance it came from; otherwise the Object defaults apply.
	 */
	public int hashCode() {
		if ( MEMORY_DEBUG ) {
			return _myVersion + getApplicationName().hashCode();
		} else {
			return super.hashCode();
		}
	}

	public boolean equals( Object obj ) {
		if ( !MEMORY_DEBUG ) {
			return super.equals( obj );
		}
		 // In debug mode equality compares hash codes only, so any two objects whose hashes
		 // coincide count as equal.
		 if ( obj == null || (this.hashCode() !=obj.hashCode()) ) {
			return false;
         } else {
			return true;
		}
	}

    /**
     * Registers an application with fixed SQL Server connection properties for the given server
     * and database, then loads its metadata through getInstance. It is static synchronized, so the
     * class lock is held during that load.
     */
    public static synchronized void registerApplication( String applicationName, String server, String dbName ) {
    	IPApplication app = new IPApplication();
    	Properties props = new Properties();
    	props.put( "serverType", DBFactory.DriverType.MSSQL_WEBLOGIC );
    	props.put( "serverName", server );
    	props.put( "serverPort", "1433" );
    	props.put( "databaseName", dbName );
    	props.put( "databaseUser", "sa" );
    	props.put( "databasePassword", "" );
    	app.initialize(applicationName, props);
    	ApplicationManager.registerApplication( app);
    	
    	getInstance( applicationName );
    	
    }
    

	/**
	 * Null managers are ignored. A manager is indexed by name and by priority, and a priority
	 * clash replaces the earlier manager in the priority map only.
	 */
	public final void registerManager(IMetadataManager mgr) {
		if(mgr != null) {
			_managersHash.put(mgr.getName(), mgr);
			_managersSort.put(new Integer(mgr.getPriority()), mgr);
		}
	}

	/**
	 * Uses the application name captured at class initialization.
	 */
	public static Metadata getInstance() {
		return getInstance(APPLICATION_NAME);
	}

	/**
	 * Null when no manager with that name is registered.
	 */
	public IMetadataManager getManager(String name) {
		return (IMetadataManager)_managersHash.get(name);
	}

	/**
	 * Computes the index on the first call. While the bio type or its user_data attribute is
	 * missing, the cached value stays -1 and the lookup repeats on every call.
	 */
	public int getUserDataIndexInAgentUserBio() {
	    if (_userDataIndexInAgentUserBio == -1) {
	        BioType agentUserType = getBioType("agent_user");
	        _userDataIndexInAgentUserBio = agentUserType != null
	                ? agentUserType.getBioDescriptor().getAttributeIndex("user_data") : -1;
	    }
	    return _userDataIndexInAgentUserBio;
	}
    private static final Runtime s_runtime = Runtime.getRuntime();

    /**
     * Repeats finalization and collection while used memory keeps falling, stopping at the first
     * round that frees nothing or after 5,000 rounds; logs the rounds and the time at debug level.
     */
    private static void runGC() {
        Object k = new Object();
        Timer.getInstance().startTimer(k);
        long used1 = usedMemory();
        long used2 = Long.MAX_VALUE;
        int iter = 0;
        // used2 starts at Long.MAX_VALUE, so the first round always runs. Example: readings of 900
        // then 700 then 700 give two rounds.
        while (used1 < used2 && iter < 5000) {
            s_runtime.runFinalization();
            s_runtime.gc();
            Thread.currentThread().yield();
            used2 = used1;
            used1 = usedMemory();
            iter++;
        }
        _log.debug("LOG_METADATA_RUNGC", "Forced {0} Garbage Collection(s) taking {1}ms", SuggestedCategory.METADATA, new Object[]{new Integer(iter), new Long(Timer.getInstance().ckpt(k))});
    }

    private static long usedMemory() {
        return s_runtime.totalMemory() - s_runtime.freeMemory();
    }

    // for logging invalid metadata.
    public static void logMetdadataLoadError(String type, String guidName, String guid) {
        // Logs an invalid metadata row. It looks up the owning module and the row's name by GUID,
        // logs an error with whatever it found unless in deployment mode, then logs the current
        // stack at info level. It does not throw; its own failures are logged.
        Connection con = null;
        PreparedStatement stmt = null;
        PreparedStatement stmt2 = null;
        ResultSet rs = null;
        ResultSet rs2 = null;
        String module = "";
        String name = null;
        String sql = null;
        try {
            con = Metadata.getInstance().createNewMetadataConnection();
            try {
                // The table and key column names are spliced into the SQL text, so they must name
                // a real table and column; only the GUID is bound as a parameter, and a failed
                // module query is ignored.
                sql = "select app_module_name from app_module where app_module_id in (select app_module_id from " + type + " where " + guidName + " = ?)";
                stmt = con.prepareStatement(sql);
                stmt.setString(1, guid);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    module = rs.getString(1);
                }
            } catch (SQLException ignore) {
            }
            try {
                // Expects the table to have a column named after itself with a _name suffix; a
                // failure leaves name null, which selects the shorter message.
                sql = "select " + type + "_name from " + type + " where " + guidName + "= ?";
                stmt2 = con.prepareStatement(sql);
                stmt2.setString(1, guid);
                rs2 = stmt2.executeQuery();
                if (rs2.next()) {
                    name = rs2.getString(1);
                }
            } catch (SQLException ignore) {
            }

            if (null != name) {
            	if(!AdminServiceBean.DEPLOYMENT_MODE){
            		_log.error("METADATA_INCONSISTENT", "Found invalid metadata in module <{0}> for a <{1}> with GUID <{2}> and name <{3}>" +
            				" (run scrutiny for more information)" +
            				" (To see stacktrace, enable info level logging)"
            				, SuggestedCategory.METADATA, module, type, guid, name);
            	}
            } else {
            	if(!AdminServiceBean.DEPLOYMENT_MODE){
            		_log.error("METADATA_INCONSISTENT", "Found invalid metadata in module <{0}> for a <{1}> with GUID <{2}> " +
            				" (run scrutiny for more information)" +
            				" (To see stacktrace, enable info level logging)"
            				, SuggestedCategory.METADATA, module, type, guid);
            	}
            }

            //Prints the stacktrace
            try {
                // Throwing and catching a local exception captures the current stack for the info
                // log.
                throw new Exception();
            } catch (Exception e) {
                CharArrayWriter cw = new CharArrayWriter();
                PrintWriter w = new PrintWriter(cw);
                e.printStackTrace(w);
                w.flush();
                _log.info("METADATA_INCONSISTENT_STACKTRACE", "Invalid metadata found at this line of code: {0}", SuggestedCategory.METADATA, cw.toString());
            }

        } catch (Exception e) {
            _log.error("METADATA_ERROR_LOGGING", "Could not create error log for an {0} with GUID: {1}", e, new Object[]{type, guid});
        } finally {
            SQLFactory.safeClose(rs2);
            if (stmt2 != null) {
                try {
                    stmt2.close();
                } catch (SQLException ignore) {
                }
            }
            SQLFactory.safeClose(rs, stmt, con);
        }
        return;
    }        

    /**
     * Wraps every time zone into a new list.
     */
    public final Iterator getTimeZoneInMetaIterator(){
        Timezone tz[] = getMetaFactory().getTimezoneFactory().getAll();
        List list = new ArrayList(tz.length);
        for (int i = 0; i < tz.length; i++) {
            list.add(tz[i].getWrapper());
        }
        return list.iterator();
    }

    public final TimeZoneInMeta getTimeZoneInMeta(String timeZoneName){
        Timezone timezone = getMetaFactory().getTimezoneFactory().getByTimezoneName(timeZoneName);

        if(timezone == null){
            return null;
        }else{
            return timezone.getWrapper();
        }
    }

    public final TimeZoneInMeta getTimeZoneInMetaByID(GUID id){
        Timezone timezone = getMetaFactory().getTimezoneFactory().getById(id.toString());

        if(timezone == null){
            return null;
        }else{
            return timezone.getWrapper();
        }
    }

    /**
     * Null when the factory has no default application.
     */
    public AppApplication getDefaultApplication() {
        com.quaretec.shr.metadata.objects.generated.np.AppApplication app = getMetaFactory().getAppApplicationFactory().getDefault();
        if(app == null) {
            return null;
        }
        return app.getWrapper();
    }

    public AppApplication getApplicationForUrl(String indexFile) {
        com.quaretec.shr.metadata.objects.generated.np.AppApplication app = getMetaFactory().getAppApplicationFactory().getByURL(indexFile);
        if(app == null) {
            return null;
        }
        return app.getWrapper();
    }

    public final void addCategory(Category table) {
        _categories.put(table);
        _objects.put(table.getID(), table);
    }

    public final Category getCategory(String name) {
        return (Category) _categories.get(name);
    }

    public final Iterator getCategoryIterator() {
        return _categories.getValuesIterator();
    }

    public final void addWfCategoryMapping(WfCategoryMapping table) {
        _wf_category_mappings.put(table);
        _objects.put(table.getID(), table);
    }

    public final WfCategoryMapping getWfCategoryMapping(GUID mapping_id) {
        return (WfCategoryMapping) _wf_category_mappings.get(mapping_id);
    }

    /**
     * Deliver the WorkflowProcesses that map to the supplied Category.
     * Return a zero length array if no mappings exist.
     */
    public final WorkflowProcess[] getWorkflowProcessesByCategory(String cat_name) {
        // Collects the processes mapped to the named category; an unknown category, or one without
        // mappings, gives an empty array.
        WorkflowProcess[] mappings = null;
        Vector v_processes = new Vector();
        Category cat = getCategory(cat_name);
        if (cat != null) {
            GUID cat_id = cat.getID();
            Iterator it = _wf_category_mappings.getValuesIterator();
            while (it.hasNext()) {
                WfCategoryMapping mapping = (WfCategoryMapping) it.next();
                // A mapping whose process id has no registered process adds a null element to the
                // result.
                if (mapping._category_id.equals(cat_id)) {
                    v_processes.add(getWorkflowProcess(mapping._process_id));
                }
            }
        }
        mappings = new WorkflowProcess[v_processes.size()];
        for (int i = 0; i < v_processes.size(); i++) {
            mappings[i] = (WorkflowProcess) v_processes.elementAt(i);
        }

        return mappings;
    }

    /**
     * Deliver the WorkflowProcesses that map to the supplied Category and
     * BioClass (supplied by name).
     * Return a zero length array if no mappings exist.
     */
    public final WorkflowProcess[] getWorkflowProcessesByCategory(String cat_name,
                                                                  String biotype_name) {
        // First collects the processes whose process type's bio class is the named bio type, then
        // keeps the category mappings that point at those processes.
        WorkflowProcess[] mappings = null;
        Vector v_processes = new Vector();

        Category cat = getCategory(cat_name);
        if (cat != null) {
            Vector p_ids = new Vector();
            BioType bio_type = getBioType(biotype_name);
            GUID bio_type_id = bio_type.getID();
            Iterator p_it = getWorkflowProcesses();
            while (p_it.hasNext()) {
                WorkflowProcess wp = (WorkflowProcess) p_it.next();
                WorkflowProcessType pt = wp.getProcessType();
                if (pt._bio_class_id != null &&
                    pt._bio_class_id.equals(bio_type_id)) {
                    p_ids.add(wp.getID());
                }
            }
            // With no matching process, the mappings are not scanned and the result is empty.
            if (p_ids.size() != 0) {
                GUID cat_id = cat.getID();
                Iterator it = _wf_category_mappings.getValuesIterator();
                while (it.hasNext()) {
                    WfCategoryMapping mapping = (WfCategoryMapping) it.next();
                    if (mapping._category_id.equals(cat_id) &&
                        p_ids.contains(mapping._process_id)) {
                        v_processes.add(getWorkflowProcess(mapping._process_id));
                    }
                }
            }
        }
        mappings = new WorkflowProcess[v_processes.size()];
        for (int i = 0; i < v_processes.size(); i++) {
            mappings[i] = (WorkflowProcess) v_processes.elementAt(i);
        }
        return mappings;
    }

    /**
     * Obtains the current environment by calling through to the SHR Metadata Utilities code
     * @return current environment Code as seen by the SHR
     * @throws EpiException
     */
    public String getCurrentEnvironment() throws EpiException {
        // Delegates to the sync utilities, passing this instance.
        String lEnvCode = SyncMetadataUtils.getCurrentReplicaName(this);
        return lEnvCode;
    }
}
