/*
 * Drives the slice feature from the server side: it queues a slice request for a test agent,
 * checks the slice's state, writes the package produced by an extension event to a local file,
 * installs that file, and checks that slice instructions pick only the records the test agent may
 * see. Every test runs under a superuser context that setUp swaps in and tearDown restores. Work
 * goes through BioService units of work, which are closed and whose services are cleaned up in
 * finally blocks. The install test reads the file the download test writes, so it needs the
 * download test to have run first. A main method polls the test agent's first slice and reports
 * the outcome as an exit code.
 */
package com.quaretec.shr.slice.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.slice.SliceInstruction;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.slice.SliceInstall;
import com.quaretec.shr.slice.SliceRequest;
import com.quaretec.shr.slice.SliceState;
import com.quaretec.shr.slice.SliceUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ejb.RemoveException;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Several tests depend on data left by others or by server-side processing, so they are meant to
 * run together against a prepared server rather than in isolation.
 */
public class SlicerTest extends ServerSideEpnyTestCase
{
	private static ILoggerCategory _log = LoggerFactory.getInstance(SlicerTest.class);

	public static final String TEST_AGENT = "Demo User (LDAP)";
 	public static final String ADMIN_AGENT = "Admin User (LDAP)";
	/**
	 * Sleep used by pause before each polling attempt in main; with three retries the worst case
	 * is about thirty seconds of waiting.
	 */
	public static final long TIME_OUT_MILLIS = 10 * 1000;
	public static final long MAX_NUM_RETRIES = 3;

	/**
	 * Shared between testDownloadSliceExtension, which writes the package here, and
	 * testInstallSlice, which passes this same path to the installer.
	 */
	public static final String SLICE_PKG_FILE = "C:\\DownloadedSlice.esl";

	public SlicerTest( String pName )
	{
		super(pName);
	}

	/**
	 * The context is stored before being replaced so tearDown can put the caller's identity back
	 * once the test finishes.
	 */
	public void setUp( ) throws EpiException, Exception
	{
		super.setUp();

		// Store the user context and replace with superuser identity
		EpnyServiceManagerServer.getInstance().storeUserContext();
		setSuperUserContext();
	}

	/**
	 * The base teardown runs first, then the context stored in setUp is reverted, so every test
	 * leaves the service manager with its original user.
	 */
	public void tearDown( ) throws RemoveException, RemoteException, Exception
	{
		super.tearDown();

		// Restore the original user context
		EpnyServiceManagerServer.getInstance().revertStoredUserContext();
    }

	public static Test suite()
	{
		return new TestSuite(SlicerTest.class);
	}

	/**
	 * Builds a slice request for the test agent and persists it as a new e_slice record, which
	 * leaves a slice for the other tests and main to find.
	 */
	public void testRequestMobileSlice() throws Exception
	{
		UnitOfWork uow = null;
		UnitOfWork uow2 = null;
		BioService bs = null;
		try
		{
			bs = BioServiceUtil.getBioService();
			uow = bs.getUnitOfWork();

			// Create slice request
			SliceRequest request = new SliceRequest();

			// get agent
			Bio qaAgent = getAgentByName(uow, TEST_AGENT);
			// Both id and name are read because the replica lookup below needs the pair, while the
			// request itself keeps only the id.
			String agentId = (String) qaAgent.get("agent_id");
			String agentName = (String) qaAgent.get("agent_name");
			request.setAgentId(agentId);

			// get replica
			request.setReplicaId(SliceUtils.getReplica(uow, agentId, agentName).getID());

			// open new unit of work
			uow2 = bs.getUnitOfWork();
			// The request is copied into a record created in a second unit of work, and only that
			// one is saved; the first is used just for the lookups.
			Bio sliceBio = uow2.createBio("e_slice");
			request.copyTo(sliceBio);
			uow2.save();
		}
		finally
		{
			if (uow != null)
			{
				uow.close();
			}

			if (bs != null)
			{
				bs.cleanup();
			}
		}
	}

	/**
	 * Verify that slice record is updated to state CREATED
	 */
	public void testCheckSliceCreated() throws Exception
	{
		BioService bs = null;
		UnitOfWork uow = null;

		try
		{
			bs = BioServiceUtil.getBioService();
			uow = bs.getUnitOfWork();

			Bio qaAgent = getAgentByName(uow, TEST_AGENT);

			// Passes only when exactly one slice of the test agent is already in the CREATED
			// state; zero or several slices fail the assertion.
			BioCollection col = SliceUtils.getSliceBiosForAgent(uow, (String) qaAgent.get("agent_id"), SliceState.CREATED, null, null);
			assertEquals("Unexpected # of slices for agent that are in the CREATED state", 1, col.size());
		}
		finally
		{
			if (bs != null)
			{
				bs.cleanup();
			}
		}
	}


	public void testDownloadSliceExtension() throws Exception
	{
		// Extensions are fetched for the object type named app_application; the event fired below
		// is expected to fill the stream passed in its arguments.
		IExtension ext = ExtensionManager.getExtensions(Metadata.getInstance().getObjectType("app_application").getID());
        ByteArrayOutputStream baos = null;
        FileOutputStream fs = null;
		BioService bs = null;
		UnitOfWork uow = null;
		try
		{
			bs = BioServiceUtil.getBioService();
			uow = bs.getUnitOfWork();

			Bio qaAgent = getAgentByName(uow, TEST_AGENT);

			baos = new ByteArrayOutputStream();
            // The argument order matters to the event handler: agent id first, then the stream
            // that receives the package bytes.
            Object[] args = new Object[]
            {
            	qaAgent.get("agent_id"),
            	baos,
            };
            ext.fireEvent(24,
						  32,
						  args);
            // The bytes are written only after the event returns, so an empty stream still creates
            // an empty file.
            fs = new FileOutputStream(SLICE_PKG_FILE);
            fs.write(baos.toByteArray());
		}
		finally
		{
			if (fs != null)
			{
				fs.close();
			}
			if (baos != null)
			{
				baos.close();
			}
			if (bs != null)
			{
				bs.cleanup();
			}
		}
	}

	public void testInstallSlice() throws Exception
    {
		String[] installParams =
				{ "-sliceFile", SLICE_PKG_FILE };
		// Runs the installer entry point in-process with the package path from the download test;
		// a missing file surfaces as whatever the installer throws.
		SliceInstall.main(installParams);
    }

    /**
     *
     * Test the slice instructions associated with an agent.
     */
    public void testSliceInstructions() throws Exception
    {
        BioService bs = null;
        BioService bs2 = null;
        BioService bs3 = null;
        UnitOfWork uow = null;
        UnitOfWork uow2 = null;
        UnitOfWork uow3 = null;
		Bio demoAgent = null;
		String previousManagerId = null;

        // Every record created below is added here so the outer finally can delete them even when
        // an assertion fails halfway.
        ArrayList biosToDelete = new ArrayList();

        try
        {

            bs = BioServiceUtil.getBioService();
            uow = bs.getUnitOfWork();
            Bio adminAgent = getAgentByName(uow, ADMIN_AGENT);
            demoAgent = getAgentByName(uow, TEST_AGENT);

			// Hold on to the old manager, and set up the admin as the manager.
			previousManagerId = demoAgent.getString("manager_agent_id");
			// Making the admin the demo agent's manager sets up the visibility the slice check
			// relies on; the old manager id is kept so cleanup can restore it.
			demoAgent.set("manager", adminAgent);
			uow.save();

			// The records below are created as the admin in the Sales application, so they are
			// owned by the admin rather than the demo user.
			setAdminUserContext();
			EpnyServiceManagerServer.getInstance().getUserContext().setApplication("Sales");

            bs2 = BioServiceUtil.getBioService();
            uow2 = bs.getUnitOfWork();

            Bio contact1 = createContact(uow2, "testSliceInstructions1", "X");
            biosToDelete.add(contact1);

            Bio contact2 = createContact(uow2, "testSliceInstructions2", "X");
            biosToDelete.add(contact2);

            Bio account = createOrganization(uow2, "testSliceInstructions");
            biosToDelete.add(account);

            Bio priceList = createPriceList(uow2, "testSliceInstructions");
            biosToDelete.add(priceList);

            String adminAgentSessId = adminAgent.getString("agent_id");
            // Both leads are owned by the admin, and only the second gets the demo user as a
            // project team member, so only the second should fall inside the demo slice.
            Bio lead1 = createLead(uow2, "testSliceInstructions1", contact1, account, priceList, adminAgentSessId);
            biosToDelete.add(lead1);

            Bio lead2 = createLead(uow2, "testSliceInstructions2", contact2, account, priceList, adminAgentSessId);
            biosToDelete.add(lead2);

            // The contact is linked only to lead2, which ties the second contact to the demo
            // user's visibility while the first stays out of it.
            lead2.addToBioCollection("project_team_members", demoAgent.getBio("agent_user"));

            uow2.save();


            DataSource ds =
							Metadata.getInstance().getMetaFactory().getDataSourceFactory().getByName("SQL");

            // Instructions are computed for a dummy context standing for the demo user in a domain
            // group, not for the admin context that created the data.
            EpnyServiceContext ctxt = new DMTestCase.DummyContext("EPIPHANY\\demo",
								new String[] {"EPIPHANY\\Domain Users"});

            SQLDPConnection dpConn = null;
            Connection conn = null;
            Statement stmt = null;
            ResultSet rs = null;

            String query = null;
            try
            {

                dpConn = (SQLDPConnection)ds.getConnectionFactory().getConnection();
                conn = dpConn.getConnection();
                stmt = conn.createStatement();
                // Each instruction carries a record set type and a query string; only the
                // individual and e_lead instructions are checked, the rest are skipped.
                List instrs = SliceInstruction.getSliceInstructions(ds, ctxt, (List)null);
                boolean foundContact = false;
                boolean foundLead = false;
                for(int i = 0; i < instrs.size(); i++)
                {
                    SliceInstruction instr = (SliceInstruction)instrs.get(i);
                    if(instr.getRecordSetType().getName().equals("individual"))
                    {
                        foundContact = true;
                        query = instr.getDPQueryStringObject().completeQueryString();
                        rs = stmt.executeQuery(query);
                        boolean found1 = false;
                        boolean found2 = false;

                        // The scan stops as soon as both test names have been seen, otherwise it
                        // reads every row; either way found1 and found2 show which names appeared.
                        while((!found1 || !found2) && rs.next())
                        {
                            String firstName = rs.getString("first_name");
                            if(firstName.equals("testSliceInstructions1"))
                            {
                                found1 = true;
                            }
                            else if(firstName.equals("testSliceInstructions2"))
                            {
                                found2 = true;
                            }

                        }

                        // The expected outcome is that the second contact appears and the first
                        // does not; for example found1 false and found2 true passes, while both
                        // true fails with a message naming each.
                        Assert.assertCondition(!found1 && found2, "Demo slice includes incorrect contacts: " +
                            (found1 ? "has" : "doesn't have") + " first contact and " +
                            (found2 ? "has" : "doesn't have") + " second contact.");
                    }
                    else if(instr.getRecordSetType().getName().equals("e_lead"))
                    {
                        foundLead = true;
                        query = instr.getDPQueryStringObject().completeQueryString();
                        rs = stmt.executeQuery(query);
                        boolean found1 = false;
                        boolean found2 = false;

                        while((!found1 || !found2) && rs.next())
                        {
                            String firstName = rs.getString("lead_name");
                            if(firstName.equals("testSliceInstructions1"))
                            {
                                found1 = true;
                            }
                            else if(firstName.equals("testSliceInstructions2"))
                            {
                                found2 = true;
                            }

                        }

                        // Same rule as for contacts: only lead2, which has the demo user on its
                        // team, may appear in the demo slice.
                        Assert.assertCondition(!found1 && found2, "Demo slice includes incorrect leads: " +
                        (found1 ? "has" : "doesn't have") + " first lead and " +
                        (found2 ? "has" : "doesn't have") + " second lead.");
                    }

                    // The result set is closed after every instruction, including skipped ones,
                    // because rs may still hold the set from an earlier pass.
                    SQLFactory.safeClose(rs);


                }

                // Fails when either instruction type was missing from the list, naming the missing
                // type or types in the message.
                Assert.assertCondition(foundContact && foundLead,
					"Slice instruction not found for" +
						(foundContact ? "" : " individual") +
						(foundLead ? "" : " e_lead"));


            }
            catch(SQLException e)
            {
                // A SQL failure is printed with the query that caused it and then rethrown, so
                // the test fails after the cleanup blocks run.
                System.out.println("Query failed:\n" + query);
                e.printStackTrace(System.out);
                throw e;
            }
            finally
            {
                SQLFactory.safeClose(rs, stmt, conn);
                if(dpConn != null)
                {
                    dpConn.close();
                }
            }


        }
        finally
        {
			// The save runs only when at least one record was queued for deletion, so an early
			// failure before any creation skips it.
			boolean saveUOW2 = false;
            Iterator it = biosToDelete.iterator();
            while(it.hasNext())
            {
				saveUOW2 = true;
                ((Bio)it.next()).delete(2);
            }
            if (saveUOW2)
            {
            	uow2.save();
            }
            
			// The manager is restored through the stored id field only when the agent was loaded,
			// so a failure in the first lookup does not cause a second error here.
			if (demoAgent != null && uow != null)
			{
				demoAgent.set("manager_agent_id", previousManagerId);
				uow.save();
			}

            if (uow != null)
            {
                uow.close();
            }

            if (bs != null)
            {
                bs.cleanup();
            }

            if (uow2 != null)
            {
                uow2.close();
            }

            if (bs2 != null)
            {
                bs2.cleanup();
            }


            if (uow3 != null)
            {
                uow3.close();
            }

            if (bs3 != null)
            {
                bs3.cleanup();
            }
        }

    }


    /**
     * Builds an unsaved active contact with the given names; the caller's unit of work decides
     * when it is stored.
     */
    private Bio createContact(UnitOfWork uow, String firstName, String lastName) throws Exception
    {
        Bio bio = uow.createBio("individual");
        bio.setLabel("active_status_lkp", "Active");
        bio.set("contact_flag", new Integer(1));
        bio.set("first_name", firstName);
        bio.set("last_name", lastName);

        return bio;
    }

    private Bio createOrganization(UnitOfWork uow, String fullName) throws Exception
    {
        Bio bio = uow.createBio("organization");
        bio.setLabel("active_status_lkp", "Active");

        // The lookups are set by label and the locale by a fixed value so the organization can be
        // saved without further input.
        bio.setLabel("customer_type_lkp", "Unknown");
        bio.setLabel("natural_tier_lkp", "Unknown");
        bio.set("locale_id", "id");
        bio.set("full_name", fullName);

        return bio;
    }

    private Bio createPriceList(UnitOfWork uow, String name) throws Exception
    {
        Bio bio = uow.createBio("e_price_list");
        bio.set("price_list_name", name);

        return bio;
    }

    /**
     * Links a new lead to its contact, account and price list records and sets the owner by agent
     * id; nothing is saved here.
     */
    private Bio createLead(UnitOfWork uow, String name, Bio contact, Bio account, Bio priceList, String ownerAgentId) throws Exception
    {
        Bio bio = uow.createBio("e_lead");
        bio.set("lead_name", name);
        bio.set("individual", contact);
        bio.set("customer", account);
        bio.set("e_price_list", priceList);
        bio.set("owner_agent_id", ownerAgentId);

        return bio;
    }



	public static Bio getAgentByName( UnitOfWork pUOW, String pAgentName )
										throws EpiException
	{
		// Quotes in the name are doubled so they stay inside the literal
		String safeAgentName = pAgentName == null ? null : pAgentName.replace("'", "''");
		// A null name yields the word null inside the quotes, because string concatenation turns a
		// null reference into that text.
		String whereClause = "agent.agent_name = '" + safeAgentName + "'";
		Query query = new Query( "agent", whereClause,
					null );
		BioCollection agentCollection = pUOW.findByQuery( query );
		// Exactly one match is required, so a missing agent or a duplicate name fails here before
		// elementAt is reached.
		Assert.assertCondition(agentCollection.size() == 1, "Unexpected # of agents named " + pAgentName + ", #=" + agentCollection.size());
		return agentCollection.elementAt(0);
	}

	private static void pause()
	{
		try
		{
			System.out.println( "WAITING " + (TIME_OUT_MILLIS/1000) + " SECONDS");
			// An interrupt only prints its stack trace and ends the wait early; the caller carries
			// on with its next query.
			Thread.currentThread().sleep( TIME_OUT_MILLIS );
			System.out.println( "DONE WAITING" );
		}
		catch ( InterruptedException ie )
		{
			ie.printStackTrace(System.out);
		}
	}

	/**
	 * 
	 * Continually queries for newly created slices, every 10 secs up to 3 times:
	 *  0 - Slice created
	 *  1 - Error. Failed, or timed out
	 */
	public static void main(String[] args)
	{
		UnitOfWork uow = null;
		// The pause comes before each attempt, including the first, so the server gets time to
		// process the slice before it is first read.
		for (long i=0; i<MAX_NUM_RETRIES; ++i)
		{
			pause();
			try
			{
				uow = DeploymentUtil.getUOW(null);
				Bio qaAgent = getAgentByName(uow, TEST_AGENT);

				// get the slice bios of the test agent
				BioCollection col =
					SliceUtils.getSliceBiosForAgent(
						uow, (String)qaAgent.get("agent_id"), null, null, null);

				int size = col.size();
				// No slice yet means another attempt; the finally block still closes the unit of
				// work before the loop continues.
				if (size == 0)
					continue;

				Bio sliceBio = col.elementAt(0);
				// Only the first slice is checked; a state that is neither FAILED nor CREATED,
				// such as one still in progress, leads to another attempt.
				Integer state = (Integer)sliceBio.get("state");
				if (state.equals(SliceState.FAILED))
				{
					System.out.println("SLICE FAILED");
					System.exit(1);
				}
				else if (state.equals(SliceState.CREATED))
				{
					System.out.println("SLICE CREATED SUCCESSFULLY");
					System.exit(0);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace(System.out);
				System.exit(1);
			}
			finally
			{
				if (uow != null)
					uow.close();
			}
		}
		// Reached only when every attempt found no slice or one still in another state, so exit
		// code one covers timeouts as well as failures.
		System.out.println("TIMED OUT WAITING FOR SLICE TO BE CREATED");
		System.exit(1);
	}
}
