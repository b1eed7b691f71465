/*
 * Runs a server-side integration test against real workflow data, through WorkflowService and not
 * through WorkflowHelper. It deletes all rows of the workflow tables, rebuilds the agent queue and
 * routing rules with WorkflowAPITestCase helpers, and creates an auto-started process
 * "workflowhelper process 1" for the first existing request bio. After waiting 90 seconds it
 * expects exactly one completed instance named "workflowhelper process 2". Services taken from
 * WfUtil are released in finally, whatever the outcome.
 */
package com.quaretec.shr.scriptable.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;
import com.quaretec.shr.workflow.test.WorkflowAPITestCase;

public class WorkflowHelperTestCase extends ServerSideEpnyTestCase {

    /**
     * The test needs at least one bio of this type to exist already; the test does not create one.
     */
    public static final String REQUESTBIO_NAME = "request";

    public WorkflowHelperTestCase ( String name ) {
        super( name );
    }

    public void testWorkflowHelper () {
        BioService bio_svc = null;
        WorkflowService wf_svc = null;
        Metadata md = null;

        try {
            bio_svc = WfUtil.getBioService();

            UnitOfWork uow = bio_svc.getUnitOfWork();

            md = WfUtil.getMetaData();

            /*
             * clean up tables.
             */
            String[] bio_names = { "workflow_event", "workflow_variable", "workflow_task", "scheduled_delay_activity",
                    "workflow_activity", "workflow_process" };
            // Deletes every row of each bio type in the listed order, from events to processes,
            // saving after each type before moving to the next.
            for ( int i = 0; i < bio_names.length; i++ ) {
                HelperBio h_bio = uow.createHelperBio( bio_names[i] );
                BioCollection bios = uow.findByQuery( h_bio.getQuery() );
                for ( int j = 0; j < bios.size(); j++ ) {
                    bios.elementAt( j ).delete();
                }
                uow.save();
            }

            /*
             * clean up the agent queue and rules.
             */
            WorkflowAPITestCase.destroyRoutingRule( uow );
            // The old rule and queue are removed and saved before the setup calls below recreate
            // them.
            WorkflowAPITestCase.destroyAgentQueue( uow );
            uow.save();

            /*
             * setup the agent queue.
             */
            WorkflowAPITestCase.setupAgentQueue( uow );

            /*
             * setup routing rules.
             */
            WorkflowAPITestCase.setupRoutingRule( uow, md );
            uow.save();

            /*
             * has request bio, can start workflow.
             */
            HelperBio h_bio = uow.createHelperBio( REQUESTBIO_NAME );
            BioCollection r_bios = uow.findByQuery( h_bio.getQuery() );
            // fail() throws an error that the outer Throwable catch also intercepts, so the report
            // ends up as the generic stack-trace failure.
            if ( r_bios.size() < 1 ) {
                fail( "There is no request." );
            }
            Bio r_bio = r_bios.elementAt( 0 );

            wf_svc = WfUtil.getWorkflowService();

            // start a process with name workflowhelper process 1.
            wf_svc.createProcess( "workflowhelper process 1", r_bio.getBioRef(), true );

            /*
             * check status of the process.
             */
            h_bio = uow.createHelperBio( "workflow_process" );
            // Filters on a different process name than the one created above, together with
            // workflow_state 2.
            h_bio.set( "process_name", "workflowhelper process 2" );
            // workflow state 2: completed
            h_bio.set( "workflow_state", new Integer( 2 ) );
            try {
                Thread.currentThread();
                // Sleeps 90 seconds so the workflow engine has time to run; an interrupt is
                // swallowed, so the query below may then run early.
                Thread.sleep( 90 * 1000 );
            }
            catch ( InterruptedException ie ) {
            }
            BioCollection p_bios = uow.findByQuery( h_bio.getQuery() );

            // Zero or several completed instances both fail the test, and the message gives the
            // actual count.
            if ( p_bios.size() != 1 )
                fail( "There should be exactly one completed instance for workflowhelper process 2. Current number: "
                        + p_bios.size() );

        }
        catch ( Throwable t ) {
            // Every Throwable, including assertion failures from fail(), is printed and then
            // reported again as one generic failure.
            t.printStackTrace();
            fail( "See the stack trace for the failure reason." );
        }
        finally {
            // Each service is released only if it was obtained, so a failure during setup does not
            // trigger cleanup of a null reference.
            if ( bio_svc != null )
                WfUtil.cleanupService( bio_svc );
            if ( wf_svc != null )
                WfUtil.cleanupService( wf_svc );
        }
    }

    @Override
    public void setUp () throws Exception {
        super.setUp();
    }

    @Override
    public void tearDown () throws Exception {
        super.tearDown();
    }
}
