package com.quaretec.shr.util.perf;

import com.quaretec.shr.sf.perf.server.PerfServer;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Allows client code to gather and record performance measurement for different
 * operations. NOTE: to use this utility, the "PerfServer" startup service must
 * be available on the application server.
 */
public class PerfUtil {
	/** The default category name for performance measurements. */
	public static final String DEFAULT_CATEGORY = "Other";

	// initialized before the singleton so the constructor can log
	private static ILoggerCategory _log = LoggerFactory.getInstance(PerfUtil.class);

	private static final PerfUtil _perfUtil = new PerfUtil();
	private PerfServer _perfServer = null;
	private boolean _perfServerEnabled = false;
	int _perfId = -1;
	// Map with category name as the key & Set of counter names as value
	Map _categories;

	/**
	 * Constructor.
	 */
	private PerfUtil() {
		// Must be set before addCategory below, which puts into this map.
		_categories = new ConcurrentHashMap();
		EpnyServiceManagerServer sm = null;
		try {
			sm = EpnyServiceManagerServer.getInstance();
			// If the lookup throws or returns null, _perfServer stays null and _perfServerEnabled
			// stays false, so every record and reset call does nothing.
			_perfServer = (PerfServer) sm.getStartupService("PerfServer");
		} catch (EpiException e) {
			_log.error("LOG_PERFUTIL_INITFAILED", "Failed to initialize perf util", e);
		}

		if (_perfServer != null) {
			_perfServerEnabled = true;
			// Registers the default category up front so it is listed by getCategories before
			// anything is recorded.
			addCategory(DEFAULT_CATEGORY);
		}
	}

	public static PerfUtil getInstance() {
		return _perfUtil;
	}

	/**
	 * @param pPerfId       the performance ID to use
	 * @param pFunction     the function or operation being timed
	 * @param pMillis       the number of milliseconds that this operation took
	 * @param pCount        the number of operations to be factored in
	 */
	public void recordPerf(int pPerfId, String pFunction, long pMillis, int pCount) throws EpiException {
		// Records straight against a perf id; no category or counter name is registered, so the
		// summary will not list it.
		if (_perfServerEnabled) {
			_perfServer.setAvgCounterValue(pPerfId, pFunction, pMillis, true, pCount, true);
		}
	}

	/**
	 * @param pFunction     the function or operation being timed
	 * @param pMillis       the number of milliseconds that this operation took
	 */
	public void recordPerf(String pFunction, long pMillis) throws EpiException {
		// Delegates with a count of 1.
		recordPerf(DEFAULT_CATEGORY, pFunction, pMillis);
	}

	public void recordPerf(String pFunction, long pMillis, int pCount) throws EpiException {
		if (_perfServerEnabled) {
			recordPerf(DEFAULT_CATEGORY, pFunction, pMillis, pCount);
		}
	}

	/**
	 * @param pCategoryName  the category name
	 * @return the new perf id
	 */
	private int createPerfObject(String pCategoryName) {
		// Callers look the id up again with getPerfObjectId using these same three names, so the
		// "PerfUtil" and "AvgExecTime" strings must stay identical in both places.
		return _perfServer.initializeAveragingPerfObject("PerfUtil", pCategoryName, "AvgExecTime", "TotalExecTime", 0L,
				"CallCount", 0L);
	}

	/**
	 * @param pCategory     the operation category
	 * @param pFunction     the function or operation being timed
	 * @param pMillis       the number of milliseconds that this operation took
	 */
	public void recordPerf(String pCategory, String pFunction, long pMillis) throws EpiException {
		recordPerf(pCategory, pFunction, pMillis, 1);
	}

	public void recordPerf(String pCategory, String pFunction, long pMillis, int pCount) throws EpiException {
		if (_perfServerEnabled) {
			// add function if necessary
			Set counterNames;
			synchronized (_categories) {
			counterNames = (Set) _categories.get(pCategory);
			// The perf object is created the first time a category is seen; categories are never
			// removed.
			if (counterNames == null) {
				this.createPerfObject(pCategory);
				counterNames = new CopyOnWriteArraySet();
				_categories.put(pCategory, counterNames);
			}
			}
			// Adding a counter name that is already present has no effect.
			counterNames.add(pFunction);

			// record
			int perfId = _perfServer.getPerfObjectId("PerfUtil", pCategory, "AvgExecTime");
			this.recordPerf(perfId, pFunction, pMillis, pCount);
		}
	}

	/**
	 * Resets all counters, removing all previous values and reverting to 0.
	 */
	public void reset() throws EpiException {
		// Zeroes the counters but keeps every category and counter name, so the summary still
		// lists them with zero values.
		if (_perfServerEnabled) {
			Collection categories = this.getCategories();
			Iterator i = categories.iterator();
			while (i.hasNext()) {
				String category = (String) i.next();
				int perfId = _perfServer.getPerfObjectId("PerfUtil", category, "AvgExecTime");
				_perfServer.resetAllCounters(perfId);
			}
		}
	}

	public void addCategory(String pCategoryName) {
		createPerfObject(pCategoryName);
		Set counterNames = new CopyOnWriteArraySet();
		_categories.put(pCategoryName, counterNames);
	}

	/**
	 * Returns the map's live key view; categories added later appear in it.
	 */
	public Collection getCategories() {
		return _categories.keySet();
	}

	/**
	 * @param pCategory     the operation category name
	 * @return the counter names of the specified category, or null if the category does not exist
	 */
	public Set getCounterNames(String pCategory) throws EpiException {
		return (Set) _categories.get(pCategory);
	}

	/**
	 * @param pCategory     the operation category name
	 * @param pCounterName  the operation counter name
	 * @return array of two longs: [0] total time, [1] number of calls
	 */
	public long[] getAverageValues(String pCategory, String pCounterName) throws EpiException {
		// There is no enabled check here, so a PerfServer must have been found at construction.
		int perfId = _perfServer.getPerfObjectId("PerfUtil", pCategory, "AvgExecTime");
		return _perfServer.getAvgValues(perfId, pCounterName);
	}

	private void logStatsForFunction(String pFunctionName, int pMinMS) throws EpiException {
		// make sure we've been initialized properly
		if (!_perfServerEnabled) {
			return;
		}

		// process
		long[] stats = _perfServer.getAvgValues(_perfId, pFunctionName);
		// For example, total 120000 ms over 4 calls gives totalMin 2.0, avg 30000 ms and avgMin
		// 0.5.
		long total = stats[0]; // total time in ms
		long count = stats[1]; // call count

		// Zero calls give an average of 0 ms, so such a function is logged only when pMinMS is 0
		// or less.
		double avg = count == 0 ? 0 : (double) total / (double) count;
		double totalMin = (double) total / (double) 60000;
		if (avg < pMinMS) {
			return;
		}

		double avgMin = totalMin / (double) count;

		// Exactly three decimals with at least one integer digit, so 0.5 prints as "0.500".
		NumberFormat format = new DecimalFormat();
		format.setMinimumIntegerDigits(1);
		format.setMaximumFractionDigits(3);
		format.setMinimumFractionDigits(3);

		StringBuffer logStr = new StringBuffer();
		logStr.append("Function(").append(pFunctionName).append(")").append(": total time=")
				.append(format.format(totalMin)).append(" min (").append(total).append(" ms)").append(":  # calls=")
				.append(count).append(":  avg=").append(format.format(avgMin)).append(" min (")
				.append(format.format(avg)).append(" ms)");

		_log.info("LOG_PERF", "{0}", SuggestedCategory.SLICER, logStr.toString());
	}

}
