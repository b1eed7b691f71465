package com.calravio.cs.service;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.reg.api.ServiceConfig;

/**
 * Takes a request as XML text and returns the response as XML text: on the
 * client side by sending it to the server (SocketProxy), on the server side by
 * dispatching it to the service (SOAPProcessor).
 */
public interface RequestProcessor
{
    public void initialize(ServiceConfig config) throws GenException;

    public String process(String request) throws GenException;
}
