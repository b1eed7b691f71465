/*
 * Checks the DBL Like predicate by fetching prepared expressions by name from the inherited
 * _metadata and evaluating each one against the inherited _nullcontext. Each test reads one
 * expression, casts its result to Boolean and asserts the expected truth value. testLike16 and
 * testLike17 instead expect evaluation to throw an EpiException with a specific error name. As
 * their messages describe them, the cases cover the % and ? wildcards, backslash escapes,
 * regular-expression metacharacters in the subject string, a null pattern, a non-string argument
 * and a pattern ending in a lone backslash. suite() hands the whole class to JUnit 3.
 */
package com.quaretec.shr.dbl.test.function.predicate;

import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.exceptions.EpiException;

import junit.framework.Test;
import junit.framework.TestSuite;

public class LikeTestCase extends DBLFunctionTestCase
{
  /**
   * Names under which the Like expressions are stored in the metadata. Method testLikeNN looks up
   * the constant ending in TCNN, so a renamed stored expression needs only its constant changed
   * here.
   */
  public static final String DBLTEST_FN_PRED_LIKE_TC01 = "JUnit testLikeCase01";
  public static final String DBLTEST_FN_PRED_LIKE_TC02 = "JUnit testLikeCase02";
  public static final String DBLTEST_FN_PRED_LIKE_TC03 = "JUnit testLikeCase03";
  public static final String DBLTEST_FN_PRED_LIKE_TC04 = "JUnit testLikeCase04";
  public static final String DBLTEST_FN_PRED_LIKE_TC05 = "JUnit testLikeCase05";
  public static final String DBLTEST_FN_PRED_LIKE_TC06 = "JUnit testLikeCase06";
  public static final String DBLTEST_FN_PRED_LIKE_TC07 = "JUnit testLikeCase07";
  public static final String DBLTEST_FN_PRED_LIKE_TC08 = "JUnit testLikeCase08";
  public static final String DBLTEST_FN_PRED_LIKE_TC09 = "JUnit testLikeCase09";
  public static final String DBLTEST_FN_PRED_LIKE_TC10 = "JUnit testLikeCase10";
  public static final String DBLTEST_FN_PRED_LIKE_TC11 = "JUnit testLikeCase11";
  public static final String DBLTEST_FN_PRED_LIKE_TC12 = "JUnit testLikeCase12";
  public static final String DBLTEST_FN_PRED_LIKE_TC13 = "JUnit testLikeCase13";
  public static final String DBLTEST_FN_PRED_LIKE_TC14 = "JUnit testLikeCase14";
  public static final String DBLTEST_FN_PRED_LIKE_TC15 = "JUnit testLikeCase15";
  public static final String DBLTEST_FN_PRED_LIKE_TC16 = "JUnit testLikeCase16";
  public static final String DBLTEST_FN_PRED_LIKE_TC17 = "JUnit testLikeCase17";

  /**
   * JUnit 3 builds one instance per test method and passes that method's name here, which is
   * forwarded to the superclass.
   */
  public LikeTestCase(String name) { super(name); }

  public void testLike01()
  {
    // The message below describes the TC01 expression as Like("abcde", "%cd%"). It therefore
    // expects % to match any run of characters on either side of cd.
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LIKE_TC01);
    Boolean retVal = null;
    try
    {
      // The cast assumes the predicate yields a Boolean; any other type raises ClassCastException,
      // which is not caught and reports as a JUnit error rather than a failure. retVal.equals on
      // the next line likewise throws NullPointerException if evaluation returns null.
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      assertTrue("DBL Like function passed (\"abcde\", \"%cd%\") and returned "
                        + retVal, retVal.equals(Boolean.TRUE));
    }
    catch(EpiException e)
    {
      // assertTrue(message, false) always fails, turning an unexpected EpiException into a test
      // failure that carries the exception text.
      assertTrue("DBL Like function threw an exception: "
                    + e, false);
    }
  }

  public void testLike02()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LIKE_TC02);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      // Expects FALSE: "aa" never occurs in "abcde", so the pattern must not match even with % at
      // both ends.
      assertTrue("DBL Like function passed (\"abcde\", \"%aa%\") and returned "
                        + retVal, retVal.equals(Boolean.FALSE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL Like function threw an exception: "
                    + e, false);
    }
  }

  public void testLike03()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LIKE_TC03);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      // Expects ? to match exactly one character: a?c?e lines up with a-b-c-d-e position by
      // position, giving TRUE.
      assertTrue("DBL Like function passed (\"abcde\", \"a?c?e\") and returned "
                        + retVal, retVal.equals(Boolean.TRUE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL Like function threw an exception: "
                    + e, false);
    }
  }

  public void testLike04()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LIKE_TC04);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      // Expects FALSE: with one character per ?, position 3 would need b where "abcde" has c, and
      // position 5 would need c where it has e.
      assertTrue("DBL Like function passed (\"abcde\", \"a?b?c\") and returned "
                        + retVal, retVal.equals(Boolean.FALSE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL Like function threw an exception: "
                    + e, false);
    }
  }

  public void testLike05()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LIKE_TC05);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      // In Java source "%\\%" is the text %\%: the backslash escapes the final %, which must then
      // match the literal percent sign at the end of "75%".
      assertTrue("DBL Like function passed (\"75%\", \"%\\%\") and returned "
                        + retVal, retVal.equals(Boolean.TRUE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL Like function threw an exception: "
                    + e, false);
    }
  }

  public void testLike06()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LIKE_TC06);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      // Applies the same escape rule to ?: \? must match the literal question mark ending
      // "question?" rather than any single character.
      assertTrue("DBL Like function passed (\"question?\", \"%\\?\") and returned "
                        + retVal, retVal.equals(Boolean.TRUE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL Like function threw an exception: "
                    + e, false);
    }
  }

  public void testLike07()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LIKE_TC07);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      // The pattern text is %\\%, an escaped backslash between two wildcards. It is expected to
      // find the backslash inside "back\slash".
      assertTrue("DBL Like function passed (\"back\\slash\", \"%\\\\%\") and returned "
                        + retVal, retVal.equals(Boolean.TRUE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL Like function threw an exception: "
                    + e, false);
    }
  }

  public void testLike08()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LIKE_TC08);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      // Tests 08 to 14 share the subject text \[].^$*+?{}|)(, which is full of regular-expression
      // metacharacters. Each test wraps one of those characters in % and expects it to be matched
      // as an ordinary character.
      assertTrue("DBL Like function passed (\"\\[].^$*+?{}|)(\", \"%[%\") and returned "
                        + retVal, retVal.equals(Boolean.TRUE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL Like function threw an exception: "
                    + e, false);
    }
  }

  public void testLike09()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LIKE_TC09);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      assertTrue("DBL Like function passed (\"\\[].^$*+?{}|)(\", \"%]%\") and returned "
                        + retVal, retVal.equals(Boolean.TRUE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL Like function threw an exception: "
                    + e, false);
    }
  }

  public void testLike10()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LIKE_TC10);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      // Here ??? covers the three characters ?{} that lie between + and | in the subject. An
      // unescaped ? therefore keeps its one-character meaning even among literal metacharacters.
      assertTrue("DBL Like function passed (\"\\[].^$*+?{}|)(\", \"%.^$*+???|)%\") and returned "
                        + retVal, retVal.equals(Boolean.TRUE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL Like function threw an exception: "
                    + e, false);
    }
  }

  public void testLike11()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LIKE_TC11);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      assertTrue("DBL Like function passed (\"\\[].^$*+?{}|)(\", \"%{%\") and returned "
                        + retVal, retVal.equals(Boolean.TRUE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL Like function threw an exception: "
                    + e, false);
    }
  }

  public void testLike12()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LIKE_TC12);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      assertTrue("DBL Like function passed (\"\\[].^$*+?{}|)(\", \"%}%\") and returned "
                        + retVal, retVal.equals(Boolean.TRUE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL Like function threw an exception: "
                    + e, false);
    }
  }

  public void testLike13()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LIKE_TC13);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      assertTrue("DBL Like function passed (\"\\[].^$*+?{}|)(\", \"%(%\") and returned "
                        + retVal, retVal.equals(Boolean.TRUE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL Like function threw an exception: "
                    + e, false);
    }
  }

  public void testLike14()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LIKE_TC14);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      assertTrue("DBL Like function passed (\"\\[].^$*+?{}|)(\", \"%)%\") and returned "
                        + retVal, retVal.equals(Boolean.TRUE));
    }
    catch(EpiException e)
    {
      assertTrue("DBL Like function threw an exception: "
                    + e, false);
    }
  }

  public void testLike15()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LIKE_TC15);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      // A null pattern is expected to give FALSE, not an exception. Boolean.FALSE.equals(retVal)
      // lets a null result fail the assertion instead of throwing NullPointerException.
      assertTrue("DBL Like function passed (\"\\[].^$*+?{}|)(\", null) and did not return false.\nThe value returned: "
                        + retVal, Boolean.FALSE.equals(retVal));
    }
    catch(EpiException e)
    {
      assertTrue("DBL Equals function threw an exception: "
                    + e, false);
    }
  }

  public void testLike16()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LIKE_TC16);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      // Reaching this line means evaluation returned, which the test treats as a failure. The
      // AssertionFailedError thrown here is not an EpiException, so the catch below does not
      // swallow it.
      assertTrue("DBL Like function passed (\"\\[].^$*+?{}|)(\", 20020103) and returned a "
                        + "value rather than throwing an exception.\nThe value returned: "
                        + retVal, false);
    }
    catch(EpiException e)
    {
      // Passes only when the error name is EXP_IBR_FN_INVALID_ARGUMENT, the error expected when
      // the second argument is the number 20020103 rather than a string.
      assertTrue("DBL Like threw the wrong exception for this error.\n Expected error name"
                    + ": EXP_IBR_FN_INVALID_ARGUMENT\n Returned error name: "
                    + e.getErrorName(),
                    "EXP_IBR_FN_INVALID_ARGUMENT".equals(
                    e.getErrorName()));
    }
  }

  public void testLike17()
  {
    DBLExpression pred = _metadata.getDBLExpression(DBLTEST_FN_PRED_LIKE_TC17);
    Boolean retVal = null;
    try
    {
      retVal = ((Boolean)pred.evaluate(_nullcontext));
      assertTrue("DBL Like function passed (\"\\[].^$*+?{}|)(\", \"endsin\\\") and returned a "
                        + "value rather than throwing an exception.\nThe value returned: "
                        + retVal, false);
    }
    catch(EpiException e)
    {
      // A pattern ending in a lone backslash (endsin\ once Java escaping is removed) leaves
      // nothing to escape. The expected error name here is EXP_IBR_FN_LIKE_BAD_SYNTAX, not the
      // invalid-argument error.
      assertTrue("DBL Like threw the wrong exception for this error.\n Expected error name"
                    + ": EXP_IBR_FN_LIKE_BAD_SYNTAX\n Returned error name: "
                    + e.getErrorName(),
                    "EXP_IBR_FN_LIKE_BAD_SYNTAX".equals(
                    e.getErrorName()));
    }
  }

  /**
   * TestSuite(Class) collects every public test* method of this class.
   */
  public static Test suite()
  {
    return new TestSuite(LikeTestCase.class);
  }

}
