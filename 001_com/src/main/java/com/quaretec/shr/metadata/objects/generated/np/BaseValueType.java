/*
 * Adds a numeric type code, found by passing this record's primary key to BaseValueTypes.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.objects.BaseValueTypes;

public class BaseValueType extends BaseValueTypeBase
{
     public int getTypeCode()
     {
          return BaseValueTypes.getCodeByPK(getID());
     }
}
