/*
 * Concrete asu_chain_exit_action record type that inherits all behaviour from
 * AsuChainExitActionBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuChainExitAction extends AsuChainExitActionBase {
}
