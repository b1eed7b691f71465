/*
 * Holds one process-wide list of deployment descriptors, created eagerly; addDD appends with
 * duplicates kept, and getDDList returns the live list itself rather than a copy.
 */
package com.quaretec.shr.ecs.access.soap;

import java.util.ArrayList;

import org.apache.soap.server.DeploymentDescriptor;

public class ECSDDStore {

    private static ECSDDStore store = new ECSDDStore();
    private ArrayList ddList;

    private ECSDDStore() {
        ddList = new ArrayList();
    }

    public static ECSDDStore getInstance() {
        return store;
    }

    public void addDD(DeploymentDescriptor dd) {
        ddList.add(dd);
    }

    public ArrayList getDDList() {
        return this.ddList;
    }
}
