package com.quaretec.shr.kms.testing.simulator;

import java.util.Random;

/**
 * A uniform distribution - every term index is equally likely to be
 * picked, so the expected count of each term in a document is simply
 * the number of words per document divided by the number of terms.
 */
public class LinearDistribution extends Distribution
{


  public LinearDistribution(int numAvailableTerms)
  {
    super(numAvailableTerms);
  }




  /**
   * Returns the "next" term index, chosen uniformly at random.
   *
   * @return                          Index into a Terms object (which provides
   *                                  a list of strings) that the caller can
   *                                  min off of to create a Document.
   */

  public int getTermIndex()
  {
    // nextFloat is in [0, 1), so truncation yields 0 to numAvailableTerms - 1, each equally
    // likely.
    return (int)(_rand.nextFloat() * _numAvailableTerms);
  }



   /**
    * For a given total number of terms per document, what is the expected
    * number of <code>termIndex</code> terms will show up in a document?
    *
    * @param termIndex                  Index of the term we are asking about
    *
    * @param termsPerDoc                Number of total terms to use when
    *                                   computong the expected answer.
    *
    * @return                           The expected number of times
    *                                   <code>termIndex</code> is expected to
    *                                   appear in a document that has
    *                                   <code>termsPerDoc</code> words.
    */
   public int expectedNumPerDoc(int termIndex, int termsPerDoc)
   {
     // termIndex is ignored because all terms are equally likely. This is integer division: 10000
     // words over 2000 terms gives 5, and over 21000 terms gives 0. Zero terms throws
     // ArithmeticException.
     return termsPerDoc / _numAvailableTerms;
   }



     protected Random _rand = new Random();
}
