/*
 * Workflow task type with no members beyond those inherited from WorkflowTaskTypeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class WorkflowTaskType extends WorkflowTaskTypeBase {
    
}
