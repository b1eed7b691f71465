/*
 * Concrete meta object for one esc_action_type row; all of its behaviour comes from
 * EscActionTypeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EscActionType extends EscActionTypeBase {

}
