/*
 * Wraps one piece of text in a single-cell HTML table inside a DIV. toString rebuilds the markup
 * on each call, so it shows the latest addContent value.
 */
package com.quaretec.shr.sync.pkg.results;

public class DynamicStatusTable 
{
	private StringBuffer _html;
	
	private String _c = new String();
	
	public DynamicStatusTable()
	{
		_html = new StringBuffer();
	}
	
	public void addContent(String p_text)
	{
		_c = p_text;
	}
	
	private void createTable ()
	{
		_html.append("<DIV class='epnyComboboxOption'>");
		_html.append("<TABLE width='100%' cellpadding=0 cellspacing=0 border=0>\n");
		createContent();
		_html.append("</TABLE>\n");
		_html.append("</DIV>");
	}

	private void createContent()
	{
		_html.append("<TR>\n");
		_html.append("<TD><NOBR>");
		
		_html.append(_c);
	
		_html.append("</TD>");
		_html.append("</TR>\n");
	}
	
	public String toString ()
	{
		// Clearing first keeps repeated toString calls from stacking copies of the table.
		_html.setLength(0);
		createTable();
		return _html.toString();
	}
}
