/*
 * Requests a mobile slice for a configured agent, waits for the slice creator to finish building
 * it, and records the result in an XML descriptor file. setUp reads the output path, slice name,
 * agent and sync flag from the test configuration. Each test then calls requestMobileSlice, which
 * saves an e_slice record and polls it through checkSliceCreated until its state leaves REQUESTED
 * or CREATING. The descriptor is written through the inner SliceXmlFile. The first, middle and
 * last tests build one document across several runs: the first truncates the file and writes the
 * header, the others append, and only the last writes the closing root tag.
 */
package com.quaretec.shr.eai.admin.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.sf.EpnyServiceMessage;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.slice.SliceCreatorService;
import com.quaretec.shr.slice.SliceRequest;
import com.quaretec.shr.slice.SliceState;
import com.quaretec.shr.slice.SliceUtils;
import com.quaretec.shr.slice.test.SlicerTest;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.startup.EpnyServiceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;

public class SliceCreator extends SlicerTest
{
	private static ILoggerCategory _log = LoggerFactory.getInstance(SliceCreator.class);
	
	String slicename = null;
	/**
	 * True only when the configured "sync" value equals "true" ignoring case; when the value is
	 * absent or anything else, it stays false.
	 */
	boolean sync = false;	
	String slicedescriptorlocation = null;
	String agent = null;
	
	Bio sliceBio = null;
	/**
	 * Read back from the saved slice record; checkSliceCreated uses it as the lookup key, and
	 * element() writes it as the packagename attribute.
	 */
	String sliceDbName = null;
	/**
	 * Holds the last state read during polling, as an integer compared against SliceState values.
	 */
	Integer sliceState = null;
	
	SliceXmlFile sliceDescriptor = null;
	
	public SliceCreator(String pName)
	{
		super(pName);		
	}
	
	public static Test suite() 
	{
		return new TestSuite(SliceCreator.class);
	}			
	
	/**
	 * Starts a new descriptor: open() truncates the file, so this must run before the middle and
	 * last tests that append to it. It fails unless the slice reached CREATED.
	 */
	public void testRequestFirstMobileSlice() throws Exception
	{			
		requestMobileSlice();
		
		//write slice descriptor[header and slice]
		sliceDescriptor = new SliceXmlFile(slicedescriptorlocation);		
		if(sliceDescriptor != null)
		{
			sliceDescriptor.open();
			sliceDescriptor.write(sliceDescriptor.header());
			sliceDescriptor.write(sliceDescriptor.element());			
			sliceDescriptor.close();						
			continueTesting();					
		}							
	}
	
	/**
	 * Appends one params element with no header or trailer, so it relies on an earlier first-slice
	 * run having created the file.
	 */
	public void testRequestMiddleMobileSlice() throws Exception
	{			
		requestMobileSlice();
		
		//write slice descriptor[slice]
		sliceDescriptor = new SliceXmlFile(slicedescriptorlocation);
		if(sliceDescriptor != null)
		{
			sliceDescriptor.openWithAppend();
			sliceDescriptor.write(sliceDescriptor.element());			
			sliceDescriptor.close();								
			continueTesting();			
		}									
	}
	
	/**
	 * Appends the final params element and the closing root tag, completing the document begun by
	 * the first test.
	 */
	public void testRequestLastMobileSlice() throws Exception
	{			
		requestMobileSlice();
		
		//write slice descriptor[slice and trailer]
		sliceDescriptor = new SliceXmlFile(slicedescriptorlocation);	
		if(sliceDescriptor != null)
		{	
			sliceDescriptor.openWithAppend();					
			sliceDescriptor.write(sliceDescriptor.element());
			sliceDescriptor.write(sliceDescriptor.trailer());			
			sliceDescriptor.close();								
			continueTesting();			
		}				
	}		 
	
	/**
	 * Writes a complete one-slice document after checking the service configuration; unlike the
	 * split tests, it does not assert the final state.
	 */
	public void testRequestMobileSlice() throws Exception
	{
		checkSliceCreatorService();
		requestMobileSlice();						
		
		//write slice descriptor[header, slice and trailer]
		sliceDescriptor = new SliceXmlFile(slicedescriptorlocation);		
		if(sliceDescriptor != null)
		{
			sliceDescriptor.open();
			sliceDescriptor.write(sliceDescriptor.header());
			sliceDescriptor.write(sliceDescriptor.element());			
			sliceDescriptor.write(sliceDescriptor.trailer());			
			sliceDescriptor.close();						
		}							
	}
	
	/**
	 * Fails if the service is missing from the startup info, or if it logged any startup message
	 * (the first message becomes the exception text). Only after those checks does the
	 * configuration-error flag make it fail.
	 */
	public void checkSliceCreatorService() throws Exception
	{
		SliceCreatorService _svc = null;
		boolean hasError = false;
		System.out.println("*********************************************");
		System.out.println("Checking SliceCreator Service Status");
		System.out.println("*********************************************");		
		
		try
		{
			
			_svc = (SliceCreatorService)EpnyServiceManagerServer.getInstance().getStartupService("SliceCreatorService");
			hasError = _svc.hasConfigurationErrors();
			HashMap _services = EpnyServiceManagerServer.getInstance().getServiceStartupInfo();
			EpnyServiceInfo info = (EpnyServiceInfo)_services.get("SliceCreatorService");
			if(info == null)
			{
				throw new Exception("Error : Check Slicer Creator Service, It's probably not running");
			}						
			else if(info.serviceStartupMessages!=null)
			{			
				EpnyServiceMessage msg = (EpnyServiceMessage)info.serviceStartupMessages.get(0);
				throw new Exception(msg.getMessage());
			}
		}
		catch(EpiException e)
		{
			// An EpiException from the lookup is rewrapped with a configuration error code; other
			// exceptions pass through unchanged.
			throw new EpiException("EXP_SLICEACTIONEXTENSIONSLICERSERVICECONFIGURATION", "Error while checking slice creator service configuration", e);
		}
	
		if (hasError)
		{
			throw new Exception("Error in slice configuration");
		}		
	}
	
	/**
	 * Looks up the agent and resolves its replica, then stores a new e_slice record built from the
	 * request in a second unit of work. It reads db_name from the saved record and then blocks in
	 * checkSliceCreated until polling ends.
	 */
	public void requestMobileSlice() throws Exception
	{
		UnitOfWork uow = null;
		UnitOfWork uow2 = null;
		BioService bs = null;		
		try
		{
			bs = BioServiceUtil.getBioService();
			uow = bs.getUnitOfWork();
			SliceRequest request = new SliceRequest();
			Bio qaAgent = getAgentByName(uow, agent);
			String agentId = (String)qaAgent.get("agent_id");
			String agentName = (String)qaAgent.get("agent_name");		
			request.setAgentId(agentId);
			request.setReplicaId(SliceUtils.getReplica(uow,agentId, agentName).getID());
			uow2 = bs.getUnitOfWork();
			sliceBio = uow2.createBio("e_slice");			
			request.copyTo(sliceBio);							
			uow2.save();
			
			sliceDbName = (String)sliceBio.get("db_name");				
			System.out.println("AGENT ID      : " + agentId);
			System.out.println("AGENT NAME    : " + agentName);
			System.out.println("SLICE DB NAME : " + sliceDbName);
			checkSliceCreated();
			
		}
		finally
		{
			if(uow != null) uow.close();
			if(bs != null) bs.cleanup();
		}		
	}
	
	public void setUp() throws Exception
	{			
		super.setUp();
		parseXml();
	}		
	
	public void continueTesting()	
	{
		// CREATED is the only accepted end state; FAILED, or a slice still CREATING at timeout,
		// fails with that state in the message.
		assertTrue("Slice creation failure, result: "+ sliceState.toString(), sliceState.equals(SliceState.CREATED.getValue())); 			
	}
	
	public void parseXml() throws Exception
	{	
		slicedescriptorlocation = DeploymentUtil.filePathSubstitution(super.getInstanceVariable("outputfilelocation"));
		slicename = super.getInstanceVariable("name");
		String applysync = super.getInstanceVariable("sync");
		agent = super.getInstanceVariable("agent");
		
		if(applysync!=null)
		{
			sync = applysync.equalsIgnoreCase("true");
		}
		assertTrue("ERROR: Test failure- outputfilelocation cannot be null, must set attribute in xml", slicedescriptorlocation != null);
		assertTrue("ERROR: Test failure- name cannot be null, must set attribute in xml", slicename != null);		
		assertTrue("ERROR: Test failure- agent cannot be null, must set attribute in xml", agent != null);
	}
	
	/**
	 * Sleeps 30000 ms, then polls the slice by db_name every 30000 ms while its state is REQUESTED
	 * or CREATING. The timeout is 25 × 30000 = 750000 ms, and countms grows by 30000 before each
	 * query, so at most 25 queries run, about 26 minutes with the sleeps.
	 */
	public void checkSliceCreated() throws Exception
	{				
		int ms = 30000;
		int timeout = 25*ms;
		int countms = 0;
		// sleep to let the initial slice creation process complete.
		Thread.sleep(ms);
		
		BioService bs = null;
		BioCollection collection = null;
		Bio bio = null;
		UnitOfWork uow = null;
		String expression = "(e_slice.db_name='" + sliceDbName + "')";							
		Query sliceQuery = new Query("e_slice", expression, null);
		// Starting from CREATING makes the loop run at least once.
		sliceState = SliceState.CREATING.getValue();
		while ((countms < timeout) && (sliceState.equals(SliceState.REQUESTED.getValue()) ||
									   sliceState.equals(SliceState.CREATING.getValue())))
		{
			try
			{
				countms+=ms;
				bs = BioServiceUtil.getBioService();
				uow = bs.getUnitOfWork();
				collection = uow.findByQuery(sliceQuery);
				if(collection!=null)
				{
					bio  = collection.elementAt(0);
					if(bio != null)
					{
						sliceState = (Integer)bio.get("state");
						System.out.println("DBNAME:" + bio.get("db_name"));
						System.out.println("STATE :" + sliceState);
					}
				}
			}
			finally
			{
				// Each poll uses a fresh BioService and unit of work; both are released and nulled
				// every round, even when the query throws.
				if(uow != null) 
				{
					uow.close();
					uow = null;
				}
				if(bs != null)
				{
					bs.cleanup();
					bs = null;
				}								
			}					
			Thread.sleep(ms);	
		}
		System.out.println("============================ " + sliceState.toString() + " Slice " + " ============================");
	}
	
	/**
	 * Wraps a PrintStream over the descriptor file. open or openWithAppend must be called before
	 * write or header, and close flushes and releases the stream.
	 */
	public class SliceXmlFile
	{
		String slicefilename = null;
		File file = null;
		PrintStream sliceXmlWriter = null;
		boolean fileExists;
		
		public SliceXmlFile(String name)
		{
			this.slicefilename = name;				
			Assert.assertTrue("ERROR: Test failure- xml filename cannot be null", slicefilename != null);
		}
		
		public void openWithAppend() throws Exception
		{
			sliceXmlWriter = new PrintStream(new FileOutputStream(slicefilename,true));
			Assert.assertTrue(sliceXmlWriter!=null);
		}
		
		public void open() throws Exception
		{
			sliceXmlWriter = new PrintStream(new FileOutputStream(slicefilename));
			Assert.assertTrue(sliceXmlWriter!=null);
		}
		
		public void close() throws Exception
		{
			Assert.assertTrue(sliceXmlWriter!=null);
			sliceXmlWriter.flush();
			sliceXmlWriter.close();	
		}
		
		public void write(String msg) throws Exception
		{
			Assert.assertTrue(sliceXmlWriter!=null);
			sliceXmlWriter.println(msg);
		}
		
		/**
		 * Prints the XML declaration straight to the stream and returns the opening tests tag for
		 * the caller to write, so the declaration always lands first.
		 */
		public String header() throws Exception
		{
			String msg = null;
			msg = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
			sliceXmlWriter.println(msg);
			msg = "<tests>";
			return msg;
		}
		
		public String trailer() throws Exception
		{
			String msg = "</tests>";
			return msg;
		}
		
		/**
		 * Builds a self-closing params element from the slice name, db name, sync flag and state.
		 * For example, name s1, db SL7, sync false and state 3 give <params name="s1"
		 * packagename="SL7" sync="false" state="3"/>. A null state is written as FAILED's string
		 * value.
		 */
		public String element() throws Exception
		{
			String msg = null;
			msg = "<params name=\"" + slicename +"\"" +
					                " " + "packagename" +"=\"" + sliceDbName +"\"" +
					                " " + "sync" + "=\"" + new Boolean(sync).toString() +"\"" ;
			if (sliceState == null)
			{
				msg = msg + " " + "state" + "=\"" + SliceState.FAILED.getStringValue() + "\"/>";
			}
			else
			{
				msg = msg + " " + "state" + "=\"" + sliceState.toString() + "\"/>";	
			}												
			return msg;
		}	
	}
}
