package com.quaretec.shr.dispatcher;

import java.io.Serializable;

/**
 * Represents algorithms for making rt-selection.
 */
public class Algorithm implements java.io.Serializable {

  /* Selection Algorithm Identifiers */

  /** Least busy selection. */
	public final static int ALGORITHM_LEAST_BUSY     = 0;
  
  /** Round robin selection. */
  public final static int ALGORITHM_ROUND_ROBIN = 1;

  /** Lowest backlog selection. */
  public final static int ALGORITHM_LOWEST_BACKLOG = 2;

  /** The algorithm used when making this service selection. */
  protected int algorithmID;


/**
 * Creates an Algorithm Instance
 * @param id int algorithm identifier
 */
  public Algorithm( int id ) {
        // The id is not checked against the ALGORITHM_ constants; any int is stored. Instances
        // travel in the ASM reservation arguments.
        setAlgorithmID(id);
  }

/**
 * Gets the algorithmID
 * @return int
 */
  public int getAlgorithmID() {
      return algorithmID;
  }

/**
 * Sets the algorithmID
 * @param algorithmID The algorithmID to set
 */
  public void setAlgorithmID(int algorithmID) {
      this.algorithmID = algorithmID;
  }

}
