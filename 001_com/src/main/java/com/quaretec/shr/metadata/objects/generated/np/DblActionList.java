/*
 * Concrete dbl_action_list object; all behaviour comes from DblActionListBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DblActionList extends DblActionListBase {
}
