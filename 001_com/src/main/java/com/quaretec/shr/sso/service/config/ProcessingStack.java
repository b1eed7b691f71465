package com.quaretec.shr.sso.service.config;

import java.util.Stack;

public class ProcessingStack
extends Stack
{
    public Object push(Object item)
    {
        // Items must implement IStackAware. The cast runs after the item is already stored.
        Object ret = super.push(item);
        // let the pushed processor know which stack it is on
        ((IStackAware)item).setProcessingStack(this);
        return ret;
    }
}
