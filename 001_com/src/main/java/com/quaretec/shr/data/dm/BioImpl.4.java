package com.quaretec.shr.data.dm;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.impl.Range;
import com.quaretec.shr.data.bio.util.BioStreamWrapper;
import com.quaretec.shr.data.dp.util.NotFetchedObject;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataIllegalTypeException;
import com.quaretec.shr.data.error.EpiDataReadOnlyAttrException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.data.error.EpiDataUserException;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.data.util.ListSortedSet;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.ComputedAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.metadata.objects.generated.np.CodePage;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sync.ISyncableParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SortedSet;
import java.util.TimeZone;

/**
 * A BIO instance backed by records of a unit of work. Attribute sets are cast to the attribute
 * type, checked for changes, registered with the unit of work, and then routed by the mapping type
 * of the attribute.
 */
public class BioImpl extends DMLogger implements Bio, IConstants, ISyncableParameter {
    /** Global constant for GMT time zone */
    protected static final TimeZone GMT_TZ = TimeZone.getTimeZone("GMT");
    /** Date format used when converting Dates to Strings */
    private static final DateFormat DATE_FMT;
    /** The maximum BigDecimal value that can be converted to an int */
    protected static final BigDecimal MAXINT_BIG_DECIMAL;
    /** The minimum BigDecimal value that can be converted to an int */
    protected static final BigDecimal MININT_BIG_DECIMAL;
    /** The UnitOfWork object that the BIO belongs to */
    protected final UnitOfWorkImpl _uow;
    /** The BIO descriptor for the BIO described by the BIO */
    protected final BioDescriptor _desc;
    /** The Records that comprise all the attributes for a BIO */
    protected Record[] _records;
    /** The list of "other" attributes found in the BIO */
    protected Object[] _otherAttributes;
    /**
     * Names of the attributes which have values set upon them.
     * Relevant only if <code>isNewBio()</code> is <code>true</code>.
     */
    protected SortedSet _attributeReferences = new ListSortedSet();

    /**
     * Signals an attempt to set the value of a key field to null.
     */
    private static class SetKeyFieldException extends EpiDataUserException {
        /** The RecordSetType which the field belongs to */
        private String _rstName;
        /** The field name */
        private String _fieldName;

        /**
         * Constructor for SetKeyFieldException
         *
         * @param rstName The RecordSetType name that the field belongs to
         * @param fieldName The field name
         */
        private SetKeyFieldException(String rstName, String fieldName) {
            super("EXP_DATA_KEY_FIELD_NULL", //$NON-NLS-1$
                  "Trying to set an PK field ''{0}.{1}'' to null.", //$NON-NLS-1$
                  new Object[]{rstName, fieldName});
            // Kept so the wrapping constructor can name the key field in its own message.
            _rstName = rstName;
            _fieldName = fieldName;
        }

        /**
         * Constructor for SetKeyFieldException which reports the BIO attribute
         *   whose set caused a primary key field to be set to null.
         *
         * @param ex The SetKeyFieldException that occurred when trying to set a PK field
         * @param bioName The BIO type name of the BIO being set
         * @param attrName The name of the attribute being set
         * @param value The value that was being set
         */
        private SetKeyFieldException(SetKeyFieldException ex, String bioName, String attrName,
                                     Object value) {
            // Reports the BIO attribute whose set led to the null key field. A null value is shown
            // as the text "null".
            super("EXP_DATA_KEY_FIELD_NULL_BIO", //$NON-NLS-1$
                  "Trying to set the BIO attribute ''{0}.{1}'' to {2} "
                  + "will result in setting a primary key field ''{3}.{4}'' to null.", //$NON-NLS-1$
                  new Object[]{bioName, attrName, value != null ? value : "null", //$NON-NLS-1$
                               ex._rstName, ex._fieldName});
        }
    }

    /**
     * Class holding the fetch status of data fetched from the database.
     */
    private static class FetchStatus {
        /** <code>true</code> upon a successful fetch from the database */
        boolean _fetched = true;
    }

    /**
     * Performs a cast on a value, from its BioType to the BioType
     *   of its destination, such as from an attribute or a Field type to
     *   another attribute or another field type.
     *
     * @param value The value to cast to the BioType
     * @param type The type code to cast the value to
     * @param aType The AttributeType of the attribute to which the value is destined to.
     *   May be null if the value is destined to a Field instead
     * @param field The Field to which the value is destined. May be null if the value
     *   is destined to an AttributeType instead
     *
     * @return An Object of the type of the <code>type</code> parameter.
     *
     * @exception com.quaretec.shr.data.error.EpiDataIllegalTypeException
     *   an invalid cast.
     */
    public static Object typeCast(Object value, int type, AttributeType aType, Field field)
            throws EpiDataIllegalTypeException {
        // Null and ArtificialKeyField values are returned as is for every type code.
        if (value == null || value instanceof ArtificialKeyField) {
            return value;
        }

        // Values not yet fetched pass through unchanged when not destined to an attribute
        if ((aType == null) && (value instanceof NotFetchedObject)) {
            // Values destined to a Field (or nowhere) that were not fetched are left as
            // NotFetchedObject markers.
            return value;
        }

        // cast required
        Throwable rte = null;
        String otherClassName = null;
        boolean illegalType = false;
        try {
            switch (type) {
                case 1:
                    // Under type code 1, a Bio or BioCollection is not turned into text; the break
                    // makes the cast fail.
                    if ((value instanceof Bio) || (value instanceof BioCollection)) {
                        break;
                    }
                    // when converting byte[] to String we need to check codePage of the data source
                    if (value instanceof byte[]) {
                        String encoding = null;
                        if (field != null) {
                            DataSource dataSource = field.getRecordSetType().getDataSource();
                            CodePage codePage = dataSource.getCodePage();
                            if (codePage != null) {
                                encoding = codePage.getJavaName();
                            }
                        }
                        // The bytes are decoded with the Java name of the data source code page,
                        // or with UTF-8 when there is no field or no code page.
                        value = new String((byte[]) value, (encoding != null) ? encoding : "UTF-8"); //$NON-NLS-1$
                    }
                    if (value instanceof Calendar) {
                        value = ((Calendar) value).getTime();
                    }
                    if (value instanceof Date) {
                        return DATE_FMT.format((Date) value);
                    } else {
                        return value.toString();
                    }
                case 2:
                    if (value instanceof Integer) {
                        return value;
                    }
                    if (value instanceof BigDecimal) {
                        BigDecimal bd = (BigDecimal) value;
                        // The range is checked first because intValue() silently drops high-order
                        // bits. Without the check, 2147483648 would come back as -2147483648.
                        if ((bd.compareTo(MAXINT_BIG_DECIMAL) <= 0)
                                && (bd.compareTo(MININT_BIG_DECIMAL) >= 0)) {
                            return new Integer(bd.intValue());
                        }
                        if (aType != null) {
                            throw new EpiDataUserException(
                                    "EXP_DATA_INTEGER_MAX_MIN_VALUE_EXCEEDED_ATTR", //$NON-NLS-1$
                                    "Attribute {0}.{1} - trying to set value {2} which is " //$NON-NLS-1$
                                    + "outside the range of allowed values [{3}, {4}] for " //$NON-NLS-1$
                                    + "conversion to type integer.", //$NON-NLS-1$
                                    new Object[]{aType.getBioType().getName(), aType.getName(), bd,
                                                 MININT_BIG_DECIMAL, MAXINT_BIG_DECIMAL});
                        } else if (field != null) {
                            throw new EpiDataUserException(
                                    "EXP_DATA_INTEGER_MAX_MIN_VALUE_EXCEEDED_FIELD", //$NON-NLS-1$
                                    "Field {0}.{1} - trying to set value {2} which is outside " //$NON-NLS-1$
                                    + "the range of allowed values [{3}, {4}] for conversion to " //$NON-NLS-1$
                                    + "type integer.", //$NON-NLS-1$
                                    new Object[]{field.getRecordSetType().getName(),
                                                 field.getName(), bd, MININT_BIG_DECIMAL,
                                                 MAXINT_BIG_DECIMAL});
                        } else {
                            throw new EpiDataUserException("EXP_DATA_INTEGER_MAX_MIN_VALUE_EXCEEDED", //$NON-NLS-1$
                                                           "The value {0} is outside the range of allowed values [{1}, {2}] for conversion to type integer.", //$NON-NLS-1$
                                                           new Object[]{bd, MININT_BIG_DECIMAL, MAXINT_BIG_DECIMAL});
                        }
                    }
                    if (value instanceof Boolean) {
                        return IntegerConstants.getInteger(((Boolean) value)
                                .booleanValue() ? 1 : 0);
                    }
                    if (value instanceof Float) {
                        // Narrowing truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2. NaN
                        // becomes 0, and out-of-range values saturate at the int limits.
                        return new Integer(((Float) value).intValue());
                    }
                    if (value instanceof Double) {
                        return new Integer(((Double) value).intValue());
                    }

                    if (value instanceof String) {
                        // A malformed string throws NumberFormatException, which the catch below
                        // keeps as the cause of the failed cast.
                        return new Integer((String) value);
                    }
                    if (value instanceof byte[]) {
                        byte[] bytes = (byte[]) value;
                        // An empty byte array converts to null rather than to zero.
                        if (bytes.length == 0) {
                            return null;
                        }
                        byte[] tempBytes = bytes;
                        bytes = new byte[4];
                        // Only the last four bytes are kept, and shorter arrays are right-aligned
                        // over zeros. Example: a 5-byte array copies from index 1 to index 0, and
                        // a 2-byte array copies from index 0 to index 2.
                        int srcPos = tempBytes.length - 4;
                        int destPos = 4 - tempBytes.length;
                        System.arraycopy(tempBytes, (srcPos > 0) ? srcPos : 0,
                                         bytes, (destPos > 0) ? destPos : 0,
                                         (tempBytes.length > 4) ? 4 : tempBytes.length);
                        // Packs the four bytes big-endian and masks each byte, so no sign
                        // extension happens. Example: {0x01, 0x02} is padded to {0, 0, 1, 2} and
                        // gives 258. {0xFF, 0xFF} gives 65535, while four 0xFF bytes give -1.
                        return new Integer((bytes[0] & 0x000000FF) << 24
                                           | (bytes[1] & 0x000000FF) << 16
                                           | (bytes[2] & 0x000000FF) << 8
                                           | (bytes[3] & 0x000000FF));
                    }
                    break;
                case 3:
                    if (value instanceof Double) {
                        return value;
                    }
                    if (value instanceof Float) {
                        return new Double(((Float) value).doubleValue());
                    }
                    if (value instanceof BigDecimal) {
                        return new Double(((BigDecimal) value).doubleValue());
                    }
                    if (value instanceof Integer) {
                        return new Double(((Integer) value).intValue());
                    }
                    if (value instanceof String) {
                        return new Double((String) value);
                    }
                    break;
                case 4:
                    if (value instanceof BigDecimal) {
                        return value;
                    }
                    if (value instanceof String) {
                        return new BigDecimal((String) value);
                    }
                    if (value instanceof Double) {
                        // new BigDecimal(double) keeps the full binary expansion of the double.
                        // For example, 0.1 becomes
                        // 0.1000000000000000055511151231257827021181583404541015625.
                        return new BigDecimal(((Double) value).doubleValue());
                    }
                    if (value instanceof Float) {
                        return new BigDecimal(((Float) value).doubleValue());
                    }
                    if (value instanceof Integer) {
                        // Going through double is exact here, since every int is representable as
                        // a double.
                        return new BigDecimal((double) ((Integer) value).intValue());
                    }
                    break;
                case 5:
                    if (value instanceof byte[]) {
                        return value;
                    }
                    // The try block is the whole body of this if. A stream that is read
                    // successfully returns from inside it, and an IOException ends the cast as a
                    // failure with that exception as the cause. Only non-stream values reach the
                    // checks below.
                    if (value instanceof InputStream)
                        try {
                            if (value instanceof BioStreamWrapper) {
                                BioStreamWrapper bsw = (BioStreamWrapper) value;
                                return bsw.toByteArray();
                            }
                            InputStream in = (InputStream) value;
                            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                            byte[] mybyte = new byte[25600];
                            int b = 0;
                            // Copies the stream in chunks of up to 25600 bytes until read()
                            // reports -1, so the result holds the entire remaining stream.
                            while (b > -1) {
                                b = in.read(mybyte);
                                if (b > -1) {
                                    bOut.write(mybyte, 0, b);
                                }
                            }

                            byte[] databytes = bOut.toByteArray();
                            bOut.close();
                            return databytes;
                        } catch (IOException ex) {
                            rte = ex;
                            break;
                        }
                    // when converting String to byte[] we need to check codePage of the data source
                    if (value instanceof String) {
                        String encoding = null;
                        if (field != null) {
                            DataSource dataSource = field.getRecordSetType().getDataSource();
                            CodePage codePage = dataSource.getCodePage();
                            if (codePage != null) {
                                encoding = codePage.getJavaName();
                            }
                        }
                        // Encoding follows the data source code page of the field, and falls back
                        // to UTF-8 when either is absent.
                        return ((String) value).getBytes((encoding != null) ? encoding : "UTF-8"); //$NON-NLS-1$
                    } else if (value instanceof Integer) {
                        int numBytes = 4;
                        byte[] bytes = new byte[numBytes];
                        for (int i = 0, intValue = ((Integer) value).intValue(); i < numBytes; i++) {
                            // Writes the int big-endian, most significant byte first, the reverse
                            // of the byte[]-to-Integer branch of type code 2. Example: 258 becomes
                            // {0, 0, 1, 2}.
                            bytes[i] = (byte) (intValue >> (((numBytes - (i + 1)) * 8)) & 0xFF);

                        }
                        return bytes;
                    } else if (value instanceof GUID) {
                        try {
                            byte[] byteValueOfGuid = ((GUID) value).getByteValueOfGuid();
                            return byteValueOfGuid;
                        } catch (EpiException ex) {
                            rte = ex;
                        }

                    }
                    break;
                case 8:
                    if (value instanceof byte[]) {
                        return value;
                    } else if (value instanceof InputStream) {
                        // Unlike type code 5, a stream passes through here unread.
                        return value;
                    } else if (value instanceof String) {
                        // when converting String to byte[] we need to check codePage of the data source
                        String encoding = null;
                        if (field != null) {
                            DataSource dataSource = field.getRecordSetType().getDataSource();
                            CodePage codePage = dataSource.getCodePage();
                            if (codePage != null) {
                                encoding = codePage.getJavaName();
                            }
                        }
                        return ((String) value).getBytes((encoding != null) ? encoding : "UTF-8"); //$NON-NLS-1$

                    } else if (value instanceof Integer) {
                        int numBytes = 4;
                        byte[] bytes = new byte[numBytes];
                        for (int i = 0, intValue = ((Integer) value).intValue(); i < numBytes; i++) {
                            // Same big-endian layout as type code 5. Example: 258 becomes {0, 0,
                            // 1, 2}.
                            bytes[i] = (byte) (intValue >> (((numBytes - (i + 1)) * 8)) & 0xFF);

                        }
                        return bytes;
                    } else if (value instanceof GUID) {
                        try {
                            byte[] byteValueOfGuid = ((GUID) value).getByteValueOfGuid();
                            return byteValueOfGuid;
                        } catch (EpiException ex) {
                            rte = ex;
                        }

                    }
                    break;
                case 9:
                    if (value instanceof GUID) {
                        return value;
                    }
                    if (value instanceof String) {
                        return new GUID((String) value);
                    }
                    if (value instanceof byte[]) {
                        // The bytes are first turned into text with Algorithms.binHex, and that
                        // text is parsed as a GUID.
                        return new GUID(new String(Algorithms.binHex((byte[]) value)));
                    }
                    break;
                case 7:
                    if (value instanceof Boolean) {
                        return value;
                    }
                    if (value instanceof Integer) {
                        // Any nonzero Integer converts to true.
                        return new Boolean(0 != ((Integer) value).intValue());
                    }
                    if (value instanceof String) {
                        // Yields true only for "true" in any letter case. Every other string,
                        // including malformed ones, yields false rather than failing.
                        return new Boolean((String) value);
                    }
                    break;
                case 6: {
                    Calendar cal = null;
                    // if value is Range, take its Start (or else its End) Calendar,
                    //   set the TimeZone to GMT and return it
                    if (value instanceof Calendar) {
                        cal = (Calendar) value;
                    } else if (value instanceof Range) {
                        Range range = (Range) value;
                        // The start of the Range is preferred, and its end is used only when the
                        // start is null.
                        cal = (Calendar) range.getStart();
                        if (cal == null) {
                            cal = (Calendar) range.getEnd();
                        }
                    }
                    if (cal != null) {
                        // The Calendar is switched to GMT in place, so the caller's own Calendar
                        // object (or the Range's) now carries the GMT zone.
                        cal.setTimeZone(GMT_TZ);
                        return cal;
                    }
                }
                    // Reached when the value is neither a Calendar nor a Range with a non-null
                    // end, so the cast fails.
                    break;
                case 12:
                    if (value instanceof BioRef) {
                        return value;
                    }
                    break;
                case 10:
                    if (value instanceof Bio) {
                        return value;
                    }
                    break;
                case 11:
                    if (value instanceof BioCollection) {
                        return value;
                    }
                    break;
                case 13:
                    // Return the value if it is an instance of the class specified by the
                    //   attribute, or if no class was given
                    if (!(aType instanceof ComputedAttributeType)) {
                        return value;
                    }
                    Class c = ((ComputedAttributeType) aType).getClassForOtherType();
                    if ((c == null) || (c.isInstance(value))) {
                        return value;
                    }
                    // The expected class name is kept so the failure can report it.
                    otherClassName = c.getName();
                    break;
                default:
                    illegalType = true;
                    break;
            }
        } catch (Throwable ex) {
            // Any Throwable from a conversion, such as a parse or encoding failure, is kept as the
            // cause of the failed cast.
            rte = ex;
        }

        // if we have reached here we could not do it
        if (illegalType) {
            // An unknown type code is an internal error rather than a bad value.
            Assert.assertCondition(false, "Illegal type " + type);
        }
        // If we were casting the value to an attribute of the BIO
        if (aType != null) {
            // value cannot be null here because null returns at the top, so getClass() is safe to
            // call.
            throw new EpiDataIllegalTypeException(aType.getBioType().getName(), aType.getName(),
                                                  value, value.getClass().getName(), type,
                                                  otherClassName, rte);
        }
        // Else, we were casting the value to a field of the BIO
        else if (field != null) {
            throw new EpiDataIllegalTypeException(field.getRecordSetType().getRecordSetName(),
                                                  field.getName(), value,
                                                  value.getClass().getName(), type, rte);
        }

        // No attribute or field to report the failed cast against
        return null;
    }

    /**
     * Sets the value of the specified attribute.
     *
     * @param symbolicName The name of the attribute whose value is to be set. Must
     *   represent an unqualified attribute name.
     * @param value The new value of the attribute. It is cast to the type of the
     *   attribute. Null may be legally passed to this method.
     *   This attribute must not be a collection.
     * @param isOldValue <code>true</code> if the method should set the old value rather
     *   than the new value
     * @param recordAttributeRefs - <code>true</code> to set the attribute references, which lists
     *                the attributes set during an insertion of a new BIO, so that default RSTs
     *                will not override the attributes that were explicitly set
     *
     * @exception com.quaretec.shr.data.error.EpiDataException attributeName does not
     *   represent a valid attribute of the business object, or value is the wrong type,
     *   or if the attribute is a collection.
     */
    private void setAttribute(String symbolicName, Object value, boolean isOldValue,
                              boolean recordAttributeRefs) throws EpiDataException {
        // Resolves the name to an index in this BIO's descriptor.
        setAttribute(_desc.getAttributeIndex(symbolicName), value, isOldValue,
                     recordAttributeRefs);
    }

    private void setAttribute(int attrIndex, Object value, boolean isOldValue)
            throws EpiDataException {
        // Attribute references are recorded by default.
        setAttribute(attrIndex, value, isOldValue, true);
    }

    /*
     * @param attrIndex The index for the attribute being set
     * @param value The new value to set to the attribute
     * @param isOldValue true to set the old value rather than the new value
     * @param recordAttributeRefs true to record the attribute as set on a new BIO
     * @throws com.quaretec.shr.data.error.EpiDataUserException
     * @throws com.quaretec.shr.data.error.EpiDataReadOnlyAttrException
     * @throws com.quaretec.shr.data.error.EpiDataException
     */
    private void setAttribute(int attrIndex, Object value, boolean isOldValue,
                              boolean recordAttributeRefs) throws EpiDataException {

        // If the attribute is from a superclass, set the value on the superclass
        if (_desc.isSuperclassAttribute(attrIndex)) {
            // Superclass attributes are forwarded by name, so the superclass resolves the index in
            // its own descriptor and applies its own read-only check and cast.
            BioImpl superclass = castToBioImpl(getAttribute("superclass", true, isOldValue, false)); //$NON-NLS-1$
            // The superclass should not be null, if it is, throw an exception
            if (superclass == null) {
                throw new EpiDataUserException(
                        "EXP_DATA_BAD_SUPERCLASS_DATA", //$NON-NLS-1$
                        "An instance of a BIO type ''{0}'' does not have a corresponding superclass instance. This error is caused by bad data in the data source. Please inform your E.piphany administrator about this error", //$NON-NLS-1$
                        new Object[]{getTypeName()});
            }

            // Set the attribute on the superclass
            superclass.setAttribute(_desc.getAttributeName(attrIndex), value, isOldValue,
                                    recordAttributeRefs);
            return;
        }

        // Check the modifiable attribute list for non-secondary attributes
        if (!isNewBio() && !isOldValue && !_desc.isModifiable(attrIndex)) {
            // The read-only check applies only to new values on existing BIOs. New BIOs and
            // old-value sets bypass it.
            throw new EpiDataReadOnlyAttrException("EXP_DATA_SET_READONLY", //$NON-NLS-1$
                                                   "Cannot modify the readonly attribute ''{0}.{1}''", //$NON-NLS-1$
                                                   new Object[]{getTypeName(),
                                                                _desc.getAttributeName(
                                                                        attrIndex)});
        }

        AttributeType aType = _desc.getAttributeType(attrIndex);

        // cast the value if required
        value = typeCast(value, aType.getAttributeType(), aType, null);

        // based on the mapping type...
        int mapping = _desc.getAttributeMapping(attrIndex);
        // Change detection and update registration apply only to new values and are skipped for
        // mapping 10.
        if (!isOldValue && (mapping != 10)) {

            // see if the value is different.
            FetchStatus fetchStatus = new FetchStatus();
            Object currValue = getAttribute(attrIndex, false, fetchStatus, false, false);
            // Treats the set as a change when the current value is null but was never fetched, or
            // when it differs by reference and by equals(). Setting null over a fetched null is
            // not a change, yet it still goes on to the set below.
            if (((currValue == null) && !fetchStatus._fetched)
                || ((currValue != value)
                    && ((value == null) || !value.equals(currValue)))) {
                registerUpdateWithUOW(attrIndex);

                // Mark the attribute as being "set"
                registerPermsAttributeUpdate(attrIndex);

                // If this is a new BIO attribute, and we are recording them,
                //   save the attribute as being set, so that we do not have to use default RSTs
                //   which will modify the attribute
                if (isNewBio() && recordAttributeRefs) {
                    // "This" class may be a superclass. If so, go down the chain of subclasses
                    //   to find the actual this
                    BioImpl actualBioImpl = (getActualType().equals(getType()))
                                            ? this : castTo(getActualType());
                    // The name is recorded on the most derived BIO of the chain, because a
                    // superclass BIO may be the one handling the set.
                    actualBioImpl._attributeReferences.add(_desc.getAttributeName(attrIndex));
                }
            } else
                // The attribute is being set to its same non-null value. Don't do anything
                if (value != null) {
                    // Setting an attribute to its current non-null value returns without
                    // registering an update or touching any record.
                    return;
                }
        }

        try {
            switch (mapping) {
                case 1:
                case 2: {
                    int fieldNum = _desc.getFieldIndex(attrIndex);
                    int recordNum = _desc.getRecordIndex(attrIndex);
                    Record record = _records[recordNum];
                    // Lookup on update applies only to mapping 2. Insert on update is a property
                    // of the record, not of the attribute.
                    boolean lookupOnUpdate = ((mapping == 2)
                                              && _desc.getIsLookupOnUpdate(attrIndex));
                    boolean insertOnUpdate = ((mapping == 2)
                                              && _desc.getIsInsertOnUpdate(recordNum));

                    // This flag is set when the last record in a multi-element attribute does
                    //   not exist, and we need to create it even if the type that the record
                    //   represents is not lookup on update
                    boolean newRecordOnNonLookupUpdate = false;

                    // "Destination" record is the record to which the value is being assigned
                    // (in payto.basicsalary, destination is the salary record with field basicsalary)
                    Record destRecord = null;

                    // See if we are doing a lookup-on-update
                    if (lookupOnUpdate) {
                        RecordSetType destRST = _desc.getRecordSetType(recordNum);
                        // Setting null through a lookup leaves no destination record, so the
                        // relationship below is cleared.
                        if (value == null) {
                            destRecord = null;
                        } else {
                            // Try to retrieve the destination record
                            destRecord = _uow.fetchSingleRecordFromQuery(destRST,
                                                                         _uow.getQuery(value,
                                                                                       destRST.getField(
                                                                                               fieldNum)),
                                                                         true, false, null);

                            // If the record does not exist
                            //   (this means that the record does not currently
                            //   exist in the database)
                            if (destRecord == null) {
                                // If an insertion is possible, create a new
                                //   destination record holding the value
                                if (insertOnUpdate && !isOldValue) {
                                    destRecord = createNewSecondaryRecord(destRST);
                                    // A newly created record gets the value in its field before it
                                    // is linked below.
                                    destRecord = modifyRecordField(destRecord, fieldNum, value);
                                }
                                // no insertion possible, throw an exception
                                else {
                                    throw new EpiDataUserException(
                                            "EXP_DATA_SET_INDIRECT_DEST_NOT_EXISTS", //$NON-NLS-1$
                                            "Cannot set attribute ''{0}.{1}'', key = {2}, destination record does not exist, and the attribute does not allow inserting records during an update", //$NON-NLS-1$
                                            new Object[]{getTypeName(),
                                                         _desc.getAttributeName(attrIndex),
                                                         getRecordKey()});
                                }
                            }
                        }
                    }

                    // We are not doing a lookup on update, try to get a record
                    //   for the attribute
                    else {
                        // If we have not already retrieved the record, get it now
                        if (record == null) {
                            try {
                                record = getRecordForAttribute(attrIndex, true, isOldValue);
                            }
                            // If the getRecordForAttribute call failed because of an uninitialized record,
                            //   just create an instance of a non-existing record
                            //   as if it was retrieved from the db
                            catch (EpiDataReadUninitializedException ex) {
                                // An uninitialized record is treated like one that does not exist,
                                // so the insert-on-update path below can still create it.
                                record = ImmutableRecord.getNonExistentRecordInstance();
                            }
                        }

                        // If the retrieved record does not exist...
                        if (!record.exists()) {
                            // If the attribute allows insert-on-update and we are not setting the
                            //   old value, set the value on the attribute, creating a new record
                            if (insertOnUpdate && !isOldValue) {
                                // No value being set, don't create a record
                                if (value != null) {
                                    record = destRecord = createNewSecondaryRecord(
                                            _desc.getRecordSetType(recordNum));
                                    newRecordOnNonLookupUpdate = true;
                                } else {
                                    // A null value on a missing record needs no new record; the
                                    // break leaves the switch without changing anything.
                                    break;
                                }
                            }

                            // Else, we cannot insert, including if we are setting the old value,
                            //   so throw an exception
                            else {
                                throw new EpiDataUserException(
                                        "EXP_DATA_SET_INDIRECT_NOT_EXISTS", //$NON-NLS-1$
                                        "Cannot set attribute ''{0}.{1}'', key = {2}, some record in the path does not exist", //$NON-NLS-1$
                                        new Object[]{getTypeName(), _desc.getAttributeName(attrIndex),
                                                     getRecordKey()});
                            }
                        }
                    }

                    // Both a looked-up destination and a newly created last record have to be
                    // linked to the record before them.
                    if (lookupOnUpdate || newRecordOnNonLookupUpdate) {
                        Record srcRecord;
                        int srcRecNum = -1;
                        int numRTE = _desc.getNumRTE(recordNum);
                        RelationshipTypeElement rte = _desc.getLastRTE(recordNum);

                        // Chain of relationships contain 1 or more element
                        //   (more than 1 is a multi-record attribute)
                        Assert.assertCondition(!lookupOnUpdate || rte.isLeftToRight());

                        // The attribute spans a chain of records; retrieve the
                        //   record before the last one
                        if (numRTE > 1) {
                            // Remove existing dependencies when a destination record has
                            //   been retrieved
                            if (!isOldValue) {
                                // Dependencies on the old destination are dropped before
                                // relinking. The new one is added after the link is made.
                                _uow.removeDependencies(this, _desc.getRefNum(1, recordNum));
                            }
                            // Get the penultimate record
                            srcRecord = _desc.getPenultimateRecordForAttribute(attrIndex, isOldValue,
                                                                               this, insertOnUpdate);

                            // If none of the intermediate records exists, throw an exception
                            if (!srcRecord.exists()) {
                                throw new EpiDataUserException(
                                        "EXP_DATA_SET_INDIRECT_NOT_EXISTS", //$NON-NLS-1$
                                        "Cannot set attribute ''{0}.{1}'', key = {2}, some record in the path does not exist", //$NON-NLS-1$
                                        new Object[]{getTypeName(), _desc.getAttributeName(attrIndex),
                                                     getRecordKey()});
                            }

                            // We need to determine whether the source record was retrieved
                            //   from the _records array
                            for (int i = 1; i < _desc.getNumRecords(); i++) {
                                // Compared by identity. The search starts at 1 because index 0
                                // holds the primary record, and it leaves srcRecNum at -1 when the
                                // source record is not in _records.
                                if (srcRecord == _records[i]) {
                                    srcRecNum = i;
                                    break;
                                }
                            }
                        } else {
                            // A single-element chain starts at the primary record.
                            srcRecord = getPrimaryRecord();
                            srcRecNum = 0;
                        }
                        // the last element in the chain is of the form x->y
                        // so we need to "set" the y field
                        if (rte.isLeftToRight()) {
                            // modify the srcRecord so that x->y is changed
                            srcRecord = modifyRecordFieldSet(srcRecord, rte, destRecord,
                                                             isOldValue, true);

                            // Re-assign the source record if it came from _records array
                            if (srcRecNum > 0) {
                                // The modified source record replaces the copy in _records, but
                                // only when it came from that array.
                                assignRecord(srcRecNum, srcRecord);
                            }
                        }

                        // else (y<-x), the destination record is modified to point
                        //   back to the source record
                        else {
                            // The reverse direction can only occur for a newly created record,
                            // never for a lookup.
                            Assert.assertCondition(!lookupOnUpdate);

                            // modify the destRecord so that y->x is changed
                            destRecord = modifyRecordFieldSet(destRecord, rte.getReverseElement(),
                                                              srcRecord, isOldValue, true);
                        }

                        // Assign the destination Record if it is a new value
                        if (!isOldValue) {
                            // Add a dependency on the new destination record
                            if (destRecord != null) {
                                // The dependency is keyed by the independent key of the
                                // destination record.
                                _uow.addDependency(destRecord.getRecordSetType(),
                                                   destRecord.getRecordKey(0).getIndependentKey(),
                                                   this, _desc.getRefNum(1, recordNum));
                            }
                            // Assigned even when destRecord is null, which clears the record slot.
                            assignRecord(recordNum, destRecord);
                        }
                    }

                    // A lookup on update attribute is set through the relationship above;
                    //   otherwise the field of the record is set directly
                    if (!lookupOnUpdate) {
                        // Set the old value on the field
                        if (isOldValue) {
                            // Old values are written to the original record, not to the current
                            // one.
                            ImmutableRecord oldRec = record.getOriginalRecord();
                            oldRec.setFieldOldValue(fieldNum, value);
                        }

                        // Else, do the set on the new value
                        else {
                            // If the record has been marked as deleted, ignore the
                            //   attribute set request
                            if (record.isModified()) {
                                // Sets on a record marked deleted are ignored silently.
                                if (((ModifiedRecord) record).isMarkedDeleted()) {
                                    break;
                                }
                            }

                            // Modify the destination record for the field
                            //   replacing the one in the _records array
                            _records[recordNum] = modifyRecordField(record, fieldNum, value);
                        }
                    }
                    break;
                }
                case 3:
                    throw new EpiDataReadOnlyAttrException("EXP_DATA_PATHMAP_SET", //$NON-NLS-1$
                                                           "Calling set on a path mapped attribute ''{0}.{1}''", //$NON-NLS-1$
                                                           new Object[]{getTypeName(),
                                                                        _desc.getAttributeName(
                                                                                attrIndex)});

                case 4:
                case 6:
                    // Relationship attributes are set through setRelationship with the value cast
                    // to a BioImpl.
                    setRelationship(attrIndex, castToBioImpl(value), isOldValue);
                    break;

                case 5:
                case 7:
                case 12:
                    throw new EpiDataException("EXP_DATA_BIOCOLL_SET", //$NON-NLS-1$
                                               "Calling set on BioCollection type attribute ''{0}.{1}''", //$NON-NLS-1$
                                               new Object[]{getTypeName(),
                                                            _desc.getAttributeName(attrIndex)});
                case 8:
                    int loc = _desc.getAttributeLocation(attrIndex);
                    // Computed attributes go through the descriptor. The result is also cached in
                    // _otherAttributes when the attribute has a slot there (-1 means none) and
                    // this is a new value.
                    _desc.setComputedAttributeValue(attrIndex, this, value, isOldValue);
                    if ((loc != -1) && !isOldValue) {
                        _otherAttributes[loc] = value;
                    }
                    break;
                case 9:
                    throw new EpiDataReadOnlyAttrException("EXP_DATA_QUERY_SET", //$NON-NLS-1$
                                                           "Calling set on query mapped attribute ''{0}.{1}''", //$NON-NLS-1$
                                                           new Object[]{getTypeName(),
                                                                        _desc.getAttributeName(
                                                                                attrIndex)});
                case 10:
                    if (!isOldValue) {
                        // Only new values are stored, and an attribute with this mapping must have
                        // a slot in _otherAttributes.
                        loc = _desc.getAttributeLocation(attrIndex);
                        Assert.assertCondition(loc != -1);
                        _otherAttributes[loc] = value;
                    }
                    break;
                case 11:
                    // A null value is passed to modifyBioCollection as a removal.
                    modifyBioCollection(attrIndex, castToBioImpl(value), ((value == null)),
                                        isOldValue, null);
                    break;
                default:
                    throw new EpiDataError("EXP_DATA_INVALID_MAPPING", //$NON-NLS-1$
                                           "Unknown attribute type {0} for attribute ''{1}.{2}''", //$NON-NLS-1$
                                           new Object[]{IntegerConstants.getInteger(mapping),
                                                        getTypeName(), _desc.getAttributeName(
                                                   attrIndex)});
            }
        }
        // Caught when attempting to set a null to a field that belongs to the PK
        catch (SetKeyFieldException ex) {
            // Rethrown with the BIO type, attribute name and value, so the error names both the
            // attribute and the key field it would null.
            throw new SetKeyFieldException(ex, getTypeName(), _desc.getAttributeName(attrIndex),
                                           value);
        }

    }

    /**
     * modifyBioCollection() that also records the associated references
     *
     * @param attrIndex       The "numeric name" of the attribute. This needs to have been previously
     *                        resolved to an integer, so that this method does not need to
     *                        repeatedly look up the symbolic name.
     * @param bio             The Business Object to remove, add or replace
     * @param remove          TRUE if (bio) is to be removed; FALSE to add
     * @param isOldValue      TRUE if the old value should be modified otherwise FALSE
     * @param manyToManyRole  The role used to traverse the relationship
     *
     */
    protected void modifyBioCollection(int attrIndex, BioImpl bio, boolean remove, boolean isOldValue,
                                       String manyToManyRole) throws EpiDataException {
        // This overload always records the references.
        modifyBioCollection(attrIndex, bio, remove, isOldValue, true, manyToManyRole);
    }

}
