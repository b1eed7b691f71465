/*
 * Names the deployment's components and configuration objects as string constants and joins them
 * with "/" into hierarchical context paths, each built from its parent constant. The root is
 * SOLUTION_CONTEXT, "/solutions". TECHNOLOGY_CONTEXT extends it, PLATFORM_CONTEXT and
 * COLLABORATION_CONTEXT extend that, and the component and configuration paths hang below those.
 * All fields are implicitly public static final, and every value is a compile-time constant
 * expression, so Java copies the strings into the classes that read them. A changed value here
 * only takes effect in classes that are recompiled.
 */
package com.calravio.cs;

public interface DeploymentConstants {
		
   // Solution Name
    String SOLUTION = "solutions";
    // Tech Name
    String TECHNOLOGY = "Technology";
    // Platform Name
    String  PLATFORM = "Platform";
    // Collaboration Name
    String  COLLABORATION  = "Collaboration";
    
    // ************************* *//
    // ** Platform Components ** *//
    // ************************* *//
    String  UMS = "UMS";
    String  AUTH = "Auth";
    String  AUTZ = "Autz";
    String  PLATFORM_ADMIN = "AdminApp";
    
    // ****************************** *//
    // ** Collaboration Components ** *//
    // ****************************** *//
    String  COLLAB_ADMIN = "colladmin";
    String  COLLAB_INBOX = "collinbox";
    /**
     * COLLAB_SERVICE has the same value as COLLABORATION, so the path derived from it repeats that
     * segment: COLLAB_SERVICE_CONTEXT is "/solutions/Technology/Collaboration/Collaboration".
     */
    String  COLLAB_SERVICE = "Collaboration";
    
    // ***************************************** *//
    // ** Tech.Platform.Registry Components ** *//
    // ***************************************** *//
    // Navigation is not a component, but the naming is also not right
    String  NAVIGATION = "Navigation";
    String  INSTALLATION = "Installation";
    
    // ************************************* *//
    // ** Tech.Platform.UMS Configurations ** *//
    // ************************************* *//
    String  UMS_IPLANETACCOUNT = "iplanetaccount";
    String  UMS_IPLANETPASSWORD = "iplanetpassword";
    String  UMS_LDAP = "ldap";
    String  UMS_POLICYCONFIG = "policyconfig";
    String  UMS_UMSCONFIG = "ums";
    String  UMS_XMLSTORE = "xmlstore";
    String  UMS_AUDITCONFIG = "audit";
    
    // ************************************* *//
    // ** Tech.Platform.Auth Configurations ** *//
    // ************************************* *//
    String  AUTH_TICKETCONFIG = "ticketconfig";
    String  AUTH_LDAP_POOLING_CONFIG = "authldapconfig";
    
    // ************************************* *//
    // ** Tech.Platform.Autz Configurations ** *//
    // ************************************* *//   
    String  AUTZ_SERVERPOLICYCONFIG = "PolicyServerConfig";
    String  AUTZ_CUSTOMPERMISSION = "PolicyCustomPermissions";
    
    // ************************************* *//
    // ** Tech.Platform.AdminApp Objects ** *//
    // ************************************* *//  
    String  SOLUTION_CONSOLE = "SolutionConsole";
    String  ADMIN_UICONF = "AdminUIConfig";
    String  SELF_SERVICE_CONFIG = "selfserviceattrs";
    String  SMTP_CONFIG = "smtp";
    
    // *************************************** *//
    // * Deployment Context Lookup String 	 * *//
    // *************************************** *// 
    String  SOLUTION_CONTEXT = "/"+SOLUTION;
    
    /**
     * Yields "/solutions/Technology"; every context below follows the same pattern of parent plus
     * "/" plus child name, with no trailing slash.
     */
    String  TECHNOLOGY_CONTEXT = SOLUTION_CONTEXT+"/"+TECHNOLOGY;

    String  PLATFORM_CONTEXT = TECHNOLOGY_CONTEXT+"/"+PLATFORM;

    String COLLABORATION_CONTEXT = TECHNOLOGY_CONTEXT +"/"+COLLABORATION;
            
    /**
     * Example: "/solutions/Technology/Platform" plus "/UMS" gives
     * "/solutions/Technology/Platform/UMS"; the UMS configuration paths below append one more
     * segment to this.
     */
    String  UMS_CONTEXT =   PLATFORM_CONTEXT+"/"+UMS;

    String  AUTH_CONTEXT = PLATFORM_CONTEXT+"/"+AUTH;

    String  AUTZ_CONTEXT = PLATFORM_CONTEXT+"/"+AUTZ;
 
    String  PLATFORM_ADMIN_CONTEXT = PLATFORM_CONTEXT +"/"+PLATFORM_ADMIN ;
    
    String  SOLUTION_CONSOLE_CONTEXT = PLATFORM_CONTEXT +"/"+SOLUTION_CONSOLE;
    
    String  INSTALLATION_CONTEXT = PLATFORM_CONTEXT +"/"+INSTALLATION;
    
    /**
     * Although listed with the registry components, both this and INSTALLATION_CONTEXT sit
     * directly under PLATFORM_CONTEXT, giving "/solutions/Technology/Platform/Navigation".
     */
    String  NAVIGATION_CONTEXT = PLATFORM_CONTEXT +"/"+NAVIGATION;
    
    String  COLLAB_ADMIN_CONTEXT = COLLABORATION_CONTEXT + "/" + COLLAB_ADMIN;
    
    String  COLLAB_INBOX_CONTEXT = COLLABORATION_CONTEXT + "/" + COLLAB_INBOX;
    
    String  COLLAB_SERVICE_CONTEXT = COLLABORATION_CONTEXT + "/" + COLLAB_SERVICE;
    
    /**
     * Gives "/solutions/Technology/Platform/UMS/iplanetaccount"; the other UMS configuration paths
     * follow the same shape with their own lowercase name.
     */
    String  UMS_IPLANETACCOUNT_CONTEXT = UMS_CONTEXT +"/"+UMS_IPLANETACCOUNT;
    
    String  UMS_IPLANETPASSWORD_CONTEXT = UMS_CONTEXT +"/"+UMS_IPLANETPASSWORD;

    String  UMS_LDAP_CONTEXT = UMS_CONTEXT +"/"+UMS_LDAP;
    
    String  UMS_POLICYCONFIG_CONTEXT = UMS_CONTEXT +"/"+UMS_POLICYCONFIG;
    
    String  UMS_UMSCONFIG_CONTEXT = UMS_CONTEXT +"/"+UMS_UMSCONFIG;

    String  UMS_XMLSTORE_CONTEXT = UMS_CONTEXT +"/"+UMS_XMLSTORE;

    String  AUTH_TICKETCONFIG_CONTEXT = AUTH_CONTEXT +"/"+AUTH_TICKETCONFIG;    
    
    String  AUTZ_SERVERPOLICYCONFIG_CONTEXT = AUTZ_CONTEXT +"/"+AUTZ_SERVERPOLICYCONFIG;  
    
    String  AUTZ_CUSTOMPERMISSION_CONTEXT = AUTZ_CONTEXT +"/"+AUTZ_CUSTOMPERMISSION;    
    
    /**
     * Holds a path like the *_CONTEXT constants despite its name:
     * "/solutions/Technology/Platform/AdminApp/AdminUIConfig".
     */
    String  ADMINAPP_UI_CONFIG = PLATFORM_ADMIN_CONTEXT +"/"+ADMIN_UICONF;
   
    /**
     * SMTP settings sit under the AdminApp component, giving
     * "/solutions/Technology/Platform/AdminApp/smtp".
     */
    String  SMTP_CONFIG_CONTEXT = PLATFORM_ADMIN_CONTEXT +"/"+SMTP_CONFIG;
         
    // ******************************* *//
    // * UMS/Export Wizard Transform * 	 *//
    // ******************************* *//  
    String CLIENT = "Client";
    /**
     * CLIENT through LDAP_ADMIN_ID are standalone names; none of them is joined into a context
     * path here.
     */
    String CLIENT_CONFIG_UMS = "UMSClient";
    String CLIENT_CONFIG_ATTRIB_ADMINUSERDN = "AdminUserDN";
    String CLIENT_CONFIG_ATTRIB_PASSWORD = "Password";
    String CLIENT_CONFIG_ATTRIB_USERSTORE = "Userstore";
    String LDAP = "LDAP";
    String NTLM = "Windows NTLM Domain";
    String LDAP_ADMIN_ID = "LDAPAdminUserID";
    
    // *************************** *//
    // * Print Config Parameters	 * *//
    // *************************** *// 
    String PRINT_CONFIG = "printusersattrs";
    /**
     * Placed under the AdminApp component as
     * "/solutions/Technology/Platform/AdminApp/printusersattrs"; the names that follow are not
     * joined to it or to any other path here.
     */
    String PRINT_CONTEXT = PLATFORM_ADMIN_CONTEXT + "/" + PRINT_CONFIG;

    String DETAIL_VIEW_SELECTED_ATTRIBUTES = "detailViewSelectedAttributes";
    String LIST_VIEW_SELECTED_ATTRIBUTES = "listViewSelectedAttributes";
    String TRANSFORMATIONS_LOCATION = "transformationsLocation";  
    String PRINT = "Print";
    String EXPORT = "Export"; 
    String DETAIL = "Detail";
    String LIST = "List";
    String PDF = "PDF";
    String XLS = "XLS";
    String TOPMARGIN = "topMargin";
    String ROWS_PER_PAGE = "rowsPerPage";
    String RIGHT_MARGIN = "rightMargin";
    String PAGE_SIZE = "pageSize";
    String LEFT_MARGIN = "leftMargin";
    String HEADER_ATTRIBUTE = "headerAttribute";
    String COLUMNS_PER_PAGE = "colsPerPage";
    String BOTTOM_MARGIN = "bottomMargin";
    /**
     * The value keeps its mixed case, "LOGO_location", unlike the camel-case names around it, so
     * anything matching it by string must use that exact spelling.
     */
    String LOGO_LOCATION = "LOGO_location";
    String PAGE_WIDTH = "pageWidth";
    String PAGE_HEIGHT = "pageHeight";
}
