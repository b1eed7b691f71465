/*
 * Runs an end-to-end check of sync logging through plain JDBC. setUp opens one Statement, shared
 * by all later steps, on the "SQL" data source. test sets a user context from test credentials and
 * clears the sync log tables. It then runs SyncLogWriterHouseholdTest and checks that each of
 * three log tables holds at least one row. tearDown closes the statement and connection. If setUp
 * fails, the error is only printed and _stmt stays null, so unloadData throws inside test and the
 * test fails with that exception's text.
 */
package com.quaretec.shr.sync.log;

import com.quaretec.shr.authn.EpnyAuthenticationServiceBean;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;
import com.quaretec.shr.util.testing.TestUsernamePassword;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class SyncLogWriterTest extends ServerSideEpnyTestCase {
	private Metadata _meta = null;
	private SyncMetadataManager _smm = null;

	public static String SYNC_LOGWRITER_TEST = "SyncLogWriterTest";

	Connection _conn = null;
	Statement _stmt = null;

	public SyncLogWriterTest(String testName) {
		super(testName);
	}

	/** Before the test is run, create objects that we'll need **/
	public void setUp() throws Exception {
		super.setUp();
		try {
			_meta = Metadata.getInstance();
			_smm = SyncMetadataUtils.getSyncMetadataManager();
			// The data source connection is cast to SQLDPConnection and unwrapped to get the
			// underlying java.sql.Connection, which plain JDBC statements need.
			_conn = ((SQLDPConnection) _meta.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
			_stmt = _conn.createStatement();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void test() {
		try {
			try {
				// The user context must be in place before any data work in the steps that follow.
				setDemoUserContext();
				// The log tables are emptied first so that dataValidation only finds rows written
				// by this run.
				unloadData();
				new SyncLogWriterHouseholdTest().execute();
				dataValidation();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception from the steps above, including ones from setup or validation, is
				// turned into a test failure carrying the exception's text.
				fail(e.toString());
			}
		} finally {
			// Currently not doing anything
		}
	}

	/** Cleanup any objects we used **/
	public void tearDown() throws Exception {
		// The parent teardown runs before the JDBC resources are closed, and errors in the closing
		// steps are only printed.
		super.tearDown();
		try {
			SQLFactory.safeClose(_stmt);
			SQLFactory.safeClose(_conn);
			_meta = null;
			Metadata.dump();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Delete any leftover data from previous tests **/
	private void unloadData() throws Exception {
		try {
			// The action text, pk and value tables are cleared before e_sync_action, and
			// e_sync_action is cleared before e_sync_transaction. The two skipped-log tables are
			// cleared last.
			_stmt.executeUpdate("delete from e_sync_action_text");
			_stmt.executeUpdate("delete from e_sync_action_pk");
			_stmt.executeUpdate("delete from e_sync_action_value");
			_stmt.executeUpdate("delete from e_sync_action");
			_stmt.executeUpdate("delete from e_sync_transaction");
			_stmt.executeUpdate("delete from e_skipped_transaction_log");
			_stmt.executeUpdate("delete from e_skipped_action_log");
		} finally {
			// Currently not doing anything
		}

	}

	/** verify that we created the necessary log entries in the tables **/
	public void dataValidation() throws Exception {
		try {
			// Each executeQuery on the same Statement closes the ResultSet from the previous
			// query, so each result is read before the next query runs.
			ResultSet rs = _stmt.executeQuery("select * from e_sync_transaction");
			// Only the presence of at least one row is checked, not its count or content.
			if (rs.next()) {
				// test passed
			} else {
				fail("No Transaction logs written");
			}
			rs = _stmt.executeQuery("select * from e_sync_action");
			if (rs.next()) {
				// test passed
			} else {
				fail("No Action logs written");
			}
			rs = _stmt.executeQuery("select * from e_sync_action_value");
			if (rs.next()) {
				// test passed
			} else {
				fail("No Action_value logs written");
			}
		} finally {
			// Currently not doing anything
		}
	}

	protected void setDemoUserContext() throws EpiException {
		EpnyAuthenticationServiceBean auth = new EpnyAuthenticationServiceBean();
		String username =  TestUsernamePassword.getTestUserName();
		String password =  TestUsernamePassword.getTestUserPassword();
		// The credentials come from TestUsernamePassword, and the resulting context is installed
		// on the server-side service manager singleton.
		EpnyUserContext uc = auth.getCredentials(username, password, null);
		EpnyServiceManagerServer.getInstance().setUserContext(uc);
	}

}
