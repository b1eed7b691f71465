/*
 * Service contract with a two-string publish, named by SERVICE_IFC.
 */
package com.quaretec.shr.ecs.access.jms.test;

public interface SampleJMSServiceInterface3 {

    String SERVICE_IFC = "com.quaretec.shr.ecs.access.jms.test.SampleJMSServiceInterface3";
    
    void publish (String a, String b);
}
