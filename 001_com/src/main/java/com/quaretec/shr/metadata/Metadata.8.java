package com.quaretec.shr.metadata;

import com.quaretec.shr.aef.subscription.listener.DistributedInvokerListener;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.metadata.access.MetadataAccessFactory;
import com.quaretec.shr.metadata.interfaces.MetadataInterface;
import com.quaretec.shr.metadata.internationalization.MetadataTextLookup;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.Category;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.metadata.objects.ExtensionInstanceEvent;
import com.quaretec.shr.metadata.objects.LookupAttributeDomainInput;
import com.quaretec.shr.metadata.objects.LookupCategory;
import com.quaretec.shr.metadata.objects.MetadataLookup;
import com.quaretec.shr.metadata.objects.ObjectType;
import com.quaretec.shr.metadata.objects.Resource;
import com.quaretec.shr.metadata.objects.ResourceType;
import com.quaretec.shr.metadata.objects.SortOrderLookup;
import com.quaretec.shr.metadata.objects.VRule;
import com.quaretec.shr.metadata.objects.VRuleInstance;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioSorting;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationship;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipRole;
import com.quaretec.shr.metadata.objects.bio.RelMappedIfcAttributeType;
import com.quaretec.shr.metadata.objects.bio.RowPermissions;
import com.quaretec.shr.metadata.objects.dm.RelationshipConstraint;
import com.quaretec.shr.metadata.objects.dm.RelationshipForest;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.I18NMessage;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.profiling.Timer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * <P>Metadata loading class.</P>
 */
//*****************************************************************************
public class Metadata implements Cloneable, MetadataInterface
{
	/**
	 * The logger for this class
	 */
	public final static ILoggerCategory _log =
		LoggerFactory.getInstance(Metadata.class);
	private static final Hashtable instances = new Hashtable();

	private final TreeMap _managersSort;

	private boolean _isLoaded;
	private MetadataLoader _loader = null;

	private final Application _application;
	
	/** Holds the db connection used to load metadata. */
	protected Connection _conn;
	protected LabelLoader _labelLoader;
	
	static Object reloadMetaLock;

	private MetadataBroker _broker = null;
	
	/**
	 * <P>Loads the metadata needed by VOGen from the database, then closes
	 *   the loader and the connection.</P>
	 */
	public final void loadMetadataNeededForVOGen()
		throws EpiException, SQLException
	{
		try
		{
			_loader = getMetadataLoader();
			
			// _conn must already be set. If it is null, this line throws a NullPointerException,
			// which the catch below logs.
			_log.info("LOG_METADATA_DB_NAME_FOR_VOGEN", "Loading VOgen Metadata from db: {0}", 256L, _conn.getMetaData().getURL());
			
			loadTranslator();

			_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", 256L, "basic");
			MetadataLookup.createLookup(this);
			ObjectType.LoadMetadata(_loader, this);
			ApplicationModule.LoadMetadata(_loader, this, getConnection());
			ResourceType.LoadMetadata(_loader, this);
			Resource.LoadMetadata(_loader, this);

			_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", 256L, "data source");

			_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", 256L, "bio");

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

			_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", 256L, "extension");

			ExtensionInstanceEvent.LoadMetadata(_loader, this);
			Extension.LoadMetadata(_loader, this);
			ExtensionInstance.LoadMetadata(_loader, this);
			
			_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", 256L, "Category");
			Category.LoadMetadata(_loader, this);
			


			_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", 256L, "assorted");
			VRule.LoadMetadata(_loader, this);
			VRuleInstance.LoadMetadata(_loader, this);
			EpnyLocale.LoadMetadata(_loader, this);
			
			SortOrderLookup.LoadMetadata(_loader, this);
			RowPermissions.LoadMetadata(_loader, this);
			RowPermissions.computeBioRowPermissions(this);
			

			_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", 256L, "property");
			PropertyLoader propLoader = new PropertyLoader(_loader, this);
			propLoader.loadProperties();
			
			
			_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", 256L, "parameter");
			new ParameterLoader(_loader, this).loadParameters();

			_log.info("LOG_METADATA_LOADING_EXTENSIONS", "Setting up extension manager", 256L);
			ExtensionManager.reloadExtensions(this);
			
			_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", 256L, "label");
			_labelLoader = new LabelLoader(_loader, this);
			_labelLoader.loadLabels();
			_labelLoader.loadUserDefinedText();
			
			_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", 256L, "product factoring");
			
			MetadataAccessFactory.isAppInitialized(System.getProperty("application.name"));
			
			_isLoaded = true;
		}
		catch(NullPointerException e)
		{
			_log.error("LOG_METADATA_LOADING_ERROR02",
				"There was an error when loading metadata.  Please "
				+ "run scrutiny to detect the problem.", 256L);

			// Only a NullPointerException gets this extra log line. Every exception still
			// propagates, and the finally block still runs.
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
			
			// _isLoaded is set only as the last step of the try block, after every loader has run.
			if(_isLoaded)
			{
				_log.info("LOG_METADATA_LOADING", "Loading {0} metadata", 256L, "finished for");
			}
			else
			{
				_log.error("LOG_METADATA_LOAD_FAILED", "Loading Metadata failed", 256L);
			}
		}
	}
	
	/**
	 * Walks three levels of nested maps whose leaves are I18NMessage values, and marks each one
	 * saved. Empty maps are skipped. A value of any other type throws ClassCastException.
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
	 * Same as setSaved, but for two levels of nesting.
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
		// A null name falls back to the application.name system property.
		if (appName == null)
			appName = System.getProperty("application.name");
		
		Object[] args = {appName, info};
		// The target is named by a string, so it must keep matching
		// triggerLocalMetadataRefresh(String, RefreshInfo). false means the call does not wait for
		// the other nodes.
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
		// true makes the call wait for the refresh to finish across the cluster.
		DistributedInvokerListener.globalCall(Metadata.class, "triggerLocalMetadataRefresh", args, true);
	}
	

	/**
	 * Getter method to the application Managers.
	 * @return the Managers object.
	 */
	public TreeMap getManagers() {
		// Returns the field itself, so callers see and share this instance's map.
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
		// A new key object per call keeps timings of concurrent calls apart.
		Object refreshtimerkey = new Object();
		Timer.getInstance().startTimer(refreshtimerkey);
		try{
			// Refreshes are serialized on reloadMetaLock, and the new metadata is built while
			// holding only that lock. Metadata.class is taken just for the swap below, so the
			// cache is locked for the swap, not for the load.
			synchronized(reloadMetaLock) {
				_log.warn("LOG_METADATA_REFRESH_START","Triggering a partial metadata refresh...", 256L);
	
				Metadata newMetadata = getRefreshedMetadata(appName, info, true);
				
				synchronized(Metadata.class){
					// A null result leaves the cached instance, the text lookup and the extension
					// manager unchanged.
					if(newMetadata != null)
					{
						//Replace the Metadata with the new one.
						instances.put(appName, newMetadata);
						// The global text lookup is switched only when the refreshed application
						// is the one named by the application.name property of this VM.
						if (appName.equals(System.getProperty("application.name")))
							StringDisplay.setTextLookupHelper(new MetadataTextLookup(newMetadata));
						newMetadata._broker.fetchLatest();
	
						// a full reload only when the refresh is not targeted at specific extensions
						if(info.extEventCategoryWhere == null && info.extensionInstanceWhere == null){
							ExtensionManager.reloadExtensions(newMetadata);
						}else{
							ExtensionManager.setMetadata(newMetadata);
						}
	
					}
				}
				
			}
		}finally{
			// This runs whether or not the refresh succeeded, so the elapsed time is logged on
			// failure too.
			runGC();
			dumpMem();
			_log.warn("LOG_METADATA_REFRESH_COMPLETE","Partial metadata refresh is complete in {0}ms", 256L, new Object[]{String.valueOf(Timer.getInstance().ckpt(refreshtimerkey))});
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
		// Passes false for the third flag, while triggerLocalMetadataRefresh passes true.
		return getRefreshedMetadata(appName, info, false);
	}
}
