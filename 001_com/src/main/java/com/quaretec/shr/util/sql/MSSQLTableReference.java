package com.quaretec.shr.util.sql;

/**
 * 
 * This is the MSSQl implementation of the TableReference.
 * 
 * 
 */
 public class MSSQLTableReference extends TableReference {

	/**
	 * Prevent instantiation.
	 */
	protected MSSQLTableReference() {
	}

	/**
	 * Produces one of three forms: "table alias", " (subselect) alias ", or a parenthesised join.
	 * The ROWLOCK hint is added only to the first two.
	 */
	public String toSQLString() {

		String retval = null;
		if (_isSimpleTable) {
			retval = _table + " " + _alias;
			if (_enforceRowLock) {
				retval+=" WITH (ROWLOCK) ";
			}
		} else if (_isFullSelect) {
			// Only the buffer's starting capacity; StringBuffer grows if the text is longer.
			int constLength = 5; // for a couple of parens and three spaces
			String selectStr = _fullSelect.toSQLString();
			StringBuffer buf = new StringBuffer(constLength + selectStr.length()
					+ _fullSelectAlias.length());
			retval = buf.append(" (")
					.append(selectStr)
					.append(") ").append(_fullSelectAlias).append(' ')
					.toString();
			if (_enforceRowLock) {
				retval+=" WITH (ROWLOCK) ";
			}
		} else {
			String joinCondition = _joinCondition.toSQLString();
			// evaluate the tables
			if (_t1 != null) {
				// When a side is null, the string stored for it earlier is used as it stands.
				_t1Str = _t1.toSQLString();
			}
			if (_t2 != null) {
				_t2Str = _t2.toSQLString();
			}
			// construct the buffer
			int constLength = 23; // initial capacity reserve for the fixed parts
			// Join (table1, table2, join_condition)
			StringBuffer buf = new StringBuffer(constLength + _t1Str.length()
					+ _t2Str.length() + joinCondition.length());
			buf.append(" (").append(_t1Str).append(_join).append(_t2Str)
					.append(" ON ").append(joinCondition).append(" )");
			retval = buf.toString();
		}
		return retval;
	}

}
