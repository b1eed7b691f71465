/*
 * Adds a raw getter for the trigger expression id column.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AlertEvent extends AlertEventBase {

    public String getTriggerIbrExprId() {
        return (String) row[AlertEventFactoryBase.TRIGGER_IBR_EXPR_ID];
    }
}
