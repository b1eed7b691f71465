/*
 * Reads workflow metadata to build parallel lists of IDs and localized names for workflow
 * processes, process versions and activities, and to merge anchor activities across published
 * versions for aggregation. The public static methods fetch processes from Metadata by category
 * and business type. They resolve labels through WfUtil using the requested locale and its
 * ancestors, and append to lists the caller supplies so that index i of the ID list matches index
 * i of the name list. Activity listing and anchor merging walk a version from its START activity
 * along single outgoing transitions, and throw when they meet a branch. Aggregation queries go
 * through the inner ProcessAggregation, obtained from getProcessAggregation on an instance, and a
 * nested tester drives them from the command line.
 */
package com.quaretec.shr.workflow.publicutil;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Activity;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.Transition;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.WfUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

public class WfMetaUtil {
    public WfMetaUtil() {
    }
    
    /** 
     * get all the workflow process belong to certain category
     */
    public static void getProcessNamesByCategory (
        Metadata md,
        String cat_name, 
        String bt_name,
        String locale_name,
        Vector v_process_id,
        Vector v_i18n_process_name) throws EpiException {
        
        // Both output vectors are only appended to, so entries left from an earlier call stay in
        // front of the new ones.
        WorkflowProcess[] wps = 
            md.getWorkflowProcessesByCategory (cat_name, bt_name) ;
        getProcessIdProcessLabel (md, locale_name, wps, 
            v_process_id, v_i18n_process_name) ; 
    }
    
    /**
     * Get the process ID and the process name
     */
    private static void getProcessIdProcessLabel (
        final Metadata md,
        final String locale_name,
        final WorkflowProcess[] wps,
        List v_process_id,
        List v_i18n_process_name) throws EpiException { 

        // Each process adds at most one entry. A process without a published version is logged and
        // skipped, and since addWorkflowProcessIDLabel adds to both lists together, the ID and
        // name lists stay aligned.
        for (int i=0; i<wps.length; i++) {
            // we use the newest published process version for the process
            // name
            ProcessVer pv = wps[i].getLatestPublishedProcessVer();
            
            if (pv == null) {
                _log.warn("LOG_WF_NO_PUBLISHED_WORKFLOW_PROCESS",
	                "There is no published workflow process version for process {0}.", 0L,
	                new Object[] {wps[i].getName()});
            } 
            else {
                //  get the localized process name, if necessary            
	            EpnyLocale[] locales = 
		            WfUtil.getAncestorLocales_inclusive(md, 
                        md.getLocale(locale_name));
	            // The label is looked up on the published version's ID rather than the process's
	            // ID, with the process name passed as the last argument. Locales are recomputed
	            // for every process from the requested locale and its ancestors.
	            String label = WfUtil.retrieveLabel(
	                md, pv.getID(), "label", locales, wps[i].getName());
	  
	            addWorkflowProcessIDLabel (wps[i], label,
	                v_process_id, v_i18n_process_name);
	        }
        }
        
    }
	
	/**
	 * Pick workflow processes based on their aggregatable status
	 */
	private static WorkflowProcess[] filterProcessListByAggregatability(
	    WorkflowProcess[] wps, boolean keepAggregatable) 
	    throws EpiException {
	    
	    // determine the number of elements needed
        boolean[] markers = new boolean[wps.length];
        int cnt=0;
        // Two passes are made. The first marks and counts matching processes so the result array
        // can be sized exactly, and the second copies them in their original order. The
        // non-short-circuit test keeps a process when its aggregatability equals keepAggregatable;
        // for example, with keepAggregatable false, a process judged false is marked and one
        // judged true is not.
        for (int i=0; i<wps.length; i++) {
            markers[i] = false;
            boolean b = isWorkflowProcessAggregatable(wps[i]);
            if ((keepAggregatable && b) |
                (!keepAggregatable && !b))
                markers[i] = true;
            if (markers[i])
                cnt++;
        }
	    
        // get the qualified processes
	    WorkflowProcess[] ret_wps = new WorkflowProcess[cnt];
	    // ind ends equal to cnt because both passes read the same markers.
	    int ind = 0;
	    for (int i=0; i<markers.length; i++) {
	        if (markers[i]) {
	            ret_wps[ind] = wps[i];
	            ind++;
	        }
	    }
	    
	    return ret_wps;
	}
	
    /**
     * check the workflow process's earliest process version's activities'
     * anchor's definition.
     */
    private static boolean isWorkflowProcessAggregatable (WorkflowProcess wp) 
        throws EpiException {
        
        // Aggregatable here means every activity of the earliest published version carries an
        // anchor activity ID. A process with no versions gives false rather than an error.
        ArrayList pvs = wp.getProcessVers();
        if (pvs == null || pvs.size() == 0) {
            // no need to report Exception
            // the return value is false
            return false;
        }

        // get the earliest published process ver
        int earliest_pv_idx = -1;
        int earliest_version = -1;
        // Finds the lowest version number among versions whose publication status is 1;
        // earliest_version -1 means none has been seen yet. For example, published versions 3, 1
        // and 2 select version 1, and an unpublished version 0 is ignored.
        for (int i=0; i<pvs.size(); i++) {
            ProcessVer pv = (ProcessVer)pvs.get(i);
            if (pv._publication_status == 1 && 
                (earliest_version == -1 || 
                 pv._version.intValue() < earliest_version)) {
                earliest_pv_idx = i;
                earliest_version = pv._version.intValue();
            }
        }
        if (earliest_pv_idx < 0) {
            // no need to report Exception
            // the return value is false
            return false;
        }

        
        ProcessVer earliest_pv = (ProcessVer)pvs.get(earliest_pv_idx);
        ArrayList activities = earliest_pv.getActivities();
        // An earliest published version with no activities is an error, unlike a process with no
        // published version, which just yields false.
        if (activities == null || activities.size() == 0) {
            throw new EpiException("EXP_WFMETAUTIL_EMPTY_PROCESSVER",
            "The earliest process version of process {0} doesn't contain any activity.", 
                0L,
                new Object[] { wp.getName() });
        }
        
        // check the anchor status for activities
        for (int i=0; i<activities.size(); i++) {
            // Returns false at the first activity whose anchor is null, so only a version where
            // every activity has an anchor reaches true.
            Activity a = (Activity)activities.get(i);
            if (a._anchor_activity_id == null) {
                return false;
            }
        }
        
        return true;
    }
    
    /** 
     * Get all the workflow process versions belong to certain category
     */
    public static void getProcessVerNamesByCategory (
        Metadata md,
        String cat_name, 
        String bt_name,
        String locale_name,
        Vector v_process_ver_id,
        Vector v_i18n_process_ver_name) throws EpiException {
        
        WorkflowProcess[] wps = 
            md.getWorkflowProcessesByCategory (cat_name, bt_name) ;
        
        // Unlike the process listing, every non-null version whose publication status is not 0 is
        // listed, so one process can add several entries, one per such version.
        for (int i=0; i<wps.length; i++) {
            ArrayList pvs = wps[i].getProcessVers(); 
            
            for (int j=0; j<pvs.size(); j++) {
                ProcessVer pv = (ProcessVer)pvs.get(j);
                // skip unpublished versions
                if (pv == null || 
                    pv._publication_status == 0)
                    continue;
		        //  get the localized process name, if necessary
		        EpnyLocale[] locales = 
		            WfUtil.getAncestorLocales_inclusive(md, 
                        md.getLocale(locale_name));
		        // The label is looked up by version ID, and locales are recomputed for every
		        // version.
		        String label = WfUtil.retrieveLabel(
		            md, pv.getID(), "label", locales, wps[i].getName());
		  
		        addWorkflowProcessVerIDLabel(pv, label,
		            v_process_ver_id, v_i18n_process_ver_name);
	        }
        }
    }
    
    /**
     * add the process version's id and its name followed by "-" and the
     * version number
     */
    private static void addWorkflowProcessVerIDLabel(
        ProcessVer pv, 
        String label,
        Vector v_ver_id, 
        Vector v_ver_name) {
            
        // The ID is added before the name, which keeps both vectors the same length. With label
        // "Pipeline" and version 3 the name is "Pipeline-3"; with a null label the version's own
        // name takes the label's place.
        v_ver_id.add (pv.getID());
        String name=null;
        if (label != null) {
            name = label;
        }
        else {
            name = pv.getName(); 
        }
        v_ver_name.add (name + "-" + pv._version);
    }


    /**
     * add the process's id and its name (the label if given)
     */
    private static void addWorkflowProcessIDLabel (
        WorkflowProcess wp, 
        String label,
        List v_process_id, 
        List v_i18n_process_name) {
            
        // A null label falls back to the process's own name, so every ID gets exactly one name
        // entry.
        v_process_id.add (wp.getID());
        if (label != null) {
            v_i18n_process_name.add (label);
        }
        else {
            v_i18n_process_name.add (wp.getName()); 
        }
    }

    /**
     * get all the activity names for given workflow, using process name.
     * Throws if there are branches in the workflow.
     */
    public static void getActivityNames (
        Metadata md,
        String process_name, 
        String locale_name,
        Vector v_activity_id,
        Vector v_i18n_activity_name) throws EpiException {
        
        // Resolves the process by name and lists the activities of its latest version; the
        // overload taking a GUID does the same by ID.
        WorkflowProcess wp = md.getWorkflowProcess(process_name); 
        getActivityNames(
            md, wp, locale_name, v_activity_id, v_i18n_activity_name);
    }
    
    /**
     * get all the activity names for given workflow, using process id.
     * Throws if there are branches in the workflow.
     */
    public static void getActivityNames (
        Metadata md,
        GUID process_id, 
        String locale_name,
        Vector v_activity_id,
        Vector v_i18n_activity_name) throws EpiException {
        
        WorkflowProcess wp = md.getWorkflowProcess(process_id); 
        getActivityNames(
            md, wp, locale_name, v_activity_id, v_i18n_activity_name);
            
    }
    
    /**
     * get all the activity names for certain workflow process version.
     * Throws if there are branches in the workflow.
     */
    public static void getActivityNamesByProcessVerID  (
        Metadata md,
        GUID process_ver_id, 
        String locale_name,
        Vector v_activity_id,
        Vector v_i18n_activity_name) throws EpiException {
        
        // Lists this exact version rather than the latest version of its process.
        ProcessVer pv = md.getWorkflowProcessVer (process_ver_id);
        getActivityNames(
            md, pv, locale_name, v_activity_id, v_i18n_activity_name);
    }
    
    /**
     * get all the workflow activity names for the latest version of given
     * workflow process. Throws if there are branches in the workflow.
     */
    private static void getActivityNames (
        Metadata md,
        WorkflowProcess wp, 
        String locale_name,
        Vector v_activity_id,
        Vector v_i18n_activity_name) throws EpiException {

        // Uses getLatestProcessVer here, whereas the process name listings use
        // getLatestPublishedProcessVer.
        ProcessVer pv = wp.getLatestProcessVer();
        
        getActivityNames (
            md, pv, locale_name, v_activity_id, v_i18n_activity_name);
    }
    
    
    /**
     * get all the workflow activity names for given workflow version.
     * Throws if there are branches in the workflow.
     */
    private static void getActivityNames (
        Metadata md,
        ProcessVer pv, 
        String locale_name,
        Vector v_activity_id,
        Vector v_i18n_activity_name) throws EpiException {

        // get the locales used to localize the activity names
        EpnyLocale[] locales = WfUtil.getAncestorLocales_inclusive (
            md, md.getLocale(locale_name));
        
        // PENDING: check if there is a better way to find start activity
        ArrayList as = pv.getActivities ();
        Activity start = null;
        // The start activity is the first one in list order whose type equals "START" exactly,
        // with case counted.
        for (int j=0; j<as.size(); j++) {
            Activity a = (Activity)as.get(j);
            if (a._activity_type.equals("START")) {
                start = a;
                break;
            }
        }
        if (start == null) {
            throw new EpiException("EXP_WFMETAUTIL_NOSTARTACTIVITY",
                "In process version {0}, there is no Start activity.", 
                0L,
                new Object[] { pv.getID() });
        }

        Activity curr = start; 
        int idx = 0;
        // Walks the path from START, following the single outgoing transition of each activity and
        // resolving its destination through Metadata. An activity with no outgoing transitions
        // ends the walk. One with two or more throws, but only after its own ID and name were
        // appended, so the vectors are left partly filled.
        while (curr != null) {
            v_activity_id.add(curr.getID());
            // get localized name for the activity(if existing).
            String label = WfUtil.retrieveLabel(md, curr.getID(),
                                                "label", locales, curr.getName());
	
            // When retrieveLabel returns null, the activity's own name is stored so both vectors
            // grow together.
            if (label != null) {
                v_i18n_activity_name.add(label);
            } 
            else {
                v_i18n_activity_name.add(curr.getName());
            }

        
            // if there's more than one transition
            ArrayList ts = curr.getOutgoingTransitions();
            if (ts == null || ts.size() == 0) {
        		// reach the end of the process
                curr = null;
            }
            else if (ts.size() != 1) {
                throw new EpiException("EXP_WFMETAUTIL_FOUNDBRANCH",
                "There are parallel pathes in process version {0}.", 
                    0L,
                    new Object[] { pv.getID() });
            }
            else {
                Transition t = (Transition)ts.get(0);
                curr = md.getWorkflowActivity (t._dest_activity_id);
            } 
        }
        
        // remove the start activity
        v_activity_id.remove(0);
        v_i18n_activity_name.remove(0);
    }    
    
    /**
     * implement ISupportAggregation interface
     */
    private class ProcessAggregation implements ISupportAggregation {
        public void getAggregatedActivities (
		    Metadata md,
		    String locale_name,
		    GUID process_id,
		    List v_agg_activities) throws EpiException {

		    // An unknown process ID is reported here, before the caller's list is touched.
		    WorkflowProcess wp = md.getWorkflowProcess(process_id);
		    if (wp == null) {
		        throw new EpiException("EXP_WFMETAUTIL_GETAGGREGATEDACTIVITIES_WORKFLOWPROCESSNOTFOUND",
		            "Workflow process with ID {0} is not found.",0L,
		            new Object [] { process_id });
		    }
		    
		    List ordered_anchor_activity_ids = getOrderedAnchorActivityIDs (wp);
		    List v_anchor_activity_id = ordered_anchor_activity_ids;
		    EpnyLocale[] locales = 
				WfUtil.getAncestorLocales_inclusive(md, md.getLocale(locale_name));
		    
			// One AggregatedActivity is built per merged anchor ID, in merged order. Once all are
			// appended, START entries are dropped, and only then is the required flag set, so
			// setRequired sees only the remaining entries.
			Iterator it = v_anchor_activity_id.iterator();
			while (it.hasNext()) {
				GUID anchor_a_id = (GUID) it.next();
			    AggregatedActivity aa = 
			        new AggregatedActivity (md, wp, locales, anchor_a_id);
			    v_agg_activities.add(aa);
			}

            // remove the start activities
            removeStartActivity (md, v_agg_activities);                		

		    // for each aa, reset its required by checking if its anchor is in 
		    // the latest published process version
		    setRequired (wp, v_agg_activities);	
  		}                    
  		
  		/**
  		 * Remove the start activity from the activity list
  		 */
  		private void removeStartActivity (Metadata md, List v_agg_activities) {
  		    // Decrementing i after a removal makes the loop re-check the element that shifted into
  		    // position i, so consecutive START entries are all removed. This type check ignores
  		    // case, unlike the walks that find the start activity.
  		    for (int i=0; i<v_agg_activities.size(); i++) {
  		        AggregatedActivity aa = (AggregatedActivity)v_agg_activities.get(i);
  		        GUID a_id = aa.getActivityIDs()[0];
  		        // the first one is the anchor
  		        Activity a = md.getWorkflowActivity(a_id);
  		        if (a._activity_type.equalsIgnoreCase("START"))
  		            // remove
  		            v_agg_activities.remove(i--);	
  		    }	
  		}
  		
		public void getAggregateProcessNamesByCategory (
		    Metadata md, 
		    String cat_name,
		    String bt_name,
		    String locale_name,
		    List v_process_id,
		    List v_i18n_process_name) throws EpiException
		{
		    WorkflowProcess[] wps_all = 
		        md.getWorkflowProcessesByCategory (cat_name, bt_name) ;
		        
		    // Keeps only processes whose earliest published version has an anchor on every
		    // activity; the non-aggregate variant keeps the rest, and both then name them like
		    // getProcessNamesByCategory.
		    WorkflowProcess[] wps = 
		        filterProcessListByAggregatability (wps_all, true);        
		        
            getProcessIdProcessLabel (md, locale_name, wps, 
	            v_process_id, v_i18n_process_name) ; 
	    }
	    
	    public void getNonAggregateProcessNamesByCategory (
	        Metadata md,
	        String cat_name,
	        String bt_name,
	        String locale_name,
	        List v_process_id,
	        List v_i18n_process_name) throws EpiException {	    

		    WorkflowProcess[] wps_all = 
		        md.getWorkflowProcessesByCategory (cat_name, bt_name) ;
		        
		    // Processes with no version at all, or no version with status 1, are judged
		    // non-aggregatable and so pass this filter.
		    WorkflowProcess[] wps = 
		        filterProcessListByAggregatability (wps_all, false);        
		        
            getProcessIdProcessLabel (md, locale_name, wps, 
	            v_process_id, v_i18n_process_name) ; 
	    }
	 
	    public void getProcessVersionList (
	        Metadata md,
	        GUID process_id,
	        List v_processver_id,
	        List v_version) {
	        
	        // A TreeMap keyed by version number orders the output ascending whatever the list
	        // order. If two published versions share a number, the later one in the list replaces
	        // the earlier ID. For example, published versions 2 and 1 yield versions [1, 2] with
	        // their matching IDs.
	        SortedMap smap = new TreeMap();
            WorkflowProcess wp = md.getWorkflowProcess(process_id);
	        ArrayList pvs = wp.getProcessVers();
	        for (int i=0; i<pvs.size(); i++) {
	            ProcessVer pv = (ProcessVer)pvs.get(i);
	            // only published versions
	            if (pv._publication_status == 1) {
	            	smap.put(pv._version, pv.getID());
	            }
	        }
	        
	        // Both output lists are filled in the same loop, so index i pairs a version with its
	        // ID.
	        Iterator it = smap.keySet().iterator();
	        while (it.hasNext()) {
	            Object key = it.next();
	            v_version.add(key);
	            v_processver_id.add(smap.get(key));
	        }
	    }
	    
	    /**
	     * check latest published version contains a given anchor
	     */
	    private void setRequired (WorkflowProcess wp, List anchor_activities) 
	        throws EpiException {
	            
	            // With no published version the method returns early and leaves every _required
	            // flag unchanged.
	            ProcessVer pv = wp.getLatestPublishedProcessVer();
	        if (pv == null)
	            return;
	        ArrayList as = pv.getActivities();
	        // Collects the anchor IDs of all activities in the latest published version, nulls
	        // included. An entry is then required exactly when its anchor appears among them,
	        // compared with equals.
	        ArrayList aa_ids = new ArrayList (as.size());
	        for (int i=0; i<as.size(); i++) {
	            Activity a = (Activity)as.get(i);
	            aa_ids.add(a._anchor_activity_id);
	        }
	        
	        for (int i=0; i<anchor_activities.size(); i++) {
	            AggregatedActivity aa = 
	                (AggregatedActivity)anchor_activities.get(i);
	            if (aa_ids.contains(aa._anchor_activity_id)) {
	                aa._required = true;
	            }
	            else {
	                aa._required = false;
	            }
	        }
	}
	    
	    
    
		/**
		 * Merge the anchor activity IDs of all published versions, newest
		 * version first, into one ordered list.
		 */
  		private List getOrderedAnchorActivityIDs (WorkflowProcess wp)
  		    throws EpiException {
  		        
  		    // Version numbers are sorted ascending and then walked from the end. The newest
  		    // version therefore seeds the order, and older versions only insert anchors the newer
  		    // ones lack.
  		    ArrayList pvs = wp.getProcessVers();
  		    
  		    Vector versions = new Vector(pvs.size());
  		    for (int i=0; i<pvs.size(); i++) {
  		        ProcessVer pv = (ProcessVer)pvs.get(i);
  		        versions.add(pv._version);
  		    }
  		    Collections.sort(versions);
  		    
		    Vector ordered_anchor_activity_ids=new Vector();
		    
  	        for (int i=versions.size()-1; i>= 0; i--) {
  	            Integer version = (Integer)versions.get(i);
  	            ProcessVer pv=null;
	        	// Takes the first version object carrying this number.
	        	for (int j=0; j<pvs.size(); j++) {
	        	    ProcessVer t_pv = (ProcessVer)pvs.get(j);
	        	    if (t_pv._version.equals(version)) {
	        	        pv = t_pv;
	        	        break;
	        	    }
	        	}    
	        	// check publication status of pv
	        	if (pv._publication_status == 1) {
	        	    
		        	ArrayList as = pv.getActivities ();
		        	// The array is sized to the version's activity count, and numAnchors tells how
		        	// many path positions were actually filled.
		        	GUID[] anchors = new GUID[as.size()];
		        	int numAnchors = 0;
		        		
		        	numAnchors = getOrderedAnchorActivityIDs (pv, anchors);		        		

		        	boolean findFollowing=false, findPreceding=false;
		        	// The first published version met, which is the newest, is copied in path
		        	// order.
		        	if (ordered_anchor_activity_ids.size() == 0) {
		        		for (int j=0; j<numAnchors; j++) {
		        			ordered_anchor_activity_ids.add (anchors[j]);
		        		}
		        	}
		        	else {
		        		// Older anchors are taken from the end of their path backwards, and one
		        		// already present is skipped. A new anchor goes just before the anchor
		        		// that follows it in this version, else just after the one preceding it,
		        		// else at the front. For example, with merged [S, A, C] and older path [S,
		        		// A, B, C], C is skipped and B goes before C. With older path [S, X, Y], Y
		        		// goes to the front, then X before Y, giving [X, Y, S, A, C].
		        		for (int j=numAnchors-1; j>=0; j--) {
		       			    if (ordered_anchor_activity_ids.contains(anchors[j])) {
		       			        continue;
		       			    }
		       			    findFollowing=false;
		        			// put the anchor is just in front of its following
		        			if (j != numAnchors-1) {
		        				// Because the loop runs backwards, anchors[j+1] was handled in the
		        				// previous step and is then always in the list, either skipped as
		        				// present or just inserted; so a run of new anchors stays together
		        				// in path order.
		        				if (ordered_anchor_activity_ids.contains(anchors[j+1])) {
		        					// found the following anchor j+1	        					
		        					findFollowing=true;
		        					int idx_following = ordered_anchor_activity_ids.indexOf(anchors[j+1]);
		        					ordered_anchor_activity_ids.insertElementAt(anchors[j], idx_following);
		        				}	        					
		        			}
		        			
		        			if (findFollowing == false) {	        				
			        			findPreceding = false;
			        			// put the anchor just behind its preceeding
			        			if (j != 0) {
			        				// Reached only for the last anchor of the path, since every
			        				// earlier anchor always finds its follower already in the
			        				// list.
			        				if (ordered_anchor_activity_ids.contains(anchors[j-1])) {
			        					findPreceding = true;
			        					int idx_preceding = ordered_anchor_activity_ids.indexOf(anchors[j-1]);
			        					ordered_anchor_activity_ids.insertElementAt(anchors[j], idx_preceding+1);
			        				}
			        			}
			        		
			        			if (findPreceding == false) {
			        				// put it in the front
			        				ordered_anchor_activity_ids.insertElementAt(anchors[j], 0);	        				
			        			}
		        				
		        			}
		        		} // end of for 
		        	} // end of else
	        		
	        	} // end of if check publication status
	        } // outter for
  		    
		    return ordered_anchor_activity_ids;
  		}
	    
		    
		/**
		 * get all anchor activity IDs in a process version.
		 */
    	private int getOrderedAnchorActivityIDs (ProcessVer pv, GUID[] anchor_activities) 
    	    throws EpiException {
    	    	
	    	// Walks the same START-to-end path as the activity listing, but records each
	    	// activity's anchor ID, START's and any null included, and returns how many were
	    	// written. The caller's array must have at least as many slots as the path has
	    	// activities.
	    	Metadata md = pv.getMetadata();
        	ArrayList as = pv.getActivities ();
        	
        	// PENDING: check if there is a better way to find the start activity
        	Activity start = null;
        	for (int j=0; j<as.size(); j++) {
        		Activity a = (Activity)as.get(j);
        		if (a._activity_type.equals("START")) {
        			start = a;
        			break;
        		}
        	}
        	if (start == null) {
        	    throw new EpiException("EXP_WFMETAUTIL_NOSTARTACTIVITY",
                "In process version {0}, there is no Start activity.", 
                    0L,
                    new Object[] { pv.getID() });        		
        	}
        	
	        Activity curr = start;
	        int idx = 0;
	        while (curr != null) {
	        	anchor_activities[idx++] = curr._anchor_activity_id;
	        	
	        	// get next activity
	            ArrayList ts = curr.getOutgoingTransitions();
	            if (ts == null || ts.size() == 0) {
	        		// reach the end of the process
	                curr = null;
	            }
	            else if (ts.size() != 1) {
	                throw new EpiException("EXP_WFMETAUTIL_FOUNDBRANCH",
	                "There are parallel pathes in process version {0}.", 
	                    0L,
	                    new Object[] { pv.getID() });
	            }
	            else {
	                Transition t = (Transition)ts.get(0);
	                curr = md.getWorkflowActivity (t._dest_activity_id);
	            } 
	        }
	        
	        // idx equals the number of activities on the path.
	        return idx;
	    }
  		
    }
    
    /**
     * Command-line driver that prints the result of each aggregation query for a fixed locale,
     * category and business type.
     */
    static class SupportAggregationTester {
        final static String AGGRPROCESSNAMES = "-AggrProcessNames";
		final static String NONAGGRPROCESSNAMES = "-NonAggrProcessNames";        
		final static String AGGRACTIVITIES = "-AggrActivities";
		final static String PROCESSVERSIONS = "-ProcessVersions";
	    
	    final static String locale_name = "en"; 
	    final static String cat_name = "Sales Stage"; 
	    final static String bio_type_name = "e_opportunity"; 
	    
        public static void testGetAggregatableProcessNamesByCategory (Metadata md) 
            throws EpiException {
            
            Vector v_process_id = new Vector();
            Vector v_i18n_process_name = new Vector();
            
            WfMetaUtil util =new WfMetaUtil();
            ISupportAggregation aggr = util.getProcessAggregation();
            aggr.getAggregateProcessNamesByCategory(md, 
                cat_name, bio_type_name, locale_name,
                v_process_id, 
                v_i18n_process_name);
                
            System.out.println("Aggregatble Process Names");    
            // Pairs are read from the ID and name vectors the query filled in parallel.
            for (int i=0; i<v_process_id.size(); i++) {
                Object pid = v_process_id.get(i);
                Object pname = v_i18n_process_name.get(i);
                System.out.println (pid + ":" + pname);
            }    
        }    

		public static void testGetNonAggregatableProcessNamesByCategory (Metadata md) 
            throws EpiException {
            
            Vector v_process_id = new Vector();
            Vector v_i18n_process_name = new Vector();
            
            WfMetaUtil util =new WfMetaUtil();
            ISupportAggregation aggr = util.getProcessAggregation();
            aggr.getNonAggregateProcessNamesByCategory(md, 
                cat_name, bio_type_name, locale_name,
                v_process_id, 
                v_i18n_process_name);
                
            System.out.println("Non Aggregatble Process Names");        
            for (int i=0; i<v_process_id.size(); i++) {
                Object pid = v_process_id.get(i);
                Object pname = v_i18n_process_name.get(i);
                System.out.println (pid + ":" + pname);
            }    
        }    
        
        public static void testGetAggregatedActivities (Metadata md, GUID process_id) 
            throws EpiException {
                
            Vector v_agg_activities = new Vector();
            WfMetaUtil util = new WfMetaUtil();
            ISupportAggregation aggr = util.getProcessAggregation();
            aggr.getAggregatedActivities(md, locale_name, process_id, v_agg_activities);
            
        	WorkflowProcess wp = md.getWorkflowProcess(process_id);            
            System.out.println("Aggregated Activities For Process " + wp.getName());
            // For each entry, prints its anchor ID and label, a Required marker when its anchor is
            // in the latest published version, and then each of its activity IDs, indented.
            for (int i=0; i<v_agg_activities.size(); i++) {
                ISupportAggregation.AggregatedActivity aa = (ISupportAggregation.AggregatedActivity)v_agg_activities.get(i);
                System.out.print(aa._anchor_activity_id + ":"
                    + aa._anchor_activity_label);
                if (aa._required) {
                    System.out.println ("Required");
                }
                else {
                    System.out.println ("");
                }
                for (int j=0; j<aa._activity_ids.length; j++) {
                    System.out.println ("\t"+aa._activity_ids[j]);
                }
            }   
        }
        
        public static void testGetProcessversionNames(Metadata md, GUID process_id) {
            
            Vector v_processver_id = new Vector();
            Vector v_version = new Vector();
            
            WfMetaUtil util = new WfMetaUtil();
            WorkflowProcess wp = md.getWorkflowProcess(process_id);
            ISupportAggregation aggr = util.getProcessAggregation();
            aggr.getProcessVersionList (md, process_id, v_processver_id, v_version);
            
            System.out.println ("Versions For Workflow Process " + wp.getName());
            for (int i=0; i<v_processver_id.size(); i++) {
                System.out.println(v_processver_id.get(i) + ":" + v_version.get(i));
            }       
        }
        
        public static void main(String[] argv) 
            throws EpiException {
                
            // printUsage ends the program, so with no arguments argv[0] is never read.
            if (argv.length == 0) {
                printUsage();
            }
            
            Metadata md = Metadata.getInstance();
            
            if (argv[0].equals(AGGRPROCESSNAMES)) {
                testGetAggregatableProcessNamesByCategory (md); 
            }
            else if (argv[0].equals(NONAGGRPROCESSNAMES)) {
                testGetNonAggregatableProcessNamesByCategory (md); 
            }
            else if (argv[0].equals(PROCESSVERSIONS)) {
                if (argv.length < 2) {
                    printUsage();
                }
                // The process is looked up by the name in the second argument and its ID is passed
                // on; an unknown name prints an error and returns.
                WorkflowProcess wp = md.getWorkflowProcess(argv[1]);
                if (wp == null) {
                    System.out.println("Error: The specified workflow process isn't found.");
                    return;
                }
                testGetProcessversionNames(md, wp.getID());
            }
            else if (argv[0].equals(AGGRACTIVITIES)) {
                if (argv.length < 2) {
                    printUsage();
                }
                WorkflowProcess wp = md.getWorkflowProcess(argv[1]);
                if (wp == null) {
                    System.out.println("Error: The specified workflow process isn't found.");
                    return;
                }
                testGetAggregatedActivities(md, wp.getID());
            }
            else {
                printUsage();
            }
        }
        
        private static void printUsage() {
            System.out.println(AGGRPROCESSNAMES);
			System.out.println("|| " + NONAGGRPROCESSNAMES);        
        	System.out.println("|| " + AGGRACTIVITIES + " <workflow process name>");
			System.out.println("|| " + PROCESSVERSIONS + " <workflow process name>");
            // Every usage path, including an unrecognized option, stops the program with status 0.
            System.exit(0);
        }
    }
    
    /**
     * Return a ISupportAggregation instance, it provides a set of functions
     * for users to find out aggregation relavant information
     */
    public ISupportAggregation getProcessAggregation() {
        // Creates a new ProcessAggregation on every call, bound to this instance as its enclosing
        // object.
        return new ProcessAggregation();
    }
    
    /**
     * This function will return an workflow category_name given a workflow_task bio instance<br>
     * Specifically, it navigates from the workflow_task bio instance to its ActivityLink
     * and ProcessLink, gets the process_ver_id field, then gets the workflow process version
     * from metadata(MD); from its process we get the usage_category_lkp field( a lookup object ID)
     * then finally get the workflow category name from MD.
     * @param  task_bio instance of bio type workflow_task
     * @return category name of the input task
     * @exception EpiException 
                  EpiDataException		 
     */
    public static String GetWorkflowCategoryName(Bio task_bio)
                               throws EpiDataException,EpiException{
       String Category_Name = null;
       Metadata md = null; 
       String bt_name = task_bio.getActualTypeName();
       // Only the exact type name workflow_task is accepted.
       if(!bt_name.equals("workflow_task")){
         throw new EpiException("EXP_WFMETAUTIL_INCORRECT_BIOTYPE",
                                "Method GetWorkflowCategoryName failed. It expects workflow_task bio instance, not {0}. ",
                                0L,
                                new Object[]{bt_name} );
       }
       
       Integer in_worklist = (Integer)task_bio.get("in_worklist");
       // A missing or zero in_worklist marks a task that did not come from a workflow, and it is
       // rejected.
       if (in_worklist == null  || in_worklist.intValue()==0){
       	  throw new EpiException("EXP_WFMETAUTIL_TASK_NOT_CREATEDBYWORKFLOW",
                                "Method GetWorkflowCategoryName failed. The task with ID {0} is not created by workflow. ",
                                0L,
                                new Object[]{task_bio.get("workflow_task_id")} );
       }
      md = WfUtil.getMetaData();

      // Navigation goes from the task's ActivityLink bio to that bio's ProcessLink bio and its
      // process_ver_id string. From there it takes the version from metadata, the owning process's
      // usage category lookup ID, and finally the name of the object with that ID.
      Bio act = (Bio)task_bio.get("ActivityLink");
      Bio process = (Bio)act.get("ProcessLink");
      String process_ver_id = (String)process.get("process_ver_id");
      ProcessVer pv = md.getWorkflowProcessVer(new GUID(process_ver_id));
      String category_lkp_id = pv._workflowProcess._usage_category_lkp;
      Category_Name = md.getObjectByID(category_lkp_id).getName();              
        
       return Category_Name;
    } 

    
    
	/**
	 * Shared logger, written to when a process has no published version to name.
	 */
	public static ILoggerCategory _log = LoggerFactory.getInstance(WfMetaUtil.class);

    
}
