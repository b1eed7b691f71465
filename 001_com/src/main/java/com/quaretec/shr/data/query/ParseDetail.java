package com.quaretec.shr.data.query;

import java.io.Serializable;

/**
 * Where a parsed query element or expression came from: the text of the token it was parsed
 * from, and the line (row) and column of that token in the query string, both counted from 1.
 * The query parser creates one per element it builds; elements built in code have none, and
 * their error messages then report row and column 0.
 */
public class ParseDetail implements Serializable
{
	private final String _description;
	private final int _row;
	private final int _col;

	public ParseDetail(String description, int row, int col)
	{
		_description = description;
		_row = row;
		_col = col;
	}

	public String getDescription()
	{
		return _description;
	}

	public int getRow()
	{
		return _row;
	}

	public int getCol()
	{
		return _col;
	}

	public String toString()
	{
		return _description + " (line " + _row + ", column " + _col + ")";
	}
}
