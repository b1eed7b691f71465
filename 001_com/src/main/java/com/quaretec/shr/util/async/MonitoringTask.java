/*
 * Timer task that calls AsyncUtil.monitorLongIO on each run, demoting threads that have overrun
 * their long-IO threshold.
 */
package com.quaretec.shr.util.async;

import java.util.TimerTask;

public class MonitoringTask extends TimerTask {

    public void run() {
        
        AsyncUtil.monitorLongIO();
    }
}
