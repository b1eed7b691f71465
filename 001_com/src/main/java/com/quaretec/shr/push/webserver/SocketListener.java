/*
 * Serves push connections over plain sockets. Each socket given to handleConnection is wrapped in
 * an HttpConnection bound to this listener and handled there. The listener supplies that
 * connection with its server, scheme and security answers. The server is set once through
 * setHttpServer. The default scheme is http, and the integral and confidential schemes are https
 * with both ports at 0 until set.
 */
package com.quaretec.shr.push.webserver;

import com.quaretec.shr.push.webserver.util.InetAddrPort;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;

public class SocketListener extends BaseListener implements HttpListener
{
    /**
     * Set by HttpServer.start before the listener starts, and null until then.
     */
    private HttpServer _server;
    private String _scheme="http";
    private String _integralScheme="https";
    private String _confidentialScheme="https";
    private int _integralPort=0;
    private int _confidentialPort=0;
	private static ILoggerCategory s_log = LoggerFactory.getInstance(SocketListener.class); 
	
    public SocketListener()
    {
    }

    public SocketListener(InetAddrPort address)
            throws IOException
    {
        super(address);
    }

    public void setHttpServer(HttpServer server)
    {
        _server=server;
    }

    public HttpServer getHttpServer()
    {
        return _server;
    }

    /** Set the default listener protocol scheme.
     * @param scheme
     */
    public void setDefaultScheme(String scheme)
    {
        _scheme=scheme;
    }

    /** Get the default listener protocol scheme.
     */
    public String getDefaultScheme()
    {
        return _scheme;
    }
    
    public void start()
         throws Exception
    {
        super.start();
    }
    
    public void stop() throws InterruptedException
    {
        
    }

    /**
     * Always false here, as isConfidential is, whatever the connection.
     */
    public boolean isIntegral(HttpConnection connection)
    {
        return false;
    }

    public void handleConnection(Socket socket)
            throws IOException
    {
        // Disabling Nagle's algorithm sends small pushed writes at once instead of holding them
        // back to coalesce.
        socket.setTcpNoDelay(true);
 		s_log.debug("LOG_PUSH_SOCKET_LISTENER",
    			    "New push connection request received in Socket Listener",
    			    SuggestedCategory.PUSH);
        HttpConnection connection =
            new HttpConnection(this,
                               socket.getInetAddress(),
                               socket.getInputStream(),
                               socket.getOutputStream(),
                               socket);
        // Ownership of the socket depends on handle(): if it returns true, the socket stays open
        // for the connection; if it returns false or throws, the finally block closes it here.
        boolean success = false;
        try
        {
            success = connection.handle();
        }
        catch(InterruptedIOException ioe)
        {
            s_log.error("EXP_PUSH_SOCKET_LISTENER_1", "Exception in Socket Listener", SuggestedCategory.PUSH, ioe);
        }
        catch(Exception eof)
        {
            s_log.error(new EpiException("LOG_PUSH_CONNECTION_ERROR",
    						             "Push connection error",
    						             SuggestedCategory.PUSH,
    						             eof));
        }
        finally
        {
            if( !success )
                try
                {
                    socket.close();
                }
                catch(Exception e1)
                {
                    s_log.error("EXP_PUSH_SOCKET_LISTENER_2", "Exception in Socket Listener", SuggestedCategory.PUSH, e1);
                }
        }
    }

    public void customizeRequest(HttpConnection connection, HttpRequest request)
    {
        // Expects getConnection to return the Socket passed to the HttpConnection in
        // handleConnection; any other object throws ClassCastException.
        Socket socket=(Socket)connection.getConnection();
        customizeRequest(socket,request);
    }

    /**
     * An empty hook that a subclass can override to adjust each request using its socket.
     */
    protected void customizeRequest(Socket socket, HttpRequest request)
    {
        
    }
    
    public void persistConnection(HttpConnection connection)
    {
        try
        {
            Socket socket=(Socket)connection.getConnection();
            // A zero timeout makes reads on a kept connection block with no limit, so an idle push
            // channel is not dropped by a read timeout; a failure here is only logged.
            socket.setSoTimeout(0);
        }
        catch(Exception e)
        {
            s_log.error("EXP_PUSH_SOCKET_LISTENER_3", "Exception in Socket Listener", SuggestedCategory.PUSH, e);            
        }
    }
    
    public boolean isConfidential(HttpConnection connection)
    {
        return false;
    }
    
    public String getIntegralScheme()
    {
        return _integralScheme;
    }
    
    public void setIntegralScheme(String integralScheme)
    {
        this._integralScheme=integralScheme;
    }
    
    public int getIntegralPort()
    {
        return _integralPort;
    }
    
    public void setIntegralPort(int integralPort)
    {
        this._integralPort=integralPort;
    }
    
    public String getConfidentialScheme()
    {
        return _confidentialScheme;
    }
    
    public void setConfidentialScheme(String confidentialScheme)
    {
        this._confidentialScheme=confidentialScheme;
    }
    
    public int getConfidentialPort()
    {
        return _confidentialPort;
    }
    
    public void setConfidentialPort(int confidentialPort)
    {
        this._confidentialPort=confidentialPort;
    }
}
