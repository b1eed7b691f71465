/*
 * Works out which application and platform versions are installed and keeps them in a shared
 * static map under four keys such as Current Application Version. Loading the class runs
 * introspect. When the environment.noninstall system property is true, introspect reads the map
 * from meta_version rows. Otherwise it reads installer.properties and falls back to the ip.jar
 * manifest when no application version was found. The getCurrent methods read that map, while the
 * getOriginal methods read the introspect file, writing it from the map on first use; main only
 * writes that file.
 */
package com.quaretec.shr.eai.admin.tools.patch;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.extensions.DeploymentExtensionHelper;
import com.quaretec.shr.eai.admin.extensions.imports.patch.PatchConstants;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class IntrospectEnvironment extends PatchConstants {

    private static ILoggerCategory _log = LoggerFactory.getInstance(IntrospectEnvironment.class);

    /**
     * Filled only by the load methods below and read by every getter; it must be initialised
     * before the static block runs, which its position above that block ensures.
     */
    private static Map currentEnvironmentMap = new HashMap();

    /**
     * Built from INSTALL_ROOT at class initialisation; being non-final, it can be reassigned, and
     * every reader and writer below uses its value at the time of the call.
     */
    public static String introspectFileLocation = INSTALL_ROOT + "/" + "patches/currentplatformintrospect.txt";

    // system property names and values for the non install environment case
    public static final String SYSTEM_PROPERTY_NAME_ENVIRONMENT_NONINSTALL  = "environment.noninstall";
    public static final String SYSTEM_PROPERTY_VALUE_ENVIRONMENT_NONINSTALL_TRUE  = "true";

    static {
        // Runs once when the class is initialised, so the getters already see introspected values;
        // Java runs static initialisers in textual order, which is why the fields above are ready
        // by then.
        introspect();
    }

    public static void introspect() {

        // if the system property environment.noninstall is true, read the version from the meta data;
        // otherwise introspect the environment normally
        String noninstallEnvironment = System.getProperty("environment.noninstall");
        // Only the exact, case-sensitive value true selects the metadata path; any other value, or
        // no property at all, uses the installed files.
        if (noninstallEnvironment != null && noninstallEnvironment.equals(SYSTEM_PROPERTY_VALUE_ENVIRONMENT_NONINSTALL_TRUE)) {
            loadVersionsFromMeta();
        } else {
            loadVersionsFromInstallerProperties();
            // if can't find the installer, then introspect from the ip.jar
            if (getCurrentApplicationVersion() == null) {
                loadVersionsFromIpJar();
            }
        }
    }

    public static void main(String[] args) {
        writeIntrospectFileWithInstallerProperties();
    }

    public static String getCurrentApplicationVersion() {
        return (String) currentEnvironmentMap.get("Current Application Version");
    }

    public static String getCurrentApplicationBuild() {
        return (String) currentEnvironmentMap.get("Current Application Build");
    }

    public static String getCurrentPlatformVersion() {
        return (String) currentEnvironmentMap.get("Current Platform Version");
    }

    public static String getCurrentPlatformBuild() {
        return (String) currentEnvironmentMap.get("Current Platform Build");
    }

    /**
     * Reads from the introspect file, not the map, so this can differ from
     * getCurrentApplicationVersion once the installed version changes after the file was written.
     */
    public static String getOriginalApplicationVersion() {
        return getOriginalValue("Current Application Version");
    }

    public static String getOriginalApplicationBuild() {
        return getOriginalValue("Current Application Build");
    }

    public static String getOriginalPlatformVersion() {
        return getOriginalValue("Current Platform Version");
    }

    public static String getOriginalPlatformBuild() {
        return getOriginalValue("Current Platform Build");
    }

    /**
     * Looks the name up in any given file through DeploymentUtil.getStringValue, with no fallback
     * to the map.
     */
    public static String getCurrentEnvironmentPropertyValue(String filePath, String parameterName) {
        File currentEnvironmentFile = new File(filePath);
        return DeploymentUtil.getStringValue(currentEnvironmentFile, parameterName);

    }

    public static String getCurrentEnvironmentPropertyValue(String propertyName) {
        return (String) currentEnvironmentMap.get(propertyName);
    }

    private static void loadVersionsFromInstallerProperties() {

        String installerPropertiesFileLocation = SHARED_ROOT + "/" + "etc/installer.properties";
        FileInputStream fileStream = null;
        try {
            File installerPropertiesFile = new File(installerPropertiesFileLocation);
            if (!installerPropertiesFile.exists()) {
                // Falls back to the install.root system property; if that file is also missing,
                // the FileInputStream below throws, the error is logged and the map is left
                // unchanged.
                installerPropertiesFileLocation = System.getProperty("install.root") + "/" + "etc/installer.properties";
                installerPropertiesFile = new File(installerPropertiesFileLocation);
            }
            Properties props = new Properties();
            fileStream = new FileInputStream(installerPropertiesFile);
            props.load(fileStream);
            // Missing properties give null entries, which trim passes through, so
            // getCurrentApplicationVersion then returns null and introspect tries ip.jar.
            currentEnvironmentMap.put("Current Application Version", trim(props.getProperty("ocrm_appl.buildversion")));
            currentEnvironmentMap.put("Current Application Build", trim(props.getProperty("ocrm_appl.buildnumber")));
            currentEnvironmentMap.put("Current Platform Version", trim(props.getProperty("ap.buildversion")));
            currentEnvironmentMap.put("Current Platform Build", trim(props.getProperty("ap.buildnumber")));
        } catch (Exception e) {
            _log.error("EXP_FAILED_TO_LOAD_FILE", "Failed to load the properties file: {0}", e, new Object[] {installerPropertiesFileLocation});
        } finally {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException ioe) {
                    _log.error("EXP_FAILED_TO_CLOSE_IE", "Failed to close the file {0}", ioe, new Object[] {installerPropertiesFileLocation});
                }
            }
        }
    }

    public static void writeIntrospectFileWithInstallerProperties() {
        try {
            // A failure here is only logged; the file is still written below.
            DeploymentExtensionHelper.insertFile(introspectFileLocation, null, true);
        } catch (DeploymentExtensionException ded) {
            _log.error(ded);
        }

        PrintWriter out = null;
        try {
            // FileWriter replaces any existing content, so a completed run leaves exactly the four
            // lines written below, in this order.
            out = new PrintWriter(new FileWriter(introspectFileLocation));
            writeProperty("Current Application Version", getCurrentApplicationVersion(), out);
            writeProperty("Current Application Build", getCurrentApplicationBuild(), out);
            writeProperty("Current Platform Version", getCurrentPlatformVersion(), out);
            writeProperty("Current Platform Build", getCurrentPlatformBuild(), out);
        } catch (IOException ioe) {
            _log.error("EXP_FAILED_TO_WRITE_TO_THE_INSTROSPECT_FILE", "Failed to write to file {0}", ioe, new Object[] {introspectFileLocation});
        } finally {
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }

    private static void loadVersionsFromIpJar() {
        String ipJarFileLocation = INSTALL_ROOT + "/" + "lib/base/ip.jar";
        // On a mobile server, ip.jar is read from lib rather than lib/base.
        if (ConfigService.getInstance().isMobileServer()) {
            ipJarFileLocation = INSTALL_ROOT + "/" + "lib/ip.jar";
        }
        try {
            JarFile jarFile = new JarFile(ipJarFileLocation);
            // If the jar has no manifest, getManifest returns null, and the exception on the next
            // line is logged by the catch below, leaving the map unchanged.
            Manifest manifest = jarFile.getManifest();
            Attributes attributes = manifest.getMainAttributes();

            currentEnvironmentMap.put("Current Application Version", trim(attributes.getValue("Specification-Version")));
            currentEnvironmentMap.put("Current Application Build", trim(attributes.getValue("Implementation-Version")));
        } catch (Exception e) {
            _log.error("EXP_FAILED_TO_READ_JAR_FILE", "Failed to read the jar file: {0}", e, new Object[] {ipJarFileLocation});
        }
    }

    private static void loadVersionsFromMeta() {
        BioService bs = DeploymentUtil.getBioService();
        try {
            Query versionQuery = new Query("meta_version", null, null);
            UnitOfWork uow = DeploymentUtil.getUOW(bs);
            String applicationVersionNumber = null;
            BioCollection versions = uow.findByQuery(versionQuery);
            if (versions != null && versions.size() > 0) {
                String baseVersion = null;
                String patchVersion = null;

                // If several rows share a name, the last one read wins; rows with other names are
                // ignored.
                for (int i = 0; i < versions.size(); i++) {
                    Bio version = versions.elementAt(i);
                    if (version != null) {
                        String versionName = version.getString("version_name");
                        if (versionName.equalsIgnoreCase("Application Version")) {
                            baseVersion = version.get("version_number").toString();
                        } else if (versionName.equalsIgnoreCase("Application Patch Version")) {
                            patchVersion = version.get("version_number").toString();
                        }
                    }
                }

                if (baseVersion != null) {
                    // The first three characters of the base number become dotted digits, so 651
                    // becomes 6.5.1, and with a patch row of 2 the result is 6.5.1.2. A base
                    // number shorter than three characters throws, and the catch below logs it
                    // without updating the map.
                    applicationVersionNumber = baseVersion.charAt(0) + "." + baseVersion.charAt(1) + "." + baseVersion.charAt(2);

                    if (patchVersion != null) {
                        // With a patch row present, the dotted base version is joined with the
                        // patch number.
                        applicationVersionNumber = applicationVersionNumber + "." + patchVersion;
                    }
                }
                // Reached whenever any rows exist, so rows without an Application Version entry
                // store null, while no rows at all leave the map untouched; only the application
                // version key is set in this mode.
                currentEnvironmentMap.put("Current Application Version", trim(applicationVersionNumber));
            }
        } catch (Exception e) {
            _log.error("EXP_FAILED_TO_GET_CURRENT_APPLICATION_VERSION", "Failed to get current application version", e);
        } finally {
            if (bs != null)
                bs.cleanup();
        }
    }

    /**
     * Returns the file's value for type, or the map's value when the file has none.
     */
    private static String getOriginalValue(String type) {
        File currentEnvironmentFile = null;
        currentEnvironmentFile = new File(introspectFileLocation);

        // if the introspect file doesn't exist then write it out so it doesn't have to be
        // introspected again in the future
        if (!currentEnvironmentFile.exists()) {
            // Writing the file here captures the current map values, so this call and later calls
            // read them back as the original values.
            writeIntrospectFileWithInstallerProperties();
            currentEnvironmentFile = new File(introspectFileLocation);
        }

        if (currentEnvironmentFile != null) {
            String originalValue = DeploymentUtil.getStringValue(currentEnvironmentFile, type);
            if (originalValue == null) {
                return (String) currentEnvironmentMap.get(type);
            } else {
                return originalValue;
            }
        } else {
            return null;
        }
    }

    private static void writeProperty(String key, String value, PrintWriter out) {
        // A null value is written as an empty value, so each key still gets its line; every line
        // is also echoed to standard output.
        if (value == null) {
            value = "";
        }
        System.out.println(key + "=" + value);
        out.println(key + "=" + value);
    }

    /**
     * Null-safe trim, so absent properties and manifest attributes stay null instead of throwing.
     */
    private static String trim(String str) {
        if (str == null) return null;
        return str.trim();
    }

}
