/*
 * Declares a single test call returning a string, named by SERVICE_IFC.
 */
package com.quaretec.shr.ecs.access.test;

public interface AccessTesterInterface {

    public final static String SERVICE_IFC = "com.quaretec.shr.ecs.access.test.AccessTesterInterface";
    public String test();

}
