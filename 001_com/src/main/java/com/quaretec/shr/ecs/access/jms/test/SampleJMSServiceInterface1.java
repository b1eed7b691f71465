/*
 * Service contract with a single-argument publish, named by SERVICE_IFC.
 */
package com.quaretec.shr.ecs.access.jms.test;

public interface SampleJMSServiceInterface1 {

    String SERVICE_IFC = "com.quaretec.shr.ecs.access.jms.test.SampleJMSServiceInterface1";
    
    Object publish (Object param);
}
