/*
 * Declares an empty public class that has no fields or methods.
 */
package com.quaretec.shr.workflow;

public class WorkflowBios {
}
