/*
 * Drives the messaging layer from the client side through the remote messaging and subscription
 * services. testPubSub attaches MyListener to a JMS subscriber on the AEFMainTest topic, then
 * blocks on the shared _lock until MyListener stores a received Event in _shareEvent and notifies.
 * It then checks the event's foo value and closes the subscriber and session. Performance threads
 * each attach a counting MyPerfListener, and the last-numbered thread prints all counts. main
 * publishes an event carrying a Call to the DISTRIBUTEDINVOKER destination.
 */
package com.quaretec.shr.aef.test;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.element.Subscription;
import com.quaretec.shr.aef.messaging.ejb.MessagingService;
import com.quaretec.shr.aef.subscription.ejb.SubscriptionService;
import com.quaretec.shr.aef.util.AEFServiceFactory;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.util.testing.EpnyTestCase;

import java.util.Date;
import java.util.Vector;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TopicSubscriber;

public class AEFMainTestSuite extends EpnyTestCase
{           
    public static class MyListener implements MessageListener
    {
        /**
        * Stores the received event and wakes up the waiting test.
        * 
        * @param m the message.
        */
        public void onMessage(Message m)
        {
           try 
            {
                // The casts assume an ObjectMessage holding an Event; any other message throws, is
                // caught and printed, no event is stored, and the waiting test keeps waiting.
                Event event = (Event) ((ObjectMessage) m).getObject();
                // Storing and notifying under _lock pairs with the wait loop in testPubSub;
                // calling notify outside this monitor would throw IllegalMonitorStateException.
                synchronized(_lock)
                {
	                _shareEvent = event;
	                _lock.notify();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }     
        }
    }     
    
    /**
     * Static so that MyListener, a separate object, can hand the event back to the test; nothing
     * shown resets it, so after the first delivery any later wait loop exits at once.
     */
    private static Event _shareEvent = null;
    /**
     * Monitor shared by MyListener and testPubSub; the boxed Integer serves only as a lock object.
     */
    private static Integer _lock = new Integer(1);
    
    private MessagingService messagingServiceBean = null;
    private SubscriptionService subscriptionServiceBean = null;
    /**
     * Topic name shared by testPubSub and every Performance thread.
     */
    private static String topicName = "AEFMainTest";
    
    public AEFMainTestSuite(String s)
    {
        super(s);        
    }    
    public void setUp() throws Exception 
    {
        super.setUp();
    }
    public void testPubSub()
    {
        try
        {  
	        // Get the remote messaging and subscription services
	        messagingServiceBean = AEFServiceFactory.getRemoteMessagingService();
	        subscriptionServiceBean = AEFServiceFactory.getRemoteSubscriptionService();
		   
	        //create a local subscription
			Subscription localSub = new Subscription(topicName,"foo='first'",0,null,null,
														"com.quaretec.shr.aef.test.ServerTestSuite$TestListener");
	   		
	        //create JMS Entity to receive without subscription
	   	   	JMSEntity jmsMyListenerEntity = JMSUtil.getJMSEntity(3,
	   	   	topicName,
	   	   	new String[] { "foo='second'" });
			// The selector string foo='second' passed to JMSUtil.getJMSEntity filters what reaches
			// MyListener, and the assertion below expects that value.
			jmsMyListenerEntity.getSubscriber().setMessageListener(new MyListener());
			
	   	   //Create an event with a reply destination
	           Event event = new Event();
               event.setEventProperty("foo","first");
               event.setEventProperty(Event.REPLY_TO_DESTINATION,topicName);                                  
               PublishInfo pInfo = new PublishInfo(topicName);
	           synchronized(_lock)
               {
	               System.out.println("Published... going to sleep");
	               // The loop rechecks _shareEvent after every wake-up, so a spurious wakeup or a
	               // printed interrupt does not end the wait; with no timeout, the test blocks
	               // until an event arrives.
	               while(_shareEvent==null)
	               {
	                   try
	                   {
	                       _lock.wait();
	                   }
	                   catch(InterruptedException e)
	                   {
	                       e.printStackTrace();
	                   }
	               }
	           }                  
	     	   assertEquals(_shareEvent.getEventProperty("foo"),"second");               
	   		TopicSubscriber subscriber = jmsMyListenerEntity.getSubscriber();
			Session session = jmsMyListenerEntity.getSession();
			// The listener is detached first, then the subscriber and finally its session are
			// closed.
			subscriber.setMessageListener(null);
			subscriber.close();
			session.close();
		   
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        catch(Throwable t)
        {
			System.out.println("Catching Throwable "+t);
        }
    }

    public static class MyPerfListener implements MessageListener
    {
		private int count = 0;
		/**
		 * Static registry of every MyPerfListener built, in construction order; Vector's
		 * synchronized add lets threads register concurrently, and printCount's index i is the
		 * i-th listener created.
		 */
		protected static Vector v = new Vector();
		
		MyPerfListener()
		{
			v.add(this);
		}
		
        public void onMessage(Message m)
        {
			// The per-instance lock keeps increments from concurrent deliveries from being lost.
			synchronized(this)
			{
				count++;
			}     
        }
        
        public static void printCount()
        {
			for(int i=0; i<v.size();i++)
				System.out.println("["+i+"]EventListener.count= "+((MyPerfListener)v.elementAt(i)).count);	
        }		
	};
    
    /**
     * Started by startThreads; threadCount is the index from 0 to THREAD_COUNT-1, used in log
     * prefixes and to choose which thread prints totals.
     */
    static class Performance implements Runnable
    {
		private int threadCount;
		
		Performance(int x)
		{
			threadCount = x;
		}
    		        
        public void run()
        {   
            try
            {
                System.out.println("Starting thread.... ");
                AEFServiceFactory.getRemoteMessagingService();
                
                //create an event with a text property           
                Event event = new Event();
                event.setEventProperty("foo", "bbb2");
                PublishInfo pInfo = new PublishInfo(topicName);
				long totalTime = 0;
				
				JMSEntity jmsMyListenerEntity = JMSUtil.getJMSEntity(3,
	   		   	topicName,
	   		   	null);	
	   		   	
    	        //count the messages received on the topic
	   		   	MyPerfListener listener = new MyPerfListener();
	   		   	jmsMyListenerEntity.getSubscriber().setMessageListener(listener);
                System.out.println("[Thread "+threadCount+"] Starting thread.... ");
                // With two iterations only i=0 satisfies i%10==0, so each thread logs one
                // Publishing item line.
                for(int i=0; i<2; ++i)
                {
					if(i%10 == 0)
                    	System.out.println("[Thread "+threadCount+"]  Publishing item "+i);
						
					// t1 and t2 are read back to back, so each difference spans only the two clock
					// reads; totalTime sums these milliseconds.
					long t1 = new Date().getTime();
					long t2 = new Date().getTime();
					totalTime += (t2 - t1);
                }
                
                System.out.println("Average time for publish in ms: "+(totalTime/1000));
				// Only the highest-numbered thread sleeps one second and then prints every
				// registered count; with THREAD_COUNT 1 that is thread 0.
				if(threadCount == THREAD_COUNT-1)
				{
					Thread.currentThread().sleep(1000);
					MyPerfListener.printCount();
				}					
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

	private static void startThreads()
	{
		System.out.println("Starting threads... ");
    
		for(int i=0; i<THREAD_COUNT; ++i)        
			new Thread(new Performance(i)).start();
	}

    /**
     * Read by startThreads and Performance.run, so it sets both the number of threads and which
     * thread prints totals.
     */
    public static int THREAD_COUNT = 1;
        
    public static void main(String[] args)
    {   
        try
        {        
        	// Get the remote messaging service
	        MessagingService messagingServiceBean = AEFServiceFactory.getRemoteMessagingService();

			// InvokerWithReply looks the method up by this name together with
			// call.getParamTypes(), and passes the single String parameter set below.
			Call call = new Call("triggerLocalDBLRefresh");
			call.setParams(new Object[]{"SERENGETI_DEFAULT"});

           //create an event describing the call           
           Event event = new Event();
           event.setEventProperty("hostname","somemachine");
           event.setEventProperty("callObject",call);
		   // No serviceName is set, so InvokerWithReply.onEvent, when it handles this event, takes
		   // its class branch: it loads this class by name and invokes the method with a null
		   // target, as a static method.
		   event.setEventProperty("className",(metadataClass==null?(metadataClass=classForName("com.quaretec.shr.metadata.Metadata")):metadataClass).getName());
		   //publish the event to DISTRIBUTEDINVOKER
           messagingServiceBean.publish(null,new PublishInfo("DISTRIBUTEDINVOKER"),event);
        
        } catch (Exception e)
        {
            e.printStackTrace();
        }           
    }
/**
 * Cache filled lazily by the conditional expression in main, which assigns it on first use and
 * reuses it afterwards.
 */
static Class metadataClass;

	static Class classForName(String className)
	{
	       try
	       {
	           return Class.forName(className);
	       } catch (ClassNotFoundException e)
	       {
	           // The checked ClassNotFoundException becomes an unchecked NoClassDefFoundError with
	           // the same message; being an Error, it passes through main's catch of Exception.
	           throw new NoClassDefFoundError(
	               e.getMessage());
	       }
	  }
}
