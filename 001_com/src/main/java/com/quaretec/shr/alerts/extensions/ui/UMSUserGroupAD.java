/*
 * Supplies an attribute domain with no dropdown choices by emptying the value and label lists the
 * framework passes in.
 */
package com.quaretec.shr.alerts.extensions.ui;

import com.quaretec.shr.ui.metadata.AttributeDomainExtensionBase;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.List;

public class UMSUserGroupAD extends AttributeDomainExtensionBase {

  private static ILoggerCategory _log = LoggerFactory.getInstance(UMSUserGroupAD.class);
  
  /**
   * Both lists are cleared so any entries already present are removed and the two stay the same
   * size, empty; returns 0.
   */
  protected int execute(DropdownContentsContext context, List values, List labels) throws EpiException {
    // no dropdown values
    values.clear();
    labels.clear();
    return 0;
  }
}
