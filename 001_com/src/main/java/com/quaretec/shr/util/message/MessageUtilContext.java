/*
 * Maps a delimited token name to its text; null keeps the token.
 */
package com.quaretec.shr.util.message;

import com.quaretec.shr.util.exceptions.EpiException;

public interface MessageUtilContext {
  String get(String key) throws EpiException;
}
