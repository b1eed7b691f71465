package com.quaretec.shr.metadata;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedInt;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.data.server.IPApplication;
import com.quaretec.shr.metadata.access.MetadataAccessFactory;
import com.quaretec.shr.metadata.access.MetadataRefreshInfo;
import com.quaretec.shr.metadata.interfaces.MetadataInterface;
import com.quaretec.shr.metadata.internationalization.LabelLookup;
import com.quaretec.shr.metadata.internationalization.LabelLookupLocaleToAllLabels;
import com.quaretec.shr.metadata.internationalization.MetadataTextLookup;
import com.quaretec.shr.metadata.lazy.Cache;
import com.quaretec.shr.metadata.lazy.HashCache;
import com.quaretec.shr.metadata.lazy.MetaLoader;
import com.quaretec.shr.metadata.lazy.MetaLoaderFactory;
import com.quaretec.shr.metadata.lazy.StorageManager;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.BioDisplayAttribute;
import com.quaretec.shr.metadata.objects.BioFormat;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.DataType;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;
import com.quaretec.shr.metadata.objects.generated.np.MetaFactory;
import com.quaretec.shr.metadata.objects.generated.np.UserPermission;
import com.quaretec.shr.metadata.objects.permission.AppApplication;
import com.quaretec.shr.metadata.objects.permission.UserRole;
import com.quaretec.shr.sf.util.CacheHelper;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class Metadata implements Cloneable, MetadataInterface {

	// For debugging memory.  If set, getInstance hands out separate clones of metadata
	// and tracks where each reference was created
	private static boolean MEMORY_DEBUG = false;
	public static final ILoggerCategory _log = LoggerFactory.getInstance(Metadata.class);
	private static final Hashtable instances = new Hashtable();
	private int _userDataIndexInAgentUserBio = -1;
	// passthrough to the np metadata layer (MetaFactory)
	private MetaFactory meta = null;

	private final TreeMap _managersSort;
	private final HashMap _managersHash;
	protected final String _applicationName;

	private static final String APPLICATION_NAME;
	static{
		if ("TRUE".equalsIgnoreCase(System.getProperty("metadata.memory.profiler"))) {
			MEMORY_DEBUG = true;
		}
		ConfigService.getInstance();
	   
		APPLICATION_NAME = System.getProperty("application.name");
	}
    private static final Runtime s_runtime = Runtime.getRuntime();

	private Date _createDate ;
    private Map  _metadataReferenceTracker = Collections.synchronizedMap(new WeakHashMap()); 
    private SynchronizedInt _myIndex = new SynchronizedInt(0);
    private SynchronizedInt _totalIndex = new SynchronizedInt(0);
    private int _myVersion = -1;

    // Tracks the created metadata versions that still have some pinned references.
    // A pinned reference is like a pointer ensuring the data does not go away.
	private static final Map s_metadataInstanceTracker = Collections.synchronizedMap(new WeakHashMap()); 
	private static SynchronizedInt s_totalVersionCount = new SynchronizedInt(0);

	private static final String[] PK_MAP_TABLES_TO_PRELOAD = new String[] { "MENU", "MENU_ID", "MENU_ITEM", "MENU_ITEM_ID", "FORM", "FORM_ID", "FORM_WIDGET", "FORM_WIDGET_ID" };

    private static class StackTrace extends Exception {

        public StackTrace(String s) { super(s);}
    }

    static class ReferenceInfo {
        Exception _stack;
        Date _date;
        public ReferenceInfo(Date d, Exception e) { _date = d; _stack = e;}
    }

	private final Application _application;
    protected Connection _conn;
	private String _dbProductName;

	protected TableLookup _bioReferences = new TableLookup(this, BioReference.class);
	private HashMap _qbeOperators;
	private HashMap _qbeReverseOperators;
	private LabelLookup _labelLookup;
	private LabelLookupLocaleToAllLabels _jsLabelLookup;
	private LabelLookupLocaleToAllLabels[] _arLabelLookup;
	static String DEPRECATED_GENERIC_MSG = new String("This method is no longer supported as we have migrated to the new metadata framework");
	private MetadataBroker _broker = null;


    /**
     * Empty Constructor  USE CAREFULLY.   This creates a "mock" metadata object without a connection,
     * so several member variables stay uninitialized.
     */
    /* package */ Metadata() {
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

    protected Metadata( String applicationName) {
		this(applicationName, true);
    }

    /**
     * With doConnect false no connection is opened and no managers are loaded. The MetaFactory is
     * still created.
     */
    protected Metadata( String applicationName, boolean doConnect) {
		_applicationName = applicationName;

        // when we create new metadata set up a creation date and a version
        _createDate = new Date();
        _myVersion = s_totalVersionCount.increment();
        s_metadataInstanceTracker.put(this, "" );
        EpiException toLogForStackTrace = new EpiException("EXP_JUNK", "MEMORY Creating New Metadata Version: {0}.   Total active versions: {1}", new String[] {  new String( "" + _myVersion), new String("" + s_metadataInstanceTracker.size()) });
            _log.debug( toLogForStackTrace );

        _managersSort = new TreeMap();
        _managersHash = new HashMap();
		_application = ApplicationManager.getApplication(_applicationName);
  		// Any failure while connecting or reading database metadata is rethrown unchecked with the
  		// application name.
  		if(doConnect) {   	
      		try {
      			_conn = createNewMetadataConnection();
      			_dbProductName = DBDatabaseMetaData.getNormalizedDbProductName(_conn.getMetaData());
      		}catch(Exception sqlex) {
      			throw new EpiRuntimeException("EXP_METADATA_CONNECTION_FAILED", "Connection attempt for application {0} failed", sqlex, new String[] { applicationName });
      		}
      		if(_conn == null) {
      			throw new EpiRuntimeException("EXP_NOCONNECTION", "Failed to get connection for application name: {0}", new String[] { applicationName });
      		}
  		}
		_labelLookup = new LabelLookup(this);
		_jsLabelLookup = new LabelLookupLocaleToAllLabels(200);
		// Fixed at 32 slots, one per language.
		_arLabelLookup = new LabelLookupLocaleToAllLabels[32]; //start with maximum 32 languages.	
		_qbeOperators = new HashMap();
		_qbeReverseOperators = new HashMap();
		ConfigService.getInstance();
		
		if ( doConnect ) {
			loadManagers();
		}
		_broker = new MetadataBroker( this );

        // initialize the doorway to the np metadata layer (MetaFactory)
        initMetaFactory(applicationName);

    }
    
    public MetaFactory getMetaFactory()
    {
    	return meta;
    }

    private void initMetaFactory( String applicationName) 
	throws EpiRuntimeException
	{
		try
		{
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
	 * Under memory debugging, clones share _myVersion and the application name, so a clone hashes
	 * and compares equal to the instance it came from. Otherwise identity is used.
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
		 if ( obj == null || (this.hashCode() !=obj.hashCode()) ) {
			return false;
         } else {
			return true;
		}
	}

    /**
     * Registers an application built from fixed connection properties, then loads its metadata at
     * once through getInstance.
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
	 * Null managers are ignored. Managers are keyed by name and, in the sorted map, by priority. A
	 * second manager with the same priority replaces the first in the sorted map while both stay
	 * reachable by name.
	 */
	public final void registerManager(IMetadataManager mgr) {
		if(mgr != null) {
			_managersHash.put(mgr.getName(), mgr);
			_managersSort.put(new Integer(mgr.getPriority()), mgr);
		}
	}

	public static Metadata getInstance() {
		return getInstance(APPLICATION_NAME);
	}

	public IMetadataManager getManager(String name) {
		return (IMetadataManager)_managersHash.get(name);
	}

	/**
	 * -1 means not yet resolved. If the agent_user bio type is missing, the value stays -1 and the
	 * lookup is repeated on every call.
	 */
	public int getUserDataIndexInAgentUserBio() {
	    if (_userDataIndexInAgentUserBio == -1) {
	        BioType agentUserType = getBioType("agent_user");
	        _userDataIndexInAgentUserBio = agentUserType != null
	                ? agentUserType.getBioDescriptor().getAttributeIndex("user_data") : -1;
	    }
	    return _userDataIndexInAgentUserBio;
	}

 	static Object reloadMetaLock = new Object();
    /**
     * Only one reload runs at a time, held by reloadMetaLock. The expensive build and load happen
     * outside the Metadata.class lock, so getInstance callers keep getting the old instance until
     * the swap below.
     */
    public static Metadata reloadMetadata( String applicationName ) throws EpiException, SQLException {
		Metadata newMetadata = null;

		// A null name falls back to the system property as read now. getInstance() uses the value
		// captured when the class was initialized.
		if(applicationName == null) {
			applicationName = System.getProperty("application.name");
		}

		synchronized( reloadMetaLock ) {
            newMetadata = new Metadata(applicationName);
            newMetadata.loadMetadata();
		}

		synchronized (Metadata.class) {
	        instances.put(applicationName, newMetadata);
            newMetadata._broker.fetchLatest();
            // The global text lookup is replaced only when reloading the default application.
            if ( applicationName.equals(System.getProperty("application.name")) ) {
               StringDisplay.setTextLookupHelper( new MetadataTextLookup( newMetadata ) );
            }

            // rebuild the meta
            EpnyServiceManagerServer svcManagerServer = EpnyServiceManagerServer.getInstance();
            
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
	 * Used heap is total minus free, in KB. For example, 512 MB total with 200 MB free logs 319488
	 * KB.
	 */
	public static void dumpMem() {
	        _log.info( "LOG_META_MEM_DUMP", "Current mem: {0} KB used", 256L, new Object[] { new Long( (s_runtime.totalMemory() - s_runtime.freeMemory()) / 1024) });

	}

	/**
	 * Does nothing unless memory debugging is on. It collects garbage first so versions no longer
	 * reachable drop out of the weak tracker. It then lists only references older than 5 minutes
	 * (300000 ms). The header is logged once per dump and the version line once per version.
	 */
	public static void dump() {
        if ( !MEMORY_DEBUG ) {
            return;
        }

        try {
            runGC();
            boolean printHeader = false;
            Date currentTime = new Date();
            Object [] metadataVersions = s_metadataInstanceTracker.keySet().toArray();
            for( int iMetadataVersion = 0; iMetadataVersion < metadataVersions.length; iMetadataVersion++) {
                boolean printSomething = false;
                Metadata m = (Metadata) metadataVersions[iMetadataVersion];
                if ( m == null ) {
                    continue;
                }
                Object[] metadataReferences = m._metadataReferenceTracker.values().toArray();

                for ( int metadataReferenCount = 0; metadataReferenCount < metadataReferences.length; metadataReferenCount++) {
                    ReferenceInfo r = (ReferenceInfo) metadataReferences[metadataReferenCount];
                    if ( (currentTime.getTime() - r._date.getTime() ) > (5 * 60 * 1000) ) {     
                            if ( !printHeader ) {
                            _log.info( "LOG_METADATA_MEMORYLEAK",  "----- Possible Metadata Memory Leaks(s): the stack traces below show the areas that are holding a  reference to Metadata.  Only references that have been kept for more than 5 minutes are displayed. " , 256L);
                            _log.info( "LOG_METADATA_MEMORY05",  "MEMORY Metadata Reference Dump: There are {0} version(s) of metadata currently in memory.   Total number of versions created: {1}", 256L , new String[] { new StringBuffer().append("").append(s_metadataInstanceTracker.size()).toString() , new StringBuffer().append("").append(s_totalVersionCount.get()).toString() });
                            printHeader = true;
                        }
                        if( !printSomething ) {
                            _log.info( "LOG_METADATA_MEMORY06", "MEMORY Metadata version {0} has {1} OLD reference(s)", 256L, new String[] { new StringBuffer().append("").append(m._myVersion).toString(), new StringBuffer().append("").append(m._metadataReferenceTracker.size()).toString() } );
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
     * Hands out the shared instance per application name, loading it on first request. Static
     * synchronized, so it takes the same Metadata.class lock that reloadMetadata holds while
     * swapping in a new instance.
     */
    public static synchronized Metadata getInstance(String applicationName) {

       Metadata instance = (Metadata) instances.get(applicationName);
       // In memory-debug mode each call returns a shallow clone of a loaded instance. The clone
       // shares the original's reference tracker and index counter. The entry is keyed by the
       // clone's own index object in a WeakHashMap, so it lasts only while that clone is
       // reachable. If cloning throws, the shared instance is returned.
       if ( (instance != null) && instance.isLoaded() && MEMORY_DEBUG ) {
           try {
               Metadata m = (Metadata) instance.clone();

                 m._myIndex = new SynchronizedInt( m._totalIndex.increment());

                        Exception e = new StackTrace( "MEMORY: Pinned metadata reference created in this stack trace for version: " + m._myVersion);
                       instance._metadataReferenceTracker.put(  m._myIndex, new ReferenceInfo( new Date(), e));
                      instance = m;
               return instance;
           } catch ( Exception e ) {
               e.printStackTrace();
           }
       }
	 	if(instance == null) {
            // do the expensive load!
            long time = System.currentTimeMillis();
            instance = new Metadata(applicationName);
     		// The instance is registered before loadMetadata runs. A lookup made from this thread
     		// during loading therefore gets this same object and does not start a second load.
     		// Other threads wait on the class lock.
     		instances.put(applicationName, instance);
			try {
               instance.loadMetadata();
			} catch (Exception e) {
				throw new EpiRuntimeException( "EXP_FAILED_TO_LOAD_META", "nested error enclosed", e );
			}
			_log.info( "LOG_META_TIME", "load meta took {0} seconds", 256L, new Long(  (System.currentTimeMillis() - time)/1000) );

            // Brokers of this instance now resolve through getInstance instead of holding it
            // directly.
            instance._broker.fetchLatest();
		}

		return instance;
	}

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

	public AttributeDomain lookupAttributeDomain( String id ) {
		// The lookup-domain table is consulted before the general attribute domains.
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
    /**
     * Unlike lookupForm, these do not check for an unknown id before calling getWrapper.
     */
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
     * Lets holders reach metadata without pinning one version. After fetchLatest the broker drops
     * its reference, and each getMetadata call goes through getInstance. Under memory debugging
     * that yields a new tracked clone per call.
     */
    public static class MetadataBroker {

    	Metadata _metadata;
    	boolean _fetchLatest = false;
        String _applicationName;

    	public Metadata getMetadata( ) {
    		if ( _fetchLatest ) {
    			return getInstance( _applicationName );
    		} else {
    			return _metadata;
    		}
    	}

    	/**
    	 * Reads the application name from the instance, so it must be built after _applicationName
    	 * is set.
    	 */
    	private MetadataBroker( Metadata m ) {
    		_metadata = m;
            _applicationName = _metadata.getApplicationName();
    	}

    	private void fetchLatest() {
    		_fetchLatest = true;
    		_metadata = null;
    	}
    }
	
}
