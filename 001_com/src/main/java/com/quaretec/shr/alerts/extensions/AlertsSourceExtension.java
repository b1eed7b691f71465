package com.quaretec.shr.alerts.extensions;

import com.quaretec.shr.alerts.AlertsThreadPoolRunnable;
import com.quaretec.shr.alerts.util.AlertsDataUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.dbl.DBL2Category;
import com.quaretec.shr.dbl.DBL2Context;
import com.quaretec.shr.dbl.DBL2Factory;
import com.quaretec.shr.dbl.DBL2FactorySingleton;
import com.quaretec.shr.dbl.exception.EpiUnknownEvaluatableException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.objects.generated.np.AlertEvent;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.util.variables.ContextVariables;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.threadpool.ThreadPoolManager;
import com.quaretec.shr.util.threadpool.ThreadPoolService;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The BIO extension for alert sources. The extension implements BIO events
 * customized as required by the alerts service.
 * 
 * 
 */
public class AlertsSourceExtension extends BioExtensionBase {
    private ILoggerCategory _log = LoggerFactory.getInstance(AlertsSourceExtension.class);
    /**
     * _possibleEvents and _dblContexts are filled by bioFinalBeforeUpdate, or lazily by
     * getValidAlertEvents when still null. Nothing here clears them, so once set they are reused
     * by later calls on the same instance.
     */
    private Map _dblContexts = null;
    private Vector _possibleEvents = null;
    /**
     * Static and shared by all instances. Null means it has not been loaded from the AlertsService
     * config yet.
     */
    private static Boolean _enforceAlertForEachBIO = null;

    /**
     * Parameter that holds the name of the partition where the alerts
     * threads should be placed on (if some are available).
     */
    public static final String ALERTS_PROCESSING_PARTITION = "alerts.partition";

    /**
     * Comparator that compares between alert events according to their
     * priorities.
     * 
     * 
     */
    public static class AlertEventPriorityComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) throws ClassCastException {
            // Ascending by priority number. For example, priorities 2 and 5 give -3, so the
            // priority 2 event sorts first.
            return ((AlertEvent) o1).getPriority().intValue() - ((AlertEvent) o2).getPriority().intValue();
        }
    }

    /** PriorityComparator for AlertEvents */
    public final static Comparator ALERT_EVENT_PRIORITY_COMPARATOR = new AlertEventPriorityComparator();

    /**
     * Enumerator type for transactions that are used to validate an alert event
     * trigger
     */
    public static interface TransactionType {
        /** Bio is after insert transaction */
        public static final int AFTER_INSERT = 0;

        /** Bio is after update transaction */
        public static final int AFTER_UPDATE = 1;
    }

    /**
     * Job process variable holding a Set of alert event ids fired in this job process. Used when
     * enforce_alert_for_each_BIO is false.
     */
    public static final String FIRED_ALERT_EVENTS_CONTEXT_VARIABLE = "AlertsSourceExtension.SetOfFiredAlertEventIds";

    /**
     * Job process variable holding a Map from bio ref string to a Set of fired alert event ids.
     * Used when enforce_alert_for_each_BIO is true.
     */
    public static final String FIRED_ALERT_EVENTS_PER_BIO_CONTEXT_VARIABLE = "AlertsSourceExtension.PerBIO_SetOfFiredAlertEventIds";

    @Override
    protected int bioAfterInsert(EpnyServiceContext context, Bio bioChanged) throws EpiException {
        // Failures are logged and swallowed, so alert processing never throws out of this hook.
        try {
            processBio(context, bioChanged, TransactionType.AFTER_INSERT);
        } catch (Throwable e) {
            _log.error(new EpiException("EXP_ALERTS_PROCESSING_BIO_AFTER_INSERT_ERROR",
                    "Processing bio for alert events failed after insert transaction", e));
        }
        return 0;
    }

    @Override
    protected int bioFinalBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException {
        // Computes the candidate events and their DBL contexts ahead of bioAfterUpdate, which
        // reuses them rather than rebuilding them.
        try {
            // get the possible alerts
            _possibleEvents = getPossibleAlertEvents(bio);

            // and prepare DBLContexts for them if any
            if (_possibleEvents != null && !_possibleEvents.isEmpty()) {
                // Contexts are built only when there is at least one candidate. Otherwise
                // _dblContexts keeps its previous value.
                _dblContexts = prepareDBLContexts(context, bio);
            }
        } catch (Throwable e) {
            _log.error(new EpiException("EXP_ALERTS_PROCESSING_BIO_FINAL_BEFORE_UPDATE_ERROR",
                    "Processing bio for alert events failed before final update transaction", e));
        }
        return 0;
    }

    @Override
    protected int bioAfterUpdate(EpnyServiceContext context, Bio bioChanged) throws EpiException {
        try {
            processBio(context, bioChanged, TransactionType.AFTER_UPDATE);
        } catch (Throwable e) {
            _log.error(new EpiException("EXP_ALERTS_PROCESSING_BIO_AFTER_UPDATE_ERROR",
                    "Processing bio for alert events failed after update transaction", e));
        }
        return 0;
    }

    @Override
    protected int bioBeforeDelete(EpnyServiceContext context, Bio bio) throws EpiException {
        return 0;
    }

    @Override
    protected int bioAfterDelete(EpnyServiceContext context) throws EpiException {
        return 0;
    }

    private void processBio(EpnyServiceContext context, Bio bioChanged, int transactionType)
            throws MetadataException, EpiException {
        Metadata metadata = null;
        try {
            if (_log.isDebugEnabled())
                _log.debug("LOG_ALERTS_PROCESS_ALERT_EVENTS", "Processing alert events for saved bio of type {0}",
                        SuggestedCategory.ALERTS,
                        new Object[] {bioChanged.getActualTypeName()});

            // lets get the list of valid alert events and fire them
            Vector alertEvents = getValidAlertEvents(context, bioChanged, transactionType);
            // Events are fired in the priority order returned by getValidAlertEvents.
            fireAlertEvents(alertEvents, bioChanged.getBioRef());
        } finally {
            if (metadata != null) {
                metadata.close();
            }
        }
    }

    private Vector getValidAlertEvents(EpnyServiceContext context, Bio bio, int transactionType)
            throws MetadataException {
        // initialize the vector we are going to return
        Vector validAlertEvents = new Vector();

        // now, we check all alert events that match this bio type
        if (_possibleEvents == null) _possibleEvents = getPossibleAlertEvents(bio);

        // get the DBL contexts
        if (_dblContexts == null) _dblContexts = prepareDBLContexts(context, bio);

        // Must be loaded before isFiredAlready and registerAlertInContext, which read the flag.
        if (_enforceAlertForEachBIO == null) getServiceConfigParameters();

        Iterator alertEvents = _possibleEvents.iterator();

        DBL2Factory dblFactory = DBL2FactorySingleton.getInstance();
        while (alertEvents.hasNext()) {
            // Each event has its own try block. A failure on one event is logged only at debug
            // level and does not stop the rest.
            try {
                AlertEvent alertEvent = (AlertEvent) alertEvents.next();
                if (_log.isDebugEnabled()) {
                    _log.debug("LOG_ALERTS_PROCESS_ALERT_EVENTS_FOUND_ALERT_EVENT",
                            "Processing alert events: found alert event ({0}) for saved bio of type ({1})",
                            SuggestedCategory.ALERTS, new Object[] {alertEvent.getAlertEventName(),
                                    bio.getTypeName()});
                }

                // is it one that needs to be fired?
                if (needsToBeFired(AlertsDataUtil.getAlertEventType(alertEvent), transactionType)) {
                    // okay we need to be fired, but first have we fired it already?
                    if (!isFiredAlready(alertEvent, bio)) {
                        // let's check if we have to validate it
                        String triggerIbrExprId = alertEvent.getTriggerIbrExprId();
                        // Stays true when the event has no trigger expression or no context was
                        // built for it, so such an event counts as valid.
                        Boolean result = new Boolean(true);

                        DBL2Context cCtx = (DBL2Context) _dblContexts.get(triggerIbrExprId);
                        if (triggerIbrExprId != null && cCtx != null) {
                            boolean edgeTriggered = false;
                            // Edge triggering applies only to updates. On insert, edge-triggered
                            // events use the plain evaluation.
                            if (transactionType == TransactionType.AFTER_UPDATE) {
                                edgeTriggered = (alertEvent.getEdgeTriggered() != null && alertEvent.getEdgeTriggered().booleanValue());
                            }
                            if (edgeTriggered) {
                                result = new Boolean(dblFactory.edgeTriggerEvaluate(triggerIbrExprId, cCtx));
                            } else {
                                result = (Boolean) dblFactory.evaluate(triggerIbrExprId, cCtx);
                            }

                        }
                        // we need to validate it
                        if (result.booleanValue()) {
                            // it is valid so add it to the collection of valid
                            validAlertEvents.add(alertEvent);
                            // Marked as fired as soon as it passes and before it is queued, so a
                            // later save in the same job process skips it.
                            registerAlertInContext(alertEvent, bio);
                            if (_log.isDebugEnabled())
                                _log.debug("LOG_ALERTS_PROCESS_ALERT_EVENTS_ALERT_EVENT_VALID",
                                        "Processing alert events: found valid alert event ({0}) for saved bio of type ({1})",
                                        SuggestedCategory.ALERTS,
                                        new Object[] {alertEvent.getAlertEventName(), bio.getTypeName()});
                        } else {
                            if (_log.isDebugEnabled())
                                _log.debug("LOG_ALERTS_PROCESS_ALERT_EVENTS_ALERT_EVENT_NOT_VALID",
                                        "Processing alert events: found invalid alert event ({0}) for saved bio of type ({1})",
                                        SuggestedCategory.ALERTS,
                                        new Object[] {alertEvent.getAlertEventName(), bio.getTypeName()});
                        }
                    }

                }
            } catch (Exception ex) {
                if (_log.isDebugEnabled()) {
                    _log.debug("LOG_ALERTS_ALERT_EVENT_PROCESSING_ERROR", "Got error processing alert event", ex);
                }
            }
        }

        // Collections.sort is stable, so events with equal priority keep their metadata order.
        Collections.sort(validAlertEvents, ALERT_EVENT_PRIORITY_COMPARATOR);
        return validAlertEvents;
    }

    private void fireAlertEvents(Vector alertEvents, BioRef bioRef) {
        for (int index = 0; index < alertEvents.size(); index++) {
            try {
                AlertEvent alertEvent = (AlertEvent) alertEvents.get(index);
                if (_log.isDebugEnabled()) {
                    _log.debug("LOG_ALERTS_FIRE_ALERT", "Firing alert for alert event={0}",
                            SuggestedCategory.ALERTS, new Object[] {alertEvent.getAlertEventName()});
                }

                // Save off the id and pass the ID in to the runnable
                GUID alertEventId = alertEvent.getIDasGUID();

                // place the alert event in the alerts service thread pool
                try {
                    // get the partition we are expected to run in
                    String partitionName = System.getProperty(ALERTS_PROCESSING_PARTITION);
                    // The partition name is logged only when it is set and not blank.
                    if (_log.isDebugEnabled() && partitionName != null && !partitionName.trim().equals("")) {
                        _log.debug("LOG_ALERTS_THREADPOOL_PARTITION",
                                "Alerts processing being placed in the ThreadPool in partition {0}", 0L,
                                partitionName);
                    }

                    AlertsThreadPoolRunnable alertsRunnable = new AlertsThreadPoolRunnable(alertEventId, bioRef);
                    ThreadPoolService threadPoolService = null;

                    // A missing, empty or whitespace-only partition name uses the default
                    // clustered pool.
                    if (partitionName == null || partitionName.trim().equals("")) {
                        threadPoolService = ThreadPoolManager.getClusteredThreadPoolService();
                    } else {
                        threadPoolService = ThreadPoolManager.getClusteredThreadPoolService(partitionName);
                    }
                    // The runnable carries only the event id and the bio ref, not the Bio itself.
                    threadPoolService.placeInPool("AlertThreadPool", alertsRunnable);
                } catch (EpiException ex) {
                    _log.error(ex);
                }
            } catch (Exception ex) {
                if (_log.isDebugEnabled()) {
                    _log.debug("LOG_ALERTS_ALERT_EVENT_FIRING_ERROR", "Got error firing alert event", ex);
                }
            }
        }
    }

    /**
     * Keyed by trigger expression id. Events that share an expression share one entry, and the
     * last one put wins.
     */
    private Map prepareDBLContexts(EpnyServiceContext context, Bio bio) {
        HashMap retV = new HashMap();
        DBL2Factory dblFactory = DBL2FactorySingleton.getInstance();
        // lets create the map for the parameters
        HashMap params = new HashMap();
        params.put("ParamExtension", null);
        params.put("ParamEpnyServiceContext", context);
        params.put("ParamInFocusBio", bio);

        // then for each alert event, create the context if it needs one
        Iterator iterEvents = _possibleEvents.iterator();
        while (iterEvents.hasNext()) {
            AlertEvent alertEvent = (AlertEvent) iterEvents.next();

            String triggerIbrExprId = alertEvent.getTriggerIbrExprId();
            if (triggerIbrExprId != null) {
                try {
                    // get the context
                    DBL2Context nextCtx = dblFactory.getContext(DBL2Category.ALERT_EVENT_EXPRESSION, triggerIbrExprId,
                            params, true); // true=validate
                    // and put in our map for later use
                    retV.put(triggerIbrExprId, nextCtx);
                } catch (EpiUnknownEvaluatableException e) {
                    // An unknown expression leaves no entry in the map, so getValidAlertEvents
                    // treats that event as valid.
                    _log.error(new EpiException("EXP_ALERTS_SRC_EXT_CANNOT_FIND_EVALUATABLE",
                            "Cannot find DBL evaluatable expression (id)({0})", SuggestedCategory.ALERTS, e,
                            new Object[] {triggerIbrExprId}));
                }
            }
        }
        return retV;
    }

    private Vector getPossibleAlertEvents(Bio bio) {
        // initialize the vector we are going to return
        Vector retV = new Vector();

        // now, we check all alert events that match this bio type
        Metadata metadata = Metadata.getInstance();
        AlertEvent[] allAlertEvents = metadata.getAlertEvents();
        String bioType = bio.getTypeName();

        // check which alert events match this bio type for each and if so add them to the vector
        for (int i = 0; i < allAlertEvents.length; ++i) {
            AlertEvent alertEvent = allAlertEvents[i];
            // Only enabled events whose app_bio_name exactly equals the bio's type name are kept.
            if (alertEvent.getEnabledFlag() && bioType.equals(alertEvent.getAppBioName())) {
                retV.add(alertEvent);
            }
        }

        return retV;
    }

    private boolean needsToBeFired(int alertEventType, int transactionType) {
        // Type 0 fires on insert only, type 1 on update only, and type 3 on both. Any other type
        // never fires from here.
        return (transactionType == TransactionType.AFTER_INSERT && (alertEventType == 0 || alertEventType == 3))
                || (transactionType == TransactionType.AFTER_UPDATE && (alertEventType == 1 || alertEventType == 3));
    }

    private void getServiceConfigParameters() {
        // retrieve the alerts service instance from the metadata
        Metadata metadata = Metadata.getInstance();

        ServiceInstance svcInst = metadata.getServiceInstanceByName("AlertsService");

        // The property must be a Boolean. If it is missing, the field stays null and is looked up
        // again on the next call.
        _enforceAlertForEachBIO = (Boolean) svcInst.getServiceConfig().getProperty("enforce_alert_for_each_BIO");

        if (_log.isDebugEnabled()) {
            _log.debug("LOG_ALERTS_SRC_EXT_GETSERVICECFGPARS",
                    "Retrieved service config parameters (enforceAlertsForEachBIO)({0})",
                    SuggestedCategory.ALERTS, _enforceAlertForEachBIO);
        }
    }

    private boolean isFiredAlready(AlertEvent alertEvent, Bio bio) throws EpiDataError,
            EpiDataRefOnUnsavedBioException {
        // here we look in a set in a jobProcessVar of alertsIds that
        // have been already fired during this job process
        boolean retV = false;

        ContextVariables cv = getContextVariables();
        if (Boolean.TRUE.equals(_enforceAlertForEachBIO)) {

            Map processVariable = (Map) cv.getJobProcessVariable(FIRED_ALERT_EVENTS_PER_BIO_CONTEXT_VARIABLE);
            // The per-BIO map is keyed by bio ref string. getBioRef can throw
            // EpiDataRefOnUnsavedBioException for an unsaved bio.
            String brString = bio.getBioRef().getBioRefString();

            if (processVariable != null) {
                Set alertsPerBio = (Set) processVariable.get(brString);
                if (alertsPerBio != null && alertsPerBio.contains(alertEvent.getAlertEventId())) {
                    // if we reach this point its because we have already fired
                    // the alert during this job process for this bio
                    if (_log.isDebugEnabled())
                        _log.debug("LOG_ALERT_EVENT_ALREADY_FIRED_FOR_THIS_BIO_DURING_THIS_JOB_PROCESS",
                                "The Alert Event will not be evaluated since it's already fired during this job process for this BIO (alertEvent,bioref)({0},{1})",
                                SuggestedCategory.ALERTS, alertEvent.getAlertEventName(), brString);
                    retV = true;
                }
            }

        } else {
            // retrieve the set from the process variable
            Set processVariable = (Set) cv.getJobProcessVariable(FIRED_ALERT_EVENTS_CONTEXT_VARIABLE);
            if (processVariable != null && processVariable.contains(alertEvent.getAlertEventId())) {
                if (_log.isDebugEnabled())
                    _log.debug("LOG_ALERT_EVENT_ALREADY_FIRED_DURING_THIS_JOB_PROCESS",
                            "The Alert Event {0} will not be evaluated since it's already fired during this job process.",
                            SuggestedCategory.ALERTS, alertEvent.getAlertEventName());
                retV = true;
            }
        }

        return retV;
    }

    private void registerAlertInContext(AlertEvent alertEvent, Bio bio) throws EpiDataError,
            EpiDataRefOnUnsavedBioException {
        // it's valid, so we register this alert event as fired during this job process
        ContextVariables cv = getContextVariables();

        if (Boolean.TRUE.equals(_enforceAlertForEachBIO)) {

            Map processVariable = (Map) cv.getJobProcessVariable(FIRED_ALERT_EVENTS_PER_BIO_CONTEXT_VARIABLE);

            String brString = bio.getBioRef().getBioRefString();
            if (processVariable == null) {
                // Synchronized wrappers are used because the same map and sets are reached through
                // the job process variable by every call in the job process.
                processVariable = Collections.synchronizedMap(new HashMap());
                cv.setJobProcessVariable(FIRED_ALERT_EVENTS_PER_BIO_CONTEXT_VARIABLE, processVariable);
            }
            Set alertsPerBio = (Set) processVariable.get(brString);
            if (alertsPerBio == null) {
                alertsPerBio = Collections.synchronizedSet(new HashSet());
                processVariable.put(brString, alertsPerBio);
            }
            // Adding an id that is already present has no effect.
            alertsPerBio.add(alertEvent.getAlertEventId());

        } else {

            // retrieve the set from the process variable
            Set processVariable = (Set) cv.getJobProcessVariable(FIRED_ALERT_EVENTS_CONTEXT_VARIABLE);
            if (processVariable == null) {
                processVariable = Collections.synchronizedSet(new HashSet());
                // set new set as a context variable
                cv.setJobProcessVariable(FIRED_ALERT_EVENTS_CONTEXT_VARIABLE, processVariable);
            }
            processVariable.add(alertEvent.getAlertEventId());
        }
    }

}
