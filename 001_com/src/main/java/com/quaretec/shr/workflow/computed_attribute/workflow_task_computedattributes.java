package com.quaretec.shr.workflow.computed_attribute;

import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;

/**
 * Computed attribute support for the 'workflow_task' business object.
 */
public abstract class workflow_task_computedattributes implements ComputedAttributeSupport {


}
