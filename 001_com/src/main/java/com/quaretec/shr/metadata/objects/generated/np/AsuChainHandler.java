/*
 * Concrete handler object; its column getters and lazily cached parent lookups come from
 * AsuChainHandlerBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuChainHandler  extends AsuChainHandlerBase {

}
