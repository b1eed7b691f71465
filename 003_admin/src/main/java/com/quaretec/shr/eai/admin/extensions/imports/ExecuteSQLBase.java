/*
 * Runs each inserted file as a database script for the application named by the application.name
 * system property. Subclasses only choose the datasource, by name.
 */
package com.quaretec.shr.eai.admin.extensions.imports;

import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.qa.metadata.initialization.DBScripts;
import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;

import java.io.File;

public abstract class ExecuteSQLBase extends ExecuteExtensionBase {

	public abstract String getDatasourceName();
	
	/**
	 * Final, so subclasses change only the datasource. getDatasourceName is read twice, once for
	 * the log line and once for the run.
	 */
	public final int executeMethod(File file, IDeploymentUnit deploymentUnit, IDeploymentFileElement exportElement) throws EpiException {
		String appName = System.getProperty("application.name");
		DatabaseInit dbInit = new DatabaseInit(appName);
		EpnyCriticalMessage.log("LOG_EXECUTE_SQL_1", "Script {0} will be executed against datasource {1}.", new Object[]{file.getAbsolutePath(), getDatasourceName()});
		dbInit.executeScriptAgainstDataSource(appName, getDatasourceName(), new DBScripts.ScriptDescriptor(file.getAbsolutePath(), 1));
		return 0;
	}
	

}
