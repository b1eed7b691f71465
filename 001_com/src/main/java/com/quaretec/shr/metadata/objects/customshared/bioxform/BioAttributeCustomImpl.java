/*
 * Resolves the bio attribute of a decorated metadata object once, at construction. The constructor
 * calls the object's `getBioAttributeId` by reflection and looks the id up through the `Metadata`
 * singleton. It wraps any match in a `BioAttributeIfc`, which `getBioAttribute` then returns. A
 * missing getter, a failed call or no match leaves the result null, and errors are logged rather
 * than thrown.
 */
package com.quaretec.shr.metadata.objects.customshared.bioxform;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.framework.CustomizationImpl;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.lang.reflect.Method;

public class BioAttributeCustomImpl extends CustomizationImpl
{
  private BioAttributeIfc _attribute = null;

  public BioAttributeCustomImpl(MetadataObject mol)
  {
    super(mol);

    try 
    {
      /**
       * Read the attribute id from the decorated metadata object via reflection.
       */
      Method method = mol.getClass().getMethod("getBioAttributeId", null);
      // A null parameter-type array and a null argument array both mean a no-argument call. A
      // non-`GUID` return fails the cast and lands in the general catch below.
      GUID bioAttrId = (GUID)method.invoke(mol, null);

      AttributeType at =
        Metadata.getInstance().lookupAttributeType(bioAttrId);

      // An id with no matching attribute type leaves the result null instead of failing.
      if (at == null)
        _attribute = null;
      else
        _attribute = new BioAttributeIfc(at);
    }
    catch (NoSuchMethodException e)
    {
      getLogger().error("EXP_METHOD_GETBIOATTRIBUTEID_DOES_NOT_EXIST",
        "The required method 'getBioAttributeId' does not exist in the metadata class this customization is attached to", e);
    }
    catch (SecurityException e)
    {
      getLogger().error("EXP_SECURITY_EXCEPTION_IN_GET_BIO_ATTRIBUTE",
        "Security exception while getting method 'getBioAttributeId'", e);
    }
    catch (Exception e)
    {
      getLogger().error("EXP_REFLECTION_EXCEPTION",
        "Unhandled Exception while invoking method", e);
    }
  }

  /**
   * A logger is fetched on each call, keyed by the runtime class.
   */
  private ILoggerCategory getLogger()
  {
    return LoggerFactory.getInstance(getClass());
  }

  public BioAttributeIfc getBioAttribute()
  {
    return _attribute;
  }
}
