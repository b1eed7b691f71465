package com.quaretec.shr.aef.subscription.listener;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.StringTokenizer;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.log4j.MDC;

/**
 * <p>Note: These event listeners are intended to be used with JMS PUB/SUBscription.
 */
public abstract class EventListener implements MessageListener
{
	private final String VAR_STRING_PREFIX = "$";
	private final char VAR_CHAR_PREFIX = '$';
	private final String WHITE_SPACE = " ";
	private StringBuffer buf;
    /**
     * Returns an Event, it sets the message header and clears the JMS body
     *
     * @param jmsMessage the subscriber message on which the event was published on.
     */
    protected Event constructEvent(Message jmsMessage)
    {
    	try
    	{
        	Event event = (Event)((ObjectMessage)jmsMessage).getObject();
    	   	//clear the body with the event object from the message once moved into the event
    		jmsMessage.clearBody();
    		// Store the jms message header in the the event object.
    		event.setMessageHeader(jmsMessage);
    		return event;
    	}
    	catch (JMSException jmse)
    	{
    		Exception linkedExp = jmse.getLinkedException();
    		if(linkedExp != null)
    		{
                LoggerFactory.getInstance(this.getClass()).error(new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION","Linked exception in JMSException ", linkedExp));
    		}    		
    		EpiException ex = new EpiException("EXP_AEF_SUBSCRIPTION_MSG_RETRIEVAL", "Could not get event object from JMS message", jmse);
    		LoggerFactory.getInstance(this.getClass()).error(ex);
    	}
		catch(RuntimeException re)
		{
			EpiException ex = new EpiException("EXP_AEF_SUBSCRIPTION_LISTENER_1","Unexpected expection in subscription listener",re);
			LoggerFactory.getInstance(this.getClass()).error(ex);		
		}
    	return null;
    }
    
    protected void loadUserContext()
    {
        EpnyServiceManagerServer mgr = EpnyServiceManagerServer.getInstance();
        mgr.setSuperUserContext();
    }

    protected void unloadUserContext()
    {
        EpnyServiceManagerServer mgr = EpnyServiceManagerServer.getInstance();
        mgr.resetUserContext();
    }


    /**
     * Receives the JMS message and passes its event to onEvent().   You should not be overriding this method.
     *
     * @param jmsMessage the message subscribed to.
     */
    public void onMessage(Message jmsMessage)
    {
    	buf = new StringBuffer(500);
     	try
    	{
    		{

    			try
    			{
					buf.append("DISTRIBUTEDINVOKER");
					buf.append(":");
					buf.append(jmsMessage.getJMSMessageID().replace('<','[').replace('>',']'));
					MDC.put("EPNY_THREAD_NAME",buf.toString());
    			}
    			catch(JMSException ex)
    			{
    				Exception linkedExp = ex.getLinkedException();
    				if(linkedExp != null)
					{
                        LoggerFactory.getInstance(this.getClass()).error(new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION","Linked exception in JMSException ", linkedExp));
					}
    			}
    			loadUserContext();
    		}

            Event event = constructEvent(jmsMessage);

        	//check for event routing for this server
        	ServerRef serverRef = (ServerRef)event.getEventProperty("ServerRef");
        	if ((serverRef != null) && !serverRef.equals(ServerRef.LOCALSERVER))
        	{
        		return;
        	}

            onEvent(event);
        }
        catch(AEFCatchableException aefe)
        {
        	LoggerFactory.getInstance(this.getClass()).error(aefe);        	
        }
    	catch(Throwable re)
		{
	    	if(re instanceof JMSException)
	    	{
	    		Exception linkedExp = ((JMSException)re).getLinkedException();
	    		if(linkedExp != null)
	    		{
	                LoggerFactory.getInstance(this.getClass()).error(new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION","Linked exception in JMSException ", linkedExp));
	    		}
	    	}
	    	
	    	EpiException ex = new EpiException("EXP_AEF_SUBSCRIPTION_LISTENER_1","Unexpected expection in subscription listener",re);
			LoggerFactory.getInstance(this.getClass()).error(ex);
		}
        finally
        {
	   		MDC.remove("EPNY_THREAD_NAME");
			unloadUserContext();
        }
    }

    /*
    * Substitutes the parameters with the respective eventProperties
    * for messages that are specified as parameterized,
    * i.e. tokens of the form $$<property> in the message.
    */
    private String processMessage(String message,Event event){
		if (message == null){
			return null;
		}
    	StringTokenizer st = new StringTokenizer(message, WHITE_SPACE);
    	StringBuffer sb = new StringBuffer(message.length());
    	while(st.hasMoreTokens()){
    		String token = st.nextToken();
    		int index = -1;
    		//replace if token is of the form '$$<variable_string>'
    		if( ((index = token.indexOf(VAR_STRING_PREFIX)) != -1) && ((index < token.length() -1) && (token.charAt(index+1) == VAR_CHAR_PREFIX) && (index < token.length() - 2))){
    			String param = token.substring(index+2);
    			String val = (String)event.getEventProperty(param);
    			//Append everything before '$$' to the respective property value
    			if (index > 0){
    				token = new StringBuffer().append(token.substring(0,index)).append(val).toString();
    			}
    			else{
    				token = val;
    			}
    		}
    		sb.append(token);
    		sb.append(WHITE_SPACE);
    	}
    	return sb.toString();
    }

    /**
     * Called by superclass method (onMessage) when an Message comes in.
     * Message Bodies are always treated as ObjectMessages holding an Event.
     *
     * @param event the event that was published.
     */
    protected abstract void onEvent(Event event) throws AEFCatchableException;

}
