/*
 * JUnit tests, run on the server through ServerSideEpnyTestCase, that check TransactionManager
 * commits or rolls back inserts made over XA connections to every data source listed in
 * DATASOURCES. testCommit and testRollback each take a millisecond timestamp as the id, start a
 * transaction, and insert that id into transaction_test on each source with performUpdates. They
 * then end the transaction, and validate reads the rows back over plain connections, asserting the
 * row is present after a commit or absent after a rollback. testOracleXA instead drives two Oracle
 * XA resources by hand through start, end, prepare and commit, without TransactionManager. The
 * print helpers write either always or only when OUTPUT_TO_STDOUT is set.
 */
package com.quaretec.shr.txn.test;

import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnectionFactory;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.txn.TransactionManager;
import com.quaretec.shr.util.naming.NamingService;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import junit.framework.Test;
import junit.framework.TestSuite;

import oracle.jdbc.xa.OracleXid;
import oracle.jdbc.xa.client.OracleXADataSource;

public class TransactionManagerTestCase 
	extends ServerSideEpnyTestCase 
{
	/* ------------------------------------------------- */
	/*              Static Utility Methods               */
	/* ------------------------------------------------- */

	/**
	* <p>Whether println and print write to the standard output.</p>
	*/
	public static boolean OUTPUT_TO_STDOUT = false;
	/**
	 * Prints only when OUTPUT_TO_STDOUT is true. It defaults to false, so test runs stay quiet
	 * unless the flag is switched on.
	 */
	public static void println(String output)
	{
		if (OUTPUT_TO_STDOUT)
		{
			System.out.println(output);
		}
	}

	/**
	* <p>Print a string to the standard output without a trailing line break.</p>
	*/
	public static void print(String output)
	{
		if (OUTPUT_TO_STDOUT)
		{
			System.out.print(output);
		}
	}

	/**
	 * Unconditional counterparts of println and print that ignore OUTPUT_TO_STDOUT.
	 */
	public static void alwaysPrintln(String output)
	{
		System.out.println(output);
	}

	public static void alwaysPrint(String output)
	{
		System.out.print(output);
	}

	/* ------------------------------------------------- */
	/*                  Member Variables                 */
	/* ------------------------------------------------- */
	/**
	* <p>Data Sources.</p>
	*/  
	public static final String[][] DATASOURCES = 
	{
		{"SQL", "MSSQL"},

		{"ServicesSQL", "MSSQL"}
	};
	/**
	 * Each DATASOURCES row is {data source name, database type}. This count sets the array sizes
	 * and loop bounds in performUpdates and validate.
	 */
	public static final int NUM_DATASOURCES = DATASOURCES.length;

	/* ------------------------------------------------- */
	/*                     Constructor                   */
	/* ------------------------------------------------- */
	public  TransactionManagerTestCase(
		String name)
	{ 
		super(name);
	}

	public void setUp() throws Exception
	{
		super.setUp();

		for (int i=0; i < NUM_DATASOURCES; i++)
		{
			String[] line = DATASOURCES[i]; 
			String dataSourceName = line[0];
			String type = line[1];
		}
	}

	public void tearDown() throws Exception
	{
		super.tearDown();

	}

	public void createTransactionTestTable(String dataSourceName, String type)
	{
		Connection conn = null; 
		Statement stmt = null; 
		try
		{
			// The data source is resolved by name through the metadata factory, and a plain non-XA
			// connection is used for the DDL.
			DataSource sqlds = Metadata.getInstance().getMetaFactory().getDataSourceFactory().getByName(dataSourceName);
			SQLDPConnectionFactory factory = new SQLDPConnectionFactory();
			factory.init(sqlds);
			conn  = ((SQLDPConnection)factory.getConnection()).getConnection();
			stmt = conn.createStatement();
			String sql = null;
			// The column type depends on the database type: nvarchar on MSSQL and varchar on
			// Oracle and DB2, and the DB2 form omits NULL.
			if (type.equals("MSSQL"))
			{
				sql = "create table transaction_test ( id nvarchar(255) NULL)";
			}
			else if (type.equals("Oracle"))
			{
				sql = "create table transaction_test ( id varchar(255) NULL)";
			}
			else if (type.equals("DB2"))
			{
				sql = "create table transaction_test ( id varchar(255))";
			}
			stmt.execute(sql);
		}
		catch (Exception ex)
		{
		}
		finally
		{
			SQLFactory.safeClose(stmt);
			SQLFactory.safeClose(conn);
		}
	}


	/* ------------------------------------------------- */
	/*                   Utility Methods                 */
	/* ------------------------------------------------- */

	public Connection createConnectionFromEpnyDataSource(String dataSourceName, boolean XA)
		throws Exception
	{
		// The XA flag chooses between getXAConnection and getConnection. The tests use XA
		// connections for writes inside a transaction and plain ones for reading back.
		DataSource sqlds = Metadata.getInstance().getDataSource(dataSourceName);
		SQLDPConnectionFactory factory = new SQLDPConnectionFactory();
		factory.init(sqlds);

		if (XA)
		{
			return ((SQLDPConnection)factory.getXAConnection()).getConnection();
		}

		return ((SQLDPConnection)factory.getConnection()).getConnection();
	}

	public Connection createXAConnectionFromDataSource(String dataSourceName)
		throws Exception
	{
    	// Resolves a javax.sql.DataSource directly from JNDI by name instead of going through Epny
    	// metadata.
    	javax.sql.DataSource dataSource = (javax.sql.DataSource)NamingService.lookup(dataSourceName);
    	Connection conn = dataSource.getConnection();
		return conn;
	}

	public void performUpdates(long id)
		throws Exception
	{
		// The arrays keep every connection and statement opened so far, so the finally block can
		// close them even if a later data source fails.
		Connection[] conn = new Connection[NUM_DATASOURCES]; 
		Statement[] stmt = new Statement[NUM_DATASOURCES]; 

		try 
		{
			for (int i=0; i < NUM_DATASOURCES; i++)
			{
				String dataSource = DATASOURCES[i][0];

				System.out.println("Updating data source: "+dataSource);

				// The connections are XA so the inserts can belong to the transaction the caller
				// has already started. Nothing is committed here, and the outcome is left to the
				// caller.
				conn[i] = createConnectionFromEpnyDataSource(dataSource, true);
				stmt[i] = conn[i].createStatement();
				stmt[i].execute("INSERT INTO transaction_test(id) values('"+id+"')");
			}
		}
		finally
		{
			for (int i=0; i < NUM_DATASOURCES; i++)
			{
				SQLFactory.safeClose(stmt[i]);
				SQLFactory.safeClose(conn[i]);
			}
		}
	}

	public void validate(long id, boolean commit)
		throws Exception
	{

		// A fresh non-XA connection per data source reads after the transaction has ended, so only
		// the final outcome is checked.
		for (int i=0; i < NUM_DATASOURCES; i++)
		{
			Connection conn = null; 
			Statement stmt = null; 
			ResultSet rs = null; 
			try
			{
				String dataSource = DATASOURCES[i][0];

				conn = createConnectionFromEpnyDataSource(dataSource, false); 
				stmt = conn.createStatement();
				rs = stmt.executeQuery("select id from transaction_test where id='"+id+"'");

				// With commit true, at least one row with the id must exist. With commit false, no
				// row with the id may exist.
				if (commit)
				{
					assertTrue("Id "+id+" not found in datasource "+dataSource+". Commit failed.", rs.next());
				}
				else
				{
					assertTrue("Id "+id+" found in datasource "+dataSource+". Rollback failed.", !rs.next());
				}
			}
			finally
			{
				SQLFactory.safeClose(rs);
				SQLFactory.safeClose(stmt);
				SQLFactory.safeClose(conn);
			}
		}
	}

	/* ------------------------------------------------- */
	/*                     Unit Tests                    */
	/* ------------------------------------------------- */
	public void testCommit()
		throws Exception
	{
		InitialContext ctx = (InitialContext)NamingService.getInitialContext();

		// Create an id to insert
		long id = System.currentTimeMillis();;

		// Start the transaction
		TransactionManager txnMgr = new TransactionManager();
		txnMgr.startTransaction();

		try
		{
			// Rolling back before rethrowing keeps the thread from being left with an open
			// transaction when an insert fails.
			performUpdates(id);
		}
		catch (Exception ex)
		{
			txnMgr.rollbackTransaction();
			throw ex;
		}

		txnMgr.commitTransaction();

		validate(id, true);
	}


	public void testRollback()
		throws Exception
	{
		InitialContext ctx = (InitialContext)NamingService.getInitialContext();

		// Create an id to insert
		long id = System.currentTimeMillis();;

		// Start the transaction
		TransactionManager txnMgr = new TransactionManager();
		txnMgr.startTransaction();

		performUpdates(id);

		// The rollback must discard the inserts on every data source, which validate(id, false)
		// then checks.
		txnMgr.rollbackTransaction();

		validate(id, false);
	}

	public void testOracleXA()
		throws Exception
	{
		XAConnection pc1 = null;
		XAConnection pc2 = null;
		Connection conn1 = null;
		Connection conn2 = null;
		Statement stmt1 = null;
		Statement stmt2 = null;

		// Create an id to insert
		long id = System.currentTimeMillis();

		try 
		{

			// Two Oracle XA data sources for the same URL but different users, so each gets its
			// own physical connection and XAResource.
			OracleXADataSource oxds1 = new OracleXADataSource();
			oxds1.setURL("jdbc:oracle:thin:@db.example:1521:ORCL");
			oxds1.setUser("TEST01_user_meta");
			oxds1.setPassword("<password>");

			OracleXADataSource oxds2 = new OracleXADataSource();
			oxds2.setURL("jdbc:oracle:thin:@db.example:1521:ORCL");
			oxds2.setUser("TEST01_user_source");
			oxds2.setPassword("<password>");

			pc1 = oxds1.getXAConnection();
			pc2 = oxds2.getXAConnection();

			// Logical connections from the XA connections; statements run on them between start
			// and end belong to the matching branch.
			conn1 = pc1.getConnection();
			conn2 = pc2.getConnection();

			// Get the Oracle XA Resources (for global transactions)
			XAResource oxar1 = pc1.getXAResource();
			XAResource oxar2 = pc2.getXAResource();

			// Create Xids for the XA Resources
			Xid xid1 = createXid((int)id, 0x01);
			// createXid keeps only the low byte of the id, so an int value of 300 becomes 44. Both
			// xids share that global byte and differ by branch byte, 0x01 versus 0x02.
			Xid xid2 = createXid((int)id, 0x02);

			// Start global transactions in the DB
			oxar1.start(xid1, XAResource.TMNOFLAGS);
			// TMNOFLAGS starts a new branch for each xid instead of joining or resuming an
			// existing one.
			oxar2.start(xid2, XAResource.TMNOFLAGS);
			
			// Perform DB operations...
			stmt1 = conn1.createStatement();
			stmt1.execute("INSERT INTO transaction_test(id) values('"+id+"')");

			stmt2 = conn2.createStatement();
			stmt2.execute("INSERT INTO transaction_test(id) values('"+id+"')");

			// End the branches before preparing them
			oxar1.end(xid1, XAResource.TMSUCCESS);
			oxar2.end(xid2, XAResource.TMSUCCESS);

			// Prepare is the first phase. XA_OK means the branch is ready to commit, and XA_RDONLY
			// means it changed nothing and is already finished.
			int prp1 = oxar1.prepare(xid1);
			int prp2 = oxar2.prepare(xid2);

			System.out.println("Return value of prepare 1 is "+prp1);
			System.out.println("Return value of prepare 2 is "+prp2);

			// Decide to commit or rollback
			boolean do_commit = true;
			// Commit goes ahead only if both branches returned XA_OK or XA_RDONLY; any other
			// result switches the decision to rollback.
			if (prp1 !=XAResource.XA_OK && prp1 !=XAResource.XA_RDONLY)
				do_commit = false;
			if (prp2 !=XAResource.XA_OK && prp2 !=XAResource.XA_RDONLY)
				do_commit = false;

			System.out.println("do_commit is "+do_commit);
			// isSameRM reports whether both resources belong to one resource manager; the result
			// is only printed.
			System.out.println("Is oxar1 same as oxar2 ? "+oxar1.isSameRM(oxar2));	

			// XA_RDONLY branches are already complete after prepare, so only XA_OK branches get
			// the second phase. The false argument requests a two-phase commit, not one-phase.
			if (prp1 == XAResource.XA_OK)
				if (do_commit)
					oxar1.commit(xid1, false);
				else
					oxar1.rollback(xid1);
			if (prp2 == XAResource.XA_OK)
				if (do_commit)
					oxar2.commit(xid2, false);
				else
					oxar2.rollback(xid2);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			// Statements close before connections, and the physical XA connections close last,
			// with their close errors ignored.
			SQLFactory.safeClose(stmt1); stmt1 = null;
			SQLFactory.safeClose(stmt2); stmt2 = null;
			SQLFactory.safeClose(conn1); conn1 = null;
			SQLFactory.safeClose(conn2); conn2 = null;
			if (pc1 != null) {try {pc1.close(); pc1 = null;} catch (Exception ex) {}}
			if (pc2 != null) {try {pc2.close(); pc2 = null;} catch (Exception ex) {}}
		}
	}

	/**
	 * Builds an OracleXid with format id 0x1234 and 64-byte global and branch ids in which only
	 * the first byte is set. For example, pgID 300 and pbID 2 give globalID[0] = 44 and
	 * branchID[0] = 2.
	 */
	public static Xid createXid(int pgID, int pbID) throws XAException
	{
		 byte[] gID = new byte[1]; gID[0]=(byte) pgID;
		 byte[] bID = new byte[1]; bID[0]=(byte) pbID;
		 byte[] globalID = new byte[64];
		 byte[] branchID = new byte[64] ;
		 System.arraycopy (gID, 0, globalID, 0, 1);
		 System.arraycopy (bID, 0, branchID, 0, 1);
		 Xid xid =new OracleXid(0x1234, globalID, branchID);
		 return xid;
	}

	/* ------------------------------------------------- */
	/*                      Test Suite                   */
	/* ------------------------------------------------- */

	public static Test suite() 
	{
        // Only testCommit and testRollback are added here; testOracleXA is not part of this suite.
        TestSuite testSuite = new TestSuite(); 

		testSuite.addTest(new TransactionManagerTestCase("testCommit"));
		testSuite.addTest(new TransactionManagerTestCase("testRollback"));    

		return testSuite; 
	}
}
