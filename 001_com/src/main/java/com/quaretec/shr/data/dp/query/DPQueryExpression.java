/*
 * The root type of boolean query expressions, each of which exposes an untyped map of view hints.
 */
package com.quaretec.shr.data.dp.query;

import java.util.Map;

public interface DPQueryExpression extends DPQueryString{
  public Map getViewHints();
}
