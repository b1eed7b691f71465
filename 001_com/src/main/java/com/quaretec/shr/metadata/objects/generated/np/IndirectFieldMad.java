/*
 * Concrete IndirectFieldMad row object; all its behaviour comes from IndirectFieldMadBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class IndirectFieldMad extends IndirectFieldMadBase {


}
