package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.metadata.objects.bio.BioType;

import java.util.List;

/**
 * Creates the read-only BioMetadata for a BioType. The result is stored in
 * the BioType per locale so that it is not created on a per-Bio basis.
 */
public class BioMetadataImpl extends BioMetadata {

    public static BioMetadata createBioMetadata(
        BioType bioType,
        UnitOfWorkImpl uow) {

        BioMetadata result = (BioMetadata) bioType.getBioAttributeMetadata(uow.getUserLocale());
        if (result != null)
            return result;

        boolean isAbstract = bioType.isAbstract();
        String superclass = bioType.getSuperclass() != null ? bioType.getSuperclass().getName() : null;

        List subclassBioTypes = bioType.getSubclasses();
        String[] subclasses = getNamesOfBioTypes(subclassBioTypes);

        List implementedInterfaceBioTypes = bioType.getImplementedInterfaces();
        String[] implementedInterfaces = getNamesOfBioTypes(implementedInterfaceBioTypes);

        result =
            createBioMetadata(
                isAbstract,
                superclass,
                subclasses,
                implementedInterfaces,
                bioType.getRealAttributeNames(),
                bioType.getAllRealAttributeNames(),
                bioType.getBioTypeLabel(uow.getUserLocale()));

        // cache the metadata in the BioType for this locale
        bioType.putBioAttributeMetadata(uow.getUserLocale(), result);

        return result;
    }

    public static String[] getNamesOfBioTypes(List bioTypes) {
        String[] names = null;
        if (null != bioTypes) {
            names = new String[bioTypes.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = ((BioType)bioTypes.get(i)).getName();
            }
        }
        return names;
    }
}
