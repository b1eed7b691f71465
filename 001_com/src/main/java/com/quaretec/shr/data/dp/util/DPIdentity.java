package com.quaretec.shr.data.dp.util;

/**
 * An extremely simple self-identity class.
 * Instances only contain a pointer to the object with which they are associated.
 */
public class DPIdentity {

  /** The object that this identity refers to. */
  private Object _self;

/**
 * Constructor.
 * @param self The object that this identity refers to.
 */
public DPIdentity(Object self) {
  // Kept as given, with no copy or null check, so getSelf returns this same reference.
  _self = self;
}

/**
 * @return The object that this identity refers to.
 */
public Object getSelf() {
  return _self;
}
}
