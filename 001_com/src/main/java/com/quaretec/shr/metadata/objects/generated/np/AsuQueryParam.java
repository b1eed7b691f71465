/*
 * Declares no members and inherits everything from AsuQueryParamBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuQueryParam extends AsuQueryParamBase {
}
