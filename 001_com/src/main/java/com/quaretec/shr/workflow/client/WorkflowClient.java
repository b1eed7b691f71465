package com.quaretec.shr.workflow.client;

/**
 * Workflow client.
 */
public class WorkflowClient
{
}
