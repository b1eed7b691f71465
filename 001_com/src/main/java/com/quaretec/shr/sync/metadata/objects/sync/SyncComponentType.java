/*
 * Builds sync component types from rows of the sync_component_type table and registers each with
 * the SyncMetadataManager tied to the given metadata. Error action and treatment types are
 * resolved through that manager when an instance is built. Parent types are looked up again by id
 * whenever they are needed. loadFilters later attaches filters from a join table, so it needs both
 * component types and filters already registered. Plug-in class names stay as strings until a
 * get...Class method loads them, and when a type names no class of its own it asks its parent.
 * getStringForInsert writes an instance back as an SQL insert statement.
 */
package com.quaretec.shr.sync.metadata.objects.sync;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;

public class SyncComponentType  extends Table implements SyncMetadataConstants {

    /**
     * Holds the Class found by lookupClass so that the logger initializer below resolves it only
     * once.
     */
    static Class syncMetadataManagerClass;

    /**
     * The logger category is the sync metadata manager's class, not this one. If that class cannot
     * be found, lookupClass throws NoClassDefFoundError and initialization of this class fails.
     */
    private static final ILoggerCategory _log = LoggerFactory.getInstance(syncMetadataManagerClass == null ? (syncMetadataManagerClass = lookupClass("com.quaretec.shr.sync.metadata.SyncMetadataManager")) : syncMetadataManagerClass);

	private String          _compDesc = null;
	private SyncErrorActionType  _errorActionType = null;
	private SyncTreatmentType    _treatmentType = null;
	private String          _loggerClass = null;
	private String          _replayClass = null;
	private String          _resolverClass = null;
	/**
	 * Both flags start as true, but LoadMetadata passes false when the stored value is null, so
	 * these defaults hold only for instances built directly.
	 */
	private boolean         _syncedFlag = true;
    private boolean         _logByDefault = true;
    private String          _parentTypeId = null;
    private String          _dsName = null;
    /**
     * Created by the first addFilter call; until then getFilters returns null.
     */
    private ArrayList       _filters = null;

	/**
	 * Delegates the id, description and type lookups to the five-argument constructor, then keeps
	 * the plug-in class names as plain strings that are loaded only when requested.
	 */
	public SyncComponentType( Metadata metadata,
							  String componentType, 
					          String componentDesc, 
	                          String errorActionTypeId, 
 							  String treatmentTypeId, 
							  String loggerClass,
	                          String replayClass,
							  String resolverClass,
							  boolean synced,
	                          String parentTypeId)
	{
		this( metadata, componentType, componentDesc, errorActionTypeId, treatmentTypeId);
		_loggerClass = loggerClass;
		_replayClass = replayClass;
		_resolverClass = resolverClass;
        _syncedFlag = synced;
        _parentTypeId = parentTypeId;
        // The data source name is derived from the component type, for example "ORDER" gives
        // "DS_ORDER". Every constructor computes the same value.
        _dsName = new StringBuffer()
            .append("DS_")
            .append(componentType)
            .toString();
	}

    /**
     * Passes a null treatment type, so getTreatmentType returns null and the insert writes NULL.
     * The plug-in names and parent stay null, and both flags keep their true defaults.
     */
    public SyncComponentType(Metadata metadata, String componentType, String componentDesc, String errorActionTypeId) {
        this(metadata, componentType, componentDesc, errorActionTypeId, null);
        _dsName = new StringBuffer()
            .append("DS_")
            .append(componentType)
            .toString();
    }

	public SyncComponentType( Metadata metadata,
							  String componentType, 
					          String componentDesc, 
	                          String errorActionTypeId,
							  String treatmentTypeId)
	{
		// The component type string serves as both the GUID source and the table name.
		super( metadata, new GUID(componentType), componentType);

		_compDesc = componentDesc;
		// The lookups go through the manager of the given metadata, so referenced error action and
		// treatment types must be registered first. A null id leaves its field null.
		SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager( metadata);
		if (errorActionTypeId != null)
		   _errorActionType = mgr.lookupSyncErrorActionType( errorActionTypeId);
        if (treatmentTypeId != null)
		   _treatmentType = mgr.lookupSyncTreatmentType( treatmentTypeId);
        _dsName =  new StringBuffer()
            .append("DS_")
            .append(componentType)
            .toString();
	}

	public String getComponentTypeDesc()
	{
		return _compDesc;
	}

    public SyncErrorActionType getErrorActionType()
    {
        return _errorActionType;
    }

    public SyncTreatmentType getTreatmentType()
    {
        return _treatmentType;
    }

    /**
     * Resolves the parent on every call through the no-argument manager accessor. Returns null
     * when there is no parent id, when that accessor returns null, or when it throws.
     */
    public SyncComponentType getParentType()
    {
        SyncComponentType parentType = null;
        if (_parentTypeId != null) {
            SyncMetadataManager mgr = null;
            try {
                mgr = SyncMetadataUtils.getSyncMetadataManager();
                if (mgr == null) return null;
            }
            catch (Exception e) { return null; }
		    parentType = mgr.lookupSyncComponentType( _parentTypeId);
        }
        return parentType;
    }

    public boolean isSynced()
    {
        return _syncedFlag;
    }

    public boolean shouldLogByDefault() {
        return _logByDefault;
    }
    
    void setLogByDefault(boolean logByDefault) {
        _logByDefault = logByDefault;
    }

    public String getDSName()
    {
        return _dsName;
    }

	public Class getReplayClass() throws EpiException
	{
        return getReplayClass(0);
	}

    /**
     * If this type names a replay class, it is loaded with Class.forName, and a load failure is
     * wrapped with code EXP_IMPL_CLASS. Otherwise, at level 0 with a parent id, the parent's
     * result is returned, unless the parent resolves to this same object. In every other case the
     * result is null, and a nonzero level never falls back to the parent.
     */
    public Class getReplayClass(int level) throws EpiException
    {
        Class clazz = null;
        if( _replayClass != null )
        {
            try {
                clazz = Class.forName( _replayClass);
            }
            catch( Exception ex ){
                throw new EpiException( "EXP_IMPL_CLASS", "Cannot get replay plugin class", ex);
            }
        }
        else {   // use parent's if any
            if (level == 0 && _parentTypeId != null) {
                SyncComponentType parent = getParentType();
                if (parent != null && parent != this)
                    return parent.getReplayClass(level++);
            }
        }
        return clazz;
    }

    public Class getLoggingClass() throws EpiException
    {
        return getLoggingClass(0);
    }

    /**
     * Follows the same order as getReplayClass, using the logger class name and error code
     * EXP_IMPL_CLASS2.
     */
    public Class getLoggingClass(int level) throws EpiException
    {
        Class clazz = null;
        if( _loggerClass != null)
        {
            try {
                clazz = Class.forName( _loggerClass);
            }
            catch( Exception ex ){
                throw new EpiException( "EXP_IMPL_CLASS2", "Cannot get Logging plugin class", ex);
            }
        }
        else {   // use parent's if any
            if (level == 0 && _parentTypeId != null) {
                SyncComponentType parent = getParentType();
                if (parent != null && parent != this)
                    return parent.getLoggingClass(level++);
            }
        }
        return clazz;
    }

    public Class getResolverClass() throws EpiException
    {
        return getResolverClass(0);
    }

    /**
     * Follows the same order as getReplayClass, using the resolver class name and error code
     * EXP_IMPL_CLASS3.
     */
    public Class getResolverClass(int level) throws EpiException
    {
        Class clazz = null;
        if( _resolverClass != null )
        {
            try {
                clazz = Class.forName( _resolverClass );
            }
            catch( Exception ex ){
                throw new EpiException( "EXP_IMPL_CLASS3", "Cannot get conflict resolver plugin class", ex);
            }
        }
        else {   // use parent's if any
            if (level == 0 && _parentTypeId != null) {
                SyncComponentType parent = getParentType();
                if (parent != null && parent != this)
                    return parent.getResolverClass(level++);
            }
        }

        return clazz;
    }

    /**
     * Returns null rather than an empty iterator when no filter was added, so callers must check
     * for null. The iterator runs over the live list.
     */
    public Iterator getFilters() {
        return _filters == null ? null : _filters.iterator();
    }

    /**
     * Duplicates are not checked, so a filter added twice is returned twice by getFilters.
     */
    void addFilter(SyncFilter filter) {
        if (_filters == null ) _filters = new ArrayList();
        _filters.add(filter);
    }

    /**
     * Attaches filters to component types from the sync_component_type_filter rows. This method
     * only looks both objects up, so component types and filters must already be registered with
     * the manager. A row where either lookup returns null is skipped without error.
     */
    public static void loadFilters(MetadataLoader loader, Metadata metadata) throws EpiException
    {
        checkLoaderNotNull( loader);

        String colList[] = {"sync_component_type_id", "sync_filter_id"};
        int colTypes[] = {1,
                          6};
        // Each type code pairs by position with colList, and row values are read back by index in
        // that same order.
        ArrayList rows = loader.loadMetadata( colList, colTypes, "sync_component_type_filter",  new String[] {"sync_component_type_id"});

        int len = rows.size();
        SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager( metadata);

        for( int i=0; i<len; i++ )
        {
            ArrayList row = (ArrayList) rows.get(i);
            String compTypeId = (String) row.get(0);
            GUID filterId = (GUID)row.get(1);
            SyncFilter filter = mgr.lookupSyncFilter( filterId);
            SyncComponentType compType = mgr.lookupSyncComponentType( compTypeId);
            if (compType != null && filter != null)
                compType.addFilter( filter);
        }
    }

    /**
     * Writes only the id, description, treatment and error action columns; the plug-in names,
     * flags and parent are not included. _errorActionType must be non-null, because its id is read
     * without a check.
     */
    public String getStringForInsert() throws EpiException
    {
        StringBuffer sql = new StringBuffer();
        
        sql.append( "insert into sync_component_type (");
        sql.append( "sync_component_type_id,");
        sql.append( "sync_component_desc,");
        sql.append( "sync_treatment_type_id,");
        sql.append( "sync_error_action_type_id) values ("); 
        sql.append( new StringBuffer()
            .append("'")
            .append(getID())
            .append("',")
            .toString());
        sql.append( new StringBuffer()
            .append("'")
            .append(_compDesc)
            .append("',")
            .toString());
        // A missing treatment type becomes an unquoted SQL NULL, giving values like
        // 'id','desc',NULL, 'err').
        if (_treatmentType == null)
           sql.append( "NULL, ");
        else
           sql.append( new StringBuffer()
              .append("'")
              .append(_treatmentType.getID())
              .append("',")
              .toString());
        sql.append( new StringBuffer()
            .append("'")
            .append(_errorActionType.getID())
            .append("')")
            .toString());

        return sql.toString();
    }
  
    /**
     * Turns each sync_component_type row into an instance and registers it with the manager. The
     * constructor resolves error action and treatment types by id, so those tables must be loaded
     * first.
     */
    public static void LoadMetadata( MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException
    {
		checkLoaderNotNull( loader);

		String colList[] = {"sync_component_type_id", "sync_component_desc", "sync_error_action_type_id", "sync_treatment_type_id", "logging_plugin_class_name", "conflict_resolve_class_name", "replay_plugin_class_name", "synced_flag", "log_by_default_flag", "parent_sync_component_type_id"};
		int colTypes[] = {1, 
                          129, 
                          129, 
		                  129, 
                          129, 
						  129, 
						  129, 
						  131,
                          131,
						  129};
		ArrayList rows = loader.loadMetadata( colList, colTypes, "sync_component_type" );

 		int len = rows.size();
		SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager( metadata);
		for( int i=0; i<len; i++ )
		{
		   	ArrayList row = (ArrayList) rows.get(i);
			int j = 0;
			// j moves through colList in order, so the resolver column is read before the replay
			// column. The constructor then receives them in its own order: logger, replay,
			// resolver.
			String componentTypeId = (String) row.get(j++);
			String componentDesc = (String) row.get(j++);
			String errorActionTypeId = (String) row.get(j++);
			String treatmentTypeId = (String) row.get(j++);
			String loggerClass = (String) row.get(j++);
			String resolverClass = (String) row.get(j++);
			String replayClass = (String) row.get(j++);
			Boolean synced = (Boolean) row.get(j++);
            Boolean logByDefault = (Boolean) row.get(j++);
            String parentId = (String) row.get(j++);

			// A null synced flag becomes false, which overrides the field's default of true.
			SyncComponentType compType = new SyncComponentType( metadata, 
																componentTypeId, 
																componentDesc, 
	                                                            errorActionTypeId, 
															    treatmentTypeId,
															    loggerClass, 
	                                                            replayClass, 
															    resolverClass,
															    synced == null ? false : synced.booleanValue(),
	                                                            parentId);

			// Set after construction because no constructor takes this flag; a null value becomes
			// false.
			compType.setLogByDefault( logByDefault==null ? false : logByDefault.booleanValue());
			mgr.addSyncComponentType( compType);
		}
	}

    /**
     * Turns the checked ClassNotFoundException into an Error so that this method can be called
     * from a static field initializer.
     */
    static Class lookupClass(String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
