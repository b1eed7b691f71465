/*
 * Represents a reminder time for a workflow task: an offset with its unit and a time, stored in
 * the wf_reminder_time table. LoadMetadata reads every row through the loader, using columns and
 * columnTypes. It then builds one instance per row and attaches it to its task in the metadata.
 * insert writes a single instance back, using the same column order.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Date;

public class WfReminderTime extends Table {

    public GUID _task_id;
    public String _reminder_offset_unit;
    public Integer _reminder_offset;
    public Date _reminder_time;
    public GUID _app_module_id;

    String getPKCol() {
        return "reminder_time_id";
    }
    
    String getNameCol() { 
        return null; 
    } 

    /**
     * Positional: columnTypes, the value array in insert, and the j-indexed reads in LoadMetadata
     * must all follow this column order.
     */
    protected static String[] columns = {
        "reminder_time_id", 
        "task_id", 
        "reminder_offset_unit", 
        "reminder_offset", 
        "reminder_time", 
        "app_module_id"
    };
    
    protected static int[] columnTypes = {
        6, 
        6, 
        1, 
        2, 
        133, 
        134
    };
    
    protected static String TABLE_NAME = "wf_reminder_time";

    /**
     * This constructor passes no key to the base constructor; LoadMetadata uses the keyed
     * constructor with the stored reminder_time_id instead.
     */
    public WfReminderTime(Metadata metadata, GUID task_id, String offset_unit, Integer offset, Date time) {
        super(metadata, null);
        this._task_id = task_id;
        this._reminder_offset_unit = offset_unit;
        this._reminder_offset = offset;
        this._reminder_time = time;
    }

    public WfReminderTime(Metadata metadata, GUID key, GUID task_id, String offset_unit, Integer offset, Date time) {
        super(metadata, key, null);
        this._task_id = task_id;
        this._reminder_offset_unit = offset_unit;
        this._reminder_offset = offset;
        this._reminder_time = time;
    }

    /**
     * The app module id is not a constructor argument, so it stays null unless this is called;
     * LoadMetadata sets it right after construction.
     */
    public void setAppModuleID(GUID app_module_id) {
        _app_module_id = app_module_id;
    }
    
    public void insert() throws EpiException {
        // Values are given in the same order as columns; getID() fills reminder_time_id.
        insert(TABLE_NAME, columns, 
               new Object[]{getID(), 
                            _task_id, 
                            _reminder_offset_unit, 
                            _reminder_offset, 
                            _reminder_time, 
                            _app_module_id});
    }

    public static void LoadMetadata(MetadataLoader loader, 
                  Metadata metadata) throws EpiException, MetadataException {
        checkLoaderNotNull(loader);
        
        ArrayList rows = loader.loadMetadata(columns, columnTypes, TABLE_NAME);
        int len = rows.size();
        for (int i = 0; i < len; i++) {
            ArrayList row = (ArrayList)rows.get(i);
            int j = 0;
            // j moves forward one column per read, so the reads must follow the order of columns;
            // a loader value of a different type throws ClassCastException.
            GUID wf_reminder_time_id = (GUID)row.get(j++);
            GUID task_id = (GUID)row.get(j++);
            String offset_unit = (String)row.get(j++);
            Integer offset = (Integer)row.get(j++);
            Date time = (Date)row.get(j++);
            GUID app_module_id = (GUID)row.get(j++);
            
            WfReminderTime reminder_time = new WfReminderTime(metadata, 
                                                              wf_reminder_time_id, 
                                                              task_id,
                                                              offset_unit,
                                                              offset, 
                                                              time);
            reminder_time.setAppModuleID(app_module_id);

            // Each reminder is added to the task that metadata returns for the row's task_id.
            metadata.getWorkflowTask(task_id).addReminderTime(reminder_time);
        }
    }
}
