/*
 * Runs work through a WebLogic timer instead of a thread pool. schedule wraps each work in a
 * WorkItemImpl and adds it as a one-time timer notification dated now. handleNotification,
 * registered with the timer in the constructor, then runs the item it receives as user data.
 * Waiting for completion is inherited from WorkManagerBase.
 */
package com.quaretec.shr.workmanager;

import commonj.work.Work;
import commonj.work.WorkException;
import commonj.work.WorkItem;
import commonj.work.WorkListener;

import java.util.Date;

import javax.management.Notification;
import javax.management.NotificationListener;

import weblogic.management.timer.Timer;

public class WLSWorkManager extends WorkManagerBase implements NotificationListener {


    Timer timer = new Timer();

    public WLSWorkManager() {
        timer.addNotificationListener(this, null, "passed into something");
        timer.start();
    }


    public void handleNotification(Notification notification, Object o) {
        // rather than creating a Runnable class to call run, just call it here in the handler.
        WorkItemImpl item = (WorkItemImpl) (notification.getUserData());
        // The cast relies on every notification from this timer carrying a WorkItemImpl, as
        // schedule adds them.
        item.run();
    }

     public WorkItem schedule(Work work) throws IllegalArgumentException {
        if (work.isDaemon() ) {
            throw new UnsupportedOperationException("We don't currently supported daemon works.  We can add this if you need it");
        }
        WorkItemImpl workItem = new WorkItemImpl(work);

        timer.addNotification("oneTimeCall", "aOneTimeCall", workItem, new Date() );

        return workItem;
    }

    public WorkItem schedule(Work work, WorkListener workListener) throws IllegalArgumentException {
        // TODO We don't currently need this so it is not supported
          throw new UnsupportedOperationException("We don't currently need this so it is not supported");
    }
}
