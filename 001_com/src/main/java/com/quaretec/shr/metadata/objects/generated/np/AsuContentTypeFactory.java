package com.quaretec.shr.metadata.objects.generated.np;

/**
 * @purpose a table to facilitate specialization of the content within a Node
 *
 */

/**
 * Specialized metadata wrapper for database table: asu_content_type.
 */
public class AsuContentTypeFactory extends AsuContentTypeFactoryBase
{

  public AsuContentTypeFactory(MetaFactory myParent)
  {
    // Adds nothing; the table metadata lives in AsuContentTypeFactoryBase.
    super(myParent);
  }
}
