/*
 * Dispatches items waiting in configured group queues to agents from a background worker thread.
 * start builds the settings and launches a WorkerThread. Each cycle the thread refreshes the
 * static cache that maps queue reference codes to lists of bio type names (updateCache). It then
 * calls processQueue for each queue, and processQueue passes each peeked item to processQueueItem
 * to reserve an agent. MaximumToDispose caps how many items are dispatched per wake-up across all
 * queues, and the static fields are shared between start and the thread, which reads _settings set
 * by start.
 */
package com.quaretec.shr.dispatcher;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.IPThread;
import com.quaretec.shr.dispatcher.util.DispatcherHelper;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.slo.util.SLOUtil;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.qhelper.QueueHelper;
import com.quaretec.shr.util.queue.QueueItem;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.queue.error.QueueEmptyException;
import com.quaretec.shr.util.queue.util.QueueUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GroupQueueMonitor  {
	private static final String WORKER_THREAD_NAME = "Dispatcher_GroupQueueMonitor_WT";
	/**
	 * The logger is registered under the DispatcherBean class; dispatcherBeanClass is loaded here
	 * through classForName the first time and then reused.
	 */
	private static ILoggerCategory _log = 
	LoggerFactory.getInstance( GroupQueueMonitor.dispatcherBeanClass == null ? (dispatcherBeanClass = classForName("com.quaretec.shr.dispatcher.DispatcherBean")) : GroupQueueMonitor.dispatcherBeanClass);
	private static boolean _isRunning = false;
	private static WorkerThread _workerThread = null;
	private static GQM_Settings _settings = null;
	/**
	 * Only updateCache assigns this map, replacing it whole; if a refresh finds no rules the
	 * previous map is kept, and it stays null until the first refresh that finds at least one
	 * rule.
	 */
	private static Map _groupQueues = null;	// key - queue name, value - collection of bio type names
	
	public static boolean isRunning() {
		return _isRunning;
	}
	
	/**
	 * Synchronized so that concurrent callers cannot both pass the _isRunning check. On any
	 * failure the error is logged and _isRunning stays false, so a later call tries again.
	 */
	public static synchronized void start(EpnyServiceContext ctx) {
		if(_isRunning)
			return;
		
		try {
			_settings = new GQM_Settings(ctx);
			if( _log.isDebugEnabled() )
				_log.debug("LOG_DISPATCHER_GQM_SETTINGS", "Dispatcher Group Queue Monitor settings are (sleep time, cache update, max to dispose)({0},{1},{2})", 
					0L,
					IntegerConstants.getInteger(_settings.SleepTime),
					IntegerConstants.getInteger(_settings.CacheUpdateInterval),
					IntegerConstants.getInteger(_settings.MaximumToDispose));
			
			// A new thread is created when none exists or the previous one is no longer alive;
			// it gets the application of the calling IPThread, or null otherwise.
			if(_workerThread == null || !_workerThread.isAlive()) {
				Application curApp = null;
		   		Thread thread = Thread.currentThread();
		   		if (thread instanceof IPThread) {
		   			IPThread ipt = (IPThread) thread;
		   			curApp = ipt.getApplication();
		   		}
				
		   		_workerThread = new WorkerThread(WORKER_THREAD_NAME, curApp);
			}
					
			_workerThread.start();
			_isRunning = true;
					
		} catch(Throwable boo) {
			_log.error( new EpiException(
					"EXP_DISPATCHER_WMQ_CANT_START_WT",
					"Cannot create and start the group queue monitor worker thread. Will keep trying",
					0L, boo));
		}
	}
	
	/**
	 * Loads the rules whose config_rule_type and dispatch_mode are both "1", ordered by group
	 * queue id, and groups their bio type names by the group queue's reference code. Rules (Q1,A),
	 * (Q1,B), (Q2,A) give {Q1:[A,B], Q2:[A]}. It returns false on any exception, so the caller
	 * keeps the old refresh time and retries on the next wake-up.
	 */
	private static boolean updateCache() {
		boolean retV = true;
		
		StringBuffer queryBuf = new StringBuffer();
		queryBuf.append("group_queue_config_rule");
		queryBuf.append('.');
		queryBuf.append("config_rule_type");
		queryBuf.append('=');
		queryBuf.append('"');
		queryBuf.append("1");	// dispatcher
		queryBuf.append('"');
		queryBuf.append(" and ");
		queryBuf.append("group_queue_config_rule");
		queryBuf.append('.');
		queryBuf.append("dispatch_mode");
		queryBuf.append('=');
		queryBuf.append('"');
		queryBuf.append(IntegerConstants.getInteger(1).toString());	// non-real time
		queryBuf.append('"');
		Query query = new Query("group_queue_config_rule", queryBuf.toString(), "group_queue_config_rule.group_queue_id ASC");
		BioService bioSvc = null;
		try {
			bioSvc = BioServiceUtil.getBioService();
			UnitOfWork uow = bioSvc.getUnitOfWork();
			BioCollection ruleCollection = uow.findByQuery(query);
			_log.info("LOG_DISPATCHER_GQM_UPDATECACHE", "Updating group queue monitor cache: found {0} rules", 
					0L,
					IntegerConstants.getInteger(ruleCollection.size()));
			if( ruleCollection.size() > 0 ) {
				// The map is built locally and swapped in at the end, so the worker never reads a
				// half-filled cache.
				HashMap ruleMap = new HashMap();
				Bio cRule;
				List cList;
				Object cQueueName, cBioType;
				for(int i = 0; i < ruleCollection.size(); i++) {
					cRule = ruleCollection.elementAt(i);
					// get the group queue
					Bio groupQueueBio = (Bio) cRule.get("group_queue");
					// Rules without a group queue are skipped; two rules with the same queue and
					// bio type add that type twice to the list.
					if( groupQueueBio != null) {
						cQueueName = groupQueueBio.get("reference_code");
						cList = (List) ruleMap.get(cQueueName);
						if( cList == null) {
							cList = new ArrayList();
							ruleMap.put(cQueueName, cList);
						}
						
						cBioType = cRule.get("bio_type_name");
						cList.add(cBioType);
						_log.info("LOG_DISPATCHER_GQM_RULE_CACHED", "Group queue monitor cached a rule (queue, bio type)({0},{1})", 
									0L, new Object[]{cQueueName, cBioType} );
					}							
				} // for
				
				_groupQueues = ruleMap;
			}
			
			uow.close();
			
		} catch(Throwable boo) {
			_log.error( new EpiException(
					"EXP_DISPATCHER_GQM_UPDATECACHE",
					"Exception while trying to update group queue monitor cache",
					0L, boo) );
			retV = false;
		} finally {
			// The bio service is cleaned up whether or not the query succeeded.
			if(bioSvc != null)
				bioSvc.cleanup();
		}
		
		return retV;
		
	}
	
	/**
	 * Works through the queue's bio types in cache order and returns only the count dispatched in
	 * this call; the caller adds it to its running total. For each type with queued items and an
	 * algorithm it dispatches until the shared cap is hit, the queue runs dry, or no agent is
	 * free. With a cap of 10 and alreadyDisposed 10, the for test (<=) still admits a type but the
	 * while test dispatches nothing.
	 */
	private static int processQueue(String queueName, int alreadyDisposed) {
		QueuingService qs = null;
		int totalDisposed = 0;
		try {
			// An exception here, such as the queue having no cache entry, is caught below, logged,
			// and the method returns 0.
			Object[] bioTypes = ((List) _groupQueues.get(queueName)).toArray();
			qs = QueueUtil.getQueuingService();
			
			for(int i = 0; i < bioTypes.length && (alreadyDisposed <= _settings.MaximumToDispose); i++) {
				
				String bioTypeName = bioTypes[i].toString();
				int numOfTypeDisposed = 0;
				
				int queueSize = qs.Count(queueName, bioTypeName);
				if(queueSize > 0) {
					Algorithm algorithm = DispatcherHelper.getAlgorithm(queueName, bioTypeName);
					if( algorithm != null) {
						_log.info("LOG_DISPATCHER_GQM_WILLTRYTODISPOSE", "Group queue monitor will try to dispose number of items from the group queue (type, queue)({0},{1})", 
								0L, bioTypeName, queueName);
					
						while( (alreadyDisposed + totalDisposed) < _settings.MaximumToDispose ) {
							QueueItem nextItem = null;
							try {
								// A QueueEmptyException leaves nextItem null, which ends the loop
								// for this type.
								nextItem = qs.peekItem(queueName, true, bioTypeName, true, 0, null, null, null);
							} catch(QueueEmptyException boo) {
								_log.debug(boo);
							}
							
							if( nextItem == null)
								break;
							
							// 1 counts toward both totals; -1 unlocks the item and moves on to the
							// next type; 0 goes round for another peek.
							int dispResult = processQueueItem(nextItem, algorithm);
							if(dispResult == 1) {	// dispatched successfully
								totalDisposed++;
								numOfTypeDisposed++;
								
							} else if(dispResult == -1) {
								// no free agent available found, skip to the next type
								// unlock the item - probably unnecesary but it's free redundancy
								qs.unlockItem(nextItem.getQueueName(), nextItem.getItem());
								break;
							} // else - an exception, let's continue for now
							
						} // while
					
						_log.info("LOG_DISPATCHER_GQM_DISPOSEDNUMBER", "Group queue monitor disposed number of items from the group queue (number, type, queue)({0},{1},{2})", 
								0L, IntegerConstants.getInteger(numOfTypeDisposed), bioTypeName, queueName);
					} else
						_log.error("LOG_DISPATCHER_GQM_CANTGETALGORITHM", "Cannot get algorithm for (queue name, bio type)({0},{1}", 
								0L, queueName, bioTypeName);
				
				} // if(queueSize > 0)

			} // for all bio types in the configured queue
			
		} catch(Throwable boo) {
			_log.error( new EpiException(
					"EXP_DISPATCHER_GQM_PROCESSQUEUE",
					"Exception while processing the queue (queue)({0})",
					0L, boo,
					new Object[]{queueName} ));
			
		} finally {
			if(qs != null)
				qs.cleanup();
		}
		
		return totalDisposed;
	}
	
	/**
	 * Uses its own unit of work: it resolves the group queue by the item's queue name, fires event
	 * 0, and fetches the item's bio. It then reserves an agent and adds the item to that agent's
	 * queue, with the group queue's single SLO when SLOs are enabled and one is found. Finally it
	 * fires event 2 with the agent ref, item ref and false.
	 */
	private static int processQueueItem(QueueItem qItem, Algorithm algorithm) {
		int retV = 0;	// 0 - something failed, 1 - successfully dispatched, -1 - no agents available or no group queue
		BioService bioSvc = null;
		boolean workFinished = false;
		try {
			if( !workFinished ) {
				_log.info("LOG_DISPATCHER_GQM_WT_PROCESSQUEUEITEM", "Group queue monitor worker thread tries to dispatch the queue item (queue name, bioref)({0},{1})", 
						0L, qItem.getQueueName(), qItem.getItem() );
								   		
		   		bioSvc = BioServiceUtil.getBioService();
				UnitOfWork uow = bioSvc.getUnitOfWork();
				Bio groupQueueBio = DispatcherHelper.getGroupQueue(uow, qItem.getQueueName());
				if(groupQueueBio != null) {
					Object[] eventParams = { groupQueueBio, algorithm };
					DispatcherBean.fireEvent(0, 
					                         "Dispactcher Algorithm Selected Extension Failed", 
					                         eventParams);
					// get the item
					Bio itemBio = null;
					try {
						itemBio = uow.fetchBio(qItem.getItem(), false, true);
					} catch( EpiDataException boo) {
						// something wrong with the queue
						_log.error("LOG_DISPATCHER_GQM_INVALID_QUEUEITEM", "Found and invalid queue item referencing a non-existent BIO. Will try to delete the queue item (itemBioRef)({0})",
								0L, qItem.getItem().getBioRefString());
						_log.info(boo);
						if( dequeueInvalidQItem(qItem, uow) )
							uow.save();
						// Here the item has been dequeued, and saved if that succeeded; retV stays
						// 0, so processQueue carries on peeking.
						workFinished = true;
					}
					if( !workFinished) {
						NonRealTimeAgentSelector agentSelector= new NonRealTimeAgentSelector();
						Bio agent = agentSelector.reserveAgent(uow, groupQueueBio, algorithm, itemBio);
						if(agent != null) {
							Bio sloBio = null;
							if( SLOUtil.isSLOEnabled() )
								sloBio = SLOUtil.getSingleSLO(groupQueueBio);
							if( sloBio == null  )
								QueueHelper.addItemToAgentQueue(itemBio, groupQueueBio, agent);
							else
								QueueHelper.addItemToAgentQueue(itemBio, groupQueueBio, agent, sloBio);
							retV = 1;
							_log.info("LOG_DISPATCHER_GQM_DISPATCH", "GQM Dispatching type={0} from Group={1} to Agent={2}",
										0L,
										qItem.getItemBioType(), qItem.getQueueName(),
										agent.get("agent_name"));
							eventParams = new Object[] { agent.getBioRef(), itemBio.getBioRef(), Boolean.valueOf(false) };
							DispatcherBean.fireEvent(2, 
							                         "ItemDispatchedToAgent Extension Failed", 
							                         eventParams);
						} else {
							// No agent could be reserved; the unit of work is closed below without
							// saving.
							retV = -1;
							_log.info("LOG_DISPATCHER_GQM_NO_AGENT_FREE", "GQM Dispatching could not find agent to dispatch to (item, group)({0},{1})",
								0L, new Object[]{qItem.getItem(), qItem.getQueueName()} );
						}
					}
				} else {
					retV = -1;
					_log.error("LOG_DISPATCHER_GQM_CANTFINDGROUPQUEUE", "Cannot find group queue by reference code (refcode)({0})", 
							0L,
							qItem.getQueueName() );
				}
			
				// Saving only on success keeps the agent reservation and queue move together; the
				// other paths close without saving.
				if(retV == 1)	// the agent was chosen, save the state and dequeue the item
					uow.save();
				uow.close();
			} // if not finished
			
		} catch(Throwable boo) {
			// Any exception, including one thrown during save, reports 0 to processQueue.
			retV = 0;
			_log.error( new EpiException(
					"EXP_DISPATCHER_GQM_PROCESSQITEM",
					"Exception while processing queue item (type, queue)({0},{1})",
					0L, boo,
					new Object[]{qItem.getItemBioType(), qItem.getQueueName()} ));
			
		} finally {
			if(bioSvc != null)
				bioSvc.cleanup();
		}
		
		return retV;
	}
	
	/**
	 * Dequeues through the supplied unit of work; processQueueItem saves that unit only when this
	 * returns true. Failures are logged and give false.
	 */
	public static boolean dequeueInvalidQItem(QueueItem qItem, UnitOfWork uow) {
		boolean retV = false;
		QueuingService qs = null;
		try {
			qs = QueueUtil.getQueuingService();
			qs.dequeue(qItem.getQueueName(), qItem.getItem(), uow);
			retV = true;
		} catch(Throwable boo) {
			_log.error( new EpiException("EXP_DISPHELPER_DEQUEUEINVALIDITEM",
						"Unexpected exception while trying to dequeue the invalid queue item (bioRef)({0})",
						0L, boo, 
						new Object[]{qItem.getItem().getBioRefString() } ));
		} finally {
			if(qs != null)
				qs.cleanup();
		}
		return retV;
	}
	
	 /**
	  * Turns the checked ClassNotFoundException into a NoClassDefFoundError so the method can be
	  * used in the static initializer of _log.
	  */
	 static Class classForName(String className) {
	     try {
	         return Class.forName(className);
	     } catch (ClassNotFoundException e) {
	         throw new NoClassDefFoundError(e.getMessage());
	     }
	   }
	
	 /**
	  * Holds the class loaded for the logger category; it is set during the initializer of _log.
	  */
	 static Class dispatcherBeanClass;
	
	private static class WorkerThread extends IPThread {	
		/**
		 * Starts at 0 so the first wake-up always refreshes the cache.
		 */
		private long _dateCacheUpdated = 0;
		private Random _randGenerator = new Random( (new Date()).getTime() );
		
		public WorkerThread(String name, Application app) {
			super(name, app);
	        _log.info("LOG_DISPATCHER_GQM_CREATE_WT_OK", "Creating thread (name)({0})", 
					SuggestedCategory.CTI, name);
			
		}
		
		/**
		 * Loops until a Throwable escapes: refresh the cache when due, dispatch up to the cap,
		 * then sleep.
		 */
		protected void runInternal()  {
			_log.info("LOG_DISPATCHER_GQM_START_WT_OK", "Group queue manager worker thread is started (name)({0})", 
					SuggestedCategory.CTI, Thread.currentThread().getName());
			
			try {
				while(true) {
				
					_log.debug("LOG_DISPATCHER_GQM_WT_WAKESUP", "Group queue monitor worker thread wakes up", 
							0L);
					
					Date currentTime = new Date();
					// CacheUpdateInterval is in seconds; with 300 the cache is refreshed once more
					// than 300000 ms have passed since the last successful refresh.
					if( currentTime.getTime() > (_dateCacheUpdated + _settings.CacheUpdateInterval*1000) ) {
						if( updateCache() )
							_dateCacheUpdated = currentTime.getTime();

					}
					
					if(_groupQueues != null &&
					   _groupQueues.size() > 0) {
						// start with a random index
						// if #queues > 1, generates from 0 to size-2
						// if #queues == 1, startingIdx = 0; 
						Object[] queueNames =_groupQueues.keySet().toArray();
						int alreadyDisposed = 0;
						// nextInt(n-1) yields 0..n-2, so with 4 queues the start is 0, 1 or 2,
						// never 3. The two passes (start to end, then 0 to start-1) visit each
						// queue at most once per cycle.
						int startingIdx =  queueNames.length > 1 ? _randGenerator.nextInt(queueNames.length-1) : 0;
						int i = startingIdx;
						while( i < queueNames.length &&
							   alreadyDisposed < _settings.MaximumToDispose) {
								// The running total is passed in so processQueue stops at the
								// shared cap.
								alreadyDisposed = alreadyDisposed + processQueue(queueNames[i++].toString(), alreadyDisposed);
						}
						 
						// start from beginning and do until the maximum has been disposed OR
						// all queues have been checked
						i = 0;
						while( i < startingIdx &&
							   alreadyDisposed < _settings.MaximumToDispose) {
							    alreadyDisposed = alreadyDisposed + processQueue(queueNames[i++].toString(), alreadyDisposed);
						}
					}
				 
					// sleep some random time
					int deviation = 5 - _randGenerator.nextInt(10);
					int sleepTime = _settings.SleepTime + (deviation)*_settings.SleepTime/100;
			
					_log.debug("LOG_DISPATCHER_GQM_WT_SLEEPS", "Group queue monitor worker will be sleeping (seconds)({0})", 
							0L, IntegerConstants.getInteger(sleepTime) );
				
					try {
						// sleepTime is in seconds; an interrupt only cuts the sleep short and the
						// loop continues.
						Thread.sleep(sleepTime*1000);
					} catch(InterruptedException boo) {
						// ignore
					}
				
				} // while(true)
			
			}  catch(Throwable boo) {
				// Clearing the flag lets a later start create a new thread, since this one is no
				// longer alive once it returns.
				_isRunning = false;
				_log.error( new EpiException ("EXP_DISPATCHER_GQM_THREAD_TERMINATED",
						"Group queue manager worker thread terminated",
						0L, boo) );
			}
	    }
		
	} // class WorkerThread
}
