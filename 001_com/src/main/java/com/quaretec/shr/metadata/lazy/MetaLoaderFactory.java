/*
 * Picks the loader from two system properties: getRunningMode maps server.mode and
 * epny.serverprocess to one of the four mode constants, and getMetaLoader switches on that result
 * to a private builder. Development shares the production builder and mobile shares the script
 * builder, so only two kinds of loader are built. Every call builds a new loader; nothing is
 * cached here.
 */
package com.quaretec.shr.metadata.lazy;

import com.quaretec.shr.metadata.lazy.loader.MultiTableMetaLoader;

/**
 * Builds the MetaLoader to use for the current running mode. Production and development modes use a
 * MultiTableMetaLoader over a fixed set of core tables; mobile and script modes use a SimpleMetaLoader.
 */
public class MetaLoaderFactory
{
    public static final int PRODUCTION_MODE = 0;
    public static final int DEVELOPMENT_MODE = 1;
    public static final int MOBILE_MODE = 2;
    public static final int SCRIPT_MODE = 3;

    /**
     * getRunningMode only returns the four constants below, so the trailing null is reached only
     * if a new mode constant is returned without a matching case here.
     */
    public static MetaLoader getMetaLoader( String applicationName )
    {
        switch ( getRunningMode() )
        {
            case PRODUCTION_MODE:
                return getProductionLoader( applicationName );
            case DEVELOPMENT_MODE:
                return getDevLoader( applicationName );
            case MOBILE_MODE:
                return getMobileLoader( applicationName );
            case SCRIPT_MODE:
                return getScriptLoader( applicationName );
        }
        return null;
    }

    public static int getRunningMode()
    {
        // Determine mode from system properties
        String serverMode = System.getProperty( "server.mode" );
        String serverProcess = System.getProperty( "epny.serverprocess" );
        
        // A missing server.mode means development, whatever epny.serverprocess says.
        if (serverMode == null) return DEVELOPMENT_MODE;
        
        serverMode = serverMode.toUpperCase();
        // MOBILE may appear anywhere in the upper-cased value, e.g. dev-mobile, but only counts
        // when epny.serverprocess is set to any value at all; this test runs before the PRODUCTION
        // comparison.
        if ( serverMode.indexOf( "MOBILE" ) != -1 && serverProcess != null )
        {
            return MOBILE_MODE;
        }
        else if ( serverMode.equals( "PRODUCTION" ) )
        {
            return PRODUCTION_MODE;
        }
        else if ( serverProcess != null && serverProcess.equalsIgnoreCase( "true" ) )
        {
            // Any other server.mode gives development only when epny.serverprocess is true in any
            // letter case; e.g. server.mode=TEST with no epny.serverprocess yields SCRIPT_MODE,
            // and so does server.mode=MOBILE with no epny.serverprocess.
            return DEVELOPMENT_MODE;
        }
        else
        {
            return SCRIPT_MODE;
        }
    }

    private static MetaLoader getDevLoader( String applicationName )
    {
        return getProductionLoader( applicationName );
    }

    private static MetaLoader getProductionLoader( String applicationName )
    {
        // Adding or removing a table name here changes the list given to both the production and
        // the development loader.
        return new MultiTableMetaLoader( applicationName,
                new String[]
                {
                    // the simple metadata
                    "data_type",
                    "widget_type",
                    "form_type",
                    "navigation_type_lookup",
                    "navigation_def",
                    "navigation",
                    "menu_item",
                    "form_placement",
                    "locale",
                    "bio_query_expression",
                    "user_permission",
                    "permission_profile_mapping",
                    "user_profile",
                    "export_action",
                    "extension",
                    "voa_data_type_lookup",
                    "parameter",
                    "dbl_expression_type_lookup",
                    "document_type",
                    "text_message",
                    "locale_dialect",
                    "app_application",
                    "profile_role_mapping",
                    // the UI metadata
                    "screen",
                    "form_slot",
                    "object_type",
                    "parameter_default_value",
                    "property_value_type",
                    "base_value_type",
                    "enumerated_value",
                    "user_role",
                    "ui_handler",
                    "screenflow_step",
                    // the Labels
                    "label",
                    "label_type_lookup",
                    // the Value of attributes
                    "vector_value",
                    "property_value",
                } );
    }

    private static MetaLoader getScriptLoader( String applicationName )
    {
        return new SimpleMetaLoader( applicationName );
    }

    private static MetaLoader getMobileLoader( String applicationName )
    {
        return new SimpleMetaLoader( applicationName );
    }


}
