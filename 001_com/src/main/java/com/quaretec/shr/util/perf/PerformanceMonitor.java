/*
 * Accumulates per-call memory and elapsed-time measurements, grouped by category and name, and
 * writes them as periodic tabular log reports. Callers bracket work with begin, which snapshots
 * used heap and/or the current time into a StatHandle. They then call end, which turns those
 * snapshots into deltas and folds them into one Stat per enabled measure. The enabled measures,
 * report interval, forced collection and per-call logging are fixed at class load from
 * configuration. A timer started by the singleton's constructor calls log, which prints a memory
 * table and a runtime table for each category, sorted by total.
 */
package com.quaretec.shr.util.perf;

import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.timer.AsyncTimer;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Collects memory and runtime profiling statistics and logs them periodically.
 */
public class PerformanceMonitor {

	public static ILoggerCategory _log = LoggerFactory.getInstance(PerformanceMonitor.class);

	public static long LOGCAT = SuggestedCategory.EXTENSION_MANAGEMENT;

	private static final String CONFIG_CAT = "PerformanceMonitor";

	private static final String ENABLE_MEMORY_PROFILING = "enableMemoryProfiling";
	private static final String ENABLE_RUNTIME_PROFILING = "enableRuntimeProfiling";
	private static final String PROFILE_LOGGING_INTERVAL = "profileLoggingPeriodInSecs";
	private static final String ENABLE_AGGRESSIVE_GC = "enableAggressiveGarbageCollection";
	private static final String LOGGING_LEVEL = "loggingLevel";

	private static final String LOGGING_LEVEL_SUMMARY = "summary";
	private static final String LOGGING_LEVEL_VERBOSE = "verbose";

	/**
	 * Read once at class load, so later configuration changes do not affect this class.
	 */
	private static final boolean _memoryProfilingEnabled = ConfigService.getInstance().safeGetBoolean(CONFIG_CAT,
			ENABLE_MEMORY_PROFILING);
	private static final boolean _runtimeProfilingEnabled = ConfigService.getInstance().safeGetBoolean(CONFIG_CAT,
			ENABLE_RUNTIME_PROFILING);
	private static final int _profileLoggingPeriodInSecs = ConfigService.getInstance().safeGetInt(CONFIG_CAT,
			PROFILE_LOGGING_INTERVAL);
	private static final boolean _aggressiveGarbageCollectionEnabled = ConfigService.getInstance()
			.safeGetBoolean(CONFIG_CAT, ENABLE_AGGRESSIVE_GC);
	/**
	 * Any loggingLevel other than verbose, including summary or an absent value, turns off the
	 * per-call log lines in end.
	 */
	private static final boolean _logAllStats = LOGGING_LEVEL_VERBOSE
			.equalsIgnoreCase(ConfigService.getInstance().safeGetProperty(CONFIG_CAT, LOGGING_LEVEL));

	/**
	 * Maps category name to a synchronized map of entry name to a Stat array of length _numStats.
	 */
	private Map _stats = Collections.synchronizedMap(new HashMap());

	/**
	 * Slot layout of each values and Stat array: with both measures on, memory is slot 0 and
	 * runtime slot 1; with only runtime on, the single slot 0 holds runtime.
	 */
	private static final int _numStats = (_memoryProfilingEnabled ? 1 : 0) + (_runtimeProfilingEnabled ? 1 : 0);
	private static final int _memoryIdx = 0;
	private static final int _runtimeIdx = _memoryProfilingEnabled ? 1 : 0;

	private static final MessageFormat _logFormat = new MessageFormat("{0} {1} {2} {3} {4} {5}\n");
	private static final DecimalFormat _decimalFormat = new DecimalFormat("0.000");

	private AsyncTimer _timer = new AsyncTimer();

	/**
	 * Declared after the configuration fields so they are already set when the constructor checks
	 * them.
	 */
	private static PerformanceMonitor _instance = new PerformanceMonitor();

	public static PerformanceMonitor getInstance() {
		return _instance;
	}

	private PerformanceMonitor() {
		// only schedule the log task if profiling is enabled and a positive interval is configured
		if ((_memoryProfilingEnabled || _runtimeProfilingEnabled) && (_profileLoggingPeriodInSecs > 0)) {
			// Runs once immediately and then every interval; e.g. 300 seconds gives a period of
			// 300000 ms.
			_timer.schedule(new TimerTask() {
				public void run() {
					PerformanceMonitor.getInstance().log();
				}
			}, 0, _profileLoggingPeriodInSecs * 1000);
		}
	}

	/**
	 * Accessor for if profiling is enabled.
	 *
	 * @return true if any profiling is enabled, false otherwise
	 */
	public boolean isProfilingEnabled() {
		return (_memoryProfilingEnabled || _runtimeProfilingEnabled);
	}

	/**
	 * Starts profiling.
	 */
	public StatHandle begin() {
		// do nothing if profiling isn't enabled
		if (!_memoryProfilingEnabled && !_runtimeProfilingEnabled)
			return null;

		StatHandle handle = new StatHandle();

		// end overwrites these start snapshots with deltas in the same array, so a handle serves
		// one begin/end pair.
		long[] values = new long[_numStats];
		if (_memoryProfilingEnabled) {
			if (_aggressiveGarbageCollectionEnabled) {
				// The collection is requested before sampling so leftover garbage weighs less in
				// the used-memory figure.
				System.gc();
			}

			// store total used memory at start
			values[_memoryIdx] = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
		}
		if (_runtimeProfilingEnabled) {
			// store start time
			values[_runtimeIdx] = System.currentTimeMillis();
		}

		handle.setValues(values);

		return handle;
	}

	/**
	 * Ends profiling and updates statistics accordingly.
	 */
	public void end(String category, String name, StatHandle handle) {
		// do nothing if profiling isn't enabled
		if (!_memoryProfilingEnabled && !_runtimeProfilingEnabled)
			return;

		// A null handle comes from begin only when both measures are off, and that case has
		// already returned above.
		long[] values = handle.getValues();

		if (_memoryProfilingEnabled) {
			if (_aggressiveGarbageCollectionEnabled) {
				System.gc();
			}

			// store difference in used memory
			values[_memoryIdx] = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())
					- values[_memoryIdx];

			if (_logAllStats) {
				_log.info("LOG_PERF_MON_STAT_MEMORY", "Category: {0}, Name: {1}, Memory Delta: {2} bytes", LOGCAT,
						category, name, new Long(values[_memoryIdx]));
			}
		}

		if (_runtimeProfilingEnabled) {
			// store difference in end/start time
			values[_runtimeIdx] = System.currentTimeMillis() - values[_runtimeIdx];

			if (_logAllStats) {
				_log.info("LOG_PERF_MON_STAT_RUNTIME", "Category: {0}, Name: {1}, Runtime: {2} ms", LOGCAT, category,
						name, new Long(values[_runtimeIdx]));
			}
		}

		// Category and name maps are created on the first end call for that pair.
		Map catStats = (Map) _stats.get(category);
		if (catStats == null) {
			catStats = Collections.synchronizedMap(new HashMap());
			_stats.put(category, catStats);
		}

		Stat stats[] = (Stat[]) catStats.get(name);
		boolean isNew = (stats == null);
		if (isNew) {
			stats = new Stat[_numStats];
		}

		if (_memoryProfilingEnabled) {
			if (stats[_memoryIdx] == null) {
				stats[_memoryIdx] = new Stat();
			}

			// Each update adds one sample; e.g. values 40 then 10 give count 2, sum 50, min 10,
			// max 40.
			stats[_memoryIdx].update(values[_memoryIdx]);
		}

		if (_runtimeProfilingEnabled) {
			if (stats[_runtimeIdx] == null) {
				stats[_runtimeIdx] = new Stat();
			}

			stats[_runtimeIdx].update(values[_runtimeIdx]);
		}

		// A new array is published only once every slot is filled, so log never sees an empty slot.
		if (isNew) {
			catStats.put(name, stats);
		}
	}

	/**
	 * Logs statistics.
	 */
	public void log() {
		StringBuffer memorySB = _memoryProfilingEnabled ? new StringBuffer(1000) : null;
		StringBuffer runtimeSB = _runtimeProfilingEnabled ? new StringBuffer(1000) : null;

		// Iterating a synchronized map's views needs its lock held; holding it also makes end wait
		// before adding a category.
		synchronized (_stats) {
			for (Iterator i = _stats.entrySet().iterator(); i.hasNext();) {
				Map.Entry catEntry = (Map.Entry) i.next();
				String category = (String) catEntry.getKey();
				Map catStats = (Map) catEntry.getValue();
				// Copied into a list so the entries can be sorted without changing the map.
				List entries = new ArrayList(catStats.entrySet());

				if (_memoryProfilingEnabled) {
					// Stat.compareTo ranks larger sums first, so the names with the biggest memory
					// totals lead the table.
					Collections.sort(entries, new Comparator() {
						public int compare(Object o1, Object o2) {
							Map.Entry entry1 = (Map.Entry) o1;
							Map.Entry entry2 = (Map.Entry) o2;
							return ((Stat[]) entry1.getValue())[_memoryIdx]
									.compareTo(((Stat[]) entry2.getValue())[_memoryIdx]);
						}
					});

					for (Iterator j = entries.iterator(); j.hasNext();) {
						Map.Entry entry = (Map.Entry) j.next();
						String name = (String) entry.getKey();
						Stat stats[] = (Stat[]) entry.getValue();
						Stat memStat = stats[_memoryIdx];
						// Bytes are divided by 1000 and shown as kb. The average divides sum by
						// count in long arithmetic before scaling; e.g. sum 5000 over count 3
						// gives 1666, shown as 1.666.
						memorySB.append(_logFormat
								.format(new Object[] { Algorithms.padString(name, 60),
										Algorithms.leftPadString(_decimalFormat.format(memStat.getMin() / 1000.0), 10),
										Algorithms.leftPadString(_decimalFormat.format(memStat.getMax() / 1000.0), 10),
										Algorithms.leftPadString(_decimalFormat
												.format((memStat.getSum() / memStat.getCount()) / 1000.0), 10),
										Algorithms.leftPadString(String.valueOf(memStat.getCount()), 10),
										Algorithms.leftPadString(_decimalFormat.format(memStat.getSum() / 1000.0), 10) }));
					}

					_log.info("LOG_PERF_MON_MEMORY_REPORT",
							"Memory Usage Report : {0}\n"
									+ "Name                                                         - Min (kb) - Max (kb) - Avg (kb) -  Count   - Total (kb)\n"
									+ "---------------------------------------------------------------------------------------------------------------------\n"
									+ "{1}" + "---------------------------------------------------------------------------------------------------------------------\n",
							LOGCAT, category, memorySB.toString());

					// Cleared so the next category's table starts empty and reuses the buffer.
					memorySB.delete(0, memorySB.length());
				}

				if (_runtimeProfilingEnabled) {
					// The same list is sorted again by the runtime Stat, so the two tables can
					// list names in different orders.
					Collections.sort(entries, new Comparator() {
						public int compare(Object o1, Object o2) {
							Map.Entry entry1 = (Map.Entry) o1;
							Map.Entry entry2 = (Map.Entry) o2;
							return ((Stat[]) entry1.getValue())[_runtimeIdx]
									.compareTo(((Stat[]) entry2.getValue())[_runtimeIdx]);
						}
					});

					for (Iterator j = entries.iterator(); j.hasNext();) {
						Map.Entry entry = (Map.Entry) j.next();
						String name = (String) entry.getKey();
						Stat stats[] = (Stat[]) entry.getValue();
						Stat timeStat = stats[_runtimeIdx];
						// Milliseconds divided by 1000 give seconds; e.g. sum 2500 over count 2
						// averages 1250 ms, shown as 1.250.
						runtimeSB.append(_logFormat
								.format(new Object[] { Algorithms.padString(name, 60),
										Algorithms.leftPadString(_decimalFormat.format(timeStat.getMin() / 1000.0),
												10),
										Algorithms.leftPadString(_decimalFormat.format(timeStat.getMax() / 1000.0),
												10),
										Algorithms.leftPadString(_decimalFormat
												.format((timeStat.getSum() / timeStat.getCount()) / 1000.0), 10),
										Algorithms.leftPadString(String.valueOf(timeStat.getCount()), 10),
										Algorithms.leftPadString(_decimalFormat.format(timeStat.getSum() / 1000.0),
												10) }));
					}

					_log.info("LOG_PERF_MON_RUNTIME_REPORT",
							"Runtime Report : {0}\n"
									+ "Name                                                         - Min (s)  - Max (s)  - Avg (s)  -  Count   - Total (s)\n"
									+ "--------------------------------------------------------------------------------------------------------------------\n"
									+ "{1}" + "--------------------------------------------------------------------------------------------------------------------\n",
							LOGCAT, category, runtimeSB.toString());

					runtimeSB.delete(0, runtimeSB.length());
				}
			}
		}
	}

	/**
	 * Classes outside this package can neither build nor read a handle: only begin fills it and
	 * only end reads it.
	 */
	public static class StatHandle {
		private long[] _values;

		StatHandle() {
		}

		void setValues(long[] values) {
			_values = values;
		}

		long[] getValues() {
			return _values;
		}
	}

	/**
	 * Holds the running count, sum, min and max for one measure of one entry; every accessor
	 * shares update's lock.
	 */
	private static class Stat implements Comparable {
		private long _count;
		private long _sum;
		private long _max;
		private long _min;

		Stat() {
			_count = 0;
			_sum = 0;
			_max = 0;
			// Min starts at Long.MAX_VALUE so the first update replaces it; max starts at 0, so an
			// entry with only negative samples reports a max of 0.
			_min = Long.MAX_VALUE;
		}

		synchronized long getCount() {
			return _count;
		}

		synchronized long getMin() {
			return _min;
		}

		synchronized long getMax() {
			return _max;
		}

		synchronized long getSum() {
			return _sum;
		}

		synchronized void update(long value) {
			_count++;
			_sum += value;
			_min = (_min < value) ? _min : value;
			_max = (_max > value) ? _max : value;
		}

		public int compareTo(Object o) {
			Stat stat = (Stat) o;
			// Descending order by sum: a larger sum compares as less, so sorting places it first.
			return (_sum < stat._sum) ? 1 : ((_sum == stat._sum) ? 0 : -1);
		}
	}
}
