/*
 * Integer codes for SLO status lookup values and SLO time units; the status codes feed the queue
 * item status filters in ISLOBioConstants.
 */
package com.quaretec.shr.slo.util;

public interface ISLODataConstants {
	public static final int SLO_STATUS_OK = 1;
	public static final int SLO_STATUS_WARNING = 2;
	public static final int SLO_STATUS_OVERDUE = 3;
	public static final int SLO_STATUS_COMPLETED = 4;
	public static final int SLO_STATUS_COMPLETED_LATE = 5;
	public static final int LOOKUP_MINUTES = 1;
	public static final int LOOKUP_HOURS = 2;
	public static final int LOOKUP_DAYS = 3;
	public static final int LOOKUP_WEEKS = 4;
}
