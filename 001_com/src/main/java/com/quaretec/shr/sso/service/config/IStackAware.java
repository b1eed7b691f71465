/*
 * Lets a processor be told which ProcessingStack it sits on.
 */
package com.quaretec.shr.sso.service.config;

public interface IStackAware
{
    public void setProcessingStack(ProcessingStack a_processingStack);
}
