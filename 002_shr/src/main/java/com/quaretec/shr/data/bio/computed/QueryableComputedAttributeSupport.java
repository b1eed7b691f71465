/*
 * Computed attributes that can also supply an expression text for a bio type and attribute.
 */
package com.quaretec.shr.data.bio.computed;

import com.quaretec.shr.metadata.objects.bio.BioType;

public interface QueryableComputedAttributeSupport extends ComputedAttributeSupport
{
  
  public boolean supportsExpression(String bioTypeName, String attributeName);
  public String expression(String bioTypeName, BioType meta, String attributeName);
}
