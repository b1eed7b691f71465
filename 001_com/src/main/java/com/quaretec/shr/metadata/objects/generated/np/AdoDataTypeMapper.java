/*
 * Concrete row type that inherits all its behaviour from AdoDataTypeMapperBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AdoDataTypeMapper extends AdoDataTypeMapperBase {

}
