package com.quaretec.shr.ui.util.fileupload;

import java.util.Comparator;

/**
 * Compares two byte arrays, to determine which is less than the other.
 */
public class ByteArrayComparator implements Comparator {

  // Codes used to determine the comparison of two objects.
  public static final int LESS = -1;
  public static final int EQUAL = 0;
  public static final int MORE = 1;

  /**
   * Compares the objects, byte by byte, and returns
   * a value indicating whether the first array is greater than or less
   * than the other. Only the common length of both arrays is compared.
   *
   * @param obj1 The first object.  Must be cast-able to byte[].
   * @param obj2 The second object.  Must be cast-able to byte[].
   * @exception ClassCastException if either object is not a byte[].
   * @return -1 if obj1 < obj2
   *          0 if obj1 and obj2 match over their common length
   *          1 if obj1 > obj2.
   */
  public int compare(Object obj1, Object obj2) throws ClassCastException {

    final byte[] array1 = (byte[]) obj1;
    final byte[] array2 = (byte[]) obj2;
    final int array1_len = array1.length;
    final int array2_len = array2.length;
    // Only the common length is compared, so a prefix such as {1, 2} against {1, 2, 3} gives
    // EQUAL, not LESS, and an empty array equals anything.
    final int max_loop = Math.min(array1_len, array2_len);
    int compare = EQUAL;
    
    for (int loop = 0; loop < max_loop; loop++) {
      // Java bytes are signed, so a byte of 0x80 (-128) sorts below 0x7F (127).
      if (array1[loop] < array2[loop]) {
	compare = LESS;
	break;
      } else if (array1[loop] > array2[loop]) {
	compare = MORE;
	break;
      }
    }
    return compare;
  }
}
