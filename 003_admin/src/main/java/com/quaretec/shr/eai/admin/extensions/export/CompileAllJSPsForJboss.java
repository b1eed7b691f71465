/*
 * Export step that compiles every JSP for JBoss, adds each compiled class to the deployment unit
 * and records the same entry name in a JSP manifest, which is added last as
 * manifest/jspmanifest.xml. The compile container's status gates everything, and its compiled list
 * decides whether a manifest is created at all. The manifest is written to disk only after the
 * loop, so it lists every class entry added. Any exception, including the compile-failure one
 * thrown inside the try, comes out as one wrapped DeploymentExtensionException.
 */
package com.quaretec.shr.eai.admin.extensions.export;

import com.quaretec.shr.eai.admin.AdminServiceConstants;
import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.extensions.DeploymentExportExtensionBase;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.ui.gen.CompiledJSP;
import com.quaretec.shr.ui.gen.JSPGen;
import com.quaretec.shr.ui.gen.PlatformType;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;

import java.io.File;

import org.apache.regexp.RE;
import org.jdom.Document;

/**
 * Compiles all the jsps for Jboss, adds each compiled jsp class file to the
 * jsp manifest and to the deployment unit, and finally adds the manifest
 * itself to the deployment unit.
 */
public class CompileAllJSPsForJboss extends DeploymentExportExtensionBase {
	public int export(IDeploymentUnit du, IDeploymentFileElement exportFileElement) throws DeploymentExtensionException {
		try {
			JSPGen.JSPContainer jspCont = JSPGen.compileAll(new PlatformType[] { PlatformType.JBOSS_TYPE });
			// Only status code 1 counts as failure; any other code carries on to packaging.
			boolean compileFailed = jspCont.getStatusCode() == 1 ? true : false;
			if (compileFailed)
				throw new DeploymentExtensionException("EXP_COMPILING_ALL_FORMS_FAILED", "Error while compiling all forms");
			CompiledJSP[] compiledJsps = jspCont.getCompiledJSPs();
			jspCont.getJSPs();
			Document domDocument = null;
			File manifestFile = null;
			// The manifest file and its JDOM document are created only for at least one compiled
			// JSP; otherwise both stay null and nothing is written at the end.
			if (compiledJsps != null && compiledJsps.length > 0) {
				manifestFile = DeploymentUtil.createJSPManifest();
				if (manifestFile != null)
					domDocument = JDOMUtils.getJdomDoc(manifestFile, false);
			}

			for (int i = 0; i < compiledJsps.length; i++) {
				CompiledJSP jsp = compiledJsps[i];
				File jspFile = jsp.getJSPClassFile();
				String target = jsp.getPlatformType().getPlatformTypeName();
				//Jboss
				if (target.equalsIgnoreCase("jboss")) {
					// With relative path "forms" and class "a.class", the entry is jsps/jboss/
					// plus JSP_JAR_ENTRY_RELATIVE_PATH plus forms/a.class.
					String jarEntry = new StringBuffer().append("jsps/").append(target).append("/").append(AdminServiceConstants.JSP_JAR_ENTRY_RELATIVE_PATH).append(jsp.getRelativePath()).append("/").append(jspFile.getName()).toString();
					//replace "\\" with forward slash
					RE replacedRE = new RE("\\\\");
					jarEntry = replacedRE.subst(jarEntry, "/");
					// The manifest entry uses the same name as the unit entry below, keeping the
					// two in step.
					domDocument = DeploymentUtil.addElementToJSPManifest(domDocument, jarEntry);
					EpnyCriticalMessage.log("LOG_COMPILIE_ALL_JSP_1", "Jboss compiled jsp {0} being added to the deployment unit {1}.", new Object[] { jspFile.getAbsolutePath(), du.getDeploymentUnitName() });
					du.addFileEntry(jspFile, jarEntry);
				}

			}

			// Both must exist; with no compiled JSPs, no manifest goes into the unit.
			if (manifestFile != null && domDocument != null) {
				DeploymentUtil.writeDocumentToFile(domDocument, manifestFile);
				EpnyCriticalMessage.log("LOG_COMPILIE_ALL_JSP_2", "Jboss compiled jsp manifest {0} being added to the deployment unit {1}.", new Object[] { manifestFile.getAbsolutePath(), du.getDeploymentUnitName() });
				du.addFileEntry(manifestFile, "manifest/jspmanifest.xml");
			}
			return 0;
		} catch (Exception e) {
			throw new DeploymentExtensionException("EXP_COMPILING_ALL_FORMS_FAILED_1", "Error while adding the jboss compiled jsp to to the deployment unit", e);
		}
	}
}
