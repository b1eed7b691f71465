package com.quaretec.shr.metadata.objects.generated.np;

/**
 * @purpose Defines the default answers and associated question for a specific locale
 */

/**
 * Specialized metadata wrapper for database table: asu_default_answer.
 */
public class AsuDefaultAnswerFactory extends AsuDefaultAnswerFactoryBase
{

  public AsuDefaultAnswerFactory(MetaFactory myParent)
  {
    // Adds nothing; the table metadata lives in AsuDefaultAnswerFactoryBase.
    super(myParent);
  }
}
