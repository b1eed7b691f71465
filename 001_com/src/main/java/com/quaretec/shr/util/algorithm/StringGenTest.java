/*
 * JUnit test case for StringGen, covering the immediate concat overloads and the deferred
 * StringGen objects built by defer and deferConcat.
 */
package com.quaretec.shr.util.algorithm;

import junit.framework.TestCase;

/**
 * <p/>
 * The class is the junit test case that exercises the class StringGen
 */

public class StringGenTest extends TestCase {


  ////////////////////// methods

  public void testSimpleConcat() {
    assertEquals("ab", StringGen.concat("a", "b"));
  }

  /**
   * A null argument is appended as the text null, giving anull.
   */
  public void testConcatWithNull() {
    assertEquals("anull", StringGen.concat("a", null));
  }

  public void test3WayConcat() {
    assertEquals("abc", StringGen.concat("a", "b", "c"));
  }

  public void test4WayConcat() {
    assertEquals("abcd", StringGen.concat("a", "b", "c", "d"));
  }

  public void test5WayConcat() {
    assertEquals("abcde", StringGen.concat("a", "b", "c", "d", "e"));
  }

  public void testNWayConcat() {
    assertEquals("abcdef", StringGen.concat(new Object[]{"a", "b", "c", "d", "e", "f"}));
  }

  public void testSimpleDeferral() {
    StringGen sg = StringGen.defer("a");
    assertEquals("a", sg.toString());
  }

  public void testSimpleDeferredConcatenation() {
    StringGen sg = StringGen.deferConcat("a", "b");
    assertEquals("ab", sg.toString());
  }

  /**
   * assertSame checks that toString caches its first result and returns that same String instance
   * on later calls.
   */
  public void testDeferredAlwaysSame() {
    StringGen sg = StringGen.deferConcat("a", "b");
    assertSame(sg.toString(), sg.toString());
  }

  public void testDeferred3WayConcat() {
    StringGen sg = StringGen.deferConcat("a", "b", "c");
    assertEquals("abc", sg.toString());
  }

  public void testDeferred4WayConcat() {
    StringGen sg = StringGen.deferConcat("a", "b", "c", "d");
    assertEquals("abcd", sg.toString());
  }

  public void testDeferredNWayConcat() {
    StringGen sg = StringGen.deferConcat(new Object[]{"a", "b", "c", "d", "e"});
    assertEquals("abcde", sg.toString());
  }

  /**
   * deferConcat(Object[]) clones the array, so changing the caller's array afterwards leaves the
   * output as abcde.
   */
  public void testDeferredNWayConcatNoArrayMutationEffect() {
    Object[] objects = new Object[]{"a", "b", "c", "d", "e"};
    StringGen sg = StringGen.deferConcat(objects);
    objects[0] = "A";
    assertEquals("abcde", sg.toString());
  }

  /**
   * defer keeps a reference to the object, not its text, so the append made before toString shows
   * up as ab.
   */
  public void testDeferredObjectMutationEffect() {
    StringBuffer sb = new StringBuffer("a");
    StringGen sg = StringGen.defer(sb);
    sb.append("b");
    assertEquals("ab", sg.toString());
  }

  public void testSimpleDeferredLength() {
    StringGen sg = StringGen.deferConcat("a", "b");
    assertEquals(2, sg.length());
  }

  /**
   * Once toString has run, length comes from the cached string instead of the discarded object
   * array.
   */
  public void testDeferredLengthAfterToString() {
    StringGen sg = StringGen.deferConcat("a", "b");
    sg.toString();
    assertEquals(2, sg.length());
  }
}
