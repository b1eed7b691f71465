package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static hierarchical dropdown contents.  It holds a list of values for the empty filter and a map of dependent
 * dropdown contents keyed by filter value.
 */
public class StaticHierarchicalDropdownContents extends HierarchicalDropdownContentsBase
{
  private final Map _dependents;
  private int _depth;
  private boolean _isDepthInitialized;
  private final StaticDropdownContents _staticDropdownContents;

  public StaticHierarchicalDropdownContents(GUID objectID,
                                            List values,
                                            LabelTranslator translator,
                                            Map dependents)
  {
    super(objectID);
    // Root-level values and labels, including the per-locale cache and sorting, are delegated to
    // this inner StaticDropdownContents.
    _staticDropdownContents = new StaticDropdownContents(objectID,
                                                         values,
                                                         translator);
    // Keys are filter values and each entry is the dependent contents for that key. Must be
    // non-null, since depth and lookup use it without a check.
    _dependents = dependents;
    _depth = 0;
    _isDepthInitialized = false;
  }

  /**
   * Get the depth of the contents, computing it if necessary.  An
   * AttributeDomain with no additional dependencies has depth of 1.
   */
  public synchronized int getDepth()
  {
    // Synchronized so concurrent callers do not interleave their writes to _depth.
    if (! _isDepthInitialized)
      _depth = initDepth();
    return _depth;
  }

  /**
   * Calculate the depth of the contents, given the root of the tree.
   */
  private int initDepth()
  {
    return getDepth(1);
  }

  /**
   * Compute the maximum depth below this level.  Where no children exist, currentDepth
   * is returned as the maximum.
   */
  private int getDepth (int currentDepth)
  {
    // Each level counts as one. A node with no dependents reports currentDepth, a plain dependent
    // adds one, and a hierarchical dependent recurses. Example: a root with a hierarchical
    // dependent that has one plain dependent gives 3.
    int maxDepth = currentDepth;

    Iterator i = _dependents.values().iterator();
    while (i.hasNext())
    {
      DropdownContents dc = (DropdownContents)i.next();
      int nextDepth;

      // Hierarchical node, build it out
      if (dc instanceof StaticHierarchicalDropdownContents)
      {
        StaticHierarchicalDropdownContents hdc =
            (StaticHierarchicalDropdownContents)dc;

        // get its max depth
        nextDepth = hdc.getDepth(currentDepth + 1);
      }

      // Non-hierarchical node, augment depth by 1
      else
        nextDepth = currentDepth + 1;

      if (maxDepth < nextDepth)
        maxDepth = nextDepth;
    }

    return maxDepth;
  }


  /**
   * After trimming, the first filter element picks a dependent, and each further element moves one
   * level down. Returns null when a filter value has no dependent; the base class turns that into
   * empty lists.
   */
  public List[] getBaseValuesAndLabels(DropdownContentsContext ctxt, List filter) throws EpiException
  {
    List[] valuesAndLabels;

    // no dependencies means filter must be empty, use root
    if (filter != null && !filter.isEmpty())
    {
      // remove everything above the dependency depth
      filter = trimFilterToDepth(filter);

      // trivial filter means get from root
      if (filter.size() == 0)
      {
        // Only reached at depth 1. With no dependents, every filter value is trimmed away and the
        // root values are used.
        valuesAndLabels = getBaseValuesAndLabels(ctxt);
      }
      else
      {
        // get first member of filter
        Object key = filter.get(0);

        // get dependent associated with MDO
        DropdownContentsBase dependent = (DropdownContentsBase)_dependents.get(key);

        // no dependent means no values
        if (dependent == null)
          return null;

        // handle last dependency
        int size = filter.size();
        if (size == 1)
          valuesAndLabels = dependent.getBaseValuesAndLabels(ctxt);
        else
        {
          // shift filter and call down
          HierarchicalDropdownContentsBase h = (HierarchicalDropdownContentsBase)dependent;
          // More than one remaining filter value means the dependent must itself be hierarchical;
          // a plain dependent fails this cast.
          valuesAndLabels = h.getBaseValuesAndLabels(ctxt, filter.subList(1, filter.size()));
        }
      }
    }
    else
      valuesAndLabels = _staticDropdownContents.getBaseValuesAndLabels(ctxt);

    return valuesAndLabels;
  }

  protected List[] getBaseValuesAndLabels(DropdownContentsContext ctxt) throws EpiException
  {
    return _staticDropdownContents.getBaseValuesAndLabels(ctxt);
  }

  /**
   * Remove everything preceding the depth of this dropdown contents.
   */
  private List trimFilterToDepth (List filter)
  {
    // trim free filter portions to depth of dropdown contents
    int filterSize = filter.size();
    // Keeps only the last getDepth()-1 values, the most a path through this tree can use. Example:
    // depth 3 with filter [x, y, z] gives [y, z].
    if (filterSize > getDepth() - 1)
      filter = filter.subList(filterSize - (getDepth() - 1), filterSize);

    return filter;
  }

  private void getDropdownContents (List leaves, int currentDepth, int depthToGet)
  {
    Iterator i = _dependents.values().iterator();

    while (i.hasNext())
    {
      DropdownContents dc = (DropdownContents)i.next();

      // check our depth
      if (currentDepth != depthToGet)
      {
        // non-hierarchical branch has no desired contents
        if (!(dc instanceof StaticHierarchicalDropdownContents))
          continue;
        StaticHierarchicalDropdownContents hdc =
            (StaticHierarchicalDropdownContents)dc;

        // go down
        hdc.getDropdownContents(leaves, currentDepth + 1, depthToGet);
      }
      else
        leaves.add(dc);
    }
  }

  /**
   * Get the dropdown contents at the given depth, merged into one.
   */
  public DropdownContents getDropdownContents (int depth)
  {
    // collect the contents at the requested depth
    List dropdownContents = new ArrayList();
    getDropdownContents (dropdownContents, 0, depth);

    // return null if there are no contents
    if (dropdownContents.isEmpty())
      return null;

    // create summary contents
    StaticDropdownContents dc = (StaticDropdownContents)dropdownContents.get(0);
    // Merges left to right. Every merge keeps the first contents' translator and objectID, so all
    // merged values are labeled by that translator.
    for (int i = 1; i < dropdownContents.size(); i++)
      dc = dc.merge((StaticDropdownContents)dropdownContents.get(i));

    return dc;
  }

  /**
   * Get the leaf dropdown contents with the highest depth.
   */
  public DropdownContents getLeafDropdownContents()
  {
    return getDropdownContents (getDepth() - 2);
  }

  protected String getObsoleteLabel (DropdownContentsContext ctxt, String value) throws EpiException
  {
    // this type does not inform of obsoleted contents
    return null;
  }
}
