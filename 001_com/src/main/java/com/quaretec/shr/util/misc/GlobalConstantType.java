/*
 * Defines six type constants for global constants, each holding a name and a sequence number taken
 * from a shared static counter, with an int copy of each constant's toInt() beside it.
 */
package com.quaretec.shr.util.misc;

import com.quaretec.shr.util.collections.EnumeratedConstant;

/** Enumerates the values of GlobalConstantType.type ('string','int','boolean',
 *  'date','decimal','encrypted_text').
 *  
 */
public final class GlobalConstantType extends EnumeratedConstant {

  /**
   * Must stay declared above the constants: static fields initialize in text order, so this is
   * zero when STRING is built.
   */
  private static int _upperBound = 0;

  private GlobalConstantType(String name) {
    _name = name;
    // Numbers follow declaration order, so STRING gets 0 and ENCRYPTED_TEXT 5; reordering or
    // inserting constants shifts the later numbers.
    _number = _upperBound++;
  }

  public static final GlobalConstantType STRING = new GlobalConstantType("global_constant_string");
  public static final int STRING_ = STRING.toInt();
  public static final GlobalConstantType INT = new GlobalConstantType("global_constant_int");
  public static final int INT_ = INT.toInt();
  public static final GlobalConstantType BOOLEAN = new GlobalConstantType("global_constant_boolean");
  public static final int BOOLEAN_ = BOOLEAN.toInt();
  public static final GlobalConstantType DATE = new GlobalConstantType("global_constant_date");
  public static final int DATE_ = DATE.toInt();
  public static final GlobalConstantType DECIMAL = new GlobalConstantType("global_constant_decimal");
  public static final int DECIMAL_ = DECIMAL.toInt();
  public static final GlobalConstantType ENCRYPTED_TEXT = new GlobalConstantType("global_constant_encrypted_text");
  public static final int ENCRYPTED_TEXT_ = ENCRYPTED_TEXT.toInt();
}
