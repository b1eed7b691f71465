package com.quaretec.shr.metadata;

import com.quaretec.shr.metadata.interfaces.MetadataInterface;
import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.AttributeDomainType;
import com.quaretec.shr.metadata.objects.BioDisplay;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.CodePage;
import com.quaretec.shr.metadata.objects.CssClass;
import com.quaretec.shr.metadata.objects.CssStyle;
import com.quaretec.shr.metadata.objects.DefaultValueType;
import com.quaretec.shr.metadata.objects.EscActionType;
import com.quaretec.shr.metadata.objects.EventCategory;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.metadata.objects.ExtensionInstanceEvent;
import com.quaretec.shr.metadata.objects.FormPlacement;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.FormSlotDef;
import com.quaretec.shr.metadata.objects.FormSlotUsage;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.Menu;
import com.quaretec.shr.metadata.objects.MenuItem;
import com.quaretec.shr.metadata.objects.NavigationType;
import com.quaretec.shr.metadata.objects.Perspective;
import com.quaretec.shr.metadata.objects.Resource;
import com.quaretec.shr.metadata.objects.ResourceType;
import com.quaretec.shr.metadata.objects.Screen;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.metadata.objects.Slot;
import com.quaretec.shr.metadata.objects.SpecialFormType;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.VRuleInstance;
import com.quaretec.shr.metadata.objects.VRuleType;
import com.quaretec.shr.metadata.objects.Widget;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioSorting;
import com.quaretec.shr.metadata.objects.bio.BioSubclass;
import com.quaretec.shr.metadata.objects.bio.BioSuperclass;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.ComputedAttributeType;
import com.quaretec.shr.metadata.objects.bio.RowPermissions;
import com.quaretec.shr.metadata.objects.cms.DocumentType;
import com.quaretec.shr.metadata.objects.dm.DataProvider;
import com.quaretec.shr.metadata.objects.dm.DataSource;
import com.quaretec.shr.metadata.objects.dm.DataSourceType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.eai.EAIHandlerType;
import com.quaretec.shr.metadata.objects.generated.np.EventType;
import com.quaretec.shr.metadata.objects.generated.np.MetaFactory;
import com.quaretec.shr.metadata.objects.generated.np.UserPrefTmpl;
import com.quaretec.shr.metadata.objects.generated.np.WidgetType;
import com.quaretec.shr.metadata.objects.sf.ServiceInstance;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.etl.DBQueryUtils;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Metadata implements Cloneable, MetadataInterface 
{
	public static final ILoggerCategory _log = LoggerFactory.getInstance(Metadata.class);

	/**
	 * Keyed by the table class that each registered TableLookup serves.
	 */
	private final HashMap _tableLookups = new HashMap(200);

	private MetaFactory meta = null;

	protected final String _applicationName;

	/**
	 * Null until the first findObjectType call, and it then serves as a cache that is never reset.
	 */
	HashMap idToType;

	private static final String[] PK_MAP_TABLES_TO_PRELOAD;

	/**
	 * A map of GUIDs to Table Objects
	 */
	protected LockedMap _objects = new LockedMap();

	protected final HashMap _lookups = new HashMap();

	protected final TableLookup _perspectives = new TableLookup(this,  Perspective.class);

	protected final TableLookup _resources = new TableLookup(this, Resource.class);
	protected final TableLookup _screens = new TableLookup(this, Screen.class);

	protected TableLookup _bioReferences = new TableLookup(this, BioReference.class);

	protected TableLookup _extensions = new TableLookup(this, Extension.class);

	protected HashMap _extensionInstanceEventsMap = new HashMap();

	protected HashMap _extensionInstancesMap = new HashMap();

	protected HashMap _dblObjects = new HashMap();

	protected HashMap _workflowObjects = new HashMap();

	protected HashMap _extensionObjects = new HashMap();

	protected final TableLookup _cssClasses = new TableLookup(this, CssClass.class);

	protected HashMap _globalConstantObjects = new HashMap();
	
	//There can be many vrules stored against an object id
	protected HashMap _vrulesByObjectID= new HashMap();
	
	protected HashMap _rowPermissions = new HashMap();
	
	protected final HashMap _escActionTypes = new HashMap();
	
	protected HashMap _alertEventObjects = new HashMap();

	/**
	 * The result always comes from the exact name. The upper-case probe only prints a diagnostic
	 * hint and its match is never returned.
	 */
	public UserPrefTmpl getUserPrefByName(String name){
		if (getMetaFactory().getUserPrefTmplFactory().getByUserPrefTmplName(name)==null){
			System.out.println("Could not find user pref tmp with name");
			if (getMetaFactory().getUserPrefTmplFactory().getByUserPrefTmplName(name.toUpperCase())!=null){
				System.out.println("Found it using uppercase of name");
			}
		}
		return (UserPrefTmpl)getMetaFactory().getUserPrefTmplFactory().getByUserPrefTmplName(name);
	} 

	/**
	 * Find a metadata object by id.
	 */

	public AttributeType lookupAttributeType(GUID attributeTypeId)
	{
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
		return (Slot) lookup(slotID, false);
	}

	public Slot lookupSlot(String slotID)
	{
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
		com.quaretec.shr.metadata.objects.generated.np.MenuItem m = meta.getMenuItemFactory().getById(id);
		if ( m == null)
		{
			return null;
		}
		return (MenuItem)m.getWrapper();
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
		return (FormWidget)m.getWrapper();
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
		if (id == null)
			return null;
			
		Object obj = lookup(new GUID(id), false);
		return obj;
	}

	public final Object lookup(GUID id) throws MetadataException
	{
		return lookup(id, true);
	}

	/**
	 * Lookup by object ID, trying each kind of action object in turn.
	 * @param objectId
	 */
	public Table lookupAction(GUID objectId)
	{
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

		if (_actionObject == null)
			throw new EpiRuntimeException("EXP_ACTINO_OBJECT_NOT_FOUND", "Object id {0} was not found", new Object[] { objectId });

		return (Table) _actionObject;
	}

	/**
	 * Searches the maps in a fixed order: _objects, then extension, workflow, dbl and global
	 * constant objects. The first hit wins, so an ID present in more than one map resolves to the
	 * earliest. A null id returns null. The required flag only controls the console message; a
	 * miss returns null either way.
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

		if ( required && _log.isWarnEnabled()) {
			System.out.println("*****  Metadata lookup failed, id  = " + id.toString());
		}

		return null;
	}

	/**
	 * Resolves the owning table from the preloaded key map and lower-cases it to match the factory
	 * name, then loads through the storage path. It depends on findObjectType knowing the id.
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
	 * The in-memory maps are checked first, with no warning on a miss. Only then is storage
	 * queried by the factory's primary key, and the wrapped server object is returned. A required
	 * miss logs a warning plus a stack trace but still returns null rather than throwing.
	 */
	public final Object lookup(String table, String id, boolean isRequired) {
		Object o = lookup(new GUID(id), false);
		if ( o != null) {
			return o;
		}
		BaseFactory factory = meta.getFactory(table);
		BaseMetaObject obj = (BaseMetaObject) meta.getStorageManager().queryMeta(table, factory.getPK(), new Object[] {id});

		Object result = null;
		if (obj != null)
			result = obj.getServerObj();

		// debug tool. display the offending stack trace, and pretend its okay
		if (isRequired && result == null) {
			_log.warn("LOG_METAOBJECT_NOT_FOUND", "Meta object not found: type {0}, ID {1}", 256L, new String[]{table, id});
			new Exception().printStackTrace();
		}

		return result;
	}

	/**
	 * Synchronized so that only one thread builds idToType. The first call loads every preloaded
	 * table's primary keys in one pass, and later calls only read the cached map. Once idToType is
	 * assigned it is never rebuilt, even if the load below fails partway.
	 */
	private synchronized String findObjectType(String id)
	{
		if (idToType != null)
		{
			String type = (String) idToType.get(id);
			return type;
		}

		if ( _log.isDebugEnabled())
		{
			_log.debug("LOG_LOAD_BACKUP_PK_MAP", "loading object pks... {0} K", 256L, new Long((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024L) );
		}

		System.currentTimeMillis();
		idToType = new HashMap();

		Connection c = null;
		try
		{
			c = DBFactory.getInstance().getConnectionForApplication(_applicationName);

			// PK_MAP_TABLES_TO_PRELOAD holds pairs, with the table name at even indexes and its
			// key column at the next odd index. Its length must therefore be even.
			for (int i = 0; i < PK_MAP_TABLES_TO_PRELOAD.length; i += 2)
			{
				String table = PK_MAP_TABLES_TO_PRELOAD[i];
				String pk = PK_MAP_TABLES_TO_PRELOAD[i + 1];

				Statement st = c.createStatement();
				DBQueryUtils.setFetchSize(st, 100);
				ResultSet row = st.executeQuery("select " + pk + " from " + table);
				while (row.next())
				{
					String thisId = row.getString(1);
					// Keys are stored upper-cased and interned, so the id passed in must already
					// be upper-case to match. If the same id appears in two preloaded tables, the
					// later table in the array overwrites the earlier one.
					idToType.put(thisId.toUpperCase().intern(), table);
				}
				row.close();
				st.close();
				table = null;
			}
			String foundType = (String) idToType.get(id);
			return foundType;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		} finally {
			try {
				if (c != null) {
					c.close();
				}
			} catch (SQLException sq) {
				throw new MetaLoadRuntimeException("EXP_FAILED_CLOSE_CONNECTION", "failed to close a connection", sq);
			}
		}
		
	}

	/**
	 * Copies all maps into a new list, including alert event objects that lookup never searches.
	 * Objects registered under two IDs appear twice.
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
		_tableLookups.put(l.getTableClass(), l);
	}

	/**
	 * No longer supported.
	 */
	public final void addTableGeneric(Table table)
	{
		deprecated();
	}

	static String DEPRECATED_GENERIC_MSG;

	/**
	 * Always throws, so every add method that calls it rejects its argument without storing
	 * anything.
	 */
	private void deprecated()
	{
		throw new UnsupportedOperationException(DEPRECATED_GENERIC_MSG );
	}

	/**
	 * The caller chooses the TableLookup, and the object also becomes findable by ID through
	 * _objects.
	 */
	public final void addTableGeneric(Table table, TableLookup tl)
	{
		tl.put(table);
		_objects.put(table.getID(), table);
	}

	/**
	 * Every class queried here must have been registered first; an unregistered class fails the
	 * assertion.
	 */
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
	 * Registered under both its ID and its computed attribute ID, so a lookup by either GUID
	 * returns the same object.
	 */
	public final void addComputedAttributeType(ComputedAttributeType table)
	{
		addAttributeType(table);
		_objects.put(table.getComputedAttributeID(), table);
	}

	
	/**
	 * Extension instances go into _extensionObjects rather than _objects, so lookup finds them
	 * only after _objects misses. They are also grouped by the ID of the object they extend.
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
		
		// Re-putting is needed only when the list was just created; an existing list is already in
		// the map.
		_extensionInstancesMap.put(table.getObjectID(), list);
		
	}
	
	/**
	 * Events are grouped per extension instance ID and are also findable by their own ID through
	 * _extensionObjects.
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
	 * Registered under both its ID and its lookup attribute domain ID, so a lookup by either GUID
	 * returns the same object.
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
	 * Stores the rule held by the instance, not the instance itself, and lists accumulate per
	 * object ID. The instance is never registered in _objects.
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
	 * Returns null, not an empty list, when no rule was added for the object.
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

	/**
	 * Keyed by name, so a later type with the same name replaces the earlier one in
	 * _escActionTypes.
	 */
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
	 * Keyed by name, so a later lookup table with the same name replaces the earlier one in
	 * _lookups.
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
	
}
