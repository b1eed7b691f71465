/*
 * Factory contract whose create yields a SampleTypeTestServiceInterface; HOME_IFC names it.
 */
package com.quaretec.shr.ecs.access.test;

public interface SampleTypeTestServiceHome {

    public final static String HOME_IFC = "com.quaretec.shr.ecs.access.test.SampleTypeTestServiceHome";
    public SampleTypeTestServiceInterface create();

}
