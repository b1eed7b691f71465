/*
 * Adapts the remote alerts EJB to the com.quaretec.shr.alerts.AlertsService interface.
 * AlertsServiceEJBServiceFactory looks up AlertsServiceHome, calls create(), and passes the
 * resulting remote object, its service name and the service manager to the constructor here. Every
 * public method other than the constructor follows one pattern: it fetches the caller's user
 * context from the service manager, puts it ahead of the caller's arguments, forwards the call to
 * the remote bean and returns the bean's result unchanged. EpiSecurityException and
 * RemoteException from the bean are rethrown as EpnyServiceRemoteException tagged with the service
 * name, and any other exception passes through untouched.
 */
package com.quaretec.shr.alerts.ejb;

import com.quaretec.shr.alerts.AlertTime;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.HashMap;

/**
 * This is the client wrapper for the AlertsService EJB. It wraps the calls to
 * Alert Services so that when an EJB is invoked, the client's identity is
 * passed to the server.
 *
 * @see AlertsService
 */
public class AlertsServiceEJBWrapper extends EpnyEJBClient
        implements com.quaretec.shr.alerts.AlertsService {
    /**
     * The factory supplies the service name and the remote bean. If the factory's setServiceName
     * was never called, serviceName is null and the exceptions thrown below carry a null name.
     */
    public AlertsServiceEJBWrapper(String serviceName, AlertsService ejb, EpnyServiceManagerInternal mgr) {
        // Hands the bean and the manager to EpnyEJBClient. The methods below reach a service
        // manager only through the inherited getServiceManager().
        super(ejb, mgr);
        // Kept as this package's remote AlertsService type, whose methods take the extra
        // user-context argument that each forwarded call supplies.
        _ejb = ejb;
        _serviceName = serviceName;
    }

    /**
     * Forwards a property lookup and returns an untyped Object. getStringProperty at the end of
     * the class asks the bean for a String directly.
     */
    public Object getProperty(String propertyName) throws EpiException {
        try {
            // The user context is read from the service manager on each call rather than stored in
            // the wrapper, so the bean receives whatever the manager returns at call time.
            return _ejb.getProperty(getServiceManager().getUserContext(), propertyName);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * This is the ten-argument form. The overload below adds localOnly just before validateUow,
     * and because both are adjacent booleans, swapping them compiles silently, so the argument
     * order must match exactly.
     */
    public Bio createAlertEvent(UnitOfWork unitOfWork, String eventSource, String srcInstanceId, int eventPurposeId, GUID eventClassId, GUID eventInterfaceId, String eventProperties, int appId, boolean validateUow, GUID globalIdGenerator) throws EpiDataException {
        try {
            return _ejb.createAlertEvent(getServiceManager().getUserContext(), unitOfWork, eventSource, srcInstanceId, eventPurposeId, eventClassId, eventInterfaceId, eventProperties, appId, validateUow, globalIdGenerator);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Passes localOnly through to the bean's matching overload. Which server method is reached
     * depends only on the argument count: eleven caller arguments here against ten above.
     */
    public Bio createAlertEvent(UnitOfWork unitOfWork, String eventSource, String srcInstanceId, int eventPurposeId, GUID eventClassId, GUID eventInterfaceId, String eventProperties, int appId, boolean localOnly, boolean validateUow, GUID globalIdGenerator) throws EpiDataException {
        try {
            return _ejb.createAlertEvent(getServiceManager().getUserContext(), unitOfWork, eventSource, srcInstanceId, eventPurposeId, eventClassId, eventInterfaceId, eventProperties, appId, localOnly, validateUow, globalIdGenerator);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Fourteen caller arguments plus the user context reach the bean. stateful, recurring,
     * dependenciesAttached and validateUow are four consecutive booleans, so the compiler cannot
     * catch a misordered call.
     */
    public Bio createSubscription(UnitOfWork unitOfWork, String alertSource, String srcInstanceId, int alertPurposeId, GUID alertClassId, GUID alertInterfaceId, BioRef subscribed, String alertProperties, Bio appBio, int appAppId, boolean stateful, boolean recurring, boolean dependenciesAttached, boolean validateUow) throws EpiDataException {
        try {
            return _ejb.createSubscription(getServiceManager().getUserContext(), unitOfWork, alertSource, srcInstanceId, alertPurposeId, alertClassId, alertInterfaceId, subscribed, alertProperties, appBio, appAppId, stateful, recurring, dependenciesAttached, validateUow);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Unlike createSubscription, this takes the owning alert Bio and has no subscribed reference,
     * no interface id, and no stateful, recurring or validateUow flags. The bean receives the
     * arguments in the order shown.
     */
    public Bio createChildSubscription(UnitOfWork unitOfWork, String alertSource, String alertInstanceId, int alertPurposeId, Bio ownerAlert, GUID alertClassId, String alertProperties, Bio appBio, int appAppId, boolean dependenciesAttached) throws EpiDataException {
        try {
            return _ejb.createChildSubscription(getServiceManager().getUserContext(), unitOfWork, alertSource, alertInstanceId, alertPurposeId, ownerAlert, alertClassId, alertProperties, appBio, appAppId, dependenciesAttached);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Declares EpiException where the create methods declare EpiDataException. The alert Bio being
     * updated comes second, right after the unit of work.
     */
    public Bio updateSubscription(UnitOfWork unitOfWork, Bio alert, String alertSource, String alertInstanceId, int alertPurposeId, GUID alertClassId, BioRef subscribed, Bio appBio, int appAppId, boolean stateful, boolean active, boolean recurring, boolean dependenciesAttached) throws EpiException {
        try {
            return _ejb.updateSubscription(getServiceManager().getUserContext(), unitOfWork, alert, alertSource, alertInstanceId, alertPurposeId, alertClassId, subscribed, appBio, appAppId, stateful, active, recurring, dependenciesAttached);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Mirrors updateSubscription without the subscribed reference and the stateful and recurring
     * flags. active and dependenciesAttached are adjacent booleans, so their order must be kept.
     */
    public Bio updateChildSubscription(UnitOfWork unitOfWork, Bio alert, String alertSource, String alertInstanceId, int alertPurposeId, GUID alertClassId, Bio appBio, int appAppId, boolean active, boolean dependenciesAttached) throws EpiException {
        try {
            return _ejb.updateChildSubscription(getServiceManager().getUserContext(), unitOfWork, alert, alertSource, alertInstanceId, alertPurposeId, alertClassId, appBio, appAppId, active, dependenciesAttached);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Takes only a BioRef and no unit of work, so the bean receives nothing but the user context
     * and the reference, and nothing is returned.
     */
    public void cancelSubscription(BioRef bioRef) throws EpiException {
        try {
            _ejb.cancelSubscription(getServiceManager().getUserContext(), bioRef);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Sends the initial time as a Calendar. The Bio the bean returns is handed back as is,
     * including a null result, since no check happens here.
     */
    public Bio setSubscriptionAbsoluteTime(UnitOfWork unitOfWork, Bio ownerAlert, Calendar initialTime, Bio schedule) throws EpiDataException {
        try {
            return _ejb.setSubscriptionAbsoluteTime(getServiceManager().getUserContext(), unitOfWork, ownerAlert, initialTime, schedule);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Names the calendar attribute as a String. The overload below takes an int type id instead,
     * and Java chooses between them by the static type of the third argument.
     */
    public Bio setSubscriptionRelativeTime(UnitOfWork unitOfWork, Bio ownerAlert, String calendarAttr, int offset, Bio schedule) throws EpiDataException {
        try {
            return _ejb.setSubscriptionRelativeTime(getServiceManager().getUserContext(), unitOfWork, ownerAlert, calendarAttr, offset, schedule);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * For example, a String variable as the third argument selects the overload above, while an
     * int literal such as 3 selects this one. Both forward offset and schedule unchanged.
     */
    public Bio setSubscriptionRelativeTime(UnitOfWork unitOfWork, Bio ownerAlert, int calendarAttrTypeId, int offset, Bio schedule) throws EpiDataException {
        try {
            return _ejb.setSubscriptionRelativeTime(getServiceManager().getUserContext(), unitOfWork, ownerAlert, calendarAttrTypeId, offset, schedule);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Forwards percent and coefficient as given. Nothing here checks their range, so any int,
     * including a negative value or one above 100, reaches the bean.
     */
    public Bio setSubscriptionBioTimePercent(UnitOfWork unitOfWork, Bio ownerAlert, String calendarAttr, int percent, int coefficient, Bio schedule) throws EpiDataException {
        try {
            return _ejb.setSubscriptionBioTimePercent(getServiceManager().getUserContext(), unitOfWork, ownerAlert, calendarAttr, percent, coefficient, schedule);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Two overloads share this name and argument count. This one takes an end calendar attribute
     * String as the fourth argument, and the next takes an int offset there.
     */
    public Bio setSubscriptionBioTimeOffset(UnitOfWork unitOfWork, Bio ownerAlert, String startCal, String endCal, int coefficient, Bio schedule) throws EpiDataException {
        try {
            return _ejb.setSubscriptionBioTimeOffset(getServiceManager().getUserContext(), unitOfWork, ownerAlert, startCal, endCal, coefficient, schedule);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * For example, (uow, alert, attr, 15, 2, schedule) matches this overload because 15 is an int,
     * while a String in the fourth position would select the start/end form above.
     */
    public Bio setSubscriptionBioTimeOffset(UnitOfWork unitOfWork, Bio ownerAlert, String calendarAttr, int offset, int coefficient, Bio schedule) throws EpiDataException {
        try {
            return _ejb.setSubscriptionBioTimeOffset(getServiceManager().getUserContext(), unitOfWork, ownerAlert, calendarAttr, offset, coefficient, schedule);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * offsetCoeff comes before offset here, the reverse of the BioTimeOffset methods, where the
     * coefficient comes last. when is forwarded unchanged.
     */
    public Bio setSubscriptionRecurringTime(UnitOfWork unitOfWork, Bio ownerAlert, int offsetCoeff, int offset, Calendar when) throws EpiDataException {
        try {
            return _ejb.setSubscriptionRecurringTime(getServiceManager().getUserContext(), unitOfWork, ownerAlert, offsetCoeff, offset, when);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Returns the bean's BioCollection directly. This wrapper neither inspects nor filters it.
     */
    public BioCollection fetchScheduledAlertsForSubscription(UnitOfWork unitOfWork, Bio subscription) throws EpiDataException {
        try {
            return _ejb.fetchScheduledAlertsForSubscription(getServiceManager().getUserContext(), unitOfWork, subscription);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * This is the two-argument form. The overload below also forwards an appPurpose int.
     */
    public BioCollection fetchScheduledAlertsForAppBio(UnitOfWork unitOfWork, Bio appBio) throws EpiDataException {
        try {
            return _ejb.fetchScheduledAlertsForAppBio(getServiceManager().getUserContext(), unitOfWork, appBio);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Reaches the bean's overload with appPurpose. The caller fixes which of the two server
     * methods runs by choosing the wrapper overload.
     */
    public BioCollection fetchScheduledAlertsForAppBio(UnitOfWork unitOfWork, Bio appBio, int appPurpose) throws EpiDataException {
        try {
            return _ejb.fetchScheduledAlertsForAppBio(getServiceManager().getUserContext(), unitOfWork, appBio, appPurpose);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Takes two criteria Bios, schedule criteria first and alert criteria second. Swapping them
     * still compiles because both are Bio.
     */
    public BioCollection fetchScheduledAlerts(UnitOfWork unitOfWork, Bio scheduleCriteria, Bio alertCriteria) throws EpiDataException {
        try {
            return _ejb.fetchScheduledAlerts(getServiceManager().getUserContext(), unitOfWork, scheduleCriteria, alertCriteria);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Acts on one scheduled alert by reference, whereas cancelScheduledAlertsForSubscription below
     * works from the owning subscription.
     */
    public void cancelScheduledAlert(BioRef scheduledAlertBioRef) throws EpiException {
        try {
            _ejb.cancelScheduledAlert(getServiceManager().getUserContext(), scheduledAlertBioRef);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * This form carries a unit of work plus the lock and validateUow flags, which are adjacent
     * booleans forwarded in that order.
     */
    public void cancelScheduledAlertsForSubscription(UnitOfWork unitOfWork, Bio ownerAlert, boolean lock, boolean validateUow) throws EpiException {
        try {
            _ejb.cancelScheduledAlertsForSubscription(getServiceManager().getUserContext(), unitOfWork, ownerAlert, lock, validateUow);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Reference-based form with no unit of work. Only the recurring flag accompanies the owner
     * reference.
     */
    public void cancelScheduledAlertsForSubscription(BioRef ownerAlertRef, boolean recurring) throws EpiException {
        try {
            _ejb.cancelScheduledAlertsForSubscription(getServiceManager().getUserContext(), ownerAlertRef, recurring);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * newTime is forwarded as is, and nothing here checks it for null.
     */
    public void rescheduleScheduledAlert(BioRef scheduledAlertRef, Calendar newTime) throws EpiException {
        try {
            _ejb.rescheduleScheduledAlert(getServiceManager().getUserContext(), scheduledAlertRef, newTime);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Three identifiers go to the bean in the order schedule id, start id, event reference. The
     * two GUIDs share a type, so the compiler cannot catch them being swapped.
     */
    public void deliverScheduledEvent(GUID alertScheduleId, GUID alertStartId, BioRef eventBioRef) throws EpiException {
        try {
            _ejb.deliverScheduledEvent(getServiceManager().getUserContext(), alertScheduleId, alertStartId, eventBioRef);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Overloaded on the trigger: this form sends a whole Bio and the next sends only a BioRef.
     * Both pass the transaction GUID first.
     */
    public void fireAlert(GUID TransactionId, Bio triggeringBio) throws EpiException {
        try {
            _ejb.fireAlert(getServiceManager().getUserContext(), TransactionId, triggeringBio);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Java picks this overload or the one above at compile time from the static type of the second
     * argument.
     */
    public void fireAlert(GUID TransactionId, BioRef triggeringBioRef) throws EpiException {
        try {
            _ejb.fireAlert(getServiceManager().getUserContext(), TransactionId, triggeringBioRef);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Like fireAlert(GUID, Bio), but it also passes a unit of work, ahead of the transaction id.
     */
    public void evalSubscriptions(UnitOfWork unitOfWork, GUID TransactionId, Bio triggeringBio) throws EpiException {
        try {
            _ejb.evalSubscriptions(getServiceManager().getUserContext(), unitOfWork, TransactionId, triggeringBio);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Returns whatever collection the bean produces for the transaction id, without filtering or
     * copying it here.
     */
    public BioCollection fetchFiredAlerts(UnitOfWork unitOfWork, GUID transactionId) throws EpiDataException {
        try {
            return _ejb.fetchFiredAlerts(getServiceManager().getUserContext(), unitOfWork, transactionId);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Log counterpart of fetchScheduledAlertsForSubscription, with the same argument shape.
     */
    public BioCollection fetchAlertActionLogsForSubscription(UnitOfWork unitOfWork, Bio subscription) throws EpiDataException {
        try {
            return _ejb.fetchAlertActionLogsForSubscription(getServiceManager().getUserContext(), unitOfWork, subscription);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Here the appPurpose form comes before the plain one, the reverse of the
     * fetchScheduledAlertsForAppBio pair. Each reaches the bean overload with the same argument
     * count.
     */
    public BioCollection fetchAlertActionLogsForAppBio(UnitOfWork unitOfWork, Bio appBio, int appPurpose) throws EpiDataException {
        try {
            return _ejb.fetchAlertActionLogsForAppBio(getServiceManager().getUserContext(), unitOfWork, appBio, appPurpose);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Omits appPurpose and reaches the bean's three-argument overload: user context, unit of work
     * and app Bio.
     */
    public BioCollection fetchAlertActionLogsForAppBio(UnitOfWork unitOfWork, Bio appBio) throws EpiDataException {
        try {
            return _ejb.fetchAlertActionLogsForAppBio(getServiceManager().getUserContext(), unitOfWork, appBio);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Log criteria come before alert criteria, the same criteria order as fetchScheduledAlerts.
     */
    public BioCollection fetchAlertActionLogs(UnitOfWork unitOfWork, Bio logCriteria, Bio alertCriteria) throws EpiDataException {
        try {
            return _ejb.fetchAlertActionLogs(getServiceManager().getUserContext(), unitOfWork, logCriteria, alertCriteria);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Takes a raw HashMap of data keys. Its contents are not examined here, and the map is handed
     * to the bean call as is.
     */
    public void attachSubscriptionAction(BioRef parentBioRef, String subActionSource, int subActionPurposeId, HashMap subscriptionActionDataKeys) throws EpiException {
        try {
            _ejb.attachSubscriptionAction(getServiceManager().getUserContext(), parentBioRef, subActionSource, subActionPurposeId, subscriptionActionDataKeys);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Works from the subscription reference alone, whereas detachSubscriptionAction also names the
     * action source.
     */
    public void detachAllSubscriptionActions(BioRef subscriptionRef) throws EpiException {
        try {
            _ejb.detachAllSubscriptionActions(getServiceManager().getUserContext(), subscriptionRef);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * The action is identified by a parent reference plus a source String, the same leading pair
     * that attachSubscriptionAction takes.
     */
    public void detachSubscriptionAction(BioRef parentBioRef, String subActionSource) throws EpiException {
        try {
            _ejb.detachSubscriptionAction(getServiceManager().getUserContext(), parentBioRef, subActionSource);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * The DBLExpression predicate is forwarded without being evaluated here. The two-argument
     * overload below omits it.
     */
    public void processSubscription(Bio subscribed, Bio appBio, DBLExpression predicate) throws EpiException {
        try {
            _ejb.processSubscription(getServiceManager().getUserContext(), subscribed, appBio, predicate);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Calls the bean's overload that has no predicate, rather than passing a null predicate to the
     * one above.
     */
    public void processSubscription(Bio subscribed, Bio appBio) throws EpiException {
        try {
            _ejb.processSubscription(getServiceManager().getUserContext(), subscribed, appBio);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Takes a single AlertTime object in place of the separate calendar, offset and coefficient
     * arguments of the other setSubscription time methods.
     */
    public Bio setSubscriptionBioTime(UnitOfWork unitOfWork, Bio ownerAlert, AlertTime alertTime, Bio schedule) throws EpiDataException {
        try {
            return _ejb.setSubscriptionBioTime(getServiceManager().getUserContext(), unitOfWork, ownerAlert, alertTime, schedule);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Typed counterpart of getProperty. The bean produces the String, so no cast happens in this
     * wrapper.
     */
    public String getStringProperty(String propertyName) throws EpiException {
        try {
            return _ejb.getStringProperty(getServiceManager().getUserContext(), propertyName);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Remote interface from this package, distinct from the com.quaretec.shr.alerts.AlertsService
     * this class implements. It is assigned only in the constructor and used by every forwarding
     * method.
     */
    private AlertsService _ejb;
    /**
     * Used only to label the wrapped exceptions.
     */
    private String _serviceName;
}
