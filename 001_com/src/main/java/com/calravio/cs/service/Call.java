package com.calravio.cs.service;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.locator.Context;

import java.util.List;

/**
 * One method of a service, invoked with a list of Parameters.
 */
public interface Call
{
    /**
     * Invokes the method with the call's own service context.
     * @param inputParams the Parameters, in the order of the method's arguments
     * @return the method's result
     */
    public Object invoke(List inputParams) throws GenException;

    /**
     * Invokes the method with the given service context.
     */
    public Object invoke(List inputParams, Context serviceContext) throws GenException;

    public void setContext(Context serviceContext);

    public Context getContext();
}
