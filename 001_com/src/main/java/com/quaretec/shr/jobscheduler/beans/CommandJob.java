package com.quaretec.shr.jobscheduler.beans;

import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;

/**
 * This job runs the command input from the UI
 */
public class CommandJob extends BaseJob implements EpnyJob {
					 
	/**
	 * Logging
	 */
    private static ILoggerCategory _log = LoggerFactory.getInstance(CommandJob.class);

	/**
	 * parameter in the job map for the Command.  Public in case
	 * someone wants to create a job of this type in the config file
	 */
	public static final String JOB_COMMAND_PARAM	= "command";
	public static final String JOB_DIRECTORY_PARAM 	= "directory";

	/**
	 * The process that is running the command.
	 */
	Process process = null;

	/**
	 * Default Constructor
	 */
	public CommandJob()
	{
		super();
	}

	/**
	 * Runs the command handed in through the job map.
	 * @param context - the jobs execution context.
	 * @throws JobExecutionException if there is an exception while trying to run
	 * the job.
	 */
	public void process(JobExecutionContext context)
		throws JobExecutionException
	{
		InputStream stderr = null;
		InputStream stdout = null;
		try
		{
			String cmd = (String)context.getJobDetail().getJobDataMap().get(JOB_COMMAND_PARAM);
			String dir = (String)context.getJobDetail().getJobDataMap().get(JOB_DIRECTORY_PARAM);
			Runtime runtime = Runtime.getRuntime();

			process = runtime.exec(cmd, null, new File(dir));
			String line = null;
			stderr = process.getErrorStream();
			InputStreamReader isr = new InputStreamReader(stderr);
			final BufferedReader br = new BufferedReader(isr);
			// stderr is read on its own thread, so a command filling its stdout pipe does not block
			Thread errThread = new Thread() {
				public void run() {
					try {
						String errLine = null;
						if(_log.isDebugEnabled()) {
						   _log.debug("LOG_JOB_SCHEDULER_COMMANDJOB1",
			                          "<STDERROR>",
			                          SuggestedCategory.SCHEDULER);
						}
						while ( ( errLine = br.readLine()) != null) {              
			                if(_log.isDebugEnabled()) {
			                    _log.debug("LOG_JOB_SCHEDULER_COMMANDJOB2",
			                               "{0}",
			                               SuggestedCategory.SCHEDULER,
			                               errLine);
			                }
						}
			
						if(_log.isDebugEnabled()) {
						   _log.debug("LOG_JOB_SCHEDULER_COMMANDJOB3",
			                          "</STDERROR>",
			                          SuggestedCategory.SCHEDULER);
						}
					} catch (IOException e) {
						// the stream was closed, nothing more to read
					}
				}
			};
			errThread.start();
			
			stdout = process.getInputStream();
			InputStreamReader osr = new InputStreamReader(stdout);
			BufferedReader obr = new BufferedReader(osr);
			System.out.println("<OUTPUT>");
			while ( ( line = obr.readLine()) != null) {              
				System.out.println(line);
			}
			System.out.println("</OUTPUT>");
			errThread.join();
			int exitCode = process.waitFor();
			System.out.println("Process exitValue: " + exitCode);
			if (exitCode != 0) 
			{
				throw new JobExecutionException("Command terminated abnormally", null, false);
			}
		}
		catch (Exception e)
		{
			throw new JobExecutionException("Error running command", e, false);
		}
	}

	/**
	 * Stops the job from running.
	 * @throws SchedulerException if this job cannot be stopped.
	 */
	public void stop()
		throws SchedulerException
	{
		if (process != null)
		{
			process.destroy();
		}
	}

	 /**
	  * Returns the Loadfactor of the job. HIGHLOAD jobs run will have certain
	  * system limitations imposed upon them.
	  * @returns the load factor of the job.
	  */
	public LoadFactor getLoadFactor()
	{
		return LoadFactor.HIGHLOAD;
	}

	/**
	  * Returns true if this job is stoppable, false otherwise
	  * @return false if this job cannot be stopped.
	  */
	public boolean isStopable()
	{
		return true;
	}
	
	/**
     * Stores the job when the user clicks on the "Save Job" button on the UI. 
     * This method is used for creating jobs via the UI.
     * @param context - the UI context.
     * @throws SchedulerException if an error occurs in creating this job.
     */
    public Map storeJobFromUI(UIRenderContext context,
							  RuntimeNormalFormInterface form,
							  GUID jobGUID)
    	throws SchedulerException
    {
    	Map jobMap = new HashMap();
    	RuntimeFormWidgetInterface widget = form.getFormWidgetByName(JOB_COMMAND_PARAM);
    	String command = (String)(widget).getValue();
    	jobMap.put(JOB_COMMAND_PARAM, command);
    	widget = form.getFormWidgetByName(JOB_DIRECTORY_PARAM);
    	String directory = (String)(widget).getValue();
    	jobMap.put(JOB_DIRECTORY_PARAM, directory);
    	return jobMap;
    }


}
