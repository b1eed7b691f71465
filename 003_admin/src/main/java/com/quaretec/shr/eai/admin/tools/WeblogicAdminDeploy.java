/*
 * Clears WebLogic server cache entries. main builds the domain directory for the running WebLogic
 * platform from the bea.home and epny.weblogic.Domain system properties, then hands it to
 * deleteRecursive. deleteRecursive removes each entry whose name starts with .wlnotdelete that it
 * finds directly inside a child of that directory. When no directory applies, the directory is
 * missing, or nothing was deleted, main logs a warning with manual clean-up steps.
 */
package com.quaretec.shr.eai.admin.tools;

import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.ui.gen.PlatformType;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.io.FilenameFilter;

public class WeblogicAdminDeploy {

    private static ILoggerCategory weblogicAdminDeployLog = LoggerFactory.getInstance(WeblogicAdminDeploy.class);
    /**
     * Matches by name prefix only, so files and directories whose names start with .wlnotdelete
     * are both selected.
     */
    private static final FilenameFilter directoryFilter = new FilenameFilter() {
        public boolean accept(File dir, String fileName) {
            return fileName.startsWith(".wlnotdelete");
        }
    };

    public static void main(String[] args) {
        // Called only for its side effect; the returned instance is discarded.
        ConfigService.getInstance();

        // Retrieve the current appserver domain name.
        String weblogicDomainName = System.getProperty("epny.weblogic.Domain");
        String temporaryCacheDir = null;
        if (PlatformType.getCurrent() == PlatformType.WEBLOGIC_81_TYPE) {
            temporaryCacheDir = new StringBuffer().append(System.getProperty("bea.home")).append("/")
                    .append("user_projects").append("/").append(weblogicDomainName).toString();
            EpnyCriticalMessage.log("LOG_WEBLOGIC_81_SP1_LOCATION", "Weblogic 81 SP1 cache location is {0}", new Object[]{temporaryCacheDir});
        }

        // On 8.1 this condition always holds once the block above has run, so the path actually
        // used is bea.home/user_projects/domains/<domain>, and the earlier path is only logged.
        if (PlatformType.getCurrent() == PlatformType.WEBLOGIC_81_TYPE && temporaryCacheDir != null) {
            temporaryCacheDir = new StringBuffer().append(System.getProperty("bea.home")).append("/").append("user_projects").append("/").append("domains").append("/")
                    .append(weblogicDomainName).toString();
            EpnyCriticalMessage.log("LOG_WEBLOGIC_81_SP2_LOCATION", "Weblogic 81 SP2 cache location is {0}", new Object[]{temporaryCacheDir});
        }

        // For 6.1 the domain directory sits under bea.home/config; on any other platform
        // temporaryCacheDir stays null and no deletion is tried.
        if (PlatformType.getCurrent() == PlatformType.WEBLOGIC_61_TYPE) {
            temporaryCacheDir = new StringBuffer().append(System.getProperty("bea.home")).append("/").append("config").append("/")
                    .append(weblogicDomainName).toString();
            EpnyCriticalMessage.log("LOG_WEBLOGIC_61_LOCATION", "Weblogic 61 cache location is {0}", new Object[]{temporaryCacheDir});
        }

        // Stays false unless at least one matching entry was reported deleted, and a false value
        // is what triggers the warning below.
        boolean isDeleted = false;
        if (temporaryCacheDir != null) {
            File temporaryCache = new File(temporaryCacheDir);
            if (temporaryCache.exists() && temporaryCache.isDirectory()) {
                isDeleted = deleteRecursive(temporaryCache, directoryFilter);
            }
        }

        if (!isDeleted) {
            weblogicAdminDeployLog
                    .warn(
                            "TXT_WEBLOGIC_CACHES_NOT_DELETED",
                            "Unable to delete the weblogic server caches, you need check the following : \n1  : Check if the .wlnotDelete directories exists : \n           for weblogic 6.1 : located under  <bea.home>/config/<weblogicdomain.name>/application/  \n           for weblogic 6.1 : located under  <bea.home>/config/<weblogicdomain.name>/<servername>/  \n           for weblogic 8.1 sp1 : located under  <bea.home>/userprojects/<weblogicdomain.name>/application/  \n           for weblogic 8.1 sp1 : located under  <bea.home>/userprojects/<weblogicdomain.name>/<servername>/  \n           for weblogic 8.1 sp2 : located under <bea.home>/userprojects/domains/<weblogicdomain.name>/application/  \n           for weblogic 8.1 sp2 : located under <bea.home>/userprojects/domains/<weblogicdomain.name>/<servername>/  \n2  : If it exists, manually delete the  .wlnotdelete directory. ",
                            SuggestedCategory.DEPLOYMENT);
        }

    }

    /**
     * Returns true when any matching entry directly inside a child of directory was deleted by
     * DeploymentUtil.deleteRecurse. For example, with domain/application/.wlnotdelete and
     * domain/server1/.wlnotdelete, both are removed, and true is returned if either deletion
     * succeeds.
     */
    public static boolean deleteRecursive(File directory, FilenameFilter filter) {
        boolean deleted = false;
        if (directory.isDirectory()) {
            File[] children = directory.listFiles();
            for (int i = 0; i < children.length; i++) {
                File childFile = children[i];
                // Returns null for a plain file, which sends it to the else branch, where the
                // isDirectory check turns the call into a no-op.
                File[] list = childFile.listFiles(filter);
                if (list != null && list.length > 0) {
                    for (int j = 0; j < list.length; j++) {
                        File foundFile = list[j];
                        if (foundFile != null && foundFile.exists()) {
                            System.out.println("File found is " + foundFile.getAbsolutePath());
                            boolean deleteStatus = DeploymentUtil.deleteRecurse(foundFile);
                            // Latches the flag: once one deletion succeeds, later failures cannot
                            // reset it to false.
                            if (!deleted) {
                                deleted = deleteStatus;
                            }
                        }
                    }
                } else {
                    // Children without a match are searched deeper, but this call's result is not
                    // added to deleted, so matches removed at deeper levels do not make the method
                    // return true.
                    deleteRecursive(childFile, filter);
                }
            }
        }
        return deleted;
    }

}
