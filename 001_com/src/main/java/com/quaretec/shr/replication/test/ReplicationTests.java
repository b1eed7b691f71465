/*
 * Tests replication end to end: jobs are created in the job scheduler, run, and their effect is
 * checked by querying source and target bios through a unit of work. The suite runs the tests in a
 * fixed order and builds a new instance for each one, so tests share state only through the
 * scheduler and the stored data, not through fields. Each test that runs a job polls the scheduler
 * every 500 ms until it reports the job stopped, then waits two more seconds. Only then does it
 * open a fresh unit of work to count and compare bios against counts captured before the run.
 */
package com.quaretec.shr.replication.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.jobscheduler.JobScheduler;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.replication.util.ReplicationState;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * This class will test all major aspects of replication.
 * 
 */

public class ReplicationTests extends ServerSideEpnyTestCase {

	/**
	 * Passed as BT_MAP_ID to both jobs, and used again in testJobDeletion to retrieve and delete
	 * the replication state stored for that map.
	 */
	private final String _btMapId = "489800345789438ABC097D9680864051";
	/**
	 * Fixed job ids let later tests, each on its own instance, reach the jobs that testJobCreation
	 * registered.
	 */
	private final GUID INITIAL_JOB_ID = new GUID("8FA25B0F9D2849ACA558E596DA825020");
	private final GUID BATCH_JOB_ID = new GUID("8FA25B0F9D2849ACA558E596DA825021");
	private final String _srcBioName = "rtest_src_data";
	private final String _tgtBioName = "rtest_tgt_data";
	private final String ATTR_SRC_STRING_1 = "string_1";
	private final String ATTR_SRC_KEY = "rtest_src_data_id";
	private final String ATTR_TGT_STRING_2 = "string_2";
	private final String ATTR_TGT_KEY = "rtest_tgt_data_id";
	private final String ATTR_TGT_ALTKEY = "rtest_tgt_data_ak";
	/**
	 * Set to the current time on every bio these tests modify or stamp before saving.
	 */
	private final String ATTR_DATE_LAST_UPDATED = "date_last_synched_or_updt";
	private final String MODIFIED_ON_SOURCE = "Modified On Source";
	private final String MODIFIED_ON_TARGET = "Modified On Target";
	
	/**
	 * Looked up in setUp, so every test instance gets its own reference.
	 */
	private JobScheduler _jss;
	/**
	 * Unseeded, so the bios chosen by getRandomBioFromCollection differ between runs.
	 */
	private Random _random = new Random();
	/**
	 * These six fields are filled only by gatherSourceAndTargetData and must be set in the same
	 * test before any assertion reads them. A bio counts as invalid when its string attribute is
	 * null; each list holds that bio's own key value.
	 */
	private int _sourceBCSize;
	private int _targetBCSize;
	private List _sourceInvalidKeys;
	private List _sourceValidKeys;
	private List _targetInvalidKeys;
	private List _targetValidKeys;
	
	/**
	 * Constructor 
	 */
	public ReplicationTests(String name) {
		super(name);
	}

	/**
	 * @see junit.framework.TestCase#setUp()
	 */
	public void setUp() throws Exception {
		super.setUp();
		
		// Get the scheduler
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		// Service is fetched by name from the local service manager and cast; a different service
		// type would fail here with ClassCastException.
		_jss = (JobScheduler)mgr.getLocalService("JobSchedulerService");
	}
	
	/**
	 * Creates the initial and the bidirectional batch replication jobs.
	 */
	public void testJobCreation() 
	{
		try
		{
			Map initialParams = new HashMap();
	        initialParams.put("BT_MAP_ID", _btMapId);
	        // Initial job gets TIMEOUT as the text form of 10; the batch job below gets 5.
	        initialParams.put("TIMEOUT", IntegerConstants.getInteger(10).toString());
	        // Job class is resolved once into the static cache; a missing class raises
	        // NoClassDefFoundError, an Error that the catch below does not trap, so JUnit reports
	        // it as an error.
	        _jss.createJob(INITIAL_JOB_ID,"Data Initial Job",
							ScheduleGroup.MANAGED,
							initialReplicationJobClass==null?(initialReplicationJobClass=classForName("com.quaretec.shr.replication.jobs.InitialReplicationJob")):initialReplicationJobClass,
							initialParams);
	        
	        Map batchParams = new HashMap();
	        batchParams.put("BT_MAP_ID", _btMapId);
	        batchParams.put("TIMEOUT", IntegerConstants.getInteger(5).toString());
	        // Marks the batch job as bidirectional, which testReverseReplication and
	        // testBatchReplication both rely on.
	        batchParams.put("DIRECTION", "BIDIRECTIONAL");
			_jss.createJob(BATCH_JOB_ID,"Data Batch Job",
							ScheduleGroup.MANAGED,
							batchReplicationJobClass==null?(batchReplicationJobClass=classForName("com.quaretec.shr.replication.jobs.BatchReplicationJob")):batchReplicationJobClass,
							batchParams);							
		}
		catch(Exception boo)
		{
			// Any exception is printed and turned into a failure with no message.
			boo.printStackTrace();
			fail();
		}
	}
	
	
	public void testInitialJob()
	{
		try
		{
			// Counts and key lists are captured before the job runs, so the assertions compare
			// against the pre-job state.
			gatherSourceAndTargetData();
			_jss.runJobNow(INITIAL_JOB_ID, ScheduleGroup.MANAGED);
			do
			{
				Thread.currentThread();
				Thread.sleep(500L);
			}while(_jss.isJobRunning(INITIAL_JOB_ID, ScheduleGroup.MANAGED));
			Thread.currentThread();
			// After the scheduler reports the job stopped, two further seconds pass before the
			// data is read.
			Thread.sleep(2000L);

			// verify how many target BIOs were created
			BioService bs = null;
			UnitOfWork uow = null;		
			try
			{
				bs = BioServiceUtil.getBioService();
				uow = bs.getUnitOfWork();
				BioCollection tgtBC = uow.findByQuery(new Query(_tgtBioName,"",""));
				// The previous targets plus one per valid key on the source
				assertTrue((tgtBC.size()==(_targetBCSize + _sourceBCSize - _sourceInvalidKeys.size())));
				
				// Make sure that the target bio objects do not contain 
				// alternate key values of those sources without valid keys.
				for (int i = 0; i < tgtBC.size(); i++)
				{
					Bio cBio = tgtBC.elementAt(i);
					Object cBioAK = cBio.get(ATTR_TGT_ALTKEY);
					// Targets with no alternate key are not tied to a source, so they are skipped
					// here.
					if(cBioAK != null)
					{
						assertFalse(_sourceInvalidKeys.contains(cBioAK));
						assertTrue(_sourceValidKeys.contains(cBioAK));
					}
				}
	
			}
			finally
			{
				if(uow != null)
					uow.close();
				if(bs!=null)
					bs.cleanup();
			}
		}
		catch(Exception boo)
		{
			boo.printStackTrace();
			fail();
		}
	}
	
	public void testReverseReplication()
	{
		try
		{
			gatherSourceAndTargetData();
			// Stamps every target lacking an alternate key and returns how many there were, before
			// the batch job is started.
			int newTargets = updateModificationTimeOnNewTargets();
			_jss.runJobNow(BATCH_JOB_ID, ScheduleGroup.MANAGED);
			do
			{
				Thread.currentThread();
				Thread.sleep(500L);
			}while(_jss.isJobRunning(BATCH_JOB_ID, ScheduleGroup.MANAGED));
			Thread.currentThread();
			Thread.sleep(2000L);

			// verify how many source BIOs were created
			BioService bs = null;
			UnitOfWork uow = null;		
			try
			{
				bs = BioServiceUtil.getBioService();
				uow = bs.getUnitOfWork();
				BioCollection srcBC = uow.findByQuery(new Query(_srcBioName,"",""));
				// There are as many source bio objects as the number of source + 
				// new targets - the target values that are invalid
				assertTrue((srcBC.size()==(_sourceBCSize+ newTargets - _targetInvalidKeys.size())));

				// Source keys are gathered once so each target's alternate key can be checked by
				// list membership.
				List allSourceKeys = new ArrayList();
				for (int i = 0; i < srcBC.size(); i++)
				{
					allSourceKeys.add(srcBC.elementAt(i).get(ATTR_SRC_KEY));
				}
				
				
				// Every alternate key on the target must exist as a source key;
				// targets without an alternate key must be invalid ones.
				BioCollection tgtBC = uow.findByQuery(new Query(_tgtBioName,"",""));
				for (int i = 0; i < tgtBC.size(); i++)
				{
					Bio cBio = tgtBC.elementAt(i);
					
					Object cBioAk = cBio.get(ATTR_TGT_ALTKEY);
					
					if(cBioAk == null)
					{
						// There was no alternate key on the target
						// So we better have the target key in the invalid list
						assertTrue(_targetInvalidKeys.contains(cBio.get(ATTR_TGT_KEY)));
					}
					else
					{
						assertTrue(allSourceKeys.contains(cBioAk));
					}
				}
			}
			finally
			{
				if(uow != null)
					uow.close();
				if(bs!=null)
					bs.cleanup();
			}				
		}
		catch(Exception boo)
		{
			boo.printStackTrace();
			fail();
		}
	}
	
	/**
	 * Modifies bios only on the source, only on the target and one pair
	 * on both sides, runs the bidirectional batch replication and
	 * verifies the results.
	 */
	public void testBatchReplication() throws EpiException 
	{
		try
		{
			BioService bs = null;
			UnitOfWork uow = null;
			
			// modifiedOnSource holds source keys and modifiedOnTarget holds target keys; the two
			// "both" values record the single pair changed on each side.
			List modifiedOnSource = new ArrayList();
			List modifiedOnTarget = new ArrayList();
			Object modifiedOnBothSrc = null;
			Object modifiedOnBothTgt = null;
			
			try
			{
				bs = BioServiceUtil.getBioService();
				uow = bs.getUnitOfWork();
				
				BioCollection allSrcBIOs = uow.findByQuery(new Query(_srcBioName,"",""));
				BioCollection allTgtBIOs = uow.findByQuery(new Query(_tgtBioName,"",""));
				
				// Modified only on the source
				for (int i = 0; i < 2; i++)
				{
					// Grab a source that has not been picked yet
					Bio cBio = null;
					// Redraws until it finds a source key not yet chosen, so the collection needs
					// at least two eligible distinct bios or this loop never ends.
					do
					{
						cBio = getRandomBioFromCollection(allSrcBIOs);
					}while(modifiedOnSource.contains(cBio.get(ATTR_SRC_KEY)));

				
					modifiedOnSource.add(cBio.get(ATTR_SRC_KEY));
					System.out.println("Will be modified on source: " + cBio.get(ATTR_SRC_KEY));
					cBio.set(ATTR_SRC_STRING_1, MODIFIED_ON_SOURCE);
					cBio.set(ATTR_DATE_LAST_UPDATED, Calendar.getInstance());		
				}
				
				// Modified only on the target
				for (int i = 0; i < 2; i++)
				{
					Bio cBio = null;
					// Excludes targets already picked and targets whose alternate key points at a
					// source changed above, keeping each of these changes one-sided.
					do
					{
						cBio = getRandomBioFromCollection(allTgtBIOs);
					}while(modifiedOnTarget.contains(cBio.get(ATTR_TGT_KEY)) || 
							modifiedOnSource.contains(cBio.get(ATTR_TGT_ALTKEY)) );
		
					modifiedOnTarget.add(cBio.get(ATTR_TGT_KEY));
					System.out.println("Will be modified on target: " + cBio.get(ATTR_TGT_KEY));
					cBio.set(ATTR_TGT_STRING_2, MODIFIED_ON_TARGET);
					cBio.set(ATTR_DATE_LAST_UPDATED, Calendar.getInstance());		
				}
				
				// Modified on both the target and its source
				Bio cTgtBio = null;
				// Same exclusions apply, so the pair changed on both sides overlaps neither
				// one-sided set.
				do
				{
					cTgtBio = getRandomBioFromCollection(allTgtBIOs);
				}while(modifiedOnTarget.contains(cTgtBio.get(ATTR_TGT_KEY)) || 
						modifiedOnSource.contains(cTgtBio.get(ATTR_TGT_ALTKEY)) );
							
				cTgtBio.set(ATTR_TGT_STRING_2, MODIFIED_ON_TARGET);
				cTgtBio.set(ATTR_DATE_LAST_UPDATED, Calendar.getInstance());		
						
				modifiedOnBothTgt = cTgtBio.get(ATTR_TGT_KEY);
				
				// Source partner is found through the target's alternate key and changed in the
				// same unit of work.
				Bio cSrcBio = getSourceBioByKey(uow, cTgtBio.get(ATTR_TGT_ALTKEY)); 
				
				cSrcBio.set(ATTR_SRC_STRING_1, MODIFIED_ON_SOURCE);
				cSrcBio.set(ATTR_DATE_LAST_UPDATED, Calendar.getInstance());		
				
				modifiedOnBothSrc = cSrcBio.get(ATTR_SRC_KEY);

				System.out.println("Modified on both: " + modifiedOnBothSrc + " tgt: " + modifiedOnBothTgt);
																		
				// One save persists every change made above together, before the batch job runs.
				uow.save();
			}
			catch(Throwable boo)
			{
				boo.printStackTrace();
				fail();
			}
			finally
			{
				if(uow != null)
					uow.close();
				if(bs!=null)
					bs.cleanup();
			}
			
			// Now we are going to run batch replication on the bidirectional path
			// and verify our work
			
			_jss.runJobNow(BATCH_JOB_ID, ScheduleGroup.MANAGED);
			do
			{
				Thread.currentThread();
				Thread.sleep(500L);
			}while(_jss.isJobRunning(BATCH_JOB_ID, ScheduleGroup.MANAGED));
			Thread.currentThread();
			Thread.sleep(2000L);
			
			try
			{
				bs = BioServiceUtil.getBioService();
				uow = bs.getUnitOfWork();
				BioCollection allSrcBIOs = uow.findByQuery(new Query(_srcBioName,"",""));
				BioCollection allTgtBIOs = uow.findByQuery(new Query(_tgtBioName,"",""));
			
				for (int i = 0; i < allTgtBIOs.size(); i++)
				{
					Bio cBio = allTgtBIOs.elementAt(i);
					Object cBioAk = cBio.get(ATTR_TGT_ALTKEY);
					
					if(cBioAk != null )
					{
						// Targets linked to a source changed only on the source must carry the
						// source marker in string_1.
						if(modifiedOnSource.contains(cBioAk) )
						{
							// it was modified on the source
							// so the target modification string
							// should be the same as the source
							assertTrue(cBio.get(ATTR_SRC_STRING_1).equals(MODIFIED_ON_SOURCE));
						}
						else if(cBioAk.equals(modifiedOnBothSrc)) 
						{
							assertTrue(cBio.get(ATTR_TGT_KEY).equals(modifiedOnBothTgt));
						}
					}
				}
							
				// Now let us take care of the modified on target parts
				for (int i = 0; i < allTgtBIOs.size(); i++)
				{
					Bio cBio = allTgtBIOs.elementAt(i);
					
					// Each target changed only on the target side must have its marker copied into
					// string_2 of the source it points to.
					if(modifiedOnTarget.contains(cBio.get(ATTR_TGT_KEY)) )
					{
						Object cBioAk = cBio.get(ATTR_TGT_ALTKEY);
						Bio sBio = getSourceBioByKey(uow, cBioAk);
						assertTrue(sBio.get(ATTR_TGT_STRING_2).equals(MODIFIED_ON_TARGET));
					}		
				}
			}
			finally
			{
				if(uow != null)
					uow.close();
				if(bs!=null)
					bs.cleanup();
			}
			
			
		}
		catch(Exception boo)
		{
			boo.printStackTrace();
			fail();
		}		
	}

	
	/**
	 * Builds a query from a helper bio with only the source key set and returns the first match.
	 */
	private Bio getSourceBioByKey(UnitOfWork uow, Object key) 
	throws EpiException
	{
		HelperBio hb = uow.createHelperBio(_srcBioName);
		hb.set(ATTR_SRC_KEY, key);
		return uow.findByQuery(hb.getQuery()).elementAt(0);
	}
	
	private Bio getTargetBioByKey(UnitOfWork uow, Object key) 
	throws EpiException
	{
		HelperBio hb = uow.createHelperBio(_tgtBioName);
		hb.set(ATTR_TGT_KEY, key);
		return uow.findByQuery(hb.getQuery()).elementAt(0);
	}	

	/**
	 * This method randomly grabs a bio that has 
	 * ATTR_SRC_STRING_1 && ATTR_TGT_STRING_2
	 * @param allBIOs
	 * @throws EpiException
	 */
	private Bio getRandomBioFromCollection(BioCollection allBIOs) throws EpiException 
	{
		
		// nextInt throws IllegalArgumentException for an empty collection. A bio lacking either
		// string attribute triggers another draw, and each miss adds a stack frame.
		int index = _random.nextInt(allBIOs.size());
		Bio cBio = allBIOs.elementAt(index);
		
		if((cBio.get(ATTR_SRC_STRING_1) != null)&&(cBio.get(ATTR_TGT_STRING_2) != null))
		{
			return cBio;
		}
		else
		{
			return getRandomBioFromCollection(allBIOs);
		}
	}


	/**
	 * modifies all new targets (those without an alternate key)
	 * to require replication forward.
	 */
	private int updateModificationTimeOnNewTargets() 
		throws EpiException 
	{
		// Get service and uow
		BioService bs = null;
		UnitOfWork uow = null;
		int retV = 0;
		try
		{
			bs = BioServiceUtil.getBioService();
			uow = bs.getUnitOfWork();
						
			BioCollection tgtBC = uow.findByQuery(new Query(_tgtBioName,"",""));
			for (int i = 0; i < tgtBC.size(); i++)
			{
				Bio cBio = tgtBC.elementAt(i);				
				// A null alternate key marks a target with no source yet; stamping it leaves it
				// for the batch job.
				if(cBio.get(ATTR_TGT_ALTKEY) == null)
				{
					cBio.set(ATTR_DATE_LAST_UPDATED, Calendar.getInstance());
					retV++;
				}
			}			
			// All stamps are saved in one call after the loop; the returned count includes every
			// stamped target.
			uow.save();
		}
		finally
		{
			if(uow != null)
			{
				uow.close();
			}
			if(bs!=null)
			{
				bs.cleanup();
			}		
		}
		return retV; // count of how many new targets
	}

			


	public void testJobDeletion()
	{
		try
		{
			try
			{
				_jss.deleteJob(INITIAL_JOB_ID, ScheduleGroup.MANAGED);
				_jss.deleteJob(BATCH_JOB_ID, ScheduleGroup.MANAGED);
				
				ReplicationState repState = new ReplicationState();
				// State is deleted and committed only when a record exists for the map id; cleanup
				// runs either way unless an earlier call throws.
				if(repState.retrieve(_btMapId))
				{
					repState.delete();
					repState.commit();
				}
				repState.cleanup();
			}
			catch(Exception boo)
			{
				boo.printStackTrace();
				fail();
			}
		}
		catch(Exception boo)
		{
			boo.printStackTrace();
			fail();
		}
	}

	public static Test suite() {
		// Order matters: jobs must exist before they run and are removed last, and each entry is a
		// new instance.
		TestSuite testSuite = new TestSuite();

		try
        {
			testSuite.addTest(new ReplicationTests("testJobCreation"));
			testSuite.addTest(new ReplicationTests("testInitialJob"));
			testSuite.addTest(new ReplicationTests("testReverseReplication"));
			testSuite.addTest(new ReplicationTests("testBatchReplication"));
			testSuite.addTest(new ReplicationTests("testJobDeletion"));
        }
		catch(Exception e)
        {
           	// A failure while building the suite is only printed, and the tests added so far are
           	// still returned.
           	e.printStackTrace();
        }
		return testSuite; 
	}
	
	/**
	 * Presave the keys of the Source & Target BIO Collections to run the Tests
	 */
	private void gatherSourceAndTargetData() 
	throws EpiException
	{
		BioService bs = null;
		UnitOfWork uow = null;
		try
		{
			bs = BioServiceUtil.getBioService();
			uow = bs.getUnitOfWork();
			BioCollection srcBC = uow.findByQuery(new Query(_srcBioName,"",""));
			_sourceBCSize = srcBC.size();		
			_sourceInvalidKeys = new ArrayList();
			_sourceValidKeys = new ArrayList();

			for (int i = 0; i < _sourceBCSize; i++)
			{
				Bio cBio = srcBC.elementAt(i);
				// Null string_1 marks a source as invalid; the target loop below uses string_2 the
				// same way.
				if(cBio.get(ATTR_SRC_STRING_1) == null)
				{
					_sourceInvalidKeys.add(cBio.get(ATTR_SRC_KEY));
				}
				else
				{
					_sourceValidKeys.add(cBio.get(ATTR_SRC_KEY));
				}
			}
				
			BioCollection tgtBC = uow.findByQuery(new Query(_tgtBioName,"",""));
			_targetBCSize = tgtBC.size();
			_targetInvalidKeys = new ArrayList();
			_targetValidKeys = new ArrayList();

			for (int i = 0; i < _targetBCSize; i++)
			{
				Bio cBio = tgtBC.elementAt(i);
				if(cBio.get(ATTR_TGT_STRING_2) == null)
				{
					_targetInvalidKeys.add(cBio.get(ATTR_TGT_KEY));
				}
				else
				{
					_targetValidKeys.add(cBio.get(ATTR_TGT_KEY));
				}
			}	

			System.out.println("Source BIOs: " + _sourceBCSize + 
											" Invalid Keys: " + _sourceInvalidKeys.size());
			System.out.println("Target BIOs: " + _targetBCSize + 
											" Invalid Keys: " + _targetInvalidKeys.size());
					
			// Both sides must hold at least one invalid bio, otherwise the test fails before any
			// job runs.
			assertFalse((_sourceInvalidKeys.isEmpty()) || (_targetInvalidKeys.isEmpty())); 								
		}
		finally
		{
			if(uow != null)
				uow.close();
			if(bs!=null)
				bs.cleanup();
		}
	}

	/**
	 * Filled lazily by the ternary in testJobCreation; static, so it outlives the single test
	 * instance.
	 */
	static Class initialReplicationJobClass;	

	static Class batchReplicationJobClass;	

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError with the same message, so
	 * callers need no throws clause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
