package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.metadata.objects.Screen;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class represents a 2D display of all sections (slots) in the screen.
 */

public class ScreenDisplay
{
  private final Screen _screen = null;

  private final ArrayList _sections = new ArrayList();

  /**
   * Return the screen from which this display is derived.
   */
  public Screen getScreenMetadata()
  {
    return _screen;
  }

  /**
   * Return the list of ScreenSections of the screen.
   */
  public Iterator getScreenSections()
  {
    // Iterates the live list, so remove() through this iterator changes the display's sections.
    return _sections.listIterator();
  }
}
