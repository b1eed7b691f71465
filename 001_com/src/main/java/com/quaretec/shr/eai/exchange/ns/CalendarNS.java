/*
 * Names from the urn:schemas:calendar: property namespace, plus integer codes for an item's
 * instance type.
 */
package com.quaretec.shr.eai.exchange.ns;

public class CalendarNS {

    /**
     * Codes 0 to 3, each made with new Integer, so compare them with equals rather than ==.
     */
    public static class InstanceType {
        public static final Integer SINGLE              = new Integer(0);
        public static final Integer MASTER              = new Integer(1);
        public static final Integer INSTANCE            = new Integer(2);
        public static final Integer EXCEPTION           = new Integer(3);
    }

	public static final String URN = "urn:schemas:calendar:";
    public static final String LOCATION = "location";
    public static final String UID = "uid";
}
