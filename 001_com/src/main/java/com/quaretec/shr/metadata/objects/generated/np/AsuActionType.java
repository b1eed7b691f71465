/*
 * Concrete row type for asu_action_type, adding nothing to AsuActionTypeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuActionType extends AsuActionTypeBase{
}
