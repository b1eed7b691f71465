/*
 * Concrete DblFunction type; all behaviour comes from DblFunctionBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DblFunction extends DblFunctionBase
{
}
