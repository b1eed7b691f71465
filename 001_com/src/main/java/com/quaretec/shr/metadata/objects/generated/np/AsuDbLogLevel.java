package com.quaretec.shr.metadata.objects.generated.np;

/**
 * @purpose Table that defines the different level for logging.
 */

/**
 * Specialized metadata wrapper for database table: asu_db_log_level.
 */
public class AsuDbLogLevel extends AsuDbLogLevelBase
{

  /**
   * Default constructor.
   */
  public AsuDbLogLevel()
  {
    // Adds nothing; all behaviour comes from AsuDbLogLevelBase.
    super();
  }
}
