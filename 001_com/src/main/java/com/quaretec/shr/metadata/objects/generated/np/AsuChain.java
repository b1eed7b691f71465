/*
 * Concrete AsuChain type; every member comes from AsuChainBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuChain extends AsuChainBase
{
}
