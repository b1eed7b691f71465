package com.quaretec.shr.util.algorithm;

import java.io.Serializable;

/**
 * A timer class
 *
 */
public class Timer implements Serializable
{
    /**
     * Both fields are transient, so a deserialized timer reads 0.
     */
    protected transient long _startTime;
    protected transient long _duration;

    /**
     * Constructor
     */
    public Timer() 
    {
        reset();
    }

    /**
     * Reset the timer
     */
    public void reset()
    {
        _startTime = 0;
        _duration = 0;
    }

    /**
     * Start the timer
     */
    public void start()
    {
        _startTime = System.currentTimeMillis();
    }

    /**
     * Stop the timer
     */
    public void stop()
    {
        // Adds to the total, so several start/stop pairs accumulate until reset.
        _duration += System.currentTimeMillis() - _startTime;
    }

    /**
     * Return the current duration in milliseconds
     *
     * @return the number of milliseconds of this timer
     */
    public long getDuration()
    {
        return _duration;
    }

    /**
     * Return a pretty print of the timer
     *
     * @return the timer displayed in hours, minutes and seconds, or milliseconds
     */
    public String getPrettyDuration()
    {
        return getPrettyDuration(10);
    }

    /**
     * Return a pretty print of the timer
     *
     * @return the timer displayed in hours, minutes and seconds, or milliseconds,
     *         padded to width
     */
    public String getPrettyDuration(int width)
    {
        StringBuffer buf = new StringBuffer();
        int hours    = 0;
        int minutes   = 0;
        int secs    = 0;
        int millisecs = (int)_duration % 1000;

        long s = _duration / 1000;

        // Hours are not folded into days here. 90061000 ms prints as " 25h 1m 1s" at width 10.
        for (; s >= 3600; s -= 3600) hours++;
        for (; s >= 60; s -= 60) minutes++;

        secs = (int)s;

        if (hours > 0) buf.append(padIntToLen(hours, 2) + "h");
        if (minutes > 0) buf.append(padIntToLen(minutes, 2) + "m");
        if (secs > 0) buf.append(padIntToLen(secs, 2) + "s");
        // Milliseconds appear only when the whole seconds are 0. 1500 ms prints just the seconds.
        if ((hours == 0) & (minutes == 0) & (secs == 0))
            buf.append(padIntToLen(millisecs, 3) + "ms");

        // Pad out to width
        for (int i=buf.length(); i<width; i++) buf.insert(0, ' ');

        return buf.toString();
    }

    /**
     * Return a pretty print of the timer
     *
     * @return the timer displayed in days, hours, minutes and seconds, or
     *         milliseconds, padded to width
     */
    public String getPrettyDuration2(int width)
    {
        StringBuffer buf = new StringBuffer();
        int days     = 0;
        int hours    = 0;
        int minutes  = 0;
        int secs     = 0;
        int millisecs = (int)_duration % 1000;

        // Above one second the raw millisecond count is shown first.
        if (_duration > 1000L) buf.append(_duration + "ms OR ");

        long s = _duration / 1000;

        for (; s >= 86400; s -= 86400) days++;
        for (; s >= 3600; s -= 3600) hours++;
        for (; s >= 60; s -= 60) minutes++;

        secs = (int)s;

        if (days > 0) buf.append(padIntToLen(days, 2) + "d");
        if (hours > 0) buf.append(padIntToLen(hours, 2) + "h");
        if (minutes > 0) buf.append(padIntToLen(minutes, 2) + "m");
        if (secs > 0) buf.append(padIntToLen(secs, 2) + "s");
        if ((days == 0) & (hours == 0) & (minutes == 0) & (secs == 0))
            buf.append(padIntToLen(millisecs, 3) + "ms");

        // Pad out to width
        for (int i=buf.length(); i<width; i++) buf.insert(0, ' ');

        return buf.toString();
    }

    /**
     * Return a space-padded string
     *
     * @param i the numeric portion
     */
    protected String padIntToLen(int i, int len)
    {
        StringBuffer buf = new StringBuffer(len);
        buf.append(i);
        // i is reused as the counter after the append. Padding is with spaces, so padIntToLen(5,
        // 2) is " 5".
        for (i=buf.length(); i<len; i++) buf.insert(0, ' ');

        return buf.toString();
    }

    /**
     * Return a string representation of the <B>Timer</B>
     *
     * @return a String object
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        int days     = 0;
        int hours    = 0;
        int minutes  = 0;
        int secs     = 0;
        int millisecs = (int)_duration % 1000;

        long s = _duration / 1000;

        for (; s >= 86400; s -= 86400) days++;
        for (; s >= 3600; s -= 3600) hours++;
        for (; s >= 60; s -= 60) minutes++;

        secs = (int)s;

        // No padding here. 3723000 ms gives "1h2m3s".
        if (days > 0) buf.append(days + "d");
        if (hours > 0) buf.append(hours + "h");
        if (minutes > 0) buf.append(minutes + "m");
        if (secs > 0) buf.append(secs + "s");
        if ((days == 0) & (hours == 0) & (minutes == 0) & (secs == 0))
            buf.append(millisecs + "ms");

        return buf.toString();
    }
}
