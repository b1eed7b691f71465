package com.quaretec.shr.metadata.objects.generated.np;

/**
 * @purpose a table to facilitate specialization of the content within a Node
 *
 */

/**
 * Specialized metadata wrapper for database table: asu_content_type.
 */
public class AsuContentType extends AsuContentTypeBase
{

  /**
   * Default constructor.
   */
  public AsuContentType()
  {
    // Adds nothing; all behaviour comes from AsuContentTypeBase.
    super();
  }
}
