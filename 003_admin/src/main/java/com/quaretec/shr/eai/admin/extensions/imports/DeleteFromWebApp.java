/*
 * Import extension that removes a web application file from the expanded web directory and then
 * from the packed WAR of the current platform. A failed disk delete is only logged, and the WAR
 * entry removal still runs. JBoss uses the JBoss WAR; the listed WebLogic and WebSphere versions
 * use the non-mobile WAR; other platforms leave both WARs untouched. Element and I/O errors are
 * rethrown as DeploymentExtensionException.
 */
package com.quaretec.shr.eai.admin.extensions.imports;

import com.quaretec.shr.eai.admin.AdminServiceConstants;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.extensions.DeploymentImportExtensionBase;
import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.ui.gen.PlatformType;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.zip.JarUtil;

import java.io.File;
import java.io.IOException;

public class DeleteFromWebApp extends DeploymentImportExtensionBase {
	private final ILoggerCategory _log = LoggerFactory.getInstance(DeleteFromWebApp.class);

	public int importObject(IDeploymentUnit deploymentUnit, IDeploymentFileElement exportElement) throws DeploymentExtensionException {
		try {
			String absPath = exportElement.getAbsolutePath();

			File fileToDelete = new File(absPath);
			// The delete result is not fatal, so a file already gone from disk can still be
			// removed from the WAR.
			if (!fileToDelete.delete()) {
				_log.error("EXP_CANNOT_DELETE_WEB_APP_FILE", "Unable to delete the webapp file {0}", SuggestedCategory.DEPLOYMENT, new Object[] { absPath });
			} else {
				EpnyCriticalMessage.log("LOG_DELETE_WEB_APP_FILE_1", "File {0} deleted successfully from   web application \'app\'.", new Object[] { fileToDelete.getAbsolutePath() });
			}

			//delete from the jar file also
			if (PlatformType.getCurrent() == PlatformType.JBOSS_TYPE) {
				// The path must start with WEB_DIR: with WEB_DIR "/opt/web" and path
				// "/opt/web/app/x.jsp", the +1 drops the separator and the entry is "app/x.jsp".
				JarUtil.deleteJarEntry(new File(AdminServiceConstants.JBOSS_WAR_FILE), absPath.substring(AdminServiceConstants.WEB_DIR.length() + 1));
			}
			if (PlatformType.getCurrent() == PlatformType.WEBLOGIC_61_TYPE || PlatformType.getCurrent() == PlatformType.WEBLOGIC_81_TYPE || PlatformType.getCurrent() == PlatformType.WEBSPHERE_60_TYPE || PlatformType.getCurrent() == PlatformType.WEBSPHERE_50_TYPE) {
				// The same entry name is removed from the non-mobile WAR for these four platform
				// types.
				JarUtil.deleteJarEntry(new File(AdminServiceConstants.NON_MOBILE_WAR_FILE), absPath.substring(AdminServiceConstants.WEB_DIR.length() + 1));
			}

			return 0;
		} catch (DeploymentException e) {
			// Only the error message text is passed on; the original exception is not attached as
			// a cause.
			throw new DeploymentExtensionException("EXP_UNHANDLED_ERROR", "Unhandled exception {0}", new Object[] { e.getErrorMessage() });
		} catch (IOException e) {
			throw new DeploymentExtensionException("EXP_IO_ERROR", "I/O error", new Object[] { e });
		}
	}
}
