/*
 * DB2 Java stored procedures that walk expression trees: for one expression they read the
 * expressions bound as its function arguments and CALL a procedure on each child, writing rows
 * into temporary tables. The ext and standalone variants record each expression after its
 * children, with the expected type passed down from the argument definition and the provided type
 * read from dbl_get_data_type. The infrec and action variants keep the current path in a table,
 * report through exit_rec[0] = 1 when an expression reappears, and remove their own row on the way
 * back otherwise. All of them share the prepare, executeUpdate and safeClose helpers.
 */
package unnamed;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * This class's methods define functions that can be called from inside DB/2
 * 
 */
public class Customsp_db2 {

	/**
	 * Looks for a cycle below cur_expr_id, using dbl_expr_ext_tmp_infrec as the current path.
	 * Example: visiting A, B, C and then B again inserts A, B and C; the second B finds its row,
	 * deletes every row but B's and sets 1, so C, B and A each stop and leave the table holding
	 * only B's first row. exit_rec is a one-element array, the DB2 convention for an OUT
	 * parameter.
	 */
	public static void dbl_recurse_exprs_ext_infrec(
			java.lang.String top_stmt_id,
			int top_action_list_listorder,
			java.lang.String par_expr_id,
			java.lang.String top_expr_id,
			java.lang.String cur_expr_id,
			java.lang.Integer[] exit_rec /* output only */
			) throws SQLException {
		// The DB2 default connection runs these statements in the calling SQL context, so rows
		// written here are visible to the nested CALLs and to the caller.
		Connection con = DriverManager.getConnection("jdbc:default:connection");
		PreparedStatement stmt = null;
		CallableStatement cstmt = null;
		ResultSet rs = null;	
		int number_rows;
		
		try {
			number_rows = 0;
			// Set before any query so that every normal return leaves a value; 0 means no cycle
			// was found below this node.
			exit_rec[0] = new Integer(0);
			stmt = prepare(con,
				"select count(*) " +
				"from dbl_expr_ext_tmp_infrec " +
				"where dbl_expression_id = ?",
				new Object[] { cur_expr_id }
			);
			rs = stmt.executeQuery();
			// count(*) always yields one row; when it is 0 the result set is closed here and
			// control falls through to the insert.
			if (rs.next()) {
				number_rows = rs.getInt(1);
				rs = safeClose(rs);
				// Nonzero means cur_expr_id is already on the path, so this call is the repeat;
				// the delete clears every other expression's row in the whole table, leaving only
				// the earlier row for this expression.
				if (number_rows != 0) {
					executeUpdate(con,
						"delete from dbl_expr_ext_tmp_infrec " +
						"where dbl_expression_id != ?",
						new Object[] { cur_expr_id }
					);
					// exit out of loop --results already written--no need to recurse
					exit_rec[0] = new Integer(1);
					return;
				}
			}
			
			// Releases the count statement before stmt is reused for the child query; on the early
			// return above, the finally block closes it instead.
			stmt = safeClose(stmt);
			// Pushes this expression onto the path before its children are visited, so a
			// descendant that refers back to it is caught by the count above.
			executeUpdate(con,
				"insert into dbl_expr_ext_tmp_infrec (dbl_expression_id, " +
				"dbl_parent_expression_id, dbl_top_expression_id, " +
				"dbl_action_list_listorder, dbl_statement_id) " +
				"values (?,?,?,?,?)",
				new Object[] { cur_expr_id, par_expr_id, top_expr_id,
					new Integer(top_action_list_listorder), top_stmt_id }
			);
			// Children are the expressions bound as arguments of function instances whose
			// expression is cur_expr_id; a leaf yields no rows and skips the loop.
			stmt = prepare(con,
				"select dfai.dbl_expression_id " +
				"from dbl_function_instance dfi " +
				"inner join dbl_function_arg_inst dfai " +
				"on dfi.dbl_function_instance_id = " +
				"dfai.dbl_function_instance_id " +
				"where dfi.dbl_expression_id = ?",
				new Object[] { cur_expr_id }
			);
			rs = stmt.executeQuery();
			// One callable statement is prepared once and reused for every child, with parameters
			// and the OUT registration set again on each pass; the child receives cur_expr_id as
			// its parent.
			cstmt = con.prepareCall("CALL dbl_recurse_exprs_ext_infrec(?,?,?,?,?,?)");
			while(rs.next()) {
				cstmt.setString(1, top_stmt_id); 
				cstmt.setInt(2, top_action_list_listorder); 
				cstmt.setString(3, cur_expr_id); 
				cstmt.setString(4, top_expr_id); 
				cstmt.setString(5, rs.getString("dbl_expression_id")); 
				cstmt.registerOutParameter(6, Types.INTEGER);
				cstmt.execute();
				// exit if need be
				exit_rec[0] = new Integer(cstmt.getInt(6));
				// A child that found a cycle stops the scan of the remaining siblings, and its 1
				// is passed up unchanged.
				if(exit_rec[0].intValue() == 1) {
					break;
				}
			}
			rs = safeClose(rs);
			cstmt = safeClose(cstmt);
			// we are not going to exit, remove any traces of this expr
			if(exit_rec[0].intValue() == 0) {
				// Backtracks: with no cycle below, this expression's row leaves the path, so a
				// sibling branch that reaches it later is not taken for a cycle.
				executeUpdate(con,
					"delete from dbl_expr_ext_tmp_infrec " +
					"where dbl_expression_id = ?",
					new Object[] { cur_expr_id }
				);
			}
		}
		finally {
			// Each safeClose returns null, so closing something already closed above is a no-op;
			// this block also runs on the early return and on any SQLException.
			rs = safeClose(rs);
			cstmt = safeClose(cstmt);
			stmt = safeClose(stmt);
			con = safeClose(con);
		}
	};


	/**
	 * Records every expression below cur_expr_id in dbl_expr_ext_tmp with its expected and
	 * provided data types. Children are called before this expression's insert, so rows land in
	 * post-order: for A with arguments B and C, the inserts come in the order B, C, A. No visited
	 * set is kept, so each call recurses until it reaches leaves.
	 */
	public static void dbl_recurse_exprs_ext(
			java.lang.String top_stmt_id,
			int top_action_list_listorder,
			java.lang.String par_expr_id,
			java.lang.String top_expr_id,
			java.lang.String cur_expr_id,
			java.lang.String expected_data_type_arg
	) throws SQLException{

		Connection con = DriverManager.getConnection("jdbc:default:connection");
		PreparedStatement stmt = null;
		CallableStatement cstmt = null;
		ResultSet rs = null;
		try {		
			String provided_data_type_var = null;
			// dbl_get_data_type returns the expression's own type through its VARCHAR OUT
			// parameter, which is read before the statement is closed.
			cstmt = con.prepareCall("CALL dbl_get_data_type(?,?)");
			cstmt.setString(1, cur_expr_id);
			cstmt.registerOutParameter(2,Types.VARCHAR);
			cstmt.execute();
			provided_data_type_var = cstmt.getString(2);
			cstmt = safeClose(cstmt);
			// With each child, the join also returns the argument definition's
			// property_value_type_id, which becomes that child's expected type.
			stmt = prepare(con,
				"select dfai.dbl_expression_id, dfa.property_value_type_id " +
				"from dbl_function_instance dfi " +
				"inner join dbl_function_arg_inst dfai " +
				"on dfi.dbl_function_instance_id = " +
				"dfai.dbl_function_instance_id " +
				"inner join dbl_function_arg dfa " +
				"on dfa.dbl_function_arg_id = " +
				"dfai.dbl_function_arg_id " +
				"where dfi.dbl_expression_id = ?",
				new Object[] { cur_expr_id }
			);
			rs = stmt.executeQuery();
			cstmt = con.prepareCall("CALL dbl_recurse_exprs_ext(?,?,?,?,?,?)");
			while(rs.next()) {
				cstmt.setString(1, top_stmt_id); 
				cstmt.setInt(2, top_action_list_listorder); 
				cstmt.setString(3, cur_expr_id); 
				cstmt.setString(4, top_expr_id); 
				cstmt.setString(5, rs.getString("dbl_expression_id")); 
				cstmt.setString(6, rs.getString("property_value_type_id")); 
				cstmt.execute();
			}
			rs = safeClose(rs);
			cstmt = safeClose(cstmt);
			// provided_data_type_var may be null; prepare binds a null parameter as a VARCHAR
			// null.
			executeUpdate(con,
				"insert into dbl_expr_ext_tmp (dbl_expression_id, " +
				"dbl_parent_expression_id, dbl_top_expression_id, " +
				"dbl_action_list_listorder, dbl_statement_id, " +
				"expected_data_type, provided_data_type) " +
				"values (?,?,?,?,?,?,?)",
				new Object[] { cur_expr_id, par_expr_id, top_expr_id,
					new Integer(top_action_list_listorder), top_stmt_id,
					expected_data_type_arg, provided_data_type_var }
			);
		}
		finally {
			rs = safeClose(rs);
			cstmt = safeClose(cstmt);
			stmt = safeClose(stmt);
			con = safeClose(con);
		}
	};

	/**
	 * Same cycle check as dbl_recurse_exprs_ext_infrec, but rows in dbl_expr_standalone_tmp_infrec
	 * are scoped by object_type: the count, the repeat-case delete and the backtracking delete all
	 * filter on it, so paths of other object types are left alone.
	 */
	public static void dbl_recurse_exprs_stdaln_infr(
			java.lang.String object_type,
			java.lang.String object_id,
			java.lang.String par_expr_id,
			java.lang.String top_expr_id,
			java.lang.String cur_expr_id,
			java.lang.Integer[] exit_rec /* output only */
	) throws SQLException{

		Connection con = DriverManager.getConnection("jdbc:default:connection");
		PreparedStatement stmt = null;
		CallableStatement cstmt = null;
		ResultSet rs = null;
		int number_rows;
		try {
			number_rows = 0;
			exit_rec[0] = new Integer(0);
			stmt = prepare(con,
				"select count(*) " +
				"from dbl_expr_standalone_tmp_infrec " +
				"where dbl_expression_id = ? and " +
				"dbl_standalone_object_type = ?",
				new Object[] { cur_expr_id, object_type }
			);
			rs = stmt.executeQuery();
			if (rs.next()) {
				number_rows = rs.getInt(1);
				rs = safeClose(rs);
				// On a repeat, only rows of this object type with other expression ids are
				// removed.
				if (number_rows != 0) {
					executeUpdate(con,
						"delete from dbl_expr_standalone_tmp_infrec " +
						"where dbl_expression_id != ? and " +
						"dbl_standalone_object_type = ?",
						new Object[] { cur_expr_id, object_type }
					);
					// exit out of loop --results already written--no need to recurse
					exit_rec[0] = new Integer(1);
					return ;
				}
			}
			stmt = safeClose(stmt);
			executeUpdate(con,
				"insert into dbl_expr_standalone_tmp_infrec " +
				"(dbl_expression_id, dbl_parent_expression_id, " +
				"dbl_top_expression_id, dbl_standalone_object_type, " +
				"dbl_standalone_object_id)  " +
				"values (?,?,?,?,?)",
				new Object[] { cur_expr_id, par_expr_id, top_expr_id,
					object_type, object_id }
			);
			stmt = prepare(con,
				"select dfai.dbl_expression_id " +
				"from dbl_function_instance dfi " +
				"inner join dbl_function_arg_inst dfai  " +
				"on dfi.dbl_function_instance_id = " +
				"dfai.dbl_function_instance_id  " +
				"where dfi.dbl_expression_id = ?",
				new Object[] { cur_expr_id }
			);
			rs = stmt.executeQuery();
			// Every child inherits object_type and object_id, and cur_expr_id becomes its parent.
			cstmt = con.prepareCall("CALL dbl_recurse_exprs_stdaln_infr(?,?,?,?,?,?)");
			while(rs.next()) {
				cstmt.setString(1, object_type); 
				cstmt.setString(2, object_id); 
				cstmt.setString(3, cur_expr_id); 
				cstmt.setString(4, top_expr_id); 
				cstmt.setString(5, rs.getString("dbl_expression_id")); 
				cstmt.registerOutParameter(6, Types.INTEGER);
				cstmt.execute();
				// exit if need be
				exit_rec[0] = new Integer(cstmt.getInt(6));
				if(exit_rec[0].intValue() == 1) {
					break;
				}
			}
			rs = safeClose(rs);
			cstmt = safeClose(cstmt);
			// we are not going to exit, remove any traces of this expr
			if(exit_rec[0].intValue() == 0) {
				// Backtracking delete, limited to this object type like the check above.
				executeUpdate(con,
					"delete from dbl_expr_standalone_tmp_infrec  " +
					"where dbl_expression_id = ? and " +
					"dbl_standalone_object_type = ?",
					new Object[] { cur_expr_id, object_type }
				);
			}
		}
		finally {
			rs = safeClose(rs);
			cstmt = safeClose(cstmt);
			stmt = safeClose(stmt);
			con = safeClose(con);
		}
	};

	/**
	 * Standalone counterpart of dbl_recurse_exprs_ext: the same post-order insert, into
	 * dbl_expr_standalone_tmp, with the standalone type and object id carried down unchanged to
	 * every child.
	 */
	public static void dbl_recurse_exprs_standalone(
			java.lang.String standalone_type,
			java.lang.String standalone_object_id,
			java.lang.String par_expr_id,
			java.lang.String top_expr_id,
			java.lang.String cur_expr_id,
			java.lang.String expected_data_type) throws SQLException{

		Connection con = DriverManager.getConnection("jdbc:default:connection");
		PreparedStatement stmt = null;
		CallableStatement cstmt = null;
		ResultSet rs = null;
		try {		
			cstmt = con.prepareCall("CALL dbl_get_data_type(?,?)");
			cstmt.setString(1, cur_expr_id);
			cstmt.registerOutParameter(2,Types.VARCHAR);
			cstmt.execute();
			String provided_data_type = cstmt.getString(2);
			cstmt = safeClose(cstmt);
			stmt = prepare(con,
				"select dfai.dbl_expression_id, dfa.property_value_type_id " +
				"from dbl_function_instance dfi " +
				"inner join dbl_function_arg_inst dfai " +
				"on dfi.dbl_function_instance_id = " +
				"dfai.dbl_function_instance_id " +
				"inner join dbl_function_arg dfa " +
				"on dfa.dbl_function_arg_id = " +
				"dfai.dbl_function_arg_id " +
				"where dfi.dbl_expression_id = ?",
				new Object[] { cur_expr_id }
			);
			rs = stmt.executeQuery();
			cstmt = con.prepareCall("CALL dbl_recurse_exprs_standalone(?,?,?,?,?,?)");
			while(rs.next()) {
				cstmt.setString(1, standalone_type); 
				cstmt.setString(2, standalone_object_id); 
				cstmt.setString(3, cur_expr_id);
				cstmt.setString(4, top_expr_id);
				cstmt.setString(5, rs.getString("dbl_expression_id"));
				cstmt.setString(6, rs.getString("property_value_type_id"));
				cstmt.execute();
			}
			rs = safeClose(rs);
			cstmt = safeClose(cstmt);
			executeUpdate(con,
				"insert into dbl_expr_standalone_tmp" +
				" (dbl_expression_id, dbl_parent_expression_id, " +
				"dbl_top_expression_id, dbl_standalone_object_type, " +
				"dbl_standalone_object_id, expected_data_type, " +
				"provided_data_type) values (?,?,?,?,?,?,?)",
				new Object[] { cur_expr_id, par_expr_id, top_expr_id,
					standalone_type, standalone_object_id,
					expected_data_type, provided_data_type }
			);
		}
		finally {
			rs = safeClose(rs);
			cstmt = safeClose(cstmt);
			stmt = safeClose(stmt);
			con = safeClose(con);
		}
	};

	/**
	 * Cycle check for expressions under an action, with the same path logic as
	 * dbl_recurse_exprs_ext_infrec; neither the count nor the repeat-case delete filters on
	 * action_id.
	 */
	public static void dbl_recurse_exprs_action_infr(
		java.lang.String action_id,
		java.lang.String par_expr_id,
		java.lang.String top_expr_id,
		java.lang.String cur_expr_id,
		java.lang.Integer[] exit_rec /* output only */) throws SQLException {

		Connection con = DriverManager.getConnection("jdbc:default:connection");
		PreparedStatement stmt = null;
		CallableStatement cstmt = null;
		ResultSet rs = null;	
		int number_rows;
		try {
			number_rows = 0;
			exit_rec[0] = new Integer(0);
			stmt = prepare(con,
				"select count(*) " +
				"from dbl_expr_action_tmp_infrec " +
				"where dbl_expression_id = ?",
				new Object[] { cur_expr_id }
			);
			rs = stmt.executeQuery();
			if (rs.next()) {
				number_rows = rs.getInt(1);
				rs = safeClose(rs);
				if (number_rows != 0) {
					executeUpdate(con,
						"delete from dbl_expr_action_tmp_infrec " +
						"where dbl_expression_id != ?",
						new Object[] { cur_expr_id }
					);
					// exit and results are already written--don't recurse.
					exit_rec[0] = new Integer(1);
					return ;
				}
			}
			stmt = safeClose(stmt);
			executeUpdate(con,
				"insert into dbl_expr_action_tmp_infrec (dbl_expression_id," +
				" dbl_parent_expression_id,  dbl_top_expression_id, " +
				"dbl_action_id) values (?,?,?,?)",
				new Object[] { cur_expr_id, par_expr_id, top_expr_id, action_id }
			);
			stmt = prepare(con,
				"select dfai.dbl_expression_id  " +
				"from dbl_function_instance dfi " +
				"inner join dbl_function_arg_inst dfai " +
				"on dfi.dbl_function_instance_id = " +
				"dfai.dbl_function_instance_id " +
				"where dfi.dbl_expression_id = ?",
				new Object[] { cur_expr_id }
			);
			rs = stmt.executeQuery();
			// With five parameters the OUT flag sits at position 5, which is read back after each
			// call.
			cstmt = con.prepareCall("CALL dbl_recurse_exprs_action_infr(?,?,?,?,?)");
			while(rs.next()) {
				cstmt.setString(1, action_id); 
				cstmt.setString(2, cur_expr_id);
				cstmt.setString(3, top_expr_id);
				cstmt.setString(4, rs.getString("dbl_expression_id"));
				cstmt.registerOutParameter(5, Types.INTEGER);
				cstmt.execute();
				// exit if need be
				exit_rec[0] = new Integer(cstmt.getInt(5));
				if(exit_rec[0].intValue() == 1) {
					break;
				}
			}
			rs = safeClose(rs);
			cstmt = safeClose(cstmt);
			// we are not going to exit, remove any traces of this expr
			if(exit_rec[0].intValue() == 0) {
				executeUpdate(con,
					"delete from dbl_expr_action_tmp_infrec " +
					"where dbl_expression_id = ?",
					new Object[] { cur_expr_id }
				);
			}
		}
		finally {
			rs = safeClose(rs);
			cstmt = safeClose(cstmt);
			stmt = safeClose(stmt);
			con = safeClose(con);
		}
	};


	/**
	 * Runs the same check, insert and backtracking as dbl_recurse_exprs_action_infr on the same
	 * table, but hands each child to the dbl_recurse_exprs_action_infr procedure instead of
	 * calling itself.
	 */
	public static void dbl_recurse_exprs_action(
			java.lang.String action_id,
			java.lang.String par_expr_id,
			java.lang.String top_expr_id,
			java.lang.String cur_expr_id,
			java.lang.Integer[] exit_rec /* output only */
	) throws SQLException{

		Connection con = DriverManager.getConnection("jdbc:default:connection");
		PreparedStatement stmt = null;
		CallableStatement cstmt = null;
		ResultSet rs = null;	
		int number_rows;
		try {
			number_rows = 0;
			exit_rec[0] = new Integer(0);
			stmt = prepare(con,
				"select count(*) " +
				"from dbl_expr_action_tmp_infrec  " +
				"where dbl_expression_id = ?",
				new Object[] { cur_expr_id }
			);
			rs = stmt.executeQuery();
			if (rs.next()) {
				number_rows = rs.getInt(1);
				rs = safeClose(rs);
				if (number_rows != 0) {
					executeUpdate(con,
						"delete from dbl_expr_action_tmp_infrec " +
						"where dbl_expression_id != ?",
						new Object[] { cur_expr_id }
					);
					// exit and results are already written--don't recurse.
					exit_rec[0] = new Integer(1);
					return ;
				}
			}
			stmt = safeClose(stmt);
			executeUpdate(con,
				"insert into dbl_expr_action_tmp_infrec (dbl_expression_id," +
				" dbl_parent_expression_id,  dbl_top_expression_id, dbl_action_id)  " +
				"values (?,?,?,?)",
				new Object[] { cur_expr_id, par_expr_id, top_expr_id, action_id }
			);
			stmt = prepare(con,
				"select dfai.dbl_expression_id " +
				"from dbl_function_instance dfi " +
				"inner join dbl_function_arg_inst dfai  " +
				"on dfi.dbl_function_instance_id = " +
				"dfai.dbl_function_instance_id  " +
				"where dfi.dbl_expression_id = ?",
				new Object[] { cur_expr_id }
			);
			rs = stmt.executeQuery();
			// Each child goes to the infr procedure, not to dbl_recurse_exprs_action.
			cstmt = con.prepareCall("CALL dbl_recurse_exprs_action_infr(?,?,?,?,?)");
			while(rs.next()) {
				cstmt.setString(1, action_id); 
				cstmt.setString(2, cur_expr_id);
				cstmt.setString(3, top_expr_id);
				cstmt.setString(4, rs.getString("dbl_expression_id"));
				cstmt.registerOutParameter(5, Types.INTEGER);
				cstmt.execute();
				// exit if need be
				exit_rec[0] = new Integer(cstmt.getInt(5));
				if(exit_rec[0].intValue() == 1) {
					break;
				}
			}
			rs = safeClose(rs);
			cstmt = safeClose(cstmt);
			// we are not going to exit, remove any traces of this expr
			if(exit_rec[0].intValue() == 0) {
				executeUpdate(con,
					"delete from dbl_expr_action_tmp_infrec " +
					"where dbl_expression_id = ?",
					new Object[] { cur_expr_id }
				);
			}
		}finally {
			rs = safeClose(rs);
			cstmt = safeClose(cstmt);
			stmt = safeClose(stmt);
			con = safeClose(con);
		}
	};


	/**
	 *  Test procedure
	 */
	public static void test(ResultSet[] rs) throws SQLException {
		// The query's result set is returned through rs[0], the DB2 way of passing back a dynamic
		// result set; the statement and connection stay open because closing them would also close
		// that result set.
		Connection con = null;
		Statement stmt = null;
		try {
			con = DriverManager.getConnection("jdbc:default:connection");
			stmt = con.createStatement();
			rs[0] = stmt.executeQuery("select tabschema, tabname from syscat.tables");
		} finally {
			// The connection is closed only when no result set was produced, for example when the
			// query threw.
			if (rs[0] == null) {
				con = safeClose(con);
			}
		}
	}

	/**
	 * Closes quietly and returns null so callers can write con = safeClose(con) and make later
	 * closes no-ops; exceptions from close are dropped so cleanup in a finally block cannot hide
	 * the original error.
	 */
	private static Connection safeClose(Connection con) {
		if (con != null) {
			try {
				con.close();
			} catch (Exception ignore) {
			}
		}
	    return null;
	}

	private static Statement safeClose(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (Exception ignore) {
			}
		}
	    return null;
	}

	/**
	 * Java picks the most specific overload, so CallableStatement, PreparedStatement and Statement
	 * variables each reach their own version, and the bodies match.
	 */
	private static CallableStatement safeClose(CallableStatement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (Exception ignore) {
			}
		}
	    return null;
	}
	
	private static PreparedStatement safeClose(PreparedStatement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (Exception ignore) {
			}
		}
	    return null;
	}

	/**
	 * Binds params by position from JDBC index 1: an Integer uses setInt, null becomes a VARCHAR
	 * null, and any other value is cast to String. Example: {"E1", null, 3} gives setString(1,
	 * "E1"), setNull(2, VARCHAR), setInt(3, 3). The caller owns the returned statement and must
	 * close it.
	 */
	private static PreparedStatement prepare(Connection con, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			if (params[i] instanceof Integer) {
				ps.setInt(i + 1, ((Integer) params[i]).intValue());
			} else if (params[i] == null) {
				ps.setNull(i + 1, Types.VARCHAR);
			} else {
				ps.setString(i + 1, (String) params[i]);
			}
		}
		return ps;
	}

	/**
	 * Prepares, runs and always closes its own statement, returning the affected row count, which
	 * no caller here uses.
	 */
	private static int executeUpdate(Connection con, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = prepare(con, sql, params);
		try {
			return ps.executeUpdate();
		} finally {
			safeClose(ps);
		}
	}

	/**
	 * ResultSet version of safeClose, used to null rs after each query so that the finally block
	 * does not close it twice.
	 */
	private static ResultSet safeClose(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (Exception ignore) {
			}
		}
	    return null;
	}

}
