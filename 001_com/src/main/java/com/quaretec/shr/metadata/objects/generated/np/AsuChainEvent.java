/*
 * Concrete asu_chain_event record type with no members beyond its Base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuChainEvent extends AsuChainEventBase {
}
