/*
 * Constants for bulk SQL data and format files: collation, file type and encoding names, a date
 * pattern, file extensions, and column and row separators written both as plain text and in
 * format-file notation.
 */
package com.quaretec.shr.util.etl;

public interface SQLBulkConstants
{	
	public final String DEFAULT_COLLATION = "Latin1_General_CI_AS";
	public final String WIDECHAR_DATAFILETYPE = "widechar";
	public final String UTF16LE = "UTF-16LE";
	// UNICODE signature for unicode file created with bcp -w
	public final int UNICODE_SIGNATURE = 0xFEFF;
	
	public final String Latin1_General_CI_AS = "Latin1_General_CI_AS";
	public final String DATE_FORMAT = "dd-MMM-yyyy HH:mm:ss.SSS";
	public final String DAT_FILE_EXT = ".dat";
	public final String FMT_FILE_EXT = ".fmt";
	public final String DEFAULT_SQL_VERSION = "8.0";
	public final String DEFAULT_COLUMN_SEPARATOR = ";,;";
	public final String DEFAULT_COLUMN_SEPARATOR_FORMAT = ";,;";
	/**
	 * In UTF-16LE each ASCII character is followed by a zero byte, which the \0 after every
	 * separator character spells out.
	 */
	public final String DEFAULT_COLUMN_SEPARATOR_FORMAT_UNICODE = ";\\0,\\0;\\0";
	public final String DEFAULT_ROW_SEPARATOR = "\r\r";
	public final String DEFAULT_ROW_SEPARATOR_FORMAT = "\\r\\r";
	public final String DEFAULT_ROW_SEPARATOR_FORMAT_UNICODE = "\\r\\0\\r\\0";
	
}
