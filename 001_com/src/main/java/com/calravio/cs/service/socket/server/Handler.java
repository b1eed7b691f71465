/*
 * Serves one accepted client connection for the Reactor. The constructor registers the channel for
 * reads with this handler attached, and the Reactor calls `run` on each readiness event. A
 * readable event reads the framed request, finds or creates the caller's Session, runs the payload
 * through that session's processor for the named service and stores the framed reply. The writable
 * event that follows sends the reply and closes the connection.
 */
package com.calravio.cs.service.socket.server;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.exceptions.GenRuntimeException;
import com.calravio.cs.locator.Context;
import com.calravio.cs.reg.api.RegistryService;
import com.calravio.cs.reg.api.ServiceConfig;
import com.calravio.cs.service.RequestProcessor;
import com.calravio.cs.service.soap.SOAPProcessor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

public class Handler implements Runnable {
	private final SocketChannel   m_socket;
	private final SelectionKey    m_selectionkey;
	private final int MAXIN = 32768;
	private final int MAXOUT = 32768;
	private transient String m_sXML;
	private transient Selector m_select;
	private static RegistryService ms_registryService;
	private String m_characterSet="iso-8859-1";

	
	/**
	 * Fetches the registry once per class load; a failure makes class initialization fail with
	 * GenRuntimeException.
	 */
	static
	{
		try{
			ms_registryService = RegistryService.getDefaultInstance(new Context());	
		}catch(GenException e){
			e.printStackTrace();
			throw new GenRuntimeException(e.getCause());
		}
	}

	
	public Handler( Selector sel, SocketChannel c ) throws IOException {
		
		m_socket   = c; 
		m_select = sel;
		c.configureBlocking( false );
		// Registers with no interest first, so the key exists to attach this handler to before
		// reads are enabled; `Reactor.dispatch` runs the attachment.
		m_selectionkey = m_socket.register( sel, 0 );
		m_selectionkey.attach(this);
		m_selectionkey.interestOps( SelectionKey.OP_READ );	
	}
	
	public void run() {
		try {
			if(m_selectionkey.isReadable() ){
				m_sXML = read();
			} else if(m_selectionkey.isWritable() ){
				send(m_sXML);
			}

		} catch( IOException err ) {
			System.out.println(err.toString());
		} 
	}

	private String read() {

		ByteBuffer    buffer =   ByteBuffer.allocate(MAXIN);
		StringBuffer sbuffer = new StringBuffer("");
		Map requestHeader = new Hashtable();
		String load ="";
		String response ="";
		 
		try {
			System.out.println(" Reading...");
			int size = m_socket.read(buffer);
			buffer.flip();
			Charset charset = Charset.forName(m_characterSet);
			CharsetDecoder decoder = charset.newDecoder();
			// Stops at the first read returning 0, meaning no more bytes are available now on the
			// non-blocking channel, or returning -1.
			while(size > 0){
				CharBuffer charBuffer = decoder.decode(buffer);
				sbuffer.append(charBuffer.toString());
				buffer.clear();
				size = m_socket.read(buffer);
				buffer.flip();
			}
			String input = sbuffer.toString();
			int headerIndex = input.indexOf(".\r\n");
			// If the input has no ".\r\n", or reading fails, the exception is printed and
			// processing continues with an empty header and an empty payload.
			requestHeader = getHeader(input.substring(0,headerIndex));
			load = input.substring(headerIndex+3,input.length());

		} catch(Exception err) {
			System.out.println(err.toString());
		}
		buffer.clear();
		m_selectionkey.interestOps( SelectionKey .OP_WRITE );
		try {
			SessionManager sm = SessionManager.getSessionManager();
			// A missing or unknown session ID yields a new session, whose ID goes back in the
			// reply header so the client can send it again.
			Session s = sm.getSession((String)requestHeader.get("sessionID"));
			RequestProcessor proxy = getProcessor(s,requestHeader);
		    String output =	proxy.process(load);
		    // Reply framing mirrors the request: "sessionID=<id>;.\r\n" followed by the processor
		    // output. If processing throws, the reply stays "".
		    response = new StringBuffer().append("sessionID=").append(s.getID()).append(";").append(".\r\n").append(output).toString();
		} catch(Exception e) {
			e.printStackTrace();
		}
			m_select.wakeup();
			return response;
	}

	/**
	 * Returns the processor cached on the session for the header's serviceName. Otherwise it
	 * builds a SOAPProcessor from the registry's config for that name, initializes it and caches
	 * it on the session.
	 */
	private RequestProcessor getProcessor(Session s, Map requestHeader) throws GenException{
		RequestProcessor rp = null;
		String serviceName = (String)requestHeader.get("serviceName");
		rp = s.getProcessor(serviceName);
		if(null == rp){
			ServiceConfig config = ms_registryService.getServiceConfig(serviceName);
			config.setName(serviceName);
			rp = new SOAPProcessor(config);
			rp.initialize(config);
			s.setRequestProcessor(serviceName,rp);
		}

		System.out.println(new StringBuffer().append(s.getID()).append(":").append(rp).toString()) ;
		return rp;	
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
			String[] tempArr = element.split("=");
			if(tempArr.length >= 2){
				requestHeader.put(tempArr[0],tempArr[1]);
			}
		}
		return requestHeader;
	}


	/**
	 * Writes until the buffer is drained, then cancels the key and closes the channel, so each
	 * connection carries one request and one reply.
	 */
	private void send(String sXML) throws IOException {
		ByteBuffer output = ByteBuffer.wrap(sXML.getBytes());
		while(output.hasRemaining()) {
			m_socket.write( output );
		}

		 m_selectionkey.cancel();;
		 m_socket.close();
	}

}
