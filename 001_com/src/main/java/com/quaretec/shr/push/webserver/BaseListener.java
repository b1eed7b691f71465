package com.quaretec.shr.push.webserver;

import com.quaretec.shr.push.webserver.util.InetAddrPort;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class BaseListener 
{
	private InetAddrPort _address = null;
	private ServerSocket _listen = null;
	private int _soTimeOut = -1;
	private int _maxReadTimeMs = 0;
	private int _lingerTimeSecs = 30;
	private boolean _started = false;
	private Acceptor _acceptor = null;

	private static final ILoggerCategory _logger = LoggerFactory
	.getInstance(BaseListener.class);

	/** Constructor. 
	 * 
	 */
	public BaseListener()
	{
	}

	/** Constructor. 
	 * 
	 */
	public BaseListener(int port)
	{
		setAddress(new InetAddrPort(port));
	}

	/** Constructor. 
	 * 
	 */
	public BaseListener(InetAddress address, int port)
	{
		setAddress(new InetAddrPort(address, port));
	}

	/** Constructor. 
	 * 
	 */
	public BaseListener(String host, int port) throws UnknownHostException
	{
		setAddress(new InetAddrPort(host, port));
	}

	/** Constructor. 
	 * 
	 */
	public BaseListener(InetAddrPort address)
	{
		setAddress(address);
	}

	/** Get the lifecycle state.
	 * @return True if manage is started
	 */
	public boolean isStarted() {
		return _started;
	}

	/** Set the InetAddrPort.
	 * The InetAddrPort should be set before the manage is started.
	 * @param address InetAddrPort which the manage will listen on for new connections
	 */
	public synchronized void setAddress(InetAddrPort address)
	{
		// Before start any address replaces the current one. Once started, an equal address is
		// accepted silently and a different one throws IllegalStateException.
		if (_address == null)
		{
			_address = address;
		}
		else if (isStarted())
		{
			if (!_address.equals(address))
				throw new IllegalStateException(this + " is started");
		}
		else
			_address = address;
	}

	/** Set the host.
	 *
	 * @param host String representing the host name of the interface to listen on.
	 */
	public synchronized void setHost(String host) throws UnknownHostException
	{
		// With no address yet, port 0 is used, so start() binds a free port.
		if (_address == null)
			_address = new InetAddrPort(host, 0);
		else if (isStarted())
		{
			if (!_address.getHost().equals(host))
				throw new IllegalStateException(this + " is started");
		}
		else
			_address.setHost(host);
	}

	/** Set the InetAddress.
	 * @param addr InetAddress on which to accept connections, null implies all.
	 */
	public synchronized void setInetAddress(InetAddress addr)
	{
		// A null addr means all interfaces when the socket is bound.
		if (_address == null)
			_address = new InetAddrPort(addr, 0);
		else if (isStarted())
		{
			if (!_address.getInetAddress().equals(addr))
				throw new IllegalStateException(this + " is started");
		}
		else
			_address.setInetAddress(addr);
	}

	/** set the port of the address the manage listens on. 
	 * The port should be set before the manage is started.
	 * @param port
	 */
	public synchronized void setPort(int port)
	{
		if (_address == null)
			_address = new InetAddrPort(port);
		else if (isStarted())
		{
			if (_address.getPort() != port)
				throw new IllegalStateException(this + " is started");
		}
		else
			_address.setPort(port);
	}

	/** Get InetAddrPort. 
	 * @return The InetAddrPort or null if not set
	 */
	public InetAddrPort getInetAddrPort()
	{
		if (_address == null)
			return null;
		// Returns a new InetAddrPort instead of the _address field itself.
		return new InetAddrPort(_address);
	}

	/** Get the InetAddress. 
	 * @return The InetAddress or null if not set
	 */
	public InetAddress getInetAddress()
	{
		if (_address == null)
			return null;
		return _address.getInetAddress();
	}

	/** Get the Host. 
	 * @return The host name or null if not set
	 */
	public String getHost()
	{
		// Returns null when the address has no InetAddress, even if a port is set.
		if (_address == null || _address.getInetAddress()==null)
			return null;
		return _address.getHost();
	}

	/** Get the port. 
	 * @return The port or 0 if not set
	 */
	public int getPort()
	{
		if (_address == null)	return 0;
		return _address.getPort();
	}

	/** Handle the streams of a connection.
	 * Subclasses must override this method.
	 */
	protected void handleConnection(InputStream in, OutputStream out)
	{
		// An Error is not caught by the Exception handler in handleConnection(Socket), so the
		// socket is still closed, but the Error reaches the Acceptor, which then stops accepting.
		throw new Error("Either handlerConnection must be overridden");
	}

	/** Get the streams of the connection and call 
	 * {@link #handleConnection(InputStream,OutputStream)}.
	 * Exceptions are logged and the connection is always closed.
	 * @param connection
	 */
	protected void handleConnection(Socket connection) throws IOException
	{		
		try {
			InputStream in = connection.getInputStream();
			OutputStream out = connection.getOutputStream();
			_logger.debug("LOG_PUSH_BASE_LISTENER", "New push connection request received in Base Listener", 
					SuggestedCategory.PUSH);
			handleConnection(in, out);
			out.flush();
			in = null;
			out = null;
		} catch (Exception e) {
			_logger.error("EXP_PUSH_BASE_LISTENER_1", "Exception in Base Listener",
					SuggestedCategory.PUSH, e);
		}finally
		{
			try {
				connection.close();
			} catch (Exception e) {
				_logger.error("EXP_PUSH_BASE_LISTENER_2", "Exception in Base Listener",
						SuggestedCategory.PUSH, e);
			}
		}
	}    
	
	/** Create the server socket.
	 * A null address binds a free port on all interfaces.
	 * @return The new server socket.
	 */
	protected ServerSocket newServerSocket(InetAddrPort address, int acceptQueueSize)
			throws IOException
	{
		// Port 0 lets the system pick a free port. acceptQueueSize is the connection backlog.
		if (address == null)	return new ServerSocket(0, acceptQueueSize);
		else	return new ServerSocket(address.getPort(),acceptQueueSize, address.getInetAddress());
	}
	
		
	/** Accept Socket.
	 * This method blocks until a socket is accepted or the timeout expires.
	 * @return A connected socket or null if accepting failed.
	 */
	protected Socket acceptSocket(ServerSocket serverSocket, int timeout)
	{
		try {	
			_logger.debug("LOG_PUSH_BASE_LISTENER_ACCEPT_SOCKET", "New push connection request received in Accept Socket in Base Listener", 
					SuggestedCategory.PUSH);
			// setSoTimeout is called only when the requested timeout differs from the cached
			// _soTimeOut.
			if (_soTimeOut != timeout)
			{
				_soTimeOut = timeout;
				_listen.setSoTimeout(_soTimeOut);
			}
			Socket s = _listen.accept();
				
			try{
				// The accepted socket gets no read timeout and no linger on close. A failure here
				// is logged, and the socket is still returned.
				s.setSoTimeout(0);
				s.setSoLinger(false, 0);
			}catch( Exception e ){
				_logger.error("EXP_PUSH_BASE_LISTENER_2a", "Exception in Base Listener",
						SuggestedCategory.PUSH, e);
			}
			return s;	
		}catch(SocketException e)
		{	
			_logger.error("EXP_PUSH_BASE_LISTENER_3", "Exception in Base Listener",
					SuggestedCategory.PUSH, e);
		}catch(InterruptedIOException e)
		{	
			_logger.error("EXP_PUSH_BASE_LISTENER_4", "Exception in Base Listener",
					SuggestedCategory.PUSH, e);
		}catch(IOException e)
		{	
			_logger.error("EXP_PUSH_BASE_LISTENER_5", "Exception in Base Listener",
					SuggestedCategory.PUSH, e);
		}catch(Exception e){
			_logger.error("EXP_PUSH_BASE_LISTENER_5a", "Exception in Base Listener",
					SuggestedCategory.PUSH, e);
		}
		// Every accept failure is logged and returns null, so the Acceptor loop simply tries
		// again.
		return null;
	}
	
	public ServerSocket getServerSocket()
	{
		return _listen;
	}

	/* Accept connections and handle them.
	 */
	private static class Acceptor extends Thread
	{
		boolean _running;
		private final BaseListener listener;
		private Acceptor(BaseListener listener)
		{
			this.listener = listener;
			_running=false;
		}
			
		public void run()
		{
		
			try
			{
				setName("Acceptor "+this.listener._listen);
				_running=true;
				while (_running)
				{
					try
					{
						Socket socket=listener.acceptSocket(listener._listen, listener._soTimeOut);
						
						if (socket != null )
						{
							// A socket accepted after _running was cleared is closed without being
							// handled.
							if(_running)
								listener.handleConnection(socket);
							else
								socket.close();
						}
					}
					catch (Exception e)
					{
						_logger.error("EXP_PUSH_BASE_LISTENER_7", "Exception in Base Listener",
								SuggestedCategory.PUSH, e);
					}
					catch (Error e)
					{
						_logger.error("EXP_PUSH_BASE_LISTENER_8", "Exception in Base Listener",
								SuggestedCategory.PUSH, e);
						// Any Error ends the accept loop; the finally block then closes the server
						// socket and clears _listen and _acceptor.
						break;
					}
				}
			}
			finally
			{
				try{
					if (listener._listen != null) listener._listen.close();
				}catch (IOException e){
					_logger.error("EXP_PUSH_BASE_LISTENER_9", "Exception in Base Listener",
							SuggestedCategory.PUSH, e);
				}
				
				// Locks the listener, the same monitor its synchronized setters and start() use,
				// while clearing the shared fields.
				synchronized(listener)
				{
					listener._listen=null;
					listener._acceptor=null;
					listener._started=false;
				}
			}
		}
	};
	
	/** Start the Acceptor. */
	public synchronized void start() throws Exception
	{
		try{
			if (isStarted()) return;

			_listen=newServerSocket(_address,200);

			// Copies the values actually bound back into _address. For example, if port 0 was
			// requested and the system chose 40123, getPort() then returns 40123.
			if( _address== null )
				_address = new InetAddrPort(_listen.getInetAddress(), _listen.getLocalPort());
			else
			{
				if( _address.getInetAddress()== null )
					_address.setInetAddress(_listen.getInetAddress());
				if( _address.getPort()== 0 )
					_address.setPort(_listen.getLocalPort());
			}
			
			// A timeout of 0 makes accept() block with no limit. The >= 0 check therefore always
			// passes here.
			_soTimeOut=0;
			if (_soTimeOut>=0) _listen.setSoTimeout(_soTimeOut);

			_acceptor=new Acceptor(this);
			_acceptor.start();
		}catch(Exception e){
			_logger.error("EXP_PUSH_BASE_LISTENER_6", "Exception in Base Listener",
					SuggestedCategory.PUSH, e);
			throw e;
		}
		// Reached only if binding and thread start succeeded; on failure the exception is logged
		// and rethrown, and _started stays false.
		_started=true;
	}

		
	/** Convert to string suitable for logging
	 * @return The string form of the inet address and port
	 */
	public String toString()
	{
		if (_address == null)
			return "@0.0.0.0:0";
		return getInetAddrPort().toString();
	}
	
}
