package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.metadata.Metadata;

/**
 * Class used to represent the data stored by a concrete ValueBioImpl instance, without any of the data access specific
 * logic.
 * 
 */
public class ValueBioAttributes implements IConstants
{
   /**
    * Creates a new ValueBioAttributes instance with the specified parameter values.
    * 
    * @param bioRef
    *           reference to bio
    * @param attributes
    *           bio attribute data. These are simple attribute values, such as strings or numbers, or references to
    *           other bios.
    */
   public ValueBioAttributes(BioRef bioRef, Object[] attributes)
   {
      // The array is kept as passed and must be indexed like the attributes of the bio type's
      // descriptor, since ValueBioImpl reads it by descriptor index.
      _bioRef = bioRef;
      _attributes = attributes;
   }

   /**
    * Constructor that creates a ValueBioAttributes instance using the data from the specified physical bio. Note that
    * only attributes with certain mappings are copied; related bios are stored as references.
    * 
    * @param bio
    *           bio to copy
    * @throws EpiDataException
    *            on error
    */
   public ValueBioAttributes(Bio bio) throws EpiDataException
   {
      UnitOfWork uow = bio.getUnitOfWork();
      _bioRef = bio.getBioRef();
      BioDescriptor desc = Metadata.getInstance(uow.getApplicationName()).getBioType(_bioRef.getBioTypeName())
            .getBioDescriptor();
      // One slot per descriptor attribute. Slots whose mapping is not copied below stay null.
      _attributes = new Object[desc.getNumAttributes()];
      for (int i = 0; i < _attributes.length; i++)
      {
         // copy simple attributes and references to single related bios only
         int mappingType = desc.getAttributeMapping(i);
         // These mapping codes must stay in step with the cases that ValueBioImpl.get(int) serves
         // from this array. A code copied here but not handled there would never be read from the
         // cache.
         if (mappingType == 1 || mappingType == 2 || mappingType == 3 || mappingType == 4 || mappingType == 6
               || (mappingType == 8 && desc.getAttributeLocation(i) != -1))
         {
            String attributeName = desc.getAttributeName(i);
            _attributes[i] = bio.get(attributeName);

            // if the value is a related bio, store its BioRef instead of the bio itself
            if (_attributes[i] instanceof Bio)
            {
               Bio relatedBio = (Bio) _attributes[i];
               // Only the reference is kept, so the copy does not hold the related bio instance.
               // ValueBioImpl fetches it again through its unit of work when it is first read.
               _attributes[i] = relatedBio.getBioRef();
            }
         }
      }
   }

   // reference to the bio whose attribute values are stored
   protected BioRef _bioRef;

   // attribute values for the bio, indexed like the attributes of its bio
   // descriptor. Related bios may be held as references (BioRef) instead of
   // bio instances.
   protected Object[] _attributes;
}
