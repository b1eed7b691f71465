package com.quaretec.shr.workflow.ejb1;

/**
 * Declares no members; the extensions use com.quaretec.shr.workflow.WorkflowService instead.
 */
public interface WorkflowService
{
}
