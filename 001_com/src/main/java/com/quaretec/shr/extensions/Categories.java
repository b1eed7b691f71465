/*
 * Defines the integer codes for event categories, and a name table in which each category's
 * display name sits at the index equal to its code. ALL and UI_MENU_RENDER are declared apart from
 * the main list, but they fill codes 20 and 21 in the same numbering.
 */
package com.quaretec.shr.extensions;

/**
 *  Event categories.
 */
public class Categories
{
    /**
     * The codes are not contiguous, and 20 and 21 are declared below. Any new code needs a NAMES
     * entry at the same index, and ENUM_COUNT must cover it, or lookups by code will miss or
     * overrun.
     */
    public static final int
        CUSTOM = 0,
        BIO = 1,
        UI_ACTION = 2,
        EMAIL = 4,
        UI_RENDER_FORM = 6,
        CCF_REQUESTS = 7,
        UI_CLIENT_EVENTS = 8,
        UI_RENDER_WIDGET = 11,
        DISPATCHER = 12,
        QUEUE_EVENTS = 13,
        WORKFLOW_EVENTS = 14,
        ROUTER_EVENTS = 15,
        DBL_CUSTOM_EVENTS = 16,
        EAI_PRODUCER_EVENTS = 17,
        EAI_CONSUMER_EVENTS = 18,
        UI_POPULATE_SLOT_EVENTS = 19,
        ATTRIBUTE_DOMAIN_EVENTS = 22,
        ALERT_EVENTS = 23,
        SYNC_EVENTS = 24,
        CTI_EVENTS = 25,
        KM_SIMPLE_TRANSFORMERS = 30,
        KM_BIO_TRANSFORMERS = 31,
        KM_Text_Extractors = 32,
        KM_Tokenizers = 33,
        SYSTEM_EVENTS = 34,
        PIMSYNC_EVENTS = 35,
        DEPLOYMENT_EVENTS = 36,
        PUSH_SERVICE_EVENTS = 37,
        VALIDATION_EVENTS = 38,
        ALERT_SERVICE_EVENTS = 39,
        BIO_TRANSFORMATION_EVENTS = 40,
        REPLICATION_EVENTS = 41;

    /**
     * Code 20 falls between UI_POPULATE_SLOT_EVENTS (19) and ATTRIBUTE_DOMAIN_EVENTS (22), so
     * NAMES[20] is "All".
     */
    public static final int
        ALL = 20;

    public static final int
        UI_MENU_RENDER = 21;

    /**
     * Equals one more than the highest code (41) and the length of NAMES, so it can bound a loop
     * over every code.
     */
    public static final int
        ENUM_COUNT = 42;
    
    /**
     * Positional: each index from 0 to 41 holds the name of the category with that code, with null
     * where no constant uses the code (3, 5, 9, 10, 26 to 29).
     */
    public static final String[]
        NAMES = {
            "Custom", "Bio", "UI Action", null, "Email", null, "UI Form Render", 
            "CCF Requests", "UI Client Side Events", null, null, "UI Widget Render",
            "Dispatcher", "Queue Events", "Workflow Events", "Router Events", 
            "EpiExtension Events", "EAI Producer Events", "EAI Consumer Events",
            "UI Populate Events", "All", "UI Menu Render", "Attribute Domain Events", 
            "Alert Events", "Sync Events", "Cti Events", null, null, null, null,
            "KM Simple Transformers", "KM Bio Transformers",
            "CATEGORY_KM_Text_Extractors", "CATEGORY_KM_Tokenizers", 
            "System Events", "PIMSync Events", "Deployment Events", "Push Service Events",
            "Validation Events", "Alert Service Events",
            "BioTransformation Events", "Replication Events"
    };

    /**
     * A private constructor keeps this a constant holder that cannot be instantiated.
     */
    private Categories()
    {
    }
}
