/*
 * Holds the bio type name and the attribute names for events attached to a dynamic extension
 * instance.
 */
package com.quaretec.shr.extensions;

public class DynExtensionInstanceEventBio
{
    public static final String
        BIO_TYPE_NAME = "dyn_extension_instance_event";

    public static final String
        EVENT_TYPE_NAME = "event_type_name",
        EVENT_CATEGORY_NAME = "event_category_name",
        PRIORITY = "priority",
        DYN_EXTENSION_INSTANCE = "dyn_extension_instance";
}
