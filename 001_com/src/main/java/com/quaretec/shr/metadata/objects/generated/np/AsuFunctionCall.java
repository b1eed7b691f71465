/*
 * Concrete AsuFunctionCall type; its column getters and cached parent/child lookups all come from
 * AsuFunctionCallBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuFunctionCall extends AsuFunctionCallBase {
}
