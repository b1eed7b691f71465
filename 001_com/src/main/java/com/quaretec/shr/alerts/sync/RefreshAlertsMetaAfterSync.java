package com.quaretec.shr.alerts.sync;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.extensions.SyncExtensionBase;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncReplayState;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Monitors when the alerts object metadata needs to be refreshed after we have synced a set of data to the mobile device
 * 
 */
public class RefreshAlertsMetaAfterSync extends SyncExtensionBase {

	public static ILoggerCategory _log = LoggerFactory.getInstance(RefreshAlertsMetaAfterSync.class);
	// Keys for the different kinds of triggers
	public static String DBL_REFRESH_TRIGGERS = "dbl_refresh_triggers";
	public static String WF_REFRESH_TRIGGERS = "wf_refresh_triggers";
	public static String LABELS_REFRESH_TRIGGERS = "labels_refresh_triggers";
	public static String EXTENSIONS_REFRESH_TRIGGERS = "extensions_refresh_triggers";
	public static String ALERTS_REFRESH_TRIGGERS = "alerts_refresh_triggers";

	/**
	 * Maps each state key to the component names that set it. A component may appear under several
	 * keys, and each matching key is flagged. The labels array is empty, so no replayed component
	 * ever sets the labels key here.
	 */
	static HashMap refresh_triggers = new HashMap();
	static {
		refresh_triggers.put(DBL_REFRESH_TRIGGERS, new String[] { "meta_alert_event", "meta_extension_instance", "meta_extension_instance_event" });
		refresh_triggers.put(WF_REFRESH_TRIGGERS, new String[] { "meta_process_ver" });
		refresh_triggers.put(LABELS_REFRESH_TRIGGERS, new String[] {});
		refresh_triggers.put(EXTENSIONS_REFRESH_TRIGGERS, new String[] { "meta_alert_event", "meta_extension_instance", "meta_extension_instance_event" });
		refresh_triggers.put(ALERTS_REFRESH_TRIGGERS, new String[] { "meta_alert_event" });
	}

	/**
	 * Called once per replayed action with act set, which only records flags in repState. With act
	 * null it reads the flags recorded by those earlier calls and decides whether to refresh.
	 */
	protected int postSyncReplay(EpnyServiceContext ctx, SyncContext sctx, SyncAction act, SyncStatus result, DataSource ds, SyncReplayState repState)
			throws EpiException {
		// If this is a mobile app
		if (SyncMetadataUtils.isMobile(null)) {

			// Any failure is logged and swallowed, so the superclass call below always runs.
			try {
				// If this is the end of the replay for a single action
				if (act == null) {
					boolean refresh_dbl = false;
					boolean refresh_wf = false;
					boolean refresh_labels = false;
					boolean refresh_extensions = false;
					boolean doRefresh = false;

					// Check if any of the specific types of refresh triggers are true
					// dbl 
					String triggerValue = (String) repState.getStateValue(DBL_REFRESH_TRIGGERS);
					// Only the exact string "TRUE", as written by the per-action branch, counts. A
					// missing or any other value leaves the flag false.
					if (triggerValue != null && triggerValue.equals("TRUE"))
						refresh_dbl = true;

					// wf
					triggerValue = (String) repState.getStateValue(WF_REFRESH_TRIGGERS);
					if (triggerValue != null && triggerValue.equals("TRUE"))
						refresh_wf = true;

					// labels
					triggerValue = (String) repState.getStateValue(LABELS_REFRESH_TRIGGERS);
					if (triggerValue != null && triggerValue.equals("TRUE"))
						refresh_labels = true;

					// extensions
					triggerValue = (String) repState.getStateValue(EXTENSIONS_REFRESH_TRIGGERS);
					if (triggerValue != null && triggerValue.equals("TRUE"))
						refresh_extensions = true;

					Metadata.RefreshInfo rInfo = new Metadata.RefreshInfo(refresh_dbl, refresh_wf, refresh_labels, refresh_extensions);

					//Check if any other trigger is there and if we need to refresh for it. If any of the other triggers says refresh, then we set doRefresh
					// to true
					Iterator it = refresh_triggers.keySet().iterator();
					while (it.hasNext()) {
						String key = (String) it.next();
						// These four flags already went into the RefreshInfo constructor. Only the
						// remaining keys, currently just the alerts key, go through
						// updateRefreshInfo.
						if (key.equals(DBL_REFRESH_TRIGGERS) || key.equals(WF_REFRESH_TRIGGERS) || key.equals(LABELS_REFRESH_TRIGGERS)
								|| key.equals(EXTENSIONS_REFRESH_TRIGGERS))
							continue;
						triggerValue = (String) repState.getStateValue(key);
						if (updateRefreshInfo(key, triggerValue, rInfo)) {
							doRefresh = true;

						}
					}

					// If the original ones had TRUE, then the doRefresh should be true
					if (refresh_dbl || refresh_wf || refresh_labels || refresh_extensions)
						doRefresh = true;

					//If this is a mobile app, reload the metadata now
					if (doRefresh) {
						_log.debug("TXT_PARTIAL_META_REFRESH_REQUIRED", "Partial Refresh for metadata required", 0L);
						// If the property is unset this is null, and it is passed on as is.
						String applicationName = System.getProperty("application.name");
						Metadata.triggerLocalMetadataRefresh(applicationName, rInfo);
						_log.debug("TXT_PARTIAL_META_REFRESH_COMPLETE", "Partial Refresh for metadata complete", 0L);
					}

				}
				// If not the end of the replay, and instead the end of a single action being replayed
				else {
					// Then if the component that we replayed is one of interest to us, keep track of that 
					String componentName = act.getActionComponentName();
					Iterator it = refresh_triggers.keySet().iterator();
					while (it.hasNext()) {
						String key = (String) it.next();
						String[] triggers = (String[]) refresh_triggers.get(key);
						int i = 0;
						for (i = 0; i < triggers.length; i++) {
							// A null component name throws here, and the outer catch logs it.
							if (componentName.equals(triggers[i]))
								break;
						}
						//If there is a match...
						if (i < triggers.length) {
							_log.debug("TXT_SYNCED_META_COMPONENT_NEED_RELOADMETA", "Metadata needs to be reloaded for component {0}", 0L, componentName);
							// Writing "TRUE" again for a repeated component leaves the state
							// unchanged.
							repState.addStateValue(key, "TRUE");
						}

					}
				}
			}
			catch (Exception e) {
				_log.error("EXP_PARTIAL_REFRESH_FAILED", "Partial metadata refresh failed on mobile", e);
			}
		}

		return super.postSyncReplay(ctx, sctx, act, result, ds, repState);
	}

	/**
	 * Only the alerts key alters rinfo. For any other key this returns false, even when its value
	 * is "TRUE".
	 */
	private boolean updateRefreshInfo(String key, String val, Metadata.RefreshInfo rinfo) {
		if ((val != null && val.equals("TRUE"))) {
			if (key.equals(ALERTS_REFRESH_TRIGGERS)) {
				rinfo.refreshAlertEventMetadata();
				return true;

			}
		}
		return false;
	}

}
