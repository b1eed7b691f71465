/*
 * Exercises two DBL actions in isolation. A Java method is called by name, with a trailing
 * UnitOfWork parameter that the caller's argument list leaves out. An invoke-statement action
 * built from a statement name is serialized to XML, and the name is read back from the element it
 * writes.
 */
package com.quaretec.shr.metadata.objects.dbl.actions;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.MockMetadata;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The DBL actions: the Java method a call action picks and the arguments it hands over.
 */
public class DBLActionsTest extends TestCase {

    /**
     * Both methods end in a UnitOfWork parameter and return text that shows which one ran.
     */
    public static class Callee {
        public String last(String s, UnitOfWork uow) {
            return "last " + s;
        }

        public String only(UnitOfWork uow) {
            return "only";
        }
    }

    /**
     * The context has no service context and a zero last argument, so the call works without any
     * running service.
     */
    public void testCallJavaMethodFillsInATrailingUnitOfWork() throws EpiException {
        DBLContext context = new DBLContext(null, (EpnyServiceContext) null, 0);
        // A growable copy of the one argument "a", unlike the fixed-size list that Arrays.asList
        // returns.
        List args = new ArrayList(Arrays.asList(new Object[] { "a" }));
        // One argument is given for a two-parameter method, and the result "last a" shows it
        // reached the String parameter.
        assertEquals("last a", DBLCallJavaMethodAction.invoke(context, Callee.class, new Callee(), "last", args));
        // With an empty argument list the call still reaches the method whose single parameter is
        // the unit of work.
        assertEquals("only", DBLCallJavaMethodAction.invoke(context, Callee.class, new Callee(), "only", new ArrayList()));
    }

    /** An invoke action given by statement name only keeps the name in its XML, where the loader reads it. */
    public void testInvokeStatementByNameWritesTheName() throws Exception {
        // MockMetadata's set-up can change application.name, so its value is kept and put back
        // before the rest of the test.
        String applicationName = System.getProperty("application.name");
        IBRInvokeStatementAction action = new IBRInvokeStatementAction(MockMetadata.getInstance(), new GUID(), null, "other statement");
        if (applicationName == null) {
            System.clearProperty("application.name");
        } else {
            System.setProperty("application.name", applicationName);
        }
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("actions");
        doc.appendChild(root);
        // The action appends its own element under root, so the first child is that element.
        action.serialize2XML(root);
        Element written = (Element) root.getFirstChild();
        assertEquals("INVOKE_STATEMENT", written.getTagName());
        assertEquals("other statement", XMLUtil.getValue("pref-name", written));
    }
}
