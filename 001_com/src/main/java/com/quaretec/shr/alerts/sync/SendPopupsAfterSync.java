/*
 * After a sync ends on the server, it opens a database unit of work and the push service and reads
 * the push messages whose delivered_flag is 0. It sends each one as a persistent popup when its
 * user's push channel answers. The instance fields hold these services and a per-user channel
 * cache, and they are valid only between initialize and cleanup. Cleanup runs in a finally block,
 * so the services are released and the cache emptied even when the query or a push throws.
 */
package com.quaretec.shr.alerts.sync;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.push.PushService;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.extensions.SyncExtensionBase;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;

public class SendPopupsAfterSync extends SyncExtensionBase {

	private static ILoggerCategory _log = LoggerFactory.getInstance(SendPopupsAfterSync.class);

	BioService _bioSvc = null;

	PushService _pushSvc = null;

	UnitOfWork _uow = null;

	/**
	 * Maps a user name to the Boolean from pingActiveSubscription. It is cleared at the start and
	 * end of each run, so channel states never carry over from one sync to the next.
	 */
	HashMap _pushChannelStates = new HashMap();

	/**
	 * Always returns 0. Exceptions from initialize, the query or a push propagate only after
	 * cleanup has run.
	 */
	protected int afterSyncEnd(EpnyServiceContext ctx, SyncContext sCtx, String syncStatusCode) throws EpiException {
		// Push popups only on the server.
		if (!SyncMetadataUtils.isMobile(null)) {
			try {
				// Must run first, because getPushMessages reads _uow and the loop calls _pushSvc.
				initialize(ctx);

				BioCollection pushMessages = getPushMessages();
				if (pushMessages != null) {
					for (int i = 0; i < pushMessages.size(); i++) {
						Bio nextMessage = pushMessages.elementAt(i);

						// If three messages target the same user, only the first triggers a ping
						// and the other two reuse the cached answer. A false answer skips that
						// message in this run.
						if (isPushChannelAvailable(nextMessage))
							_pushSvc.pushPersistentPopup(nextMessage.getBioRef());
					}
				}
			}
			finally {
				cleanup();
			}
		}
		return 0;
	}

	private void initialize(EpnyServiceContext ctx) throws EpiException {
		// Get database service
		_bioSvc = BioServiceUtil.getBioService(ctx.getAppName());
		_uow = _bioSvc.getUnitOfWork();

		// Get push service
		_pushSvc = (PushService) ctx.getLocalService("PushService");

		_pushChannelStates.clear();
	}

	private void cleanup() {
		// The null check covers an initialize that threw before assigning the service.
		if (_bioSvc != null) {
			_bioSvc.cleanup();
			_bioSvc = null;
			_uow = null;
		}

		if (_pushSvc != null) {
			_pushSvc.cleanup();
			_pushSvc = null;
		}

		_pushChannelStates.clear();
	}

	private BioCollection getPushMessages() throws EpiDataException {
		// The query passes a null third argument.
		BioCollection retV = _uow.findByQuery(new Query("e_push_message", "e_push_message.delivered_flag = 0", null));

		return retV;
	}

	private boolean isPushChannelAvailable(Bio pushMessage) {
		boolean retV = true;
		String userName = null;

		// Check whether the user's push channel is available, caching the result per user.
		try {
			// If user_name is missing, toString throws. The catch below then logs with a null user
			// and leaves the result true.
			userName = pushMessage.get("user_name").toString();
			Boolean cachedState = (Boolean) _pushChannelStates.get(userName);
			if (cachedState != null)
				retV = cachedState.booleanValue();
			else {
				retV = _pushSvc.pingActiveSubscription(userName, false);
				_pushChannelStates.put(userName, new Boolean(retV));
			}
		}
		catch (Throwable boo) {
			// Catches any Throwable, including a failed ping. retV keeps its default of true, so
			// the popup is still attempted.
			_log.warn(new EpiException("EXP_SENDPOPSAFTERSYNC_CHECKPUSH",
					"Cannot verify whether push channel is available for the agent. Will try to send the popup anyway (agent)({0})", SuggestedCategory.SYNCHRONIZATION,
					boo, new Object[] { userName }));
			// return value default to true; will try pushing the message.
		}

		return retV;
	}

}
