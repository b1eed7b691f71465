package com.quaretec.shr.data.bioxform.util;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bioxform.BioTransformConstants;
import com.quaretec.shr.data.bioxform.EpiTransformException;
import com.quaretec.shr.data.bioxform.EpiTransformLookupAttrDomainException;
import com.quaretec.shr.data.bioxform.extensions.BioTransformExtensionBase;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.access.MetadataAccessFactory;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.BioXformAttrMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformMapFactoryIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathElementIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathIfc;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Metadata look-ups and path walking shared by the Bio transformation service, replication and
 * import: finding transformation maps, firing the map's transform extensions, reading the value
 * at the end of a map path, translating lookup codes, and finding the existing target of a source
 * through the map's alternate keys.
 */
public class BioTransformHelper
{
    private BioTransformHelper()
    {
    }

    private static BioXformMapFactoryIfc getMapFactory()
    {
        return (BioXformMapFactoryIfc) MetadataAccessFactory.getDefaultAccessManager()
            .getFactory(MetadataObjectType.BIO_XFORM_MAP);
    }

    /**
     * The map with this name, or null if there is none.
     */
    public static BioXformMapIfc getMap(String mapName)
    {
        return getMapFactory().getByBioXformMapName(mapName);
    }

    /**
     * The map with this id, or null if there is none.
     */
    public static BioXformMapIfc getMap(GUID mapId)
    {
        return (BioXformMapIfc) getMapFactory().findByID(mapId);
    }

    /**
     * The default map (map flag DEFAULT_MAP) between two bio types: one from the source type to
     * the target type, else one the other way round (maps run in both directions).
     */
    public static BioXformMapIfc getDefaultMap(String srcBioTypeName, String trgBioTypeName) throws EpiTransformException
    {
        BioXformMapIfc reverse = null;
        for (Iterator it = getMapFactory().findAll(); it.hasNext();) {
            BioXformMapIfc map = (BioXformMapIfc) it.next();
            int mask = (map.getMaskedAttributes() != null) ? map.getMaskedAttributes().intValue() : 0;
            if (!Table.getAttribute(mask, BioTransformConstants.DEFAULT_MAP)
                || map.getSourceBioClass() == null || map.getTargetBioClass() == null) {
                continue;
            }
            String src = map.getSourceBioClass().getBioClassName();
            String trg = map.getTargetBioClass().getBioClassName();
            if (src.equals(srcBioTypeName) && trg.equals(trgBioTypeName)) {
                return map;
            }
            if (reverse == null && src.equals(trgBioTypeName) && trg.equals(srcBioTypeName)) {
                reverse = map;
            }
        }
        if (reverse == null) {
            throw new EpiTransformException("EXP_BIO_XFORM_NO_DEFAULT_MAP", "No default transformation map between {0} and {1}",
                                            new Object[] {srcBioTypeName, trgBioTypeName});
        }
        return reverse;
    }

    private static int direction(boolean sourceIsTarget)
    {
        return sourceIsTarget ? BioTransformExtensionBase.TARGET_TO_SOURCE_TRANSFORM
            : BioTransformExtensionBase.SOURCE_TO_TARGET_TRANSFORM;
    }

    /**
     * Fires the BeforeTransform (0) or AfterTransform (1) event to the extensions of the map with
     * the source, the target and the direction. Returns 1 when an extension cancels and the
     * caller allows it, else 0.
     */
    public static int fireEventForMap(BioXformMapIfc map, int eventCode, Object from, Object to,
                                      boolean sourceIsTarget, boolean allowRetCancel) throws EpiTransformException
    {
        try {
            IExtension ext = ExtensionManager.getExtensions(map.getBioXformMapId(), false);
            if (ext == null) {
                return 0;
            }
            int ret = ext.fireEvent(BioTransformExtensionBase.CAT_BIO_TRANSFORM_EVENTS, eventCode,
                                    new Object[] {from, to, new Integer(direction(sourceIsTarget))});
            return (allowRetCancel && ret == IExtension.RET_CANCEL) ? 1 : 0;
        } catch (EpiException e) {
            throw new EpiTransformException("EXP_BIO_XFORM_EXTENSION_FAILED", "Extension of transformation map {0} failed on event {1}",
                                            0L, e, new Object[] {map.getBioXformMapName(), new Integer(eventCode)});
        }
    }

    /**
     * Hands one attribute map to the custom attribute transform extensions registered on it.
     * Returns true when the attribute map has extensions, which then do the mapping in place of
     * the built-in one.
     */
    public static boolean fireEventForAttrMap(BioXformAttrMapIfc attrMap, BioXformPathIfc srcPath, BioXformPathIfc trgPath,
                                              Object from, Object to, boolean sourceIsTarget) throws EpiTransformException
    {
        try {
            IExtension ext = ExtensionManager.getExtensions(attrMap.getBioXformAttrMapId());
            if (ext == null) {
                return false;
            }
            ext.fireEvent(BioTransformExtensionBase.CAT_BIO_TRANSFORM_EVENTS, BioTransformExtensionBase.CUSTOM_ATTRIBUTE_TRANSFORM,
                          new Object[] {from, to,
                                        new Integer(sourceIsTarget ? BioTransformExtensionBase.TARGET_TO_SOURCE_ATTR_TRANSFORM
                                                    : BioTransformExtensionBase.SOURCE_TO_TARGET_ATTR_TRANSFORM),
                                        srcPath.getBioXformPathName(), trgPath.getBioXformPathName()});
            return true;
        } catch (EpiException e) {
            throw new EpiTransformException("EXP_BIO_XFORM_EXTENSION_FAILED", "Custom transform of attribute map from {0} to {1} failed",
                                            0L, e, new Object[] {srcPath.getBioXformPathName(), trgPath.getBioXformPathName()});
        }
    }

    /**
     * The elements of a path in list order.
     */
    private static List getElements(BioXformPathIfc path)
    {
        List elements = path.getBioXformPathElementByBioXformPathId();
        return (elements == null) ? new ArrayList(0) : elements;
    }

    public static BioXformPathElementIfc getLastPathElement(BioXformPathIfc path)
    {
        List elements = getElements(path);
        return elements.isEmpty() ? null : (BioXformPathElementIfc) elements.get(elements.size() - 1);
    }

    /**
     * Whether some element of the path finds its Bio by querying with the source value (path
     * element flag LOOKUP_BIO_WITH_SOURCE_ATTRIBUTE).
     */
    public static boolean doesPathHaveBioLookup(BioXformPathIfc path)
    {
        List elements = getElements(path);
        for (int i = 0; i < elements.size(); i++) {
            Integer mask = ((BioXformPathElementIfc) elements.get(i)).getMaskedAttributes();
            if (mask != null && Table.getAttribute(mask.intValue(), BioTransformConstants.LOOKUP_BIO_WITH_SOURCE_ATTRIBUTE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The attribute type an attribute name has on a bio type or, when declared there, on one of
     * its superclasses.
     */
    private static AttributeType findAttributeType(BioType bioType, String attrName)
    {
        for (BioType type = bioType; type != null; type = type.getSuperclass()) {
            AttributeType at = type.getAttributeType(attrName);
            if (at != null) {
                return at;
            }
        }
        return null;
    }

    /**
     * The attribute type of the last element of a path walked from a bio type: each element
     * leads to its attribute's target bio type (or its cast class).
     */
    public static AttributeType getLastPathElementAttrType(BioType bioType, BioXformPathIfc path)
    {
        List elements = getElements(path);
        AttributeType at = null;
        BioType type = bioType;
        for (int i = 0; i < elements.size() && type != null; i++) {
            BioXformPathElementIfc element = (BioXformPathElementIfc) elements.get(i);
            at = findAttributeType(type, element.getBioAttribute().getBioAttributeName());
            if (at == null) {
                return null;
            }
            type = (element.getCastBioClass() != null)
                ? type.getMetadata().getBioType(element.getCastBioClass().getBioClassName())
                : at.getTargetBioType();
        }
        return at;
    }

    /**
     * The value at the end of a path, read from a Bio or HelperBio.
     */
    public static Object evaluatePath(Object from, BioXformPathIfc path)
        throws EpiDataReadUninitializedException, EpiTransformException
    {
        return evaluatePath(from, path, null, false);
    }

    /**
     * The value at the end of a path, read from a Bio or HelperBio. A collection met inside the
     * path is narrowed to one element: filtered by the element's filter string, sorted by its
     * sort criteria and taken at its element index (0 without one). When the walk meets no Bio
     * to go on with (an unset reference, an empty collection, an index past the end) the value is
     * valueIfBroken. With lookupCode, a value whose last element names a lookup domain is given
     * as that domain's code instead of the lookup id.
     *
     * @throws EpiDataReadUninitializedException when a value on the path was never read or set
     */
    public static Object evaluatePath(Object from, BioXformPathIfc path, Object valueIfBroken, boolean lookupCode)
        throws EpiDataReadUninitializedException, EpiTransformException
    {
        List elements = getElements(path);
        Object current = from;
        BioXformPathElementIfc element = null;
        try {
            for (int i = 0; i < elements.size(); i++) {
                element = (BioXformPathElementIfc) elements.get(i);
                String attrName = element.getBioAttribute().getBioAttributeName();
                if (current instanceof Bio) {
                    current = ((Bio) current).get(attrName);
                } else if (current instanceof HelperBio) {
                    current = ((HelperBio) current).get(attrName);
                } else {
                    return valueIfBroken;
                }
                if (i < elements.size() - 1 && current instanceof BioCollection) {
                    current = selectElement((BioCollection) current, element);
                    if (current == null) {
                        return valueIfBroken;
                    }
                }
            }
        } catch (EpiDataReadUninitializedException e) {
            throw e;
        } catch (EpiDataException e) {
            throw new EpiTransformException("EXP_BIO_XFORM_PATH_EVALUATION", "Failed to evaluate path {0}",
                                            0L, e, new Object[] {path.getBioXformPathName()});
        }
        if (lookupCode && current != null && element != null && element.getLookupAttrDomainName() != null) {
            return getLookupCode(element.getLookupAttrDomainName(), current.toString());
        }
        return current;
    }

    private static Object selectElement(BioCollection collection, BioXformPathElementIfc element) throws EpiDataException
    {
        BioCollection bc = collection;
        if (element.getCollFilterString() != null || element.getCollSortCriteria() != null) {
            String typeName = element.getBioAttribute().getDestinationBio().getBioClassName();
            bc = bc.filter(new Query(typeName, element.getCollFilterString(), element.getCollSortCriteria()));
        }
        int index = (element.getCollElementIndex() != null) ? element.getCollElementIndex().intValue() : 0;
        return (index >= 0 && index < bc.size()) ? bc.elementAt(index) : null;
    }

    private static LookupAttributeDomain getLookupDomain(String domainName) throws EpiTransformLookupAttrDomainException
    {
        AttributeDomain ad = Metadata.getInstance().getAttributeDomain(domainName);
        if (!(ad instanceof LookupAttributeDomain)) {
            throw new EpiTransformLookupAttrDomainException("EXP_BIO_XFORM_NON_LKP_ATTR_DOMAIN",
                                                            "Attribute Domain {0} is not a Lookup domain",
                                                            0L, new Object[] {domainName});
        }
        return (LookupAttributeDomain) ad;
    }

    /**
     * The lookup id of a code (a code string, or an Integer code int) in a lookup domain.
     *
     * @throws EpiTransformLookupAttrDomainException when the domain is not a lookup domain or has
     *         no lookup for the code
     */
    public static String getLookupID(String domainName, Object code) throws EpiTransformLookupAttrDomainException
    {
        LookupAttributeDomain lad = getLookupDomain(domainName);
        String id;
        try {
            id = (code instanceof Integer) ? lad.getLookupID((Integer) code) : lad.getLookupID(code.toString());
        } catch (EpiException e) {
            throw new EpiTransformLookupAttrDomainException("EXP_BIO_XFORM_LOOKUP_TRANSLATION",
                                                            "Failed to translate {0} through lookup domain {1}",
                                                            0L, e, new Object[] {code, domainName});
        }
        if (id == null) {
            throw new EpiTransformLookupAttrDomainException("EXP_BIO_XFORM_LOOKUP_TRANSLATION",
                                                            "Lookup domain {1} has no lookup for {0}",
                                                            0L, new Object[] {code, domainName});
        }
        return id;
    }

    /**
     * The code of a lookup id in a lookup domain: the code int for an integer domain, the code
     * string for a GUID domain; a string domain's values are the lookup ids themselves.
     */
    private static Object getLookupCode(String domainName, String lookupId) throws EpiTransformLookupAttrDomainException
    {
        LookupAttributeDomain lad = getLookupDomain(domainName);
        try {
            if (lad.getDataType() == LookupAttributeDomain.DATA_TYPE_STRING) {
                return lookupId;
            }
            return (lad.getDataType() == LookupAttributeDomain.DATA_TYPE_INT)
                ? lad.getCodeInt(lookupId) : lad.getCodeString(lookupId);
        } catch (EpiException e) {
            throw new EpiTransformLookupAttrDomainException("EXP_BIO_XFORM_LOOKUP_TRANSLATION",
                                                            "Failed to translate {0} through lookup domain {1}",
                                                            0L, e, new Object[] {lookupId, domainName});
        }
    }

    /**
     * The names of the attributes mapped to the fields of an alternate key (a field set of the
     * bio's primary record set), or null when the bio has no alternate key with that id.
     */
    public static String[] getAlternateKeyAttributeNames(String bioTypeName, GUID altKeyId)
    {
        BioType bioType = Metadata.getInstance().getBioType(bioTypeName);
        RecordSetType rs = (bioType == null || altKeyId == null) ? null : bioType.getPrimaryKeyRecordSetType();
        if (rs == null) {
            return null;
        }
        List fieldSets = rs.getFieldSets();
        for (int i = 0; i < fieldSets.size(); i++) {
            FieldSet fs = (FieldSet) fieldSets.get(i);
            if (!fs.isAlternateKey() || !altKeyId.equals(fs.getID())) {
                continue;
            }
            List names = new ArrayList();
            for (Iterator fields = fs.getFields(); fields.hasNext();) {
                Field field = (Field) fields.next();
                for (Iterator attrs = bioType.getAttributeTypes().iterator(); attrs.hasNext();) {
                    AttributeType at = (AttributeType) attrs.next();
                    if (at instanceof FieldMappedAttributeType && ((FieldMappedAttributeType) at).getField() == field) {
                        names.add(at.getName());
                        break;
                    }
                }
            }
            return (String[]) names.toArray(new String[names.size()]);
        }
        return null;
    }

    /**
     * Finds the existing target of a source Bio: the Bio on the other side of the map whose
     * alternate key attributes equal the source values the map's attribute maps carry to them.
     * Returns null when there is none.
     */
    public static Bio keyTranslate(Bio from, BioXformMapIfc map, UnitOfWork uow) throws EpiTransformException
    {
        try {
            return keyTranslate(from, from.getActualTypeName(), map, uow);
        } catch (EpiDataException e) {
            throw new EpiTransformException("EXP_BIO_XFORM_KEY_TRANSLATE", "Key translation through map {0} failed",
                                            0L, e, new Object[] {map.getBioXformMapName()});
        }
    }

    public static Bio keyTranslate(HelperBio from, BioXformMapIfc map, UnitOfWork uow) throws EpiTransformException
    {
        return keyTranslate(from, from.getTypeName(), map, uow);
    }

    private static Bio keyTranslate(Object from, String fromTypeName, BioXformMapIfc map, UnitOfWork uow)
        throws EpiTransformException
    {
        String srcClass = map.getSourceBioClass().getBioClassName();
        String trgClass = map.getTargetBioClass().getBioClassName();
        // A source of the map's target class is translated back to the source class.
        boolean reverse = !fromTypeName.equals(srcClass) && fromTypeName.equals(trgClass);
        String targetType = reverse ? srcClass : trgClass;
        GUID targetKey = reverse ? map.getSrcBioKeyId() : map.getTrgBioKeyId();

        String[] akAttrs = getAlternateKeyAttributeNames(targetType, targetKey);
        if (akAttrs == null || akAttrs.length == 0) {
            return null;
        }
        try {
            HelperBio keyBio = uow.createHelperBio(targetType);
            List attrMaps = map.getBioXformAttrMapByBioXformMapId();
            for (int i = 0; i < akAttrs.length; i++) {
                BioXformPathIfc fromPath = null;
                for (int j = 0; j < attrMaps.size() && fromPath == null; j++) {
                    BioXformAttrMapIfc attrMap = (BioXformAttrMapIfc) attrMaps.get(j);
                    BioXformPathIfc keyPath = reverse ? attrMap.getSourceBioXformPath() : attrMap.getTargetBioXformPath();
                    List keyElements = (keyPath == null) ? null : getElements(keyPath);
                    if (keyElements != null && keyElements.size() == 1
                        && akAttrs[i].equals(((BioXformPathElementIfc) keyElements.get(0)).getBioAttribute().getBioAttributeName())) {
                        fromPath = reverse ? attrMap.getTargetBioXformPath() : attrMap.getSourceBioXformPath();
                    }
                }
                if (fromPath == null) {
                    // A key attribute the map does not fill cannot identify the target.
                    return null;
                }
                Object value = evaluatePath(from, fromPath);
                if (value == null) {
                    return null;
                }
                keyBio.set(akAttrs[i], value);
            }
            BioCollection found = uow.findByQuery(keyBio.getQuery());
            if (found.size() > 1) {
                throw new EpiTransformException("EXP_BIO_XFORM_NON_UNIQUE_KEY",
                                                "Key translation through map {0} found more than one {1}",
                                                new Object[] {map.getBioXformMapName(), targetType});
            }
            return (found.size() == 1) ? found.elementAt(0) : null;
        } catch (EpiDataReadUninitializedException e) {
            return null;
        } catch (EpiDataException e) {
            throw new EpiTransformException("EXP_BIO_XFORM_KEY_TRANSLATE", "Key translation through map {0} failed",
                                            0L, e, new Object[] {map.getBioXformMapName()});
        }
    }

    /**
     * Whether the map already has a target for the source (see keyTranslate).
     */
    public static boolean doesTargetBioExist(Bio from, BioXformMapIfc map, UnitOfWork uow) throws EpiTransformException
    {
        return keyTranslate(from, map, uow) != null;
    }

    public static boolean doesTargetBioExist(HelperBio from, BioXformMapIfc map, UnitOfWork uow) throws EpiTransformException
    {
        return keyTranslate(from, map, uow) != null;
    }
}
