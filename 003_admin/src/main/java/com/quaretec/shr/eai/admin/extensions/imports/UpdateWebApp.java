/*
 * Imports one file from a deployment unit into the web directory, then mirrors it into the
 * platform's war archive. importObject first rejects paths that do not resolve under WEB_DIR, then
 * reads the bytes of the unit's jar entry and writes them to the target path. The war entry is
 * then updated from the file just written. JBoss updates JBOSS_WAR_FILE. The listed WebLogic and
 * WebSphere types update NON_MOBILE_WAR_FILE. Other platforms get only the web directory copy.
 * Checked failures are rethrown as DeploymentExtensionException.
 */
package com.quaretec.shr.eai.admin.extensions.imports;

import com.quaretec.shr.eai.admin.AdminServiceConstants;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.extensions.DeploymentExtensionHelper;
import com.quaretec.shr.eai.admin.extensions.DeploymentImportExtensionBase;
import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.ui.gen.PlatformType;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.zip.JarUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UpdateWebApp extends DeploymentImportExtensionBase {

    private final ILoggerCategory _log = LoggerFactory.getInstance(UpdateWebApp.class);

    /**
     * Writes the imported file from the deployment unit to its location under the web directory and copies it into the
     * JBoss war file or, on WebLogic and WebSphere, into the non-mobile war file.
     * 
     * @param deploymentUnit
     *            the IDeploymentUnit object that specifies the deployment unit to import
     * @param exportElement
     *            the IDeploymentFileElement that specifies the imported file
     * @return 0 on success
     * @throws DeploymentExtensionException
     */
    public int importObject(IDeploymentUnit deploymentUnit, IDeploymentFileElement exportElement) throws DeploymentExtensionException {
        try {
            String absPath = exportElement.getAbsolutePath();

            // Both paths are compared in canonical form, so segments such as ".." cannot put the
            // write outside the web directory.
            if (!isInsideDirectory(absPath, AdminServiceConstants.WEB_DIR)) {
                throw (new DeploymentExtensionException("EXP_INVALID_FILE_PATH", "File {0} is not located under the web directory",
                        new Object[] { absPath }));
            }

            // The data comes from the jar entry named by the element, while the destination is its
            // absolute path; the two are looked up separately.
            byte[] data = deploymentUnit.getDeploymentJarEntryByName(exportElement.getJarEntryName());

            // Copy to web/... dir

            DeploymentExtensionHelper.insertFile(absPath, data, true);

            // Copy to JBoss.war
            if (PlatformType.getCurrent() == PlatformType.JBOSS_TYPE) {
                EpnyCriticalMessage.log("LOG_UPDATE_WEB_APP_1", "Web app being updated on mobile with file {0}.", new Object[] { absPath });
                // The stream reads the file that insertFile just wrote, so the web copy must
                // happen first. The entry name drops WEB_DIR and one separator: with WEB_DIR
                // "/opt/web" and absPath "/opt/web/js/app.js", length+1 is 9, giving "js/app.js".
                JarUtil.updateJarEntry(new File(AdminServiceConstants.JBOSS_WAR_FILE), new FileInputStream(absPath), absPath.substring(AdminServiceConstants.WEB_DIR.length()+1));
            }

            // Copy to the non-mobile war
            if (PlatformType.getCurrent() == PlatformType.WEBLOGIC_61_TYPE 
                || PlatformType.getCurrent() == PlatformType.WEBLOGIC_81_TYPE 
                || PlatformType.getCurrent() == PlatformType.WEBSPHERE_60_TYPE
                || PlatformType.getCurrent() == PlatformType.WEBSPHERE_50_TYPE) {
                EpnyCriticalMessage.log("LOG_UPDATE_WEB_APP_2", "Web app being updated on master with file {0}.", new Object[] { absPath });
                // Uses the same entry name derivation as the JBoss branch, but targets the
                // non-mobile war.
                JarUtil.updateJarEntry(new File(AdminServiceConstants.NON_MOBILE_WAR_FILE), new FileInputStream(absPath), absPath.substring(AdminServiceConstants.WEB_DIR.length()+1));
            }

            return (0);
        } catch (DeploymentException e) {
            // Only the error message text of the caught exception is kept in the new one.
            throw (new DeploymentExtensionException("EXP_UNHANDLED_ERROR", "Unhandled exception {0}",
                    new Object[] { e.getErrorMessage() }));
        } catch (IOException e) {
            // Covers canonical path resolution, opening the written file and updating the war.
            throw (new DeploymentExtensionException("EXP_IO_ERROR", "I/O error", new Object[] { e }));
        }
    }

    /**
     * Returns true only for paths strictly below baseDir. The directory itself is rejected,
     * because its canonical path lacks the trailing separator.
     */
    private static boolean isInsideDirectory(String path, String baseDir) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // The separator is appended so that a base "/web" does not accept "/web2/x". A base
        // already ending in a separator, such as a root, is not doubled.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }
}
