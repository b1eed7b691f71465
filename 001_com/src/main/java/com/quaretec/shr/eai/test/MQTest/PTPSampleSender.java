/*
 * Sends one request to a JNDI-named queue, blocks until a reply arrives and prints how the reply
 * compares with what was sent. main looks up the factory and the input queue through a file-system
 * JNDI context and opens a connection and a session. It puts the outgoing String in an
 * ObjectMessage whose JMSReplyTo is either the JNDI reply queue or, with -tempQ, a temporary
 * queue. The receiver on the reply queue exists before the send, and the one session both sends
 * and receives. The public queue lookups let other classes fetch a queue by JNDI name; the
 * one-argument form builds its own context on each call.
 */
package com.quaretec.shr.eai.test.MQTest;

import com.ibm.mq.jms.services.ConfigEnvironment;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.directory.InitialDirContext;

public class PTPSampleSender {
	public static String QMGR = ""; // blank means default qmgr
    
    public static final String QUEUE = "SYSTEM.DEFAULT.LOCAL.QUEUE";
    public static final String qcfLookup = "ivtQCF";
    public static final String qLookup   = "ivtQ";
    public static final String replyQLookup = "ivtRQ";
     
    /**
     * Set by main from the first argument; it decides which queue replies are directed to and read
     * from.
     */
    public static boolean tempQ = false; 
    
    public static void main(String[] args) 
    {
    	
	    String  outString = "A simple text message from PTPSampleSender";
	    Queue ioQueue = null;
	    QueueSession session    = null;
	    QueueConnection     connection = null;
	    QueueConnectionFactory factory	= null;
	    Context ctx        = null; 
	    
	    boolean useJNDI     = true; 
	    boolean enableTrace = false;
    
    // Specify the Default Factory to be used from JNDI
	String icf = "com.sun.jndi.fscontext.RefFSContextFactory";
	 
	// Provider URL of the file system directory holding the JNDI bindings
	String url = "file:/S:/Shared/Services/etc";
	    
	    if (args.length != 0) {
	    	// Only the exact text -tempQ in the first argument switches to a temporary reply
	    	// queue; anything else uses the JNDI reply queue.
	    	if (args[0].equals("-tempQ")) {
	    		System.out.println("\n\n******** Using TEMPORARY QUEUE ********\n\n");
	    		tempQ = true;
	    	}
	    }
	    
	    try 
	    {
	    	ConfigEnvironment.start();
	      
      	if (!useJNDI) {
        	throw new Exception("Why are we not getting from JNDI .....");
        }           
            ctx = initJNDI(icf, url);
            factory = getConnectionFactoryFromJNDI(ctx, qcfLookup);
	
	        System.out.println ("Creating a Connection");
	        connection = factory.createQueueConnection();
	        
	        System.out.println ("Starting the Connection");
	        // The synchronous receive below gets messages only on a started connection.
	        connection.start();
	
	        System.out.println ("Creating a Session");
	        boolean transacted = false;
	        session = connection.createQueueSession(transacted, 
	                                                Session.AUTO_ACKNOWLEDGE);
	
	        //   Lookup the Queue itself
	        if (!useJNDI) {
        	throw new Exception("Why are we not getting from JNDI .....");
        }
            ioQueue = PTPSampleSender.getQueueFromJNDI(ctx, qLookup);
	
	        System.out.println ("Creating a QueueSender");
	        QueueSender queueSender  = session.createSender(ioQueue);
	        
	        System.out.println ("Creating a TextMessage");
			ObjectMessage outMessage = session.createObjectMessage();
	        
	        System.out.println ("Adding Text");
	        // The String travels as the object payload of an ObjectMessage.
	        outMessage.setObject(outString);
	        
	        // Reply goes to the JNDI reply queue, or to a temporary queue with -tempQ
	        Queue replyQ = null;
	        if (!tempQ)
            {
	        	replyQ = getQueueFromJNDI(ctx, replyQLookup);
            }
	        else
            {
	        	// A temporary queue lasts only as long as this connection, and only consumers on
	        	// this connection can read it; the remote side learns of it only through
	        	// JMSReplyTo.
	        	replyQ = session.createTemporaryQueue();
            }
            System.out.println("replyQ class type ------------- " + replyQ.getClass().getName());

            outMessage.setJMSReplyTo(replyQ);
        	// Created on the reply queue before sending; the receive call on it is what waits for
        	// the answer.
        	QueueReceiver queueReceiver  = session.createReceiver(replyQ);
            
            System.out.println("Sending the message to " + ioQueue.getQueueName());
            queueSender.send(outMessage);
	
            System.out.println ("Reading the message back again");
            // Integer.MAX_VALUE is 2147483647 ms, about 24.8 days, so this in effect blocks until
            // a reply arrives; null returns only on timeout or if the receiver is closed
            // meanwhile.
            Message inMessage = queueReceiver.receive(Integer.MAX_VALUE);
            
            if (inMessage == null)
            {
              System.out.println ("The attempt to read the message back again failed, apparently because it wasn't there");
              // Throwing here skips the orderly close sequence below and leaves cleanup to the
              // finally block.
              throw new JMSException("Failed to get message back again");
            }
            
            
            System.out.println ("\nGot message: " + inMessage);
            
            if (inMessage instanceof TextMessage)
            {
            	String replyString = ((TextMessage) inMessage).getText();
                // Only a TextMessage reply is compared with the original; a text reply that
                // differs is reported but not treated as an error.
                if (replyString.equals(outString))
                {
                    System.out.println ("Reply string equals original string");
                }
                else
                {
                    System.out.println ("Error! Reply string differs from original string");
                    System.out.println ("Original string = '" + outString + "'");
                    System.out.println ("Reply string = '" + replyString + "'");
                }
            } // end if
          else if (inMessage instanceof ObjectMessage)
          {
        	  Object obj = ((ObjectMessage)inMessage).getObject();
        	  // The payload must be a String, as the reply built by PTPSampleReceiver is; any
        	  // other type throws ClassCastException, which the generic handler below catches. In
        	  // this branch both strings are only printed, not compared.
        	  String replyString = (String ) obj; 
        	  
        	  System.out.println ("Original string = '" + outString + "'");
              System.out.println ("Reply string = '" + replyString + "'");
          } // end if
          else
          {
            System.out.println ("Reply message was not a TextMessage");
            // Any other reply type aborts with a JMSException, again leaving the closing to the
            // finally block.
            throw new JMSException("Retrieved the wrong type of message");
          } // end else
          
//	        Close the QueueReceiver
	        System.out.println ("Closing QueueReceiver");
	        // Resources close in order: receiver, sender, session, connection. Session and
	        // connection are then nulled so the finally block does not close them again.
	        queueReceiver.close();
	        
//	        Close the QueueSender
	        System.out.println ("Closing QueueSender");
	        queueSender.close();
	
//	        Close the Session
	        System.out.println ("Closing Session");
	        session.close();
	        session = null;
	
//	        Close the Connection
	        System.out.println ("Closing Connection");
	        connection.close();
	        connection = null;
	    }
	    catch (JMSException je) {
	        System.out.println("caught JMSException: " + je);
	        Exception le = je.getLinkedException();
	        if (le!=null) {
	            System.out.println("linked exception: " + le);
	        } // end if
	    } // end catch
	    catch (Exception e) {
	    	// Non-JMS failures, such as the null-url check in initJNDI or a payload cast, are
	    	// printed without a stack trace.
	    	System.out.println("Caught exception: " + e);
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
     * Public so other classes can build the same context. A null url throws before anything else,
     * REFERRAL set to throw stops automatic referral following, and a failure while constructing
     * the context is rethrown as a JMSException that links the cause.
     */
    public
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
     * Tries the name as given, then with a cn= prefix, for example ivtQCF and then cn=ivtQCF. If
     * both fail, the second exception becomes the linked exception of the JMSException thrown.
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
     * Same two-step lookup for queues, for example ivtRQ and then cn=ivtRQ; a binding that is not
     * a Queue fails the cast and counts as a failed attempt.
     */
    public static Queue getQueueFromJNDI(Context ctx, String qName) throws JMSException {
	        	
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
    
    /**
     * For callers without a context: on every call it starts the config environment and builds a
     * new JNDI context from the fixed factory and provider URL, then delegates to the two-argument
     * lookup. The context is not kept, so repeated calls repeat the whole setup.
     */
    static public Queue getQueueFromJNDI(String qName) throws Exception
    {
    	// Specify the Default Factory to be used from JNDI
    	String icf = "com.sun.jndi.fscontext.RefFSContextFactory";
    	 
    	// Provider URL of the file system directory holding the JNDI bindings
    	String url = "file:/S:/Shared/Services/etc";
    	ConfigEnvironment.start();
        Context ctx = initJNDI(icf, url);
    	
    	return PTPSampleSender.getQueueFromJNDI(ctx, qName);
    }
}
