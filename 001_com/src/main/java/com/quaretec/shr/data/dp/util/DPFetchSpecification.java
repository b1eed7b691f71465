package com.quaretec.shr.data.dp.util;

/*******************************************************************************
 * A DPFetchSpecification names the required field set to fetch, along with
 * optional related field sets.
 **************************************************************************** */

public interface DPFetchSpecification extends DPSpecification {
  
  /**
   * The field set that must always be fetched; the related sets below are only optional hints.
   */
  public DPFieldSetHint getRequiredFieldSet();
  public DPRelatedFieldSetHint[] getOptionalRelatedFieldSets();
}
