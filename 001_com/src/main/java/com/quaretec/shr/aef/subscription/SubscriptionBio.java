/*
 * Persists Subscription objects as rows of the "aef_subscription_event" bio, one row per
 * subscription holding its id and its serialized bytes from SchedulerBiosUtil. The save, fetch and
 * delete methods work on a UnitOfWork supplied by the caller and never call save on it, so the
 * caller commits. getBioServiceClient supplies the service from which callers obtain that unit of
 * work. main is a command-line exercise: it waits for the server, optionally creates ten
 * subscriptions, lists all stored ones, and optionally deletes one.
 */
package com.quaretec.shr.aef.subscription;

import com.quaretec.shr.aef.element.Subscription;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.scheduler.util.SchedulerBiosUtil;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.misc.ServerStatus;

public class SubscriptionBio { 
    
    public static final String SUBSCRIPTION_BIO_NAME     = "aef_subscription_event";
    public static final String SUBSCRIPTION_BIO_RESULTSET_NAME     = "aef_subscription_event";
    public static final String SUBSCRIPTION_ID_NAME         = "subscription_id";
    public static final String SUBSCRIPTION_DATA_NAME       = "event_data";
    
    /**
     * The order must match the subValues indices in saveSubscriptionInBio: index 0 is the id and
     * index 1 is the serialized data.
     */
    private static String[] _subscriptionFields = {SUBSCRIPTION_ID_NAME,  SUBSCRIPTION_DATA_NAME};
    
    /**
     * Get a BioServiceClient, which you can use to get a uow
     * @return
     * @throws EpiException
     */
    public static BioService getBioServiceClient() 
    throws EpiException
    {
        BioService bc = null;
        try
        {
            // The service is looked up by the "application.name" system property. Any Throwable,
            // including errors, is wrapped in an EpiException.
            bc = BioServiceUtil.getBioService(System.getProperty("application.name"));
        } 
        catch (Throwable t)
        {
            throw new EpiException("EXP_SCHEDULER_CANNOT_GET_BIO_SERVICE",
                                   "Cannot get BIO service client for subscriptionBio",
                                   SuggestedCategory.AEF,
                                   t,
                                   null);
        }
        return bc;
    }
    
    /**
     * Create the Subscription Bio and set the data into that bio.
     * @param uow
     * @param sub
     * @throws EpiDataException
     */
    public static void saveSubscriptionInBio(UnitOfWork uow, Subscription sub)
    throws EpiDataException
    {
        // Only creates and fills the bio; it is not persisted until the caller calls save on the
        // unit of work.
        Bio subBio = uow.createBio(SUBSCRIPTION_BIO_NAME);
        Object []  subValues = new Object[_subscriptionFields.length];                  
        subValues[0]    = sub.getSubscriptionId();
        subValues[1]    = SchedulerBiosUtil.toBytes(sub);
        subBio.set(_subscriptionFields, subValues);
    }
    
    
    /**
     * Fetch the list of subscriptions and convert it to an array of subscriptions
     * @param uow
     * @return
     * @throws EpiDataException
     */
    public static Subscription[] fetchSubscriptionList(UnitOfWork uow)
    throws EpiDataException
    {
        // The query names only the bio, and each row it returns is deserialized.
        Query query = new Query(SUBSCRIPTION_BIO_NAME, null, null);
         
        BioCollection col = uow.findByQuery(query);
        // Sized from the collection, so no rows gives an empty array rather than null.
        Subscription[] subList = new Subscription[col.size()];
        
        for (int i=0; i < col.size(); i++)
        {
            Bio bio = col.elementAt(i);            
            // A row whose bytes do not deserialize to a Subscription causes a cast exception.
            subList[i] = (Subscription)SchedulerBiosUtil.fromBytes((byte[])bio.get(SUBSCRIPTION_DATA_NAME));
        }        
            
        return subList;
        
    }
    
    
    /**
     * Delete this subscription 
     * @param uow
     * @param subscriptionId
     * @throws EpiDataException
     */
    public static void deleteSubscription(UnitOfWork uow, String subscriptionId)
        throws EpiDataException
    {
        // Matching is done in Java over the returned rows rather than in the query.
        Query query = new Query(SUBSCRIPTION_BIO_NAME, null, null);

        
        BioCollection col = uow.findByQuery(query);
        Bio match = null;
        int matches = 0;
        for (int i = 0; i < col.size(); i++)
        {
            Bio bio = col.elementAt(i);
            // A null subscriptionId matches nothing, so nothing is deleted.
            if (subscriptionId != null && subscriptionId.equals(bio.get(SUBSCRIPTION_ID_NAME)))
            {
                match = bio;
                matches++;
            }
        }
        // Deletes only when exactly one row matches. Zero matches or duplicates leave every row in
        // place; for example, two rows with id "s1" give matches 2 and no delete.
        if (matches == 1) 
            match.delete();

    }
    /**
     * With args "create P", it creates ids P0 to P9 on topics topic0 to topic9. With args "delete
     * ID", it deletes ID after listing.
     */
    public static void main(String args[])
    {
        BioService bc = null;
        // Polls every 5 seconds until the server reports that it is available.
        while(!ServerStatus.isAvailable())
        {
        	try
        	{
        		Thread.sleep(5000);
        	} 
        	catch (Exception e)
        	{
        		e.printStackTrace();
        	}
        }
        try
        {
	        bc = getBioServiceClient();        
	        int x = 10;
	        if (args.length > 0 && args[0].equals("create"))
	        {
		        UnitOfWork uow = bc.getUnitOfWork();
		        for (int i=0; i < x; i++)
		        {
		            System.out.println("Creating Sub#" + i);
		            Subscription sub = new Subscription(args[1]+i, "x", "topic" + i, "xxx", 0, null);
		            saveSubscriptionInBio(uow, sub);
		            // Saves after each creation, so each subscription is committed on its own.
		            uow.save();
		        }
		        uow.close();
	        }
	    
		    System.out.println("\n\nDoing a query"); 
	        UnitOfWork uow = bc.getUnitOfWork();
            Subscription[] subList;
		    subList = fetchSubscriptionList(uow);
		    System.out.println("The result set had this many elements: " + subList.length);
		    for (int i =0; i < subList.length; i++)
		    {
		        System.out.println(i + "   topicName=" + subList[i].getTopicName() + "   subId=" + subList[i].getSubscriptionId());
		    }	    
	        uow.save();
		    uow.close();
	    
		    if (args != null && args.length > 0 && args[0].equals("delete"))
		    {
		        UnitOfWork uow1 = bc.getUnitOfWork();
		        deleteSubscription(uow1, args[1]);
		        uow1.save();
		        uow1.close();
		    }
        }
	    catch(Exception e)
	    {
	        e.printStackTrace();
	    }
        finally
        {
            // Cleans up the service client even when an exception was caught above.
            if (bc != null)
                bc.cleanup();
        }
    }
}
