/*
 * Collects performance object settings and counter values from performance servers on several
 * application servers, each keyed by its hostname and port, and keeps a setting table and a
 * counter table per server plus aggregated tables across servers. A server is registered through
 * serverIsReady, which stores its wrapper service and creates its tables. While only one server is
 * registered, the aggregated tables are that server's own tables. When a second joins, fresh
 * aggregated tables are created, and from then on sendPerfObjectSetting and sendCounterValue also
 * fold each server's settings and counter changes into them. Monitors bind to a server through
 * selectServer. sendSelectedObjectList merges all monitors' selections and pushes enabled and
 * disabled ids and the shortest period to the servers, dropping any wrapper whose call throws.
 */
package com.quaretec.shr.sf.perf.impl.aggregator;

import com.quaretec.shr.sf.ClusterSingletonRegular;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.perf.PerfObjectSettingInfo;
import com.quaretec.shr.sf.perf.PerfObjectValues;
import com.quaretec.shr.sf.perf.aggregator.PerfAggregatorMonitor;
import com.quaretec.shr.sf.perf.impl.AvgValueElement;
import com.quaretec.shr.sf.perf.impl.CounterValueInfo;
import com.quaretec.shr.sf.perf.impl.NormalValueElement;
import com.quaretec.shr.sf.perf.impl.PerfHashMap;
import com.quaretec.shr.sf.perf.impl.PerfObjectSetting;
import com.quaretec.shr.sf.perf.impl.SafePerfArrayList;
import com.quaretec.shr.sf.perf.impl.SafePerfHashMap;
import com.quaretec.shr.sf.perf.impl.SelectedObjectInfo;
import com.quaretec.shr.sf.perf.impl.server.PerfServerWrapper;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
Manages Performance Server from mutiple Application Servers, and aggregates the performance data.
**/

public class PerfAggregatorBean extends ClusterSingletonRegular implements EpnyStartupService,
                                                                           PerfAggregatorWrapper,
                                                                           PerfAggregatorMonitor {

    // key is server hostname and port, value a setting table belonging to the server
    private PerfHashMap settingTables = new PerfHashMap();

    // key is server hostname and port, value a counter table belonging to the server
    private PerfHashMap counterTables = new PerfHashMap();
    // aggregated counter table for application servers;
    private AggregatorCounterTable aggregatedTable;

    // key is server hostname and port, value is a performance server wrapper belonging to the server.
    private SafePerfHashMap perfServers = new SafePerfHashMap();
    // aggregated setting table for monitoring aggregated objects
    private AggregatorObjectSettingTable aggregatedSettingTable = null;
    // key is Monitor name, value is MonitorSetting which has a server table, setting Table and
    // counter table of its associated server
    private PerfHashMap monitorSettingTables = new PerfHashMap();

    // Records Aggregated Selections, like enabled and disabledled elements
    private AggregatedSelectionList aggregatedSelection = new AggregatedSelectionList();

    private static ILoggerCategory log = LoggerFactory.getInstance(PerfAggregatorBean.class);

    private String serviceName;

    /**
    *Name of the performance server wrapper service, read from the "perfServer" property
    **/
    private String _perfServerWrapperName;

    // constructor
    public PerfAggregatorBean() {
        // Gives aggregatedSettingTable a value before any server registers; serverIsReady replaces
        // it when the first and second servers join.
        aggregatedSettingTable = new AggregatorObjectSettingTable(true);
    }

    public void cleanup () {
    }

   /**
    *Reads the service configuration and starts the cluster singleton.
    *@exception EpiException - if the configuration cannot be read
    **/
    public void init () throws EpiException {
        EpnyServiceConfig config = getServiceContext().getConfigHandle();
        // The heartbeat interval in seconds comes from configuration and is handed to the cluster
        // singleton.
        int hbs = config.getIntProperty("HeartbeatSeconds");
        initClusterSingleton(hbs);
        // Every wrapper lookup at a server uses this name, so init must run before serverIsReady,
        // selectServer or initPerfServer.
        _perfServerWrapperName = (String)config.getProperty("perfServer");
    }

    /**
     * Does no periodic work; counter data arrives pushed through sendCounterValue.
     */
    protected void doJob(boolean bInitial){}

    /**
    Initialize PerformanceServer's settings to local tables
    */
    private void initPerfServer(ServerRef serverRef) throws EpiException {
        // Fetches the wrapper from the server again instead of using the perfServers entry.
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        PerfServerWrapper serverWrapper =
            (PerfServerWrapper)mgr.getServiceAtServer(_perfServerWrapperName,serverRef);

        // The same hostname-and-port string keys settingTables, counterTables and perfServers.
        String serverRefStr = serverRef.getHostnameAndPort();

        // get performance object list from the performance server
        ArrayList perfObjectSettings = serverWrapper.aggregatorIsReady();

        // Uses the per-server table that serverIsReady put in settingTables.
        AggregatorObjectSettingTable settingTable =
            (AggregatorObjectSettingTable)settingTables.get(serverRefStr);
        // more than one server
        boolean isMultiServer = perfServers.size() > 1;
        // Each setting goes into the server's own table. With more than one server it is also
        // added to the aggregated table under the server key. sendCounterValue later resolves a
        // server-local object id to its aggregated setting through that key.
        for(int i = 0; i < perfObjectSettings.size(); i++) {
            // Settings arrive as an untyped ArrayList, so each element is cast to
            // PerfObjectSettingInfo.
            PerfObjectSettingInfo settingInfo = (PerfObjectSettingInfo)perfObjectSettings.get(i);
            settingTable.addPerfObjectSetting(settingInfo);
            if(isMultiServer) {
                aggregatedSettingTable.addPerfObjectSetting(settingInfo, serverRefStr);
            }
        }
    }

    /**
    Receives all performance objects' setting from performance server
    */
    public void sendPerfObjectSetting(PerfObjectSettingInfo settingInfo,
                  ServerRef serverRef) throws EpiException {

        // A server pushes one setting at a time here, in contrast to the bulk load in
        // initPerfServer.
        AggregatorObjectSettingTable settingTable =
            (AggregatorObjectSettingTable)settingTables.get(serverRef.getHostnameAndPort());
        // Settings from a server that never went through serverIsReady are rejected.
        if(settingTable == null) {
            throw new EpiException("EXP_UNFOUND_SERVER",
                "Server {0} cannot be found in the performance aggregator",
                SuggestedCategory.SERVICE_FRAMEWORK, new Object[]{serverRef.getHostnameAndPort()});
        }

        // The per-server table always receives the setting, whatever the server count.
        settingTable.addPerfObjectSetting(settingInfo);

        // With a single server the aggregated setting table is that server's own table, so a
        // second add would hit the same table.
        if(perfServers.size() > 1) {
            aggregatedSettingTable.addPerfObjectSetting(settingInfo,
                                                        serverRef.getHostnameAndPort());
        }
    }

    /**
    Receives counter values every interval from the performance server
    */
    public void sendCounterValue(CounterValueInfo value, ServerRef serverRef) throws EpiException {

        // Becomes true only when more than one server is registered. Each counter update then
        // returns the change from its previous value, and that change is applied to the matching
        // aggregated counter.
        boolean bReturnDelta = false;
        // Throws for a server with no counter table, so nothing below runs for an unregistered
        // server.
        AggregatorCounterTable counterTable = getCounterTable(serverRef.getHostnameAndPort());
        // Holds names fetched for a run of counters of one object. While non-null, later elements
        // take the next name in order instead of being looked up by position.
        String counterNames[]; // store Temporary counter names from server

        if(perfServers.size() > 1) {
            bReturnDelta = true;
        }

        ArrayList list = value.normalList;
        // Normal (plain value) counters are handled first, then averaging counters from avgList.
        int numObjects = list.size();
        long delta = 0;
        PerfObjectValue valueObject;
        NormalValueElement normalElement;
        AggregatorNormalValue normalValue;
        PerfObjectSetting setting;

        counterNames = null;
        AggPerfObjectValue aggValueObject = null;
        for(int i = 0; i < numObjects; i++) {
            // Each entry carries one server-local object id and the element list of its counters.
            PerfObjectValues valuesObject = (PerfObjectValues)list.get(i);
            int perfObjectId = valuesObject.perfObjectId;
            ArrayList valueList = valuesObject.valueList;
            int numCounters = valueList.size();
            int counterNameIndex = 0;
            // The object's value holder in this server's counter table, found by the server-local
            // id.
            valueObject = counterTable.getPerfObjectValue(perfObjectId);

            // The aggregated value object is found through the aggregated setting registered for
            // this server and local id. If the lookup fails, the whole object is skipped after
            // logging.
            if(bReturnDelta) {
                try {
                    setting = aggregatedSettingTable.getObjectSetting(
                                  serverRef.getHostnameAndPort(), perfObjectId);
                }catch(EpiException e){
                    log.error(e);
                    continue;
                }
                // The id from the aggregated setting indexes the aggregated counter table, not the
                // server-local one.
                aggValueObject = (AggPerfObjectValue)aggregatedTable.getPerfObjectValue(setting.getObjectId());
            }

            // Example with four elements where the first two positions are known: j=0 and j=1 are
            // found by position. At j=2 names for 4-2=2 counters are fetched. j=2 uses name 0 and
            // j=3 uses name 1.
            for(int j=0; j<numCounters; j++) {
                normalElement = (NormalValueElement)valueList.get(j);
                if (counterNames == null) {
                    // A null result means this position has no counter in the table yet, so its
                    // name must come from the server.
                    normalValue = valueObject.getNormalValue(normalElement.counterPos);
                    // haven't get the corresponding counter names, get them from server
                    if (normalValue == null) {
                        try {
                            // Asks for names for this and every remaining element of the object,
                            // starting at this element's position.
                            counterNames = getCounterNames(serverRef.getHostnameAndPort(),
                                                       perfObjectId, normalElement.counterPos,
                                                       numCounters - j);
                        }catch(EpiException e){
                            // getCounterNames has already dropped the server's wrapper. Only this
                            // element is skipped, and counterNames stays null, so the next element
                            // tries again.
                            log.error(e);
                            continue;
                        }
                        counterNameIndex = 0;
                        // Adds the counter under the first fetched name. The index then points at
                        // the name for the next element.
                        normalValue = valueObject.addNormalValue(
                                          counterNames[counterNameIndex++]);
                    }
                } else
                    normalValue = valueObject.addNormalValue(
                                      counterNames[counterNameIndex++]);

                // In multi-server mode the value is stored and the change from the previous value
                // is returned for the aggregated counter.
                if (bReturnDelta)
                    delta = normalValue.setValueWithReturn(normalElement.value);
                else
                    normalValue.setValue(normalElement.value);

                // Single-server mode stops here, since the aggregated table is this server's own
                // table and already holds the value.
                if (!bReturnDelta)
                    continue;

                // The aggregated counter is matched by counter name, not position, because
                // positions are server-local.
                AggregatorNormalValue aggNormalValue =
                    aggValueObject.getNormalValue(normalValue.getCounterName());
                aggNormalValue.updateDelta(delta);
            }

            // Reset so the next object's first element is checked by position again.
            counterNames = null;
        }

        list = value.avgList;
        numObjects = list.size();
        // Averaging counters carry a dividend and a divider, so their changes come back as an
        // array.
        long deltas[] = null;

        AvgValueElement avgElement;
        AggregatorAvgValue avgValue;
        for(int i = 0; i < numObjects; i++) {
            PerfObjectValues valuesObject = (PerfObjectValues)list.get(i);
            int perfObjectId = valuesObject.perfObjectId;
            ArrayList valueList = valuesObject.valueList;
            int numCounters = valueList.size();
            int counterNameIndex = 0;
            // Same lookup as for normal counters; valueObject is reused from the normal loop.
            valueObject = counterTable.getPerfObjectValue(perfObjectId);

            // Same aggregated lookup as in the normal loop; a failure skips this object's
            // averaging counters.
            if(bReturnDelta) {
                try {
                    setting = aggregatedSettingTable.getObjectSetting(
                                  serverRef.getHostnameAndPort(), perfObjectId);
                }catch(EpiException e){
                    log.error(e);
                    continue;
                }
                aggValueObject = (AggPerfObjectValue)aggregatedTable.getPerfObjectValue(setting.getObjectId());
            }

            for(int j=0; j<numCounters; j++) {
                avgElement = (AvgValueElement)valueList.get(j);
                if (counterNames == null)
                {
                    // Averaging counters are kept apart from normal counters and looked up by the
                    // same position scheme.
                    avgValue = valueObject.getAveragingValue(avgElement.counterPos);
                    // haven't get the corresponding counter names, get them from server
                    if (avgValue == null)
                    {
                        // Reset before the fetch so the first fetched name is used for this
                        // element.
                        counterNameIndex = 0;
                        try {
                            counterNames = getCounterNames(serverRef.getHostnameAndPort(),
                                                       perfObjectId, avgElement.counterPos, numCounters - j);
                        }catch(EpiException e){
                            log.error(e);
                            // As in the normal loop, only this element is skipped and the next one
                            // tries again.
                            continue;
                        }
                        // Same name-consuming scheme as for normal counters.
                        avgValue = valueObject.addAveragingValue(counterNames[counterNameIndex++]);
                    }
                } else
                    avgValue = valueObject.addAveragingValue(counterNames[counterNameIndex++]);

                // Both dividend and divider are stored; in multi-server mode the changes of both
                // come back.
                if (bReturnDelta)
                    deltas = avgValue.setValueWithReturn(avgElement.dividendValue, avgElement.dividerValue);
                else
                    avgValue.setValue(avgElement.dividendValue, avgElement.dividerValue);

                // Single-server mode stops here for the same reason as for normal counters.
                if(!bReturnDelta) {
                    continue;
                }

                // Matched by name, as with normal counters.
                AggregatorAvgValue aggAvgValue = aggValueObject.getAveragingValue(avgValue.getCounterName());
                // The aggregated averaging counter is moved by the changes to both its dividend
                // and its divider.
                aggAvgValue.updateDeltas(deltas);
            }
            // Reset per object, as in the normal loop.
            counterNames = null;
        }
    }

    /**
    * Registers a performance server that reports it is ready
    */
    public void serverIsReady(ServerRef serverRef) throws EpiException {

        // A server that is already registered returns without error. Only a registration that
        // races in between this check and the lock below throws.
        if(perfServers.get(serverRef.getHostnameAndPort()) == null) {

            // The tables are built outside the lock and are discarded if tables for this server
            // already exist.
            AggregatorCounterTable table = new AggregatorCounterTable(false);
            AggregatorObjectSettingTable settingTable = new AggregatorObjectSettingTable(false);

            // The registered-server count and the aggregated-table switch below must change
            // together, so they are done under the bean's lock.
            synchronized(this) {
                 // First get perfServer,  if success, then save the perfServer
                if(perfServers.get(serverRef.getHostnameAndPort()) != null) {
                    // Name used by a running perforamnce server, throw exception
                    throw new EpiException("EXP_PERF_SERVER_NAME_USED",
                              "Name {0} has been used by another running performance server",
                              SuggestedCategory.SERVICE_FRAMEWORK, new String[]{serverRef.getHostnameAndPort()});
                }
                // If the wrapper cannot be fetched, nothing is stored and no tables are created
                // for the server.
                try {
                    // get performance server wrapper sevice
                    EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
                    PerfServerWrapper wrapper =
                        (PerfServerWrapper)mgr.getServiceAtServer(_perfServerWrapperName,serverRef);

                    // The server counts as registered from here, so the size checks below include
                    // it.
                    perfServers.put(serverRef.getHostnameAndPort(), wrapper);

                } catch(Exception e) {
                    throw new EpiException("EXP_PERF_SERVER_EJB_CREATE_ERROR",
                              "Perforamnce aggregator {0} cannot create performance server wrapper ejb {1}.",
                              SuggestedCategory.SERVICE_FRAMEWORK, e,
                              new String[]{serviceName, serverRef.toString()});
                }

                // Existing tables are kept. removeInvalidServer only drops the wrapper, so a
                // server that re-registers keeps its earlier settings and counters.
                if(counterTables.get(serverRef.getHostnameAndPort()) == null) {
                    counterTables.put(serverRef.getHostnameAndPort(), table);
                }
                if(settingTables.get(serverRef.getHostnameAndPort()) == null) {
                    settingTables.put(serverRef.getHostnameAndPort(), settingTable);
                }

                // create aggregated tables when the second server joins
                if(perfServers.size() == 2) {
                    aggregatedTable = new AggregatorCounterTable(true);
                    aggregatedSettingTable = new AggregatorObjectSettingTable(true);
                }
                else {
                    // only 1 server, set counter table and setting table as server process's
                    if(perfServers.size() == 1) {
                        // With exactly one entry, the first key is that server's hostname and
                        // port.
                        Object key = perfServers.keySet().iterator().next();
                        aggregatedTable = (AggregatorCounterTable)counterTables.get(key);
                        aggregatedSettingTable = (AggregatorObjectSettingTable)settingTables.get(key);
                    }
                }
            }

        }
    }

    /**
    Sends selected object list belonging to certain monitor to the performance server
    */
    public void sendSelectedObjectList(String monitorName, int[] selectedObjectList,
            long period) throws EpiException {
        // Get MonitorSetting of this monitor
        MonitorSetting monitorSetting = (MonitorSetting)monitorSettingTables.get(monitorName);

        // A monitor has to be bound with selectServer before it can send a selection.
        if(monitorSetting == null) {
            throw new EpiException("EXP_UNSELECT_PERF_SERVER",
                "No performance server has been selected for monitor {0}.",
                SuggestedCategory.SERVICE_FRAMEWORK,new String[]{monitorName});
        }

        // Records the monitor's period and reports whether it changed. A change alone is enough to
        // resend below.
        boolean bIsIntervalModified = monitorSetting.setTimeInterval(period);
        // A false result is reported with the same error as a monitor that has no server.
        if(!monitorSetting.setSelection(selectedObjectList)) {
            throw new EpiException("EXP_UNSELECT_PERF_SERVER",
                "No performance server has been selected for monitor {0}.",
                SuggestedCategory.SERVICE_FRAMEWORK,new String[]{monitorName});
        }

        // calculates new enabled and disabled lists in the aggregated list.
        aggregatedSelection.enableObjects(monitorName,  selectedObjectList);
        // Both lists are changes to the combined selection of all monitors, produced by the
        // enableObjects call just before.
        int[] enabledList = aggregatedSelection.getNewEnabledList();
        int[] disabledList = aggregatedSelection.getNewDisabledList();

        // if enabledList and disabledList are empty and the interval hasn't changed,
        // we don't need to send new selection list to Performance Server
        if(enabledList.length != 0 || disabledList.length != 0 || bIsIntervalModified) {
            // aggregated setting: send new list to all active performance servers
            if(monitorSetting.isAggregatedSetting()) {
                // In aggregated mode the ids are aggregated ids, so each server gets them
                // converted to its own ids.
                PerfServerWrapper serverWrapper;
                Iterator keys = perfServers.keySet().iterator();
                // Failing servers are gathered and removed after the loop, so perfServers is not
                // changed while its keys are being iterated.
                HashMap invalidServers = new HashMap();
                while(keys.hasNext()) {
                    String key = (String)keys.next();
                    serverWrapper = (PerfServerWrapper)perfServers.get(key);
                    // Ids a server does not know come back as -1, and the array keeps its length.
                    int[] serverDependentEnabledIds = convertAggregatedIds(key, enabledList);
                    int[] serverDependentDisabledIds = convertAggregatedIds(key, disabledList);
                    try {
                        // Every server gets the shortest period over all monitors, not this
                        // monitor's period.
                        serverWrapper.setSelectionList(new SelectedObjectInfo(
                            serverDependentEnabledIds, serverDependentDisabledIds, getMinimumPeriod()));
                    }catch(Throwable t) {
                        // the PerformanceServerWrapper is not valid
                        invalidServers.put(key,t);
                    }
                }

                // Removal logs the failure once per server and drops only its wrapper.
                keys = invalidServers.keySet().iterator();
                while(keys.hasNext()) {
                    String key = (String)keys.next();
                    removeInvalidServer(key, (Throwable)invalidServers.get(key));
                }
            } else {
            // only send new selection list to the selected server
                PerfServerWrapper serverWrapper =
                    (PerfServerWrapper)perfServers.get(monitorSetting.getPerfServerName());
                // Outside aggregated mode the ids are already the selected server's own, so they
                // are sent unconverted.
                try {
                    serverWrapper.setSelectionList(new SelectedObjectInfo(
                        enabledList, disabledList, getMinimumPeriod()));
                }catch(Throwable t) {
                    // the PerformanceServerWrapper is not valid
                    removeInvalidServer(monitorSetting.getPerfServerName(),t);
                }
            }
        }
    }

    /**
    Return the list of Server Names which report their Performance Data in the Aggregator
    */
    public ArrayList getServerList() {
        // The names returned are the hostname-and-port keys of registered servers.
        ArrayList nameList = new ArrayList();

        // On an EpiException the names gathered so far are returned after logging.
        try {
            Iterator keys = perfServers.keySet().iterator();
            while(keys.hasNext())
                nameList.add(keys.next());
        }catch(EpiException e) {
            //should never happened
            log.error(new EpiException("EXP_PERF_AGGREGATOR_ERROR",
                                       "Error on performance aggregator", e));
        }
        return nameList;
    }

    /**
    Set Performance Server to be monitored by MonitorName
    */
    public void selectServer(String monitorName, ServerRef serverRef) throws EpiException {

        // specified server hasn't been activated, get PerfServer from the server and
        // initialize belonging tables
        if(perfServers.get(serverRef.getHostnameAndPort()) == null) {
            // Registers servers not yet known; their settings are loaded at the end for all servers.
            serverIsReady(serverRef);
        }

        // Under this key the monitor is bound to the server's tables.
        String serverRefStr = serverRef.getHostnameAndPort();
        MonitorSetting monitorSetting = (MonitorSetting)monitorSettingTables.get(monitorName);

        // A MonitorSetting is created once per monitor name, under a lock on the map. Later calls
        // reuse it and only repoint it to the new server.
        if(monitorSetting == null) {
       	    synchronized(monitorSettingTables) {
                if(monitorSettingTables.get(monitorName) == null) {
                    monitorSetting = new MonitorSetting(serverRefStr);
                    monitorSettingTables.put(monitorName, monitorSetting);
                }
            }
        }

        // fails if the server has no counter table
        getCounterTable(serverRefStr);

        // Repoints the monitor, so its counter values and object list come from this server's
        // tables.
        monitorSetting.setPerfServerName(serverRefStr);
        // getCounterTable and getSettingTable throw for an unknown server, so the monitor is never
        // pointed at missing tables.
        monitorSetting.setCounterTable(getCounterTable(serverRefStr));
        monitorSetting.setSettingTable(getSettingTable(serverRefStr));

        // reload the server's object settings
        initPerfServer(serverRef);
    }

    /**
    Get Counter value belonging to monitor of monitorName
    */
    public ArrayList getCounterValue(String monitorName) throws EpiException {
        // Throws if the monitor was never bound with selectServer.
        MonitorSetting setting = getMonitorSetting(monitorName);
        return setting.getCounterValue();
    }


    /**
     * Returns names for numCounters counters starting at startPos.
     */
    private String[] getCounterNames(String serverName, int perfObjectId,
               int startPos, int numCounters) throws EpiException {

        String counterNames[] = null;
        PerfServerWrapper serverWrapper = (PerfServerWrapper)perfServers.get(serverName);
        // Any Throwable from the remote call removes the server's wrapper and becomes an
        // EpiException, which callers catch to skip the counter.
        try {
            counterNames = serverWrapper.getCounterNames(perfObjectId, startPos, numCounters);
        }catch(Throwable t) {
            // The PerformanceServerWrapper is invalid, remove from the perfServerWrapper Table
            removeInvalidServer(serverName, t);

            throw new EpiException("EXP_PERF_SERVER_INVOKE_ERROR",
                          "Perforamnce aggregator cannot invoke method {0} on the performance server {1}.",
                          SuggestedCategory.SERVICE_FRAMEWORK, t,
                          new String[]{"getCounterNames", serverName});
        }

        return counterNames;
    }

    /**
     * A null server name selects the aggregated counter table. Any other name must already have a
     * table from serverIsReady.
     */
    private AggregatorCounterTable getCounterTable(String serverName) throws EpiException {

        AggregatorCounterTable table = null;
        // This null case returns whichever table is aggregated now, which is the sole server's own
        // table while only one is registered.
        if(serverName == null) {
            table = aggregatedTable;
        }
        else {
            table = (AggregatorCounterTable)counterTables.get(serverName);
            if(table == null) {
                throw new EpiException("EXP_UNFOUND_SERVER",
                              "Server {0} cannot be found in the performance aggregator",
                              SuggestedCategory.SERVICE_FRAMEWORK, new Object[]{serverName});
            }
        }
        return table;
    }

    /**
     * Same rule as getCounterTable, applied to setting tables.
     */
    private AggregatorObjectSettingTable getSettingTable(String serverName) throws EpiException {

        AggregatorObjectSettingTable table = null;
        // A null server name selects the aggregated setting table.
        if(serverName == null) {
            table = aggregatedSettingTable;
        }
        else {
            table = (AggregatorObjectSettingTable)settingTables.get(serverName);
            if(table == null) {
                throw new EpiException("EXP_UNFOUND_SERVER",
                              "Server {0} cannot be found in the performance aggregator",
                              SuggestedCategory.SERVICE_FRAMEWORK, new Object[]{serverName});
            }
        }
        return table;
    }

    /**
     * The settings are copied into a plain new ArrayList. The list is new, but the setting objects
     * in it are the table's own.
     */
    public ArrayList getPerfObjectList(String monitorName) throws EpiException {
        ArrayList perfObjectList = new ArrayList();
        MonitorSetting monitorSetting = getMonitorSetting(monitorName);
        AggregatorObjectSettingTable settingTable = monitorSetting.getSettingTable();
        SafePerfArrayList objectList = settingTable.getPerfObjectList();
        int size = objectList.size();
        PerfObjectSetting setting;
        for(int i = 0; i < size; i++) {
            setting = (PerfObjectSetting)objectList.get(i);
            perfObjectList.add(setting);
        }
        return perfObjectList;
    }

    /**
     * The object is found by the full name built from the service, category and object names, in
     * that server's setting table.
     */
    public int getPerfObjectId(ServerRef serverRef, String serviceName,
                               String categoryName, String objectName) throws EpiException {

        AggregatorObjectSettingTable settingTable = getObjectSettingTable(serverRef.getHostnameAndPort());
        int id = settingTable.getPerfObjectId(PerfObjectSettingInfo.generateFullName(
                                                  serviceName,categoryName,objectName));
        return id;
    }

    /**
     * Logs any EpiException instead of throwing. The result is null if the table lookup fails, and
     * partly filled if a name lookup fails midway.
     */
    public int[] getPerfObjectIds(ServerRef serverRef, String[] objectFullNames) {
        int[] ids = null;
        try {
            AggregatorObjectSettingTable settingTable = getObjectSettingTable(serverRef.getHostnameAndPort());
            ids = new int[objectFullNames.length];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = settingTable.getPerfObjectId(objectFullNames[i]);
            }
        }catch(EpiException e){
            log.error(e);
        }
        return ids;
    }

    /**
     * Same lookup rule as getSettingTable.
     */
    private AggregatorObjectSettingTable getObjectSettingTable(String serverName) throws EpiException {
        AggregatorObjectSettingTable settingTable = null;
        if(serverName == null) {
            settingTable = aggregatedSettingTable;
        }
        else {
            settingTable =
                (AggregatorObjectSettingTable)settingTables.get(serverName);
            if(settingTable == null) {
                throw new EpiException("EXP_UNFOUND_SERVER",
                              "Server {0} cannot be found in the performance aggregator",
                              SuggestedCategory.SERVICE_FRAMEWORK, new Object[]{serverName});
            }
        }
        return settingTable;
    }

    /**
     * Shared by the monitor-facing getters so an unbound monitor gives one consistent error.
     */
    private MonitorSetting getMonitorSetting(String monitorName) throws EpiException {
        MonitorSetting monitorSetting = (MonitorSetting)monitorSettingTables.get(monitorName);
        if(monitorSetting == null) {
            throw new EpiException("EXP_UNSET_MONITOR",
                          "Monitor {0} has not set any performance server selection.",
                          SuggestedCategory.SERVICE_FRAMEWORK, new Object[]{monitorName});
        }
        return monitorSetting;
    }

    /**
    Retrieve current minimum timer period of all monitors with a selection, 0 if none
    */
    private long getMinimumPeriod() {
        // Example: monitors with 5000 and a selection, 0 with a selection, and 2000 with an empty
        // selection give 5000. Zero periods and empty selections are ignored.
        Iterator keys = monitorSettingTables.keySet().iterator();
        String key = null;
        long minimumPeriod = Long.MAX_VALUE;

        while(keys.hasNext()) {
           key = (String)keys.next();
           MonitorSetting setting = (MonitorSetting)monitorSettingTables.get(key);

           if(setting.getTimeInterval() < minimumPeriod &&
              setting.getTimeInterval() != 0 &&
              setting.getSelectObjectIds().length != 0) {
              minimumPeriod = setting.getTimeInterval();
           }
        }

        // Returns 0 when no monitor has both a non-zero period and a selection.
        if(minimumPeriod == Long.MAX_VALUE)
            minimumPeriod = 0;
        return minimumPeriod;
    }

    /**
    * convert aggregated ids to the ids used by the given performance server, -1 where unknown
    */
    private int[] convertAggregatedIds(String serverName, int[] aggregatedIds) {

        // count advances once per input id, in both the success and the failure branch, so the
        // result always has the input's length.
        int[] tempIds = new int[aggregatedIds.length];
        int count = 0;
        // The server's own table, used to turn each full name into that server's id.
        AggregatorObjectSettingTable settingTable = (AggregatorObjectSettingTable)settingTables.get(serverName);

        for(int i = 0; i < aggregatedIds.length; i++) {
            PerfObjectSetting setting;
            try {
                // An aggregated id is mapped by full name: its aggregated setting gives the name,
                // and the server table gives the local id. Example: [7, 9], where 7's name is
                // local id 3 and 9 is unknown, becomes [3, -1].
                setting = aggregatedSettingTable.getObjectSetting(aggregatedIds[i]);
                tempIds[count++] =  settingTable.getPerfObjectId(setting.getObjectFullName());
            } catch(EpiException e) {
                // -1 marks an id with no counterpart on this server. The failure is logged, and
                // the conversion goes on with the next id.
                tempIds[count++] = -1;
                log.error(e);
            }
        }
        int[] serverDependentIds = new int[count];
        for(int i = 0; i < count; i++) {
            serverDependentIds[i] = tempIds[i];
        }

        return serverDependentIds;
    }

    /**
    * Remove a invalid performance server
    */
    private void removeInvalidServer(String serverWrapperName, Throwable t) {
        // Only the wrapper is removed; the server's tables stay. The log line is written only when
        // a wrapper was actually present, so repeated removals log once.
        try {
            if(perfServers.remove(serverWrapperName) != null)
            log.info("LOG_PERF_SERVER_INVALID","Performance server {0} is not valid.",
                              SuggestedCategory.SERVICE_FRAMEWORK, t, new String[]{serverWrapperName});
        } catch(EpiException e) {
            // should never happend
            log.error(new EpiException("EXP_PERF_AGGREGATOR_ERROR",
                                       "Error on performance aggregator", e));
        }
    }

    /**
     * Always reports ready; the bean has no startup state that would delay it.
     */
    public boolean isAggregatorReady() {
        return true;
    }
    
    /**
    * The aggregator reports no service messages.
    */
    public ArrayList getServiceMessages(){
        // Returns null rather than an empty list.
        return null;
    }
}
