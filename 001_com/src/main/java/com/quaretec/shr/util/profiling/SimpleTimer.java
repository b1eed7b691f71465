package com.quaretec.shr.util.profiling;

import com.quaretec.shr.util.xml.XMLUtil;

/**
 * Fixed-size ring buffer holding the timings of top level events.
 */
public final class SimpleTimer
{
    SimpleTimer()
    {
        this(Size);
    }

    SimpleTimer(int size)
    {
        classes = new Class[size];
        strings = new String[size];
        times = new long[2][size];
        capacity = size;
        // A new buffer starts flagged, so the first captureEvent only clears it and drops that
        // event.
        resetFlag = true;
    }

    /**
     * Sets a "reset flag." The recorded events are discarded on the next captureEvent call.
     */
    public void flagForReset()
    {
        resetFlag = true;
    }

    /**
     * Records a finished event. If the timer was flagged for reset, the buffer is
     * cleared instead and the event is dropped.
     *
     * @param theEventClass this is the class that reports the event.
     * @param theDescription this can be optional. It should only be something really meaningful.
     */
    public void captureEvent(Class theEventClass, String theDescription, long startTime, long finishTime)
    {
        if (resetFlag)
        {
            currentIndex = 0;
            // A null in the last slot means the buffer has not wrapped yet. appendXML relies on
            // this to decide where the oldest entry is.
            classes[capacity -1] = null;
            resetFlag = false;
            return;
        }
        classes[currentIndex] = theEventClass;
        strings[currentIndex] = theDescription;
        times[0][currentIndex] = startTime;
        times[1][currentIndex] = finishTime;
        // The index wraps and overwrites the oldest entry. With capacity 1000, the 1001st event
        // lands in slot 0.
        currentIndex = (currentIndex + 1) % capacity;
    }

    /**
     * Appends the recorded top level event timings as XML to the given buffer.
     */
    void appendXML(StringBuffer sb)
    {
        // While a reset is pending, nothing is printed until the next captureEvent clears the
        // buffer.
        if (resetFlag) return;
        // nothing has been captured yet
        if (currentIndex == 0 && classes[capacity -1] == null) return;
        // end is the slot of the most recently captured event.
        int end = (currentIndex -1 + capacity) % capacity;
        int curr = classes[capacity -1] == null ? 0 : end+1;
        curr = curr % capacity;
        do
        {
            sb.append("\n<timing time=\"").append(times[1][curr] - times[0][curr]).append("\" starttime=\"").
                                            append(times[0][curr]).append("\" class=\"").append(classes[curr]).
                                            append("\" description=\"").append(XMLUtil.xmlEscape(strings[curr])).append("\">");
            sb.append("</timing>");
            curr = (curr + 1) % capacity;
        }
        while (curr != (end + 1) % capacity);

    }

    private static int Size = 1000;
    private Class []classes;
    private String [] strings;
    private long [][] times;
    private int currentIndex;
    private int capacity;
    private volatile boolean resetFlag = false;
    private final static ThreadLocal threadLocal = new ThreadLocal();
}
