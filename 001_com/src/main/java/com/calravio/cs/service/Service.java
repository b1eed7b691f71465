package com.calravio.cs.service;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.locator.Context;

/**
 * A service whose methods are called through Call objects. ServiceFactory
 * creates one from the service's registry configuration.
 */
public interface Service
{
    public Call createCall(String methodName) throws GenException;

    public void setContext(Context serviceContext);

    public Context getContext();

    public String getServiceName();
}
