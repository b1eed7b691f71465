/*
 * Stores and serves XML renderings of DBL statements in the dbl_statement_xml table, keyed by
 * dbl_statement_id, and builds that XML from the metadata tables through BioXMLBridge, using the
 * attrs column whitelist and the dbl_b2d.xsl stylesheet. The cache methods all work on a
 * Connection the caller owns. cacheStatement calls deleteCachedStatement before inserting. main is
 * a command-line entry: -c runs the CompileAll test through a TestRunner, and -d clears every
 * cached row, each on a connection obtained from DBFactory.
 */
package com.quaretec.shr.dbl;

import com.quaretec.shr.metadata.xml.BioXMLBridge;
import com.quaretec.shr.metadata.xml.XMLException;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.testing.TestRunner;

import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import junit.framework.Test;

/**
 * Has only static members, and the private constructor blocks instances. attrs pairs each metadata
 * table name with a String array of the only columns copied into the statement XML, and
 * getStatement hands it to BioXMLBridge.getXML as is.
 */
public class DBLXMLCache {

    // this is the attributes to be added from the meta_dbl_statement
    // tree into the XML...all others are excluded, this makeup is
    // consumed by the construction of the BioXMLBridge object
    public static final Object[][] attrs = new Object[][] {
	new Object[] {"meta_dbl_statement", new String[] {
	    "dbl_statement_name", 
	    "labels__object_id",
	    "dbl_action_lists__dbl_statement_id",
	}},
	new Object[] {"meta_dbl_action_list", new String[] {
	    "dbl_action_list_listorder",
	    "labels__object_id",
	    "dbl_expression__dbl_expression_id",
	    "dbl_actions__dbl_action_list_id",
	}},
	new Object[] {"meta_dbl_action", new String[] {
	    "dbl_action_listorder",
	    "dbl_action_type",
	    "dbl_expression__dbl_expression_id",
	    "key_name",
	    "action_statement_id",
	    "bio_reference__bio_reference_id",
	    "parameter__parameter_id",
	}},
	new Object[] {"meta_label", new String[] {
	    "label_type_lookup_id",
	    "locale_id",
	    "short_text",
	    "long_text",
	}},
	new Object[] {"meta_bio_reference", new String[] {
	    "bio_reference_name",
	    "bio_reference_type",
	    "bio_collection_reference__bio_reference_id",
	    "bio_reference_paths__bio_reference_id",
	}},
	new Object[] {"meta_bio_collection_reference", new String[] {
	    "bio_class__bio_class_id",
	}},
	new Object[] {"meta_bio_reference_path", new String[] {
	    "bio_attribute_id",
	    "bio_reference_path_type",
	    "bio_attribute__bio_attribute_id",
	    "bio_sorting__bio_sorting_id",
	    "query_string",
	    "bio_reference_path_listorder",
	}},
	new Object[] {"meta_bio_class", new String[] {
	    "bio_class_name",
	}},
	new Object[] {"meta_bio_attribute", new String[] {
	    "bio_attribute_name",
	    "bio_class__bio_class_id",
	    "bio_class__destination_bio_id",
	}},
	new Object[] {"meta_bio_sorting", new String[] {
	    "bio_class__bio_class_id",
	    "bio_sorting_defs__bio_sorting_id",
	}},
	new Object[] {"meta_bio_sorting_def", new String[] {
	    "bio_attribute_id",
	    "desc_flag",
	     "bio_sorting_def_listorder",
	}},
	new Object[] {"meta_dbl_expression", new String[] {
	    "dbl_expression_name",
	    "dbl_expression_type",
	    "bio_reference__bio_reference_id",
	    "parameter__parameter_id",
	    "object_id",
	    "dbl_expression__sub_expression_id",
	    "key_name",
	    "dbl_event_invocations__dbl_expression_id",
	    "dbl_function_instance__dbl_expression_id",
	    "property_values__object_id",
	    "object_type_id",
	    "dbl_user_context__dbl_user_context_id",
	    "global_constant__object_id",
	    "asu_answer_choice__object_id",
	    "extension_instances__object_id",
	}},
	new Object[] {"meta_dbl_event_invocation", new String[] {
	    "event_type_id",
	    "dbl_event_args__dbl_event_invocation_id",
	}},
	new Object[] {"meta_dbl_event_arg", new String[] {
	    "parameter__parameter_id",
	    "dbl_expression__dbl_expression_id",
	}},
	new Object[] {"meta_extension_instance", new String[] {
	    "extension_id",
	}},
	new Object[] {"meta_parameter", new String[] {
	    "object_id",
	    "parameter_name",
	    "property_value_type_id",
	    "sub_object_type_id",
	}},
	new Object[] {"meta_dbl_function_instance", new String[] {
	    "dbl_function__dbl_function_id",
	    "dbl_function_arg_insts__dbl_function_instance_id",
	}},
	new Object[] {"meta_dbl_function", new String[] {
	    "dbl_function_name",
	    "dbl_function_java_class",
	}},
	new Object[] {"meta_dbl_function_arg_inst", new String[] {
	    "dbl_expression__dbl_expression_id", 
	    "dbl_function_arg__dbl_function_arg_id",
	}},
	new Object[] {"meta_dbl_function_arg", new String[] {
	    "dbl_function_arg_listorder",
	}},
	new Object[] {"meta_property_value", new String[] {
	    "parameter__parameter_id", 
	    "is_vector_flag", 
	    "property_values__object_id",
	    "vector_values__vector_element_id", 
	    "string_value", 
	    "int_value", 
	    "enumerated_value_id", 
	    "date_value", 
	    "decimal_value",
	    "object_value_id",
	}},
	new Object[] {"meta_vector_value", new String[] {
	    "vector_value_listorder",
	}},
	new Object[] {"meta_dbl_user_context", new String[] {
	    "property_value_type__property_value_type_id",
	}},
	new Object[] {"meta_property_value_type", new String[] {
	    "property_value_type_name",
	}},
	new Object[] {"meta_global_constant", new String[] {
	    "parameter__parameter_id",
	}},
	new Object[] {"meta_asu_answer_choice", new String[] {
	    "asu_question_key",
	}},
    };

    private DBLXMLCache() {
    }

    /**
     * Returns the number of rows deleted, which is 0 when nothing was cached for the id; the
     * statement is closed even if the update throws.
     */
    public static int deleteCachedStatement(Connection conn, String stmtId) throws SQLException {
	PreparedStatement pstmt = conn.prepareStatement("DELETE FROM dbl_statement_xml WHERE dbl_statement_id=?");
	try {
	    pstmt.setString(1, stmtId);
	    return pstmt.executeUpdate();
	}
	finally {
	    pstmt.close();
	}
    }

    /**
     * Clears the whole cache table and returns how many rows were removed; the -d command reports
     * this count.
     */
    public static int deleteAllCachedStatements(Connection conn) throws SQLException {
	Statement stmt = conn.createStatement();
	return stmt.executeUpdate("DELETE FROM dbl_statement_xml");
    }

    /**
     * Because the old row is deleted first, repeated calls for one id replace its row rather than
     * adding another. The return value is the insert's row count. bytes is passed to
     * setBinaryStream as the stream's length. The delete and the insert run as separate statements
     * on the caller's connection, so any transaction around them is up to the caller.
     */
    public static int cacheStatement(Connection conn, String stmtId, InputStream xml, int bytes) throws SQLException {
	// delete any existing stmt first
	deleteCachedStatement(conn, stmtId);

	PreparedStatement pstmt = conn.prepareStatement("INSERT INTO dbl_statement_xml (dbl_statement_id, xml) VALUES (?, ?)");
	try {
	    pstmt.setString(1, stmtId);
	    pstmt.setBinaryStream(2, xml, bytes);
	    return pstmt.executeUpdate();
	}
	finally {
	    pstmt.close();
	}
    }

    /**
     * Returns a stream over the first matching row's xml column, or null when the id has no row or
     * its xml is null.
     */
    public static InputStream getCachedStatement(Connection conn, String stmtId) throws SQLException {
	PreparedStatement pstmt = conn.prepareStatement("SELECT xml FROM dbl_statement_xml WHERE dbl_statement_id=? and xml is not null");
	pstmt.setString(1, stmtId);
	ResultSet rs = pstmt.executeQuery();
	if (!rs.next()) {
	    return null;
	} else {
	    return rs.getBinaryStream(1);
	}
    }

    /**
     * this currently returns all dbl_statements that are being turned into a piece of XML in the
     * attrs data structure defined above
     * @param stmtId the dbl_statement to build the xml from
     * @return an xml document as a string
     */
    public static String getStatement(String stmtId) {
	String objectType = "meta_dbl_statement";
	String xslToApply = "dbl_b2d.xsl";
	// quotes in the id are doubled so it stays a single literal in the filter
	String filter = "meta_dbl_statement.dbl_statement_id='" + (stmtId == null ? null : stmtId.replace("'", "''")) + "'";

	// Worked filter values: id a'b gives dbl_statement_id='a''b', and a null id gives the literal
	// text null, as in dbl_statement_id='null'. An XMLException is printed to stderr with its
	// stack trace, and the caller gets null instead of an exception.
	try {
	    return new BioXMLBridge().getXML(objectType, attrs, xslToApply, filter);
	}
	catch (XMLException e) {
	    System.err.println(e.getMessage());
	    e.printStackTrace(System.err);
	}
	return null;
    }

    /**
     * main calls toit once with the open connection and System.err for progress messages.
     */
    public interface XMLCacheCommand {
	void toit(Connection conn, PrintStream reporter) throws SQLException;
    }

    /**
     * Maps a command-line flag, -c or -d, to its command; main fills it before reading the
     * arguments.
     */
    private static final Map commands = new HashMap();

    /**
     * Caches the CompileAll class after the first lookup, so later -c runs skip loadClass.
     */
    static Class compileAllClass;

    public static final void main(String[] args) throws Exception {
	// register the available commands
	commands.put("-c", new XMLCacheCommand() {
		public void toit(Connection conn, PrintStream reporter) throws SQLException {
		    reporter.println("Compiling all not compiled dbl statements.");
		    try {
			TestRunner runner = new TestRunner();
			// The class is loaded by name and cached in compileAllClass, but TestRunner receives
			// only its name.
			Test test = runner.getTest((compileAllClass == null ? (compileAllClass = loadClass("com.quaretec.shr.dbl.CompileAll")) : compileAllClass).getName());
			runner.doRun(test, false);
		    }
		    catch (Exception e) {
			reporter.println(e.getMessage());
			e.printStackTrace(reporter);
			throw new RuntimeException("Unable to start up");
		    }
		} 
	    });
	commands.put("-d", new XMLCacheCommand() {
		public void toit(Connection conn, PrintStream reporter) throws SQLException {
		    int rows = deleteAllCachedStatements(conn);
		    reporter.println("Deleted " + rows + " cached statement xmls");
		} 
	    });

	// With no argument or an unregistered flag such as -x, main prints usage and returns without
	// opening a connection.
	if (args.length == 0 || !commands.containsKey(args[0])) {
	    System.err.println("To compile all not cached dbl_statements into cached xml's: ");
	    System.err.println(" makexml -c");
	    System.err.println("To delete all cached xml dbl_statements: ");
	    System.err.println(" makexml -d");
	    return;
	}

	XMLCacheCommand doit = (XMLCacheCommand) commands.get((args[0]));
	// Starting from the negated start time and adding the end time gives the duration: start 1000
	// and end 1250 give -1000 + 1250 = 250 ms.
	long elapsed = -System.currentTimeMillis();
	Connection conn = null;
	try {
	    conn = DBFactory.getInstance().getConnectionForApplication(System.getProperty("application.name"));
	    doit.toit(conn, System.err);
	}
	finally {
	    // The nested finally prints the timing line even if closing the connection throws.
	    try {
		if (conn != null) {
		    conn.close();
		}
	    }
	    finally {
		elapsed += System.currentTimeMillis();
		System.err.println("Finished makexml in " + elapsed + "ms");
	    }
	}
    }

    /**
     * A missing class surfaces as an unchecked NoClassDefFoundError carrying the original message,
     * not as a ClassNotFoundException.
     */
    static Class loadClass(String name) {
	try {
	    return Class.forName(name);
	}
	catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }


}
