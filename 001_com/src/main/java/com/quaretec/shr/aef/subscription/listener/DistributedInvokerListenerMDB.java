package com.quaretec.shr.aef.subscription.listener;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;


import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;

public class DistributedInvokerListenerMDB extends EventListener implements MessageDrivenBean

{
	private MessageDrivenContext mdbCtx;
	private static ILoggerCategory _log = LoggerFactory.getInstance(DistributedInvokerListenerMDB.class);
	
	public static final String HOSTNAME = "hostname";
	public static final String ACKREQUESTED = "replyrequested";
	public static final String ACK_ID = "ack_id";	
	    
    /**
     * Returns the context of this MDB.
	 */
	public MessageDrivenContext getMessageDrivenContext() 
	{
		return mdbCtx;
	}

	/**
     * Required method.
     *
     * @param ctx the context for this MDB
	 */
	public void setMessageDrivenContext(MessageDrivenContext ctx)
	{
		mdbCtx = ctx;
	}

	/**
     * Required method.
     *
     */
	public void ejbCreate()
	{
	}

	public void ejbRemove()
	{
	}
    
	/*
	 * Looks up the static method of the call as the caller did (DistributedInvokerListener);
	 * invokes it only if requested.
	 */
	private static void callMethod(Call call,String className,boolean invoke) throws Exception
	{
		DistributedInvokerListener.callMethod(call, className, invoke);
	}
  	
    /**
     * Called by onMessage when an Event comes in. Performs the requested call and
     * sends a receipt if one was requested. Errors are logged, not rethrown.
     *
     * @param event the event that was published.
     */
    protected void onEvent(Event event) throws AEFCatchableException
    {
    	
		String className = null;
		Call call = null;
		try
		{
			Object propClassName = event.getEventProperty("className");
			if((propClassName != null) && !propClassName.equals("ACK"))
			{
				call = (Call)event.getEventProperty("callObject");
				className = (String)event.getEventProperty("className");
				callMethod(call,className,true);
			}

			String ackrequested = (String)event.getEventProperty(ACKREQUESTED);
			//send receipt to global invoker client
			if(ackrequested != null && ackrequested.equals("1"))
			{
				String msgId = event.getMessageHeader().getJMSMessageID();
				String replyToDestName = (String) event.getEventProperty(Event.REPLY_TO_DESTINATION);
				
				Event replyToEvent = new Event();
							
				JMSEntity jmsEntity = JMSUtil.getJMSEntity(2,DistributedInvokerListener.AEF_DISTRIBUTED_INVOKER_HANDLE, null);
				
				ObjectMessage objMessage = jmsEntity.getSession().createObjectMessage();
				objMessage.setObject(replyToEvent);
				objMessage.setStringProperty(HOSTNAME,"1");
				objMessage.setStringProperty(ACK_ID,msgId);
				objMessage.setStringProperty("className","ACK");

				jmsEntity.getPublisher().publish(objMessage);
					
			}
		}
		catch(Exception e)
		{
			if(e instanceof JMSException)
			{
	    		Exception linkedExp = ((JMSException)e).getLinkedException();
	    		if(linkedExp != null)
	    		{
                    LoggerFactory.getInstance(DistributedInvokerListenerMDB.class).error(new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION","Linked exception in JMSException ", linkedExp));
	    		}
	    	} 	
			EpiException ex = new EpiException("EXP_AEF_DISTRIBUTED_INVOKER_LISTENER_MDB","Unexpected expection while attempting to perform global call to {0}.{1}()",e,new String[]{className,(call != null)?call.getMethodName():null});
			LoggerFactory.getInstance(this.getClass()).error(ex);
		}
    }
}
