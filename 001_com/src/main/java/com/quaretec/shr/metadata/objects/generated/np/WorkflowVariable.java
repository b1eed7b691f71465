/*
 * Concrete workflow variable object; all behaviour comes from WorkflowVariableBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class WorkflowVariable extends WorkflowVariableBase {
}
