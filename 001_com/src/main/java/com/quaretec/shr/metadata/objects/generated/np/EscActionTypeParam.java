/*
 * Concrete meta object for one esc_action_type_param row; its behaviour comes from
 * EscActionTypeParamBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EscActionTypeParam extends EscActionTypeParamBase {

}
