package com.quaretec.shr.aef.test;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.EventField;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.element.TopicInfo;
import com.quaretec.shr.aef.util.AEFServiceFactory;

public class AEFMain
{
    public static void main(String[] args)
    {                            				
        try
        {                                
			String message = "<message><subject text=\"subjectText\"/><body text=\"bodyText\"/></message>";
			if(args.length > 0)
				message = args[0];
				
            // Get the remote messaging service
            AEFServiceFactory.getRemoteMessagingService();
                    
			//Create an event definition
			EventDefinition eventDefinition = new EventDefinition("newEventId3","Generic Event3","GenericEvent");
			EventField eventField = new EventField("foo","foo","java.lang.String");
			eventDefinition.addEventField(eventField);
		
			//Create a topic with a context specific metadata 
			String topicName = "AEFMain";  
		    new TopicInfo(topicName,eventDefinition, true /*metadata specific*/,false /*identifySender*/);               
		    System.out.println("Topic Name is "+topicName);
			
           // Get the remote subscription service
		   AEFServiceFactory.getRemoteSubscriptionService();
		   
		   //Create an event with a text property   
		   Event event = new Event();
		   new PublishInfo(topicName);
		   event.setEventProperty("foo","foo");
		   event.setEventProperty("foo","bar");
         } catch (Exception re)
         {
            re.printStackTrace();
         }
    }
}
