/*
 * Stub for the MI_OUTPUT_DEFAULT_DEF factory. getByID forwards to the wrapped factory's findByID
 * and casts the result to MiOutputDefaultDefIfc.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.MiOutputDefaultDefFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.MiOutputDefaultDefIfc;
import com.quaretec.shr.util.GUID;

public class MiOutputDefaultDefFactoryStub extends MiOutputDefaultDefFactorySuperStub
{
  public MiOutputDefaultDefFactoryStub(MetadataObjectFactoryImpl impl)
  { super(impl); }

  public MiOutputDefaultDefIfc getByID(GUID id)
  { return (MiOutputDefaultDefIfc)getMyImpl().findByID(id); }

  /**
   * The cast holds because MiOutputDefaultDefFactoryImpl.createStub wraps itself in this stub.
   */
  private MiOutputDefaultDefFactoryImpl getMyImpl()
  { return (MiOutputDefaultDefFactoryImpl)super.getImpl(); }
}
