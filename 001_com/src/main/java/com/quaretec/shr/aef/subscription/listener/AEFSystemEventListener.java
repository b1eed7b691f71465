/*
 * Message-driven bean that answers system messages on the "__AEFSystem" topic. onMessage turns the
 * JMS message into an Event and ignores events stamped with another server's ServerRef. When a
 * reply destination is found, it publishes a reply event carrying the local hostname.
 * registerEventDefinition registers that topic's definition with two String fields. The reply is
 * published under the super-user context, which the finally block resets after every message.
 */
package com.quaretec.shr.aef.subscription.listener;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.EventField;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.EventDefinitionManager;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.aef.util.AEFServiceFactory;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

/**
 * 
 * Shared Event Listener used to process certain AEF processes
 * 
 *
 */
public class AEFSystemEventListener extends EventListener implements MessageDrivenBean {

   private MessageDrivenContext mdbCtx;

   // Event Definition Handle
   public static final String AEF_SYSTEM_TOPIC_DEFINITION_HANDLE =
      "__AEFSystem";

   /**
    * HOSTNAME names the field set on reply events; the definition registers "command" as a
    * literal, which equals COMMAND.
    */
   public static final String HOSTNAME = "hostname";

   public static final String COMMAND = "command";

   public static final String SUBSCRIPTION_ID = "subscriptionId";

   public static final String SUBSCRIPTION_OBJECT = "subscriptionObject";

   private static ILoggerCategory _log = LoggerFactory.getInstance(AEFSystemEventListener.class);
   /**
    * Registers the Event Definition
    *
    */
   public static void registerEventDefinition() {
      // The same handle string is passed for all three constructor arguments.
      EventDefinition systemEventDefinition =
         new EventDefinition(
            AEF_SYSTEM_TOPIC_DEFINITION_HANDLE,
            AEF_SYSTEM_TOPIC_DEFINITION_HANDLE,
            AEF_SYSTEM_TOPIC_DEFINITION_HANDLE);

      systemEventDefinition.addEventField(
         new EventField(
            "command",
            "command",
            "java.lang.String"));
      systemEventDefinition.addEventField(
         new EventField(
            HOSTNAME,
            HOSTNAME,
            "java.lang.String"));
      // The definition is registered under the handle used to build it, so lookups by
      // AEF_SYSTEM_TOPIC_DEFINITION_HANDLE resolve to it.
      EventDefinitionManager.registerEventDefinition(
         AEF_SYSTEM_TOPIC_DEFINITION_HANDLE,
         systemEventDefinition);

   }

   public void setMessageDrivenContext(MessageDrivenContext ctx) {
      this.mdbCtx = ctx;
   }
   public void ejbCreate() {}
   public void ejbRemove() {}

   /**
    * Left empty; all handling happens in onMessage.
    */
   public void onEvent(Event event) throws AEFCatchableException {/*not used*/}

   
   public void onMessage(Message jmsMessage) {
     
      try {
         Event event = constructEvent(jmsMessage);
         
         // if the event is published from another host, return
         ServerRef serverRef = (ServerRef)event.getEventProperty("ServerRef");
         // A missing ServerRef counts as local, so events without one are still answered.
         if ((serverRef != null) && (!serverRef.equals(ServerRef.LOCALSERVER))) {
            return;
         }
         
       	 if(_log.isDebugEnabled())
		 _log.debug("LOG_AEF_SYSTEM_EVENT_LISTENER_EVENT", "AEF System message received", 0L);
    	
         String replyToDestName = null;
         PublishInfo pInfo = null;
         // A JMS reply-to destination takes precedence; the REPLY_TO_DESTINATION event property is
         // consulted only when it is absent. If neither exists, no reply is published.
         if (jmsMessage.getJMSReplyTo() != null) {
            Destination replyToDest = jmsMessage.getJMSReplyTo();
            pInfo = new PublishInfo(replyToDest);
         
         }
         else {
            replyToDestName =
                  (String)event.getEventProperty(Event.REPLY_TO_DESTINATION);
            if (replyToDestName != null) {
               pInfo = new PublishInfo(replyToDestName);
            }
         }
         if (pInfo != null) {
            Event replyToEvent = new Event();
            replyToEvent.setEventProperty(
               HOSTNAME,
               ServerRef.LOCALSERVER.getHostname()); 
            MessagingService messagingServiceBean = null;
            messagingServiceBean = AEFServiceFactory.getMessagingService();
            // Switches to the super-user context just before publishing; the finally block resets
            // it so the elevated context does not carry over to later messages handled by this
            // instance.
            EpnyServiceManagerServer.getInstance().setSuperUserContext();
            messagingServiceBean.publish(pInfo, replyToEvent);  
         }
      }
      catch (AEFCatchableException aefe) {
         LoggerFactory.getInstance(this.getClass()).error(aefe);
      }
      catch (JMSException jmse) {
         // The linked exception is logged separately, before the JMSException itself, so the
         // underlying cause is recorded on its own.
         Exception linkedExp = jmse.getLinkedException();
         if (linkedExp != null) {
            LoggerFactory.getInstance(this.getClass()).error(new EpiException(
            "EXP_AEF_JMS_LINKED_EXCEPTION",
            "Linked exception in JMSException ",
            linkedExp));
         }
         LoggerFactory.getInstance(this.getClass()).error(
            new AEFCatchableException(
               "JMS_ERROR",
               "JMS Error: ",
               jmse));

      }
      catch (Throwable t) {
         // Every other failure is logged rather than rethrown, so processing errors are not
         // propagated to the container.
         LoggerFactory.getInstance(this.getClass()).error(
            new AEFCatchableException(
               "ERROR",
               "Error: ",
               t));                  
      }
      finally {
    		EpnyServiceManagerServer mgr =  EpnyServiceManagerServer.getInstance();
    		// Runs on every path, including the early return for events from another host.
    		mgr.resetUserContext();      
      }
   }
   
}
