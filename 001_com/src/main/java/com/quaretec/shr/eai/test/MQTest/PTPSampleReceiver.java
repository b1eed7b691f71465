/*
 * Listens on a JNDI-named input queue and answers each request on the queue that the request names
 * as its reply-to. main builds a file-system JNDI context, looks up the connection factory and the
 * queues, opens one connection and session, and registers a new instance of this class as the
 * asynchronous listener. It then sleeps while the provider calls onMessage on its own delivery
 * thread. onMessage relies on two static fields set by main before the listener is registered: the
 * shared connection and the cleanupQ flag, which turns replies off so queued messages are only
 * drained.
 */
package com.quaretec.shr.eai.test.MQTest;

import com.ibm.mq.jms.MQQueue;
import com.ibm.mq.jms.services.ConfigEnvironment;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.directory.InitialDirContext;

public class PTPSampleReceiver implements MessageListener 
{

	public static String QMGR = "";  // blank means default qmgr
    public static final String QUEUE = "SYSTEM.DEFAULT.LOCAL.QUEUE";
    public static final String qcfLookup = "ivtQCF";
    public static final String qLookup   = "ivtQ";
    public static final String replyQLookup = "ivtRQ";
    
    private static Queue        ioQueue    = null; 
    private static Queue        replyQueue = null; 
    private static QueueSession session    = null;
    /**
     * Shared with onMessage, which opens a new session on it for each reply and reads it without a
     * null check, so it must be assigned before setMessageListener runs.
     */
    private static QueueConnection     connection = null;
    private static QueueConnectionFactory factory	= null;
    private static Context ctx = null;
   
	/**
	 * Set only by main from the -cleanupQ argument; when true onMessage sends nothing, and because
	 * the receiving session auto-acknowledges, each delivered message is just removed from the
	 * queue.
	 */
	private static boolean cleanupQ = false;
    
//	 Method inherited from MessageListener interface
	  public void onMessage (Message message) 
	  { 
        try 
		{
        	System.out.println("Within ONMESSAGE ....................");
        	System.out.println("Message type ***" + message.getClass().getName());
        	if(!cleanupQ) 
        	{
                // The requester decides where the reply goes; in reply mode every message must
                // carry a JMSReplyTo that is an MQQueue, because the persistence call below casts
                // it.
                Queue   dest = (Queue) message.getJMSReplyTo();
                // The listener runs on the provider's delivery thread and a JMS session is
                // single-threaded, so the reply goes out through a new session on the shared
                // connection, not through the receiving session.
                QueueSession tempQSession    = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
                System.out.println("Creating a QueueSender");
                QueueSender queueSender  = tempQSession.createSender(dest);
                System.out.println("dest class type --------------- "+ dest.getClass().getName());
                // -1: use the persistence defined on the queue
                ((MQQueue)dest).setPersistence(-1);
        		if (message instanceof ObjectMessage) 
        		{
        			ObjectMessage msg1 = (ObjectMessage) message;
        			System.out.println("The recieved object message is " + msg1.getObject().toString());
        		}
        		System.out.println ("Creating a TextMessage");
    			// The reply is always an ObjectMessage holding the same fixed String, whatever the
    			// request contained; PTPSampleSender reads it back in its ObjectMessage branch by
    			// casting to String.
    			ObjectMessage outMessage = tempQSession.createObjectMessage();
    			System.out.println("Message class is - "+ outMessage.getClass().getName());
    			System.out.println ("Adding Text");
        		String outStr = "VAH: Reply from Listenener.........";

        		outMessage.setObject(outStr);
        		System.out.println ("Sending the message to " + dest.getQueueName());
                queueSender.send(outMessage);
        	}
        	else {
        		System.out.println("Cosuming and cleaning up messages from Q");
        	}
        }
		catch (JMSException e) 
		{
			// Errors are logged and not rethrown, so onMessage returns normally and the listener
			// stays registered for later messages.
			e.printStackTrace();
			System.out.println("Error code - "+e.getErrorCode());
			System.out.println("Linked exception ............");
			if (e.getLinkedException() != null) {
				e.getLinkedException().printStackTrace();
			}
		}
    } // end - onMessage Method

	public static void main(String[] args) 
    {	    
	    String  outString = "A simple text message from PTPSample01";
        boolean useJNDI     = true; 
        boolean enableTrace = false;
        
        // Specify the Default Factory to be used from JNDI
    	String icf = "com.sun.jndi.fscontext.RefFSContextFactory";
    	 
    	// Provider URL of the file system directory holding the JNDI bindings
    	String url = "file:/S:/Shared/Services/etc";
	    
	    // Only the first argument is checked, and only the exact text -cleanupQ changes the mode;
	    // any other value leaves reply mode on.
	    if (args.length != 0) {
	    	if (args[0].equals("-cleanupQ")) {
	    		System.out.println("\n\n******** Cleanup Mode - turned ON ********\n\n");
	    		cleanupQ = true;
	    	}
	    }

        ConfigEnvironment.start();

        try 
        {

//         Get a QueueConnectionFactory from JNDI
            if (!useJNDI) {
            	throw new Exception("Why are we not getting from JNDI .....");
            }           
                ctx = initJNDI(icf, url);
                factory = getConnectionFactoryFromJNDI(ctx, qcfLookup);

//	        Now use the QueueConnectionFactory to create a QueueConnection
	        System.out.println ("Creating a Connection");
	        connection = factory.createQueueConnection();
	        
//	        Start the Connection & create a Session
	        System.out.println ("Starting the Connection");
	        connection.start();

	        System.out.println ("Creating a Session");
	        boolean transacted = false;
	        session = connection.createQueueSession(transacted, 
	                                                Session.AUTO_ACKNOWLEDGE);

	        //   Lookup the Queue itself
	        if (!useJNDI) {
            	throw new Exception("Why are we not getting from JNDI .....");
            }
	            ioQueue = getQueueFromJNDI(ctx, qLookup);
	            replyQueue = getQueueFromJNDI(ctx, replyQLookup);

//	        Create the Receiver & register the message listener
	        System.out.println ("Creating a QueueReceiver");
	        QueueReceiver queueReceiver  = session.createReceiver(ioQueue);    
	        queueReceiver.setMessageListener(new PTPSampleReceiver());
	        
	        System.out.println ("Ready to listen............ waiting ......");
	        // 500000 ms is 500 seconds, about 8 minutes 20 seconds; replies are sent only during
	        // this window, after which the connection is closed and delivery stops.
	        Thread.sleep(500000);
	        
	        System.out.println("Completed sleep .............");

//	        Close the Connection
	        System.out.println ("Closing Connection");
	        connection.close();
	        // Nulling the field keeps the finally block from closing the connection a second time.
	        connection = null;
	    }
	    catch (JMSException je) {
	        // The linked exception holds the underlying cause, as set by the lookup helpers below
	        // or by the provider.
	        System.out.println("caught JMSException: " + je);
	        Exception le = je.getLinkedException();
	        if (le!=null) {
	            System.out.println("linked exception: " + le);
	        } // end if
	    } // end catch
	    catch (Exception e) {
	    	System.out.println("Caught exception: " + e);
	    	e.printStackTrace();
	    }
	    finally {
	        try {
	            if (session!=null) {
	                System.out.println ("closing session");
	                session.close();
	            } // end if
	            if (connection!=null) {
	                System.out.println ("closing connection");
	                connection.close();
	            }
	        }
	        catch (JMSException je) {
	            System.out.println("failed with " + je);
	        }  
	    } // end finally
	    
	    System.out.println ("finished");
    }
	    
	 /**
	  * Builds a directory context from the given factory class and provider URL. A null url throws
	  * a plain Exception before any context is attempted. REFERRAL set to throw makes the context
	  * raise a ReferralException instead of following referrals. A failure while creating the
	  * context is rethrown as a JMSException with the original as its linked exception.
	  */
	 static InitialDirContext initJNDI(String icf,
            String url) throws JMSException, Exception {
        	    
        InitialDirContext ctx=null;
        Hashtable environment = new Hashtable();
        
        if (url==null) {
            throw new Exception("You must specify the -url providerURL parameter");
        }
	        
//      Construct a hashtable that contains JNDI parameters to be used  
//      when constructing a context
        environment.put(Context.INITIAL_CONTEXT_FACTORY,icf);
        environment.put(Context.PROVIDER_URL, url);
        environment.put(Context.REFERRAL, "throw");
        
//      Construct a JNDI InitialContext
        try {
            ctx = new InitialDirContext(environment);
        }
        catch (Exception e) {
        	JMSException je =  new JMSException("Cannot create JNDI InitialContext!");
            je.setLinkedException(e);
        	throw je;
        }
        return ctx;
	}
    
    /**
     * Looks the name up as given and, if that throws anything, retries with a cn= prefix, for
     * example ivtQCF and then cn=ivtQCF. A binding of another type fails the cast and also
     * triggers the retry. Only the second failure is kept, as the linked exception of the
     * JMSException thrown.
     */
    static QueueConnectionFactory getConnectionFactoryFromJNDI(Context     ctx,
            String      name) throws JMSException {
	        	
	        QueueConnectionFactory factory= null;
	        
////      For Distributed queuing the lookup name is "ivtQCF"
	        System.out.println("Retrieving a QueueConnectionFactory from JNDI");
	        try {
	            factory = (QueueConnectionFactory)ctx.lookup(name);
	        }
	        catch (Exception e1) {
	            try {  
//              Retry using the default CN of "cn="    
	                factory = (QueueConnectionFactory)ctx.lookup("cn=" + name);
	            }
	            catch (Exception e2) {
	                JMSException je =  new JMSException("Unable to retrieve the QCF object from JNDI");
	                je.setLinkedException(e2);
	                throw je;
	            }
	        }
        return factory;
	}
    
    /**
     * Same two-step lookup as the factory helper, for example ivtQ and then cn=ivtQ; when both
     * attempts fail, the error message includes the queue name.
     */
    static Queue getQueueFromJNDI(Context ctx, String qName) throws JMSException {
	        	
	    Queue ioQueue = null;
        
	        // For Distributed queuing, the queue is ivtQ
	        System.out.println("Retrieving a Queue from JNDI");
	        try {
	            ioQueue = (Queue)ctx.lookup(qName);
	        }
	        catch (Exception e1) {
	            try {  
//	              Retry using the default CN of "cn="    
	                ioQueue = (Queue)ctx.lookup("cn=" + qName);
	            }
	            catch (Exception e2) {
	                JMSException je =  new JMSException("Unable to retrieve the Queue '" + qName + "' from JNDI");
	                je.setLinkedException(e2);
	                throw je;
	            }
	        }
	        return ioQueue;
    }
	
 }
