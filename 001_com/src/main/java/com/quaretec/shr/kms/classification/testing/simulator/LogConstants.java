package com.quaretec.shr.kms.classification.testing.simulator;

/*
    For a given p value, this returns Log of (p).  This is cheaper than
    calling "Math.log(p)" for every probability.  The logs of all values
    from 0 to 1 in steps of 1/NUM_LOGS are computed once when the class
    is loaded, and each request is then a table lookup.
*/
public class LogConstants
{
    private static int NUM_LOGS = 100000;

    private static double[] _logs = new double[NUM_LOGS+1];

    static
    {
        double          incr;

        // log(0) is negative infinity; -100 stands in so that products and sums stay finite.
        _logs[0] = -100;
        incr = 1.0/(double)NUM_LOGS;
        for(int i=1; i<=NUM_LOGS; i++)
        {
            _logs[i] = Math.log((double)i * incr);
        }
    }

    public static double getLog(double d)
    {
        int             offset;

        // Truncates to the grid point below: 0.25 gives index 25000 and the exact log(0.25). Any d
        // below 1/100000 maps to -100. d must lie in [0, 1], or the array index throws.
        offset = (int)(d*NUM_LOGS);
        return _logs[offset];
    }
}
