package com.quaretec.shr.push.webserver;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * One connection accepted by a push listener: reads its request, has the listener's HttpServer
 * serve it, and keeps the connection open when the response goes on as a push channel.
 */
public class HttpConnection
{
    private static final ILoggerCategory _logger = LoggerFactory.getInstance(HttpConnection.class);

    private final HttpListener _listener;
    private final InetAddress _remoteAddr;
    private final InputStream _in;
    private final OutputStream _out;
    private final Object _connection;
    private HttpRequest _request;
    private HttpResponse _response;

    /**
     * @param connection the socket (or other object) the streams belong to
     */
    public HttpConnection(HttpListener listener, InetAddress remoteAddr, InputStream in, OutputStream out, Object connection)
    {
        _listener = listener;
        _remoteAddr = remoteAddr;
        _in = in;
        _out = out;
        _connection = connection;
    }

    public HttpListener getListener()
    {
        return _listener;
    }

    public HttpServer getHttpServer()
    {
        return _listener == null ? null : _listener.getHttpServer();
    }

    public InetAddress getRemoteInetAddress()
    {
        return _remoteAddr;
    }

    public Object getConnection()
    {
        return _connection;
    }

    public InputStream getInputStream()
    {
        return _in;
    }

    public OutputStream getOutputStream()
    {
        return _out;
    }

    public HttpRequest getRequest()
    {
        return _request;
    }

    public HttpResponse getResponse()
    {
        return _response;
    }

    /**
     * Handles the connection's request. True when its response stays open as a push channel
     * (the connection is then closed by HttpResponse.cleanup); false when the connection is done
     * and may be closed.
     */
    public boolean handle() throws IOException
    {
        _request = new HttpRequest(this);
        if (!_request.readHeader(_in))
            return false;
        _response = new HttpResponse(this, _request, _out);
        try
        {
            if (!"GET".equals(_request.getMethod()) && !"POST".equals(_request.getMethod()) && !"HEAD".equals(_request.getMethod()))
                throw new HttpException(501, "Method " + _request.getMethod() + " not implemented");
            if (_listener != null)
                _listener.customizeRequest(this, _request);
            HttpServer server = getHttpServer();
            if (server == null)
                throw new HttpException(503, "No server");
            boolean open = server.service(_request, _response);
            if (open && !_response.isClosed())
            {
                // the push channel: send the header and what is written so far, keep the socket
                if (_listener != null)
                    _listener.persistConnection(this);
                _response.flush();
                return true;
            }
            if (!_response.isClosed())
                _response.complete();
            return false;
        }
        catch (HttpException e)
        {
            if (!_response.isCommitted())
                _response.sendError(e.getCode(), e.getReason());
            else
                _logger.error("EXP_PUSH_HTTP_CONNECTION", "Error {0} after the push response was committed", SuggestedCategory.PUSH, new Object[] { e.getMessage() });
            return false;
        }
    }

    /** Closes the connection's streams (and socket). */
    public void close() throws IOException
    {
        try
        {
            _out.flush();
        }
        catch (IOException e)
        {
            // the peer may be gone already
        }
        if (_connection instanceof Socket)
            ((Socket) _connection).close();
        else
        {
            _in.close();
            _out.close();
        }
    }
}
