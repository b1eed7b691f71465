package com.quaretec.shr.sf.util.variables;

/**
 * Names one level of context variables: an event cycle, the object being worked on, or an
 * event (see ContextVariables.beginEventCycle, beginObject and beginEvent). The variables of a
 * scope are stored under the scope object, so two scopes are the same when their names are equal:
 * object variables set under Scope.getInstance("bio 1") are found again when a later
 * Scope.getInstance("bio 1") is begun under the same event cycle.
 */
public final class Scope implements java.io.Serializable
{
    private final String _name;

    private Scope(String name)
    {
        _name = name;
    }

    /**
     * The scope of the given name.
     */
    public static Scope getInstance(String name)
    {
        if (name == null)
            throw new IllegalArgumentException("A scope needs a name");
        return new Scope(name);
    }

    public String getName()
    {
        return _name;
    }

    public boolean equals(Object o)
    {
        return (o instanceof Scope) && _name.equals(((Scope) o)._name);
    }

    public int hashCode()
    {
        return _name.hashCode();
    }

    public String toString()
    {
        return "Scope[" + _name + "]";
    }
}
