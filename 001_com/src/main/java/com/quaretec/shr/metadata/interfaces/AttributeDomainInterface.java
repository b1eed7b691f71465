/*
 * Read-only view of an attribute domain that exposes only its name.
 */
package com.quaretec.shr.metadata.interfaces;

public interface AttributeDomainInterface {
  String getName();
}
