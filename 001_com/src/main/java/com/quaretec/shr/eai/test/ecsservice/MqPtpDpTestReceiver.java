package com.quaretec.shr.eai.test.ecsservice;

import java.util.Hashtable;

import javax.jms.DeliveryMode;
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
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.directory.InitialDirContext;

public class MqPtpDpTestReceiver extends SampleEAIEcsService implements MessageListener {
	/**
	 * This program acts as a receiver on an MQ queue.... receives messages
	 * from an MQ queue, and sends the reply back to the ReplyTo queue
	 * embedded in the message header
	 */

	public static String QMGR = "";
	public static final String QUEUE = "SYSTEM.DEFAULT.LOCAL.QUEUE";

	public static final String qcfLookup = "ivtQCF";
	public static final String qLookup   = "ivtQ";
	public static final String replyQLookup = "ivtRQ";

	private static Queue ioQueue = null;
	private static Queue replyQueue = null;
	private static QueueSession session = null;
	private static QueueConnection connection = null;
	private static QueueConnectionFactory factory = null;
	private static Context ctx = null;
	
	private static boolean cleanupQ = false;

	public void onMessage(javax.jms.Message message) {
		try {
			System.out.println("Within ONMESSAGE ....................");
			if ( !cleanupQ )
			{
				// Get the "reply to" queue information from the received rq
				Queue dest = (Queue) message.getJMSReplyTo();
	
				QueueSession tempQSession = this.connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
				QueueSender queueSender = tempQSession.createSender(dest);
	
				if (message.getJMSDeliveryMode() == DeliveryMode.NON_PERSISTENT) {
					System.out.println("Using TEMP ................");
					queueSender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
				}
	
				ObjectMessage outMessage = tempQSession.createObjectMessage();
	
				// Retrieve the input string
				String param = null;
				System.out.println("Adding Text");
				if (message instanceof ObjectMessage) {
					ObjectMessage objMessage = (ObjectMessage)message;
					param = (objMessage == null) ? null : (String)objMessage.getObject();
				}
				else if (message instanceof TextMessage) {
					TextMessage textMessage = (TextMessage)message;
					param = (textMessage == null) ? null : textMessage.getText();
				}
	
	
				// Build the response message
				String outStr = null;
	
				if (param != null && param.startsWith("<?xml")) {
				    System.out.println("Processing the received data ...............");
					outStr = processMessage(param);
				} else {
	
				    System.out.println("Sending back default data ...............");
					outStr = "VAH: Returning default reply string from listener .....";
				}
	
				outMessage.setObject(outStr);
	
				// Send the message back to the reply queue
				queueSender.send(outMessage);
			}
			else
			{
				System.out.println("Cosuming and cleaning up messages from Q");
			}
		}
		catch (JMSException e) {
			e.printStackTrace();
		}

	}


	public static void main(String[] args) {
		
		
		String outString = "A simple text message from PTPSample01";
		boolean useJNDI = true;
		boolean enableTrace = false;
		
		String icf = "com.sun.jndi.fscontext.RefFSContextFactory";
		String url = "file:/D:/software/MQSeries/Java/samples/jms_viq/destination";
		
		if ( (args.length != 0) && (args[0].equals("-cleanupQ")) )
		{
			System.out.println("\n\n******** Cleanup Mode - turned ON ********\n\n");
			cleanupQ = true;
		}
		

		try {
			if (useJNDI) {
				ctx = initJNDI(icf, url);
				factory = getConnectionFactoryFromJNDI(ctx, qcfLookup);

				System.out.println("Creating a Connection");
				connection = factory.createQueueConnection();
			} 

			else {
				throw new Exception("Why are we not getting from JNDI .....");
			}

			System.out.println("Starting the Connection");
			// start the connection, to enable message receipt
			connection.start();

			System.out.println("Creating a Session");
			boolean transacted = false;
			session = connection.createQueueSession(transacted,
					Session.AUTO_ACKNOWLEDGE);


			if (useJNDI) {
				
				ioQueue = getQueueFromJNDI(ctx, qLookup);
				replyQueue = getQueueFromJNDI(ctx, replyQLookup);
			} 
			else {
				throw new Exception("Why are we not getting from JNDI .....");
			}

			System.out.println("Creating a QueueReceiver");
			// create queue receiver
			QueueReceiver queueReceiver = session.createReceiver(ioQueue);
			queueReceiver.setMessageListener(new MqPtpDpTestReceiver());
			System.out.println("Ready to listen............ waiting ......");

			// Messages are handled by the listener while the main thread sleeps
			Thread.sleep(99999);
			System.out.println("Completed sleep .............");

			System.out.println("Closing Connection");
			// close the connection - the receiver will also be closed by this.
			connection.close();
			connection = null;
			

		} 

		catch (JMSException je) {
			System.out.println("caught JMSException: " + je);
			Exception le = je.getLinkedException();
			if (le != null) {
				System.out.println("linked exception: " + le);
			}
		} 

		catch (Exception e) {
			System.out.println("Caught exception: " + e);
			e.printStackTrace();
		}
		finally {
			try {
				if (session != null) {
					System.out.println("closing session");
					session.close();
				}
				if (connection != null) {
					System.out.println("closing connection");
					connection.close();
				}
			} 
			
			catch (JMSException je) {  
				System.out.println("failed with " + je); 
			}  
		}

		System.out.println("finished");

	}
	
	static InitialDirContext initJNDI(String icf, String url)
    throws JMSException, Exception
{
    InitialDirContext ctx = null;
    Hashtable environment = new Hashtable();

    if (url == null)
    {
            throw new Exception("You must specify the -url providerURL parameter");
    }

    environment.put(Context.INITIAL_CONTEXT_FACTORY, icf);
    environment.put(Context.PROVIDER_URL, url);

    // Referrals throw instead of being followed
    environment.put(Context.REFERRAL, "throw");

    try
    {
            ctx = new InitialDirContext(environment);
    }
    catch (Exception e)
    {
            JMSException je = new JMSException("Cannot create JNDI InitialContext!");
            je.setLinkedException(e);
            throw je;
    }

    return ctx;
}

/**
 * Retrieve a QueueConnectionFactory from JNDI. The Connection Factory must be
 * stored under the given name in the JNDI object store
 */
static QueueConnectionFactory getConnectionFactoryFromJNDI(Context ctx,
            String name) throws JMSException
{
    QueueConnectionFactory factory = null;

    System.out.println("Retrieving a QueueConnectionFactory from JNDI");

    try
    {
            factory = (QueueConnectionFactory) ctx.lookup(name);
    }
    catch (Exception e)
    {
            // On some providers, we might need to prefix the name with "cn="
            try
            {
                    factory = (QueueConnectionFactory) ctx.lookup("cn=" + name);
            }
            catch (Exception e2)
            {
                    JMSException je = new JMSException("Unable to retrieve the QCF object from JNDI");
                    je.setLinkedException(e2);
                    throw je;
            }
    }

    return factory;
}

/**
 * Retrieve a Queue object from JNDI. The Queue must be stored under the given
 * name in the JNDI object store
 */
static Queue getQueueFromJNDI(Context ctx, String name) throws JMSException
{
    Queue ioQueue = null;

    System.out.println("Retrieving a Queue from JNDI");

    try
    {
            ioQueue = (Queue) ctx.lookup(name);
    }
    catch (Exception e)
    {
            // On some providers, we might need to prefix the name with "cn="
            try
            {
                    ioQueue = (Queue) ctx.lookup("cn=" + name);
            }
            catch (Exception e2)
            {
                    JMSException je = new JMSException("Unable to retrieve the Queue '" + name + "' from JNDI");
                    je.setLinkedException(e2);
                    throw je;
            }
    }

    return ioQueue;
}

}
