package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.metadata.objects.ScreenSlot;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A section of a screen layout, with its extent relative to its parent section.
 */

public class ScreenSection
{

  private final ScreenSection _parent;
  private final ScreenSlot _screenSlot;
  private final boolean _horizontalChildren;
  private final int _extent;
  private final double _extentPercent;
  private final boolean _isExtentPercent;

  private final ArrayList _children = new ArrayList();

  public ScreenSection(ScreenSlot slot,
                       ScreenSection parent,
                       boolean horizChildren,
                       int extent,
                       double extentPercent,
                       boolean isExtentPercent)
  {
    _parent = parent;
    _screenSlot = slot;
    _horizontalChildren = horizChildren;
    // Only one of the two extents is kept. The unused one is set to -1 so it cannot be mistaken
    // for a real size.
    _extent = isExtentPercent ? -1 : extent;
    _extentPercent = isExtentPercent ? extentPercent : -1.0;
    _isExtentPercent = isExtentPercent;
  }

  // the height of this screen section, in pixels
  public int getHeightPixels()
  {
    // When the parent's areChildrenHorizontal is true, this section's own extent sets its height;
    // otherwise it inherits the parent's height. -1 means no pixel height is known, either at the
    // root or for a percentage extent under a percentage-height parent. Example: parent 400 px
    // with extent 0.25 gives 100 px.
    if(_parent == null)
      return -1;
    else if(_parent.areChildrenHorizontal())
      if(isExtentPercentage())
        return _parent.isHeightPercentage() ? -1 : (int) Math.round(_parent.getHeightPixels() * getExtentPercentage());
      else
        return getExtentPixels();
    else
      return _parent.getHeightPixels();
  }

  // the height of this screen section, expressed as a percentage of the screen height
  public double getHeightPercentage()
  {
    // -1.0 means the height is not a share of the screen, so check isHeightPercentage first. The
    // extent percentage is a fraction. Example: root 100.0, extent 0.5 below it gives 50.0, and
    // 0.5 below that gives 25.0.
    if(_parent == null)
      return 100.0;
    else if(_parent.areChildrenHorizontal())
      if(isExtentPercentage() && _parent.isHeightPercentage())
        return _parent.getHeightPercentage() * getExtentPercentage();
      else
        return -1.0;
    else
      return _parent.getHeightPercentage();
  }

  // is the height of this screen section expressed as a percentage of the screen height?
  public boolean isHeightPercentage()
  {
    // Stays true only while every ancestor that sets height on this path used a percentage extent.
    // One pixel extent makes it false for everything below.
    if(_parent == null)
      return true;
    else if(_parent.areChildrenHorizontal())
      return (_parent.isHeightPercentage() && isExtentPercentage());
    else
      return _parent.isHeightPercentage();
  }

  // the width of this screen section, in pixels
  public int getWidthPixels()
  {
    // Mirror of getHeightPixels for width. Here the own extent applies when the parent's
    // areChildrenHorizontal is false.
    if(_parent == null)
      return -1;
    else if(!_parent.areChildrenHorizontal())
      if(isExtentPercentage())
        return _parent.isWidthPercentage() ? -1 : (int) Math.round(_parent.getWidthPixels() * getExtentPercentage());
      else
        return getExtentPixels();
    else
      return _parent.getWidthPixels();
  }

  // the width of this screen section, expressed as a percentage of the screen width
  public double getWidthPercentage()
  {
    if(_parent == null)
      return 100.0;
    else if(!_parent.areChildrenHorizontal())
      if(isExtentPercentage() && _parent.isWidthPercentage())
        return _parent.getWidthPercentage() * getExtentPercentage();
      else
        return -1.0;
    else
      return _parent.getWidthPercentage();
  }

  // is the width of this screen section expressed as a percentage of the screen width?
  public boolean isWidthPercentage()
  {
    if(_parent == null)
      return true;
    else if(!_parent.areChildrenHorizontal())
      return (_parent.isWidthPercentage() && isExtentPercentage());
    else
      return _parent.isWidthPercentage();
  }

  public Iterator getChildren()
  {
    return _children.iterator();
  }

  protected ScreenSection getParent()
  {
    return _parent;
  }

  public ScreenSlot getScreenSlotMetadata()
  {
    return _screenSlot;
  }

  protected int getExtentPixels()
  {
    return _extent;
  }

  protected double getExtentPercentage()
  {
    return _extentPercent;
  }

  protected boolean isExtentPercentage()
  {
    return _isExtentPercent;
  }

  protected boolean areChildrenHorizontal()
  {
    return _horizontalChildren;
  }

  /**
   * Does not set the child's parent. The child must already have been built with this section as
   * parent, or its size calculations will not reach this section.
   */
  protected void addChild(ScreenSection section)
  {
    _children.add(section);
  }


  public String toString()
  {
    StringBuffer buf = new StringBuffer();

    buf.append("height=");

    if(isHeightPercentage())
      buf.append(getHeightPercentage()).append('%');
    else
      buf.append(getHeightPixels());

    buf.append(", width=");

    if(isWidthPercentage())
      buf.append(getWidthPercentage()).append('%');
    else
      buf.append(getWidthPixels());

    return buf.toString();
  }
}
