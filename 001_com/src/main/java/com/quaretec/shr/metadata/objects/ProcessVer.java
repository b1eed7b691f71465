/*
 * Represents one version of a workflow process, mapped to the process_ver table through the column
 * and type arrays below. insert() first reads the highest stored version for the same process,
 * stores the next number in _version, and only then hands the row to the superclass insert.
 * Activities and variables are kept in in-memory lists that start as null and are created by their
 * add methods. The process itself is fetched from the metadata on first use and cached, and the
 * static helpers ask that process for its latest or latest published version.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

public class ProcessVer extends WorkflowObject {
    public GUID _process_id;

    public Integer _version;

    public Integer _expected_duration;

    public String _duration_unit;

    public Date _creation_date;

    public int _publication_status;

    public String _author_refcode;

    public String _responsible_user_refcode;

    protected ArrayList _activities;

    protected ArrayList _variables;

    public WorkflowProcess _workflowProcess;

    // table mapping
    String getPKCol() {
        return "process_ver_id";
    }

    String getNameCol() {
        return null;
    }

    String getTable() {
        return "process_ver";
    }

    /**
     * The order of these ten names must match getTypes() entry by entry, so adding or moving a
     * column means editing both arrays the same way.
     */
    String[] getColumns() {
        String[] arr = { "process_ver_id", "duration_unit", "process_id",
                "version", "expected_duration", "creation_date",
                "publication_status", "author_refcode",
                "responsible_user_refcode", "app_module_id" };
        return arr;
    }

    // column type codes, in the order of getColumns()
    int[] getTypes() {
        // Entry i gives the type code for column i of getColumns(); a length or order mismatch
        // would pair a column with the wrong code.
        int[] arr = { 6, 129, 6, 2, 130, 1024, 2, 129, 129, 6 };
        return arr;
    }

    // constructors
    public ProcessVer(Metadata metadata, GUID process_id,
            Integer expected_duration, String duration_unit,
            int publication_status) throws EpiException {
        // The superclass gets nulls for its other two arguments, and _version stays unset until
        // insert() computes it.
        super(metadata, null, null);
        _process_id = process_id;
        _expected_duration = expected_duration;
        _duration_unit = duration_unit;
        _publication_status = publication_status;
    }

    public ProcessVer(Metadata metadata, GUID id) throws EpiException {
        super(metadata, id);
    }

    // public insert
    public void insert() throws EpiException {
        // max() over no rows gives one row holding SQL NULL, which getInt turns into 0, so the
        // first version of a process becomes 1; with stored versions 1, 2 and 3 the new one
        // becomes 4.
        int version = 0;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = getMetadata().getConnection().createStatement();
            rs = stmt
                    .executeQuery("select max(version) from process_ver where process_id = '"
                            + _process_id + "'");
            if (rs.next()) {
                version = rs.getInt(1);
            }
            version++;
            _version = new Integer(version);
        } catch (SQLException sqlex) {
            // A failed query stops here, so super.insert() is never reached and no row is written
            // without a version.
            throw new EpiException("EXP_PROCESS_VER",
                    "most recent version not found", sqlex);
        } finally {
            // Both are closed in the finally block on success and on failure alike.
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(stmt);
        }
        // Runs only after _version is set, so the written row carries the computed number.
        super.insert();
    }

    // inspectors
    public boolean isPublished() {
        // Any positive status counts as published; zero and negative values do not.
        return (_publication_status > 0);
    }

    public static ProcessVer getLatestProcessVer(Metadata metadata,
            GUID process_id) {
        WorkflowProcess wProcess = metadata.getWorkflowProcess(process_id);
        return wProcess.getLatestProcessVer();
    }

    public static ProcessVer getLatestPublishedProcessVer(Metadata metadata,
            GUID process_id) {
        WorkflowProcess wProcess = metadata.getWorkflowProcess(process_id);
        return wProcess.getLatestPublishedProcessVer();
    }

    /**
     * Returns null until addActivity has been called at least once, so callers must allow for
     * null, as getStartActivity does.
     */
    public ArrayList getActivities() throws EpiException {
        return _activities;
    }

    public void addActivity(Activity activity) {
        // The list is created on the first add, with an initial capacity of 5.
        if (_activities == null)
            _activities = new ArrayList(5);
        _activities.add(activity);
    }

    public ArrayList getVariables() throws EpiException {
        return _variables;
    }

    public void addVariable(WorkflowVariable variable) {
        if (_variables == null)
            _variables = new ArrayList(5);
        _variables.add(variable);
    }

    public Activity getStartActivity() throws EpiException {
        ArrayList allactivities = getActivities();
        // Scans in insertion order and returns the first activity typed START; returns null if
        // there is none or the list was never created.
        for (int i = 0; allactivities != null && i < allactivities.size(); i++) {
            Activity a = (Activity) allactivities.get(i);
            if (a._activity_type.equals("START")) {
                return a;
            }
        }
        return null;
    }

    public ArrayList getEscalations() throws EpiException {
        // TODO - how do we find them?
        return null;
    }

    public WorkflowProcess getWorkflowProcess() {
        // Looked up once by _process_id and then cached, so _process_id must be set before the
        // first call.
        if (_workflowProcess == null) {
            _workflowProcess = getMetadata().getWorkflowProcess(_process_id);
        }
        return _workflowProcess;
    }

    public String getDescription(EpnyLocale locale) {
        // The label is keyed by this object's id and the key "description" and resolved for the
        // given locale.
        return getMetadata().getLabelLookup().getLabel(getID(), "description",
                locale);
    }
}
