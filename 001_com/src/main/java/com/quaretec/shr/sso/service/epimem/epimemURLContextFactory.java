/*
 * Implements an in-memory JNDI naming context that is also its own object factory, so
 * getObjectInstance hands callers the object that then serves lookup, bind, rebind, unbind and
 * rename. All bindings live in one static Hashtable shared by every instance, keyed by a single
 * name component. A name with several components is resolved one level here, and its remaining
 * suffix is passed to the object bound under the first component, which must be a Context.
 * Listing, subcontexts, links, parsers, name composition and environment calls throw
 * OperationNotSupportedException.
 */
package com.quaretec.shr.sso.service.epimem;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.ObjectFactory;

/**
 * This is the implementation of the epimem object store resource.
 */
public class epimemURLContextFactory implements ObjectFactory, Context
{
    /** The implementation of the context_factory is a name->object map */
    private static Hashtable theNamingMap = new Hashtable();
    /** Syntax structure for javax.naming.CompoundName and object resources */
    private static final Properties syntax = new Properties();
    static 
    {
	// With right_to_left direction the rightmost component becomes index 0, so the string "b/a" is
	// handled as "a" at this level, with "b" as the suffix passed on.
	syntax.put("jndi.syntax.direction", "right_to_left");
	syntax.put("jndi.syntax.separator", "/");
	syntax.put("jndi.syntax.ignorecase", "false");
	syntax.put("jndi.syntax.escape", "\\");
	syntax.put("jndi.syntax.beginquote", "\'");
    }

    /**
     * Every argument is ignored; returning this makes factory and context one object, and because
     * the map is static, any instance sees the same bindings.
     */
    public Object getObjectInstance(Object obj, Name name,
				    Context nameCtx, Hashtable environment)
	throws Exception
    {
	return this;
    }

    /* -------- Context and resource management interfaces ---------- */

    public Object lookup(Name name) throws NamingException
    {
	// Do we get the context factory or the default element in the
	// namespace?
	String firstName = name.get(0);
	// This check comes before any suffix handling, so a name whose first component is epiphany
	// returns this context however many components follow.
	if (firstName.equals("epiphany")) return this;

	// An unbound component yields null from the Hashtable; for a one-component name that null is
	// returned as the result rather than raised as an exception.
	Object obj =  theNamingMap.get(firstName);

	// If this was not the last element of the name, delegate the
	// method call to the next context
	if (name.size() > 1)
	{
	    // getSuffix(1) drops the component already consumed; the bound object is cast to Context
	    // so the rest of the name resolves there.
	    Name sufx = name.getSuffix(1);
	    return ((Context) obj).lookup(sufx);
	}
	else
	    return obj;
    }
    public Object lookup(String name) throws NamingException
    {
	Name nameObj = new CompoundName(name, syntax);
	return lookup(nameObj);
    }

    /**
     * At the last component the put replaces any existing binding under that key, so bind does not
     * reject a name already in use.
     */
    public void bind(Name name, Object bind_obj) throws NamingException
    {
	String firstName = name.get(0);
	if (name.size() > 1)
	{
	    Object obj = theNamingMap.get(firstName);
	    Name sufx = name.getSuffix(1);
	    ((Context) obj).bind(sufx, bind_obj);
	    return;
	}
	theNamingMap.put(firstName, bind_obj);
    }
    public void bind(String name, Object bind_obj) throws NamingException
    {
	Name nameObj = new CompoundName(name, syntax);
	bind(nameObj, bind_obj);
    }

    /**
     * Same routing as bind: the last component is stored with put, overwriting any earlier value.
     */
    public void rebind(Name name, Object bind_obj) throws NamingException
    {
	String firstName = name.get(0);
	if (name.size() > 1)
	{
	    Object obj = theNamingMap.get(firstName);
	    Name sufx = name.getSuffix(1);
	    ((Context) obj).bind(sufx, bind_obj);
	    return;
	}
	theNamingMap.put(firstName, bind_obj);
    }
    public void rebind(String name, Object bind_obj) throws NamingException
    {
	Name nameObj = new CompoundName(name, syntax);
	rebind(nameObj, bind_obj);
    }

    /**
     * Removing a component that was never bound leaves the map unchanged and raises nothing.
     */
    public void unbind(Name name) throws NamingException
    {
	String firstName = name.get(0);
	if (name.size() > 1)
	{
	    Object obj = theNamingMap.get(firstName);
	    Name sufx = name.getSuffix(1);
	    ((Context) obj).unbind(sufx);
	    return;
	}
	theNamingMap.remove(firstName);
    }
    public void unbind(String firstName) throws NamingException
    {
	Name nameObj = new CompoundName(firstName, syntax);
	unbind(nameObj);
    }

    /**
     * The lookup must come before unbind, because unbind discards the object; if rebind then
     * fails, the old name is already gone.
     */
    public void rename(Name aName, Name bName) throws NamingException
    {
	Object obj = lookup(aName);
	unbind(aName);
	rebind(bName, obj);
    }
    public void rename(String aName, String bName) throws NamingException
    {
	Object obj = lookup(aName);
	unbind(aName);
	rebind(bName, obj);
    }

    public NamingEnumeration list(Name aName) throws NamingException
    {
	throw new OperationNotSupportedException();
    }
    public NamingEnumeration list(String aName) throws NamingException
    {
	throw new OperationNotSupportedException();
    }

    public NamingEnumeration listBindings(Name aName) throws NamingException
    {
	throw new OperationNotSupportedException();
    }
    public NamingEnumeration listBindings(String aName) throws NamingException
    {
	throw new OperationNotSupportedException();
    }

    public void destroySubcontext(Name aName) throws NamingException
    {
	throw new OperationNotSupportedException();
    }
    public void destroySubcontext(String aName) throws NamingException
    {
	throw new OperationNotSupportedException();
    }

    public Context createSubcontext(Name aName) throws NamingException
    {
	throw new OperationNotSupportedException();
    }
    public Context createSubcontext(String aName) throws NamingException
    {
	throw new OperationNotSupportedException();
    }

    public Object lookupLink(Name aName) throws NamingException
    {
	throw new OperationNotSupportedException();
    }
    public Object lookupLink(String aName) throws NamingException
    {
	throw new OperationNotSupportedException();
    }

    public NameParser getNameParser(Name aName) throws NamingException
    {
	throw new OperationNotSupportedException();
    }
    public NameParser getNameParser(String aName) throws NamingException
    {
	throw new OperationNotSupportedException();
    }

    public Name composeName(Name aName, Name bName) throws NamingException
    {
	throw new OperationNotSupportedException();
    }
    public String composeName(String aName, String bName) throws NamingException
    {
	throw new OperationNotSupportedException();
    }

    public Object addToEnvironment(String aName, Object aObj) throws NamingException
    {
	throw new OperationNotSupportedException();
    }

    public Object removeFromEnvironment(String aName) throws NamingException
    {
	throw new OperationNotSupportedException();
    }

    public Hashtable getEnvironment() throws NamingException
    {
	throw new OperationNotSupportedException();
    }

    /**
     * Closing releases nothing: the bindings are static and stay available to every other
     * instance.
     */
    public void close() throws NamingException
    {}

    public String getNameInNamespace() throws NamingException
    {
	throw new OperationNotSupportedException();
    }

    /* -------- End of Context and resource management interfaces ---------- */
}
