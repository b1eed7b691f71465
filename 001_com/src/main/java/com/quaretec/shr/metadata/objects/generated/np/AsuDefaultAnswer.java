package com.quaretec.shr.metadata.objects.generated.np;

/**
 * @purpose Defines the default answers and associated question for a specific locale
 */

/**
 * Specialized metadata wrapper for database table: asu_default_answer.
 */
public class AsuDefaultAnswer extends AsuDefaultAnswerBase
{

  /**
   * Default constructor.
   */
  public AsuDefaultAnswer()
  {
    // Adds nothing; all behaviour comes from AsuDefaultAnswerBase.
    super();
  }
}
