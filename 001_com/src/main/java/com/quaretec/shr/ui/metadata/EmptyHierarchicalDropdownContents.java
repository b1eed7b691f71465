/*
 * Hierarchical dropdown with one level and no base entries. The one-argument lookup delegates to
 * the filtered form with a null filter, and the filtered form ignores its filter and returns two
 * new empty lists.
 */
package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.List;

public class EmptyHierarchicalDropdownContents extends HierarchicalDropdownContentsBase
{
    public EmptyHierarchicalDropdownContents(GUID objectID)
    {
        super(objectID);
    }

    public List[] getBaseValuesAndLabels(DropdownContentsContext ctxt, List filter)
        throws EpiException
    {
        // New lists on each call keep values the extension adds on one call out of later calls.
        return new List[]{
            new ArrayList(),
            new ArrayList()};
    }

    protected List[] getBaseValuesAndLabels(DropdownContentsContext ctxt)
        throws EpiException
    {
        return getBaseValuesAndLabels(ctxt, null);
    }

    public int getDepth() throws EpiException
    {
        return 1;
    }

    /**
     * Any depth yields this same object, which matches the single level reported by getDepth.
     */
    public DropdownContents getDropdownContents(int depth) throws EpiException
    {
        return this;
    }

    protected String getObsoleteLabel(DropdownContentsContext ctxt, String value) throws EpiException
    {
        return null;
    }
}
