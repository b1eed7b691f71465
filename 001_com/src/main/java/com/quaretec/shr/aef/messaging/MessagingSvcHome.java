/*
 * Home interface with a single no-argument create and its own qualified name as a constant.
 */
package com.quaretec.shr.aef.messaging;

public interface MessagingSvcHome {

    public static final String HOME_IFC = "com.quaretec.shr.aef.messaging.MessagingSvcHome";

    public void create();

}
