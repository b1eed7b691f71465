/*
 * Client side of a plain socket protocol. `initialize` parses an endpoint into host, port and
 * service name. Each `process` call then opens a fresh non-blocking connection, sends a header
 * followed by the XML payload, reads the reply until the server closes, and returns the reply
 * body. The header is "key=value;" pairs ended by ".\r\n". The session ID the server returns is
 * kept and sent on later calls, so one instance carries one session across calls. The selector and
 * channel fields are opened anew on each call and closed in its finally block.
 */
package com.calravio.cs.service.socket.proxy;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.exceptions.GenRuntimeException;
import com.calravio.cs.exceptions.InvalidConfigurationException;
import com.calravio.cs.reg.api.ServiceConfig;
import com.calravio.cs.service.RequestProcessor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class SocketProxy implements RequestProcessor{

	private final int BUFFERSIZE   = 32162;
	private int         m_port;	
	private String      m_hostName;
	private String      m_serviceName;
	private String      m_sessionID = null;
	private SocketChannel m_channel; 
	private Selector    m_selector;
	private String 		m_XML;
	private String		m_characterSet="iso-8859-1";
	
	public SocketProxy() {
	}
	
	public SocketProxy(String sHostName, int iPort) 
	{
		m_port         = iPort;	
		m_hostName	   = sHostName;
	}

	public void initialize(ServiceConfig parameters) throws GenException {
		try{
			String targetObjectURI = parameters.getEndpoint();
			resolvetargetObjectURI(targetObjectURI);
		}catch(Exception err){
			throw new GenException(err);
		}
	}
	private void resolvetargetObjectURI(String targetObjectURI) throws GenException{
		int machineIndex = targetObjectURI.lastIndexOf("://");
		int portIndex = targetObjectURI.indexOf(":",machineIndex+3);
		int serviceIndex = targetObjectURI.indexOf("/",portIndex);
		if(machineIndex != -1 && portIndex != -1 && serviceIndex	!= -1){
			m_hostName = targetObjectURI.substring(machineIndex+3,portIndex);
			m_serviceName = targetObjectURI.substring(serviceIndex+1,targetObjectURI.length());
			m_port = Integer.parseInt(targetObjectURI.substring(portIndex+1,serviceIndex));
		}else{
			throw new InvalidConfigurationException();
		}
	}
	
	
	public String process(String sXML) throws GenException {
		
		// Frames the request, e.g. "serviceName=Quote;sessionID=ab12;.\r\n<xml/>". The sessionID
		// pair is added only after an earlier reply has supplied one.
		String input = new StringBuffer().append("serviceName=").append(m_serviceName).append(";").toString();
		if(null != m_sessionID){
			input = new StringBuffer().append(input).append("sessionID=").append(m_sessionID).append(";").toString();
		}
		input = new StringBuffer().append(input).append(".\r\n").append(sXML).toString();

		try {
				
			m_selector   = Selector.open();
			m_channel = SocketChannel.open();
			m_channel.configureBlocking(false);
			m_channel.connect(new InetSocketAddress(m_hostName, m_port));
			// Registers for every valid op (connect, read and write); the write branch of
			// `handleSelectionkeys` later narrows interest to read only.
			m_channel.register(m_selector, m_channel.validOps());
						
			// Loops until the read handler closes the channel, or until select returns no ready
			// keys.
			do {
				if(m_selector.select() > 0){
					Iterator keys = m_selector.selectedKeys().iterator();
					while( keys.hasNext() ) {
						SelectionKey selkey = (SelectionKey)keys.next();
						handleSelectionkeys(selkey, input);
						keys.remove();
					}
				}else{ 
					break;
				}
			}while(m_channel.isOpen());
			
		} catch (Exception err) {
			throw new GenException(err);
		} finally {
			try {
				if(m_selector != null) m_selector.close();
				if(m_channel != null) m_channel.close();
			} catch (IOException err) {
				System.out.println(err.toString());
			}
		}
		
		// m_XML is set by `readSocket`. The reply header up to ".\r\n" carries the session ID,
		// which replaces the stored one, or sets it to null if the reply has none.
		int headerIndex = m_XML.indexOf(".\r\n");
		Map requestHeader = getHeader(m_XML.substring(0,headerIndex));
		m_sessionID = (String)requestHeader.get("sessionID");
		String response = m_XML.substring(headerIndex+3,m_XML.length());
		return response;
	}
	
	/**
	 * Handles one readiness event at a time: finish the connection, then write the whole request
	 * and switch interest to read only, then read the full reply and close the channel, which ends
	 * the loop in `process`.
	 */
	private void handleSelectionkeys(SelectionKey selectedKey, String sXML) {
		
		if( selectedKey.isValid() && selectedKey.isConnectable() ) { 
			SocketChannel channel = (SocketChannel)selectedKey.channel();
				
				try {
					if( !channel.finishConnect() ) {
						selectedKey.cancel();
					}
					
				} catch (IOException Err) {
					throw new GenRuntimeException(Err);
					
				}
			} 
			else if( selectedKey.isValid() && selectedKey.isWritable() ) {

				SocketChannel channel = (SocketChannel)selectedKey.channel();	
				writeSocket( channel,sXML);
				
				try {	
					channel.register( m_selector, SelectionKey.OP_READ );
				} catch( Exception Err ) {
					System.out.println(Err.toString());
				}
			}
			else if( selectedKey.isValid() && selectedKey.isReadable() ) {
				SocketChannel channel = (SocketChannel)selectedKey.channel();
				readSocket(channel);

				try{
					m_channel.close();
				} catch( Exception err ) {
					System.out.println(err.toString());	
				}
			} 		
		}

		/**
		 * Reads until read returns -1, that is until the server has closed its side, decoding each
		 * chunk as ISO-8859-1. That charset maps one byte to one char, so chunk boundaries never
		 * split a character.
		 */
		private void readSocket(SocketChannel channel) {
			StringBuffer sbuffer = new StringBuffer("");
			ByteBuffer buffer = ByteBuffer.allocate(BUFFERSIZE);
			try {
				buffer.clear();
				int size = channel.read(buffer);
				buffer.flip();		 
				m_characterSet = "iso-8859-1";
				Charset charset = Charset.forName(m_characterSet);
				CharsetDecoder decoder = charset.newDecoder();
				while(size >= 0){	
					CharBuffer charBuffer = decoder.decode(buffer);	
					sbuffer.append(charBuffer.toString());
					buffer.clear();
					size = channel.read(buffer);
					buffer.flip();
				}
				m_XML = sbuffer.toString();
			}catch(Exception err) {
			   throw new GenRuntimeException(err);
			}
	}
	
	private void writeSocket(SocketChannel channel, String sXML) {
		
		// Encodes with the platform default charset and keeps writing because a non-blocking write
		// may send only part of the buffer.
		ByteBuffer buffer = ByteBuffer.wrap(sXML.getBytes());
		try {
			while(buffer.hasRemaining()) {
				channel.write(buffer);
			}
		}catch(IOException err) {
		   throw new GenRuntimeException(err);
		}
	}

	/*
	 * Parses a header of the form "key=value;key=value;" into a map.
	 */
	private Map getHeader(String header) {

		Map requestHeader = new Hashtable();
		StringTokenizer st = new StringTokenizer(header,";");
		while(st.hasMoreTokens()) {
			String element = st.nextToken();
			element.indexOf("=");
			// Tokens without a value are skipped ("a=" splits to one part), and for "a=b=c" only
			// "b" is kept as the value of "a".
			String[] tempArr = element.split("=");
			if(tempArr.length >= 2){
				requestHeader.put(tempArr[0],tempArr[1]);
			}
		}
		return requestHeader;
	}

}
