/*
 * Holds one ThreadPoolWorkManager shared by every caller of getWorkManager.
 */
package com.quaretec.shr.workmanager;

import commonj.work.WorkManager;

public class WorkManagerHome {


    static WorkManager wm = new ThreadPoolWorkManager();

    public static WorkManager getWorkManager() {
        return wm;
    }

}
