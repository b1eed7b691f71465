package com.quaretec.shr.dbl.impl;

import com.quaretec.shr.dbl.DBL2Context;
import com.quaretec.shr.metadata.objects.dbl.StringSummarizable;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/**
 * Mixin base class for <code>*Impl</code> classes.  Keeps the
 * override of <code>toString</code> in one place.
 */
abstract public class SummarizableImpl
{

    /*-------------------------------------------------------------------------
     * toString methods
     *-----------------------------------------------------------------------*/

    /**
     * Calls <code>toString</code> on the internal DBL object.
     * @return the result of calling <code>toString</code> on the internal
     * DBL object
     */
    public String toString()
    {
		return getStringSummarizable().toString();
    }

    /**
     * Calls <code>toString(context)</code> on the internal DBL object.
     * @return the result of calling <code>toString(context)</code> on the
     * internal DBL object
     */
    public String toString(DBL2Context context)
    {
		// The context must be a ContextImpl; any other DBL2Context fails with ClassCastException.
		return getStringSummarizable().toString((ContextImpl) context);
    }


    /**
     * Convenience method, used when an exception thrown during execution
     * needs to be appended to the summary.
     */
    public String toString(DBL2Context context, Throwable t)
    {
        // The same ContextImpl cast applies here.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(stream);

        pw.print(getStringSummarizable().toString((ContextImpl) context));
        // Two line breaks separate the summary from the stack trace.
        pw.print("\n\n");
        t.printStackTrace(pw);
        pw.flush();

		// The bytes are decoded with the platform default charset.
		return stream.toString();
    }


	/*-------------------------------------------------------------------------
     * Abstract methods
	 *-----------------------------------------------------------------------*/

    /**
     * @return the internal <code>StringSummarizable</code> object
     */
	abstract protected StringSummarizable getStringSummarizable();

}
