/*
 * Inserts one row into the transaction_test table in each of two data sources that are looked up
 * by name from Metadata. Each insert uses an XA connection with auto-commit off, so the two
 * inserts can belong to a distributed transaction that the caller starts and ends, as
 * TransactionManager.main does. Statements and connections are closed in a finally block whether
 * the inserts succeed or not. Any failure reaches the remote caller as a RemoteException.
 */
package com.quaretec.shr.txn;

import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnectionFactory;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.util.naming.NamingService;
import com.quaretec.shr.util.sql.SQLFactory;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Statement;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;

/**
 * Stateless session bean behind StatelessTransactionEJB. The container calls setSessionContext and
 * then ejbCreate before business calls. The other lifecycle callbacks are empty because no
 * resources are held between calls.
 */
public class StatelessTransactionEJBBean implements SessionBean 
{
	private SessionContext ctx;

	/*-----------------------------------------------------------------*/
	/*                  Methods to satisfy interface                   */
	/*-----------------------------------------------------------------*/

	public void ejbActivate() {}
	
	public void ejbRemove() {}
	
	public void ejbPassivate() {}
	
	public void setSessionContext(SessionContext ctx) 
	{ 
		this.ctx = ctx; 
	}

	public void ejbCreate() 
		throws CreateException {}

	/*-----------------------------------------------------------------*/
	/*                    Application Methods                          */
	/*-----------------------------------------------------------------*/
	public void performDBInsert()
		throws RemoteException
	{
		try
		{
			InitialContext ctx = (InitialContext)NamingService.getInitialContext();

			// Let's try sql connections
			Connection conn = null;
			Connection conn2 = null;
			Connection conn3 = null;
			Connection conn4 = null;
			Connection conn5 = null;
			Connection conn6 = null;
			Statement stmt = null;
			Statement stmt2 = null;
			Statement stmt3 = null;
			Statement stmt4 = null;
			Statement stmt5 = null;
			Statement stmt6 = null;
			// The finally below closes each statement before its connection, in pairs, whether or
			// not the inserts completed.
			try
			{
				// Get a DB2 XA Connection from an XA EpnyDataSource (and set connection properties) 
				DataSource sqlds = Metadata.getInstance().getDataSource("DB2_v8");
				SQLDPConnectionFactory factory5 = new SQLDPConnectionFactory();
				factory5.init(sqlds);
				// The factory returns an SQLDPConnection built on an XA connection, and
				// getConnection unwraps the plain JDBC Connection that runs the insert.
				conn5  = ((SQLDPConnection)factory5.getXAConnection()).getConnection();
				// With auto-commit off, executing the insert does not commit it on its own, so its
				// outcome is left to the enclosing transaction.
				conn5.setAutoCommit(false);
				conn5.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
				stmt5 = conn5.createStatement();
				// The id is the current time in milliseconds written as a string literal, so a
				// time of 1700000000000 gives values('1700000000000').
				stmt5.execute("INSERT INTO transaction_test(id) values('"+System.currentTimeMillis()+"')");

				// These are the same steps as above against the second named data source. Its id
				// is read from the clock again, so it may equal or exceed the first one.
				DataSource sqlds6 = Metadata.getInstance().getDataSource("DB2_v82");
				SQLDPConnectionFactory factory6 = new SQLDPConnectionFactory();
				factory6.init(sqlds6);
				conn6  = ((SQLDPConnection)factory6.getXAConnection()).getConnection();
				conn6.setAutoCommit(false);
				conn6.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
				stmt6 = conn6.createStatement();
				stmt6.execute("INSERT INTO transaction_test(id) values('"+System.currentTimeMillis()+"')");
			}
			finally 
			{
				SQLFactory.safeClose(stmt);
				SQLFactory.safeClose(conn);
				SQLFactory.safeClose(stmt2);
				SQLFactory.safeClose(conn2);
				SQLFactory.safeClose(stmt3);
				SQLFactory.safeClose(conn3);
				SQLFactory.safeClose(stmt4);
				SQLFactory.safeClose(conn4);
				SQLFactory.safeClose(stmt5);
				SQLFactory.safeClose(conn5);
				SQLFactory.safeClose(stmt6);
				SQLFactory.safeClose(conn6);
			}
		}
		catch (Exception ex) 
		{
			// Any checked or unchecked exception, including failures from the lookups or the
			// closes, is wrapped here because RemoteException is the only checked exception the
			// remote interface declares.
			throw new RemoteException("Exception while performing db insert", ex);
		}
	}
}
