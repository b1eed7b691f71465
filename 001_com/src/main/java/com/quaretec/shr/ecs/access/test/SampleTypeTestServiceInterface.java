/*
 * Declares calls that take or return strings, booleans, ints, a float and a string array; add is
 * overloaded for String and int pairs.
 */
package com.quaretec.shr.ecs.access.test;

public interface SampleTypeTestServiceInterface {

    public final static String SERVICE_IFC = "com.quaretec.shr.ecs.access.test.SampleTypeTestServiceInterface";
    public String add(String i1, String i2);
    public boolean and(boolean i1, boolean i2);
    public int add(int i1, int i2);
    public boolean getBoolean();
    public float getFloat();
    public int getInt();
    public String getString();
    public String[] getStringArray();

}
