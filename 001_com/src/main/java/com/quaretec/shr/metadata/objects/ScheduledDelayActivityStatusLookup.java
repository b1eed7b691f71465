/*
 * Groups the four status strings into two static vectors filled once at class initialization:
 * open_status holds SCHEDULED and SUSPENDED, and close_status holds EXECUTED and TERMINATED.
 */
package com.quaretec.shr.metadata.objects;

import java.util.Vector;

public class ScheduledDelayActivityStatusLookup {
	public static final String SCHEDULED = "SCHEDULED";
	public static final String SUSPENDED = "SUSPENDED";
	public static final String EXECUTED = "EXECUTED";
	public static final String TERMINATED = "TERMINATED";
	public static Vector open_status;
	public static Vector close_status;
	
	static {
		open_status = new Vector(10);
		open_status.add(SCHEDULED);
		open_status.add(SUSPENDED);
		
		close_status = new Vector(10);
		close_status.add(EXECUTED);
		close_status.add(TERMINATED);
		
	}

}
