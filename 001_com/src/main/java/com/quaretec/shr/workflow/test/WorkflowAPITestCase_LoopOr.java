/*
 * Runs the workflow service against a process named "test workflow 4". It creates an instance
 * attached to an address bio, checks a workflow variable that a task sets on entry, then suspends,
 * waits, resumes and terminates the instance, checking the stored states of the process, an
 * activity and its task after each step. Every helper gets its data through reopenUnitOfWork,
 * which removes the shared static BioService and opens a new one, so each check reads rows through
 * a new unit of work. The static wfservice is set at the start of testWorkflowAPI, and the helpers
 * that suspend, resume or terminate need it set before they run. A further check counts activity
 * instances per activity name to confirm how often loop and OR activities were instantiated.
 */
package com.quaretec.shr.workflow.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Activity;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;

import java.util.ArrayList;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Test case whose single test walks one process instance through creation, variable check,
 * suspend, resume and terminate, in that order.
 */
public class WorkflowAPITestCase_LoopOr extends WorkflowAPITestCase
{
    /**
     * Process name passed to createProcess, used to find the instance ID and to look up the
     * process definition in metadata; every helper here locates the instance through it.
     */
    public static final String PROCESS4_NAME_PATTERN = "test workflow 4";
    public static final String PROCESS4_ACTIVITY1_NAME = "P4_Activity1";
    public static final String PROCESS4_ACTIVITY11_NAME = "P4_Activity11";
    public static final String PROCESS4_ACTIVITY3_NAME = "P4_Activity3";
    public static final String PROCESS4_ACTIVITY4_NAME = "P4_Activity4";
    public static final String PROCESS4_ACTIVITY5_NAME = "P4_Activity5";
    public static final String PROCESS4_ACTIVITY7_NAME = "P4_Activity7";
    public static final String PROCESS4_ACTIVITY11_TASK1_NAME = "P4_A11_Task1";
    public static final String VAR_NAME_P4_VAR1 = "P4_VAR1";
    /**
     * Value the P4_VAR1 variable row must hold; any other value, including null, fails the test.
     */
    public static final String VAR_VAL_P4_VAR1 = "set by task enter";
    public WorkflowAPITestCase_LoopOr(String name)
    {
        super(name);
    }

    public WorkflowAPITestCase_LoopOr(String name, boolean bgThreadTest)
    {
        super(name, bgThreadTest);
    }

    /**
     * Creates a Test suite for this service.
     *
     * @return the test suite.
     */
    public static Test Suite()
    {
        TestSuite ts = new TestSuite();
        // The suite runs testWorkflowAPI with the background-thread flag false.
        ts.addTest(new WorkflowAPITestCase_LoopOr("testWorkflowAPI", false));
        return ts;
    }

    public static void main(String[] args)
    {
        TestRunner.run(Suite());
    }
    /**
     * Static state shared by all helpers: reopenUnitOfWork replaces bio_service on each call, so
     * only the most recently opened BioService is live.
     */
    static BioService bio_service = null;
    /**
     * Unit of work from the latest reopenUnitOfWork call.
     */
    static UnitOfWork last_uow = null;
    /**
     * Assigned in testWorkflowAPI; callSuspendProcess, callResumeProcess and callTerminateProcess
     * call through it.
     */
    static WorkflowService wfservice = null;

    /**
     * If the first time, then open a unit of work and return it.
     * Otherwise, close the previous BioService instance and open another unit of work and return it
     *
     * @return UnitOfWork A unit of work instance.
     */
    private UnitOfWork reopenUnitOfWork()
    {
        // Removing the previous BioService before opening another keeps one open at a time; after
        // this call, Bios read through the old unit of work belong to a removed service.
        if (null != bio_service)
        {
            // It is not the first time, close the previous bio_service
            bio_service.remove();
        }
        try
        {
            // open a new BioService instance
            bio_service = WfUtil.getBioService();
            last_uow = bio_service.getUnitOfWork();
            return last_uow;
        }
        catch (EpiException ex)
        {
            // fail throws, so callers never receive the null below; the return exists only because
            // the compiler requires one after the catch.
            fail("Can not reopen unit of work.");
        }
        return null;
    }

    /**
     * main test method for WorkflowService.
     */
    public void testWorkflowAPI() throws EpiException
    {

        // Opens the first BioService of the run; this unit of work is used only to read the
        // address bio.
        UnitOfWork uow = reopenUnitOfWork();
        wfservice = WfUtil.getWorkflowService();

        // The address bio's reference is passed to createProcess as the object the new instance is
        // created for.
        Bio app_bio = getWorkflowAddressBio(uow);


        try
        {
            wfservice.createProcess(PROCESS4_NAME_PATTERN, app_bio.getBioRef(), true);
        }
        catch (EpiException ex)
        {
            exceptionHandler(ex);
            fail("Error: can not create process instance of " + PROCESS4_NAME_PATTERN);
        }

        // Runs right after creation, so the test expects the instance to have reached the task
        // that sets P4_VAR1 before any suspension.
        callTestTaskOnEnter_A5_Task1();

        {
            // Order matters: suspend must precede resume, and resume requires a non-zero
            // suspend_duration, so the 61-second sleep lets suspended time accumulate before
            // callResumeProcess checks it; terminate runs last on the resumed instance.
            callSuspendProcess();
            try
            {
                // An interrupted sleep is ignored and the test goes on to resume with whatever
                // time has passed.
                Thread.currentThread().sleep(61000); // sleep 61 sec
            }
            catch (java.lang.InterruptedException ex)
            {
            }
            callResumeProcess();
            callTerminateProcess();
            // Removes the BioService left open by the last helper's reopenUnitOfWork call, since
            // nothing else removes it.
            if (null != bio_service)
            {
                bio_service.remove();
            }
            return;
        }


    }

    /**
     * Queries workflow_variable rows by variable name through a helper bio; zero or several rows
     * fail with the count in the message, and exactly one row must hold VAR_VAL_P4_VAR1 in its
     * value column.
     */
    private void callTestTaskOnEnter_A5_Task1() throws EpiException
    {
        UnitOfWork uow = reopenUnitOfWork();
        HelperBio h_bio = uow.createHelperBio("workflow_variable");
        h_bio.set("variable_name", VAR_NAME_P4_VAR1);
        BioCollection bios = uow.findByQuery(h_bio.getQuery());
        if (bios.size() != 1)
        {
            fail("Instances of variable " + VAR_NAME_P4_VAR1 + ":" + bios.size());
        }
        else
        {
            Bio var_bio = bios.elementAt(0);
            String var_val = var_bio.getString("value");
            // The null check comes first so a missing value is reported as a failure instead of
            // throwing a NullPointerException.
            if (var_val == null || !var_val.equals(VAR_VAL_P4_VAR1))
            {
                fail("Expected value for " + VAR_NAME_P4_VAR1 + ": " + VAR_VAL_P4_VAR1 + "\n Actual value: " + var_val);
            }
        }
    }

    /**
     * Counts workflow_activity rows of the test-workflow-4 instance for each activity name and
     * fails on any other count: 1 for P4_Activity3, 2 for P4_Activity4, 4 for P4_Activity5, 4 for
     * P4_Activity7 and 1 for P4_Activity11.
     */
    private void validateInstantiationTimes()
    {
        output("\n Validating the instantiation times");
        String process_name_pattern = PROCESS4_NAME_PATTERN;
        String outer_loop_activity_name = PROCESS4_ACTIVITY3_NAME;
        String inner_loop_activity_name = PROCESS4_ACTIVITY4_NAME;
        String activity5_name = PROCESS4_ACTIVITY5_NAME; //or
        String activity7_name = PROCESS4_ACTIVITY7_NAME;
        String activity11_name = PROCESS4_ACTIVITY11_NAME;

        try
        {
            UnitOfWork uow = reopenUnitOfWork();
            String process_id = getProcessInstanceID(uow, process_name_pattern);
            StringBuffer sb = new StringBuffer();
            // Each filter combines the instance ID and activity name as quoted string literals; sb
            // is cleared with setLength(0) before every new filter so conditions from the previous
            // query do not carry over.
            sb.append("workflow_activity.process_instance_id='" + process_id + "'");
            sb.append(" AND workflow_activity.activity_name='" + outer_loop_activity_name + "'");
            Query q = new Query("workflow_activity", sb.toString(), null);
            BioCollection bios = uow.findByQuery(q);
            if (bios.size() != 1)//only once
            {
                fail("Error: validateInstantiationTimes: outer while: " + bios.size());
            }

            sb.setLength(0);
            sb.append("workflow_activity.process_instance_id='" + process_id + "'");
            sb.append(" AND workflow_activity.activity_name='" + inner_loop_activity_name + "'");
            q = new Query("workflow_activity", sb.toString(), null);
            bios = uow.findByQuery(q);
            if (bios.size() != 2) //expand in outer loop for two times.
            {
                fail("Error: validateInstantiationTimes: inner while: " + bios.size());
            }

            sb.setLength(0);
            sb.append("workflow_activity.process_instance_id='" + process_id + "'");
            sb.append(" AND workflow_activity.activity_name='" + activity5_name + "'");
            q = new Query("workflow_activity", sb.toString(), null);
            bios = uow.findByQuery(q);
            if (bios.size() != 4)
            {
                fail("Error: validateInstantiationTimes: no or activity: " + bios.size());
            }

            sb.setLength(0);
            sb.append("workflow_activity.process_instance_id='" + process_id + "'");
            sb.append(" AND workflow_activity.activity_name='" + activity7_name + "'");
            q = new Query("workflow_activity", sb.toString(), null);
            bios = uow.findByQuery(q);
            if (bios.size() != 4)
            {
                fail("Error: validateInstantiationTimes: OR activity: " + bios.size());
            }

            sb.setLength(0);
            sb.append("workflow_activity.process_instance_id='" + process_id + "'");
            sb.append(" AND workflow_activity.activity_name='" + activity11_name + "'");
            q = new Query("workflow_activity", sb.toString(), null);
            bios = uow.findByQuery(q);
            if (bios.size() != 1) //out side the while-- or-- loop;
            {
                fail("Error: validateInstantiationTimes: OR(outside) activity: " + bios.size());
            }


        } catch (Throwable t)
        {
            // The catch takes Throwable, which includes the AssertionFailedError thrown by fail
            // above, so a wrong count is logged by exceptionHandler and then reported again under
            // the generic "validateInstantiationTimes" message.
            exceptionHandler(t);
            fail("validateInstantiationTimes");
        }



    }

    /**
     * Suspends the test process and validates that the process, the activity
     * and its task are in the suspended state.
     */
    private void callSuspendProcess()
    {
        output("\n Validating suspend a process.");
        String process_name_pattern = PROCESS4_NAME_PATTERN;
        String activity11_name = PROCESS4_ACTIVITY11_NAME;
        String a11_task1_name = PROCESS4_ACTIVITY11_TASK1_NAME;
        String activity1_def_name = PROCESS4_ACTIVITY1_NAME; //scheduled.
        // This unit of work serves both the instance lookup and the state checks after
        // suspendProcess; the method does not reopen between them.
        UnitOfWork uow = reopenUnitOfWork();
        String process_id = null;


        try
        {

            process_id = getProcessInstanceID(uow, process_name_pattern);
            // suspendProcess takes the instance ID wrapped in a GUID; any failure here, including
            // an instance not found by name, ends the test.
            wfservice.suspendProcess(new GUID(process_id));

        } catch (Throwable ex)
        {
            fail("Error: callSuspendSubProcess.");
        }



        try
        {
            output("Valiating callSuspendProcess");
            // State code the test expects for a suspended process, activity and task; it is passed
            // to each lookup helper with the names to match.
            int state_shouldbe = 3;

            Bio p_bio = getProcessBio(uow, process_id, state_shouldbe);

            Bio a_bio = getActivityBio(uow, process_id, activity11_name, state_shouldbe);
            String activity_id = a_bio.getString("activity_instance_id");
            // The task is found under the activity instance ID read from the activity row, so the
            // activity lookup has to succeed first.
            Bio t_bio = getTaskBio(uow, activity_id, a11_task1_name, state_shouldbe);


            // Saves the unit of work before the next helper's reopenUnitOfWork removes its
            // BioService.
            uow.save();

        } catch (EpiException ex)
        {
            fail("Error: callSuspendSubProcess in WorkflowAPITestCase.");
        }

	}

    /**
     * Resumes the suspended test process and validates that the process, the activity
     * and its task are running again and that the suspend duration was recorded.
     */

    private void callResumeProcess()
    {
        output("\n Validating resume a process.");
        String process_name_pattern = PROCESS4_NAME_PATTERN;
        String activity11_name = PROCESS4_ACTIVITY11_NAME;
        String a11_task1_name = PROCESS4_ACTIVITY11_TASK1_NAME;
        String activity1_def_name = PROCESS4_ACTIVITY1_NAME; //scheduled.
        String process_id = null;
        UnitOfWork uow = reopenUnitOfWork();

        try
        {
            process_id = getProcessInstanceID(uow, process_name_pattern);

            // Resumes the same instance found by name, which callSuspendProcess left suspended.
            wfservice.resumeProcess(new GUID(process_id));

        } catch (Throwable ex)
        {
            fail("Error: callResumeProcess.");
        }

        try
        {
            // Reopens before validating so the state checks read through a new BioService instead
            // of the one used before resumeProcess ran.
            uow = reopenUnitOfWork();
            output("Valiating callResumeProcess");

            // State code expected after resume for the process, the activity and the task.
            int state_shouldbe = 1;

            Bio p_bio = getProcessBio(uow, process_id, state_shouldbe);

            Bio a_bio = getActivityBio(uow, process_id, activity11_name, state_shouldbe);
            String activity_id = a_bio.getString("activity_instance_id");

            Bio t_bio = getTaskBio(uow, activity_id, a11_task1_name, state_shouldbe);

            // The cast expects suspend_duration to be stored as an Integer; null or 0 means no
            // suspended time was recorded, which fails first for the process row and then for the
            // activity row.
            Integer suspend_duration = (Integer) p_bio.get("suspend_duration");
            if (suspend_duration == null || suspend_duration.intValue() == 0)
            {
                fail("Error: callResumeProcess in WorkflowAPITestCase.");
            }

            suspend_duration = (Integer) a_bio.get("suspend_duration");
            if (suspend_duration == null || suspend_duration.intValue() == 0)
            {
                fail("Error: callResumeProcess in WorkflowAPITestCase.");
            }
       } catch (EpiException ex)
        {
            fail("Error: callResumeProcess in WorkflowAPITestCase.");
        }
    }

    /**
     * Terminates the test process and validates that the process, the activity,
     * its task and the scheduled delay activity are terminated.
     */

    private void callTerminateProcess()
    {

        String process_name_pattern = PROCESS4_NAME_PATTERN;
        String activity11_name = PROCESS4_ACTIVITY11_NAME;
        String a11_task1_name = PROCESS4_ACTIVITY11_TASK1_NAME;
        String activity1_def_name = PROCESS4_ACTIVITY1_NAME; //scheduled.
        output("\n Validating terminate a process.");
        String process_id = null;
        // Unlike callResumeProcess, this method does not reopen after terminateProcess, so the
        // checks read through the unit of work opened before the call.
        UnitOfWork uow = reopenUnitOfWork();


        try
        {
            process_id = getProcessInstanceID(uow, process_name_pattern);
            // Terminates the instance that callResumeProcess just resumed.
            wfservice.terminateProcess(new GUID(process_id));

        } catch (Throwable ex)
        {
            fail("Error: callTerminateSubProcess.");
        }

        try
        {
            output("Valiating callTerminateProcess");

            // State code expected after termination for process, activity and task; the scheduled
            // delay activity row is checked against the string TERMINATED instead of a number.
            int state_shouldbe = 4;
            String state_shouldbe_scheduled = "TERMINATED";

            Bio p_bio = getProcessBio(uow, process_id, state_shouldbe);

            Bio a_bio = getActivityBio(uow, process_id, activity11_name, state_shouldbe);
            String activity_id = a_bio.getString("activity_instance_id");

            Bio t_bio = getTaskBio(uow, activity_id, a11_task1_name, state_shouldbe);

            //Find activity def.
            Metadata md = WfUtil.getMetaData();
            // The scheduled delay row is keyed by an activity definition ID, so P4_Activity1's
            // definition is found by a linear scan over the activities of the latest version of
            // the process definition.
            WorkflowProcess p = md.getWorkflowProcess(process_name_pattern);
            ProcessVer pv = p.getLatestProcessVer();
            ArrayList activities = pv.getActivities();
            Activity adef = null;
            boolean b = false;
            for (int i = 0; i < activities.size(); i++)
            {
                adef = (Activity) activities.get(i);
                if (adef.getName().equals(activity1_def_name))
                {
                    b = true;
                    break;
                }
            }
            // fail throws when no name matches, so adef reaches the lookup below only after a
            // match; otherwise it would hold whichever activity was scanned last.
            if (!b)
                fail("Error: an not find activity definition: " + activity1_def_name);

            Bio sdt_bio = getScheduledDelayActivityBio(uow, process_id, adef.getID().toString(), state_shouldbe_scheduled);
           // Saves before the next reopenUnitOfWork removes this BioService.
           uow.save();

        } catch (EpiException ex)
        {
            exceptionHandler(ex);
            fail("Error: callTerminateProcess.");
        }


    }



}
