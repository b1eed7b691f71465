/*
 * Declares the string keys for the dispatcher's bios, relationship collections and attributes.
 * They cover group queues, agents, config rules, user data, territories, leads and opportunities.
 * Several keys share one string value (for example "agent_id", "group_queue_id" and
 * "reference_code"), so a key only picks out a field together with the bio it is read from.
 */
package com.quaretec.shr.dispatcher.util;

/**
 * Fields of an interface are implicitly public static final, so any class that implements it can
 * use these names unqualified.
 */
public interface DispatcherBioDefinitions {
    

    // bio names
    public final static String GROUP_QUEUE_BIO                          = "group_queue";
    public final static String AGENT_BIO                                = "agent";
    public final static String CONFIG_RULE_BIO                          = "group_queue_config_rule";
    
    /**
     * DispatcherBios names each one-to-many collection multilinkname + "s". For example "agent"
     * becomes "agents" and "group_queue_config_rule" becomes "group_queue_config_rules", which
     * equal the second and third values here.
     */
    public final static String GROUP_QUEUE_COLLECTION                   = "group_queues";
    public final static String AGENT_COLLECTION                         = "agents";
    public final static String GROUP_QUEUE_CONFIG_RULE_COLLECTION       = "group_queue_config_rules";
    
    public final static String USER_DATA                                = "user_data";

    public final static String TERRITORY_BIO                            = "e_territory";
    public final static String TERRITORY_AGENT_BIO                      = "e_territory_agent";
    public final static String LEAD_BIO                                 = "e_lead";
    public final static String OPPORTUNITY_BIO                          = "e_opportunity";
    
    
    /**
     * Equals the group queue's primary key column and the foreign key column that DispatcherBios
     * derives as "group_queue" + "_id".
     */
    public final static String GROUP_QUEUE_ID                           = "group_queue_id";
    public final static String GROUP_QUEUE_NAME                         = "group_queue_name";       
    public final static String GROUP_QUEUE_STATE                        = "internal_state";
    /**
     * Has the same string value as AGENT_REFERENCE_CODE below, so both keys read the same
     * attribute name.
     */
    public final static String GROUP_QUEUE_REFERENCE                    = "reference_code";
    public final static String AGENT_OPER_GROUP_QUEUE_BIOCOLLECTION     = "agnt_oper_grp_queues";
    
    /**
     * Equals the agent primary key and agent foreign key columns, "agent" + "_id".
     */
    public final static String AGENT_ID                                 = "agent_id";
    public final static String AGENT_NAME                               = "agent_name";                 
    public final static String AGENT_AVAILABLE                          = "available_flag";
    public final static String AGENT_REFERENCE_CODE                     = "reference_code";
    public final static String AGENT_FORWARD_AGENT                      = "forward_to_agent";
    
    public final static String AGENT_OPER_GROUP_QUEUE_BIO               = "agnt_oper_grp_queue";
    /**
     * These two repeat the strings of AGENT_ID and GROUP_QUEUE_ID, because the link record carries
     * both foreign keys under those names.
     */
    public final static String AGENT_OPER_GROUP_QUEUE_AGENT_ID          = "agent_id";
    public final static String AGENT_OPER_GROUP_QUEUE_GROUP_QUEUE_id    = "group_queue_id";
    
    
    public final static String CONFIG_RULE_ID                           = "group_queue_config_id";
    public final static String CONFIG_RULE_BIO_TYPE                     = "bio_type_name";
    public final static String CONFIG_RULE_DISPATCH_MODE                = "dispatch_mode";
    public final static String CONFIG_RULE_ALGORITHM                    = "algorithm";
    public final static String CONFIG_RULE_TYPE                         = "config_rule_type";
    /**
     * These aliases are compile-time constants, so changing GROUP_QUEUE_ID or GROUP_QUEUE_BIO
     * changes them too.
     */
    public final static String CONFIG_RULE_QUEUE_ID                     = GROUP_QUEUE_ID;
    public final static String CONFIG_RULE_QUEUE                        = GROUP_QUEUE_BIO;
    /**
     * The config rule type is held as a string, "0" for the default rule and "1" for any other.
     */
    public final static String CONFIG_RULE_TYPE_DEFAULT_VALUE           = "0";
    public final static String CONFIG_RULE_TYPE_NON_DEFAULT_VALUE       = "1";
    
    public final static String USER_DATA_NAME                           = "user_name";
    public final static String USER_DATA_ID                             = "user_data_id";
    public final static String USER_DATA_LOCALE_ID                      = "locale_id";
    public final static String USER_DATA_LOCALE_NAME                    = "locale_name";
    
    /**
     * Territory attribute keys. TERR_TERRAGENTS names the collection of territory-agent records
     * inside a territory.
     */
    public final static String TERR_DISTR_METHOD                        = "dist_method_lkp";
    public final static String TERR_NAME                                = "territory_name";
    public final static String TERR_ID                                  = "e_territory_id";    
    public final static String TERR_TERRAGENTS                          = "e_territory_agents";
    public final static String TERR_MRU_AGENT_ID                        = "mru_agent_id";      
    
    /**
     * Same string as AGENT_ID, read from a territory-agent record rather than an agent record.
     */
    public final static String TERRAGENT_ID                             = "agent_id";
    public final static String TERRAGENT_AGENT                          = "e_agent";
    
    public final static String LEAD_STATUS                              = "lead_status_lkp";
    
    public final static String OPP_STATUS                               = "opportunity_status_lkp";
    
    /**
     * Names the attribute that holds the owning agent's id.
     */
    public final static String SALES_PERSON_ID                          = "owner_agent_id";
}
