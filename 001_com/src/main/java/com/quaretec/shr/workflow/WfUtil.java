package com.quaretec.shr.workflow;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.metadata.internationalization.LabelLookup;
import com.quaretec.shr.metadata.objects.Activity;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.BioReferencePath;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.Task;
import com.quaretec.shr.metadata.objects.WorkflowObject;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.metadata.objects.WorkflowProcessType;
import com.quaretec.shr.metadata.objects.WorkflowTaskType;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioSorting;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.threadpool.ThreadPoolService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

/**
 * Static helpers shared by the workflow service. All members are static, and the application name
 * for the no-argument variants comes from the "application.name" config property.
 */
public class WfUtil implements IWFConstants {

	public final static String CONFIGSERVICE_PARAM_APP_META="Metadata";
	public final static String CONFIGSERVICE_PARAM_APP_SOURCE = "Source";
	/**
	 * Log output from these helpers appears under the WorkflowServiceBean category.
	 */
	public static ILoggerCategory _log = LoggerFactory.getInstance(WorkflowServiceBean.class);


	// bio attribute paths for Agent bio
	public final static String AGENTBIO_NAME = "agent";
	public final static String AGENT_ATTRPATH_USERDATA = "user_data";

	// bio attribute paths for user data bio
	public final static String USERDATABIO_NAME = "user_data";
	public final static String USERDATA_ATTRPATH_USER_NAME = "user_name";

    public static String getWorkflowApplicationName()
    {
        ConfigService cfg = ConfigService.getInstance() ;
        return cfg.getProperty("application.name") ;
    }

    public static String getWorkflowMetaApplicationName(String app_name)
    {
        // For example, app "crm" gives "crm::Metadata".
        String app_meta_name = app_name + "::" + CONFIGSERVICE_PARAM_APP_META ;
        return app_meta_name ;
    }


    public static BioService getBioService() throws EpiException
    {
    	BioService bio_service = null ;
        try
        {
        	String app_name = getWorkflowApplicationName() ;
        	// Any Throwable, including runtime errors, is rethrown as
        	// EXP_WORKFLOW_CANNOT_ACCESS_BIOSERVICE with the cause kept.
        	bio_service = BioServiceUtil.getBioService(app_name);
        }
        catch (Throwable t)
        {
            EpiException ex = new EpiException("EXP_WORKFLOW_CANNOT_ACCESS_BIOSERVICE","Can not access bio service.", t);
            throw ex ;
        }
        return(bio_service) ;
    }

    public static BioService getBioService(EpnyServiceContext ctx) throws EpiException
    {
        try
        {
        	String app_name = ctx.getAppName();
        	return(BioServiceUtil.getBioService(app_name));
        }
        catch (Throwable t)
        {
            EpiException ex = new EpiException("EXP_WORKFLOW_CANNOT_ACCESS_BIOSERVICE","Can not access bio service.", t);
            throw ex ;
        }
    }

    public static UnitOfWork getUnitOfWork(BioService bio_service) throws EpiException
    {
    	UnitOfWork uow = null ;
        try
        {
        	uow = bio_service.getUnitOfWork();
        }
        catch (Throwable t)
        {
            EpiException ex = new EpiException("EXP_WORKFLOW_CANNOT_CREATE_UNITOFWORK","Can not create unit of work for workflow service.", t);
            throw ex ;
        }
        return(uow) ;
    }


    public static WorkflowService getWorkflowService() throws EpiWorkflowException
    {
    	try
    	{
    		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
    		// A failed lookup or a cast failure both surface as EXP_WORKFLOW_SERVICE_NOT_FOUND.
    		WorkflowService wfservice = (WorkflowService)mgr.getLocalService("WorkflowService");
    		return wfservice;
    	}
        catch (Throwable t)
        {

            EpiWorkflowException ex = new EpiWorkflowException(
            		"EXP_WORKFLOW_SERVICE_NOT_FOUND",
            		"Can not connect to the workflow service",
            		0,
            		t
            		);
            throw ex;
        }
    }
    /**
     * This method cleanup the service
     * @param srv
     */
    public static void cleanupService(EpnyService srv)
    {
    	srv.cleanup();
    }

    public static UnitOfWork getUnitOfWork() throws EpiException
    {
    	UnitOfWork uow = null ;
        try
        {
        	String app_name = getWorkflowApplicationName() ;
            BioService bio_service = BioServiceUtil.getBioService(app_name) ;
            uow = bio_service.getUnitOfWork();
        }
        catch (Throwable t)
        {
            EpiException ex = new EpiException("EXP_WORKFLOW_CANNOT_CREATE_UNITOFWORK","Can not create unit of work for workflow service.", t);
            throw ex ;
        }
        return(uow) ;
    }

    public static Metadata getMetaData(EpnyServiceContext ctx) throws EpiException
    {
    	String app_name = ctx.getAppName();
    	Metadata md = Metadata.getInstance(app_name);
    	return md;
    }

    public static Metadata getMetaData() throws EpiException
    {
    	String app_name = getWorkflowApplicationName() ;
    	Metadata md = Metadata.getInstance(app_name) ;
    	return(md) ;
    }

    public static Connection getSourceDataConnection() throws EpiException
    {
    	String app_name = getWorkflowApplicationName() ;
    	MetadataLoaderAppInterface app_inf = (MetadataLoaderAppInterface) ApplicationManager.getApplication(app_name);
        MetadataLoaderAppInterface source_inf = app_inf.getSourceApp();

        try
        {
        	// The caller owns the returned connection and must close it.
        	return source_inf.getConnection();
        }
        catch (SQLException ex)
        {
        	// Only SQLException is wrapped here. A failure resolving the source application
        	// propagates as thrown.
        	throw new EpiException("EXP_WFUTIL_FAILED_TO_CONNECT", "Failed to get connection for source app", ex);
        }
    }



    /**
     * Returns the first bio whose attribute equals the GUID string. No match throws instead of
     * returning null.
     */
    public static Bio getBioByGUID(UnitOfWork uow, String bio_type_name, String bioattrpath_id, GUID obj_id) throws EpiException
    {
        HelperBio h_bio = uow.createHelperBio(bio_type_name);
        h_bio.set(bioattrpath_id, obj_id.toString());
        Query q = h_bio.getQuery();
        BioCollection bios = uow.findByQuery(q);
        Bio obj_bio = null;
        if(bios.size() > 0)
        {
        	obj_bio = bios.elementAt(0);
        }
        else {
        	throw new EpiException("EXP_WF_CANNOT_FIND_WORKFLOWBIO", "No Workflow Bio found for {0}.", 0L, new Object[] {obj_id.toString()});
        }
        return obj_bio;
    }

    /**
     * It queries activities of the process_instance_id and one of the given states
     * @param uow unitofwork
     * @param process_bio The process whose activity is queried
     * @param states an array of given states
     * @return A collection of process activities
     * @throws EpiException
     */
    public static BioCollection getActivitiesWithStates(UnitOfWork uow, Bio process_bio, int states[]) throws EpiException{
    	StringBuffer sb = new StringBuffer();
    	sb.append("workflow_activity.process_instance_id='" + process_bio.getString("process_instance_id") + "'\n");
    	if(states.length != 0){
    		sb.append(" AND ( ");
    		for(int i = 0; i < states.length; i++){
    			if(i != 0) sb.append(" OR ");
    			sb.append("workflow_activity.activity_state='" + states[i] + "'\n");
    		}
    		sb.append("  ) ");
    	}
    	// With an empty states array only the process filter applies. States {1,3} add "AND (
    	// ...='1' OR ...='3' )".
    	Query q = new Query("workflow_activity", sb.toString(),"");
    	BioCollection activity_bios = uow.findByQuery(q);
    	return activity_bios;
    }
    /**
     * It queries scheduled delay activities of the process_instance_id and one of the given states
     * @param uow unitofwork
     * @param process_id process instance id
     * @param states an array of given status values
     * @return A collection of scheduled delay
     * @throws EpiException
     */
    public static BioCollection getScheduledDelayActivitiesWithStates(UnitOfWork uow, String process_id, String states[]) throws EpiException{
    	StringBuffer sb = new StringBuffer();
    	sb.append("scheduled_delay_activity.process_instance_id='" + process_id + "'\n");
    	if(states.length != 0){
    		sb.append(" AND ( ");
    		for(int i = 0; i < states.length; i++){
    			if(i != 0) sb.append(" OR ");
    			sb.append("scheduled_delay_activity.status='" + states[i] + "'\n");
    		}
    		sb.append(")");
    	}
    	// An empty states array returns every scheduled delay row for the process.
    	Query q = new Query("scheduled_delay_activity", sb.toString(),"");
    	BioCollection scheduleditem_bios = uow.findByQuery(q);
    	return scheduleditem_bios;
    }
    /**
     * Integer division truncates, for example 1999 ms gives 1. Quotients beyond Integer.MAX_VALUE
     * wrap under the int cast.
     */
    public static int getDurationFromMilliSeconds(long l) {
        return (int) (l / 1000);
    }


    public static String getProcessID(EpnyServiceContext ctx, String process_name_pattern) throws EpiException, SQLException
    {
        Metadata md = getMetaData(ctx);
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String process_id = null;
        try
        {
	        conn = md.createNewMetadataConnection();
	        // The pattern is wrapped in % on both sides, so "Order" matches any name containing
	        // it. Only the first returned row is used, and no ORDER BY fixes which row that is. No
	        // match throws EXP_WF_CANNOT_FIND_PROCESSDEF.
	        String sql = "select process_name, process_id from process where process_name like ?";
	        stmt = conn.prepareStatement(sql);
	        stmt.setString(1, "%" + process_name_pattern + "%");
	        rs = stmt.executeQuery();
	        if (!rs.next())
	            throw new EpiException("EXP_WF_CANNOT_FIND_PROCESSDEF","Process definition does not exists: {0}.", 0, new Object[]{process_name_pattern});

	        String processName = rs.getString("process_name");
	        process_id = rs.getString("process_id");
        }
        finally
        {
        	// Closes all three resources on every path, including the not-found exception.
        	SQLFactory.safeClose(rs, stmt, conn);
        }

        return process_id;
    }


	/**
	 * Given a base bio and a BioReference, return the reference by traversing the
	 * BioReference attribute path. The reference must be a Bio.
	 *
	 * @param base_bio
	 * @param bioPath
	 * @return
	 * @throws EpiException
	 */
	public static Bio getBioReference(Bio base_bio, BioReference bioPath) throws EpiException
	{
		// A null result and a non-Bio result raise different error codes. Both report the start
		// bio as type:key and the full path.
		Object o = getReference(base_bio, bioPath);
		if (o instanceof Bio)
		{
			return (Bio) o;
		}
		if (o == null)
		{
			throw new EpiWorkflowException("EXP_WF_NULL_DESTINATION_BIO",
			"The Bio derived from BioReference is null. The start Bio is {0}:{1}. The path traversed is {2}.",
			0L,
			new Object[] { base_bio.getActualTypeName(), base_bio.getBioRef().getKeyString(), bioPath.toString() });
		}
		throw new EpiWorkflowException("EXP_WF_DESTINATION_NOT_BIO",
		"The attribute derived from BioReference is not type of BIO. The start Bio is {0}:{1}. The path traversed is {2}.",
		0L,
		new Object[] { base_bio.getActualTypeName(), base_bio.getBioRef().getKeyString(), bioPath.toString() });
	}

	public static Object getAttrReference(Bio base_bio, BioReference bioPath) throws EpiException
	{
		return getReference(base_bio, bioPath);
	}

	/**
	 * Walks the reference path from base_bio one step at a time. A path with no steps returns
	 * base_bio itself. A null value is only rejected before taking a further step, so a null
	 * reached on the last step is returned to the caller.
	 */
	private static Object getReference(Bio base_bio, BioReference bioPath) throws EpiException
	{
		String attribute = null;
		Iterator path = bioPath.getPath();
		String refAttribute=null;

		Object o = base_bio;
		StringBuffer pathTraversed = new StringBuffer();
		while (path.hasNext())
		{
			if (o == null)
			{
				throw new EpiWorkflowException("EXP_WF_NULL_DESTINATION_BIO",
				"The Bio derived from BioReference is null. The start Bio is {0}:{1}. The path traversed is {2}.",
				0L,
				new Object[] { base_bio.getActualTypeName(), base_bio.getBioRef().getKeyString(), pathTraversed.toString() });
			}

			BioReferencePath refPath = (BioReferencePath) path.next();

			refAttribute = refPath.getAttribute().getName();

			pathTraversed.append("." + refAttribute);
			
			int refAttributeType = refPath.getAttribute().getAttributeType();

			// Attribute type 10 steps into a single related bio, and 11 steps into a collection.
			// Any other type leaves o unchanged for that step.
			if (refAttributeType == BioAttributeTypes.BIO_TYPE) // bio attribute
			{
				o = ((Bio) o).get(refAttribute);
			}
			else if (refAttributeType == BioAttributeTypes.BIOCOLLECTION_TYPE) // bio collection attribute
			{
				BioSorting sortOrder = refPath.getSorting();
				String queryString = refPath.getQuery();

				// This cast needs the attribute to hold a BioCollection.
				BioCollection collection = (BioCollection) ((Bio) o).get(refAttribute);
				if (sortOrder!= null)
				{
					sortOrder.getName();
				}
				if (queryString != null)
				{


					String bioTypeName = collection.getBioTypeName();
					Query query = new Query(bioTypeName, queryString, null);
					collection = collection.filter(query);
				}
				o = collection;

				// Narrowing picks the first or last element of the filtered collection. An empty
				// collection throws EXP_EMPTY_BIOCOLLECTION rather than yielding null.
				if (refPath.shouldNarrowToBio())
				{
					int size = collection.size();
					if (size <= 0)
					{
						throw new EpiException("EXP_EMPTY_BIOCOLLECTION","The bioCollection is empty", 0L);
					}
					if (refPath.isFirstInCollection())
					{
						o = collection.elementAt(0);
					}
					else
					{
						o = collection.elementAt(size-1);
					}
				}
			}
		}

		return o;

	}

	/**
	 * Joins the attribute names with dots, for example steps a, b, c give "a.b.c". An empty path
	 * gives "". Any collection-typed step (type other than 10) throws instead.
	 */
	public static String toBioAttributePath(BioReference br) throws EpiException{
		StringBuffer sb = new StringBuffer();
		Iterator it = br.getPath();
		while(it.hasNext()){
			BioReferencePath refPath = ((BioReferencePath) it.next());
			String refAttribute = refPath.getAttribute().getName();
			int refAttributeType = refPath.getAttribute().getAttributeType();

			// only bio attributes may appear in the path
			if(refAttributeType != BioAttributeTypes.BIO_TYPE){
				throw new EpiException("EXP_ATTRIBUTE_TYPE_ISNOT_BIO", 
				"The reference path {0} is not type of Bio in bio reference {1}. ", 0L, new Object[] { refAttribute, br.getID() });
			}
			if(sb.length() != 0) sb.append(".");
			sb.append(refAttribute);
		}

		return sb.toString();
	}
	public static void resetUiStateValue(BioRef bio_ref) throws EpiException
	{
        BioService bio_svc = null ;
        UnitOfWork uow = null;
        try
        {
        	bio_svc = getBioService();
        	uow = getUnitOfWork(bio_svc);
        	// Only the three workflow types get ui_state -10. Any other bio is saved unchanged.
        	Bio bio_obj = uow.fetchBio(bio_ref);
        	String type_name = bio_obj.getActualTypeName();
        	if (type_name.equals("workflow_process"))
        		bio_obj.set("ui_state", new Integer(-10));
        	else if (type_name.equals("workflow_activity"))
        		bio_obj.set("ui_state", new Integer(-10));
        	else if (type_name.equals("workflow_task"))
        		bio_obj.set("ui_state", new Integer(-10));

        	uow.save() ;
        }
        finally
        {
       		// The bio service is cleaned up even if the fetch or save fails.
       		if (bio_svc != null)
       		{
       			bio_svc.cleanup();
       		}
        }
		return;
	}
	public static String getLookupIDFromValue(String bioType, String attribute, String value) throws EpiException
	{
		LookupAttributeDomain lad = null;
        String strGuid = null;
		// Every failure in this block, including the missing-domain exception just thrown, is
		// replaced by EXP_UNABLE_TO_FIND_LOOKUP_VALUE. The cause is not attached.
		try
		{
			BioType biotype = Metadata.getInstance().getBioType(bioType);
			AttributeType attrType = biotype.getAttributeType(attribute);
			lad = (LookupAttributeDomain) attrType.getAttributeDomain();
			if (lad == null)
				throw new EpiException("EXP_NOT_ATTRIBUTE_LOOKUP_DOMAIN", "No attribute lookup domain for bio={0} attribute={1} value={2}",
					new Object[]{bioType, attribute, value});
			strGuid = lad.getLookupID(value);
		}catch (Exception e){
			throw new EpiException("EXP_UNABLE_TO_FIND_LOOKUP_VALUE", "Cannot locate lookup value for bio={0} attribute={1} value={2}",
				new Object[]{bioType, attribute, value});
		}
		return strGuid;
	}

	// =======================================================================
	//
	// ------ Utility methods handling i18n ------
	//
	// =======================================================================

	/**
	 * This method retrieves an array of locales ranging the agent, parent of the agent,
	 * parent of the parent, ..., until to the default locale.
	 *
	 * @param md
	 * @param wf_bio
	 * @return
	 */
	public static EpnyLocale[] getLocalesByWorkflowBio(Metadata md, Bio wf_bio) throws EpiException{
		// Only workflow_task bios carry an assigned agent. Processes and activities fall back to
		// the default locale chain.
		Bio agent_bio = null;
		// derive the bio for the agent, used for internationalization
		if(wf_bio.getActualTypeName().equals("workflow_task"))
		{
			agent_bio = wf_bio.getBio("assigned_agent");
		}
		return (getLocalesByAgent(md, wf_bio.getUnitOfWork(), null, agent_bio));
	}

	/**
	 * This method retrieves an array of locales ranging the agent, parent of the agent,
	 * parent of the parent, ..., until to the default locale.
	 *
	 * @param md
	 * @param uow
	 * @param obj
	 * @return
	 * @throws EpiException
	 */
	public static EpnyLocale[] getLocalesByWorkflowObject(Metadata md, UnitOfWork uow, WorkflowObject obj) throws EpiException{
		// Only Task objects supply an agent reference code. Other workflow objects get the default
		// locale chain.
		Object agent_refcode = null;
		// derive the reference code of the agent, used for internationalization
		if(obj instanceof Task)
		{
			agent_refcode = ((Task)obj)._assignment_agent_refcode;
		}
		return (getLocalesByAgent(md, uow, agent_refcode, null));
	}


	/**
	 * This method retrieves an array of locales ranging the agent, parent of the agent,
	 * parent of the parent, ..., until to the default locale.
	 *
	 * @param md
	 * @param uow
	 * @param agent_refcode reference code of the agent, looked up if not null
	 * @param agent_bio1 agent bio used when no reference code is given
	 * @return
	 */
	public static EpnyLocale[] getLocalesByAgent(Metadata md, UnitOfWork uow, Object agent_refcode, Bio agent_bio1) throws EpiException{
		// A reference code takes precedence over agent_bio1. If the lookup by code finds nothing,
		// agent_bio1 is used instead. The error is logged only when neither yields an agent.
		int locales_idx = 0;
		EpnyLocale agent_locale = null;
        BioCollection bios = null;
        Bio agent_bio = agent_bio1;
        if (agent_refcode != null)
        {
        	HelperBio h_bio = uow.createHelperBio(AGENTBIO_NAME);
        	h_bio.set("reference_code", agent_refcode);
        	bios = uow.findByQuery(h_bio.getQuery());
        	if (bios != null && bios.size() >= 1)
        	{
        		agent_bio = bios.elementAt(0);
        	}
        	if (agent_bio == null)
				_log.error("EXP_WF_CANNOT_FIND_AGENT_IN_GETLOCALESBYAGENT",
						"In method getLocalesByAgent, the specified agent {0} is not found", 0L,
						new Object[]{(agent_refcode!= null ? agent_refcode :
							(agent_bio != null ? agent_bio.getBioRef().getBioRefString() : "(No agent is specified.)"))});
        }

	    // A missing agent, user data bio or locale_name leaves agent_locale null, so the result is
	    // just the default locale.
	    if(agent_bio != null){
	        // derive the locale of the agent
	        Bio user_data_bio = agent_bio.getBio(AGENT_ATTRPATH_USERDATA);
	        if(user_data_bio != null){
	            String locale_name = user_data_bio.getString("locale_name");
	            if(locale_name != null){
	            	agent_locale = md.getLocale(locale_name);
	            }
	        }
	    }

	    // get the agent/user-specified locale array
	    return(getAncestorLocales_inclusive(md, agent_locale));
	}

	/**
	 * Builds the locale list from most to least specific: the given locale, then each parent in
	 * turn, then the default locale last. For example, fr_CA with parent fr gives [fr_CA, fr,
	 * default]. A null locale gives [default]. The default is appended even if the parent chain
	 * already reached it.
	 */
	public static EpnyLocale[] getAncestorLocales_inclusive(Metadata md, EpnyLocale c_locale) throws EpiException{
	    Vector v = new Vector(10);
        if(c_locale != null){
		    v.add(c_locale);
            for(EpnyLocale locale = c_locale;
                locale.getParentLocale() != null; locale = locale.getParentLocale()){
                    v.add(locale.getParentLocale());
            }
        }
        // always include default locale as the last one in the locale array
        v.add(md.getDefaultLocale());
        // construct the locale array
	    EpnyLocale[] ret = new EpnyLocale[v.size()];
        for(int i = 0; i < ret.length; i ++){
        	ret[i] = (EpnyLocale) v.get(i);
        }
        return(ret);
	}

	public static String retrieveWFObjectDescriptionLabel(Metadata md, UnitOfWork uow, WorkflowObject obj, EpnyLocale[] locales) throws EpiException{
		return(retrieveLabel(md, obj.getID(), "description", locales, ""));
	}
	public static String retrieveWFObjectNameLabel(Metadata md, UnitOfWork uow, WorkflowObject obj, EpnyLocale[] locales) throws EpiException{
		return(retrieveLabel(md, obj.getID(), "label", locales, obj.getName()));
	}

	/**
	 * Returns the label for the first locale in array order that has one. Null entries are
	 * skipped. An empty array, or no match, returns default_str.
	 */
	public static String retrieveLabel(Metadata md, GUID object_id, String label_type, EpnyLocale[] locales, String default_str)
	{
		boolean label_defined = false;

		String label_str = null;
        LabelLookup l_lkp = md.getLabelLookup();

        for(int i = 0; i < locales.length; i ++){
        	if(locales[i] != null) label_str = l_lkp.getLabel(object_id, label_type, locales[i]);
            if(label_str != null){
                break;
            }
        }

		if(label_str == null){   // i18n not specified, use the default
			label_str = default_str;
		}
		return(label_str);
	}

    /**
     * Follows the same first-match rule as retrieveLabel, but looks up text messages by id.
     */
    public static String retrieveTextMessage(Metadata md, String message_id, EpnyLocale[] locales, String default_str)
    {
        boolean label_defined = false;

        String label_str = null;
        LabelLookup l_lkp = md.getLabelLookup();

        for(int i = 0; i < locales.length; i ++){
		if(locales[i] != null) {
        	label_str = md.getLabelLookup().getTextMessage(message_id, locales[i]);
            	if(label_str != null) break;
        	}
        }

        if(label_str == null)              // i18n not specified, use the default
            label_str = default_str;
        return(label_str);
    }

	/**
	 * Follows the same first-match rule, using the bio type's own per-locale label.
	 */
	public static String retrieveI18NBioTypeLabel(Metadata md, BioType bt, EpnyLocale[] locales, String default_str){
		String i18n_str = null;
		for(int i = 0; i < locales.length; i ++){
			if(locales[i] != null){
				i18n_str = bt.getBioTypeLabel(locales[i]);
				if(i18n_str != null)
					break;
			}
		}
		if(i18n_str == null)
			i18n_str = default_str;

		return(i18n_str);
	}

	public static EmailService getEmailService() throws EpiException
	{
    	EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
    	EmailService _svc = (EmailService)mgr.getLocalService("EmailService");
    	return _svc;
	}


	public static ThreadPoolService getThreadPoolService() throws EpiException
	{
	    	EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
	    	ThreadPoolService _svc = (ThreadPoolService)mgr.getLocalService("ThreadPoolService");
	    	return _svc;
	 }

	 
    
    /**
     * check whether this thread needs to comb through its process tree
     * 
     * @return boolean
     */
    public static boolean inCombThroughProcess() {
        EpnyUserContext euc = EpnyServiceManagerFactory.getInstance()
        .getUserContext();
        // The flag must be stored as a Boolean. An absent key means false.
        Object comb = euc.get("CombThroughProcess");
        if (comb != null && ((Boolean) comb).booleanValue())
            return true;
        else
            return false;
    }
    
	/**
	 * Given a uow and a username, query the user data bio for the username and return its agent bio.
	 * If no agent is found, null will be returned.
	 *
	 * @param uow
	 * @param user_name
	 * @return agent bio obtained
	 * @throws EpiException
	 */
	public static Bio getAgentFromUsername(UnitOfWork uow, String user_name) throws EpiException {
		// Uses the first user data bio with this user name. It returns null when none exists or
		// when it has no agent link.
		Bio agent_bio =null ;
		HelperBio h_bio = uow.createHelperBio(USERDATABIO_NAME);
		h_bio.set(USERDATA_ATTRPATH_USER_NAME, user_name);
		BioCollection ud_bios = uow.findByQuery(h_bio.getQuery());
		if (ud_bios.size() > 0)
		{
			Bio ud_bio = ud_bios.elementAt(0);
			agent_bio = ud_bio.getBio(AGENTBIO_NAME);
		}
		return agent_bio;
	}
    /**
     *
     * @param md metadata
     * @param p process definition
     * @return true if the creation of the process should be propagated
     * @throws EpiException
     */
    public static boolean propagateCreateProcess(Metadata md, WorkflowProcess p) throws EpiException{
    	// A publish-task flag of 1 never propagates. Otherwise a process propagates only if it is
    	// server-only or has no execution location, and the metadata is mobile.
    	if (p.getPublishTaskFlag() == 1) return false;
        if(( p._exec_location!= null && p._exec_location.equals("SERVER ONLY")) || p._exec_location==null)
	        if(SyncMetadataUtils.isMobile(md)) return true;
        return false;
    }
    /**
     * Return true if the process should be terminated locally.
     *
     * @param md metadata
     * @param p_bio the process bio
     * @return true if the process should be terminated locally
     * @throws EpiException
     */
    public static boolean shouldTerminateProcessLocally(Metadata md, Bio p_bio) throws EpiException{
        return shouldExecuteLocally(md, p_bio);
    }

    /**
     * Return true if the process should be executed locally.
     *
     * @param md metadata
     * @param p_bio the process bio
     * @return true if the the process should be executed locally
     * @throws EpiException
     */
    private static boolean shouldExecuteLocally(Metadata md, Bio p_bio) throws EpiException{
        // standalone installations and pre_create processes always execute locally
        if(SyncMetadataUtils.isStandalone(md)) return true;
        if(isPrecreateProcessType(p_bio)) return true;
        // for synched workflows
        String owner_replica_id = p_bio.getString("owner_replica_id");
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        EpnyUserContext ctx = mgr.getUserContext();
        String migrated_from_replicaid_str = null;
        if (ctx.containsKey("replicaId")) {
        	migrated_from_replicaid_str = (String) ctx.get("replicaId");
        }
        Object cur_replica_id = SyncMetadataUtils.getCurrentReplicaId(md);
        
        // Counts how many of the two replica ids are missing, so the switch below can tell "both
        // known", "one known" and "neither known" apart.
        int null_cnt = 0;
        if(cur_replica_id == null) null_cnt ++;
        if(owner_replica_id == null) null_cnt ++;

        boolean ret = true;
        switch(null_cnt){
        // Compares the owner id as a string against the current id's toString(). For example,
        // owner "R1" and current "R1" run locally, while owner "R1" and current "R2" do not.
        case 0:  // both not null, compare their value
            if(owner_replica_id.equals(cur_replica_id.toString()))
            	ret = true;
            else ret = false;
            break;
        // If exactly one id is set, the process is taken to belong elsewhere. For example, a null
        // current id with owner "R1" gives false.
        case 1: // one specified, one missing -- respect the one specified, return false
            ret = false;
            break;
        // If neither id is set, ret keeps its initial true and the process runs here.
        default: // both missing, execute
        	break;
        }
        return(ret);
    }

    /**
     * Return true if the task should be completed locally.
     *
     * @param md metadata
     * @param t_bio the task bio
     * @return true if the the task should be completed locally
     * @throws EpiException
     */
    public static boolean shouldCompleteTaskLocally(Metadata md, Bio t_bio) throws EpiException{
        // get the corresponding process bio
        Bio p_bio = t_bio.getBio("ActivityLink").getBio("ProcessLink");
        return shouldExecuteLocally(md, p_bio);
    }

    /**
     * Return true if the task should be reopened locally.
     *
     * @param md metadata
     * @param t_bio the task bio
     * @return true if the the task should be reopened locally
     * @throws EpiException
     */
    public static boolean shouldReopenTaskLocally(Metadata md, Bio t_bio) throws EpiException{
        return(shouldCompleteTaskLocally(md, t_bio));
    }

    /**
     * Return true if the activity should be completed locally.
     *
     * @param md metadata
     * @param a_bio the activity bio
     * @return true if the the activity should be completed locally
     * @throws EpiException
     */
    public static boolean shouldCompleteActivityLocally(Metadata md, Bio a_bio) throws EpiException{
        // get the corresponding process bio
        Bio p_bio = a_bio.getBio("ProcessLink");
        return shouldExecuteLocally(md, p_bio);
    }

    /**
     * Return true if the activity should be reopened locally.
     *
     * @param md metadata
     * @param a_bio the activity bio
     * @return true if the the activity should be reopened locally
     * @throws EpiException
     */
    public static boolean shouldReopenActivityLocally(Metadata md, Bio a_bio) throws EpiException{
        return(shouldCompleteActivityLocally(md, a_bio));
    }

    /**
     * Return true if the process should be migrated physically.
     * Server-only processes and processes without an execution location are migrated physically.
     *
     * @param md metadata
     * @param bio the workflow process instance bio
     * @return true if the process should be migrated physically
     * @throws EpiException
     */

    public static boolean shouldMigrateProcessPhysically(Metadata md, Bio bio) throws EpiException{
        // get the corresponding process def instance
        GUID processdef_verid = new GUID(bio.getString("process_ver_id"));
        ProcessVer pv = md.getWorkflowProcessVer(processdef_verid);

        WorkflowProcess p = pv.getWorkflowProcess();
        // A null execution location counts the same as "SERVER ONLY".
        if( (p._exec_location!= null && p._exec_location.equals("SERVER ONLY")) || p._exec_location==null)
            return(true);
        return false;
    }

	/**
	 * Determine if a state change exception should be ignored.
	 * The exception is ignored for precreated processes when not running standalone.
	 * @param wf_bio workflow object bio:
	 *        process, activity, or task bio
	 * @throws EpiException
	 */
	public static boolean shouldIgnoreChangeStateException(Bio wf_bio) throws EpiException{
		Bio p_bio = null;
		// derive the process bio
		if(wf_bio.getTypeName().equals("workflow_process")){
			p_bio = wf_bio;
		}
		else if(wf_bio.getTypeName().equals("workflow_activity")){
			p_bio = wf_bio.getBio("ProcessLink");
		}
		else if(wf_bio.getTypeName().equals("workflow_task")){
			p_bio = wf_bio.getBio("ActivityLink").getBio("ProcessLink");
		} else return false;
		// now check if its precreated process instance
		boolean is_precreate = isPrecreateProcessType(p_bio);
		boolean standalone_flag = SyncMetadataUtils.isStandalone(Metadata.getInstance());

		if(!standalone_flag && is_precreate){ // publish-task flag is on and in sync mode
			return true;

		}
		return false;
	}
    public static boolean isPrecreateProcessType(Bio p_bio) throws EpiException{
        // first get process version instance
        GUID process_ver_id = new GUID(p_bio.getString("process_ver_id"));
        // now check the process def to see if its publish-task flag is on
        Metadata md = Metadata.getInstance();
        WorkflowProcess p = md.getWorkflowProcessVer(process_ver_id).getWorkflowProcess();
        // A flag value of 1 marks a precreate (publish-task) process.
        return p.getPublishTaskFlag() == 1;
    }

    /**
     * Always returns false, whatever the context.
     */
    public static boolean isInvokedBySyncReplay(EpnyServiceContext ctx) {
    	return false;
    }

    /**
     * Step 1 keeps task types that have a condition expression, no condition bio class, and a bio
     * class equal to bt. If none qualify, the process scan is skipped.
     */
    public static boolean existAutoCompletionTaskDefs(Metadata md, BioType bt) throws EpiException {
    	// step 1: get all task types with dbl expression
		Iterator wtts = md.getWorkflowTaskTypes();
    	Vector v_tasktypes = new Vector();
		while (wtts.hasNext()) {
			WorkflowTaskType wtt = (WorkflowTaskType) wtts.next();
			if (wtt._cond_dbl_expression_id != null) {
				if (wtt._cond_bio_class_id == null) {
					if (wtt._bio_class_id != null && wtt._bio_class_id.equals(bt.getID())) {
						// add to the temporary list
						v_tasktypes.add(wtt);
					}
				}
			}
		}
		if (v_tasktypes.size() == 0) return false;
		// step 2: compare all activities in all processes to them
		Iterator wps = md.getWorkflowProcesses();
		while (wps.hasNext()) {
			WorkflowProcess wp = (WorkflowProcess) wps.next();
			WorkflowProcessType wpt = wp.getProcessType();

			// Only processes of bt's type are examined, and only their latest published version.
			// Processes never published are skipped.
			if (!wpt._bio_class_id.equals(bt.getID())) continue; // if process is not for the bio type

			ProcessVer pv = wp.getLatestPublishedProcessVer();
			if (pv == null) continue;
			ArrayList as = pv.getActivities();
			for (int i = 0; i < as.size(); i ++)
			{
				Activity a = (Activity) as.get(i);
				// Only TASK activities carry tasks to compare. A match is by membership in the
				// step 1 list.
				if (a._activity_type.equals("TASK"))
				{
					ArrayList ts = a.getTasks();
					for (int j = 0; j < ts.size(); j ++)
					{
						Task t = (Task) ts.get(j);
						WorkflowTaskType tt = t.getWorkflowTaskType();
						if (v_tasktypes.contains(tt))
							return true;
					}
				}
			}
		}
    	return false;
    }

    /*
     * Determines whether the workflow engine runs in prior 652 style.
     * If a "meta_version" Bio holding the application version is found,
     * the engine does not run in prior 652 style.
     *
     * @param uow
     * @return
     * @throws EpiException
     */
    public static boolean runInPrior652Mode( UnitOfWork uow) throws EpiException{

        // Any meta_version row named "Application Version" switches to the newer style. An
        // EpiDataException keeps the prior style. Other exceptions propagate.
        boolean prior652 = true; // begin with assumption that this is prior 6.5.2

        try{
            HelperBio h_bio = uow.createHelperBio("meta_version");
            h_bio.set("version_name", "Application Version");
            BioCollection bc = uow.findByQuery(h_bio.getQuery());
            if(bc.size() != 0){ // we found one
                prior652 = false;
            }
        }catch (EpiDataException ex){ // this is most likely the case where meta_version is not defined
            if(_log.isDebugEnabled())
				_log.debug("LOG_WF_PRIOR652_META_VERSION_BIO_NOT_DEFINED",
						"Workflow tries to load application version from Bio meta_version and run into exception. ", 0L, ex);
        }

        if(_log.isDebugEnabled()){
        	if(prior652) _log.debug("LOG_WF_PRIOR652_TRUE", "Workflow engine is running in prior 652 style.", 0L); //$NON-NLS-1$
        	else _log.debug("LOG_WF_PRIOR652_FALSE", "Workflow engine is running in 652 style.", 0L); //$NON-NLS-1$
        }

        return(prior652);
    }
    /**
     * Works on a clone so the caller's start Calendar is not modified. Business units are added as
     * plain calendar hours or days, and any other unit is treated as minutes. For example, 10:00
     * plus 5 HOURS gives 15:00. A negative offset moves backwards.
     */
    public static Calendar convertRelativeDateToAbsolute(Calendar start, String offset_unit, int offset){
    	Calendar abs = (Calendar) start.clone();
    	if(offset_unit.equals("HOURS") || offset_unit.equals("BUSINESSHOURS")){
    		abs.add(Calendar.HOUR_OF_DAY, offset);
    	}
    	else if(offset_unit.equals("DAYS") || offset_unit.equals("BUSINESSDAYS")){
    		abs.add(Calendar.DAY_OF_MONTH, offset);
    	}
    	else{   // minute
    		abs.add(Calendar.MINUTE, offset);
    	}
    	return abs;
    }
}
