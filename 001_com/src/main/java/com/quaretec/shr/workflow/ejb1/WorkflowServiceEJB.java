/*
 * Declares an empty class: no fields, no methods, only the implicit default constructor.
 */
package com.quaretec.shr.workflow.ejb1;

public class WorkflowServiceEJB
{
}
