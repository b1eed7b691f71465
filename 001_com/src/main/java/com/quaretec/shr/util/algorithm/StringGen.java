package com.quaretec.shr.util.algorithm;

/**
 * <code>StringGen</code>, like StringBuffer, is useful for string
 * concatenation. While StringBuffer requires the appending of the object to
 * be at the time it is invoked, StringGen defers the encapsulation of the
 * object until the <code>toString()</code> call.
 */

public class StringGen {

  /**
   * Parts to join. Set to null once result has been built.
   */
  private Object[] objects;

  /**
   * Cached string. It stays null until toString runs.
   */
  private String result;


  ////////////////////////// concatenation methods

  public static String concat(Object obj1, Object obj2) {
    return generateConcatenatedString(new Object[]{obj1, obj2});
  }

  public static String concat(Object obj1, Object obj2, Object obj3) {
    return generateConcatenatedString(new Object[]{obj1, obj2, obj3});
  }

  public static String concat(Object obj1, Object obj2, Object obj3, Object obj4) {
    return generateConcatenatedString(new Object[]{obj1, obj2, obj3, obj4});
  }

  public static String concat(Object obj1, Object obj2, Object obj3, Object obj4, Object obj5) {
    return generateConcatenatedString(new Object[]{obj1, obj2, obj3, obj4, obj5});
  }

  /**
   * The caller's array is used directly, so its non-null elements are replaced by their strings.
   */
  public static String concat(Object[] objects) {
    return generateConcatenatedString(objects);
  }


  //////////////////////////////// deferred methods

  public static StringGen defer(Object obj1) {
    return new StringGen(new Object[]{obj1});
  }

  public static StringGen deferConcat(Object obj1, Object obj2) {
    return new StringGen(new Object[]{obj1, obj2});
  }

  public static StringGen deferConcat(Object obj1, Object obj2, Object obj3) {
    return new StringGen(new Object[]{obj1, obj2, obj3});
  }

  public static StringGen deferConcat(Object obj1, Object obj2, Object obj3, Object obj4) {
    return new StringGen(new Object[]{obj1, obj2, obj3, obj4});
  }

  public static StringGen deferConcat(Object[] objects) {
    // Cloned so later changes to the caller's array do not affect the output. The elements are not
    // copied, so their text is taken only when it is computed.
    return new StringGen(objects.clone());
  }


  //////////////////////////////////// StringGen Methods

  public int length() {
    if (null == result) {
      // This converts the parts to strings in place and freezes their current text. Later changes
      // to a mutable part are then no longer seen.
      return computeAggregateLength(objects);
    } else {
      return result.length();
    }
  }

   public String toString() {
    if (null == result) {
      result = generateConcatenatedString(objects);
      // Parts are dropped after the first call, and every later call returns the same instance.
      objects = null;
    }
    return result;
  }


  /********* private methods ********/

  // objects are guaranteed to be switched to a string representation
  private static int computeAggregateLength(Object[] objects) {
    int result = 0;
    for (int i = 0; i < objects.length; i++) {
      Object obj = objects[i];
      if (null == obj) {
        // A null counts as 4, the length of the "null" that StringBuffer.append writes.
        result += 4;
      } else {
        String str = obj.toString();
        result += str.length();
        // Storing the string means append does not call toString a second time.
        objects[i] = str;
      }
    }
    return result;
  }

  private static String generateConcatenatedString(Object[] objects) {
    // Capacity is the exact total, e.g. {"a", null} gives 5 for "anull".
    StringBuffer sb = new StringBuffer(computeAggregateLength(objects));
    for (int i = 0; i < objects.length; i++)
      sb.append(objects[i]);
    return sb.toString();
  }


  // instances are created via static factory methods
  private StringGen(Object[] objects) {
    this.objects = objects;
  }

}
