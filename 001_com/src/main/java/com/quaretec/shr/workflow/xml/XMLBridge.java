package com.quaretec.shr.workflow.xml;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataForChanges;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.ActivityTypeLookup;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.Category;
import com.quaretec.shr.metadata.objects.DelayTypeLookup;
import com.quaretec.shr.metadata.objects.DurationUnitLookup;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.Perspective;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.UiHandler;
import com.quaretec.shr.metadata.objects.WfEmailActivityPart;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.metadata.objects.WorkflowProcessType;
import com.quaretec.shr.metadata.objects.WorkflowTaskType;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.generated.np.EventCategory;
import com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.xml.XMLUtil;
import com.quaretec.shr.workflow.IWFConstants;
import com.quaretec.shr.workflow.WfUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Utilities for deriving an XML representation for designer resources.
 */
public class XMLBridge
{

  /**
   * Set once by each constructor and read by every rendering method.
   */
  protected Metadata _metadata;

  /** The standard XML header string. */
  public static final String HEADER_STRING = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
  
  /** XML attribute names used when rendering the various elements */
  protected static final String [] lookupXMLAttrNames = new String [] {"id"};
  /**
   * Each name array pairs by position with the value array passed alongside it. Adding or
   * reordering a name here means changing every caller's values the same way.
   */
  protected static final String [] localeXMLAttrNames = new String [] {"id", "name", "label"};
  protected static final String [] moduleXMLAttrNames = new String [] {"app_module_id", "is_system_module_flag", "app_module_name"};
  protected static final String [] appModuleXMLAttrNames = new String [] {"name", "id"};
  protected static final String [] bioXMLAttrNames = new String [] {"id", "name"};
  protected static final String [] attrXMLAttrNames = new String [] {"id", "name", "type", "bio"};
  protected static final String [] labelXMLAttrNames = new String [] {"locale", "type", "label"};
  protected static final String [] extensionsListXMLAttrNames = new String [] {"name", "id", "event_category_name", "event_category_id", "app_module_id"};
  protected static final String [] objectTypeIDXMLAttrNames = new String [] {"object_id"};
  protected static final String [] eventTypeMappingsXMLAttrNames = new String [] {"id", "object_id", "object_type_id", "event_type_id"};
  protected static final String [] processcatXMLAttrNames = new String [] {"id", "name"};
  protected static final String [] processXMLAttrNames = new String [] {"id", "version", "expected_duration", "duration_unit", "publication_status", "author_refcode", "responsible_user_refcode", "creation_date", "process_id", "process_name", "app_module_id", "process_type_id"};
  protected static final String [] workflowTaskTypeXMLAttrNames = new String [] {"id", "name", "bio_class_id", "perspective_id", "cond_bio_class_id", "cond_dbl_expression_id", "cond_bio_reference_id", "app_module_id"};
  protected static final String [] workflowProcessTypeXMLAttrNames = new String [] {"id", "name", "bio_class_id", "app_module_id"};
  protected static final String [] perspectivesXMLAttrNames = new String [] {"id", "name"};
  /**
   * These names are used for both group queue and agent entries.
   */
  protected static final String [] groupXMLAttrNames = new String [] {"reference_code", "name"};
  protected static final String [] agentXMLAttrNames = new String [] {"reference_code", "name"};
  protected static final String [] msgtemplXMLAttrNames = new String [] {"reference_code", "title", "category"};

  /** Logging category for this class. */
  public static ILoggerCategory _log = LoggerFactory.getInstance(XMLBridge.class);

  /**
    Creates an XMLBridge object for the given application, getting the
    resources automatically, refreshing the metadata.
  */
  public XMLBridge(String applicationName) throws EpiException
  {
      // All four resource kinds are refreshed.
      _metadata = Metadata.getRefreshedMetadata(applicationName, new Metadata.RefreshInfo(true, true, true, true));
  }

  /**
    Creates an XMLBridge object for the given application and resources -
	(DBL, Workflow, Translations, Extensions).
    @param applicationName
	@param refreshDBL
	@param refreshWorkflow
	@param refreshLabels
	@param refreshExtensions
  */
  public XMLBridge(String applicationName, boolean refreshDBL, boolean refreshWorkflow, boolean refreshLabels, boolean refreshExtensions) throws EpiException
  {
      // The flags go to RefreshInfo in the order DBL, workflow, labels, extensions.
      _metadata = Metadata.getRefreshedMetadata(applicationName, new Metadata.RefreshInfo(refreshDBL, refreshWorkflow, refreshLabels, refreshExtensions));
  }

  /**
    Creates an XMLBridge object for the given application and resources -
	(DBL, Workflow, Translations, Extensions).
  */
  public XMLBridge(String applicationName, Metadata.RefreshInfo refresh_info) throws EpiException
  {
      _metadata = Metadata.getRefreshedMetadata(applicationName, refresh_info);
  }

  /**
    Returns the standard XML header string
  */
  public static final String getHeaderString()
  {
    // This must stay identical to HEADER_STRING.
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
  }


  /**
    Returns an XML rendering of the lookup domains and locales.
  */
  public String getI18NXML() throws EpiException
  {
    return getI18NXML(true);
  }

  
  /**
    Returns an XML rendering of the module list .

  */
  public String getModuleListXML() throws EpiException
  {
    
    // Module rows are read from the database here, unlike getAppModuleList, which reads the loaded
    // metadata.
    StringBuffer buf = new StringBuffer();
    BioService bioService = null; 
    UnitOfWork uow = null;
    
    try{
    	// The anonymous user context is set before the Bio service is obtained, and the service is
    	// cleaned up on every path.
    	EpnyServiceManagerServer.getInstance().setAnonymousUserContext();	
    	
    	buf.append(getHeaderString());
    	buf.append("<app_modules>");
    	
    	bioService = WfUtil.getBioService();
    	uow = bioService.getUnitOfWork();
    	
    	Query query = null;
		BioCollection module_bios;
    	query = new com.quaretec.shr.data.bio.Query("meta_app_module", null, null);
    	module_bios = uow.findByQuery(query);
    	// With no module rows, the result is an empty app_modules element after the header.
    	if((module_bios != null) && (module_bios.size() > 0)){
    		for(int i =0; i < module_bios.size(); i++){
    		   Bio module_bio = module_bios.elementAt(i);
    		   XMLUtil.appendXMLToBuf("app_module", moduleXMLAttrNames, 
		    		   new Object[] {module_bio.getString("app_module_id"), module_bio.getString("is_system_module_flag"), module_bio.getString("app_module_name")}, buf);
    		}   		  
    	}		
    	buf.append("</app_modules>");
    } finally {
        // The unit of work is closed before the Bio service it came from is cleaned up.
        if (uow != null)
            uow.close();

        if (bioService != null)
            bioService.cleanup();
    }
	return buf.toString();
  }
  
  /**
   * Returns only the header when no module has the given ID. Otherwise it returns the header
   * followed by <true/> or <false/>, taken from the system flag of the first match.
   */
  public String checkSystemBio(String moduleName) throws EpiException
  {
	    
	    StringBuffer buf = new StringBuffer();
	    BioService bioService = null; 
	    UnitOfWork uow = null;
	    
	    try{
	    	EpnyServiceManagerServer.getInstance().setAnonymousUserContext();
	    	
	    	buf.append(getHeaderString());
	    	
	    	bioService = WfUtil.getBioService();
	    	uow = bioService.getUnitOfWork();
	    	
	    	HelperBio h_b = uow.createHelperBio("meta_app_module");
	    	h_b.set("app_module_id", moduleName);
			Query query = h_b.getQuery();
			BioCollection module_bios;
			module_bios = uow.findByQuery(query);
	    	if((module_bios.size() > 0)){
	    	   Bio module_bio = module_bios.elementAt(0);
	    	   if((Boolean)module_bio.get("is_system_module_flag"))
	    		   buf.append("<true/>");
	    	   else
	    		   buf.append("<false/>");
	    	}
	    		   
	    } finally {
	        if (uow != null)
	            uow.close();

	        if (bioService != null)
	            bioService.cleanup();
	    }
		return buf.toString();
  }


  /**
    Returns an XML rendering of the lookup domains and locales.
  */
  public String getI18NXML(boolean includeHeader) throws EpiException
  {

    StringBuffer buf = new StringBuffer();


    // Initialize the buffer with the header string, if requested.
    if (includeHeader)
    {
      buf.append(getHeaderString());
    }

    // Append a root node for this lookup values, etc.
    buf.append("<i18n>");

    // Add activity_type lookup
    buf.append("<activity_types>");
    String [] activityTypes = ActivityTypeLookup.ACTIVITY_TYPE_LOOKUPS;
    for (int i = 0; i < activityTypes.length; i++)
    {
      GUID activityType = new GUID(activityTypes[i]);
      // Passing false leaves the element open so its labels can be nested inside. The closing tag
      // appended after the labels must name the same element.
      XMLUtil.appendXMLToBuf("activity_type", lookupXMLAttrNames, new Object[] {activityType}, buf, false);
      XMLUtil.addLabels(_metadata.getLabels(activityType), buf);
      buf.append("</activity_type>");
    }
    buf.append("</activity_types>");

    // Add delay_type lookup
    buf.append("<delay_types>");
    String [] delayTypes = DelayTypeLookup.DELAY_TYPE_LOOKUPS;
    for (int i = 0; i < delayTypes.length; i++)
    {
      GUID delayType = new GUID(delayTypes[i]);
      XMLUtil.appendXMLToBuf("delay_type", lookupXMLAttrNames, new Object[] {delayType}, buf, false);
      XMLUtil.addLabels(_metadata.getLabels(delayType), buf);
      buf.append("</delay_type>");
    }
    buf.append("</delay_types>");

    // Add duration_unit lookup
    buf.append("<duration_units>");
    String [] durationUnits = DurationUnitLookup.DURATION_UNIT_LOOKUPS;
    for (int i = 0; i < durationUnits.length; i++)
    {
      GUID durationUnit = new GUID(durationUnits[i]);
      XMLUtil.appendXMLToBuf("duration_unit", lookupXMLAttrNames, new Object[] {durationUnit}, buf, false);
      XMLUtil.addLabels(_metadata.getLabels(durationUnit), buf);
      buf.append("</duration_unit>");
    }
    buf.append("</duration_units>");

    // Add the locales.
    buf.append("<locales>");
    Iterator iLocales = _metadata.getLocales();
    while (iLocales.hasNext())
    {
      EpnyLocale locale = (EpnyLocale)iLocales.next();
      // getDisplayName() renders the locale name in the JVM's default locale, not in the locale
      // itself.
      XMLUtil.appendXMLToBuf("locale", localeXMLAttrNames,
        new Object[] {locale.getID(), locale.getName(), locale.getJavaLocale().getDisplayName()}, buf);
    }
    buf.append("</locales>");

    // Close the root node.
    buf.append("</i18n>");


    // Return the constructed buffer.
    return buf.toString();

  }


  /**
    Returns an XML rendering of app module list with IDs.
  */
  public String getAppModuleList() throws EpiException
  {
    return getAppModuleList(true);
  }

  /**
    Returns an XML rendering of app module list with IDs.
  */
  public String getAppModuleList(boolean includeHeader) throws EpiException
  {
    StringBuffer buf = new StringBuffer();

    // Initialize the buffer with the header string, if requested.
    if (includeHeader)
      buf.append(getHeaderString());

    // Append a root node for the module list
    buf.append("<app_modules>");

    Iterator iAppModules = _metadata.getApplicationModules();
    while (iAppModules.hasNext())
    {
      ApplicationModule appModule = (ApplicationModule)iAppModules.next();
      XMLUtil.appendXMLToBuf("app_module", appModuleXMLAttrNames,
        new Object[] {appModule.getName(), appModule.getID()}, buf);
    }

    // Close the root node.
    buf.append("</app_modules>");


    // Return the constructed buffer.
    return buf.toString();
  }


  /**
    Returns an XML rendering of the Bio classes and attributes.
  */
  public String getBioXML() throws EpiException
  {
    // Null selects every Bio type.
    return getBioXML(null, true);
  }


  /**
    Returns an XML rendering of the Bio classes and attributes.
  */
  public String getBioXML(ArrayList bioTypeNames, boolean includeHeader) throws EpiException
  {
    StringBuffer buf = new StringBuffer();

    // Initialize the buffer with the header string, if requested.
    if (includeHeader)
    {
      buf.append(getHeaderString());
    }

    // Append a root node for lookup values, etc.
    buf.append("<bioattribute_list>");

    // Get the BioTypes to use.
    Iterator iBioTypes;
    // With a name list, Bios come out in the list's order. Null means every Bio type, in metadata
    // order.
    if (bioTypeNames != null)
    {
      ArrayList bioTypes = new ArrayList(bioTypeNames.size());
      for (int i = 0; i < bioTypeNames.size(); i++)
      {
        String bioTypeName = (String)bioTypeNames.get(i);
        BioType bioType = _metadata.getBioType(bioTypeName);
        bioTypes.add(bioType);
      }
      iBioTypes = bioTypes.iterator();
    }
    else
    {
      iBioTypes = _metadata.getBioTypes();
    }

    // Add the search Bios.
    while (iBioTypes.hasNext())
    {
      BioType bioType = (BioType)iBioTypes.next();
      // The element is left open: the attributes and then the Bio's own labels go inside before
      // </bio>.
      XMLUtil.appendXMLToBuf("bio", bioXMLAttrNames, new Object[] {bioType.getID(), bioType.getName()}, buf, false);

      // Add the Attributes to the Bio.
      Collection attrs = bioType.getAttributeTypes();
      if (attrs != null)
      {
        Iterator iAttrs = attrs.iterator();
        while (iAttrs.hasNext())
        {
          AttributeType attrType = (AttributeType)iAttrs.next();
          // Attributes named superclass and BioRef are left out of the list.
          if (!attrType.getName().equals("superclass") && !attrType.getName().equals("BioRef"))
          {
            String otherBioName = null;
            // otherBioName stays null for attributes that are neither a Bio nor a Bio collection,
            // and for those with no target type.
            if (attrType.isBio() || attrType.isBioCollection())
            {
              if (attrType.getTargetBioType() != null)
              {
                otherBioName = attrType.getTargetBioType().getName();
              }
            }
            // The element is left open for the attribute's labels and closed just below.
            XMLUtil.appendXMLToBuf("attribute", attrXMLAttrNames,
              new Object[] {attrType.getID(), attrType.getName(), AttributeType.lookupType(attrType.getAttributeType()), otherBioName}, buf, false);
            XMLUtil.addLabels(_metadata.getLabels(attrType.getID()), buf);
            buf.append("</attribute>");
          }
        }
      }

      // Add any labels for the Bio.
      XMLUtil.addLabels(_metadata.getLabels(bioType.getID()), buf);
      buf.append("</bio>");
    }


    // Close the root node.
    buf.append("</bioattribute_list>");


    // Return the constructed buffer.
    return buf.toString();
  }


  /**
    Returns an XML rendering of the Bio classes only.
  */
  public String getBioOnlyXML() throws EpiException
  {
    return getBioOnlyXML(null, true);
  }


  /**
    Returns an XML rendering of the Bio classes only.
  */
  public String getBioOnlyXML(ArrayList bioTypeNames, boolean includeHeader) throws EpiException
  {
    StringBuffer buf = new StringBuffer();

    // Initialize the buffer with the header string, if requested.
    if (includeHeader)
    {
      buf.append(getHeaderString());
    }

    // Append a root node for lookup values, etc.
    buf.append("<bioattribute_list>");

    // Get the BioTypes to use.
    Iterator iBioTypes;
    if (bioTypeNames != null)
    {
      ArrayList bioTypes = new ArrayList(bioTypeNames.size());
      for (int i = 0; i < bioTypeNames.size(); i++)
      {
        String bioTypeName = (String)bioTypeNames.get(i);
        BioType bioType = _metadata.getBioType(bioTypeName);
        bioTypes.add(bioType);
      }
      iBioTypes = bioTypes.iterator();
    }
    else
    {
      iBioTypes = _metadata.getBioTypes();
    }

    // Add the search Bios.
    while (iBioTypes.hasNext())
    {
      BioType bioType = (BioType)iBioTypes.next();
      XMLUtil.appendXMLToBuf("bio", bioXMLAttrNames, new Object[] {bioType.getID(), bioType.getName()}, buf, false);
      XMLUtil.addLabels(_metadata.getLabels(bioType.getID()), buf);
      buf.append("</bio>");
    }


    // Close the root node.
    buf.append("</bioattribute_list>");


    // Return the constructed buffer.
    return buf.toString();
  }


  /**
    Returns an XML rendering of the extensions.
  */
  public String getExtensionsListXML() throws EpiException
  {
    return getExtensionsListXML(true);
  }


  /**
   * Returns an XML rendering of the extensions.
   */
  public String getExtensionsListXML(boolean includeHeader) throws EpiException
  {
    StringBuffer buf = new StringBuffer();

    // Initialize the buffer with the header string, if requested.
    if (includeHeader)
    {
      buf.append(getHeaderString());
    }

    // Append a root node for this lookup values, etc.
    buf.append("<extensions_list>");

    buf.append("<extensions>");

    // Add the extensions.
    Iterator iExtensions = _metadata.getExtensionsIterator();
    while (iExtensions.hasNext())
    {
      Extension extension = (Extension)iExtensions.next();

      EventCategory cat = extension.getEventCategory();
      // display only Workflow type extension
      if (cat != null && cat.getEventCategoryName().equals(IWFConstants.WORKFLOW_EVENT_CATEGORY_NAME))
      {
        XMLUtil.appendXMLToBuf("extension", extensionsListXMLAttrNames,
            new Object[] { extension.getName(), extension.getID(),
                cat != null ? cat.getEventCategoryName() : null,
                cat != null ? cat.getID() : null,
                extension.getAppModule().getID()}, buf, false);
        XMLUtil.addLabels(_metadata.getLabels(extension.getID()), buf);
        buf.append("</extension>");
      }
    }
    buf.append("</extensions>");

    // Nested element, so no XML header here.
    buf.append(getEventTypeMappingXML(false));

    // Close the root node.
    buf.append("</extensions_list>");


    // Return the constructed buffer.
    return buf.toString();
  }

  /**
   * returns the eventTypeMapping - usage - Extension configuration at design time
   * @param includeHeader
   * @return eventTypeMappingXML
   * @throws EpiException
   */
  public String getEventTypeMappingXML(boolean includeHeader) throws EpiException
  {
    StringBuffer buf = new StringBuffer();

    // Initialize the buffer with the header string, if requested.
    if (includeHeader)
    {
      buf.append(getHeaderString());
    }

    // Append a root node for this lookup values, etc.
    buf.append("<event_type_mappings>");

    // The three object types are always written in this order, each as an object_type element even
    // when it has no mappings.
    String [] objectTypeIdNames = new String[] {IWFConstants.ETM_TASK_OBJECT_ID.toString(),
                                                IWFConstants.ETM_ACTIVITY_OBJECT_ID.toString(),
                                                IWFConstants.ETM_PROCESS_OBJECT_ID.toString()};
    for (int i = 0; i < objectTypeIdNames.length; ++i)
    {
      XMLUtil.appendXMLToBuf("object_type", objectTypeIDXMLAttrNames, new Object[] {objectTypeIdNames[i]}, buf, false);
      // get the eventTypeMappings from the metadata store
      EventTypeMapping[] eventTypeMappings = _metadata.getEventTypeMappings(objectTypeIdNames[i], "object_type");

      if (eventTypeMappings != null)
      {
        for (int j = 0; j < eventTypeMappings.length; ++j)
        {
          EventTypeMapping eventTypeMapping = eventTypeMappings[j];
          XMLUtil.appendXMLToBuf("event_type_mapping", eventTypeMappingsXMLAttrNames, new Object[] { eventTypeMapping.getID(),
                                                                                                      eventTypeMapping.getObjectId(),
                                                                                                      eventTypeMapping.getObjectType().getObjectTypeId(),
                                                                                                      eventTypeMapping.getEventType() == null ? null : eventTypeMapping.getEventType().getID()}, buf);
        }
      }

      buf.append("</object_type>");
    }

    // Close the root node.
    buf.append("</event_type_mappings>");

    return buf.toString();
  }


  /**
    Returns an XML rendering of the process categories.
  */
  public String getCategoryListXML(String locale_name, boolean include_header) throws EpiException
  {
    StringBuffer buf = new StringBuffer();

    // The locale chain is computed once, outside the loop, and reused for every category label.
    EpnyLocale [] locales =  WfUtil.getAncestorLocales_inclusive(_metadata, _metadata.getLocale(locale_name));
    // Initialize the buffer with the header string, if requested.
    if (include_header)
      buf.append(getHeaderString());

    // Append a root node for this set of process categories.
    buf.append("<processcategory_list>");

    // Iterate over the Categories.
    Iterator it = _metadata.getCategoryIterator();
    while (it.hasNext())
    {
      Category cat = (Category)it.next();
      // Skip categories without a mask or whose mask lacks the first bit.
      if (cat._masked_attributes==null)
        continue;
      // Only categories whose mask has the lowest bit set are listed. For example, a mask of 5
      // (binary 101) is kept, while 4 (binary 100) is skipped.
      int mask = cat._masked_attributes.intValue();
      if ((mask & 1) != 1)
        continue;

      // Write an entry for this category.
      XMLUtil.appendXMLToBuf("processcategory_list_entry", processcatXMLAttrNames,
        new Object [] {cat.getID(), WfUtil.retrieveLabel(_metadata, cat.getID(), "label", locales, cat.getName())}, buf, false);
      XMLUtil.addLabels(_metadata.getLabels(cat.getID()), buf);
      buf.append("</processcategory_list_entry>");
    }

    // Close the root node.
    buf.append("</processcategory_list>");

    // Return the constructed buffer.
    return buf.toString();
  }


  /**
    Returns an XML rendering of the process list.
  */
  public String getProcessListXML() throws EpiException
  {
    return getProcessListXML(true);
  }


  /**
    Returns an XML rendering of the process list.
  */
  public String getProcessListXML(boolean includeHeader) throws EpiException
  {
    StringBuffer buf = new StringBuffer();

    // Initialize the buffer with the header string, if requested.
    if (includeHeader)
    {
      buf.append(getHeaderString());
    }

    // Append a root node for this lookup values, etc.
    buf.append("<workflow_list>");

    // Add the processes.
    Iterator iProcesses = _metadata.getWorkflowProcesses();
    while (iProcesses.hasNext())
    {
      WorkflowProcess process = (WorkflowProcess)iProcesses.next();
      // Only the latest version of each process is listed. The entry's id is the version ID, while
      // process_id carries the process ID.
      ProcessVer processVer = process.getLatestProcessVer();
      XMLUtil.appendXMLToBuf("workflow_list_entry", processXMLAttrNames,
        new Object[] {processVer.getID(), processVer._version, processVer._expected_duration, processVer._duration_unit, new Integer(processVer._publication_status), processVer._author_refcode, processVer._responsible_user_refcode, processVer._creation_date, process.getID(), process.getName(), process.getAppModule().getID(), process.getProcessType().getID()}, buf, false);
      // Labels are looked up by the version ID, not the process ID.
      XMLUtil.addLabels(_metadata.getLabels(processVer.getID()), buf);
      buf.append("</workflow_list_entry>");
    }

    // Close the root node.
    buf.append("</workflow_list>");


    // Return the constructed buffer.
    return buf.toString();
  }

  /**
    Returns an XML rendering of the workflow task type list.
  */
  public String getWorkflowTaskTypeListXML() throws EpiException
  {
    return getWorkflowTaskTypeListXML(true);
  }


  /**
    Returns an XML rendering of the workflow task type list.
  */
  public String getWorkflowTaskTypeListXML(boolean includeHeader) throws EpiException
  {
    StringBuffer buf = new StringBuffer();

    // Initialize the buffer with the header string, if requested.
    if (includeHeader)
    {
      buf.append(getHeaderString());
    }

    // Append a root node for this lookup values, etc.
    buf.append("<workflow_task_type_list>");

    // Add the tasks types.
    Iterator iWorkflowTaskTypes = _metadata.getWorkflowTaskTypes();
    while (iWorkflowTaskTypes.hasNext())
    {
      WorkflowTaskType workflowTaskType = (WorkflowTaskType)iWorkflowTaskTypes.next();
      XMLUtil.appendXMLToBuf("workflow_task_type", workflowTaskTypeXMLAttrNames,
        new Object[] {workflowTaskType.getID(), workflowTaskType.getName(), workflowTaskType._bio_class_id, workflowTaskType._perspective_id, workflowTaskType._cond_bio_class_id, workflowTaskType._cond_dbl_expression_id, workflowTaskType._cond_bio_reference_id, workflowTaskType.getAppModule().getID()}, buf, false);
      XMLUtil.addLabels(_metadata.getLabels(workflowTaskType.getID()), buf);
      buf.append("</workflow_task_type>");
    }

    // Close the root node.
    buf.append("</workflow_task_type_list>");


    // Return the constructed buffer.
    return buf.toString();
  }


  /**
    Returns an XML rendering of the workflow process type list.
  */
  public String getWorkflowProcessTypeListXML() throws EpiException
  {
    return getWorkflowProcessTypeListXML(true);
  }


  /**
    Returns an XML rendering of the workflow process type list.
  */
  public String getWorkflowProcessTypeListXML(boolean includeHeader) throws EpiException
  {
    StringBuffer buf = new StringBuffer();

    // Initialize the buffer with the header string, if requested.
    if (includeHeader)
    {
      buf.append(getHeaderString());
    }

    // Append a root node for this lookup values, etc.
    buf.append("<workflow_process_type_list>");

    // Add the process types.
    Iterator iWorkflowProcessTypes = _metadata.getWorkflowProcessTypes();
    while (iWorkflowProcessTypes.hasNext())
    {
      WorkflowProcessType workflowProcessType = (WorkflowProcessType)iWorkflowProcessTypes.next();
      XMLUtil.appendXMLToBuf("workflow_process_type", workflowProcessTypeXMLAttrNames,
        new Object[] {workflowProcessType.getID(), workflowProcessType.getName(), workflowProcessType._bio_class_id, workflowProcessType.getAppModule().getID()}, buf, false);
      XMLUtil.addLabels(_metadata.getLabels(workflowProcessType.getID()), buf);
      buf.append("</workflow_process_type>");
    }

    // Close the root node.
    buf.append("</workflow_process_type_list>");


    // Return the constructed buffer.
    return buf.toString();
  }


  /**
    Returns an XML rendering of the Bio Perspectives.
  */
  public String getBioPerspectivesXML() throws EpiException
  {
    return getBioPerspectivesXML(true);
  }


  /**
    Returns an XML rendering of the Bio Perspectives.
  */
  public String getBioPerspectivesXML(boolean includeHeader) throws EpiException
  {
    StringBuffer buf = new StringBuffer();

    // Initialize the buffer with the header string, if requested.
    if (includeHeader)
    {
      buf.append(getHeaderString());
    }

    // Append a root node for lookup values, etc.
    buf.append("<bio_perspectives>");

    // Build a hash of the ordered perspectives for each Bio.
    HashMap bioClassToPerspectivesHash = new HashMap();
    Iterator iUiHandlers = _metadata.getUiHandlers();
    while (iUiHandlers.hasNext())
    {
      UiHandler handler = (UiHandler)iUiHandlers.next();
      BioType bioType = handler.getBioType();
      Form form = handler.getForm();
      Perspective perspective = handler.getPerspective();
      // Only handlers with a normal form, a Bio type and a perspective count. form is tested for
      // null before getFormType is called on it.
      if (form != null && form.getFormType().isNormalForm() && bioType != null && perspective != null)
      {
        ArrayList perspectives = (ArrayList)bioClassToPerspectivesHash.get(bioType);
        if (perspectives == null)
        {
          perspectives = new ArrayList();
          bioClassToPerspectivesHash.put(bioType, perspectives);
        }
        // There is no duplicate check, so a perspective used by several qualifying handlers of the
        // same Bio is listed once per handler.
        perspectives.add(perspective);
      }
    }

    // Add the Bio perspectives.
    Iterator iBioTypes = bioClassToPerspectivesHash.keySet().iterator();
    // Bios come out in HashMap order, which is unspecified and can differ between runs.
    // Perspectives within a Bio keep the order of the UI handlers.
    while (iBioTypes.hasNext())
    {
      BioType bioType = (BioType)iBioTypes.next();
      XMLUtil.appendXMLToBuf("bio", bioXMLAttrNames, new Object[] {bioType.getID(), bioType.getName()}, buf, false);
      ArrayList perspectives = (ArrayList)bioClassToPerspectivesHash.get(bioType);
      for (int i = 0; i < perspectives.size(); i++)
      {
        Perspective perspective = (Perspective)perspectives.get(i);
        XMLUtil.appendXMLToBuf("perspective", perspectivesXMLAttrNames, new Object[] {perspective.getID(), perspective.getName()}, buf);
      }
      buf.append("</bio>");     
    }
    
    // Close the root node.
    buf.append("</bio_perspectives>");

    
    // Return the constructed buffer.
    return buf.toString();
  }

  /**
    Returns an XML rendering of the directory info.
  */
  public String getDirectoryXML() throws EpiException
  {
    return getDirectoryXML(true);
  }


  /**
    Returns an XML rendering of the directory info.
  */
  public String getDirectoryXML(boolean include_header) throws EpiException
  {
    // Without an explicit locale, message template categories are labelled in the "en" locale.
    return getDirectoryXML(include_header, _metadata.getLocale("en"));
  }


  /**
    Returns an XML rendering of the info used by the Directory Page in the designer.
  */
  public String getDirectoryXML(
    boolean include_header,
    EpnyLocale locale
  ) throws EpiException
  {
    StringBuffer buf = new StringBuffer();

    // Initialize the buffer with the header string, if requested.
    if (include_header)
    {
      buf.append(getHeaderString());
    }

    // Append a root node for this lookup values, etc.
    buf.append("<directory>");

    // Get the user queues and agents for routing.
    BioService bioService = null;
    UnitOfWork uow = null;
    try
    {
      String applicationName = _metadata.getApplicationName();
      // Boolean.getBoolean reads the JVM system property dm.noejbs and is true only when it equals
      // "true", ignoring case. With it set, a local UnitOfWorkImpl under a dummy context is used
      // and bioService stays null, so the finally block only closes the unit of work.
      if (!Boolean.getBoolean("dm.noejbs"))
      {
        // The super user context must be in place before the Bio service is obtained.
        EpnyServiceManagerServer.getInstance().setSuperUserContext();

        bioService = BioServiceUtil.getBioService(applicationName);
        uow = bioService.getUnitOfWork();
      }
      else
      {
        uow = new UnitOfWorkImpl(applicationName, UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy", new String[] {"dummy_role"}));
      }
      
      buf.append("<group_queues>");
      Query query = new Query("group_queue", null, null);
      BioCollection groupQueues = uow.findByQuery(query);
      if (groupQueues != null && groupQueues.size() > 0)
      {
        for (int i = 0; i < groupQueues.size(); ++i)
        {
          Bio groupQueue = groupQueues.elementAt(i);
          XMLUtil.appendXMLToBuf("group", groupXMLAttrNames, new Object[] {groupQueue.getString("reference_code"), groupQueue.getString("group_queue_name")}, buf);
        }
      }
      buf.append("</group_queues>");
  
      buf.append("<agents>");
      query = new Query("agent", null, null);
      BioCollection agents = uow.findByQuery(query);
      if (agents != null && agents.size() > 0)
      {
        for (int i = 0; i < agents.size(); ++i)
        {
          Bio agent = agents.elementAt(i);
          XMLUtil.appendXMLToBuf("agent", groupXMLAttrNames, new Object[] {agent.getString("reference_code"), agent.getString("agent_name")}, buf);
        }
      }
      buf.append("</agents>");
  
      buf.append("<message_templates>");
      query = new Query("message_template", null, null);
      BioCollection msg_tmpls = uow.findByQuery(query);
      if (msg_tmpls != null && msg_tmpls.size() > 0)
      {
        //collect labels
        Vector lkp_ids = new Vector(msg_tmpls.size());
        for (int i = 0; i < msg_tmpls.size(); ++i)
        {
          Bio msg_templ = msg_tmpls.elementAt(i);
          String category_idstr = msg_templ.getString("category_lkp");
          lkp_ids.add(category_idstr);
        }
        // lookup labels
        BioType biotype = _metadata.getBioType("message_template");
        AttributeType attrType = biotype.getAttributeType("category_lkp");
        LookupAttributeDomain lad = (LookupAttributeDomain) attrType.getAttributeDomain();
        // Map the lookup data type to the matching attribute code.
        int attributeCode = LookupAttributeDomain.DATA_TYPE_STRING;
        switch(lad.getDataType())
        {
          case LookupAttributeDomain.DATA_TYPE_GUID:
              attributeCode = LookupAttributeDomain.DATA_TYPE_GUID;
              break;
          case LookupAttributeDomain.DATA_TYPE_INT:
              attributeCode = LookupAttributeDomain.DATA_TYPE_INT;
              break;
          case LookupAttributeDomain.DATA_TYPE_STRING:
              attributeCode = LookupAttributeDomain.DATA_TYPE_STRING;
              break;
          default:
            Assert.assertCondition(false, "Invalid lookup data type.");
        }
        // The second loop reads labels.get(i) against msg_tmpls index i. Both loops must therefore
        // walk msg_tmpls in the same order, and lkp_ids must hold exactly one entry per template.
        List labels = lad.getLookupCategory().getLabels(lkp_ids, attributeCode, locale);
        for (int i = 0; i < msg_tmpls.size(); ++i)
        {
          Bio msg_templ = msg_tmpls.elementAt(i);
          // reference_code is read with get, while title is read with getString.
          XMLUtil.appendXMLToBuf("message_template", msgtemplXMLAttrNames, new Object[] {msg_templ.get("reference_code"), msg_templ.getString("title"), labels.get(i)}, buf);
        }
      }
      buf.append("</message_templates>");
    }
    catch (Exception e)
    {
		// close will fail when bioService invalidated
        EpiException exp = new EpiException("EXP_XMLBRIDGE_BEFORE_FINALLY", "Error in XMLBridge that may be overtaken by Bio Service close failure", e);
        _log.error(exp);
        throw exp;
    }
    finally 
    {
       if (uow != null)
            uow.close();

        if (bioService != null)
            bioService.cleanup();
    }
    

    // Close the root node.
    buf.append("</directory>");


    // Return the constructed buffer.
    return buf.toString();
  }


  /** Makes the deletion of process */
  public void deleteProcess(GUID guid) throws EpiException {
    // guid must be non-null, since its string form names the process to delete. The change goes
    // through write metadata built with no application module.
    MetadataForChanges writeMetadata = MetadataForChanges.getInstance((ApplicationModule) null, _metadata);
	writeMetadata.deleteItem("process", guid.toString());
    writeMetadata.delete();
  }

  /** Records an extension definition/edit */
  public Extension saveExtensionXML(String xml) throws EpiException {
    // Load the extension.
    MetadataForChanges writeMetadata = MetadataForChanges.getInstance((ApplicationModule) null, _metadata);
    Extension extension = Extension.fromXML(xml, writeMetadata, _metadata);
    // The write is scoped to the application module of the parsed extension, not to any module
    // given here.
    writeMetadata.update(extension.getAppModule());
    return extension;
  }

  /** Records an extension instance definition/edit */
  public ExtensionInstance saveExtensionInstanceXML(String xml) throws EpiException {
    MetadataForChanges writeMetadata = MetadataForChanges.getInstance((ApplicationModule) null, _metadata);
    ExtensionInstance extensionInstance = ExtensionInstance.fromXML(xml, writeMetadata, _metadata);
    // The write is scoped to the application module of the parsed extension instance.
    writeMetadata.update(extensionInstance.getAppModule());
    return extensionInstance;
  }


  /**
    Returns an XML rendering of the given extension.
  */
  public String getExtensionXML(GUID extensionID) throws EpiException
  {
    Extension extension = _metadata.getExtension(extensionID);
	// An unknown ID yields null rather than an exception.
	if(extension==null)
		return null;
    return extension.toXML();
  }

  /**
  * Returns Email Template XML
  * @param reference_code email template reference code
  * @return EmailTemplateXML 
  */
  public String getEmailTemplateXML(String reference_code) throws EpiException
  {
    String emailTemplateXML = WfEmailActivityPart.preview_toXML(_metadata, reference_code);
    return emailTemplateXML;
  }


  public void refreshWorkflowMetadataInCluster() throws EpiException
  {
    // Uses the application this bridge was built for.
    refreshWorkflowMetadataInCluster(_metadata.getApplicationName());
  }


  /** Triggers a metadata refresh on all servers in the cluster for the given application. */
  public static void refreshWorkflowMetadataInCluster(String application_name) throws EpiException
  {
    // The super user context is set before the cluster-wide refresh, and all four resource kinds
    // are refreshed. The local refresh below sets no context.
    EpnyServiceManagerServer.getInstance().setSuperUserContext();
    Metadata.triggerClusterWideMetadataRefresh(application_name, new Metadata.RefreshInfo(true, true, true, true));
  }


  public void refreshLocalWorkflowMetadata() throws EpiException
  {
    refreshLocalWorkflowMetadata(_metadata.getApplicationName());
  }


  /** Triggers a metadata refresh on local (server) for the given application. */
  public static void refreshLocalWorkflowMetadata(String application_name) throws EpiException
  {
    Metadata.triggerLocalMetadataRefresh(application_name, new Metadata.RefreshInfo(true, true, true, true));
  }
  
  /** check if any workflow extension instance referencing the workflow extension given by ID*/ 
  public boolean existsExtensionInstances(GUID extensionGUID) throws EpiException
  {
	  // A null ID counts as not referenced and no database work is done.
	  if (extensionGUID == null) {
		  return false;
	  }
	  // The connection is for the application of Metadata.getInstance(), not the one this bridge
	  // was built with.
	  Metadata meta = Metadata.getInstance();
	  Connection conn = null;
	  Statement stmt = null;
	  try
	  {
		  // The inner try turns only a SQLException from opening the connection or creating the
		  // statement into an EpiException. The outer finally closes the statement, then the
		  // connection, on every path, including the early return of true.
		  try
		  {
			  conn = DBFactory.getInstance().getConnectionForApplication(meta.getApplicationName());
			  stmt = conn.createStatement();
		  }
		  catch (SQLException ex)
		  {
			  throw new EpiException("EXP_LOADMETADATASQLEXCEPTION", "A SQL error occurred loading metadata", ex);
		  }
		  MetadataLoader loader = new MetadataLoader(stmt);
		  // The column names and type codes pair by position.
		  final String [] COLS = { "extension_id" };
		  final int [] TYPES = { 6 };
		  final String tableName = "extension_instance";

		  StringBuffer whereClause = new StringBuffer();
		  whereClause.append("extension_id").append("=");
		  whereClause.append("'").append(extensionGUID.toString()).append("'");
		  List rows = loader.loadMetadata(COLS, TYPES, tableName, whereClause.toString());
		  // Any row at all means the extension is referenced; the row contents are not inspected.
		  if (rows.size() > 0) {
			  return true;
		  }
	  }
	  finally
	  {
		  SQLFactory.safeClose(stmt);
		  SQLFactory.safeClose(conn);
	  }

	  return false;
  }

  /** check if any workflow process referencing the workflow process type given by ID*/ 
  public boolean processTypeInUse(GUID processTypeGUID) throws EpiException
  {
	  // As in existsExtensionInstances, a null ID returns false without a query.
	  if (processTypeGUID == null) {
		  return false;
	  }
	  Metadata meta = Metadata.getInstance();
	  Connection conn = null;
	  Statement stmt = null;
	  try
	  {
		  try
		  {
			  conn = DBFactory.getInstance().getConnectionForApplication(meta.getApplicationName());
			  stmt = conn.createStatement();
		  }
		  catch (SQLException ex)
		  {
			  throw new EpiException("EXP_LOADMETADATASQLEXCEPTION", "A SQL error occurred loading metadata", ex);
		  }
		  MetadataLoader loader = new MetadataLoader(stmt);
		  final String [] COLS = { "process_type_id" };
		  final int [] TYPES = { 6 };
		  final String tableName = "process";

		  StringBuffer whereClause = new StringBuffer();
		  whereClause.append("process_type_id").append("=");
		  whereClause.append("'").append(processTypeGUID.toString()).append("'");
		  List rows = loader.loadMetadata(COLS, TYPES, tableName, whereClause.toString());
		  if (rows.size() > 0) {
			  return true;
		  }
	  }
	  finally
	  {
		  SQLFactory.safeClose(stmt);
		  SQLFactory.safeClose(conn);
	  }

	  return false;
  }

  /** check if any workflow task referencing the workflow task type given by ID*/ 
  public boolean taskTypeInUse(GUID taskTypeGUID) throws EpiException
  {
	  // As in existsExtensionInstances, a null ID returns false without a query.
	  if (taskTypeGUID == null) {
		  return false;
	  }
	  Metadata meta = Metadata.getInstance();
	  Connection conn = null;
	  Statement stmt = null;
	  try
	  {
		  try
		  {
			  conn = DBFactory.getInstance().getConnectionForApplication(meta.getApplicationName());
			  stmt = conn.createStatement();
		  }
		  catch (SQLException ex)
		  {
			  throw new EpiException("EXP_LOADMETADATASQLEXCEPTION", "A SQL error occurred loading metadata", ex);
		  }
		  MetadataLoader loader = new MetadataLoader(stmt);
		  final String [] COLS = { "workflow_task_type_id" };
		  final int [] TYPES = { 6 };
		  final String tableName = "task";

		  StringBuffer whereClause = new StringBuffer();
		  whereClause.append("workflow_task_type_id").append("=");
		  whereClause.append("'").append(taskTypeGUID.toString()).append("'");
		  List rows = loader.loadMetadata(COLS, TYPES, tableName, whereClause.toString());
		  if (rows.size() > 0) {
			  return true;
		  }
	  }
	  finally
	  {
		  SQLFactory.safeClose(stmt);
		  SQLFactory.safeClose(conn);
	  }

	  return false;
  }

  /** check if any activity references the workflow process given by ID as its subprocess */ 
  public boolean processInUse(GUID processGUID) throws EpiException
  {
	  // As in existsExtensionInstances, a null ID returns false without a query.
	  if (processGUID == null) {
		  return false;
	  }
	  Metadata meta = Metadata.getInstance();
	  Connection conn = null;
	  Statement stmt = null;
	  try
	  {
		  try
		  {
			  conn = DBFactory.getInstance().getConnectionForApplication(meta.getApplicationName());
			  stmt = conn.createStatement();
		  }
		  catch (SQLException ex)
		  {
			  throw new EpiException("EXP_LOADMETADATASQLEXCEPTION", "A SQL error occurred loading metadata", ex);
		  }
		  MetadataLoader loader = new MetadataLoader(stmt);
		  // An activity refers to its subprocess through subworkflow_process_id, so one matching
		  // row means the process is used as a subprocess somewhere.
		  final String [] COLS = { "subworkflow_process_id" };
		  final int [] TYPES = { 6 };
		  final String tableName = "activity";

		  StringBuffer whereClause = new StringBuffer();
		  whereClause.append("subworkflow_process_id").append("=");
		  whereClause.append("'").append(processGUID.toString()).append("'");
		  List rows = loader.loadMetadata(COLS, TYPES, tableName, whereClause.toString());
		  if (rows.size() > 0) {
			  return true;
		  }
	  }
	  finally
	  {
		  SQLFactory.safeClose(stmt);
		  SQLFactory.safeClose(conn);
	  }

	  return false;
  }
  
  
}
