package com.quaretec.shr.scriptable;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.SimpleMockObject;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * The scope the router and workflow JavaScript extensions run in: JavaScriptUtil defines the host
 * objects (email, logger, Log and the EJB, workflow, email, router and RPI helper classes), and a
 * bio is handed to the script as a ScriptableSimpleBio, which reads and writes its attributes.
 */
public class ServiceScriptScopeTest extends TestCase
{
    /** A bio of type "case" with its attribute values. */
    public static class CaseBio
    {
        final Map values = new HashMap();

        public Object get(String attr)
        {
            return values.get(attr);
        }

        public void set(String attr, Object value)
        {
            values.put(attr, value);
        }

        public BioRef getBioRef()
        {
            return BioRef.createBioRefFromString("0@case@0001");
        }

        public String getActualTypeName()
        {
            return "case";
        }
    }

    public void testScriptReadsAndWritesABio() throws Exception
    {
        CaseBio impl = new CaseBio();
        impl.values.put("priority", "low");
        impl.values.put("status", "open");
        ScriptableSimpleBio bio = new ScriptableSimpleBio();
        bio.init(null, (Bio) SimpleMockObject.getMockObject(Bio.class, impl),
                 LoggerFactory.getInstance(ServiceScriptScopeTest.class));

        Context cx = Context.enter();
        try {
            Scriptable scope = cx.initStandardObjects(null);
            JavaScriptUtil.initServiceScriptables(cx, scope);
            JavaScriptUtil.defineRuntimeObject(scope, "app", bio);

            Object result = cx.evaluateString(scope,
                "logger.info('routing ' + app.getAttribute('priority'));"
                + "if (app.getAttribute('priority') == 'low') app.setAttribute('status', 'queued');"
                + "typeof EJBHelper + ',' + typeof RouterHelper + ',' + typeof email.send + ',' + typeof Log.warn",
                "extension", 1, null);
            assertEquals("function,function,function,function", Context.toString(result));
            assertEquals("queued", impl.values.get("status"));
        }
        finally {
            Context.exit();
        }
    }

    /** A script's text "null" for a String parameter is Java null. */
    public void testNullTextIsJavaNull() throws Exception
    {
        assertNull(JavaScriptUtil.getDataAsType("null", JavaScriptUtil.DT_STRING));
    }
}
