/*
 * Factory contract whose create yields a SampleServiceInterface; HOME_IFC names it.
 */
package com.quaretec.shr.ecs.access.test;

public interface SampleServiceHome {

    public final static String HOME_IFC = "com.quaretec.shr.ecs.access.test.SampleServiceHome";
    public SampleServiceInterface create();

}
