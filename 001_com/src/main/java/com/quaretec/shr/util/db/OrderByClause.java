package com.quaretec.shr.util.db;

import com.quaretec.shr.util.exceptions.EpnyRuntimeException;

import java.text.CollationKey;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses an ORDER BY list into OrderByItems, rebuilds the SQL from them, and compares Record rows
 * in memory by the same columns in the same order.
 */
public class OrderByClause implements Comparator
{
	private ArrayList m_orderByItems;
	
	public OrderByClause() {
		m_orderByItems = new ArrayList();
	}

	/**
	 * The string is upper-cased first, so stored column names are upper case and are later matched
	 * ignoring case. Items are split on commas and keep their order.
	 */
	public OrderByClause(String orderBy) {
		if (orderBy == null || orderBy.trim().equals(""))
			throw new EpnyRuntimeException("ORDER BY STRING IS null or empty in OrderByClause: OrderByClause(String orderBy)");
		
		// Convert the string to uppercase, so all of the column names will be
		// uppercase
		orderBy = orderBy.toUpperCase();
		m_orderByItems = new ArrayList();
			
		// Go through the orderby string and extract the sub strings delimited
		// by a comma, which are order by columns
		StringTokenizer str_tokens = new StringTokenizer(orderBy, ",", false);
		while (str_tokens.hasMoreTokens()) {
			boolean is_upper = false;
			boolean is_ascending = true;
      String sortSequence = null;
			
			String token = str_tokens.nextToken();
			// Search for the key word DESC
			int order_index = keywordIndex(token, DESC_KEYWORD);
			// Text from DESC onward is dropped; otherwise text from ASC onward is dropped.
			if (order_index >= 0) {
				is_ascending = false;
				token = token.substring(0, order_index).trim();
			} else {
				// Ascending is the default; only strip an explicit ASC
				order_index = keywordIndex(token, ASC_KEYWORD);
				if (order_index >= 0)
					token = token.substring(0, order_index).trim();
			}

			// Extract the column name from the order by
			String column_name;
			// For UPPER(col) the name is the text inside the first parentheses. A missing
			// parenthesis throws.
			if (token.startsWith("UPPER")) {
				is_upper = true;
				int start_index = token.indexOf('(');
				if (start_index < 0)
					throw new EpnyRuntimeException("Invalid OrderByClause: OrderByClause(String orderBy)");
				int end_index = token.indexOf(')', start_index);
				if (end_index < 0)
					throw new EpnyRuntimeException("Invalid OrderByClause: OrderByClause(String orderBy)");
				
				column_name = token.substring(start_index + 1, end_index).trim();
			} else {
				column_name = token.trim();
			}

      // a "$$" marker carries a sort sequence
      int start_index = token.indexOf("$$");
      if (start_index >= 0) {
        int end_index = token.length();
        if (end_index < 0)
          throw new EpnyRuntimeException("Invalid OrderByClause: OrderByClause(String orderBy)");
       	
        sortSequence = token.substring(start_index + 2, end_index).trim();
        if (!is_upper)
          column_name = token.substring(0, start_index).trim();
      } 
			
			
			// At this point, the orderby item has successfully been parsed,
			// so add it to the list
			add(new OrderByItem(column_name, is_ascending, is_upper, sortSequence));
		}
	}
	
	private static final Pattern DESC_KEYWORD = Pattern.compile("(?<=[\\s)])DESC(?=\\s|$)");
	private static final Pattern ASC_KEYWORD = Pattern.compile("(?<=[\\s)])ASC(?=\\s|$)");

	private static int keywordIndex(String token, Pattern keyword) {
		Matcher m = keyword.matcher(token);
		return m.find() ? m.start() : -1;
	}

	public boolean isEmpty() {
		if (size() <= 0)
			return true;
		return false;
	}


	public void add(OrderByItem item) {
		m_orderByItems.add(item);
	}

	public int size() {
		return m_orderByItems.size();
	}
	
	public OrderByItem itemAt(int i) {
		if (i < 0 || i >= size())
			throw new EpnyRuntimeException("Index out of bound Exception in OrderByClause");
		
		return (OrderByItem) m_orderByItems.get(i);
	}
	
	public OrderByItem getOrderByIemByColumnIndex(int index) {
		Iterator itr = m_orderByItems.iterator();
		for ( ; itr.hasNext() ; ) {
			OrderByItem item = (OrderByItem) itr.next();
			if (item.getColumnIndex() == index)
				return item;
		}
		
		return null;
	}
	
	public boolean areColumnIndexesSet() {
		Iterator itr = m_orderByItems.iterator();
		for ( ; itr.hasNext() ; ) {
			OrderByItem item = (OrderByItem) itr.next();
			if (item.getColumnIndex() == -1)
				return false;
		}
		
		return true;
	}
	

	/**
	 * Indexes are 1-based positions in columnNames, and an item whose name is not listed keeps -1.
	 * If a name appears twice in columnNames, the later position wins.
	 */
	public void setColumnIndexes(String[] columnNames) {
		for (int i = 0; i < columnNames.length; i++) {
			Iterator itr = m_orderByItems.iterator();
			for ( ; itr.hasNext() ; ) {
				OrderByItem item = (OrderByItem) itr.next();
				if (item.getColumnName().equalsIgnoreCase(columnNames[i]))
					item.setColumnIndex(i + 1);
			}
		}
	}
	
	/**
	 * True only if every item has an index and at least one item refers to a VARCHAR column.
	 * dataTypes is 0-based, hence index-1.
	 */
	public boolean isSortingRequired(int[] dataTypes) {
		if (!areColumnIndexesSet())
			return false;

		Iterator itr = m_orderByItems.iterator();
		for ( ; itr.hasNext() ; ) {
			OrderByItem item = (OrderByItem) itr.next();
			int index = item.getColumnIndex();
			if (index == -1)
				throw new EpnyRuntimeException("Column Indexes are not set. Make sure that setColumnIndexes(String[]) is called before this method is called");
			
			if (dataTypes[index-1] == DataType.VARCHAR)
				return true;
		}
			
		return false;
	}
	
	/**
	 * An empty clause gives "". Otherwise the result is " ORDER BY a,b", with a leading space and
	 * items joined by commas without spaces.
	 */
	public String getSQL() {
		if (size() < 1)
			return "";
		
		StringBuffer sql = new StringBuffer();
		sql.append(" ORDER BY ");
		for (int i = 0; i < size() - 1; i++)
		{
			Iterator itr = m_orderByItems.iterator();
			OrderByItem item = (OrderByItem) m_orderByItems.get(i);
			sql.append(item.getSQL());
			sql.append(",");
		}

		OrderByItem item = (OrderByItem) m_orderByItems.get(size()-1);
		sql.append(item.getSQL());
		
		return sql.toString();
	}
	
	
	/**
	 * VARCHAR columns compare by collation keys cached on each Record on first use, and a tie
	 * moves on to the next item. A tie on a non-VARCHAR item also moves on to the next item.
	 * If every item ties, the result is 0.
	 */
	public int compare(Object recordA, Object recordB)
	{
		int comparison_result = 0;
		
		for (int i=0; i < size(); i++) {
			OrderByItem item = itemAt(i);
			short column_ordering_factor = (short) 1;
			if (!item.isAscending())
				column_ordering_factor = (short) -1; 
			
			int column_index = item.getColumnIndex();
			int data_type = ((Record) recordA).getDataType(column_index);
			if (data_type == DataType.VARCHAR) {
				if (((Record) recordA).getCollationKey(column_index) == null) {
          ((Record) recordA).setCollationKey(column_index, item.isUppercase());
				} // end of if ()

				if (((Record) recordB).getCollationKey(column_index) == null) {
          ((Record) recordB).setCollationKey(column_index, item.isUppercase());
				} // end of if ()
				
				CollationKey key_a = ((Record) recordA).getCollationKey(column_index);
				CollationKey key_b = ((Record) recordB).getCollationKey(column_index);
				
				comparison_result  = key_a.compareTo(key_b);
				
				if (comparison_result != 0)
				{
					// The sign is flipped for descending items.
					return comparison_result * column_ordering_factor;
				}
			} else {
				comparison_result = DataValue.compare(((Record) recordA).getDataValue(column_index), 
														((Record) recordB).getDataValue(column_index));
				if (comparison_result != 0)
					return comparison_result * column_ordering_factor;
			}
		}
		
		// A == B
		return 0;
	}
}
