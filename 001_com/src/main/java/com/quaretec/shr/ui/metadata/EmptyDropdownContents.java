/*
 * Dropdown contents with no base entries, so its values come only from the extension:
 * DropdownContentsBase always fires the extension event when the base value list is empty.
 */
package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.List;

public class EmptyDropdownContents
        extends DropdownContentsBase
{

    public EmptyDropdownContents(GUID objectID)
    {
        super(objectID);
    }

    protected List[] getBaseValuesAndLabels(DropdownContentsContext ctxt)
            throws EpiException
    {
        return new List[]{new ArrayList(), new ArrayList()};
    }

    protected String getObsoleteLabel(DropdownContentsContext ctxt, String value) throws EpiException
    {
        // No value has a label here, so getLabel returns null for any value not added by the
        // extension.
        return null;
    }
}
