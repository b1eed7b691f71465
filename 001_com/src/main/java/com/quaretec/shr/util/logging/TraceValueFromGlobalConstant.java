/*
 * Supplies a trace value by looking up a named global constant in the metadata, acting as a
 * Trace.SpecifiedValue. Each call to getValue or toString asks Metadata.getInstance() again, so
 * the result follows whatever the metadata holds at that moment and nothing is cached. The stored
 * type only controls how toString turns the constant into text.
 */
package com.quaretec.shr.util.logging;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.GlobalConstant;
import com.quaretec.shr.util.misc.GlobalConstantType;

import java.util.Date;

public final class TraceValueFromGlobalConstant implements Trace.SpecifiedValue
{
  // ---  guts  -------------------------------------------------------------

  protected String _name  = null;

  /**
   * Selects which typed getter of the GlobalConstant toString reads; getValue does not use it.
   */
  protected GlobalConstantType _type  = null;

  // ---  tors  -------------------------------------------------------------

  public TraceValueFromGlobalConstant( String name, GlobalConstantType type )
  {
    _name = name;
    _type = type;
  }

  // ---  absolutely internal support stuff  --------------------------------

  /**
   * Provides the value of the traceable item.
   */
  public Object getValue()
  {
    // Returns the raw lookup result, not the typed field that _type would select.
    return Metadata.getInstance().getGlobalConstant( _name );
  }

  // --- ... here, std stuff:

  /**
   * Returns a text representation of the constant...
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer(128);
  
    sb.append( "{" );
    sb.append( "name="  );
    sb.append( _name    );
    sb.append( "," );
    sb.append( "type="  );
    sb.append( _type.toString() );
    sb.append( "," );

    // Stays null when the lookup finds nothing, and StringBuffer.append then writes it as
    // value=null.
    String              vstr = null;
    Object               val = Metadata.getInstance().getGlobalConstant( _name );
    if ( null != val )
    {
      // The cast assumes the lookup returns a GlobalConstant whenever the result is non-null.
      GlobalConstant     gc = (GlobalConstant)val;
      // Each branch compares the type's int code, and a type that matches none of them falls back
      // to the constant's own toString.
      if (      _type.toInt() == GlobalConstantType.STRING_ )
        vstr = gc.getGlobalConstantString();

      else if ( _type.toInt() == GlobalConstantType.INT_ )
        vstr = String.valueOf( gc.getGlobalConstantInt() );

      else if ( _type.toInt() == GlobalConstantType.BOOLEAN_ )
        vstr = String.valueOf( gc.getGlobalConstantBoolean() );

      else if ( _type.toInt() == GlobalConstantType.DATE_ )
      {
        Date newVal = gc.getGlobalConstantDate();
        // A null date stays null instead of having toString called on it, so it also prints as
        // value=null.
        vstr = ( newVal != null ? newVal.toString() : null );
      }

      else if ( _type.toInt() == GlobalConstantType.DECIMAL_ )
        vstr = String.valueOf( gc.getGlobalConstantDecimal() );

      else
        vstr = val.toString();
    }

    sb.append( "value=" );
    sb.append( vstr );
    sb.append( "}" );

    return sb.toString();
  }

  // ---  misc  -------------------------------------------------------------

  /**
   * Default Constant.
   */
  public final static TraceValueFromGlobalConstant FULLY_QUALIFIED_USERNAME
    = new TraceValueFromGlobalConstant( "TraceFullyQualifiedUsername",
                                        GlobalConstantType.STRING );
}
