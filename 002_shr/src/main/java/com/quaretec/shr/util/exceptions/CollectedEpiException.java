package com.quaretec.shr.util.exceptions;

/**
 * An EpiException that carries either one chained cause or a collection of child throwables
 * gathered while an operation went on (for example the extension errors of a unit of work).
 * The children are kept in the order given and are printed after this exception's own trace.
 */
public class CollectedEpiException extends EpiException
{
    // The collected child throwables, null when the exception was built with a single cause
    protected Throwable[] _children = null;

    public CollectedEpiException(String errorName, String errorMessage, long suggestedCategory,
                                 Throwable[] children, Throwable next, Object[] args)
    {
        super(errorName, errorMessage, suggestedCategory, next, args);
        _children = children;
    }

    /**
     * Returns the collected child throwables, or null if none were given.
     */
    public Throwable[] getChildren()
    {
        return _children;
    }

    /**
     * Number of collected child throwables.
     */
    public int getChildCount()
    {
        return (_children == null) ? 0 : _children.length;
    }

    public void printStackTrace(java.io.PrintStream ps)
    {
        super.printStackTrace(ps);
        if (_children != null)
        {
            for (int i = 0; i < _children.length; i++)
            {
                if (_children[i] == null)
                    continue;
                ps.println("Collected exception " + (i + 1) + " of " + _children.length + ":");
                _children[i].printStackTrace(ps);
            }
        }
    }

    public void printStackTrace(java.io.PrintWriter pw)
    {
        super.printStackTrace(pw);
        if (_children != null)
        {
            for (int i = 0; i < _children.length; i++)
            {
                if (_children[i] == null)
                    continue;
                pw.println("Collected exception " + (i + 1) + " of " + _children.length + ":");
                _children[i].printStackTrace(pw);
            }
        }
    }

    public void printStackTrace()
    {
        printStackTrace(System.err);
    }

    /**
     *  Called by serialization: drops children that cannot be serialized.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
    {
        if (_children != null)
        {
            for (int i = 0; i < _children.length; i++)
            {
                if (!(_children[i] instanceof java.io.Serializable))
                    _children[i] = null;
            }
        }
        if (!(_nextException instanceof java.io.Serializable))
            _nextException = null;
        super.internalWriteObject(out);
    }
}
