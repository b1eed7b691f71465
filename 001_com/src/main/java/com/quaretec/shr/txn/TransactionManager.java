/*
 * Controls a distributed transaction on the calling thread through the container's JTA
 * UserTransaction. The UserTransaction is looked up lazily and cached per instance. Callers create
 * an instance, call startTransaction, do work on transactional resources, and then call
 * commitTransaction or rollbackTransaction; abortTransaction marks the transaction for rollback
 * without ending it. Failures a caller can act on become EpnyFailureException, while
 * SystemException and heuristic outcomes become EpnyRuntimeException. main walks through the whole
 * sequence around a remote EJB insert.
 */
package com.quaretec.shr.txn;

import com.quaretec.shr.util.exceptions.EpnyFailureException;
import com.quaretec.shr.util.exceptions.EpnyRuntimeException;
import com.quaretec.shr.util.naming.NamingService;

import javax.rmi.PortableRemoteObject;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

public class TransactionManager
{
	/*-----------------------------------------------------------------*/
	/*					  Member Variables					 		   */
	/*-----------------------------------------------------------------*/

	/**
	* <p>The user transaction object.</p>
	*/
	private UserTransaction _userTransaction = null;

	/*-----------------------------------------------------------------*/
	/*						  Methods								   */
	/*-----------------------------------------------------------------*/

	private UserTransaction getUserTransaction() throws EpnyFailureException
	{
		// The lookup runs on first use only, and later calls reuse the cached reference. A null
		// result throws and leaves the field null, so the next call tries the lookup again.
		if (_userTransaction == null)
		{
			_userTransaction = (UserTransaction)NamingService.lookup("java:comp/UserTransaction");
			if (_userTransaction == null)
			{
				throw new EpnyFailureException("Unable to get UserTransaction.");	
			}
		}
		return _userTransaction;
	}

	/**
	* <p>Start a distributed transaction.</p>
	*/
	public void startTransaction()
		throws EpnyFailureException
	{
		try
		{
			// begin is called only when no transaction is associated with the thread. If one is
			// already active, this call does nothing and the caller joins it, because JTA's begin
			// would throw NotSupportedException for a nested transaction.
			if (getUserTransaction().getStatus() == Status.STATUS_NO_TRANSACTION)
			{
				getUserTransaction().begin();
			}
		}
		catch (NotSupportedException e) 
		{
			throw new EpnyFailureException("Unable to start distributed transaction", e);
		} 
		catch (SystemException e) 
		{
			throw new EpnyRuntimeException(e);
		}
	}

	/**
	* <p>Marks the current distributed transaction so that the only possible outcome
	* is a rollback.</p>
	*/
	public void abortTransaction() 
		throws EpnyFailureException
	{
		try
		{
			// The transaction stays open after this call. A later commit then fails with
			// RollbackException, which commitTransaction turns into EpnyFailureException.
			getUserTransaction().setRollbackOnly();
		}
		catch (SystemException e) 
		{
			throw new EpnyRuntimeException(e);
		}
	}

	/**
	* <p>Commit the distributed transaction.</p>
	*/
	public void commitTransaction() 
		throws EpnyFailureException
	{
		try 
		{
			// A RollbackException means the transaction was rolled back instead of committed, and
			// it becomes a checked failure. Heuristic outcomes, where resources may have decided
			// differently, and SystemException become unchecked.
			getUserTransaction().commit();
		}
		catch (RollbackException e) 
		{
			throw new EpnyFailureException("Unable to commit the distributed transaction", e);
		} 
		catch (HeuristicMixedException e) 
		{
			throw new EpnyRuntimeException(e);
		} 
		catch (HeuristicRollbackException e) 
		{
			throw new EpnyRuntimeException(e);
		} 
		catch (SystemException e) 
		{
			throw new EpnyRuntimeException(e);
		}
	}

	/**
	* <p>Rollback the distributed transaction.</p>
	*/
	public void rollbackTransaction() 
		throws EpnyFailureException
	{
		try 
		{
			// If no transaction is associated, JTA throws IllegalStateException here, which is not
			// caught and passes through unchanged.
			getUserTransaction().rollback();
		}
		catch (SystemException e) 
		{
			throw new EpnyRuntimeException(e);
		}
	}

	/**
	* <p>Returns the transaction status.</p>
	*/
	public int getTransactionStatus()
		throws EpnyFailureException
	{
		try
		{
			// The result is one of the javax.transaction.Status constants, which
			// getTransactionStatusAsString maps to names.
			return getUserTransaction().getStatus();
		}
		catch (SystemException e)
		{
			throw new EpnyRuntimeException(e);
		}
	}

	/**
	* <p>Returns the transaction status as a string.</p>
	*/
	public String getTransactionStatusAsString()
		throws EpnyFailureException
	{
		// This default is returned for any code that none of the listed constants match; for
		// example, 42 gives "NOT DEFINED".
		String status = "NOT DEFINED";

		// Each Status constant maps to its own name, so Status.STATUS_NO_TRANSACTION (6) gives
		// "STATUS_NO_TRANSACTION".
		switch (this.getTransactionStatus())
		{
			case Status.STATUS_ACTIVE:
				status = "STATUS_ACTIVE";
				break;
			case Status.STATUS_MARKED_ROLLBACK:
				status = "STATUS_MARKED_ROLLBACK";
				break;
			case Status.STATUS_PREPARED:
				status = "STATUS_PREPARED";
				break;
			case Status.STATUS_COMMITTED:
				status = "STATUS_COMMITTED";
				break;	
			case Status.STATUS_ROLLEDBACK:
				status = "STATUS_ROLLEDBACK";
				break;
			case Status.STATUS_UNKNOWN:
				status = "STATUS_UNKNOWN";
				break;
			case Status.STATUS_NO_TRANSACTION:
				status = "STATUS_NO_TRANSACTION";
				break;
			case Status.STATUS_PREPARING:
				status = "STATUS_PREPARING";
				break;
			case Status.STATUS_COMMITTING:
				status = "STATUS_COMMITTING";
				break;
			case Status.STATUS_ROLLING_BACK:
				status = "STATUS_ROLLING_BACK";
				break;	
			default:
				break;
		}

		return status;
	}

	/*-----------------------------------------------------------------*/
	/*						  Static Methods						   */
	/*-----------------------------------------------------------------*/

	/**
	* <p>Test class.  It does the following:</p>
	* <ul>
	* 	<li>Starts a transaction</li>
	*	<li>Calls the StatelessTransactionEJB to do database inserts</li>
	* 	<li>Commits the transaction</li>
	* </ul>
	*/
	public static void main(String args[])
		throws Exception
	{
		// The transaction is started on this thread before the remote call, so the bean's inserts
		// run while it is active.
		TransactionManager txnMgr = new TransactionManager();
		txnMgr.startTransaction();

		Object objRef = NamingService.lookup("StatelessTransactionEJB");	
		// PortableRemoteObject.narrow is needed instead of a plain cast because an RMI-IIOP stub
		// may not directly implement the home interface.
		StatelessTransactionEJBHome home = (StatelessTransactionEJBHome)
			PortableRemoteObject.narrow(objRef, StatelessTransactionEJBHome.class);
	
		// Make an SQL Transaction EJB Calls
		StatelessTransactionEJB statelessTransaction = home.create();
		// If this throws, main exits with the exception and neither commits nor rolls back.
		statelessTransaction.performDBInsert();
	
		txnMgr.commitTransaction();
	}
}
