/*
 * Base for server-side tests that need the RP service and create bios through BioUtil. setUp
 * obtains the service, and tests pass _bioRefs as BioUtil's bioRefs list so that each created bio
 * is recorded. tearDown deletes those bios in one unit of work and then cleans up the service.
 */
package com.quaretec.shr.rp.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.rp.RPIService;
import com.quaretec.shr.rp.util.RPUnitOfWork;
import com.quaretec.shr.rp.util.RPUtil;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.ArrayList;

public class RPTestCase extends ServerSideEpnyTestCase {

	protected static final String APP_NAME = "Puma";
	protected ArrayList _bioRefs = new ArrayList();
	protected RPIService _rpService = null;

	public RPTestCase(String name) {
		super(name);
	}
	
	public void setUp() throws Exception	{
		super.setUp();
		try
		{
			// If the service cannot be obtained, the test fails right away rather than running
			// with a null service.
			_rpService = RPUtil.getRPIService();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			this.fail("error creating rp RP Service in setUp");
		}
	}

	public void tearDown() throws Exception	{
		super.tearDown();
		try
		{
			tearDownBios();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Service cleanup runs even if bio deletion throws, and its own errors are only
			// printed, so teardown does not replace the test's outcome.
			try {
				if (_rpService != null)
				{
					_rpService.cleanup();
					_rpService = null;
				}
			}
			catch (Exception ex){
				ex.printStackTrace();
			}
		}
	}

	private void tearDownBios() throws Exception
	{
		RPUnitOfWork uow = null;
		try
		{
			uow = RPUtil.getUnitOfWork(APP_NAME);
			for (int i = 0; i < _bioRefs.size(); i++)
			{
				// Each recorded reference is fetched afresh and deleted in the order it was added,
				// and a single save after the loop writes all the deletions.
				Bio bio = uow.fetchBio((BioRef) _bioRefs.get(i));
				bio.delete();
			}
			_bioRefs.clear();
			uow.save();
		}
		finally
		{
			try
			{
				if (uow != null)
					uow.close();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
