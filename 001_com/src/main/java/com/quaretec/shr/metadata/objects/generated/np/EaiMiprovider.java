/*
 * Row class for the miprovider table; all of its behaviour comes from EaiMiproviderBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EaiMiprovider extends EaiMiproviderBase{
}
