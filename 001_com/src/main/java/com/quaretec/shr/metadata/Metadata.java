package com.quaretec.shr.metadata;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedInt;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.metadata.interfaces.MetadataInterface;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.AttributeDomainType;
import com.quaretec.shr.metadata.objects.BioDisplay;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.Category;
import com.quaretec.shr.metadata.objects.CodePage;
import com.quaretec.shr.metadata.objects.CssClass;
import com.quaretec.shr.metadata.objects.CssStyle;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.metadata.objects.ExtensionInstanceEvent;
import com.quaretec.shr.metadata.objects.FormPlacement;
import com.quaretec.shr.metadata.objects.FormSlotDef;
import com.quaretec.shr.metadata.objects.FormSlotUsage;
import com.quaretec.shr.metadata.objects.NavigationType;
import com.quaretec.shr.metadata.objects.ObjectType;
import com.quaretec.shr.metadata.objects.Perspective;
import com.quaretec.shr.metadata.objects.Resource;
import com.quaretec.shr.metadata.objects.ResourceType;
import com.quaretec.shr.metadata.objects.Screen;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.metadata.objects.SortOrderLookup;
import com.quaretec.shr.metadata.objects.SpecialFormType;
import com.quaretec.shr.metadata.objects.TimeZoneInMeta;
import com.quaretec.shr.metadata.objects.WfCategoryMapping;
import com.quaretec.shr.metadata.objects.bio.BioSubclass;
import com.quaretec.shr.metadata.objects.bio.BioSuperclass;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationship;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipRole;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.metadata.objects.dm.DataSource;
import com.quaretec.shr.metadata.objects.dm.DataSourceType;
import com.quaretec.shr.metadata.objects.generated.np.EventCategory;
import com.quaretec.shr.metadata.objects.generated.np.EventType;
import com.quaretec.shr.metadata.objects.generated.np.MetaFactory;
import com.quaretec.shr.metadata.utils.translator.ProvidesSQLTranslator;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class Metadata implements Cloneable, MetadataInterface {
	public static final ILoggerCategory _log = LoggerFactory.getInstance(Metadata.class);

	private static final String SEPARATOR = "|";

	public static final String SYSTEM_MODULE_ID = "SYSTEM";

	/**
	 * Static, so one table is shared by every Metadata object. Hashtable synchronizes each call,
	 * but a check followed by a put is not atomic.
	 */
	private static final Hashtable instances = new Hashtable();

	/**
	 * Initial capacity 200 only sizes the table; the map still grows as needed. Unlike the static
	 * table above, it is not synchronized.
	 */
	private final HashMap _tableLookups = new HashMap(200);

	/**
	 * Static and not final, so it defaults to false and one setting applies to all instances.
	 */
	private static boolean MEMORY_DEBUG;

	/**
	 * Starts at -1, which can never be a valid list index.
	 */
	private int _userDataIndexInAgentUserBio = -1;

	private MetaFactory meta = null;

	/**
	 * Final with no initializer, so every constructor must assign it exactly once. The same holds
	 * for _managersHash, _applicationName and _application.
	 */
	private final TreeMap _managersSort;
    private final HashMap _managersHash;

    /**
     * Defaults to null, and _isLoaded to false, until they are assigned.
     */
    private  Date _createDate;
    private  boolean _isLoaded;
    
    protected final String _applicationName;

    private MetadataLoader _loader = null;
	/**
	 * Static final with no initializer, so it must be assigned exactly once during class
	 * initialization. The same holds for s_metadataInstanceTracker and PK_MAP_TABLES_TO_PRELOAD.
	 */
	private static final String APPLICATION_NAME;

	protected ProvidesSQLTranslator _translatorProvider;

	/**
	 * WeakHashMap drops an entry once its key has no other strong reference. The synchronized
	 * wrapper locks each single call, but iterating over it still needs a block synchronized on
	 * this map.
	 */
	private Map _metadataReferenceTracker = Collections.synchronizedMap(new WeakHashMap());

	/**
	 * SynchronizedInt makes each read and update thread-safe. Both counters start at 0.
	 */
	private SynchronizedInt _myIndex = new SynchronizedInt(0);

	private SynchronizedInt _totalIndex = new SynchronizedInt(0);

	/**
	 * Starts at -1 until a version is assigned.
	 */
	private int _myVersion = -1;
	private static final Map s_metadataInstanceTracker;
	/**
	 * Static and not final, so this counter is shared by all instances and may be replaced.
	 */
	private static SynchronizedInt s_totalVersionCount;

    protected Connection _conn;

    private String _dbProductName;

	/**
	 * Not final, so the whole map may be swapped out after construction.
	 */
	protected LockedMap _objects = new LockedMap();

	protected final HashMap _bios = new HashMap();

	/**
	 * Field initializers run before the constructor body, so every TableLookup here receives this
	 * while _managersSort, _managersHash, _applicationName and _application are still null.
	 */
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

	/**
	 * Unlike most lookups here, this field is not final and may be reassigned. _eventCategories,
	 * _bioReferences, _extensions, _objectTypes, _dblExprs, _dblStmts, _categories and _cssStyles
	 * are the same.
	 */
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

	protected final ArrayList _installedLocales = new ArrayList();

	protected final TableLookup _sortOrderLookups = new TableLookup(this, SortOrderLookup.class);

	protected final HashMap _labels = new HashMap();

	protected final HashMap _userDefinedText = new HashMap();

	protected final HashMap _textMessages = new HashMap();

	protected final TableLookup _navigationTypes = new TableLookup(this, NavigationType.class);

	protected final TableLookup _formPlacements = new TableLookup(this, FormPlacement.class);

	protected TableLookup _objectTypes = new TableLookup(this, ObjectType.class);

	protected TableLookup _dblExprs = new TableLookup(this, DBLExpression.class);

	protected TableLookup _dblStmts = new TableLookup(this, DBLStatement.class);

	/**
	 * Null until a default locale is assigned.
	 */
	private EpnyLocale _defaultLocale = null;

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
	 * Package-private and not initialized here, so it is null until set.
	 */
	HashMap idToType;

	private static final String[] PK_MAP_TABLES_TO_PRELOAD;

	private final Application _application;
}
