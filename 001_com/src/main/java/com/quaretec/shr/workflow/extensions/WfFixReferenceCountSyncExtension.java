/*
 * Keeps derived workflow data consistent after a sync replay. Each call with a non-null action
 * records the id of the activity, process or task instance it touched, in sets stored in the
 * replay state. A call with a null action reads those sets back and queries the source
 * application's database. From those queries it resets activity task counts and process activity
 * counts, and it re-applies state on activities and tasks whose progress status disagrees with
 * their state. All Bio changes go through one shared UnitOfWork, which is saved once at the end.
 * Nothing runs on mobile, and failures are logged rather than thrown.
 */
package com.quaretec.shr.workflow.extensions;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.extensions.SyncExtensionBase;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncReplayState;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.WfActivity;
import com.quaretec.shr.workflow.WfTask;
import com.quaretec.shr.workflow.WfUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Overrides only the postSyncReplay hook of SyncExtensionBase; the three private helpers are
 * reached only from that hook and each opens and closes its own JDBC connection.
 */
public class WfFixReferenceCountSyncExtension extends SyncExtensionBase {
  /**
   * One logger shared by all instances; every failure in this class is reported here instead of
   * being rethrown.
   */
  public static ILoggerCategory _log = LoggerFactory
      .getInstance(WfFixReferenceCountSyncExtension.class);

  /**
   * Has two modes keyed on action. A non-null action only adds its object id to the matching set
   * in replayState. A null action is treated as the point to apply all collected fixes. Either way
   * the result comes from the base class implementation.
   */
  protected int postSyncReplay(EpnyServiceContext context, SyncContext syncContext,
      SyncAction action, SyncStatus status, DataSource ds, SyncReplayState replayState)
      throws EpiException {

    // The whole fix-up, including id collection, is skipped on mobile, so on that side the replay
    // state never receives these sets.
    if (SyncMetadataUtils.isMobile(null) == false) {
      BioService bio_svc = null;
      UnitOfWork uow = null;
      try {
        // Null action: consume the three id sets in a fixed order, activities first, then
        // processes, then tasks.
        if (action == null) {
          Object activity_id_state = replayState.getStateValue("ACTIVITY_INSTANCE_IDS");
          if (activity_id_state != null) {
            // that means some activity ids need to fix their task count
            // after fixing tasks, also need fixing activity status and reference count.
            bio_svc = WfUtil.getBioService();
            // A single UnitOfWork is shared by every helper call below, so all Bio updates are
            // persisted together by the one save near the end of this branch.
            uow = bio_svc.getUnitOfWork();
            // Elements are cast to GUID below. Anything else throws ClassCastException, which
            // lands in the generic catch and is only logged.
            Set activity_id_set = (Set) activity_id_state;
            _log.debug("LOG_WF_SYNCUP_REPLAY_TASKCOUNT_NEED_FIX.", 
                "Task count of following activities {0} will be fixed.", 0L,
                new Object[]{activity_id_set.toString()});
            // Copies the set into an array whose order fixes the order of the SQL placeholders
            // bound in the helpers. Sets built by this class always receive one id before being
            // stored, so the array is not empty.
            Iterator it = activity_id_set.iterator();
            GUID[] ids = new GUID[activity_id_set.size()];
            int idx = 0;
            while (it.hasNext()) {
              GUID id = (GUID) it.next();
              ids[idx++] = id;
            }
            // Task counts are fixed before progress status is checked. Passing null task ids
            // limits syncWfProgressStatusByWfState to its activity query.
            fixTaskReferenceCount(ids, uow);
            syncWfProgressStatusByWfState(uow, ids, null);
          }
          Object process_id_state = replayState.getStateValue("PROCESS_INSTANCE_IDS");
          if (process_id_state != null) {
            // Service and unit of work are created lazily and reused if the activity block already
            // made them, so at most one of each exists per call.
            if (bio_svc == null) {
              bio_svc = WfUtil.getBioService();
            }
            if (uow == null) {
              uow = bio_svc.getUnitOfWork();
            }
            Set process_id_set = (Set) process_id_state;
            _log.debug("LOG_WF_SYNCUP_REPLAY_ACTIVITYCOUNT_NEED_FIX.",
                "Activity count of following processes {0} will be fixed.", 0L,
                new Object[]{process_id_set.toString()});
            Iterator it = process_id_set.iterator();
            GUID[] ids = new GUID[process_id_set.size()];
            int idx = 0;
            while (it.hasNext()) {
              GUID id = (GUID) it.next();
              ids[idx++] = id;
            }
            // Only activity counts are recomputed for processes; process progress status is not
            // touched here.
            fixActivityReferenceCount(ids, uow);
          }
          Object task_id_state = replayState.getStateValue("TASK_INSTANCE_IDS");
          if (task_id_state != null) {
            // that means some tasks' progress status needs to be synced with their task state.
            if (bio_svc == null) {
              bio_svc = WfUtil.getBioService();
            }
            if (uow == null) {
              uow = bio_svc.getUnitOfWork();
            }
            Set task_id_set = (Set) task_id_state;
            _log.debug("LOG_WF_SYNCUP_REPLAY_TASK_PROGRESSSTATUS_STATE_NEED_FIX.",
                "Task progress status of following tasks {0} will be fixed.", 0L,
                new Object[]{task_id_set.toString()});
            Iterator it = task_id_set.iterator();
            GUID[] ids = new GUID[task_id_set.size()];
            int idx = 0;
            while (it.hasNext()) {
              GUID id = (GUID) it.next();
              ids[idx++] = id;
            }
            // Null activity ids restrict the call to the task query.
            syncWfProgressStatusByWfState(uow, null, ids);            
          }
          // uow stays null when no set was present, so save runs only if at least one fix block
          // ran.
          if (uow != null) {
            uow.save();
          }
        } else {
          // A null component name throws NullPointerException here, which the catch below logs.
          String componentName = action.getActionComponentName();
          if (componentName.equals("activity_instance")) {
            // Get-or-create the set, add the id, and store it back. Because it is a HashSet, an
            // object touched by several actions is fixed only once.
            Object activity_id_set = replayState.getStateValue("ACTIVITY_INSTANCE_IDS");
            if (activity_id_set == null) {
              activity_id_set = new HashSet();
            }
            ((Set) activity_id_set).add(action.getActionObjectId());
            replayState.addStateValue("ACTIVITY_INSTANCE_IDS", activity_id_set);
          } else if (componentName.equals("process_instance")) {
            Object process_id_set = replayState.getStateValue("PROCESS_INSTANCE_IDS");
            if (process_id_set == null) {
              process_id_set = new HashSet();
            }
            ((Set) process_id_set).add(action.getActionObjectId());
            replayState.addStateValue("PROCESS_INSTANCE_IDS", process_id_set);
          } else if (componentName.equals("task_instance")) {
            Object task_id_set = replayState.getStateValue("TASK_INSTANCE_IDS");
            if (task_id_set == null) {
              task_id_set = new HashSet();
            }
            ((Set) task_id_set).add(action.getActionObjectId());
            replayState.addStateValue("TASK_INSTANCE_IDS", task_id_set);
          }
        }
      } catch (Exception e) {
        _log.error("EXP_WF_REPLAY_FIX_REFERENCECOUNT_FAILED",
          "After sync up replay, worflow task/activity reference count is not fix correctly.", e);
      } finally {
        // The service is released even on failure; uow is not used after this point.
        if (bio_svc != null) {
          WfUtil.cleanupService(bio_svc);
        }
      }
    }
    return super.postSyncReplay(context, syncContext, action, status, ds,
        replayState);
  }

  /**
   * Recounts, per activity, the tasks with required_flag = 1 whose task_state is 5, 1 or 3, and
   * writes the count to task_cnt. The in-list gets one placeholder per id; for three ids it reads
   * "in (?,?,?)". SQLException is logged, not thrown, so updates already made stay in uow and are
   * saved by the caller.
   */
  private void fixTaskReferenceCount(GUID[] activity_ids, UnitOfWork uow) throws EpiException {
    Connection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      MetadataLoaderAppInterface app_inf = (MetadataLoaderAppInterface)Metadata.getInstance().getApplication();
      MetadataLoaderAppInterface source_inf = app_inf.getSourceApp();
      conn = source_inf.getConnection();
      StringBuffer sb = new StringBuffer(1000);
      sb.append("select activity_instance_id, count(*) from task_instance");
      sb.append(" where activity_instance_id in (");
      for (int i=0; i<activity_ids.length; i++) {
        if (i != 0) {
          sb.append(",");
        }
        sb.append("?");
      }
      sb.append(")");
      sb.append(" and task_state in (5,1,3)");
      sb.append(" and required_flag = 1");
      sb.append(" group by activity_instance_id");
      ps = conn.prepareStatement(sb.toString());
      for (int i=0; i<activity_ids.length; i++) {
        // JDBC parameters are 1-based, so id i binds to parameter i+1 as raw GUID bytes, matching
        // the binary id column.
        ps.setBytes(i+1, activity_ids[i].getByteValueOfGuid());
      }
      rs = ps.executeQuery();
      // Marks which input ids got a count row. Activities with no qualifying task return no row at
      // all and are handled by the reset loop below.
      boolean[] processed_flags = new boolean[activity_ids.length];
      for (int i=0; i<processed_flags.length; i++) {
        processed_flags[i] = false;
      }
      HelperBio h_bio = uow.createHelperBio("workflow_activity");
      // Column positions follow the select list: id first, count second.
      int col_id = 1, col_cnt = 2;
      while(rs.next()) {
        boolean found = false;
        GUID a_id = GUID.createGUIDFromRawBytes(rs.getBytes(col_id));
        int i;
        // Linear search; after the break, i is the matched index. A row whose id matches no input
        // leaves found false and is skipped.
        for (i=0; i<activity_ids.length; i++) {
          if (a_id.equals(activity_ids[i])) {
            found = true;
            break;
          }
        }
        if (found == true) {
          processed_flags[i] = true;
          int cnt = rs.getInt(col_cnt);
          // The helper Bio is reused as a query template, so the previous id must be cleared
          // before the next one is set.
          h_bio.clear("activity_instance_id");
          h_bio.set("activity_instance_id", a_id.toString());
          // Only the first matching Bio is updated.
          BioCollection bios = uow.findByQuery(h_bio.getQuery());
          if (bios.size() != 0) {
            Bio a_bio = bios.elementAt(0);
            a_bio.set("task_cnt", new Integer(cnt));
          } else {
            // impossible
            EpiException exp = new EpiException("EXP_WF_SYNCREPLAY_FIX_TASK_REFERENCECNT_ACTIVITY_NOT_FOUND1",
                "During sync replay, the effort to correct activity instance's task count failed. The activity instance is {0}. The reason is the activity Bio instance can not be found.",
                0L, new Object[]{a_id.toString()});
          }
        } 
      }
      // following for those which don't have tasks now after sync up replay
      // so they will disappear from the above checking, need to reset them here.
      for (int i=0; i<activity_ids.length; i++) {
        // Example: ids A and B with rows only for A (count 2) gives A task_cnt 2 here and B
        // task_cnt 0 below.
        if (processed_flags[i] == false) {
          h_bio.clear("activity_instance_id");
          h_bio.set("activity_instance_id", activity_ids[i].toString());
          BioCollection bios = uow.findByQuery(h_bio.getQuery());
          if (bios.size() != 0) {
            Bio a_bio = bios.elementAt(0);
            a_bio.set("task_cnt", new Integer(0));
          } else {
            // impossible
            EpiException exp = new EpiException("EXP_WF_SYNCREPLAY_FIX_TASK_REFERENCECNT_ACTIVITY_NOT_FOUND2",
                "During sync replay, the effort to correct activity instance's task count failed. The activity instance is {0}. The reason is the activity Bio instance can not be found.",
                0L, new Object[]{activity_ids[i].toString()});
          }
        }
      }
    } catch (SQLException ex) {
      // Prints the stack trace and also logs it; the method then returns normally.
      ex.printStackTrace();
      _log.error("EXP_WF_SYNCREPLAY_FIX_TASK_REFERENCECOUNT_FAILED_SQL",
          "After sync up replay, worflow task reference count is not fix correctly.", 0L, ex);
    } finally {
      // Closed in reverse order of opening, each in its own try so one failing close does not skip
      // the rest.
      try { if (rs != null) {rs.close();} } catch (SQLException ignore) {}
      try { if (ps != null) {ps.close();} } catch (SQLException ignore) {}
      try { if (conn != null) {conn.close();} } catch (SQLException ignore) {}
    }
  }

  /**
   * Same pattern as fixTaskReferenceCount at process level. It counts activities whose
   * activity_state is 5, 1 or 3, with no required-flag filter, and writes the count to
   * activity_cnt on the workflow_process Bio.
   */
  private void fixActivityReferenceCount(GUID[] process_ids, UnitOfWork uow) throws EpiException {
    Connection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      MetadataLoaderAppInterface app_inf = (MetadataLoaderAppInterface)Metadata.getInstance().getApplication();
      MetadataLoaderAppInterface source_inf = app_inf.getSourceApp();
      conn = source_inf.getConnection();
      StringBuffer sb = new StringBuffer(1000);
      sb.append("select process_instance_id, count(*) from activity_instance");
      sb.append(" where process_instance_id in (");
      for (int i=0; i<process_ids.length; i++) {
        if (i != 0) {
          sb.append(",");
        }
        sb.append("?");
      }
      sb.append(")");
      sb.append(" and activity_state in (5,1,3)");
      sb.append(" group by process_instance_id");
      ps = conn.prepareStatement(sb.toString());
      for (int i=0; i<process_ids.length; i++) {
        ps.setBytes(i+1, process_ids[i].getByteValueOfGuid());
      }
      rs = ps.executeQuery();
      HelperBio h_bio = uow.createHelperBio("workflow_process");
      // Java initialises the array to false, so unmatched processes stay unflagged.
      boolean[] processed_flags = new boolean[process_ids.length];
      int col_id = 1, col_cnt = 2;
      while(rs.next()) {
        boolean found = false;
        GUID p_id = GUID.createGUIDFromRawBytes(rs.getBytes(col_id));
        int i;
        for (i=0; i<process_ids.length; i++) {
          if (p_id.equals(process_ids[i])) {
            found = true;
            break;
          }
        }
        if (found == true) {
          // i holds the matched position because the search loop exited through break.
          processed_flags[i] = true;
          int cnt = rs.getInt(col_cnt);
          h_bio.clear("process_instance_id");
          h_bio.set("process_instance_id", p_id.toString());
          BioCollection bios = uow.findByQuery(h_bio.getQuery());
          if (bios.size() != 0) {
            Bio p_bio = bios.elementAt(0);
            p_bio.set("activity_cnt", new Integer(cnt));
          } else {
            // impossible
            EpiException exp = new EpiException("EXP_WF_SYNCREPLAY_FIX_ACTIVITY_REFERENCECNT_ACTIVITY_NOT_FOUND1",
                "During sync replay, the effort to correct process instance's activity count failed. The process instance is {0}. The reason is the process Bio instance can not be found.",
                0L, new Object[]{p_id.toString()});
          }
        }
      }
      // Processes with no qualifying activities produced no row and get activity_cnt 0.
      for (int i=0; i<process_ids.length; i++) {
        // following for those which don't have activities now after sync up replay
        // so they will disappear from the above checking, need to reset them here.
        if (processed_flags[i] == false) {
          h_bio.clear("process_instance_id");
          h_bio.set("process_instance_id", process_ids[i].toString());
          BioCollection bios = uow.findByQuery(h_bio.getQuery());
          if (bios.size() != 0) {
            Bio p_bio = bios.elementAt(0);
            p_bio.set("activity_cnt", new Integer(0));
          } else {
            // impossible
            EpiException exp = new EpiException("EXP_WF_SYNCREPLAY_FIX_ACTIVITY_REFERENCECNT_ACTIVITY_NOT_FOUND2",
                "During sync replay, the effort to correct process instance's activity count failed. The process instance is {0}. The reason is the process Bio instance can not be found.",
                0L, new Object[]{process_ids[i].toString()});
          }
        }
      }
    } catch (SQLException ex) {
      _log.error("EXP_WF_SYNCREPLAY_FIX_ACTIVITY_REFERENCECOUNT_FAILED_SQL",
        "After sync up replay, worflow activity reference count is not fix correctly.", 0L, ex);
    } finally {
      try { if (rs != null) {rs.close();} } catch (SQLException ignore) {}
      try { if (ps != null) {ps.close();} } catch (SQLException ignore) {}
      try { if (conn != null) {conn.close();} } catch (SQLException ignore) {}
    }
  }

  /**
   * Finds activities and/or tasks whose progress status disagrees with their state. A mismatch is
   * either a state of 5, 1 or 3 with the 'closed' status lookup, or any other state with the
   * 'open' lookup. Each mismatched Bio then has its own current state re-applied. Either array may
   * be null to skip that part.
   */
  private void syncWfProgressStatusByWfState(UnitOfWork uow, GUID[] activity_ids, GUID[] task_ids) throws EpiException {
    Connection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      MetadataLoaderAppInterface app_inf = (MetadataLoaderAppInterface)Metadata.getInstance().getApplication();
      MetadataLoaderAppInterface source_inf = app_inf.getSourceApp();
      conn = source_inf.getConnection();
      StringBuffer sb = new StringBuffer(1000);
      // Metadata instance handed to the WfActivity and WfTask state setters.
      Metadata md = Metadata.getInstance();
      if (activity_ids != null) {
        sb.append("select activity_instance_id from activity_instance");
        sb.append(" where activity_instance_id in (");
        for (int i=0; i<activity_ids.length; i++) {
          if (i != 0) {
            sb.append(",");
          }
          sb.append("?");
        }
        sb.append(")");
        // AND binds tighter than OR in SQL, so the group reads (state in set AND closed) OR (state
        // not in set AND open), and the outer parentheses keep it inside the id filter.
        sb.append(" and (");
        sb.append("activity_state in (5,1,3)");
        // Scalar subquery resolving the lookup id of the 'status' category's 'closed' code; it
        // must yield at most one row.
        sb.append(" and progress_status_lkp = (select lookup_id from lookup where lookup_category_name = 'status' and code_string = 'closed')");
        sb.append(" or activity_state not in (5,1,3)");
        sb.append(" and progress_status_lkp = (select lookup_id from lookup where lookup_category_name = 'status' and code_string = 'open')");
        sb.append(")");
        ps = conn.prepareStatement(sb.toString());
        for (int i=0; i<activity_ids.length; i++) {
          ps.setBytes(i+1, activity_ids[i].getByteValueOfGuid());
        }
        rs = ps.executeQuery();
        HelperBio h_bio = uow.createHelperBio("workflow_activity");
        int col_id = 1;
        while(rs.next()) {
          GUID a_id = GUID.createGUIDFromRawBytes(rs.getBytes(col_id));
          h_bio.clear("activity_instance_id");
          h_bio.set("activity_instance_id", a_id.toString());
          BioCollection bios = uow.findByQuery(h_bio.getQuery());
          if (bios.size() != 0) {
            Bio a_bio = bios.elementAt(0);
            // Rather than writing progress_status_lkp directly, re-applies the stored
            // activity_state through WfActivity.setActivityState.
            WfActivity.setActivityState(md, a_bio, (Integer) a_bio.get("activity_state"));
          } else {
            // impossible
            EpiException exp = new EpiException("EXP_WF_SYNCREPLAY_SYNC_ACTIVITY_PROGRESS_STATUS_STATE",
                "During sync replay, the effort to sync activity instance's progress status and activity state failed. The activity instance is {0}. The reason is the activity Bio instance can not be found.",
                0L, new Object[]{a_id.toString()});
          }
        } 
      }
      if (task_ids != null) {
        // Reuses the buffer for the task query by resetting its length.
        sb.setLength(0);
        sb.append("select task_instance_id from task_instance");
        sb.append(" where task_instance_id in (");
        for (int i=0; i<task_ids.length; i++) {
          if (i != 0) {
            sb.append(",");
          }
          sb.append("?");
        }
        sb.append(")");
        // Only tasks with in_worklist = 1 are checked.
        sb.append(" and in_worklist = 1");
        sb.append(" and (");
        sb.append("task_state in (5,1,3)");
        sb.append(" and progress_status_lkp = (select lookup_id from lookup where lookup_category_name = 'status' and code_string = 'closed')");
        sb.append(" or task_state not in (5,1,3)");
        sb.append(" and progress_status_lkp = (select lookup_id from lookup where lookup_category_name = 'status' and code_string = 'open')");
        sb.append(")");
        // The task query runs on the same connection opened for the activity query.
        ps = conn.prepareStatement(sb.toString());
        for (int i=0; i<task_ids.length; i++) {
          ps.setBytes(i+1, task_ids[i].getByteValueOfGuid());
        }
        rs = ps.executeQuery();
        HelperBio h_bio = uow.createHelperBio("workflow_task");
        int col_id = 1;
        while(rs.next()) {
          GUID t_id = GUID.createGUIDFromRawBytes(rs.getBytes(col_id));
          // The Bio is looked up by workflow_task_id, using the id read from the task_instance_id
          // column.
          h_bio.clear("workflow_task_id");
          h_bio.set("workflow_task_id", t_id.toString());
          BioCollection bios = uow.findByQuery(h_bio.getQuery());
          if (bios.size() != 0) {
            Bio t_bio = bios.elementAt(0);
            // Re-applies the task's stored task_state through WfTask.setTaskState.
            WfTask.setTaskState(md, t_bio, (Integer) t_bio.get("task_state"));
          } else {
            // impossible
            EpiException exp = new EpiException("EXP_WF_SYNCREPLAY_SYNC_TASK_PROGRESS_STATUS_STATE_FAILED",
                "During sync replay, the effort to sync task instance's progress status and task state failed. The task instance is {0}. The reason is the task Bio instance can not be found.",
                0L, new Object[]{t_id.toString()});
          }
        } 
      }
    } catch (SQLException ex) {
      // Covers SQL failures from both the activity and the task query, and is logged under one
      // key.
      _log.error("EXP_WF_SYNCREPLAY_SYNC_ACTIVITY_PROGRESSSTATUS_STATE_SQL",
        "After sync up replay, some worflow activity's progress status and state are inconsistent.", 0L, ex);
    } finally {
      // Closes whatever statement and result set were opened last, then the connection.
      try { if (rs != null) {rs.close();} } catch (SQLException ignore) {}
      try { if (ps != null) {ps.close();} } catch (SQLException ignore) {}
      try { if (conn != null) {conn.close();} } catch (SQLException ignore) {}
    }
  }

}
