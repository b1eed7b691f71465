/*
 * Static factories for test data: each method creates one Bio of a fixed type in the caller's
 * UnitOfWork, fills its fields and returns it without saving, so the caller must call uow.save().
 * Lookup columns receive IDs from AlertsDataUtil.getLookupIDFromValue(table, column, value), which
 * maps a readable value such as "active" to its ID. Flags are stored as Integer 1 or 0 for some
 * types and as Boolean for others, and each method keeps to one form per field.
 */
package com.quaretec.shr.alerts.test;

import com.quaretec.shr.alerts.util.AlertsDataUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.email.bio.MessageBio;
import com.quaretec.shr.util.GUID;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AlertsTestUtil {
	
	public static Bio createLocale(UnitOfWork uow, String localeId,
			String localeName) throws EpiDataException {
		Bio b = uow.createBio("locale");
		b.set("locale_id", localeId);
		b.set("locale_name", localeName);
		return b;
	}
	
	/**
	 * The Individual relation is set to the passed Bio, which may still be unsaved in the same
	 * UnitOfWork; obsoleteFlag true is stored as Integer 1 and false as 0.
	 */
	public static Bio createUserData(UnitOfWork uow, String userName, Bio individualBio,
			String localeId, boolean obsoleteFlag)
		throws EpiDataException
	{
		Bio b = uow.createBio("user_data");
		b.set("user_name", userName);
		b.set("active_status_lkp", AlertsDataUtil.getLookupIDFromValue("user_data", "active_status_lkp", "active"));
		b.set("user_type_lkp", AlertsDataUtil.getLookupIDFromValue("user_data", "user_type_lkp", "individual"));
		b.set("Individual", individualBio);
		// locale_id is only set when given
		if (localeId != null)
			b.set("locale_id", localeId);
		b.set("obsolete_flag", new Integer(obsoleteFlag ? 1 : 0));
		return b;
	}
	
	/**
	 * localeId is passed to set without a null check, whereas createUserData skips a null
	 * localeId.
	 */
	public static Bio createIndividual(UnitOfWork uow, String firstName, String lastName,
			Calendar dateEntered, String localeId, boolean hohFlag, boolean internalFlag, 
			boolean obsoleteFlag)
		throws EpiDataException
	{
		Bio b = uow.createBio("individual");
		b.set("active_status_lkp", AlertsDataUtil.getLookupIDFromValue("individual", "active_status_lkp", "active"));
		b.set("first_name", firstName);
		b.set("last_name", lastName);
		b.set("date_entered", dateEntered);
		b.set("locale_id", localeId);
		b.set("head_of_household_flag", new Boolean(hohFlag));
		b.set("internal_flag", new Boolean(internalFlag));
		b.set("obsolete_flag", new Integer(obsoleteFlag ? 1 : 0));
		return b;
	}
	
	/**
	 * The individual link is optional and is not set when individualBio is null.
	 */
	public static Bio createEmailAddress(UnitOfWork uow, String address, Bio individualBio,
			boolean primaryFlag, boolean obsoleteFlag)
		throws EpiDataException
	{
		Bio b = uow.createBio("email_address");
		b.set("address", address);
		if (individualBio != null)
			b.set("individual", individualBio);
		b.set("primary_flag", new Integer(primaryFlag ? 1 : 0));
		b.set("obsolete_flag", new Integer(obsoleteFlag ? 1 : 0));
		return b;
	}
	
	/**
	 * Both tests build e_alert_interaction rows here; AlertsSubscriptionBioRefTest later changes
	 * duration and saves to fire a subscription.
	 */
	public static Bio createInteraction(UnitOfWork uow, Calendar dateEntered,
			boolean escalatedFlag, int duration, boolean obsoleteFlag)
		throws EpiDataException
	{
		Bio b = uow.createBio("e_alert_interaction");
		b.set("date_entered", Calendar.getInstance());
		b.set("determined_priority_lkp", AlertsDataUtil.getLookupIDFromValue("e_alert_interaction", "determined_priority_lkp", "high"));
		b.set("escalated_flag", new Boolean(escalatedFlag));
		b.set("interaction_origin_lkp", AlertsDataUtil.getLookupIDFromValue("e_alert_interaction", "interaction_origin_lkp", "inbound"));
		b.set("duration", new Integer(duration));
		b.set("progress_status_lkp", AlertsDataUtil.getLookupIDFromValue("e_alert_interaction", "progress_status_lkp", "open"));
		b.set("related_type_lkp", AlertsDataUtil.getLookupIDFromValue("e_alert_interaction", "related_type_lkp", "www"));
		// This type takes obsolete_flag as a Boolean, not the Integer 1 or 0 used by the other
		// helpers.
		b.set("obsolete_flag", new Boolean(obsoleteFlag));
		return b;
	}
	
	/**
	 * priority is set as the String "0", and task_name and both assignment IDs start as null for
	 * the caller to fill in.
	 */
	public static Bio createTask(UnitOfWork uow) 
		throws EpiDataException
	{
		Bio b = uow.createBio("e_alert_task");
		b.set("priority", "0");
		b.set("task_name", null);
		b.set("assigned_agent_id", null);
		b.set("assigned_group_queue_id", null);
		b.set("obsolete_flag", new Boolean(false));
		return b;
	}
	
	/**
	 * customer_id gets a new GUID on each call, so every request carries a different customer ID;
	 * obsoleteFlag is an int and is stored as given.
	 */
	public static Bio createRequest (UnitOfWork uow, boolean escalatedFlag, int priority, int obsoleteFlag)
		throws EpiDataException
	{
		Bio b = uow.createBio("request");
		b.set("customer_id", new GUID());
		b.set("escalated_flag", new Boolean(escalatedFlag));
		b.set("perceived_priority_lkp", AlertsDataUtil.getLookupIDFromValue("request", "perceived_priority_lkp", "high"));
		b.set("priority", new Integer(priority));
		b.set("problem_area_lkp", AlertsDataUtil.getLookupIDFromValue("request", "problem_area_lkp", "service"));
		b.set("progress_stat_justify_lkp", AlertsDataUtil.getLookupIDFromValue("request", "progress_stat_justify_lkp", "new"));
		b.set("progress_status_lkp", AlertsDataUtil.getLookupIDFromValue("request", "progress_status_lkp", "open"));
		b.set("related_type_lkp", AlertsDataUtil.getLookupIDFromValue("request", "related_type_lkp", "unknown"));
		b.set("obsolete_flag", new Integer(obsoleteFlag));
		return b;
	}
	
    /**
     * textBody and htmlBody are set only when non-null, so a template can have one body;
     * redirect_flag is always 0, importance is the "low" lookup and the locale is fixed to en_US.
     */
    public static Bio createMessageTemplate(UnitOfWork uow, String title, String textBody,
    		String htmlBody, String recipientAddress,  String senderAddress, boolean obsoleteFlag) 
    	throws EpiDataException 
    {
        Bio bio = uow.createBio("message_template");

        bio.set("title", title);
        if ( textBody != null )
        	bio.set("text_body", textBody);
        if ( htmlBody != null )
        	bio.set("html_body", htmlBody);
        bio.set("recipient_address", recipientAddress);
        bio.set("sender_address", senderAddress);
        bio.set("redirect_flag", new Integer(0));
        bio.set("importance_lkp", AlertsDataUtil.getLookupIDFromValue("message_template", "importance_lkp", "low"));
        bio.set("locale_id", "en_US");        
        bio.set("obsolete_flag", new Integer(obsoleteFlag ? 1 : 0));

        return bio;
    }
    
    /**
     * The message is flagged outgoing and dated now; importance is set through setLabel with "low"
     * rather than through a lookup ID as in createMessageTemplate.
     */
    public static Bio createMessage(UnitOfWork uow, String title, String body,
    		String senderAddress, String recipientAddress) 
    	throws EpiDataException 
    {
        Bio messageBio = uow.createBio("message");

        messageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
        messageBio.set("subject", title);
        messageBio.set("text_body", body);
        messageBio.set("sender_address", senderAddress);
        messageBio.set("recipient_address", recipientAddress);
        messageBio.set("date_entered", new GregorianCalendar());
        messageBio.setLabel("importance_lkp", "low");

        return messageBio;
    }
    

}
