package com.calravio.cs.service.soap;

import java.util.Iterator;

/**
 * Helpers for reading entries from the body of an envelope.
 */
public class Utils
{
    /**
     * get method from the body of the envelope
     * @param body the body of the envelope
     * @return the method corresponding to the envelope body
     */
    public static Method getMethod(Body body)
    {
        // Only one method entry is processed.
        Method m = null;
        Iterator it = body.getBodyEntries().iterator();
        while ( it.hasNext() )
        {
            Object obj = it.next();
            if ( obj instanceof Method )
                m = (Method)obj;
        }
        return m;
    }

    /**
     * get exception from the body of the envelope
     * @param body the body of the envelope
     * @return the exception if there is one
     */
    public static Throwable getException(Body body)
    {
        // The fault code is tried as an exception class name
        Fault f = getFault(body);
        Throwable e=null;
        if ( f != null )
        {
            try
            {
                Class c = Class.forName(f.getFaultCode(), false, Utils.class.getClassLoader());
                e = (Throwable)c.asSubclass(Throwable.class).newInstance();
            }
            catch (Exception ex)
            {
                e=new Exception(f.getFaultCode()+":"+f.getFaultActorURI());
            }
        }
        return e;
    }

    /**
     * get SOAP fault from the body of the envelope
     * @param body the body of the envelope
     * @return the SOAP fault if there is one
     */
    public static Fault getFault(Body body)
    {
        // Only one fault entry is processed.
        Fault f = null;
        Iterator it = body.getBodyEntries().iterator();
        while ( it.hasNext() )
        {
            Object obj = it.next();
            if ( obj instanceof Fault )
                f = (Fault)obj;
        }
        return f;
    }
}
