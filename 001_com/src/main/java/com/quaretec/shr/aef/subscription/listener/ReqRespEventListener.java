package com.quaretec.shr.aef.subscription.listener;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.aef.util.AEFServiceFactory;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sf.util.EpnyUserContextImpl;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.Serializable;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

/**
 * This is an abstract class servicing a JMS request/response event
 * where the subclasses implement the onEvent method in order to get
 * the full behaviour of both the request and the reply side.
 */
public abstract class ReqRespEventListener extends EventListener
{
    protected abstract Object onEvent(Event event, boolean returnVoid) throws AEFCatchableException;

    /**
    * This method listens to the appropriate topic or queue on which 
    * the event is being published. It sends a reply to the JMS reply-to
    * destination or to the reply destination named in the event.
    */
    public void onMessage(Message jmsMessage)
    {
        EpnyServiceManagerServer mgr = null;
        EpnyUserContext oldContext = null;
        ILoggerCategory _log = LoggerFactory.getInstance(this.getClass());
        String jmsId = "";
        try
        {
            jmsId = jmsMessage.getJMSMessageID();
            if (_log.isDebugEnabled())
                _log.debug("LOG_AEF_REQRES_1","Entering onMessage() with messageId:{0}", 0L, new Object[]{jmsId});
            mgr = EpnyServiceManagerServer.getInstance();
            oldContext = mgr.getUserContext();
            //Construct Event from the jmsMessage
            Event event = constructEvent(jmsMessage);
            //look up for a property called ServerRef and ignore the event if it refers to another server
            ServerRef serverRef = (ServerRef)event.getEventProperty("ServerRef");
            if((serverRef!= null) && (!serverRef.equals(ServerRef.LOCALSERVER)))
            	return;
            String msgId = (String)event.getEventProperty(Event.MESSAGE_ID);
            // If the event carries a userContext, run under a copy of it; otherwise
            // fall back to the SSO token of the event.
            EpnyUserContext userContext = (EpnyUserContext)event.getEventProperty("userContext");
            if (userContext!=null)
            {
                mgr.setUserContext((EpnyUserContext) ((EpnyUserContextImpl) userContext).clone());
            }
            else
            {
                
                Serializable ssoToken = (Serializable) event.getEventProperty(Event.SECURITY_SSO_TOKEN);
                
                if (ssoToken==null)
                {
                    throw new AEFCatchableException("AEF_EVENT_MISSING_SECURITY_SSO_TOKEN","The value for SSO token is missed in the event {0}.", new Object[]{event.toString()});
                }
                mgr.resetUserContext();
                mgr.setSecurityHandle(ssoToken);
            }
            
            String replyToDestName = null;
            // Get replyTo Information from jmsMessage object
            PublishInfo pInfo = null;                
            //check if the message carries a JMS reply-to destination
            if(jmsMessage.getJMSReplyTo() != null)
            {
                Destination replyToDest = jmsMessage.getJMSReplyTo();
                pInfo=new PublishInfo(replyToDest);
            }
            else
            {
                //fall back to the reply destination named in the event
                replyToDestName = (String)event.getEventProperty(Event.REPLY_TO_DESTINATION);
                pInfo=new PublishInfo(replyToDestName);
            }
            if ((replyToDestName==null) && (jmsMessage.getJMSReplyTo() == null))
            {
                onEvent(event);
            } else {
                boolean returnValue = true;
                Object retVal = null;
                Event replyToEvent = new Event();
                replyToEvent.setEventProperty(Event.MESSAGE_ID, msgId);
                try {
                    //call onEvent() - this is only getting called if 
                    //a reply destination is given
                    retVal = onEvent(event, returnValue);
                    //Set the return value in the replyToEvent object
                    replyToEvent.setEventProperty(Event.REPLY_TO_OBJECT,retVal);
                    if (_log.isDebugEnabled())
                      _log.debug("LOG_AEF_REQRES_2","Within ReqResp:onMessage: Ret. val  "+retVal, 0L);
                }catch(Exception exp) {
                    replyToEvent.setEventProperty("exception",exp);
                    _log.error( new EpiException("LOG_AEF_REQRES_3",
                                        "Within ReqResp:onMessage: Returning exception via RPCEvent.EXCEPTION",
                                        exp) );
                }       
                //send the reply to the destination
                MessagingService messagingServiceBean = null;
                try {
                	messagingServiceBean = AEFServiceFactory.getMessagingService();
                    messagingServiceBean.publish(pInfo, replyToEvent);            

                    if (_log.isDebugEnabled())
                        _log.debug("LOG_AEF_REQRES_4","Incoming Message replied to successfully", 0L);
                }catch(EpiException ce) {
                    EpiException ex = new EpiException("EXP_AEF_SUBSCRIPTION_REQRESP_LISTENER_1","Cannot create MessageServiceBean", ce);
                    _log.error(ex);
                }
            }
        }
        catch(AEFCatchableException aefe) {
        	LoggerFactory.getInstance(this.getClass()).error(aefe);
        }
        catch(JMSException jmse) {
        	Exception linkedExp = jmse.getLinkedException();

            if(linkedExp != null)
            {
                LoggerFactory.getInstance(this.getClass()).error(new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION","Linked exception in JMSException ",linkedExp));
            }
            LoggerFactory.getInstance(this.getClass()).error( new AEFCatchableException("JMS_ERROR", "JMS Error: ", jmse));
        }
        catch(Throwable t) {
        	LoggerFactory.getInstance(this.getClass()).error(new AEFCatchableException("ERROR","Error: ",t));
        }
        finally
        {
            mgr.setUserContext(oldContext);
            if (_log.isDebugEnabled())
                _log.debug("LOG_AEF_REQRES_5","Exiting onMessage() with messageId:{0}", 0L, new Object[]{jmsId});
        }
    }
}
