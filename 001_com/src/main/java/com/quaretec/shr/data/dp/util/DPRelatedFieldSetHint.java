package com.quaretec.shr.data.dp.util;

import java.util.ArrayList;

/*******************************************************************************
 * A field set hint is simply a hint to a DP to include extra field data when
 * this information will be required in the future of the calling
 * context. This is an optional service that DPs can provide for performance tuning.
 **************************************************************************** */

public interface DPRelatedFieldSetHint extends DPFieldSetHint {

  /**
   * The ordered relationship path leading to these fields. The raw ArrayList means element types
   * are not checked here.
   */
  public ArrayList getRelationshipTypeElementsToFollow();
}
