package com.quaretec.shr.metadata.objects.generated.np;

// Factory class generated from 'dbl_statement' table
public class DblStatementFactory extends DblStatementFactoryBase {
  /**
   * This is the concrete factory. All lookups and column metadata come from
   * DblStatementFactoryBase.
   */
  public DblStatementFactory(MetaFactory metaFactory) {
    super(metaFactory);
  } 
}
