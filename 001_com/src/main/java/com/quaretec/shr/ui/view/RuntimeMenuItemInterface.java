/*
 * Menu element contract that adds only a query for separator status.
 */
package com.quaretec.shr.ui.view;

public interface RuntimeMenuItemInterface extends RuntimeMenuElementInterface {
  boolean isSeparator();
}
