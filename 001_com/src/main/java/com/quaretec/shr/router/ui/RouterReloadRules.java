/*
 * Lets a user reload routing rules: it triggers a cluster-wide metadata refresh for the
 * application, then publishes an empty Event on the RouterRulesChangedTopic through the local
 * MessagingService.
 */
package com.quaretec.shr.router.ui;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.util.exceptions.EpiException;

public class RouterReloadRules extends ActionExtensionBase {
    protected int execute(ActionContext context, ActionResult result) throws EpiException {
        try {
            Metadata.RefreshInfo rInfo = new Metadata.RefreshInfo(true, false, false, true);
            Metadata.blockAndTriggerClusterWideMetadataRefresh(Metadata.getInstance().getApplicationName(), rInfo);
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            Event event = new Event();
            PublishInfo publishInfo = new PublishInfo("RouterRulesChangedTopic");
            MessagingService messagingService = (MessagingService)mgr.getLocalService("MessagingService");
            // The publish happens only after the refresh call has returned.
            messagingService.publish(publishInfo, event);
            return 0;
        } catch (Exception e) {
            throw new FormException("EXP_ROUTER_UI_CANNOT_RELOAD_RULES", "Error publishing message for reload rules.", null);
        }
    }
}
