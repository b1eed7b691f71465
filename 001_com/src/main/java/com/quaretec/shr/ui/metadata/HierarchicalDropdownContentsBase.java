package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for hierarchical dropdown contents.  This factors out the trivial methods for splitting up
 * <code>getValuesAndLabels()</code>.
 * @see com.quaretec.shr.ui.metadata.DropdownContentsBase
 * @see com.quaretec.shr.ui.metadata.HierarchicalDropdownContents
 * @see com.quaretec.shr.ui.metadata.StaticHierarchicalDropdownContents
 */
abstract public class HierarchicalDropdownContentsBase extends DropdownContentsBase implements HierarchicalDropdownContents
{
  public HierarchicalDropdownContentsBase(GUID objectID)
  {
    super(objectID);
  }

  /**
   * Retrieve the values (order-matters) associated with the dropdown contents identified by the given ctxt and
   * filter.  If the filter contains n values, then the drop down contents at depth n + 1 is used.  If the filter is
   * empty, then the first level dropdown contents are used.
   * @param ctxt The context of the dropdown contents.
   * @param filter The filtering parameters (must always pass in the result of {@link
   * EpiPlatformConstants#GLOBAL_DEFAULT_FILTER} for right now.)
   * @return List of GUIDs.
   */
  final public List getValues(DropdownContentsContext ctxt, List filter) throws EpiException
  {
    // Each call runs the whole lookup and fires the extension event. Calling getValues and then
    // getLabels therefore costs two lookups and two events; use getValuesAndLabels when both are
    // needed.
    return getValuesAndLabels(ctxt, filter)[0];
  }

  /**
   * Retrieve the labels parallel to the values of the dropdown contents delineated by the given ctxt and filter.
   * If the filter contains n values, then the drop down contents at depth n + 1 is used.  If the filter is empty, then
   * the first level dropdown contents are used.
   * @param ctxt The context of the dropdown contents.
   * @param filter The filtering parameters (must always pass in the result of {@link
   * EpiPlatformConstants#GLOBAL_DEFAULT_FILTER} for right now.)
   * @return List of String labels, parallel to <code>getValues()</code>.
   */
  final public List getLabels(DropdownContentsContext ctxt, List filter) throws EpiException
  {
    // Element 1 of the pair holds the labels; the same per-call cost as getValues applies.
    return getValuesAndLabels(ctxt, filter)[1];
  }

  /**
   * Attempt to obtain the values and labels of the dropdown contents delineated by the given ctxt and filter.
   * If the filter contains n values, then the drop down contents at depth n + 1 is used.  If the filter is empty, then
   * the first level dropdown contents are used.  This method delegates to the {@link #getBaseValuesAndLabels} method
   * and returns its results if not null.  If it's null, we return a new pair of lists of size zero.  We also notify
   * extension listeners.
   * @param ctxt The context of the dropdown contents.
   * @param filter The filtering parameters (must always pass in the result of {@link
   * EpiPlatformConstants#GLOBAL_DEFAULT_FILTER} for right now.)
   * @return List[] The first element of this array contains the values, the second element contains the labels parallel
   * to the values.  In particular, notice that the returned value is never null, instead an array containing lists of
   * size 0 is returned.
   */
  final public List[] getValuesAndLabels(DropdownContentsContext ctxt, List filter) throws EpiException
  {
    List[] ret = getBaseValuesAndLabels(ctxt, filter);
    // Null from the subclass means nothing is defined for this context and filter. Replacing it
    // with two empty lists keeps the never-null promise, and listeners still get lists to inspect.
    if (ret == null)
      ret = new List[] {new ArrayList(), new ArrayList()};

    // notify listeners of event
          IExtension ext = ExtensionManager.getExtensions(_objectID, true);
          // Listeners receive the same list objects that are returned, so any change a listener
          // makes is seen by the caller. The event fires even when both lists are empty.
          ext.fireEvent(22, 1,
                        new Object[] {ctxt, ret[0], ret[1], filter});

    return ret;
  }

  /**
   * Base version of <code>getValuesAndLabels</code>.  This will return null if values and labels are not defined for
   * the given parameters.
   * @param ctxt The context of the dropdown contents.
   * @param filter The filtering parameters (must always pass in the result of {@link
   * EpiPlatformConstants#GLOBAL_DEFAULT_FILTER} for right now.)
   * @return Array of Lists, or null.  The first element of this array contains the values, the second element contains
   * the labels parallel to the values.
   * @see #getValuesAndLabels(com.quaretec.shr.ui.metadata.DropdownContentsContext, java.util.List)
   */
  abstract public List[] getBaseValuesAndLabels(DropdownContentsContext ctxt, List filter) throws EpiException;

  /**
   * Subclasses may return null when they have no label to give; both static implementations always
   * do.
   */
  abstract protected String getObsoleteLabel(DropdownContentsContext ctxt, String value) throws EpiException;
}
