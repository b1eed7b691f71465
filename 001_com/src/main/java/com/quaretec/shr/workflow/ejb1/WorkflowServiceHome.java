/*
 * Declares an interface with no methods, so implementing it requires no members.
 */
package com.quaretec.shr.workflow.ejb1;

public interface WorkflowServiceHome
{
}
