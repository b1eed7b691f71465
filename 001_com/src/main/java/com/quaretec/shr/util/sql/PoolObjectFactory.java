package com.quaretec.shr.util.sql;

/**
 * Simple wrapper around ObjectPool so that we can override it
 * differently for each SQLFactory subclass based on the database product
 * being connected to.
 * 
 */
abstract class PoolObjectFactory {
  /**
   * Creates a new pooled object of some kind to put in the pool.
   * @param parameters Any special parameters that need to be used in the creation of an object.
   * @return The object created and to be put in the pool.
   */
  public abstract Object createObject(Object parameters);
}
