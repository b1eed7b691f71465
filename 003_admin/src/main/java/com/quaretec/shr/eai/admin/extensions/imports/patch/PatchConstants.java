/*
 * Holds the shared string constants for patch installation: install paths read from system
 * properties, relative locations under patches/ that embed a deployment-unit placeholder,
 * installer property names, and tag and attribute names of the patch instruction XML. All fields
 * are static and final, so the system-property values are fixed when the class is first
 * initialized.
 */
package com.quaretec.shr.eai.admin.extensions.imports.patch;

/**
 * This class implements static constants which will be used while
 * installing the patch.
 * 
 */
public class PatchConstants
{
	/**
	 * Read once at class initialization, so setting shared.root later has no effect; the field is
	 * null if the property is absent.
	 */
	public static final String SHARED_ROOT = System.getProperty( "shared.root" );

	/**
	 * Follows the same rule for install.root; ETC_DIRECTORY_PATH below is built from it.
	 */
	public static final String INSTALL_ROOT = System.getProperty( "install.root" );
    
    //macro names
	public static final String PATCH_DU_NAME_MACRO = "[$PATCH_DU_NAME]";
	public static final String PATCH_VERSION_NAME_MACRO = "[$PATCH_VERSION]";
	public static final String PATCH_BUILD_NAME_MACRO = "[$PATCH_BUILD]";
    
    public static final String EXPORT_FILE_TYPE_PATCH_MODULE_TYPE = "Patch_Module";
    /**
     * The placeholder stays in the string as literal text, e.g.
     * patches/[$PATCH_DU_NAME]/etc/SanityCheckLog.xml, and becomes a real path only once it is
     * replaced with a deployment unit name.
     */
    public static final String SANITY_CHECK_LOGS_RELATIVE_LOCATION = "patches/" + PATCH_DU_NAME_MACRO + "/etc/SanityCheckLog.xml";
	public static final String PATCH_STATUS_LOGS_RELATIVE_LOCATION = "patches/" + PATCH_DU_NAME_MACRO + "/etc/PatchStatusLog.xml";
    
    public static final String PATCH_BUILD_NUMBER = "patch build number";
    public static final String PATCH_VERSION_NUMBER = "patch version number";
    
    public static final String APPLICATION_SPECIFIC = "ApplicationSpecific";
    public static final String EXCLUDE_FILES = "ExcludeFiles";

    /*
     * backup related strings
     */
    public static final String PATCH_BACKUP_RELATIVE_DIRECTORY = "patches/" + PATCH_DU_NAME_MACRO + "/backup";
    /**
     * Like the backup directory above, this zip location contains the deployment-unit placeholder
     * and is relative, not anchored to either root.
     */
    public static final String PATCH_BACKUP_JAR_FILE_NAME = "patches/" + PATCH_DU_NAME_MACRO + "/patch_backup.zip";
    public static final String PATCH_INSTALLER_FILE_RELATIVE_LOCATION = "patches/PatchInstaller.xml";
    public static final String APPLICATION_FILES_BACKUP_RELATIVE_LOCATION = "patches/" + PATCH_DU_NAME_MACRO + "/applicationspecificfiles";
    public static final String INSTALLER_PROPERTIES_FILE_RELATIVE_LOCATION = "etc/installer.properties";
    public static final String IP_JAR_FILE_RELATIVE_LOCATION = "lib/base/ip.jar";
    public static final String IP_JAR_FILE_RELATIVE_LOCATION_MOBILE = "lib/ip.jar";
    /**
     * Concatenated at initialization to give <install.root>/etc; INSTALL_ROOT is declared earlier
     * in the class, so its value is already set when this initializer runs.
     */
    public static final String ETC_DIRECTORY_PATH = PatchConstants.INSTALL_ROOT + "/" + "etc";
    public static final String CURRENT_ENVIRONMENT_INTROSPECT_FILE_RELATIVE_LOCATION = "patches/currentplatformintrospect.txt";
    public static final String CURRENT_APPLICATION_VERSION_NAME = "Current Application Version";
    public static final String CURRENT_APPLICATION_BUILD_NAME = "Current Application Build";
    public static final String CURRENT_PLATFORM_VERSION_NAME = "Current Platform Version";
    public static final String CURRENT_PLATFORM_BUILD_NAME = "Current Platform Build";
    public static final String PRE_INSTALL_SANITY_CHECK_ACTION = "PreInstallSanityCheck";
    
    /*
     * patch import instructions related XML strings
     */
    public static final String TAG_ACTION_INSTRUCTIONS = "actioninstructions";
    public static final String TAG_PROPERTY_INSTRUCTIONS = "propertyinstructions";
    public static final String TAG_FILE_INSTRUCTIONS = "fileinstructions";
    public static final String TAG_SPECIAL_INSTRUCTIONS = "specialinstructions";

    public static final String ATTRIBUTE_NAME = "name";
    public static final String ATTRIBUTE_MESSAGE = "message";
    
    /**
     * These two names match the strings ModifyConfigurationFiles compares literally when deciding
     * whether the application build properties may be rewritten.
     */
    public static final String APPLICATION_BUILD_VERSION_INSTALLER_ATTRIBUTE = "ocrm_appl.buildversion";
    public static final String APPLICATION_BUILD_NUMBER_INSTALLER_ATTRIBUTE = "ocrm_appl.buildnumber";
    public static final String PLATFORM_BUILD_VERSION_INSTALLER_ATTRIBUTE = "ap.buildversion";
    public static final String PLATFORM_BUILD_NUMBER_INSTALLER_ATTRIBUTE = "ap.buildnumber";
    public static final String APPLICATION_BUILD_VERSION_MANIFEST_ATTRIBUTE = "Specification-Version";
    public static final String APPLICATION_BUILD_NUMBER_MANIFEST_ATTRIBUTE = "Implementation-Version";
    
    /**
     * about BIO from the meta_version
     */
    public static final String META_VERSION_BIO_NAME = "meta_version";
    public static final String META_VERSION_VERSION_NAME_ATTR = "version_name";
    public static final String META_VERSION_VERSION_NO_ATTR = "version_number";
    public static final String VERSION_NAME_VALUE_APPLICATION_VERSION = "Application Version";
    public static final String VERSION_NAME_VALUE_APPLICATION_PATCH_VERSION = "Application Patch Version";
}
