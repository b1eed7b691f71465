package com.quaretec.shr.ui.metadata;

import java.util.ArrayList;

/**
 * One grid row. Entry i holds the section starting at column i, or the span marker for a covered
 * cell.
 */
public class FormRow
{
    private final ArrayList _sections = new ArrayList();

    public int getHeight()
    {
        return 0;
    }

    public boolean hasHeight()
    {
        return false;
    }

	/**
	 * Returns the live list. FormDisplay pads it through this reference before calling set.
	 */
	public ArrayList getSections()
	{
		return _sections;
	}

	protected void set( FormSection section, int column )
	{
        //we don't want the arraylist automatically getting bigger if it isn't intended to be.
        _sections.set(column, section);
    }
}
