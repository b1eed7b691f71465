/*
 * Concrete asu_chain_entrypoint record type that adds nothing to its Base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuChainEntrypoint extends AsuChainEntrypointBase {
}
