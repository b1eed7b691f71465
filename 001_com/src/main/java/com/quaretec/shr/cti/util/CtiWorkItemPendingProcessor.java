package com.quaretec.shr.cti.util;

import EDU.oswego.cs.dl.util.concurrent.Semaphore;

import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.IPThread;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * This class queues objects implementing the CtiWorkItem interface and hands each one,
 * after a short delay, to a CtiDataAccess on a worker thread. There should be no
 *  logic here specific to the entity being updated.
 *
 */
public class CtiWorkItemPendingProcessor
{

	protected static final String WORK_ITEM_ASYNC_LIST_NAME = "workItemAsyncList";
	protected CtiWorkItemProcessorDiagnostics _diagnostics;

	private CtiDataAccess _myDataAccess = null;
	protected ILoggerCategory _log = LoggerFactory.getInstance(getClass());
	protected LinkedList _workItemList = null;
	protected WorkerThread _workerThread = null;
	private final String PENDING_THREAD       = "Cti Pending Thread";
	private final int WAITING_TIME           = 500;

	private String _logName = null;
	/**
	 * Starts with no permits. processWorkItem releases one per queued item, so the worker blocks
	 * until something is queued.
	 */
	protected Semaphore _queueSemaphore = new Semaphore(0);

	/** 
	 * This method is responsible for the initialization of internal components (primarily the
	 * worker thread).
	 *
	 * This implementation creates the worker thread instance; it is started
	 * by calling runWorkerThread().
	 *
	 * @param logName the log name
	 * @param inDataAccess the CtiDataAccess that processes the queued work items
	 */
	public void init(String logName, CtiDataAccess inDataAccess)
	{
		_workItemList = new LinkedList();

		_logName = logName;

		/**
		 * Create the diagnostics
		 */
		HashMap namedCollections = new HashMap();
		// The diagnostics get the live queue, not a copy, so the sizes they print track later adds
		// and removes.
		namedCollections.put(WORK_ITEM_ASYNC_LIST_NAME, _workItemList);

		try
		{
			_diagnostics = new CtiWorkItemProcessorDiagnostics(_logName,
																											   this.getClass().getName(),
																											   namedCollections);
		}
		catch (Throwable exception)
		{
			_log.warn("EXP_CTI_WIPENDINGPROCESSOR_INIT_DIAGNOSTICS",
							  "CtiWorkItemPendingProcessor encountered an unexpected exception " +
							  "while trying to create a new CtiWorkItemProcessorDiagnostics instance",
							  exception);
		}

		Application curApp = null;
		StringBuffer thrNameBuffer    = new StringBuffer(PENDING_THREAD);
		Thread currentThread = Thread.currentThread();
		
		// The worker takes the caller's Application only when init runs on an IPThread; otherwise
		// it gets null.
		if (currentThread instanceof IPThread)
		{
			curApp = ((IPThread)currentThread).getApplication();
		 }
	
		_workerThread = new WorkerThread(this,
																		 logName,
																		 thrNameBuffer.toString(),
																		 curApp);
		_myDataAccess = inDataAccess;

	}

	/**
	 * Runs the worker thread.
	 */
	public void runWorkerThread()
	{
		// init must run first, or this only logs an error.
		if (_workerThread != null)
		{
			_workerThread.start();
		}

		else
		{
			_log.error("LOG_CTI_RUNWT_FAIL",
									"Can't run the worker thread because it is not created yet (component)({0})",
									SuggestedCategory.CTI,
									_logName);
		}
	} // End runWorkerThread method


	/**
	 * This method accepts an object implementing the CtiWorkItem interface
	 *  and adds it to the queue to be process via the worker thread.
	 *  This implementation does the following:
	 *  <ul>
	 * <li> log processWorkItem method; discard items with a discarded destination;
	 * set the expire time and add CtiWorkItem to linked list.
	 * </ul>
	 *
	 * @param item an implementation of a CtiWorkItem
	 */
	public void processWorkItem(CtiWorkItem item)
	{
		// log diagnostics message
		if (_diagnostics != null && _diagnostics.isEnabled())
		{
			_diagnostics.printCollectionSize(WORK_ITEM_ASYNC_LIST_NAME,
																			 _workItemList,
																			 item);
		}
		_log.info("LOG_CTI_PENDING_PROCESS_WI",
							"Pending Process WorkItem called (component,type)({0},{1})",
							SuggestedCategory.CTI,
							_logName,
							item.getType());

		// discard work item for deleted entities
		CtiLocation lDest = item.getDestination();
		// Discarded items return before an expire time is set or a permit released, so the worker
		// never sees them.
		if ((lDest.getLocationType()!= null) && (lDest.getLocationType().equals("discarded")))
		{
			_log.debug("LOG_CTI_DEST_DISCARD",
								 "Workitem discarded (type)({0})",
								 SuggestedCategory.CTI,
								 item.getType());
			return;
		}


		synchronized (_workItemList)
		{
			// Every item waits at least 500 ms after queueing; for example, queued at 10000 and
			// taken at 10120, the worker sleeps 380 ms more.
			Long lExpireTime = new Long(System.currentTimeMillis() + WAITING_TIME);
			item.setParameter("epnyParam_Expire_Time", lExpireTime);
			_workItemList.addLast(item);
			// The release comes after addLast under the lock, so a woken worker finds the item
			// already queued.
			_queueSemaphore.release();
		}
	} // End processWorkItem method


	protected static class WorkerThread extends IPThread
	{
		private final CtiWorkItemPendingProcessor processor;
		
		public WorkerThread(CtiWorkItemPendingProcessor processor, String inComponent, String name, Application app)
		{
			super(name, app);
			this.processor = processor;
			processor._log.info("LOG_CTI_START_WT_OK",
									"Creating thread: (component,name)({0},{1})",
									SuggestedCategory.CTI,
									inComponent,
									name);
		} // End constructor


		protected void runInternal()
		{
			processor._log.info("LOG_CTI_WT_RUN",
								"Running thread (component,name))({0},{1})",
								SuggestedCategory.CTI,
								processor._logName,
								Thread.currentThread().getName());
			boolean semaphoreBroken = false;
			int idleTime = 2000;
			// The loop has no exit: interrupts and all Throwables are caught and the loop goes on.
			while (true)
			{
				try
				{
					// Wait for work item to be queued, with a timeout.
					if (!semaphoreBroken)
					{
						boolean acquiredSemaphore = false;
						try
						{
							// Waits up to 300000 ms (five minutes); a timeout just starts another
							// wait.
							acquiredSemaphore = processor._queueSemaphore.attempt(300000);
						}
						catch (InterruptedException ex)
						{
							processor._log.info("LOG_CTI_T_SEM_WAKE",
												"Thread is still waiting on queue semaphore (component,name))({0},{1})",
												SuggestedCategory.CTI,
												processor._logName,
												Thread.currentThread().getName());
							continue;
						}

						// If we did not get the semaphore - continue to try and acquire it again
						if (acquiredSemaphore == false)
						{
							continue;
						}
					}

					Object queueItem = null;

					// If not empty, remove first item.
					if (!processor._workItemList.isEmpty())
					{
						// remove first item from list, then process it
						synchronized (processor._workItemList)
						{
							// Items leave in queue order and are handled one at a time on this
							// single thread.
							queueItem = processor._workItemList.removeFirst();
						}

						if (queueItem != null)
						{
							long lCurrentTime = System.currentTimeMillis();
							CtiWorkItem lItem = (CtiWorkItem)queueItem;

							processor._log.info("LOG_CTI_PENDING_WT_GOT_ITEM",
											"Pending process got Queued Item (component, name, type)({0}, {1}, {2})",
											SuggestedCategory.CTI,
											processor._logName,
											Thread.currentThread().getName(),
											lItem.getType());

							// wait until the item's expire time, then process work item
							Long lExpireTime = (Long)lItem.getParameter
								("epnyParam_Expire_Time");							long toSleep = lExpireTime - lCurrentTime;
							if (toSleep > 0)
							{
								sleep(toSleep);
							}

							// This runs on the worker thread, so the data access must tolerate
							// calls off the caller's thread.
							processor._myDataAccess.processWorkItem((CtiWorkItem)queueItem); 
						}
						else
						{
							// queueItem is null - log warning
							processor._log.warn("LOG_CTI_WT_NULL_QUEUE_ITEM",
												"Thread had null queue item (component,name)({0},{1})",
												SuggestedCategory.CTI,
												processor._logName,
												Thread.currentThread().getName());
						}
					}
					else
					{
						// queue item list is empty although the semaphore was acquired;
						// stop waiting on the semaphore and poll the list periodically instead
						if (!semaphoreBroken)
						{
							processor._log.fatal("LOG_CTI_WT_SEM_BROKEN",
												 "Thread has broken semaphore (component,name)({0},{1})",
												 SuggestedCategory.CTI,
												 processor._logName,
												 Thread.currentThread().getName());
							// The flag is never reset, so from now on the worker ignores the
							// semaphore and polls the list every 500 ms.
							semaphoreBroken = true;
						}
						sleep(500);
					}
				}
				catch (Throwable excpt)
				{
					// The exception is logged and the loop continues; an item that fails here is
					// not queued again.
					processor._log.error(new EpiException("LOG_CTI_WT_GENEXPCT",
														  "Exception in (component,thread)({0},{1})",
														  SuggestedCategory.CTI,
														  excpt,
														  new Object[] {processor._logName, Thread.currentThread().getName()}));

				}
			} // End indefinite while loop
		} // End runInternal method
	} // End WorkerThread class
} // End CtiWorkItemPendingProcessor class
