/*
 * Runs each inserted file as an operating system process. The import fails when the process cannot
 * start, is interrupted, or exits with a non-zero status.
 */
package com.quaretec.shr.eai.admin.extensions.imports;

import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.ui.gen.StreamRedirector;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;

import java.io.File;
import java.io.IOException;

public class ExecuteScript extends ExecuteExtensionBase {

	/**
	 * Runs the given file (or the element's absolute path if none is given) as a process and waits for it to finish.
	 */
	public int executeMethod(File file, IDeploymentUnit deploymentUnit, IDeploymentFileElement exportElement)
			throws EpiException {
		String filename = null;
		
		try {
			filename = (file != null) ? file.getAbsolutePath() : exportElement.getAbsolutePath();
			// A "/" separator is taken to mean a Unix-like system, where the file is given full
			// permissions so that it can be run directly.
			if(File.separator.equalsIgnoreCase("/"))
				DeploymentUtil.assignFullFilePermissionsOnUnix(new File(filename));
		} catch(DeploymentException de) {
			throw new DeploymentExtensionException ("EXP_RETRIVING_ATTRIBUTES_OF_EXPORT_ELEMENT_FAILED", "Retriving attributes of export element failed", new Object [] {exportElement} );
		}
		// The path is the only array element, so the file is started with no arguments and no
		// shell in between.
		String [] execArgs = { filename };
		
		Process compileProcess = null;
		try {
		    EpnyCriticalMessage.log("LOG_EXECUTE_SCRIPT_1", "Script {0} is being executed.", new Object[]{filename});
			compileProcess = Runtime.getRuntime().exec(execArgs);
			
			// any output?
			StreamRedirector stdout = new StreamRedirector (compileProcess.getInputStream(), "stdout", System.out);
			// any error message
			StreamRedirector stderr =  new StreamRedirector (compileProcess.getErrorStream(), "stderr",System.err);
			
			// start redirect the I/O
			stdout.start();
			// Each output stream is drained on its own thread and echoed to this process's stdout
			// or stderr, so the child does not stall on a full pipe.
			stderr.start();
			
			try {
				// Blocks until the script ends. Only exit status 0 counts as success.
				int exitValue = compileProcess.waitFor();
				if (exitValue != 0)
					throw new DeploymentExtensionException("EXP_SCRIPT_FAILED", "Script {0} finished with exit status {1}", new Object [] { filename, Integer.valueOf(exitValue) });
			} catch (InterruptedException e) {
				throw new DeploymentExtensionException("EXP_INTERRUPTED_EXCEPTION", "Interrupted exception while waiting for script {0} to finish", new Object [] { filename });
			}
		} catch (IOException e) {
			// Raised, for example, when the file cannot be started as a program.
			throw new DeploymentExtensionException("EXP_IO_EXCEPTION", "I/O exception while executing script {0}", new Object [] { filename });
		}
		
		return 0;
	}

}
