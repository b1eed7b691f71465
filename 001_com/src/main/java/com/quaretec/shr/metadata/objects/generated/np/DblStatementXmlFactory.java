package com.quaretec.shr.metadata.objects.generated.np;

// Factory class generated from 'dbl_statement_xml' table
public class DblStatementXmlFactory extends DblStatementXmlFactoryBase {
  /**
   * This is the concrete factory. All lookups and metadata come from DblStatementXmlFactoryBase.
   */
  public DblStatementXmlFactory(MetaFactory metaFactory) {
    super(metaFactory);
  } 
}
