/*
 * Concrete meta object for one escalation type lookup row; its behaviour comes from
 * EscalationTypeLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EscalationTypeLookup extends EscalationTypeLookupBase {

}
