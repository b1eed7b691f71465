/*
 * Static shortcuts over RuntimeMenuItem.createMenuItem for metadata-free items: named
 * non-separator items, and unnamed separators.
 */
package com.quaretec.shr.ui.view;

public class RuntimeMenuItemFactory {

  public static RuntimeMenuItemInterface createMenuItem(String name) {
    return RuntimeMenuItem.createMenuItem(name, false);
  }
  
  public static RuntimeMenuItemInterface createSeparator() {
    return RuntimeMenuItem.createMenuItem(null, true);
  }

}
