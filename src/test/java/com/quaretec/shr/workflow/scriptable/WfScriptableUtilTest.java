package com.quaretec.shr.workflow.scriptable;

import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.TestCase;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * A workflow script calls a Java method through WfScriptableUtil.executeMethod: the script's
 * values are converted to the parameter classes it names (a script number becomes a String), the
 * Java result comes back to the script, and type and value arrays of unequal length are refused.
 */
public class WfScriptableUtilTest extends TestCase
{
    public void testScriptCallsJavaMethodWithConvertedArguments() throws Exception
    {
        Context cx = Context.enter();
        try {
            Scriptable scope = cx.initStandardObjects();
            Object types = cx.evaluateString(scope, "['java.lang.String']", "types", 1, null);
            Object values = cx.evaluateString(scope, "[6 * 7]", "values", 1, null);

            assertEquals(new Integer(42), WfScriptableUtil.executeMethod(Integer.class, "valueOf", null, types, values));

            Object twoValues = cx.evaluateString(scope, "['1', '2']", "values", 1, null);
            try {
                WfScriptableUtil.executeMethod(Integer.class, "valueOf", null, types, twoValues);
                fail();
            }
            catch (EpiException expected) {
                assertEquals("EXP_UNEQUAL_LENGTH_PARAMETER_TYPES_OR_VALUES", expected.getErrorName());
            }
        }
        finally {
            Context.exit();
        }
    }
}
