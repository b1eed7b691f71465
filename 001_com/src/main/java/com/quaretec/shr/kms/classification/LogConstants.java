/*
 * Precomputed tables, filled once at class load, that replace Math.log calls with array reads:
 * natural logs of values from 0 to 1 in steps of 1/100000, and cumulative sums giving ln(n!) up to
 * 10000.
 */
package com.quaretec.shr.kms.classification;

/**
 * Constants for logarithmic values.
 *
 */
public class LogConstants {

    private static int NUM_LOGS = 100000;
    private static double[] _logs = new double[NUM_LOGS + 1];

    private static int NUM_LOG_FACTOR_MULTIPLIERS = 10000;
    private static double[] _logFactorMultipliers =
        new double[NUM_LOG_FACTOR_MULTIPLIERS + 1];

    static {
        // Index 0 holds -100 instead of negative infinity, so a value of 0 yields a finite result.
        _logs[0] = -100;
        // Precalculate the logs of multiple double values i * (1/NUM_LOGS)
        // by considering the array indices as i.
        double incr = 1.0/NUM_LOGS;
        for (int i = 1; i <= NUM_LOGS; i++) {
            _logs[i] = Math.log(i * incr);
        }

        _logFactorMultipliers[0] = 0;
        _logFactorMultipliers[1] = 0;
        for (int i = 2; i <= NUM_LOG_FACTOR_MULTIPLIERS; i++) {
            // Entry i holds ln(i!); e.g. entry 3 = ln 2 + ln 3 = ln 6 ≈ 1.792.
            _logFactorMultipliers[i] = Math.log(i) + _logFactorMultipliers[i-1];
        }
    }

    public static double getLog(double value) {
        // Truncates toward zero, e.g. 0.123456 gives offset 12345, i.e. ln(0.12345); 1.0 gives
        // 100000 (ln 1 = 0), and values above 1 fall outside the array.
        int offset = (int) (value * NUM_LOGS);
        return _logs[offset];
    }

    public static double getLogFactorMultiplier(int factor) {
        if (factor <= NUM_LOG_FACTOR_MULTIPLIERS) {
            return _logFactorMultipliers[factor];
        }

        double totalLog = _logFactorMultipliers[NUM_LOG_FACTOR_MULTIPLIERS];
        // Past the table, ln i is added for each further i, e.g. factor 10002 adds ln 10001 and ln
        // 10002, so the cost grows with factor.
        for (int i = NUM_LOG_FACTOR_MULTIPLIERS + 1; i <= factor; i++) {
            totalLog += Math.log(i);
        }

        return totalLog;
    }
}
