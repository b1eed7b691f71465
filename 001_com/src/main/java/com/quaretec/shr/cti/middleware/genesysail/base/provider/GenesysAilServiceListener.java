/*
 * Receives AIL service-status callbacks and turns each into an "ailServiceStatusChanged" work item
 * carrying the service name, type and status, then hands it to the CtiDataAccess for processing.
 * Each notification is traced before and after building the item and is also logged. Any Throwable
 * along the way is logged rather than rethrown to the callback's caller.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.provider;

import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.genesyslab.ail.ServiceStatus;
import com.genesyslab.ail.event.ServiceListener;

public class GenesysAilServiceListener implements ServiceListener 
{

  /**
   * The logger is keyed by this class.
   */
  private static ILoggerCategory _log = LoggerFactory.getInstance(GenesysAilServiceListener.class);
  /**
   * Shared by every listener instance; each call here passes Boolean.TRUE as the execution value.
   */
  private static GenesysAilTraceServicesIfEnabled _traceServicesIfEnabled = new GenesysAilTraceServicesIfEnabled();

  /**
   * Supplies the AIL version, creates the work item and processes it; if null, each notification
   * ends in the catch block below.
   */
  private CtiDataAccess _dataAccess = null;

  public GenesysAilServiceListener(CtiDataAccess data) 
  {
    _dataAccess = data;
  }

  public void serviceStatusChanged(final ServiceStatus.Type serviceType, final String serviceName,
                                   final ServiceStatus.Status serviceStatus)
  {
    try {
      // The AIL version is read under the key "GenesysAilVersion"; a value of another type throws
      // ClassCastException, which the catch below logs.
      _traceServicesIfEnabled.info(Boolean.TRUE,
              "LOG_CTI_AILSERVICELISTENER_TRACE_WILL_HANDLE_STATUSCHANGED_NOTICE",
              "GenesysAilServiceListener will handle service-status-changed notification {0}",
              SuggestedCategory.CTI, (AilVersion)_dataAccess.getData(null, "GenesysAilVersion"),
              serviceType, serviceName, serviceStatus);

      // The null checks keep toString from failing when no type or status is reported.
      _log.info("LOG_CTI_AILSVCLISTENER_STATUSCHANGED",
              "GenesysAilServiceListener received service-status-changed notification (serviceType,serviceName,serviceStatus) ({0},{1},{2})",
              SuggestedCategory.CTI,
              (serviceType != null)
              ? serviceType.toString()
              : null,
              serviceName,
              (serviceStatus != null)
              ? serviceStatus.toString()
              : null);

      // The parameters hold the raw callback values, so consumers get the library's Type and
      // Status objects, not strings.
      CtiWorkItem statusChangedNotification = _dataAccess.createWorkItem("ailServiceStatusChanged");
      statusChangedNotification.setParameter("ailParam_ServiceName", serviceName);
      statusChangedNotification.setParameter("ailParam_ServiceType", serviceType);
      statusChangedNotification.setParameter("ailParam_ServiceStatus", serviceStatus);

      _traceServicesIfEnabled.info(Boolean.TRUE,
              "LOG_CTI_AILSERVICELISTENER_TRACE_WILL_HAVE_PROVIDER_PROCESS_ITEM",
              "GenesysAilServiceListener will have provider process item {0}",
              SuggestedCategory.CTI,
              statusChangedNotification);
      _dataAccess.processWorkItem(statusChangedNotification);
    }
    catch(Throwable exception) {
      // Catching Throwable means no failure of any kind leaves this callback; the cause is wrapped
      // so it shows in the log.
      _log.error(new EpiException("EXP_CTI_AILSVCLISTENER_EXCEPTION_DURING_STATUSCHANGED",
            "Exception while GenesysAilServiceListener was handling service-status-changed notification",
            exception));
    }
  }

}
