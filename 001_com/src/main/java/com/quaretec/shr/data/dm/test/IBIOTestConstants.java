/*
 * Fixed row-count limits, one per entity type, held as interface fields, which Java makes
 * implicitly public static final. A class that implements this interface, as HelperBioAPITest
 * does, can read them without qualification.
 */
package com.quaretec.shr.data.dm.test;

public interface IBIOTestConstants {
    public static int MAX_ROWS = 1000;
    public static int CUST_MAX_ROWS = 2000;
    public static int CITY_MAX_ROWS = 20;
    public static int HH_MAX_ROWS = 2000;
    public static int ORDERS_MAX_ROWS = 1000;
    public static int PRODUCT_MAX_ROWS = 100;
    public static int CUSTOMER_EXT_MAX_ROWS =1000;
    public static int LINEITEM_MAX_ROWS = 1000;
    public static int COMM_MAX_ROWS = 100;
    public static int PHONE_MAX_ROWS = 100;
    public static int EMAIL_MAX_ROWS = 100;
    public static int EMAIL_HIGHP_MAX_ROWS = 100;
    public static int EMAIL_LOWP_MAX_ROWS = 100;
}
