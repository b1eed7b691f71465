/*
 * Names from the urn:schemas:httpmail: namespace: the subject property and special folder names.
 */
package com.quaretec.shr.eai.exchange.ns;

public class HttpMailNS {
	public static final String URN 		= "urn:schemas:httpmail:";
	public static final String SUBJECT 	= "subject";

	public static final String FOLDER_SENDMSG = "sendmsg";
	public static final String FOLDER_DRAFTS = "drafts";
	public static final String FOLDER_CALENDAR = "calendar";
	public static final String FOLDER_CONTACTS = "contacts";
    public static final String FOLDER_TASKS = "tasks";
    
    /**
     * Holds all five FOLDER_ constants in declaration order.
     */
    public static final String[] folderNames = {
		FOLDER_SENDMSG, FOLDER_DRAFTS, FOLDER_CALENDAR, FOLDER_CONTACTS, FOLDER_TASKS
	};
}
