package com.quaretec.shr.replication.util;

import java.util.HashMap;
import java.util.Map;

/**
 * This class allows to map widget parameters from UI to
 * request parameters of service beans that actually 
 * triggers scheduled replication.
 */
public class UISupport
{
    //Names of forms, on which UI support is provided
    public static final String      FORM_INITIAL_REPLICATION    = "scheduler_initial_replication";
    public static final String      FORM_BATCH_REPLICATION      = "scheduler_batch_replication";

    //Names of widgets
    public static final String      WDG_BT_MAP                  = "bt_map";
    public static final String      WDG_DIRECTION               = "direction";
    public static final String      WDG_SRC_QUERY               = "src_query";
    public static final String      WDG_TGT_QUERY               = "tgt_query";
    public static final String      WDG_TIMEOUT                 = "timeout";

    /**
     * Built once at class load. It is keyed by form name, and each value maps widget names to
     * request parameter names.
     */
    private static final Map _formMappings = initFormMappings();
    
    
    private static Map initFormMappings()
    {
        Map     retV        = new HashMap();
        Map     wdgParamMap = null;
        
        
        //Initialize Initial Replication form
        wdgParamMap = new HashMap();
        wdgParamMap.put( WDG_BT_MAP, "BT_MAP_ID" );
        wdgParamMap.put( WDG_SRC_QUERY, "SRC_QUERY" );
        wdgParamMap.put( WDG_TIMEOUT, "TIMEOUT" );
        // The initial replication form has no direction or target query widget.
        retV.put( FORM_INITIAL_REPLICATION, wdgParamMap );
        
        //Initialize Batch Replication form
        wdgParamMap = new HashMap();
        wdgParamMap.put( WDG_BT_MAP, "BT_MAP_ID" );
        wdgParamMap.put( WDG_DIRECTION, "DIRECTION" );
        wdgParamMap.put( WDG_SRC_QUERY, "SRC_QUERY" );
        wdgParamMap.put( WDG_TGT_QUERY, "TGT_QUERY" );
        wdgParamMap.put( WDG_TIMEOUT, "TIMEOUT" );
        retV.put( FORM_BATCH_REPLICATION, wdgParamMap );
        
        return retV;
    }
    
    /**
     * Returns null for an unknown form name. The returned map is the shared instance held here, so
     * changing it changes later lookups.
     */
    public static Map getWidgetParameterMapping( String formName )
    {
        return (Map)_formMappings.get( formName );
    }
}
