package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * Dropdown contents arranged as a tree. Each value at one level may key its own dependent contents
 * at the next level. A filter is the path of chosen values from the top, so its length picks the
 * level that answers. Values and labels come back as parallel lists. The exception is
 * getValuesAndLabels, which may leave out labels for unlabeled values, so callers must not assume
 * its two lists have equal sizes.
 */
public interface HierarchicalDropdownContents extends DropdownContents
{
    /**
     * Retrieve the values (order matters!) associated with the dropdown contents identified by the given ddcContext and
     * filter.  If the filter contains n values, then the drop down contents at depth n + 1 is used.  If the filter is
     * empty, then the first level dropdown contents are used.
     * @param ddcContext The context of the dropdown contents.
     * @param filter The filtering parameters (must always pass in the result of
     * <CODE>EpiPlatformConstants.GLOBAL_DEFAULT_FILTER</CODE> for right now.)
     * @return List of GUIDs.
     */

    public List getValues(DropdownContentsContext ddcContext, List filter) throws EpiException;

    /**
     * Retrive the labels parallel to the values of the dropdown contents delineated by the given ddcContext and filter.
     * If the filter contains n values, then the drop down contents at depth n + 1 is used.  If the filter is empty,
     * then the first level dropdown contents are used.
     * @param ddcContext The context of the dropdown contents.
     * @param filter The filtering parameters (must always pass in the result of
     * <CODE>EpiPlatformConstants.GLOBAL_DEFAULT_FILTER</CODE> for right now.)
     * @return List of String labels.
     */
    public List getLabels(DropdownContentsContext ddcContext, List filter) throws EpiException;

    /**
     * Retrive the values and labels of the dropdown contents delineated by the given ddcContext and filter.  If the
     * filter contains n values, then the drop down contents at depth n + 1 is used.  If the filter is empty, then the
     * first level dropdown contents are used.
     * @param ddcContext The context of the dropdown contents.
     * @param filter The filtering parameters (must always pass in the result of
     * <CODE>EpiPlatformConstants.GLOBAL_DEFAULT_FILTER</CODE> for right now.)
     * @return Array of Lists.  The first element of this array contains the values, the second element contains the
     * labels parallel to the values, unless there is no label for a particular value in which case no label is
     * included.  Thus, the two lists may have different sizes.
     */
    public List[] getValuesAndLabels(DropdownContentsContext ddcContext, List filter) throws EpiException;

    /**
     * Retrieve the depth of this contents.
     * @return int The depth of this contents.  1 is the minimum returned value.
     * @throws EpiException
     */
    public int getDepth() throws EpiException;

    /**
     * Retrieve the leaf dropdown contents aggregated from all dropdown contents at the given level.  The returned
     * DropdownContents should be a <CODE>StaticDropdownContents</CODE>.
     * @param depth The desired depth.
     * @return A DropdownContents if there are dropdown contents at the given level, otherwise null.
     * @throws EpiException
     */
    public DropdownContents getDropdownContents(int depth) throws EpiException;
}
