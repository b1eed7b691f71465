package com.quaretec.shr.metadata;
import com.quaretec.shr.eai.admin.AdminServiceBean;
import com.quaretec.shr.metadata.interfaces.MetadataInterface;
import com.quaretec.shr.metadata.objects.Category;
import com.quaretec.shr.metadata.objects.TimeZoneInMeta;
import com.quaretec.shr.metadata.objects.WfCategoryMapping;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.metadata.objects.WorkflowProcessType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLEvaluatable;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLFunctionType;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.metadata.objects.generated.np.MiMethod;
import com.quaretec.shr.metadata.objects.generated.np.Timezone;
import com.quaretec.shr.metadata.objects.generated.np.TsyProperties;
import com.quaretec.shr.metadata.objects.permission.AppApplication;
import com.quaretec.shr.metadata.utils.translator.ProvidesSQLTranslator;
import com.quaretec.shr.metadata.utils.translator.SQLTranslator;
import com.quaretec.shr.mi.shr.MetadataUtil;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.profiling.Timer;
import com.quaretec.shr.util.sql.SQLFactory;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The metadata caches metadata objects locally that are used frequently to
 * improve system performance.
 */
public class Metadata implements Cloneable, MetadataInterface {
    public final static ILoggerCategory _log = LoggerFactory.getInstance(Metadata.class);
    protected ProvidesSQLTranslator _translatorProvider; //Database dependant translator provider
    protected Connection _conn;

    protected LockedMap _objects = new LockedMap();

    //Hash table for all dbl objects, keyed by ID
    protected HashMap _dblObjects = new HashMap();


    protected TableLookup _categories = new TableLookup(this, Category.class);

    //Function types by name, plus a list of every function type added.
    protected HashMap _dblFuncType = new HashMap();
    protected List _dblFuncTypeList = new ArrayList();

    /*
     * Map of event codes to Sets holding the ids of all of the BioType's
     * for which "the satisfaction of automatic workflow task completions for the BioType
     * is extended, beyond the default satisfaction for all BioType's..."
     */
    protected Map _workflowTaskCompletionExtConditions = null;

    /**
     * Closes the metadata database connection, if it is open.
     */
    public final void close() throws EpiException {
        try {
            // The reference is cleared only after a successful close. Calling this again, or
            // calling it with no connection, does nothing.
            if (_conn != null && !_conn.isClosed()) {
                _conn.close();
                _conn = null;
            }
        } catch (SQLException ex) {
            // If the close fails, _conn keeps its reference.
            throw new EpiException("EXP_METADATA_CLOSE_DB_CONN_ERROR", "Cannot close the DB connection", ex);
        }
    }

    /**
     * Loads the DBL expressions and actions into new lookup tables and
     * installs them on the given metadata.
     */
    private static void loadDBL(MetadataLoader ml, Metadata m) throws EpiException {
        Timer t = Timer.getInstance();
        Object k = new Object();
        t.startTimer(k);

        TableLookup dblExprs = new TableLookup(m, DBLExpression.class);
        TableLookup dblStmts = new TableLookup(m, DBLStatement.class);

        //Hash table for all dbl objects
        m._dblObjects = new HashMap();

        DBLLoader dbl = new DBLLoader(ml, m, dblExprs, dblStmts, m._dblObjects);

        dbl.loadExpressions();
        dbl.loadActions();

        // Set the tables
        m._dblExprs = dblExprs;
        m._dblStmts = dblStmts;
        _log.debug("LOG_IBR_LOADDBL", "IBR Objects Loaded in {0}ms", 137438953472L, new Object[]{String.valueOf(t.ckpt(k))});
    }

    public final void addDBLExpression(DBLExpression expr) {
        _dblExprs.put(expr);
        addDBLEvaluatable(expr);
    }

    public final void addDBLEvaluatable(DBLEvaluatable e) {
        _dblObjects.put(e.getID(), e);
    }

    public final void addDBLFunctionType(DBLFunctionType table) {
        _dblFuncType.put(table.getName(), table);
        //We need to keep a list of function type because we will
        //not prevent a holder to be added twice.
        _dblFuncTypeList.add(table);
        // Function types are also registered by ID in the DBL object map and the general object
        // map.
        _dblObjects.put(table.getID(), table);
        _objects.put(table.getID(), table);
    }

    public final void addDBLStatement(DBLStatement expr) {
        _dblStmts.put(expr);
        _dblObjects.put(expr.getID(), expr);
    }

    public final void addDBLAction(DBLAction action) {
        _dblActions.put(action);
        _dblObjects.put(action.getID(), action);
    }


    /**
     * Returns the translator of the loaded translator provider; the provider
     * must already have been loaded.
     * @return The Metadata generated SQLTranslator for the database being used.
     */
    public final SQLTranslator getTranslator() {
        // This fails if no translator provider has been loaded. getTranslatorEnsuredLoaded is the
        // variant that tries to load one first.
        Assert.assertCondition((_translatorProvider != null), "Translator provider has not been loaded");
        return _translatorProvider.getTranslator();
    }

    /**
     * Loads the translator provider if it is not loaded yet and returns its translator.
     * @return The translator
     */
    public final SQLTranslator getTranslatorEnsuredLoaded()
            throws SQLException, EpiException {
        if (_translatorProvider == null) {
            loadTranslator();
        }
        return _translatorProvider.getTranslator();
    }

    /**
     * Currently does nothing.
     */
    public final void loadTranslator()
            throws SQLException, EpiException {
    }

    public final TsyProperties getTsyProperty(String name) {
        TsyProperties[] all = getMetaFactory().getTsyPropertiesFactory().getAll();
        // This is a linear scan over all properties. The first name match wins, and null is
        // returned when nothing matches.
        for (int i = 0; i < all.length; i++) {
            if (all[i].getPropName().equals(name)) {
                return all[i];
            }
        }
        return null;
    }


    // Utility Static Creators

    public static EpiException createMissingMetadataLoaderException() {
        return new EpiException("EXP_MISSING_METADATA_LOADER", "Unable to obtain MetadataLoader");
    }

    private MetadataBroker _broker = null;

    public MetadataBroker getBroker() {
        return _broker;
    }

    public static class MetadataBroker {
        Metadata _metadata;
        boolean _fetchLatest = false;
        String _applicationName;

        public Metadata getMetadata() {
            if (_fetchLatest) {
                // get latest metadata
                return Metadata.getInstance(_applicationName);
            } else {
                // use local metadata cache
                return _metadata;
            }
        }

        private MetadataBroker(Metadata metadata) {
            _metadata = metadata;
            // The name is captured here so that it is still available after fetchLatest has
            // dropped the cached instance.
            _applicationName = metadata.getApplicationName();
        }

        /**
         * Once this is called, every getMetadata call looks up the current instance by application
         * name. The shown code never turns it back off.
         */
        private void fetchLatest() {
            _fetchLatest = true;
            _metadata = null;
        }
    }

    private static final Runtime s_runtime;

    private static void runGC() {
        Object k = new Object();
        Timer.getInstance().startTimer(k);
        long used1 = usedMemory();
        long used2 = Long.MAX_VALUE;
        int iter = 0;
        // Repeats finalize-and-collect while each pass lowers used memory, and stops at the first
        // pass that frees nothing or after 5000 passes. used2 starts at Long.MAX_VALUE, so the
        // first pass always runs. For example, with 100 MB used, then 80, then 80, the loop stops
        // with iter = 2.
        while (used1 < used2 && iter < 5000) {
            s_runtime.runFinalization();
            s_runtime.gc();
            Thread.currentThread().yield();
            used2 = used1;
            used1 = usedMemory();
            iter++;
        }
        _log.debug("LOG_METADATA_RUNGC", "Forced {0} Garbage Collection(s) taking {1}ms", 256L, new Object[]{new Integer(iter), new Long(Timer.getInstance().ckpt(k))});
    }

    private static long usedMemory() {
        return s_runtime.totalMemory() - s_runtime.freeMemory();
    }

    // for logging invalid metadata.
    public static void logMetdadataLoadError(String type, String guidName, String guid) {
        Connection con = null;
        PreparedStatement stmt = null;
        PreparedStatement stmt2 = null;
        ResultSet rs = null;
        ResultSet rs2 = null;
        String module = "";
        String name = null;
        String sql = null;
        try {
            con = Metadata.getInstance().createNewMetadataConnection();
            // Each query has its own try block, so a failed module lookup still lets the name
            // lookup run. In that case module stays "" and the message still formats.
            try {
                // The type is used as a table name, and "<type>_name" as its name column. guidName
                // is the id column. Only the guid is bound as a parameter.
                sql = "select app_module_name from app_module where app_module_id in (select app_module_id from " + type + " where " + guidName + " = ?)";
                stmt = con.prepareStatement(sql);
                stmt.setString(1, guid);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    module = rs.getString(1);
                }
            } catch (SQLException ignore) {
            }
            try {
                sql = "select " + type + "_name from " + type + " where " + guidName + "= ?";
                stmt2 = con.prepareStatement(sql);
                stmt2.setString(1, guid);
                rs2 = stmt2.executeQuery();
                if (rs2.next()) {
                    name = rs2.getString(1);
                }
            } catch (SQLException ignore) {
            }

            if (null != name) {
            	// In deployment mode the error line is suppressed, but the stack trace below is
            	// still logged at info level.
            	if(!AdminServiceBean.DEPLOYMENT_MODE){
            		_log.error("METADATA_INCONSISTENT", "Found invalid metadata in module <{0}> for a <{1}> with GUID <{2}> and name <{3}>" +
            				" (run scrutiny for more information)" +
            				" (To see stacktrace, enable info level logging)"
            				, 256L, module, type, guid, name);
            	}
            } else {
            	if(!AdminServiceBean.DEPLOYMENT_MODE){
            		_log.error("METADATA_INCONSISTENT", "Found invalid metadata in module <{0}> for a <{1}> with GUID <{2}> " +
            				" (run scrutiny for more information)" +
            				" (To see stacktrace, enable info level logging)"
            				, 256L, module, type, guid);
            	}
            }

            //Prints the stacktrace
            try {
                // An exception is thrown and caught only to capture the current call stack, which
                // shows where the invalid metadata was reached.
                throw new Exception();
            } catch (Exception e) {
                CharArrayWriter cw = new CharArrayWriter();
                PrintWriter w = new PrintWriter(cw);
                e.printStackTrace(w);
                w.flush();
                _log.info("METADATA_INCONSISTENT_STACKTRACE", "Invalid metadata found at this line of code: {0}", 256L, cw.toString());
            }

        } catch (Exception e) {
            _log.error("METADATA_ERROR_LOGGING", "Could not create error log for an {0} with GUID: {1}", e, new Object[]{type, guid});
        } finally {
            SQLFactory.safeClose(rs2);
            // stmt2 is closed here on its own because safeClose is given only the first statement
            // together with the connection.
            if (stmt2 != null) {
                try {
                    stmt2.close();
                } catch (SQLException ignore) {
                }
            }
            SQLFactory.safeClose(rs, stmt, con);
        }
        return;
    }        

    public final Iterator getTimeZoneInMetaIterator(){
        Timezone tz[] = getMetaFactory().getTimezoneFactory().getAll();
        // The wrappers are copied into a new list, so the iterator does not reflect later changes
        // in the factory.
        List list = new ArrayList(tz.length);
        for (int i = 0; i < tz.length; i++) {
            list.add(tz[i].getWrapper());
        }
        return list.iterator();
    }

    public final TimeZoneInMeta getTimeZoneInMeta(String timeZoneName){
        Timezone timezone = getMetaFactory().getTimezoneFactory().getByTimezoneName(timeZoneName);

        if(timezone == null){
            return null;
        }else{
            return timezone.getWrapper();
        }
    }

    public final TimeZoneInMeta getTimeZoneInMetaByID(GUID id){
        // id must not be null, since toString is called on it.
        Timezone timezone = getMetaFactory().getTimezoneFactory().getById(id.toString());

        if(timezone == null){
            return null;
        }else{
            return timezone.getWrapper();
        }
    }

    public AppApplication getDefaultApplication() {
        com.quaretec.shr.metadata.objects.generated.np.AppApplication app = getMetaFactory().getAppApplicationFactory().getDefault();
        if(app == null) {
            return null;
        }
        return app.getWrapper();
    }

    public AppApplication getApplicationForUrl(String indexFile) {
        com.quaretec.shr.metadata.objects.generated.np.AppApplication app = getMetaFactory().getAppApplicationFactory().getByURL(indexFile);
        if(app == null) {
            return null;
        }
        return app.getWrapper();
    }

    public final void addCategory(Category table) {
        _categories.put(table);
        _objects.put(table.getID(), table);
    }

    public final Category getCategory(String name) {
        return (Category) _categories.get(name);
    }

    public final Iterator getCategoryIterator() {
        return _categories.getValuesIterator();
    }

    public final void addWfCategoryMapping(WfCategoryMapping table) {
        _wf_category_mappings.put(table);
        _objects.put(table.getID(), table);
    }

    public final WfCategoryMapping getWfCategoryMapping(GUID mapping_id) {
        return (WfCategoryMapping) _wf_category_mappings.get(mapping_id);
    }

    /**
     * Deliver the WorkflowProcesses that map to the supplied Category.
     * Return a zero length array if no mappings exist.
     */
    public final WorkflowProcess[] getWorkflowProcessesByCategory(String cat_name) {
        WorkflowProcess[] mappings = null;
        Vector v_processes = new Vector();
        Category cat = getCategory(cat_name);
        // An unknown category name gives an empty array. A process mapped to the category more
        // than once is returned once per mapping.
        if (cat != null) {
            GUID cat_id = cat.getID();
            Iterator it = _wf_category_mappings.getValuesIterator();
            while (it.hasNext()) {
                WfCategoryMapping mapping = (WfCategoryMapping) it.next();
                if (mapping._category_id.equals(cat_id)) {
                    v_processes.add(getWorkflowProcess(mapping._process_id));
                }
            }
        }
        mappings = new WorkflowProcess[v_processes.size()];
        for (int i = 0; i < v_processes.size(); i++) {
            mappings[i] = (WorkflowProcess) v_processes.elementAt(i);
        }

        return mappings;
    }

    /**
     * Deliver the WorkflowProcesses that map to the supplied Category and
     * BioClass (supplied by name).
     * Return a zero length array if no mappings exist.
     */
    public final WorkflowProcess[] getWorkflowProcessesByCategory(String cat_name,
                                                                  String biotype_name) {
        WorkflowProcess[] mappings = null;
        Vector v_processes = new Vector();

        Category cat = getCategory(cat_name);
        if (cat != null) {
            Vector p_ids = new Vector();
            BioType bio_type = getBioType(biotype_name);
            // biotype_name must name an existing BioType, because its result is dereferenced
            // without a null check.
            GUID bio_type_id = bio_type.getID();
            Iterator p_it = getWorkflowProcesses();
            while (p_it.hasNext()) {
                WorkflowProcess wp = (WorkflowProcess) p_it.next();
                WorkflowProcessType pt = wp.getProcessType();
                // Processes whose type has no bio class are never included.
                if (pt._bio_class_id != null &&
                    pt._bio_class_id.equals(bio_type_id)) {
                    p_ids.add(wp.getID());
                }
            }
            // Without any process of this BioType, the category mappings are not scanned and an
            // empty array is returned.
            if (p_ids.size() != 0) {
                GUID cat_id = cat.getID();
                Iterator it = _wf_category_mappings.getValuesIterator();
                while (it.hasNext()) {
                    WfCategoryMapping mapping = (WfCategoryMapping) it.next();
                    if (mapping._category_id.equals(cat_id) &&
                        p_ids.contains(mapping._process_id)) {
                        v_processes.add(getWorkflowProcess(mapping._process_id));
                    }
                }
            }
        }
        mappings = new WorkflowProcess[v_processes.size()];
        for (int i = 0; i < v_processes.size(); i++) {
            mappings[i] = (WorkflowProcess) v_processes.elementAt(i);
        }
        return mappings;
    }

    /**
     * Obtains the current environment by calling through to the SHR Metadata Utilities code
     * @return current environment Code as seen by the SHR
     * @throws EpiException
     */
    public String getCurrentEnvironment() throws EpiException {
        String lEnvCode = SyncMetadataUtils.getCurrentReplicaName(this);
        return lEnvCode;
    }

    private HashMap _miRelatedRecordSetTree = new HashMap(); // Hashmap with entries <GUID MiMethod.getID(), Hashmap m_TreesByMethodAndRST>
    // Hashmap m_TreesByMethodAndRST with entries <String primaryRSTName, Hashmap m_RelatedTree>
    // Hashmap m_RelatedTree with entries <String childRSTName, Hashmap childRST_tree>


    /**
     * Returns the cached nested HashMap of all of the RST's related to the
     * primaryRSTName RST, building it on first request. The returned map is
     * keyed by each child RST name, and the value of each element is the
     * map of child RST's for that RST. The MiMethod parameter supplies the
     * RSTs that are valid for the request.
     *
     * @param method the method whose related record set types are valid
     * @param primaryRSTName the root RecordSetTypeName
     * @return HashMap, the tree of related RSTs
     * @exception EpiException, if a relationship lookup fails.
     */
    public synchronized HashMap getRelatedRecordSetTree(MiMethod method, String primaryRSTName)
            throws EpiException {
        HashMap m_TreesByMethod = (HashMap) _miRelatedRecordSetTree.get(method.getID());
        if (m_TreesByMethod == null) {
            m_TreesByMethod = new HashMap();
            _miRelatedRecordSetTree.put(method.getID(), m_TreesByMethod);
        }
        // Trees are cached per method ID and then per primary RST name. The caller gets the cached
        // map itself, so changing it changes what later callers see. The method is synchronized so
        // that two threads do not both build and store a tree for the same key.
        HashMap m_RelatedRecordSetTree = (HashMap) m_TreesByMethod.get(primaryRSTName);
        if (m_RelatedRecordSetTree == null) {
            m_RelatedRecordSetTree = new HashMap();
            String[] recordSetTypes = method.getRelatedRecordSetTypes();
            // This is a working copy that generateRelatedRecordSetTree empties as it goes, so the
            // method's own array is left as it was.
            HashSet recordSetNames = new HashSet(recordSetTypes.length);
            for (int i = 0; i < recordSetTypes.length; i++) {
                recordSetNames.add(recordSetTypes[i]);
            }
            generateRelatedRecordSetTree(m_RelatedRecordSetTree, primaryRSTName, recordSetNames);
            m_TreesByMethod.put(primaryRSTName, m_RelatedRecordSetTree);
        }
        return m_RelatedRecordSetTree;
    }

    /**
     * Recursively fills m_TreeRootNode with the RSTs related to sourceRSTName,
     * removing each RST placed in the tree from recordSetNames.
     *
     * @param m_TreeRootNode the node to fill
     * @param sourceRSTName, String parent RecordSetTypeName.
     * @param recordSetNames the RSTs not yet placed in the tree
     * @exception EpiException, if a relationship lookup fails.
     */
    private void generateRelatedRecordSetTree(HashMap m_TreeRootNode, String sourceRSTName, HashSet recordSetNames)
            throws EpiException {
        // The source is dropped first, so it can never appear as its own descendant and a cycle of
        // relationships ends. Removing a name that is not in the set has no effect.
        recordSetNames.remove(sourceRSTName);
        ArrayList relatedRecordSetList = getRelatedRecordSetList(sourceRSTName, recordSetNames);
        // All direct relations of the source are claimed before any child is expanded, so each RST
        // appears once in the tree, under the shallowest parent that reaches it. For example, with
        // method RSTs {A, B, C}, where A relates to B and C and B relates to C, the tree for A is
        // {B:{}, C:{}}.
        for (int i = 0; i < relatedRecordSetList.size(); i++) {
            HashMap m_RelatedRecordSetTree = new HashMap();
            String targetRSTName = (String) relatedRecordSetList.get(i);
            m_TreeRootNode.put(targetRSTName, m_RelatedRecordSetTree);
            generateRelatedRecordSetTree(m_RelatedRecordSetTree, targetRSTName, recordSetNames);
        }
    }

    /**
     * Returns the RSTs in recordSetNames that have a relationship with
     * sourceRSTName, and removes them from recordSetNames.
     *
     * @param sourceRSTName, String parent RecordSetTypeName.
     * @param recordSetNames the candidate RSTs
     * @return ArrayList, the related RST names.
     */
    private ArrayList getRelatedRecordSetList(String sourceRSTName, HashSet recordSetNames)
            throws EpiException {
        ArrayList m_relatedElementList = new ArrayList();
        Iterator itr = recordSetNames.iterator();
        while (itr.hasNext()) {
            String targetRSTName = (String) itr.next();
            RelationshipTypeElement ppReln = MetadataUtil.getRelationshipTypeElement(this, sourceRSTName, targetRSTName);
            if (ppReln != null) {
                m_relatedElementList.add(targetRSTName); //if found relationship mapping, add them to the related element list.
            }
        }
        // The matches are removed only after the scan has finished. Removing them from the set
        // while its iterator is still open would throw ConcurrentModificationException.
        for (int i = 0; i < m_relatedElementList.size(); i++) {
            recordSetNames.remove(m_relatedElementList.get(i));
        }

        return m_relatedElementList;
    }

    protected void setWorkflowTaskCompletionExtConditions(Map m) {
        _workflowTaskCompletionExtConditions = m;
    }

    /**
     * Tells whether the completion condition for the given bio event code is
     * extended to the given BioType.
     */
    public boolean isWorkflowTaskCompletionExtConditionMet(GUID bio_type_id, int bio_event_code) {
        // Keys are boxed event codes and values are Sets of BioType ids. The map is null until
        // setWorkflowTaskCompletionExtConditions has been called, and it must be set before this
        // method is used.
        Object o = _workflowTaskCompletionExtConditions.get(new Integer(bio_event_code));
        // If the event code has no entry, the answer is false.
        if (o != null && ((Set) o).contains(bio_type_id)) {
            return true;
        }
        return false;
    }

    public static class RefreshInfo implements Serializable {

        /**
         * Flags start as FALSE, and the refresh methods only ever set them to TRUE. The
         * four-argument constructor sets the DBL, workflow, label and extension flags.
         */
        protected Boolean dblRefresh = Boolean.FALSE;
        protected Boolean workflowRefresh = Boolean.FALSE;
        protected Boolean workflowTypeRefresh = Boolean.FALSE;
        protected Boolean workflowProcessRefresh = Boolean.FALSE;
        protected Boolean workflowTaskTypeRefresh = Boolean.FALSE;
        protected Boolean labelsRefresh = Boolean.FALSE;
        protected Boolean extensionsRefresh = Boolean.FALSE;
        protected Boolean servicesRefresh = Boolean.FALSE;
        protected Boolean globalConstantRefresh = Boolean.FALSE;
        protected Boolean permissionsRefresh = Boolean.FALSE;
        protected Boolean chainManagerRefresh = Boolean.FALSE;
        protected Boolean syncRefresh = Boolean.FALSE;        
        protected Boolean alertEventRefresh = Boolean.FALSE;
        protected String extensionInstanceWhere = null;
        /**
         * The names of objects whose labels are to be refreshed are collected here through
         * addLabelObj.
         */
        protected ArrayList partialLabels = new ArrayList();
        /**
         * The service instance ids to refresh are collected here through addServiceInstanceId.
         */
        protected ArrayList serviceIds = new ArrayList();
        protected String extEventCategoryWhere = null;

        public RefreshInfo(boolean dbl, boolean workflow, boolean labels,
                           boolean extensions) {
            dblRefresh = new Boolean(dbl);
            workflowRefresh = new Boolean(workflow);
            labelsRefresh = new Boolean(labels);
            extensionsRefresh = new Boolean(extensions);
        }

        public void refreshWorkflowTypes() {
            workflowTypeRefresh = Boolean.TRUE;
        }

        public void refreshWorkflowTaskTypes() {
            workflowTaskTypeRefresh = Boolean.TRUE;
        }

        public void refreshWorkflowProcesses() {
            workflowProcessRefresh = Boolean.TRUE;
        }

        public void refreshSyncMetadata() {
            syncRefresh = Boolean.TRUE;
        }

        public void refreshChainManager() {
            chainManagerRefresh = Boolean.TRUE;
        }

        public void refreshAlertEventMetadata() {
            this.alertEventRefresh = Boolean.TRUE;
        }

        public void setExtensionInstanceWhere(String where) {
            extensionInstanceWhere = where;
        }

        public void setExtensionEventCategoryWhere(String where) {
            this.extEventCategoryWhere = where;
        }

        public void addLabelObj(String objName) {
            this.partialLabels.add(objName);
        }

        public void addServiceInstanceId(String serviceInstanceId) {
            this.serviceIds.add(serviceInstanceId);
        }

        public RefreshInfo() {
        }

        public void refreshServices() {
            this.servicesRefresh = Boolean.TRUE;
        }

        public void refreshGlobalConstants() {
            this.globalConstantRefresh = Boolean.TRUE;
        }

        public void refreshPermissions() {
            this.permissionsRefresh = Boolean.TRUE;
        }
    }

    private static class StackTrace extends Exception {
        public StackTrace(String s) {
            super(s);
        }
    }

    static class ReferenceInfo {
        Exception _stack;
        Date _date;

        public ReferenceInfo(Date date, Exception stack) {
            _date = date;
            _stack = stack;
        }
    }

}
