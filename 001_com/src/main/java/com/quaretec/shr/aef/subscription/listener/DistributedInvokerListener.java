package com.quaretec.shr.aef.subscription.listener;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.EventField;
import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.messaging.EventDefinitionManager;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.aef.util.AEFServiceFactory;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.naming.NamingService;

import java.lang.reflect.Method;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class DistributedInvokerListener
{
	private static ILoggerCategory _log = LoggerFactory.getInstance(DistributedInvokerListener.class);
	public static final String AEF_DISTRIBUTED_INVOKER_HANDLE= "DISTRIBUTEDINVOKER";
	
	public static final String HOSTNAME = "hostname";
	public static final String ACKREQUESTED = "replyrequested";
	public static final String ACK_ID = "ack_id";
	

	public static void registerEventDefinition()
	{		
			EventDefinition eventDefinition = new EventDefinition(AEF_DISTRIBUTED_INVOKER_HANDLE,AEF_DISTRIBUTED_INVOKER_HANDLE,AEF_DISTRIBUTED_INVOKER_HANDLE);
			eventDefinition.addEventField(new EventField(HOSTNAME,HOSTNAME,"java.lang.String"));
			eventDefinition.addEventField(new EventField("className","className","java.lang.String"));
			eventDefinition.addEventField(new EventField(ACK_ID,ACK_ID,"java.lang.String"));
			eventDefinition.addEventField(new EventField("callObject","callObject","java.lang.Object"));
			EventDefinitionManager.registerEventDefinition(AEF_DISTRIBUTED_INVOKER_HANDLE, eventDefinition);
	}
	
	/*
	 * Calls the method synchronously on all servers registered on the same cluster of mdb's that listen to 
	 * the topic. Will not wait for asynchronous client's response.
	 */
	public static void globalCall(Class classObject,String methodName,Object[] functionArgs,boolean callLocalBlocking) throws EpiException 
	{
		Event event = createEvent(classObject,methodName,functionArgs,callLocalBlocking);
		if (ConfigService.getInstance().isMobileServer())
		{
			return;
		}
		serverPublish(event);
	}
	
	/*
	 * Publishes the call on the topic and waits for the acknowledgments of the listeners.
	 * Returns the number of received acknowledgments.
	 */
	public static int globalCallByRemoteWithAcknowledge(Class classObject,String methodName,Object[] functionArgs) throws EpiException 
	{
		Event event = createEvent(classObject,methodName,functionArgs,false);
		if (ConfigService.getInstance().isMobileServer())
		{
			//pretend that we sent it to 1 remote server;
			return 1;
		}
		return remotePublishAndAcknowledge(event);
	}
    
	/*
	 * Create JMS event message that will be received by MDB's or remote clients listening on this topic.
	 */
	private static Event createEvent(Class classObject,String methodName,Object[] functionArgs,boolean callLocalBlocking) throws EpiException 
	{
		try
		{
			//let's see if the method call is valid
			Call call = new Call(methodName);
			call.setParams(functionArgs);
			// the static method is looked up by the classes of the arguments
			Class[] paramTypes = new Class[functionArgs.length];
			for (int i = 0; i < functionArgs.length; i++)
				paramTypes[i] = functionArgs[i].getClass();
			call.setParamTypes(paramTypes);
			callMethod(call,classObject.getName(),(callLocalBlocking || ConfigService.getInstance().isMobileServer()));

			Event event = new Event();
			if(callLocalBlocking)
				event.setEventProperty("hostname",System.getProperty("jndi1"));
			else
				event.setEventProperty("hostname","1");
			event.setEventProperty("callObject",call);
			event.setEventProperty("className",classObject.getName());
			return event;
		}
		catch(Exception e)
		{
			throw new EpiException("EXP_DISTRIBUTED_INVOKER_ERROR2","Cannot make a global call to {0}.{1}()",e,new String[]{classObject.getName(),methodName});
		}
	}
	
    /*
     * Pubishes the message to all servers registered on this topic.
     */
    private static void serverPublish(Event event) throws EpiException {
			try {

				MessagingService msgService = AEFServiceFactory
						.getMessagingService();
				msgService.publish(new PublishInfo(
						AEF_DISTRIBUTED_INVOKER_HANDLE), event);
			} catch (Exception e) {

				throw new EpiException("EXP_DISTRIBUTED_INVOKER_ERROR",
						"Cannot make a global call", e);
			}

	}
     /*
      * Pubishes the message to at least one server registered on this topic. Listens to expected
      * number of acknowledgments.
      * The receipt is generated by the DistributedInvokerListenerMDB 
      * Returns number of received confirmations.
     */
    //the epny.serverprocess system property tells whether we run inside a server process
    private static int remotePublishAndAcknowledge(Event event) throws EpiException 
    {
    		String serverProcess = System.getProperty("epny.serverprocess");
    		if(serverProcess != null && serverProcess.equals("true"))
    		{
	        	TopicSession sess = null;
				TopicPublisher topPub = null;
	        	TopicSubscriber topSub = null;
           		Topic topic = null;
           		try
           		{
           			EpnyServiceManagerFactory.getInstance();

                    JMSEntity jmsEntity = JMSUtil.getJMSEntity(2,AEF_DISTRIBUTED_INVOKER_HANDLE,null);
					sess =  (TopicSession)jmsEntity.getSession();

					topic = (Topic)NamingService.JMSlookup(AEF_DISTRIBUTED_INVOKER_HANDLE);

					topPub = sess.createPublisher(topic);

					event.setEventProperty(ACKREQUESTED,"1");
					ObjectMessage objMessage = sess.createObjectMessage();
					objMessage.setObject(event);
					objMessage.setStringProperty(HOSTNAME,"1");

					topPub.publish(objMessage);

					Object[] args = new Object[1];
					args[0] = new StringBuffer().append(ACK_ID).append(" = '").append(objMessage.getJMSMessageID()).append("'").toString();
					topSub = sess.createSubscriber(topic, (String) args[0], false);
                    int messageCounter = 0;

                    long startLoopUTC;
                    for(long usedUTC = 0 ; usedUTC < 10000;usedUTC += (System.currentTimeMillis()-startLoopUTC))
                    {
                        startLoopUTC = System.currentTimeMillis();
	                    Message retMes = topSub.receive(5000);
	                    if(retMes != null)//cannot wait forever
	                    {
	                    	messageCounter++;
	                    }
                    }
                    return messageCounter;
					
                }
           		catch(Exception ex)
           		{
           			if(ex instanceof JMSException)
           			{
           				Exception linkedExp = ((JMSException)ex).getLinkedException();
           				if(linkedExp != null)
           				{
           					LoggerFactory.getInstance(DistributedInvokerListener.class).error(new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION","Linked exception in JMSException ", linkedExp));
           				}
           			}
           			throw new EpiException("EXP_DISTRIBUTED_INVOKER_ERROR", "Cannot make a global call", ex);
           		}
           		finally
           		{
	           		if(topPub != null)
					{
						try
						{
							topPub.close();
						}
						catch(Exception ex)
						{}
					}
					if(sess != null)
					{
						try
						{
							sess.close();
						}
						catch(Exception ex)
						{}
					}
	           	
           		}
    				
            }
    		JMSEntity jmsEntity = null;
	        try
	        {
                jmsEntity = JMSUtil.getJMSEntity(2,AEF_DISTRIBUTED_INVOKER_HANDLE,null);
                event.setEventProperty(Event.REPLY_TO_DESTINATION, AEF_DISTRIBUTED_INVOKER_HANDLE);
                event.setEventProperty(ACKREQUESTED,"1");

                
				ObjectMessage objMessage = jmsEntity.getSession().createObjectMessage();
				objMessage.setObject(event);
				objMessage.setStringProperty(HOSTNAME,"1");

                jmsEntity.getPublisher().publish(objMessage);
                
                Object[] args = new Object[1];
				args[0] = new StringBuffer().append(ACK_ID).append(" = '").append(objMessage.getJMSMessageID()).append("'").toString();
                JMSEntity subJmsEntity = JMSUtil.getJMSEntity(3,AEF_DISTRIBUTED_INVOKER_HANDLE,args);
                TopicSubscriber topSub = subJmsEntity.getSubscriber();
                int messageCounter = 0;

                long startLoopUTC;
                for(long usedUTC = 0 ; usedUTC < 10000;usedUTC += (System.currentTimeMillis()-startLoopUTC))
                {
                    startLoopUTC = System.currentTimeMillis();
                    Message retMes = topSub.receive(5000);
                    if(retMes != null)//cannot wait forever
                    {
                    	messageCounter++;
                    }
                }
                return messageCounter;
           }
           catch(Exception e)
           {
           		if(e instanceof JMSException)
           		{
           			Exception linkedExp = ((JMSException)e).getLinkedException();
           			if(linkedExp != null)
           			{
           				LoggerFactory.getInstance(DistributedInvokerListener.class).error(new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION","Linked exception in JMSException ", linkedExp));
           			}
           		}
           		throw new EpiException("EXP_DISTRIBUTED_INVOKER_ERROR", "Cannot make a global call", e);
           }
           finally
           {    
           	if(jmsEntity != null)
            {
            	jmsEntity.close();
            }
           }
	
    }
    
	/*
	 * Looks up the static method of the call; invokes it only if requested.
	 */
	private static void callMethod(Call call,String className,boolean invoke) throws Exception
	{
		Class classObject = Class.forName(className);
		Method callMethod = classObject.getDeclaredMethod(call.getMethodName(),call.getParamTypes());
		if(invoke)callMethod.invoke(null,call.getParams());
	}

	public static void testMethod(String str1,String str2)
	{
		System.out.println("Inside testMethod " + str1 + str2);
	}

	public static void main(String args[])
	{
		try{
			globalCall(DistributedInvokerListener.class,"testMethod",new Object[]{" Hello"," World"},true);
		}
		catch(Exception e)
		{e.printStackTrace();}
	}
    
}
