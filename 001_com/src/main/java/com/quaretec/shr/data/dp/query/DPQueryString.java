/*
 * The common parent of query elements and expressions, giving each of them a DPIdentity.
 */
package com.quaretec.shr.data.dp.query;

import com.quaretec.shr.data.dp.util.DPIdentity;

public interface DPQueryString{
  
  public DPIdentity identity();
  
}
