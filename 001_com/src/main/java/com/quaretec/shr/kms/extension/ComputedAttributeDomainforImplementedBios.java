package com.quaretec.shr.kms.extension;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.ui.metadata.AttributeDomainExtensionBase;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * Implementation for content_kmdoc.km_bio_type_name.  This lists the implementing BioTypes
 * of KMDoc.
 *
 */
public class ComputedAttributeDomainforImplementedBios extends AttributeDomainExtensionBase {
  /**
   * @see com.quaretec.shr.ui.metadata.AttributeDomainExtensionBase#execute(com.quaretec.shr.ui.metadata.DropdownContentsContext, java.util.List, java.util.List)
   */
  protected int execute(DropdownContentsContext context, List valueArray, List labelArray)
    throws EpiException
  {
    // Clear out contents of existing arrays, then fill them.
    valueArray.clear();
    // Clearing first keeps repeated calls from appending a second copy of the list.
    labelArray.clear();

    Metadata metadata = Metadata.getInstance();
    BioType bioTypeInterface = metadata.getBioType("kmdoc");
    metadata.getGlobalSearchableBioTypes(); // result is not used
    BioType[] bioTypes = bioTypeInterface.getImplementers(); // WARNING: should check if these are globall indexable
    // Fill the arrays with content
    for (int i = 0; i < bioTypes.length; i++) {
      // Label and value are added at the same index, so the two lists stay parallel.
      String bioTypeLabel = bioTypes[i].getBioTypeLabel((EpnyLocale) context.getLocale());
      String bioTypeValue = bioTypes[i].getName();
      labelArray.add(bioTypeLabel);
      valueArray.add(bioTypeValue);
    }
    // Always returns 0, including when kmdoc has no implementers and both lists end up empty.
    return 0;
  } // end method
} // end class
