package com.quaretec.shr.metadata;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedInt;
import com.quaretec.shr.metadata.interfaces.MetadataInterface;
import com.quaretec.shr.metadata.internationalization.LabelLookup;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.BioReferencePath;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.metadata.objects.ExtensionInstanceEvent;
import com.quaretec.shr.metadata.objects.Activity;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.Task;
import com.quaretec.shr.metadata.objects.Transition;
import com.quaretec.shr.metadata.objects.TransitionVertex;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.metadata.objects.WorkflowProcessType;
import com.quaretec.shr.metadata.objects.WorkflowTaskType;
import com.quaretec.shr.metadata.objects.WorkflowVariable;
import com.quaretec.shr.metadata.objects.bio.BioSorting;
import com.quaretec.shr.sf.util.CacheHelper;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.profiling.Timer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
* Central behaviors and repository for application metadata including security, workflow, service
* configuration, DBL, Global constants, BIO metadata, etc.
*
* Metadata instances are cloneable and refreshable so we can dynamically
* update objects and remove extraneous ones from memory.
*/
public class Metadata implements Cloneable, MetadataInterface
{
	public static final ILoggerCategory _log = LoggerFactory.getInstance(Metadata.class);

	private Date _createDate;
	private MetadataLoader _loader = null;
	/**
	 * Weakly keyed, so entries go away once their keys are garbage collected. A refreshed instance
	 * gets a new empty map.
	 */
	private Map _metadataReferenceTracker = Collections.synchronizedMap(new WeakHashMap());
	private SynchronizedInt _myIndex = new SynchronizedInt(0);
	private SynchronizedInt _totalIndex = new SynchronizedInt(0);
	/**
	 * Stays at -1 until a version is assigned from s_totalVersionCount during refresh.
	 */
	private int _myVersion = -1;
	/**
	 * Every refreshed instance is put here, and its size is logged as the number of active
	 * versions.
	 */
	private static final Map s_metadataInstanceTracker;
	private static SynchronizedInt s_totalVersionCount;
	protected Connection _conn;
	protected LockedMap _objects = new LockedMap();
	protected TableLookup _bioReferences = new TableLookup(this, BioReference.class);
	protected TableLookup _extensions = new TableLookup(this, Extension.class);
	protected HashMap _extensionInstanceEventsMap = new HashMap();
	protected HashMap _extensionInstancesMap = new HashMap();
	protected HashMap _dblObjects = new HashMap();
	protected HashMap _workflowObjects = new HashMap();
	protected HashMap _extensionObjects = new HashMap();
	private HashMap _qbeOperators;
	private HashMap _qbeReverseOperators;
	protected HashMap _roles = new HashMap();
	protected HashMap _rolesBySSOName = new HashMap();
	protected HashMap _permissions = new HashMap();
	protected HashMap _applications = new HashMap();
	protected HashMap _dblFuncType = new HashMap();
	protected List _dblFuncTypeList = new ArrayList();
	private HashMap _securityObjects = new HashMap();
	private LabelLookup _labelLookup;
	protected LabelLoader _labelLoader;
	protected TableLookup _workflowActivities = new TableLookup(this, Activity.class);
	protected TableLookup _workflowTransitions = new TableLookup(this, Transition.class);
	protected TableLookup _workflowTasks = new TableLookup(this, Task.class);
	private MetadataBroker _broker = null;

	/**
	* The old metadata will not be made aware that this object is referencing it!
	*/
	private static Metadata getRefreshedMetadata(String appName, RefreshInfo info, boolean performTimeCheck) throws EpiException
	{
		// Builds a new instance from a clone of the current one for appName and reloads only the
		// areas flagged in info. The current instance stays registered, and the caller receives
		// the new one, or null when the time check skips the refresh.
		boolean dblRefresh = info.dblRefresh;
		boolean workflowRefresh = info.workflowRefresh;
		boolean labelsRefresh = info.labelsRefresh;
		boolean extensionsRefresh = info.extensionsRefresh;
		Metadata oldMetadata = Metadata.getInstance(appName);

		Date newDate = new Date();

		// When performTimeCheck is set, a refresh less than 1000*10 = 10,000 ms after the current
		// instance was created is skipped and null is returned. For example, created at t=0, a
		// request at t=9,999 ms gets null and one at t=10,000 ms goes ahead. Callers must handle
		// the null.
		if(performTimeCheck && newDate.getTime() - oldMetadata._createDate.getTime() < 1000*10) //multiply by 1000 to get milliseconds
		{
			_log.warn("LOG_METADATA_REFRESH_IGNORED", "Ignoring the local metadata refresh since it's within 30 seconds of previous one for app:{0}", 256L, appName); 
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
				newMetadata = (Metadata)oldMetadata.clone();

				//the old metadata still pointed to the Metadata as having a reference from when it was cloned from it
				//so we must make sure that we reset that
				newMetadata._metadataReferenceTracker = Collections.synchronizedMap(new WeakHashMap());

				//populate the newMetadata with default info

				//the broker is regenerated for you below, so no worries!
				s_metadataInstanceTracker.put(newMetadata, "");
				// The counters are restarted and a fresh version number is taken from the static
				// counter, so every refreshed instance carries a distinct version.
				newMetadata._myIndex = new SynchronizedInt(0);
				newMetadata._totalIndex = new SynchronizedInt(0);
				newMetadata._myVersion = s_totalVersionCount.increment();

				// The broker is rebuilt around the new instance so that it does not refer to the
				// old one.
				newMetadata._broker = new Metadata.MetadataBroker(newMetadata);

				_log.debug(new EpiException("EXP_JUNK03",
					"MEMORY Creating CLONE Metadata: My Version#: {0}.   Total active versions: {1}",
					256L, new String[]{new String(""+newMetadata._myVersion), new String(""+s_metadataInstanceTracker.size())}));

				//stored labels
				newMetadata._labelLookup = new LabelLookup(newMetadata);

				// Operators
				newMetadata._qbeOperators = new HashMap();
				newMetadata._qbeReverseOperators = new HashMap();

				// Version the Metadata instance so that we are able to differentiate
				// between two consecutive Metadata instances.
				newMetadata._createDate = new Date();

				// A DBL refresh clears the DBL caches so that loadDBL fills them from nothing.
				// Without a DBL refresh the clone keeps the ones it carried over.
				if(dblRefresh)
				{
					newMetadata._dblExprs = null;
					newMetadata._dblStmts = null;
					newMetadata._dblObjects = null;
					newMetadata._dblFuncType = new HashMap();
					newMetadata._dblFuncTypeList = new ArrayList(1);
				}

				newMetadata._loader = null;
				try
				{
					conn = DBFactory.getInstance().getConnectionForApplication(newMetadata.getApplicationName());
					newMetadata._conn = conn;
				}
				catch(SQLException sqlEx)
				{
					throw new EpiException("EXP_LOADMETADATASQLEXCEPTION", "A SQL error occurred loading metadata", sqlEx);
				}

				// The loader is created only after the connection, because it is built from that
				// connection.
				loader = newMetadata.getMetadataLoader(conn);

				// The object map and bio lookups get their own instances built from the old ones
				// only when DBL or workflow is refreshed. Both of those blocks load BioSorting,
				// BioReference and BioReferencePath into newMetadata.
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
				_log.error("LOG_METADATA_CANNOT_CLONE", "Cannot clone during Metadata refresh", 256L);
			}

			// The extension lookups and maps are replaced with empty ones before loading. Events
			// are loaded first, then extensions, then instances.
			if(extensionsRefresh)
			{
				_log.info("LOG_METADATA_REFRESH_EXTENSIONS", "Refreshing extension metadata...", 256L);

				newMetadata._extensions = new TableLookup(newMetadata, Extension.class);
				newMetadata._extensionObjects = new HashMap();

				newMetadata._extensionInstanceEvents = new TableLookup(newMetadata, ExtensionInstanceEvent.class);
				newMetadata._extensionInstanceEventsMap = new HashMap();

				newMetadata._extensionInstances = new TableLookup(newMetadata, ExtensionInstance.class);
				newMetadata._extensionInstancesMap = new HashMap();

				ExtensionInstanceEvent.LoadMetadata(loader, newMetadata);
				Extension.LoadMetadata(loader, newMetadata, info.extEventCategoryWhere);

				ExtensionInstance.LoadMetadata(loader, newMetadata, info.extensionInstanceWhere);


				// Extension parameters are reloaded only when neither where filter is set. A
				// filtered refresh reloads just the matching rows and keeps the parameters carried
				// over from the clone.
				if(info.extEventCategoryWhere == null && info.extensionInstanceWhere == null)
				{
					ParameterLoader ploader = new ParameterLoader(loader, newMetadata);
					ploader.loadParameters("extension");

					ploader = new ParameterLoader(loader, newMetadata);
					ploader.loadParameters("extension_instance");
				}

				_log.info("LOG_METADATA_REFRESH_EXTENSIONS2", "Refreshing extension metadata [DONE]", 256L);
			}


			if(dblRefresh)
			{
				_log.info("LOG_METADATA_REFRESH_DBL", "Refreshing DBL metadata...", 256L);

				loadDBL(loader, newMetadata);

				// The timer is keyed on Metadata.class and is reset at the end of this block.
				Timer t = Timer.getInstance();

				t.startTimer(Metadata.class);

				ParameterLoader ploader = new ParameterLoader(loader, newMetadata);
				ploader.loadParameters("dbl_function");

				ploader = new ParameterLoader(loader, newMetadata);
				ploader.loadParameters("dbl_function_arg");

				ploader = new ParameterLoader(loader, newMetadata);
				ploader.loadParameters("dbl_expression");

				_log.debug("LOG_IBR_REFRESH_CKPT1", "IBR Parameters loaded in {0}ms", 137438953472L, new Object[]{String.valueOf(t.ckpt(Metadata.class))});

				// Bio sortings, references and paths are restricted to ids used by dbl_action or
				// dbl_expression. Sortings load first, then references, then paths.
				BioSorting.LoadMetadata(loader, newMetadata, "bs.bio_sorting_id in "+
													"(select bio_sorting_id " +
													"from bio_reference_path where bio_reference_id in (select bio_reference_id from dbl_action) or bio_reference_id in (select bio_reference_id from dbl_expression))");

				_log.debug("LOG_IBR_REFRESH_CKPT2", "BioSorting loaded in {0}ms", 137438953472L, new Object[]{String.valueOf(t.ckpt(Metadata.class))});

				BioReference.LoadMetadata(loader, newMetadata, "bio_reference_id in (select bio_reference_id from dbl_action) or bio_reference_id in "+
												"(select bio_reference_id from dbl_expression)");
				
				_log.debug("LOG_IBR_REFRESH_CKPT3", "BioReference loaded in {0}ms", 137438953472L, new Object[]{String.valueOf(t.ckpt(Metadata.class))});
				
				BioReferencePath.LoadMetadata(loader, newMetadata, "bio_reference_id in (select bio_reference_id from dbl_action) or bio_reference_id in "+
													"(select bio_reference_id from dbl_expression)");

				_log.debug("LOG_IBR_REFRESH_CKPT4", "BioReferencePath loaded in {0}ms", 137438953472L, new Object[]{String.valueOf(t.ckpt(Metadata.class))});

				_log.info("LOG_METADATA_REFRESH_DBL2", "Refreshing DBL metadata [DONE in {0}ms]", 256L, new Object[]{String.valueOf(t.getIncrementalElapsedTime(Metadata.class))});

				t.resetTimer(Metadata.class);
			}


			// Only the manager named "SyncMetadata" is given newMetadata through init before its
			// refresh. The ChainManager below is refreshed without init.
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
				_log.info("LOG_METADATA_REFRESH_ALERT_EVENTS", "Refreshing alert event metadata...", 256L);

				// Table names are only collected here. They are flushed together after all loading
				// is done.
				newMetaTableToReload.add("alert_event");

				_log.info("LOG_METADATA_REFRESH_ALERT_EVENTS2", "Refreshing alert event metadata [DONE]", 256L);
			}


			if(info.chainManagerRefresh)
			{
				for(Iterator itr = newMetadata.getManagers().values().iterator(); itr.hasNext(); )
				{
					IMetadataManager mgr = (IMetadataManager)itr.next();
					if("ChainManager".equals(mgr.getName()))
						mgr.refresh(appName, info);
				}
			}


			// property_value can also be added by the global constant refresh. The Set keeps a
			// single entry.
			if(info.servicesRefresh || info.serviceIds.size() > 0)
			{
				newMetaTableToReload.add("property_value");
			}
			
			if(info.globalConstantRefresh)
			{
				_log.info("LOG_METADATA_REFRESH_GC", "Refreshing global constant metadata...", 256L);

				newMetaTableToReload.add("property_value");
				newMetaTableToReload.add("global_constant");

				_log.info("LOG_METADATA_REFRESH_GC2", "Refreshing global constant metadata [DONE]", 256L);
			}

			if(info.permissionsRefresh)
			{
				_log.info("LOG_METADATA_REFRESH_PERMISSIONS", "Refreshing all user permission and role metadata...", 256L);
				// Every permission-related map is replaced with an empty one instead of being
				// cleared, so the old instance keeps its own contents.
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

				_log.info("LOG_METADATA_REFRESH_PERMISSIONS2", "Refreshing all user permission and role metadata [DONE]", 256L);
			}


			// These branches decide which property rows are reloaded. Only extension_instance rows
			// are reloaded for an unfiltered extension refresh without DBL. Only the DBL rows are
			// reloaded for a DBL refresh when the extension refresh is filtered or off. Both are
			// reloaded in one query for an unfiltered extension refresh with DBL. A filtered
			// extension refresh without DBL reloads no properties.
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

			// Any of the four workflow flags rebuilds all workflow lookups. The bio loads are
			// restricted to ids used by workflow_task_type and by activity subworkflows.
			if(workflowRefresh || info.workflowTaskTypeRefresh || info.workflowTypeRefresh || info.workflowProcessRefresh)
			{
				_log.info("LOG_METADATA_REFRESH_WORKFLOW", "Refreshing workflow metadata...", 256L);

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
	
				_log.info("LOG_METADATA_REFRESH_WORKFLOW2", "Refreshing workflow metadata [DONE]", 256L);
			}


			// A full label refresh reloads user-defined text and flushes the label, locale and
			// text_message tables. A partial refresh only replaces the LabelLoader and adds no
			// tables to flush.
			if(labelsRefresh)
			{
				newMetaTableToReload.add("label");
				newMetaTableToReload.add("locale");
				newMetaTableToReload.add("text_message");
				_log.info("LOG_METADATA_REFRESH_LABEL", "Refreshing label metadata...", 256L);
				//nuke the old stuff and set the new one
				newMetadata._labelLoader = new LabelLoader(loader, newMetadata);
				newMetadata._labelLoader.loadUserDefinedText();
				_log.info("LOG_METADATA_REFRESH_LABEL02", "Refreshing label metadata [DONE]", 256L);
			}
			else if(!info.partialLabels.isEmpty())
			{
				_log.info("LOG_METADATA_PARTIAL_REFRESH_LABEL", "Refreshing partial label metadata...", 256L);
         		newMetadata._labelLoader = new LabelLoader(loader, newMetadata);
				_log.info("LOG_METADATA_PARTIAL_REFRESH_LABEL02", "Refreshing partial label metadata [DONE]", 256L);
			}


			//flush all our pertinent tables (this should only be done when all loading is complete)
			newMetadata.getMetaFactory().getStorageManager().flushTables(newMetaTableToReload);


			// The service configs are refreshed after flushTables, so property_value has already
			// been flushed when this runs.
			if(info.servicesRefresh || info.serviceIds.size() > 0)
			{
				_log.info("LOG_METADATA_REFRESH_SERVICE", "Refreshing configuration for service metadata...", 256L);
                newMetadata.getMetaFactory().getServiceInstanceFactory().refreshServiceConfigs();
				_log.info("LOG_METADATA_REFRESH_SERVICE2", "Refreshing configuration for service metadata [DONE]", 256L);
			}

		}
		finally
		{
			// The loader's statement is closed on every exit, including when loading throws.
			if(newMetadata != null && newMetadata._loader != null)
			{
				newMetadata._loader.closeStatement();
				newMetadata._loader = null;
			}
			newMetadata.close();

			runGC();
		}

		return newMetadata;
	}
}
