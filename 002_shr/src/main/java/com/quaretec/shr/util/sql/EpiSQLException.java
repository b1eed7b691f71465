/*
 * Wraps a SQLException, IOException or EpiException from a database call into an EpiException. Its
 * arguments fill a five-field template with the URL, product name, error code, message and SQL
 * text. For a SQLException, the constructor walks the exception chain, skips entries that repeat
 * the same code and message, and recursively wraps the next distinct one as a chained
 * EpiSQLException. A static helper formats SQL text for display: it wraps long lines with
 * TextWrapper and appends a right-aligned line-number comment to each row; main runs it on a
 * sample query.
 */
package com.quaretec.shr.util.sql;

import com.quaretec.shr.util.algorithm.TextWrapper;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.IOException;
import java.sql.SQLException;

/**
 *  Wrapper and translator for SQL Exception
 */
public class EpiSQLException extends EpiException {
	public static int MAX_SQL_WIDTH = 75;
	/**
	 * Null when the instance was built from an IOException or EpiException, which makes
	 * getSQLState return null.
	 */
	protected final SQLException _sqlException;
	protected String _dbURL;
	protected String _dbProductName;

	public EpiSQLException(SQLException sqlEx, String dbURL, String dbProductName, String sql) {
		super(
			"EXP_EPISQLEXCEPTION3",
			"URL: {0}:\nProduct: {1}:\nErrorCode: {2}:\nMessage: {3}:\nSQL: {4}",
			sqlEx,
			getArguments(sqlEx, dbURL, dbProductName, sql));
		_sqlException = sqlEx;
		_dbURL = dbURL;
		_dbProductName = dbProductName;
		// Recurses: the wrapped next exception builds its own next in turn, stopping when
		// getNextSQLException finds no distinct entry. A chain A, B, C of distinct errors
		// therefore becomes three linked instances.
		SQLException nextSqlException = getNextSQLException(sqlEx);
		if (nextSqlException != null)
			setNextException(new EpiSQLException(nextSqlException, dbURL, dbProductName, sql));
	}

	public EpiSQLException(IOException IOEx, String dbURL, String dbProductName, String sql) {
		super(
			"EXP_EPISQLEXCEPTION2",
			"URL: {0}:\nProduct: {1}:\nErrorCode: {2}:\nMessage: {3}:\nSQL: {4}",
			IOEx,
			getArguments(IOEx, dbURL, dbProductName, sql));
		_sqlException = null;
	}

	public EpiSQLException(EpiException EpiEx, String dbURL, String dbProductName, String sql) {
		super(
			"EXP_EPISQLEXCEPTION1",
			"URL: {0}:\nProduct: {1}:\nErrorCode: {2}:\nMessage: {3}:\nSQL: {4}",
			EpiEx,
			getArguments(EpiEx, dbURL, dbProductName, sql));
		_sqlException = null;
	}

	public String getDbURL() {
		return _dbURL;
	}

	public String getDbProductName() {
		return _dbProductName;
	}

	/**
	 * The argument order matches placeholders {0} to {4}: URL, product, error code, message, SQL.
	 * Only a SQLException supplies a real code; an IOException or EpiException reports 0.
	 */
	private static Object[] getArguments(Exception sqlEx, String dbURL, String dbProductName, String sql) {
		Integer iCode;
		if (sqlEx instanceof SQLException)
			iCode = new Integer(((SQLException) sqlEx).getErrorCode());
		else
			iCode = new Integer(0);

		Object[] arguments = { dbURL, dbProductName, iCode, sqlEx.getMessage(), sql };
		return arguments;
	}

	/**
	 *  Lines up the text with line numbers
	 */
	public static String numberTheLines(String sql, int lineWidth) {
		// Null SQL yields an empty string with no numbered rows. Empty SQL is swapped for a single
		// space so the wrapper still gets one character.
		if (sql == null) {
			return "";
		}
		if (sql.length() == 0) {
			sql = " ";
		}
		String LINE_COMMENT = " --";

		StringBuffer sqlSbNoReplace = new StringBuffer(sql);
		// Tabs are expanded here, before wrapping, so row widths count the replacement text. The
		// 10% extra capacity is only an initial size guess for that growth.
		StringBuffer sqlSb = new StringBuffer((int) (sqlSbNoReplace.length() * 1.10));
		{
			int index = 0;
			for (index = 0; index < sqlSbNoReplace.length(); index++) {
				if (sqlSbNoReplace.charAt(index) == '\t') {
					sqlSb.append(TextWrapper.TAB_REPLACEMENT);
				} else {
					// just copy over everything else, we'll pick up newlines, etc. later in TextWrapper
					sqlSb.append(sqlSbNoReplace.charAt(index));
				}
			}

		}
		StringBuffer retval = new StringBuffer((int) (sqlSb.length() * 1.10 * lineWidth));
		char[] sqlArray = new char[sqlSb.length()];
		sqlSb.getChars(0, sqlSb.length(), sqlArray, 0);
		// Counts SQL lines as one plus each newline that is not the last character: a\nb\n gives 2
		// and a\n\nb gives 3.
		int numLines = 1;
		for (int index = 0; index < sqlArray.length; index++) {
			if (sqlArray[index] == '\n') {
				if (index < sqlArray.length - 1) {
					// skip counting the last line if its a newline at the end
					numLines++;
				}
			}
		}
		// Width of the widest marker: 120 SQL lines give " --120", which is 6 characters. Text
		// rows are wrapped to lineWidth minus this width, so text plus marker fills exactly
		// lineWidth; with a width of 50 that leaves 44 for text.
		String lastLineNumber = new StringBuffer().append(LINE_COMMENT).append(Integer.toString(numLines)).toString();
		int lineNumberWidth = lastLineNumber.length();

		int[][] lineBreaks = TextWrapper.wrapText(sqlSb, lineWidth - lineNumberWidth);
		int currentSQLline = 1;
		int lineBreakCountIndex = 0;
		int thisLineNumberLength;
		// Each lineBreaks row holds a start and end offset into sqlArray. The loop ends only at a
		// row whose start is -1.
		for (int currentLine = 0; lineBreaks[currentLine][0] != -1; currentLine++) {
			int lineLength = lineBreaks[currentLine][1] - lineBreaks[currentLine][0];
			retval.append(sqlArray, lineBreaks[currentLine][0], lineLength);
			// Pads short rows with spaces so every marker starts in the same column.
			while (lineLength < lineWidth - lineNumberWidth) {
				retval.append(' ');
				lineLength++;
			}
			retval.append(LINE_COMMENT);
			//if way down the line, let's pick up any new lines that represent an SQL line and note that we have a new SQL line
			while (lineBreakCountIndex < lineBreaks[currentLine][0]) {
				if (sqlArray[lineBreakCountIndex++] == '\n') {
					currentSQLline++;
				}
			}
			// The next scan resumes at this row's end, so characters inside a row are never
			// counted.
			lineBreakCountIndex = lineBreaks[currentLine][1];

			String lineNumber = Integer.toString(currentSQLline);
			thisLineNumberLength = lineNumber.length();
			while (thisLineNumberLength < lineNumberWidth - LINE_COMMENT.length()) {
				retval.append(' ');
				thisLineNumberLength++;
			}
			retval.append(lineNumber);

			retval.append('\n');
		}

		return retval.toString();
	}

	public SQLException getSQLException() {
		return _sqlException;
	}

	public String getSQLState() {
		return getSQLState(getSQLException());
	}

	/**
	 * Null-tolerant, so callers may pass the result of getSQLException directly.
	 */
	public static String getSQLState(SQLException se) {
		if (se != null)
			return se.getSQLState();
		else
			return null;
	}

	/**
	 * SQL Exception may return another exception that stores same info duplicated. Get next exception that
	 * is not the same (for e.g. if error is a not null constraint, it will appear there twice with no new useful details)
	 */
	protected static SQLException getNextSQLException(SQLException sqlEx) {
		// Always compares against the original sqlEx, not the previous entry. For A(1400, m) ->
		// B(1400, m) -> C(1, x) it skips B and returns C; if every later entry matches A, it
		// returns null.
		SQLException retval = sqlEx;
		// skip same errors over and over
		boolean itsPrettyMuchTheSameException;
		do {
			retval = retval.getNextException();
			itsPrettyMuchTheSameException =
				(retval != null
					&& sqlEx.getErrorCode() == retval.getErrorCode()
					&& sqlEx.getMessage().equals(retval.getMessage()));
		} while (itsPrettyMuchTheSameException);
		return retval;
	}

	/**
	 * Prints the sample multi-line query numbered at width 50, which wraps its long select and
	 * from lines.
	 */
	public static void main(String[] args) {
		String test1 =
			"select esp.job_step_key, esp.extraction_node_key, en.extraction_node_name, esp.disable_flag, esp.initial_flag, esp.rebuild_flag, esp.no_stage_flag\n"
				+ "from extraction_step_prop esp, extraction_node en\n"
				+ "where\n"
				+ "en.extraction_node_key = esp.extraction_node_key\n"
				+ "and not exists\n"
				+ "(\n"
				+ "select 1\n"
				+ "from job_step js\n"
				+ "where js.job_step_key = esp.job_step_key and js.extraction_node_key = esp.extraction_node_key\n"
				+ ")\n"
				+ "\n"
				+ "and not exists\n"
				+ "(\n"
				+ "select 1\n"
				+ "from job_step js, extraction_node en1\n"
				+ "where js.job_step_key = esp.job_step_key  and\n"
				+ "en1.extraction_node_key = esp.extraction_node_key\n"
				+ "and js.extraction_node_key = en1.parent_extraction_node_key\n"
				+ ")\n"
				+ "\n"
				+ "and not exists\n"
				+ "(\n"
				+ "select 1\n"
				+ "from job_step js, extraction_node en1, extraction_node en2\n"
				+ "where js.job_step_key = esp.job_step_key  and\n"
				+ "en1.extraction_node_key = esp.extraction_node_key\n"
				+ "and js.extraction_node_key = en2.parent_extraction_node_key\n"
				+ "and en2.extraction_node_key = en1.parent_extraction_node_key\n"
				+ ")\n"
				+ "\n"
				+ "and not exists\n"
				+ "(\n"
				+ "select 1\n"
				+ "from job_step js, extraction_node en1, extraction_node en2, extraction_node en3\n"
				+ "where js.job_step_key = esp.job_step_key  and\n"
				+ "en1.extraction_node_key = esp.extraction_node_key\n"
				+ "and js.extraction_node_key = en3.parent_extraction_node_key\n"
				+ "and en3.extraction_node_key = en2.parent_extraction_node_key\n"
				+ "and en2.extraction_node_key = en1.parent_extraction_node_key\n"
				+ ")\n"
				+ "\n"
				+ "and not exists\n"
				+ "(\n"
				+ "select 1\n"
				+ "from job_step js, extraction_node en1, extraction_node en2, extraction_node en3, extraction_node en4\n"
				+ "where js.job_step_key = esp.job_step_key  and\n"
				+ "en1.extraction_node_key = esp.extraction_node_key\n"
				+ "and js.extraction_node_key = en4.parent_extraction_node_key\n"
				+ "and en4.extraction_node_key = en3.parent_extraction_node_key\n"
				+ "and en3.extraction_node_key = en2.parent_extraction_node_key\n"
				+ "and en2.extraction_node_key = en1.parent_extraction_node_key\n"
				+ ")\n"
				+ "\n"
				+ "and not exists\n"
				+ "(\n"
				+ "select 1\n"
				+ "from job_step js, extraction_node en1, extraction_node en2, extraction_node en3, extraction_node en4, extraction_node en5\n"
				+ "where js.job_step_key = esp.job_step_key  and\n"
				+ "en1.extraction_node_key = esp.extraction_node_key\n"
				+ "and js.extraction_node_key = en5.parent_extraction_node_key\n"
				+ "and en5.extraction_node_key = en4.parent_extraction_node_key\n"
				+ "and en4.extraction_node_key = en3.parent_extraction_node_key\n"
				+ "and en3.extraction_node_key = en2.parent_extraction_node_key\n"
				+ "and en2.extraction_node_key = en1.parent_extraction_node_key\n"
				+ ")\n"
				+ "\n"
				+ "and not exists\n"
				+ "(\n"
				+ "select 1\n"
				+ "from job_step js, extraction_node en1, extraction_node en2, extraction_node en3, extraction_node en4, extraction_node en5, extraction_node en6\n"
				+ "where js.job_step_key = esp.job_step_key  and\n"
				+ "en1.extraction_node_key = esp.extraction_node_key\n"
				+ "and js.extraction_node_key = en6.parent_extraction_node_key\n"
				+ "and en6.extraction_node_key = en5.parent_extraction_node_key\n"
				+ "and en5.extraction_node_key = en4.parent_extraction_node_key\n"
				+ "and en4.extraction_node_key = en3.parent_extraction_node_key\n"
				+ "and en3.extraction_node_key = en2.parent_extraction_node_key\n"
				+ "and en2.extraction_node_key = en1.parent_extraction_node_key\n"
				+ ")\n"
				+ "\n"
				+ "and not exists\n"
				+ "(\n"
				+ "select 1\n"
				+ "from job_step js, extraction_node en1, extraction_node en2, extraction_node en3, extraction_node en4, extraction_node en5, extraction_node en6, extraction_node en7\n"
				+ "where js.job_step_key = esp.job_step_key  and\n"
				+ "en1.extraction_node_key = esp.extraction_node_key\n"
				+ "and js.extraction_node_key = en7.parent_extraction_node_key\n"
				+ "and en7.extraction_node_key = en6.parent_extraction_node_key\n"
				+ "and en6.extraction_node_key = en5.parent_extraction_node_key\n"
				+ "and en5.extraction_node_key = en4.parent_extraction_node_key\n"
				+ "and en4.extraction_node_key = en3.parent_extraction_node_key\n"
				+ "and en3.extraction_node_key = en2.parent_extraction_node_key\n"
				+ "and en2.extraction_node_key = en1.parent_extraction_node_key\n"
				+ ")";
		String test1_translated = numberTheLines(test1, 50);
		System.out.println(test1_translated);
	}
}
