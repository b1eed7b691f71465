/*
 * Declares lookups over workflow metadata: process names by category (split into aggregate and
 * non-aggregate), the versions of a process, and aggregated activities. Each of these methods
 * returns nothing and takes caller-supplied lists. The nested AggregatedActivity gathers every
 * activity ID that shares one anchor activity ID across process versions whose _publication_status
 * is 1. It labels the group from the activity in the highest such version.
 */
package com.quaretec.shr.workflow.publicutil;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Activity;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.workflow.WfUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public interface ISupportAggregation
{
    public static class AggregatedActivity
    {
        public GUID _anchor_activity_id = null;
        public GUID[] _activity_ids = null;
        public String _anchor_activity_label = null;
        public boolean _required = false;
        
        /**
         * Walks each process version with _publication_status 1, collects the IDs of activities
         * whose anchor ID matches, and tracks the match from the highest version number for
         * labelling.
         */
        protected AggregatedActivity(Metadata md, WorkflowProcess wp, EpnyLocale[] locales, GUID anchor_activity_id)
            throws EpiException
        {
            _anchor_activity_id = anchor_activity_id;
            
            Vector v_activity_id = new Vector();
            // Starting at -1 lets a match in version 0 or above win the first comparison; with
            // matches in versions 2 and 5 the version 5 activity is kept, and the strict
            // comparison keeps the first one seen on ties.
            int maxver = -1;
            Activity maxver_a = null;
            
            ArrayList pvs = wp.getProcessVers();
            for (int i = 0; i < pvs.size(); ++i)
            {
                ProcessVer pv = (ProcessVer) pvs.get(i);
                if (pv._publication_status == 1)
                {
                    ArrayList activities = pv.getActivities();
                    for (int j = 0; j < activities.size(); ++j)
                    {
                        Activity activity = (Activity) activities.get(j);
                        // The null test comes first because activities without an anchor have a
                        // null _anchor_activity_id.
                        if (activity._anchor_activity_id != null && activity._anchor_activity_id.equals(_anchor_activity_id))
                        {
                            v_activity_id.add(activity.getID());
                            if (pv._version.intValue() > maxver)
                            {
                                maxver = pv._version.intValue();
                                maxver_a = activity;
                            } // if this is the newer version
                        } // if is anchor_activity_id
                    } // for each activity
                } // if publication_status == 1
            } // for each process version
            
            // The label is looked up under the key "label" for the newest matching activity's ID
            // and the given locales; if the lookup yields null, the activity name is used instead.
            String label = WfUtil.retrieveLabel(md, maxver_a.getID(), "label", locales, maxver_a.getName());
            if (label != null)
            {
                _anchor_activity_label = label;
            }
            else
            {
                _anchor_activity_label = maxver_a.getName();
            }
            
            if (v_activity_id != null)
            {
                // IDs keep the scan order: process versions in list order, then activities within
                // each version.
                _activity_ids = (GUID[]) v_activity_id.toArray(new GUID[0]);
            }
            else
            {
                _activity_ids = new GUID[0];
            }
        } // AggregatedActivity
        
        public GUID getAnchorActivityID()
        {
            return _anchor_activity_id;
        }
        
        public GUID[] getActivityIDs()
        {
            return _activity_ids;
        }
        
        public String getAnchorActivityLabel()
        {
            return _anchor_activity_label;
        }
    } // class AggregatedActivity
    
    /**
     * Results are written into the two supplied lists rather than returned.
     */
    public void getAggregateProcessNamesByCategory(Metadata md, String process_category, String company_name, String competitor_name, List process_name_list, List process_name_version_id_list)
        throws EpiException;
    
    public void getNonAggregateProcessNamesByCategory(Metadata md, String process_category, String company_name, String competitor_name, List process_name_list, List process_name_version_id_list)
        throws EpiException;
    
    public void getProcessVersionList(Metadata md, GUID process_id, List process_version_id_list, List process_version_label_list);
    
    /**
     * Matches are added to aggregated_activities, which the caller supplies.
     */
    public void getAggregatedActivities(Metadata md, String workflow_category, GUID anchor_activity_id, List aggregated_activities)
        throws EpiException;
}
