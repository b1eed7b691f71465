package com.quaretec.shr.metadata.objects.dbl.actions;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

/**
 * The DBL actions: the Java method a call action picks and the arguments it hands over.
 */
public class DBLActionsTest extends TestCase {

    public static class Callee {
        public String last(String s, UnitOfWork uow) {
            return "last " + s;
        }

        public String only(UnitOfWork uow) {
            return "only";
        }
    }

    public void testCallJavaMethodFillsInATrailingUnitOfWork() throws EpiException {
        DBLContext context = new DBLContext(null, (EpnyServiceContext) null, 0);
        List args = new ArrayList(Arrays.asList(new Object[] { "a" }));
        assertEquals("last a", DBLCallJavaMethodAction.invoke(context, Callee.class, new Callee(), "last", args));
        assertEquals("only", DBLCallJavaMethodAction.invoke(context, Callee.class, new Callee(), "only", new ArrayList()));
    }
}
