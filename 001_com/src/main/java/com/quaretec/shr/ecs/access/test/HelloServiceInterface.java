/*
 * Declares one call mapping a name to a message string, and SERVICE_IFC.
 */
package com.quaretec.shr.ecs.access.test;

public interface HelloServiceInterface {

    public final static String SERVICE_IFC = "com.quaretec.shr.ecs.access.test.HelloServiceInterface";
    public String GetMessage(String name);

}
