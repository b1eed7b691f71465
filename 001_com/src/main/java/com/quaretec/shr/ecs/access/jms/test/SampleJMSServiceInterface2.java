/*
 * Service contract whose publish takes a topic name and a HashMap, named by SERVICE_IFC.
 */
package com.quaretec.shr.ecs.access.jms.test;

import java.util.HashMap;

public interface SampleJMSServiceInterface2 {

    String SERVICE_IFC = "com.quaretec.shr.ecs.access.jms.test.SampleJMSServiceInterface2";
    
    void publish (String topicName, HashMap mssgInfo);
}
