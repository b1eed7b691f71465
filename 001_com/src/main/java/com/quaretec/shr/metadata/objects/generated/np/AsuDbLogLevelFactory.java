package com.quaretec.shr.metadata.objects.generated.np;

/**
 * @purpose Table that defines the different level for logging.
 */

/**
 * Specialized metadata wrapper for database table: asu_db_log_level.
 */
public class AsuDbLogLevelFactory extends AsuDbLogLevelFactoryBase
{

  public AsuDbLogLevelFactory(MetaFactory myParent)
  {
    // Adds nothing; the table metadata lives in AsuDbLogLevelFactoryBase.
    super(myParent);
  }
}
