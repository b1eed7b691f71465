/*
 * Before an alert event bio is deleted, removes what depends on it within the same unit of work.
 * It deletes every subscription bio that points at the event. It deletes the trigger expression
 * when no other alert event uses it. It deletes the AlertsSourceExtension instance on the event's
 * bio type when no other alert event targets that type. Any failure is wrapped, logged and
 * rethrown to the caller.
 */
package com.quaretec.shr.alerts.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * The BIO extension for alert event, this class will delete subscription bios
 * that are connected to the alert event
 * 
 * 
 */
public class AlertsAlertEventExtension extends BioExtensionBase {
    private ILoggerCategory _log = LoggerFactory.getInstance(AlertsAlertEventExtension.class);

    @Override
    protected int bioBeforeDelete(EpnyServiceContext context, Bio bio) throws EpiException {
        try {
            deleteSubscriptions(bio);

            UnitOfWork uow = bio.getUnitOfWork();
            Object exprKey = bio.get("trigger_ibr_expr_id");
            // The sharing checks run while the event being deleted still exists, so their queries
            // count it too; two events sharing an expression give a size of 2 and the expression
            // is kept.
            if (shouldDeleteExpression(uow, exprKey)) {
                deleteExpression(uow, exprKey);
            }
            if (shouldDeleteExtInstance(bio)) {
                deleteExtInstance(uow, (String) bio.get("app_bio_name"));
            }
        } catch (Throwable e) {
            // Catches Throwable, so runtime errors are also wrapped with the original as cause
            // before being logged and rethrown.
            EpiException err = new EpiException("EXP_PROCESSING_ALERT_EVENT_BEFORE_DELETE_ERROR",
                    "Processing alert event bio failed before delete transaction", e);

            _log.error(err);
            throw err;
        }
        // Zero is returned only on success; any failure leaves through the throw above.
        return 0;
    }

    private void deleteExpression(UnitOfWork uow, Object exprKey) throws EpiDataException {
        HelperBio hlprExpr = uow.createHelperBio("meta_dbl_expression");
        hlprExpr.set("dbl_expression_id", exprKey);
        BioCollection bc = uow.findByQuery(hlprExpr.getQuery());
        // Only the first match is marked for deletion; an empty result means there is no
        // expression row to remove.
        if (bc.size() > 0) {
            bc.elementAt(0).delete();
        }
    }

    private void deleteExtInstance(UnitOfWork uow, String bioClass) throws EpiException {
        // Get an instanceMetadata object.
        Metadata meta = Metadata.getInstance();

        // Determine which Extension is the AlertsSourceExtension.
        Extension asExtension = meta.getExtension("AlertsSourceExtension");

        // Use the BioClass passed in to find metacodes that match,
        BioType bType = meta.getBioType(bioClass);

        // lookup and delete any Extension Instances on that BIO.
        HelperBio hlprInst = uow.createHelperBio("meta_extension_instance");
        // Both ids are written as strings, the form the helper query fields are given here.
        hlprInst.set("object_id", bType.getID().toString());
        hlprInst.set("extension_id", asExtension.getID().toString());

        BioCollection bc = uow.findByQuery(hlprInst.getQuery());
        if (bc.size() > 0) {
            // Set the Bio to a Delete State.
            bc.elementAt(0).delete();
        }
    }

    private void deleteSubscriptions(Bio bio) throws EpiDataException {
        UnitOfWork uow = bio.getUnitOfWork();

        GUID alertEventId = new GUID((String) bio.get("alert_event_id"));
        // The event id is passed through GUID and embedded in the filter text to match
        // subscriptions by alert_event_id.
        Query query = new Query("e_alert_subscription", "e_alert_subscription.alert_event_id = '" + alertEventId + "'", null);
        BioCollection subscriptionBios = uow.findByQuery(query);
        // A null result is treated as no subscriptions; each match is marked deleted in the shared
        // unit of work.
        if (subscriptionBios != null) {
            for (int index = 0; index < subscriptionBios.size(); ++index) {
                Bio subscriptionBio = subscriptionBios.elementAt(index);
                subscriptionBio.delete();
            }
        }
    }

    private boolean shouldDeleteExpression(UnitOfWork uow, Object exprKey) throws EpiDataException {
        boolean retV = true;
        // A null key means the event has no trigger expression, so nothing is looked up or
        // deleted.
        if (exprKey == null) {
            retV = false;
        } else {
            HelperBio hlprBio = uow.createHelperBio("meta_alert_event");
            hlprBio.set("trigger_ibr_expr_id", exprKey);

            BioCollection bc = uow.findByQuery(hlprBio.getQuery());
            retV = bc.size() <= 1;
        }
        return retV;
    }

    /**
     * @param alertEvent
     *            the alert event bio being deleted
     * 
     * @return true if no other alert event uses the same bio class
     */
    private boolean shouldDeleteExtInstance(Bio alertEvent) throws EpiDataException {
        boolean retV = false;
        UnitOfWork uow = alertEvent.getUnitOfWork();

        // Lookup any other AlertEvents using this BioClass.
        HelperBio hlprBio = uow.createHelperBio("meta_alert_event");
        hlprBio.set("app_bio_name", alertEvent.get("app_bio_name"));

        BioCollection bc = uow.findByQuery(hlprBio.getQuery());
        // As with expressions, the count includes the event being deleted, so 1 means it is the
        // only event for this bio name.
        retV = bc.size() <= 1;
        return retV;
    }

}
