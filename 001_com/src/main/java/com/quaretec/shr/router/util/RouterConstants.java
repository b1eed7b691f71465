/*
 * Holds the string names and integer codes that the router code shares: service lookup names, bio
 * type and attribute names, queue and thread pool names, rules-changed event settings, event
 * codes, config keys and reference-code markers. Classes that implement the interface, as
 * RouterUtil does, use these constants by their bare names. RouterUtil reads the application name
 * through PROPERTYNAME_APPLICATIONNAME and tests reference codes against AGNT_PREFIX, GRPQ_PREFIX
 * and ITEM_IS_CLOSED.
 */
package com.quaretec.shr.router.util;

public interface RouterConstants {

	public final static String ROUTER_SERVICE_JNDI_NAME                  = "RouterService";
	public final static String MESSAGING_SERVICE_JNDI_NAME               = "MessagingService";
	public final static String DISPATCHER_SERVICE_JNDI_NAME              = "Dispatcher";
	
	/**
	 * Bio type names for routing rules, group queues and agents, kept next to the attribute names
	 * read from them.
	 */
	public final static String ROUTER_ROUTING_RULE_BIO_NAME 	  		 = "routing_rule";
    public final static String ROUTER_GROUP_QUEUE_BIO_NAME    			 = "group_queue";
    public final static String ROUTER_AGENT_BIO_NAME          			 = "agent";

	public final static String ROUTER_CONDITION_XML_ATTRIB_NAME	         = "condition_xml";	
	public final static String ROUTER_PREDECESSOR_ATTRIB_NAME            = "predecessor_rule_id";
	public final static String ROUTER_BIO_TYPE_ATTRIB_NAME               = "bio_type_name";
	public static final String ROUTER_DBL_EXPRESSION_ID_ATTRIB_NAME      = "dbl_expression_id";
	public final static String ROUTER_GROUP_QUEUE_ID_ATTRIB_NAME      	 = "group_queue_id";
	public final static String ROUTER_AGENT_ID_ATTRIB_NAME				 = "agent_id";
	public final static String ROUTER_ROUTING_RULE_ID                    = "routing_rule_id";

	//**
	//**  Router Group Queue and Agent Attribute Path Names
	//**
	public final static String ROUTER_GROUP_ATTRIB_PATH_NAME		 	 = "group_attribute_path";
	public final static String ROUTER_AGENT_ATTRIB_PATH_NAME	         = "agent_attribute_path";
	/**
	 * The sort direction is kept as the keyword text "ASC", not as a flag, so it must stay a valid
	 * direction word.
	 */
	public static final String ROUTER_ROUTING_RULE_SORT_ORDER            = "ASC";
	public static final String ROUTER_LISTORDER_ATTRIB_NAME              = "listorder";
    public static final String ROUTER_PRIORITY_ATTRIB_NAME               = "priority";
    
    public static final String ROUTER_PRIVATE_QUEUE_NAME                 = "RouterPrivateQueue";
    public static final String ROUTER_PRIVATE_QUEUE_TYPE                 = "Router_Pvt_Queue";
    public static final String ROUTER_QUEUEITEM_STALE_TIME_NAME          = "RouterQueueItemStaleTime";
    public static final String ROUTER_THREADPOOL_NAME                    = "RouterThreadPool";
    
    public static final String ROUTER_RULESCHANGED_TOPIC_NAME            = "RouterRulesChangedTopic";
    public static final String ROUTER_RULESCHANGED_EVENT_DEFINITION      = "RouterRulesChangedEventDefinition";
    public static final String ROUTER_RULESCHANGED_EVENT_ID              = "RouterRulesChangedEventID";
    public static final String ROUTER_RULESCHANGED_EVENT_DISPLAY_NAME    = "Router RulesChanged Event";
    public static final String ROUTER_RULESCHANGED_EVENT_TYPE            = "RouterEvent";

    /**
     * The three event codes below are 0x1, 0x2 and 0x3 and are all distinct, so a new router event
     * needs a code that none of them uses.
     */
    public static final int    ROUTER_EVENT_CATEGORY_CODE                 = 0xF;
    public static final String ROUTER_EVENT_CATEGORY_NAME                 = "Router Events";
    
    public static final int    ROUTER_AFTERRUNRULE_EVENT_CODE             = 0x1;
    public static final String ROUTER_AFTERRUNRULE_EVENT_NAME             = "RouterEvent_AfterRunRule";
    
    public static final int    ROUTER_NORULESMATCHED_EVENT_CODE           = 0x2;
    public static final String ROUTER_NORULESMATCHED_EVENT_NAME           = "RouterEvent_NoRulesMatched";
    
    public static final int    ROUTER_BEFORERUNRULE_EVENT_CODE            = 0x3;
    public static final String ROUTER_BEFORERUNRULE_EVENT_NAME            = "RouterEvent_BeforeRunRule";
    
    public static final String CONFIGSERVICE_PARAM_APP_META               = "Metadata";
    public static final String CONFIGSERVICE_PARAM_APP_SOURCE             = "Source";
    public final static String PROPERTYNAME_APPLICATIONNAME               = "application.name";

    /**
     * This has the same value, 0x1, as ROUTER_AFTERRUNRULE_EVENT_CODE, but the two are separate
     * constants, so changing one leaves the other as it is.
     */
    public final static int    ROUTER_RULE_LISTORDER_TOP                  = 0x1;
	
    /**
     * RouterUtil.verifyReferenceCode checks these prefixes with startsWith, which is
     * case-sensitive, so "AGNT_5" counts as a reference code and "agnt_5" does not.
     */
    public final static String AGNT_PREFIX 								 = "AGNT_";
    public final static String GRPQ_PREFIX 								 = "GRPQ_";
    
	/**
	 * RouterUtil.verifyReferenceCode compares this with equalsIgnoreCase, so "item is closed" also
	 * counts as a reference code indicator.
	 */
	public final static String ITEM_IS_CLOSED 							 = "Item Is Closed";

}
