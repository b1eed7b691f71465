/*
 * Declares ArrayDataType as an empty subclass; all behaviour comes from ArrayDataTypeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ArrayDataType extends ArrayDataTypeBase
{
}
