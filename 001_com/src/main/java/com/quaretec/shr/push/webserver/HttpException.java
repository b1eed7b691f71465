/*
 * Carries an error status and optional reason as an IOException, so HttpConnection.handle can
 * catch it and call sendError unless the response is already committed.
 */
package com.quaretec.shr.push.webserver;

import java.io.IOException;

/**
 * A request the push HTTP server answers with an error status.
 */
public class HttpException extends IOException
{
    private final int _code;
    private final String _reason;

    public HttpException(int code)
    {
        this(code, null);
    }

    public HttpException(int code, String reason)
    {
        // Code 413 with reason "Body too large" gives the message "413 Body too large".
        super(code + (reason == null ? "" : " " + reason));
        _code = code;
        _reason = reason;
    }

    public int getCode()
    {
        return _code;
    }

    public String getReason()
    {
        return _reason;
    }
}
