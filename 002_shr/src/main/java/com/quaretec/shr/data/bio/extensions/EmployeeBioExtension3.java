/*
 * Supplies BioExtensionBase with six update, insert and delete handlers, before and after, that do
 * no work and all return 0, and it reports false for whether repeated calls within one action are
 * allowed.
 */
package com.quaretec.shr.data.bio.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * A simple no-op bio extension.
 */
public class EmployeeBioExtension3 extends BioExtensionBase {

  /**
   * The bio passed in is neither read nor changed, so nothing here alters the values being
   * updated.
   */
  protected int bioBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException {
    return 0;
  }

  protected int bioBeforeInsert(EpnyServiceContext context, Bio bio) throws EpiException {
    return 0;
  }

  protected int bioBeforeDelete(EpnyServiceContext context, Bio bio) throws EpiException {
    return 0;
  }

  protected int bioAfterUpdate(EpnyServiceContext context, BioRef bioChanged) throws EpiException {
    return 0;
  }

  protected int bioAfterInsert(EpnyServiceContext context, BioRef bioInserted) throws EpiException {
    return 0;
  }

  protected int bioAfterDelete(EpnyServiceContext context) throws EpiException {
    return 0;
  }

  /**
   * Override base implementation and turn off inclusion of call in multiple recursive calls of same
   * event.
   */
  protected boolean allowMultipleCallsPerAction() {
    return false;
  }

}
