package com.quaretec.shr.alerts.extensions;

import com.quaretec.shr.alerts.AlertsService;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.dbl.DBL2Factory;
import com.quaretec.shr.dbl.DBL2FactorySingleton;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.Serializable;

/**
 * For alerting, after a Alerts Subscription bio has been inserted, updated or deleted, this
 * extension ensures that the necessary processing is done.
 * 
 */
public class AlertsSubscriptionExtension extends BioExtensionBase
{

    private ILoggerCategory _log = LoggerFactory.getInstance(AlertsSubscriptionExtension.class);

    /**
     * Class with the available transaction types for the alert subscription.
     */
    public interface TransactionType
    	{
        /**
         * Interface fields are implicitly public static final; these values are only compared
         * against each other in processSubscription, so they must stay distinct.
         */
        static int AFTER_INSERT = 0;
        static int AFTER_UPDATE = 1;
        static int BEFORE_DELETE = 2;
    }

    /**
     * Default constructor
     */
    public AlertsSubscriptionExtension()
    {
    }

    /**
     * Here we take care of things that we do after an insert.
     * 
     * Failures are logged and not rethrown.
     * 
     */
    protected int bioAfterInsert(EpnyServiceContext epnyCxt, BioRef b) throws EpiException
    {
        // Failures are logged and swallowed, so a subscription error never aborts the insert; 0 is
        // returned either way.
        try
        	{
            processSubscription(epnyCxt, b, TransactionType.AFTER_INSERT);
        }
        catch (Throwable t)
        {
            _log.error(new EpiException("EXP_PROCESSING_SUBSCRIPTION_AFTER_INSERT_ERROR", "Processing subscription bio failed after insert transaction", t));
        }
        return 0;
    }

    /**
     * Here we take care of things that we do after an update.
     * 
     */

    protected int bioAfterUpdate(EpnyServiceContext epnyCxt, BioRef b) throws EpiException
    {
        try
        {
            // As on insert, an error is logged and the update itself goes on.
            processSubscription(epnyCxt, b, TransactionType.AFTER_UPDATE);
        }
        catch (Throwable t)
        {
            _log.error(new EpiException("EXP_PROCESSING_SUBSCRIPTION_AFTER_UPDATE_ERROR", "Processing subscription bio failed after update transaction", t));
        }
        return 0;
    }

    /**
     * Here we take care of things that we do before a delete.
     * 
     */
    protected int bioBeforeDelete(EpnyServiceContext epnyCxt, Bio b) throws EpiException
    {
        try
        {
            // The bio is passed as is, because it still exists before the delete and needs no
            // fetch by reference.
            processSubscription(epnyCxt, b, TransactionType.BEFORE_DELETE);
        }
        catch (Throwable t)
        {
            _log.error(new EpiException("EXP_PROCESSING_SUBSCRIPTION_BEFORE_DELETE_ERROR", "Processing subscription bio failed before delete transaction", t));
        }
        return 0;
    }

    /**
     * 
     * This method is called by the afterInsert and afterUpdate methods. It fetches the subscription
     * bio through the owner application's BioService and processes the transaction.
     * 
     * @param epnyCxt - the service context.
     * @param subscriptionBioRef - the subscription BioRef that was created/updated.
     * @param transactionType - type of transaction that occurred.
     * @throws EpiException - if there is any problem processing the transaction.
     */
    private void processSubscription(EpnyServiceContext epnyCxt, BioRef subscriptionBioRef, int transactionType) throws EpiException
    {
        // Left null until obtained, so the finally block only cleans up a service that was really
        // acquired.
        BioService bs = null;
        UnitOfWork uow = null;
        try
        {
            String ownerAppName = epnyCxt.getAppName();
            // The BioService belongs to the application named in the context, and the bio is
            // fetched through its unit of work.
            bs = BioServiceUtil.getBioService(ownerAppName);
            uow = bs.getUnitOfWork();
            Bio subscriptionBio = uow.fetchBio(subscriptionBioRef);
            processSubscription(epnyCxt, subscriptionBio, transactionType);
        }
        finally
        {
            // Runs after all processing, including applying to existing data, so nothing may use
            // this unit of work afterwards.
            if (bs != null)
                bs.cleanup();
        }
    }

    /**
     * This method is called by the beforeDelete method or processSubscription(EpnyServiceContext, BioRef, int).
     * 
     * On delete it cancels the scheduled alerts of the subscription and detaches its actions.
     * On insert or update, depending on the flag "apply_existing_data_flag", the subscription
     * is applied to the existing application data.
     * 
     * If the transaction type is update or delete, this extension will delete the filter expr from DBL.
     * 
     */
    private void processSubscription(EpnyServiceContext epnyCxt, Bio subscriptionBio, int transactionType) throws EpiException
    {
        AlertsService alerts = null;
        try
        {
			// The alerts service is always released in the finally block below, even when a step
			// throws.
			EpnyServiceManager serviceManager = EpnyServiceManagerFactory.getInstance();
			alerts = (AlertsService) serviceManager.getLocalService("AlertsService");

			if (transactionType == TransactionType.BEFORE_DELETE)
			{
				// Scheduled alerts are cancelled through the subscription's own unit of work,
				// before its actions are detached by reference.
				alerts.cancelScheduledAlertsForSubscription(subscriptionBio.getUnitOfWork(), subscriptionBio, false, true);
				
				alerts.detachAllSubscriptionActions(subscriptionBio.getBioRef());
			}
			else if (transactionType == TransactionType.AFTER_INSERT 
					|| transactionType == TransactionType.AFTER_UPDATE)
			{
				//If applying to existing data the subscription will be applied to existing data
				Integer applyToExistingData = (Integer) subscriptionBio.get("apply_existing_data_flag");

				// A missing flag is treated as unset. Any value other than 1 skips applying.
				if (applyToExistingData != null && applyToExistingData.intValue() == 1)
				{
					applyToExistingData(alerts, subscriptionBio.getUnitOfWork(), subscriptionBio);
				}

			}

			// Insert adds no cached filter entry, but update and delete both drop it, keyed by the
			// subscription id.
			if (transactionType == TransactionType.AFTER_UPDATE 
				|| transactionType == TransactionType.BEFORE_DELETE)
			{
				// This subscription has been deleted or updated. Delete the filter expression from DBL.
				Serializable exprKey = (Serializable) subscriptionBio.get("e_alert_subscription_id");
				// Delete the filter expr from DBL2
				DBL2Factory dblFactory = DBL2FactorySingleton.getInstance();
				dblFactory.delete(exprKey);
				// The guard skips building the debug arguments when debug logging is off.
				if (_log.isDebugEnabled())
					_log.debug("LOG_ALERTS_DELETESUBSCRFILTERFROMCACHE", "Deleted subscription filter from cache (key)({0})", SuggestedCategory.ALERTS, exprKey);
			}
        }
        finally
        {
            if (alerts != null)
                alerts.cleanup();
        }
    }

    /**
     * Fetches the application's primary objects and processes the alert subscription
     * against them.
     * 
     * @param alerts - the alerts service
     * @param uow - the unit of work
     * @param subscriptionBio - the subscription bio
     * 
     * @throws EpiException
     */
    private void applyToExistingData(AlertsService alerts, UnitOfWork uow, Bio subscriptionBio) throws EpiException
    {
        //Find primary objects of the application bio named by the subscription
        BioCollection existingPrimaryBio = uow.findByQuery(new Query(subscriptionBio.getString("app_bio_name"), null, null));
        int applicationBiosCount = 0;
        // The count is assigned only when the collection is not null, so a null or empty result
        // applies nothing.
        if( (existingPrimaryBio != null) && ((applicationBiosCount = existingPrimaryBio.size()) > 0) ) {
        	// There is no catch per bio, so the first failure stops the loop and propagates to the
        	// hook that logged it.
        	for(int cnt = 0; cnt<applicationBiosCount; cnt++) {
            Bio applicationBio = existingPrimaryBio.elementAt(cnt);
            alerts.processSubscription(subscriptionBio, applicationBio);
        	}
        }
    }
}
