/*
 * Contract that app-server specific classes implement to hand back an MBeanServer.
 */
package com.quaretec.shr.sm;

import javax.management.MBeanServer;

public interface EpnyJmxInterface {

	public abstract MBeanServer lookupMBeanServer();

}
