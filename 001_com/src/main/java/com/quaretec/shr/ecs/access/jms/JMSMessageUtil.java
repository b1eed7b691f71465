/*
 * Converts between Call objects and JMS messages in the formats listed in JMSAccess.MESSAGE_TYPES:
 * index 0 is a MapMessage of method name and numbered parameters, index 1 an ObjectMessage
 * carrying the whole Call, and index 2 a TextMessage of newline-separated lines. call2message and
 * message2call are the matching encode and decode pair for requests. call2messageForPort and
 * createResponseMessage instead carry a single payload as an ObjectMessage, TextMessage or, for
 * index 3, a BytesMessage. readBytesPayload drains a BytesMessage into an array. Payloads of the
 * wrong type are logged, and the message is still returned without a body.
 */
package com.quaretec.shr.ecs.access.jms;

import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.exceptions.ECSException;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * <p> Utility class which converts between Call object and Messages.
 * The clients use the methods in this class when converting from
 * Call to Message and back. The class also creates a response
 * message, to be sent back to client reply destination
 * </p>
 *
 */
public class JMSMessageUtil{  
	
	/**
	 * Map key for the method name; parameters are stored under PARAMS plus their index, e.g.
	 * "params0", "params1".
	 */
	public static final String METHOD_NAME = "methodName";
	public static final String PARAMS = "params";
	/**
	 * message2call reads at most this many map entries, so parameters at index 30 and beyond are
	 * not read back.
	 */
	public static final int MAX_PARAMS = 30;
	/**
	 * Separates lines in the text format: the method name first, then one "type:value" line per
	 * parameter.
	 */
	public static final String DELIM = "\n";
	
	public static final long TIMEOUT = 30000; 

	/**
	 * Turns a call object into a JMS message of the given type,
	 * carrying the method name and the arguments.
	 */
	public static Message call2message(String messageType,  Call call, Session session) throws JMSException {
		Message message = null;
		String methodName = call.getMethodName();
		Class[] paramTypes = call.getParamTypes(); 
		Object[] params = call.getParams(); 

			// Only parameter values are stored in the map format, not their types.
			if (messageType.equals(JMSAccess.MESSAGE_TYPES[0])) {
				message=session.createMapMessage();
				((MapMessage) message).setString(METHOD_NAME, methodName);
				if (params != null ) {
					for (int i = 0; i < params.length; i++) {
						((MapMessage) message).setObject(PARAMS+(i), params[i]);
					} 
				}
			} else if (messageType.equals(JMSAccess.MESSAGE_TYPES[1])) {
			// The whole Call is serialized, so it must be Serializable along with its parameters.
			message = session.createObjectMessage();
			((ObjectMessage)message).setObject(call);
		} else if (messageType.equals(JMSAccess.MESSAGE_TYPES[2])) {
			final String DELIM = "\n";
			final StringBuffer stringBuffer = new StringBuffer();
			message = session.createTextMessage();
			stringBuffer.append(methodName+DELIM);
			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					// paramTypes must be non-null and at least as long as params. For example,
					// method "add" with Integer 3 and String "x" gives
					// "add\njava.lang.Integer:3\njava.lang.String:x\n". Values must not contain a
					// newline, since decoding splits on it.
					stringBuffer.append(paramTypes[i].getName() + ":" + params[i].toString() + DELIM);
				} 
			} 
			((TextMessage) message).setText(stringBuffer.toString());
		}

		// An unrecognised message type returns null.
		return message;
	}
	
	/**
	 * Convert the JMS Message back into a call object
	 */
	public static Call message2call(String messageType, Message jmsMessage) throws JMSException {
		Message message = null;
		Call call = null;
		String methodName = null;
		Object[] params = null;

		if (messageType.equals(JMSAccess.MESSAGE_TYPES[0])) {
			message = (MapMessage) jmsMessage;
			methodName = ((MapMessage) message).getString(METHOD_NAME);
			Vector paramsVector=new Vector();
			// Reading stops at the first missing or null entry. For example, a message holding
			// params0 to params2 yields three parameters, and a null params1 would cut it to one.
			for (int i = 0; i < MAX_PARAMS; i++) {
				Object param = ((MapMessage) message).getObject(PARAMS+(i));
				if(param == null) {
					break;
				} 
				paramsVector.add(param);
			} 
			params = new Object[paramsVector.size()];
			paramsVector.copyInto(params);
		} else if (messageType.equals(JMSAccess.MESSAGE_TYPES[1])) {
			message = (ObjectMessage) jmsMessage;
			Call returnedCall = (Call) ((ObjectMessage) message).getObject();
			// Only the name and parameters are copied into the new Call built below.
			methodName = returnedCall.getMethodName();
			params = returnedCall.getParams();
		} else if (messageType.equals(JMSAccess.MESSAGE_TYPES[2])) { 
			message = (TextMessage) jmsMessage;
			Vector paramsVector=new Vector();
			StringTokenizer stringTokenizer = new StringTokenizer(((TextMessage) message).getText(), DELIM);
			// StringTokenizer skips empty tokens, so blank lines are ignored. A text with no
			// tokens makes nextToken throw NoSuchElementException instead of a JMSException.
			methodName = stringTokenizer.nextToken(); 
			while(stringTokenizer.hasMoreElements()) {
				String entry = stringTokenizer.nextToken();
				// The entry is split at its first colon, so "java.lang.String:a:b" gives type
				// java.lang.String and value "a:b". An entry without a colon makes substring throw
				// before the try is entered.
				String paramType=entry.substring(0, entry.indexOf(":")); 
				Object param=entry.substring(entry.indexOf(":")+1);
				try {
					// Only whitelisted types are built, each through its public String
					// constructor; "java.lang.Integer:42" becomes new Integer("42").
					if (!isTextParamType(paramType)) {
						throw new JMSException("Unsupported parameter type " + paramType);
					}
					Class cParamType= Class.forName( paramType );
					Class [] cargs= { String.class };
					Constructor constructor = cParamType.getConstructor( cargs );
					Object [] oargs= { param };
					Object oParam=constructor.newInstance( oargs );
					paramsVector.add(oParam);
				} catch (Exception e) {
					// An unsupported type, a missing constructor or an unparseable value is logged
					// and rethrown as a JMSException with the cause linked.
					ECSException ex = new ECSException("EXP_ECS_JMS_CANNOT_CONVERT_MESSAGE_TO_CALL", "Cannot remove Messaging Service Bean", e);
					LoggerFactory.getInstance(JMSMessageUtil.class).error(ex);
					JMSException jmsEx = new JMSException("Cannot convert parameter of type " + paramType);
					jmsEx.setLinkedException(e);
					throw jmsEx;
				} 
			}
			params = new Object[paramsVector.size()];
			paramsVector.copyInto(params);
		} 

		// The Call is rebuilt from the name and parameters only; parameter types are not set here.
		call = new Call(methodName);
		call.setParams(params);
		return call;
	}

	/**
	 * The whitelisted classes are compared by fully qualified name, which must match exactly.
	 */
	private static boolean isTextParamType(String paramType) {
		Class[] allowed = { String.class, Boolean.class, Byte.class, Short.class, Integer.class,
				Long.class, Float.class, Double.class, java.math.BigInteger.class, java.math.BigDecimal.class };
		for (int i = 0; i < allowed.length; i++) {
			if (allowed[i].getName().equals(paramType)) {
				return true;
			}
		}
		return false;
	}

	public static Message call2messageForPort(String messageType, Call call, Session session) throws JMSException {
		Message message = null;
		call.getMethodName();
		call.getParamTypes(); 
		// Only a single parameter is carried. Zero or more than one parameter yields a message
		// without a payload.
		Object[] params = call.getParams(); 
			if (messageType.equals(JMSAccess.MESSAGE_TYPES[1])) {
				try {
					// A parameter that is not Serializable is logged in the catch below, and the
					// body-less message is still returned.
					message = session.createObjectMessage(); 
					if (params != null && params.length==1) {
						((ObjectMessage)message).setObject((Serializable) params[0]); 
					}
				} catch (ClassCastException e ) {
					ECSException ex = new ECSException("EXP_ECS_JMS_PARAM_IS_NOT_SERIALIZABLE", "The parameters for JMS Ports need to be serializable", e);
					LoggerFactory.getInstance(JMSMessageUtil.class).error(ex);
				}
			} else if (messageType.equals(JMSAccess.MESSAGE_TYPES[2])) {
				message = session.createTextMessage();
				if (params != null && params.length==1) {
					if( params[0] instanceof String) {
						((TextMessage) message).setText((String) params[0]);
					} else {
						ECSException ex = new ECSException("EXP_ECS_JMS_PARAM_IS_NOT_STRING_FOR_TEXT_MSG", "The parameter type for JMS port with text message cannot be {0}. Only String type is supported.", new Object [] { params[0].getClass().getName()} );
						LoggerFactory.getInstance(JMSMessageUtil.class).error(ex);
					}
				} 
			} else if (messageType.equals(JMSAccess.MESSAGE_TYPES[3])) {
				// Index 3 writes a byte[] parameter raw into the message body.
				message = session.createBytesMessage();
				if (params != null && params.length==1) {
					if( params[0] instanceof byte[]) {
						((BytesMessage) message).writeBytes((byte[])params[0]);
					} else {
						ECSException ex = new ECSException("EXP_ECS_JMS_PARAM_IS_NOT_BYTES_FOR_BYTES_MSG", "The parameter type for JMS port with text message cannot be {0}. Only byte [] type is supported", new Object [] { params[0].getClass().getName()} );
						LoggerFactory.getInstance(JMSMessageUtil.class).error(ex);
					}
				} 
		} else {  
            // Every other type, including the index 0 map format, is rejected.
            throw new UnsupportedOperationException("JMSPort only supports ObjectMessage, TextMessage and BytesMessage");
		}
		if( message == null ) {
			ECSException ex = new ECSException("EXP_ECS_JMS_MSG_NOT_CREATED", "The message cannot be created using parameters {0} for JMS Ports", params);
			LoggerFactory.getInstance(JMSMessageUtil.class).error(ex);
		}
		return message;
	} 

	/**
	 * Create a serializable object, that will be sent back
	 * to the client.
	 */
	public static Message createResponseMessage(String messageType, Serializable returnValue, Session session) {
		Message message = null;
		try {
			// For index 1 the return value itself becomes the object, not a Call; JMSListener
			// always uses this format.
			if (messageType.equals(JMSAccess.MESSAGE_TYPES[1])) {
				message = session.createObjectMessage();
				((ObjectMessage)message).setObject(returnValue);
			} else if (messageType.equals(JMSAccess.MESSAGE_TYPES[2])) {
				// A non-String return value is logged and an empty TextMessage is returned.
				message = session.createTextMessage();
				if( returnValue instanceof String) {
					((TextMessage) message).setText((String) returnValue);
				}else {
					ECSException ex = new ECSException("EXP_ECS_JMS_PARAM_IS_NOT_STRING_FORTEXT_MSG", "The parameter type for JMS port with text message cannot be {0}. Only String type is supported.", new Object [] { returnValue.getClass().getName()} );
					LoggerFactory.getInstance(JMSMessageUtil.class).error(ex);
				} 
			} else if (messageType.equals(JMSAccess.MESSAGE_TYPES[3])) {
				message = session.createBytesMessage();
				if( returnValue instanceof byte[]) {
					((BytesMessage)message).writeBytes((byte[]) returnValue);
				} else {
					ECSException ex = new ECSException("EXP_ECS_JMS_PARAM_IS_NOT_BYTES_FOR_BYTES_MSG", "The parameter type for JMS port with text message cannot be {0}. Only byte [] type is supported", new Object [] { returnValue.getClass().getName()} );
					LoggerFactory.getInstance(JMSMessageUtil.class).error(ex);
				}
			} else {  
	            throw new UnsupportedOperationException("JMSPort only supports ObjectMessage, TextMessage and BytesMessage");
			}
		} catch (JMSException jme) { 
			// A JMS failure while creating or filling the message returns null instead of
			// throwing.
			LoggerFactory.getInstance(JMSMessageUtil.class).error("LOG_ECS_JMS_MSG_UTIL", "Could not create a response message", jme); 
			return null;
		} 
		return message;
	} 

	/**
	 * This method reads the bytes from the byteMessage and passes them back as a
	 * byte array.
	 */
	public static byte[] readBytesPayload (BytesMessage message) throws JMSException {
		boolean doneReading = false; 
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while (!doneReading) {
			// The body is read in 500-byte chunks from its current position until readBytes
			// returns -1. For example, 1200 bytes are read as 500, 500 and 200.
			int len = 500;
			byte[] bytesRead = new byte[len];
			int numOfBytesRead = message.readBytes(bytesRead, len );
			if(numOfBytesRead != -1) {
				outStream.write(bytesRead, 0, numOfBytesRead);
			} else {
				doneReading = true; 
			}
		}
		return outStream.toByteArray();
	} 

}
