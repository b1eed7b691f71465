/*
 * Runs one bootstrap SQL script against the ServicesSQL datasource, but only when given exactly
 * one argument, the script path, and when the current platform version, minus its last
 * dot-separated segment, is 6.5.2 or 6.5.1. The path goes through
 * DeploymentUtil.filePathSubstitution before DatabaseInit runs it for the application named by the
 * application.name system property. A failing script is logged, not rethrown.
 */
package com.quaretec.shr.eai.admin.extensions.bootstrap;

import com.quaretec.shr.eai.admin.tools.patch.IntrospectEnvironment;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.qa.metadata.initialization.DBScripts;
import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;

/**
 * This class executes bootstrap sql files as part of upgrade from 6.5.2 and
 * 6.5.1 to 6.5.4
 */
public class MobilePOU652To654 {

	public static void main(String[] args) {
		//If arguments are not passed, the main method does nothing.
		String scriptPath = null;
		// No argument or more than one leaves scriptPath null, so main returns without touching
		// the database.
		if (args != null && args.length == 1) {
			scriptPath = args[0];
		}

		if (scriptPath != null) {
			String platformVersion = IntrospectEnvironment.getCurrentPlatformVersion();

			if (checkFirstThreeDigits(platformVersion)) {
				final String SOURCE_DATASOURCE_NAME = "ServicesSQL";
				String appName = System.getProperty("application.name");
				DatabaseInit dbInit = new DatabaseInit(appName);
				// Substitution runs before logging so the log shows the resolved path that is
				// actually executed.
				String scriptFile = DeploymentUtil.filePathSubstitution(scriptPath);
				EpnyCriticalMessage.log("LOG_EXECUTE_BOOTSTRAP_SQL", "Script {0} will be executed against datasource {1}.", new Object[] { scriptFile, SOURCE_DATASOURCE_NAME });
				try {
					dbInit.executeScriptAgainstDataSource(appName, SOURCE_DATASOURCE_NAME, new DBScripts.ScriptDescriptor(scriptFile, 0));
				} catch (EpiException ee) {
					// The EpiException is logged and swallowed, so main still ends normally when
					// the script fails.
					EpnyCriticalMessage.error("EXP_EXECUTE_BOOTSTRAP_SQL", "Script " + scriptFile + " failed against datasource " + SOURCE_DATASOURCE_NAME + ".", ee);
				}
			}
		}
	}

	public static boolean checkFirstThreeDigits(String dotSeparatedString) {

		if (dotSeparatedString != null) {
			int lastIndexOfDot = dotSeparatedString.lastIndexOf(".");
			String firstThreeDotString = dotSeparatedString.substring(0, lastIndexOfDot);

			if (firstThreeDotString.equalsIgnoreCase("6.5.2")) {
				return true;
			}
			if (firstThreeDotString.equalsIgnoreCase("6.5.1")) {
				return true;
			}
		}
		return false;
	}
}
