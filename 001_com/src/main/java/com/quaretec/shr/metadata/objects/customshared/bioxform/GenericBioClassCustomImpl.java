/*
 * Base for customizations that resolve a bio class from an id held by the decorated metadata
 * object. Each subclass names the id getter through `getMethodName`. The constructor invokes that
 * getter by reflection, looks up the `BioType` by the id's string form and wraps the match in
 * `BioClassIfc`. A null id, no match or a reflection error leaves `_bioClass` null. Errors are
 * logged with the method name and the object's type id.
 */
package com.quaretec.shr.metadata.objects.customshared.bioxform;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.framework.CustomizationImpl;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class GenericBioClassCustomImpl extends CustomizationImpl
{
  /**
   * Protected so that each subclass getter can return it directly.
   */
  protected BioClassIfc _bioClass = null;

  /**
   * This is called from the constructor before the subclass constructor body runs. Implementations
   * must not rely on subclass instance fields, which is why the subclasses return static
   * constants.
   */
  abstract protected String getMethodName();
  
  public GenericBioClassCustomImpl(MetadataObject mol) {
    super(mol);

    try 
    {
      /**
       * Read the bio class id from the decorated metadata object via reflection.
       */
      Method method = mol.getClass().getMethod(getMethodName(), null);
      // A non-`GUID` return throws `ClassCastException`, which none of the catches below handle,
      // so it leaves the constructor.
      GUID bioClassId = (GUID)method.invoke(mol, null);

      // A null id skips the lookup and keeps the class null.
      if (bioClassId != null)
      {
        BioType bioType =
          Metadata.getInstance().lookupBioType(bioClassId.toString());

        if (bioType != null)
        {
          /**
           * Wrap the looked-up bio type
           */
          _bioClass = new BioClassIfc(bioType);
        }
      }
    }
    catch (NoSuchMethodException e)
    {
      getLogger().error("EXP_NO_SUCH_METHOD",
        "Method {0} is not available in object {1}", e,
        new Object [] { getMethodName(), mol.getObjectTypeID().toString() } );
    }
    catch (SecurityException e)
    {      
      getLogger().error("EXP_SECURITY_EXCEPTION",
        "Security exception while obtaining method {0} in object {1}", 
        e, new Object [] { getMethodName(), mol.getObjectTypeID().toString() } );
    }
    catch (IllegalAccessException e)
    {
      getLogger().error("EXP_ILLEGAL_ACCESS_EXCEPTION",
        "Illegal access exception while invoking method {0} on object {1}",
        e, new Object [] { getMethodName(), mol.getObjectTypeID().toString() });
    }
    catch (InvocationTargetException e)
    {
      getLogger().error("EXP_INVOCATION_TARGET_EXCEPTION",
        "Invokation target exception while invoking method {0} on object {1}",
        e, new Object [] {getMethodName(), mol.getObjectTypeID().toString() });
    }
  }
  
  private ILoggerCategory getLogger()
  {
    return LoggerFactory.getInstance(this.getClass());
  }
}
