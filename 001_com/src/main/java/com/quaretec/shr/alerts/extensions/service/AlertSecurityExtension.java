package com.quaretec.shr.alerts.extensions.service;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.publicutil.TaskUtil;

/**
 * This Extension checks if the user gets any alerts based on the fact he has permission
 * to the bio in question. Workflow tasks that are routed are checked against the agent's
 * task permission, all other bios against the user's dynamic permissions.
 * If the check fails, the subscription is not processed for this bio.
 */
public class AlertSecurityExtension extends AlertServiceExtensionBase {

	  private static ILoggerCategory _log = LoggerFactory
			.getInstance(AlertSecurityExtension.class);

	  /**
	   * Before each subscription processing, checks the subscribing user's permission on the application bio.
	   */
	  protected int beforeEachSubscriptionProcessing(Bio subscriptionBio, Bio applicationBio, EpnyServiceContext serviceContext) throws EpiException {
	    // 0 lets the subscription be processed for this bio; 1 makes it skip this bio.
	    int returnCode = 0;
	    try {
	      if (_log.isDebugEnabled())
	          _log.debug("LOG_ALERTS_APPLICATION_BIO_SECURITY_CHECK", "Security check on application bio for subscriptionName = {0}",
	              0L, new Object[] { subscriptionBio.getString("alert_subscription_name") });
	      
	      // user_data carries both the agent bio and the user name that the two checks below need.
	      Bio userDataBio = (Bio) subscriptionBio.get("user_data");
	      
	      boolean hasPermission = false;
	      
	      // The type name match ignores case. Routed workflow tasks use the agent's task
	      // permission, and every other bio type uses dynamic permission 100 for the subscriber's
	      // user name. A workflow task whose route_flag is not 1 gets no check, so it stays denied
	      // and returns 1.
	      if (applicationBio.getActualTypeName().equalsIgnoreCase("workflow_task")) {
	    	  if (1 == ((Integer)applicationBio.get("route_flag"))) {
		    	  hasPermission = TaskUtil.checkAgentPermissionOnTask(userDataBio.getBio("agent"), applicationBio);
		    	  
		    	  if (_log.isDebugEnabled())
		    		  _log.debug("LOG_ALERTS_APPLICATION_BIO_SECURITY_CHECK_FOR_TASK", "Security check on task bio for subscriptionName = {0}",
			              0L, new Object[] { subscriptionBio.getString("alert_subscription_name") });
	    	  }
	      } else
	    	  hasPermission = applicationBio.haveDynamicPermissions(100, userDataBio.getString("user_name"));

	      if (! hasPermission) {
	    	  if (_log.isDebugEnabled())
	    		  _log.debug("LOG_ALERTS_APPLICATION_BIO_SECURITY_CHECK_FALIED", "Security check failed on application bio for subscriptionName = {0}",
		              0L, new Object[] { subscriptionBio.getString("alert_subscription_name") });
	          returnCode = 1;
	      } else {
	    	  if (_log.isDebugEnabled())
	    		  _log.debug("LOG_ALERTS_APPLICATION_BIO_SECURITY_CHECK_SUCCEEDED", "Security check succeeded on application bio for subscriptionName = {0}",
		              0L, new Object[] { subscriptionBio.getString("alert_subscription_name") });
	      }
	    }
	  
	    catch(EpiException e) {
	    	// Only EpiException is caught. The bio is then hidden from this subscription rather
	    	// than shown, and any other exception propagates.
	    	_log.error("EXP_ALERTS_APPLICATION_BIO_SECURITY_CHECK_ERROR", "Security check error on application bio for subscriptionName = {0}",
	          e, new Object[] { subscriptionBio.getString("alert_subscription_name") });
	    	//Hide the alert if a severe error occurs!
	    	returnCode = 1;
	    }
	    
	    return returnCode;
	  }
	}
