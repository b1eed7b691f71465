/*
 * Holds the type string marking email automatic workflow activities.
 */
package com.quaretec.shr.metadata.objects;

public class WfAutoactivityTypeLookup {
	public static String EMAIL_ACTIVITY                     = "EMAIL";
}
