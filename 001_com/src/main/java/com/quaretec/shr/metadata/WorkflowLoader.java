/*
 * Reads workflow definitions through WorkflowObject.read and registers them in a Metadata
 * instance, then links them into a tree: process versions under processes, activities under parent
 * activities or process versions, and variables, transitions, vertices, tasks and email parts
 * under their owners. Each group is reloaded only when the RefreshInfo flags select it, and a null
 * RefreshInfo loads everything. Order matters because each linking step looks up objects
 * registered earlier: processes before versions, all activities before parent links, and
 * transitions before vertices. Between task types and processes it recomputes the task completion
 * condition table from the task types the metadata holds.
 */
package com.quaretec.shr.metadata;

import com.quaretec.shr.metadata.objects.Activity;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.Task;
import com.quaretec.shr.metadata.objects.Transition;
import com.quaretec.shr.metadata.objects.TransitionVertex;
import com.quaretec.shr.metadata.objects.WfCategoryMapping;
import com.quaretec.shr.metadata.objects.WfEmailActivityPart;
import com.quaretec.shr.metadata.objects.WfReminderTime;
import com.quaretec.shr.metadata.objects.WorkflowObject;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.metadata.objects.WorkflowProcessType;
import com.quaretec.shr.metadata.objects.WorkflowTaskType;
import com.quaretec.shr.metadata.objects.WorkflowVariable;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WorkflowLoader implements IMetadataConstants {

  public static ILoggerCategory _log =
      LoggerFactory.getInstance(WorkflowLoader.class);

  /**
   * Builds a two-entry map from the codes in bioAfterInsert_code and bioAfterUpdate_code to sets
   * of bio class ids. Only task types with a condition expression count. If the condition names a
   * different bio class, that class goes into the insert set. Otherwise, when the condition class
   * is null or equal, the type's own class goes into the update set. Example: condition class X on
   * a type of class Y adds X to the insert set, and condition class Y adds Y to the update set.
   * Duplicates collapse in the sets.
   */
  private static Map computeTaskCompletionExt_BioEvents_BioTypes_Tbl(Metadata md) {
    Integer bioAfterInsert_code = new Integer(3);
    Integer bioAfterUpdate_code = new Integer(4);

    // the task completion condition may look at a bio_type other than the
    // type driving the task
    Set v_insert = new HashSet();
    Set v_update = new HashSet();

    Iterator it = md.getWorkflowTaskTypes();
    while (it.hasNext()) {
      WorkflowTaskType tt = (WorkflowTaskType)it.next();
      if (tt._cond_dbl_expression_id != null) {
        if ((tt._cond_bio_class_id != null) && !tt._cond_bio_class_id.equals(tt._bio_class_id)) {
          v_insert.add(tt._cond_bio_class_id);
        }
        else {
          v_update.add(tt._bio_class_id);
        }
      }
    }

    HashMap map = new HashMap(5);
    map.put(bioAfterUpdate_code, v_update);
    map.put(bioAfterInsert_code, v_insert);

    return map;
  }

  /**
   * The metadata instance being filled; every read and lookup in loadWorkflow goes through it.
   */
  private final Metadata _metadata;

  public WorkflowLoader(Metadata metadata) {
    _metadata = metadata;
  }

  /**
   * Full load, the same as passing null refresh info, so every group below is read.
   */
  public void loadWorkflow() throws EpiException {
    loadWorkflow(null);
  }

  public void loadWorkflow(Metadata.RefreshInfo ri) throws EpiException {
    // load workflow types
    if ((ri == null) || ri.workflowRefresh || ri.workflowTypeRefresh) {
      ArrayList processTypes = WorkflowObject.read(_metadata, WorkflowProcessType.class);
      for (int i = 0; i < processTypes.size(); ++i) {
        WorkflowProcessType processType = (WorkflowProcessType)processTypes.get(i);
        _metadata.addWorkflowProcessType(processType);
      }
    }

    // load workflow task types
    if ((ri == null) || ri.workflowRefresh || ri.workflowTaskTypeRefresh) {
      ArrayList workflowTaskTypes = WorkflowObject.read(_metadata, WorkflowTaskType.class);
      for (int i = 0; i < workflowTaskTypes.size(); ++i) {
        WorkflowTaskType workflowTaskType = (WorkflowTaskType)workflowTaskTypes.get(i);
        _metadata.addWorkflowTaskType(workflowTaskType);
      }
    }
    // Runs on every call, even when task types were not reloaded, so the table reflects whatever
    // task types the metadata currently holds.
    _metadata.setWorkflowTaskCompletionExtConditions(computeTaskCompletionExt_BioEvents_BioTypes_Tbl(_metadata));

    // load workflow processes
    if ((ri == null) || ri.workflowRefresh || ri.workflowProcessRefresh) {
      ArrayList processes = WorkflowObject.read(_metadata, WorkflowProcess.class);
      for (int i = 0; i < processes.size(); ++i) {
        WorkflowProcess process = (WorkflowProcess)processes.get(i);
        _metadata.addWorkflowProcess(process);
      }

      //load the workflow categories into the metadata
      WfCategoryMapping.LoadMetadata(_metadata.getMetadataLoader(), _metadata);


      // Versions are linked only after the loop above has registered all processes. Each version's
      // process id is expected to resolve, because the lookup result is used without a null check.
      ArrayList processVers = WorkflowObject.read(_metadata, ProcessVer.class);
      for(int i = 0; i < processVers.size(); ++i){
        ProcessVer processVer = (ProcessVer)processVers.get(i);
        _metadata.addWorkflowProcessVer(processVer);
        WorkflowProcess wProcess = _metadata.getWorkflowProcess(processVer._process_id);
        wProcess.addProcessVer(processVer);
      }
    }

    // load workflow activities, variables, transitions and vertices
    if ((ri == null) || ri.workflowRefresh) {
      // Activities are registered in a first pass so the second pass can find any parent, even one
      // listed after its child.
      ArrayList activities = WorkflowObject.read(_metadata, Activity.class);
      for (int i = 0; i < activities.size(); ++i) {
        Activity activity = (Activity)activities.get(i);
        _metadata.addWorkflowActivity(activity);
      }
      for (int i = 0; i < activities.size(); ++i) {
        Activity activity = (Activity)activities.get(i);
        if(activity._parent_activity_id != null){
          Activity parentActivity = _metadata.getWorkflowActivity(activity._parent_activity_id);
          // A missing parent aborts the load with an EpiException, while a top-level activity
          // whose process version is not found is left unattached.
          if(parentActivity == null){
            throw new EpiException("EXP_INVALID_ARENT_ACTIVITY_ID", "Parent activity GUID {0} was not found in loaded metadata.", new Object[]{activity._parent_activity_id});
          }
          parentActivity.addChildActivity(activity);
        }
        else {
	  			ProcessVer processVer = _metadata.getWorkflowProcessVer(activity._process_ver_id);
	  			if(processVer != null)
	  				processVer.addActivity(activity);
        }
      }

      //load the email activity parts
      ArrayList email_parts = WorkflowObject.read(_metadata, WfEmailActivityPart.class);
      // Each email part is attached to its activity, which the passes above must already have
      // registered.
      for (int x = 0; x < email_parts.size(); ++x) {
        WfEmailActivityPart email_part= (WfEmailActivityPart)email_parts.get(x);
        Activity act = _metadata.getWorkflowActivity(email_part._activity_id);
        act.setEmailInfo(email_part);
      }

      ArrayList variables = WorkflowObject.read(_metadata, WorkflowVariable.class);
      for (int i = 0; i < variables.size(); ++i) {
        WorkflowVariable variable = (WorkflowVariable)variables.get(i);
        _metadata.addWorkflowVariable(variable);
        // A variable may belong to a process version, an activity, or both. An unknown version is
        // skipped, but an activity id is expected to resolve.
        GUID processVerID = variable._process_ver_id;
        if(processVerID != null){
          ProcessVer processVer = _metadata.getWorkflowProcessVer(processVerID);
          if(processVer != null){
            processVer.addVariable(variable);
          }
        }
        GUID activityID = variable._activity_id;
        if(activityID != null){
          Activity activity = _metadata.getWorkflowActivity(activityID);
          activity.addVariable(variable);
        }
      }

      ArrayList transitions = WorkflowObject.read(_metadata, Transition.class);
      for (int i = 0; i < transitions.size(); ++i) {
        Transition transition = (Transition)transitions.get(i);
        _metadata.addWorkflowTransition(transition);
        // Each transition becomes outgoing on its source activity and incoming on its destination
        // activity; a null end is skipped.
        GUID activityID = transition._src_activity_id;
        if(activityID != null){
          Activity activity = _metadata.getWorkflowActivity(activityID);
          activity.addOutgoingTransition(transition);
        }
        activityID = transition._dest_activity_id;
        if(activityID != null){
          Activity activity = _metadata.getWorkflowActivity(activityID);
          activity.addIncomingTransition(transition);
        }
      }

      // Vertices are read after transitions so each vertex's transition is already registered for
      // the lookup below.
      ArrayList vertices = WorkflowObject.read(_metadata, TransitionVertex.class);
      for (int i = 0; i < vertices.size(); ++i) {
        TransitionVertex vertex = (TransitionVertex)vertices.get(i);
        _metadata.addWorkflowTransitionVertex(vertex);
        Transition transition = _metadata.getWorkflowTransition(vertex._transition_id);
        transition.addVertex(vertex);
      }

      // Tasks are attached to activities registered earlier in this block; their activity id is
      // expected to resolve.
      ArrayList tasks = WorkflowObject.read(_metadata, Task.class);
      for(int i = 0; i < tasks.size(); ++i){
        Task task = (Task)tasks.get(i);
        _metadata.addWorkflowTask(task);
        Activity activity = _metadata.getWorkflowActivity(task._activity_id);
        activity.addTask(task);
      }

      //load reminder times
      WfReminderTime.LoadMetadata(_metadata.getMetadataLoader(), _metadata);
    }
  }
}
