/*
 * Names shared by the job scheduler configuration form's pre-render and its save action: entities,
 * attributes, parameter and widget names used in queries and lookups.
 */
package com.quaretec.shr.jobscheduler.extension.ui.configuration;

public interface IJSConfigConstants
{
    public static final String SVC_NAME = "JobSchedulerService";
    public static final String MAXHIGHLOADJOBS_PARAM_NAME = "maxHighLoadJobs";
    
    public static final String BIO_SERVICE_INSTANCE     = "service_instance";
    public static final String BIO_PROP_VAL             = "property_value";
    
    public static final String ATTR_SERV_INST_NAME   = "service_instance_name";
    public static final String ATTR_CONFIG_PARAMS = "config_params";
    public static final String ATTR_PARAM_NAME = "parameter_name";
    public static final String ATTR_SCV_PROP_VAL_ID = "property_value_id";
    /**
     * Differs from ATTR_SCV_PROP_VAL_ID only in case: that one is read from a config param record,
     * this one is the query attribute on property_value records.
     */
    public static final String ATTR_PV_PROP_VAL_ID = "PROPERTY_VALUE_ID";
    public static final String ATTR_INT_VALUE = "INT_VALUE";
    
    public static final String WDG_MAXNUMHILOJOBS = "max_number_high_load_jobs";
}
