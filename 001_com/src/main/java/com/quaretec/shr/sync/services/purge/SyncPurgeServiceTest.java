/*
 * Server-side test that runs the three purges in the same order as the scheduled job, using the
 * purge service from the sync services manager.
 */
package com.quaretec.shr.sync.services.purge;

import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.services.common.SyncServicesManager;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

public class SyncPurgeServiceTest extends ServerSideEpnyTestCase {

	public static ILoggerCategory _log = LoggerFactory.getInstance(SyncPurgeServiceTest.class);

	public SyncPurgeServiceTest(String testName) {
		super(testName);
	}

	public void setUp() throws Exception {
		super.setUp();
	}

	public void tearDown() throws Exception {
		super.tearDown();
	}

	public void test() {
		try {
			SyncServicesManager ssm = SyncServicesManager.getSyncServicesManager();
			// Unlike the job, this test sets no super-user context before the calls.
			SyncPurgeService purge = (SyncPurgeService) ssm.getSyncService(SyncConstants.SYNC_SERVICES[4]);
			purge.purgeSkippedTransactions();
			purge.purgeSyncTransactions();
			purge.purgeSyncResults();
		} catch (Throwable t) {
			_log.error(new SyncException("EXP_PURGETEST_TEST", "Error in Purge Test test()", t));
		}
	}

}
