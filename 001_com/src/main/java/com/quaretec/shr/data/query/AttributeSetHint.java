package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.dm.FieldSetHint;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 *
 * A container for a set of AttributeTypes. This set is for a single BioType.
 * <p>
 *
 * This class provides a set of methods for getting the set of AttributeTypes in convenient forms.
 * For example, a List of FieldSetHints for the various RecordSetTypes can be generated.
 *
 */
public class AttributeSetHint
{
    /**
     * Stays null until the first add, and every reader treats null as "no attributes". Duplicates
     * are kept, since this is a list and not a set.
     */
    protected ArrayList<AttributeType> _attributes;
    protected BioType                  _bioType;

    public AttributeSetHint(BioType bioType)
    {
        _bioType = bioType;
    }


    /**
     * Add an attribute to the set. The order
     * in which the attributes are added will be retained.
     * @param attributeName This attributeName name must be
     * valid for the _bioType specified when the object was constructed.
     */
    public void addAttribute(String attributeName)
    {
        AttributeType attributeType = _bioType.getAttributeType(attributeName);
        addAttribute(attributeType);
    }



    /**
     * Add an AttributeType to the set. The order
     * in which the attributes are added will be retained.
     */
    public void addAttribute(AttributeType attributeType)
    {
        if ( _attributes == null ) {
            _attributes = new ArrayList<AttributeType>();
        }
        _attributes.add(attributeType);
    }


    /**
     * Returns an Iterator over the AttributeTypes that have
     * been added. The Iterator will return
     * them in the order in which they were added.
     */
    public Iterator getAttributes()
    {
        if ( _attributes == null ) {
            return Collections.emptyIterator();
        }
        return _attributes.iterator();
    }



    /**
     * Returns the AttributeType at the specified index. The order
     * will be the same as the order in which they were added.
     *
     * @throws ArrayIndexOutOfBoundsException if attribute set not present.
     */
    public AttributeType getAttributeAt(int index)
    {
        if ( _attributes == null ) {
            // Only the nothing-added case throws this type. An out-of-range index on a non-empty
            // list throws the IndexOutOfBoundsException from ArrayList.get instead.
            throw new ArrayIndexOutOfBoundsException("No attributes present.");
        }

        return _attributes.get(index);
    }



    /**
     * Returns the number of AttributeTypes that have been specified.
     */
    public int getNumAttributes()
    {
        return (_attributes != null) ? _attributes.size() : 0;
    }


    /**
     * Returns a FieldSetHint containing all fields from the attributes
     * that are from the primary record set.
     * @return FieldSetHint for all attributes that come from the primary
     *         record set.
     */
    public FieldSetHint getPrimaryRecordSetFieldSetHint()
    {
        // Callers get null, not an empty hint, both when nothing was added and when no attribute
        // maps to a primary record set field.
        if ( _attributes == null ) return null;

        RecordSetType recordSetType = _bioType.getPrimaryKeyRecordSetType();

        FieldSetHint fieldSetHint = new FieldSetHint(recordSetType);

        for ( int i=0; i<_attributes.size(); i++ ) {
            AttributeType attributeType = _attributes.get(i);

            // type 1: field-mapped attribute
            if ( attributeType.getAttributeType() == BioAttributeTypes.STRING_TYPE ) {
                // This cast depends on type code 1 always being a FieldMappedAttributeType.
                // Attributes of any other type add no fields here.
                FieldMappedAttributeType fieldMappedAttributeType = (FieldMappedAttributeType) attributeType;
                Field                    field = fieldMappedAttributeType.getField();

                // Record set types are compared by reference, so a field counts only if its record
                // set is the very same instance as the BioType's primary one.
                if ( field.getRecordSetType() == recordSetType ) fieldSetHint.addField(field);
            }
        }

        if ( fieldSetHint.getNumFields() == 0 ) fieldSetHint = null;
        return fieldSetHint;
    }



    /**
     * Returns an ArrayList of FieldSetHints containing all fields from the attributes
     * that are not from the primary record set. Fields from the same record set will be
     * combined into the same FieldSetHint, Fields from different record sets that will be needed are
     * placed in different FieldSetHint objects.
     */
    public ArrayList getRelatedRecordSetFieldSetHints()
    {
        if ( _attributes == null ) return null;

        RecordSetType    primaryRecordSetType = _bioType.getPrimaryKeyRecordSetType();
        // Groups fields by record set, and the list keeps hints in first-seen order. For example,
        // attributes whose fields come from B, C, B give [B: f1, f3] and [C: f2].
        HashMap          recordSetTypeToFieldSetHint = new HashMap();
        ArrayList        fieldSetHints = new ArrayList();

        for ( int i=0; i<_attributes.size(); i++ ) {
            AttributeType attributeType = _attributes.get(i);

            // type 1: field-mapped attribute
            if ( attributeType.getAttributeType() == BioAttributeTypes.STRING_TYPE ) {
                FieldMappedAttributeType fieldMappedAttributeType = (FieldMappedAttributeType) attributeType;
                Field                    field = fieldMappedAttributeType.getField();
                RecordSetType            fieldRecordSetType = field.getRecordSetType();

                if (fieldRecordSetType == primaryRecordSetType) {
                    continue;
                }

                FieldSetHint fieldSetHint = (FieldSetHint) recordSetTypeToFieldSetHint.get(fieldRecordSetType);

                if ( fieldSetHint == null ) {
                    fieldSetHint = new FieldSetHint(fieldRecordSetType);
                    recordSetTypeToFieldSetHint.put(fieldRecordSetType,fieldSetHint);
                    fieldSetHints.add(fieldSetHint);
                }

                fieldSetHint.addField(field);
            }
        }

        // Null, never an empty list, when every field-mapped attribute is primary or there are
        // none.
        if ( fieldSetHints.size() == 0 ) fieldSetHints = null;

        return fieldSetHints;
    }


    /**
     * Takes a ArrayList of AttributeSetHints and returns an ArrayList of FieldSetHints. The fields will end up in the correct FieldSetHints. See doc on /getRelatedRecordSetFieldSetHints/.
     */
    protected static ArrayList mapAttributeHintArrayListToFieldSetHintsArrayList(ArrayList attributeSetHints,
                                                                                   RecordSetType primaryRecordSetType)
    {
        // Groups across all the given hints, so fields from one record set share one FieldSetHint
        // even when they come from different AttributeSetHints. The primary record set is passed
        // in and is not read from each hint's BioType.
        if ( attributeSetHints == null ) return null;
        HashMap     recordSetTypeToFieldSetHint = new HashMap();
        ArrayList   fieldSetHints = new ArrayList();

        for ( int j=0; j<attributeSetHints.size(); j++ ) {
            AttributeSetHint attributeSetHint = (AttributeSetHint) attributeSetHints.get(j);
            ArrayList        attributes = attributeSetHint._attributes;
            // Hints with nothing added are skipped instead of making the result null.
            if ( attributes == null ) continue;
            for ( int i=0; i<attributes.size(); i++ ) {
                AttributeType attributeType = (AttributeType) attributes.get(i);
    
                // type 1: field-mapped attribute
                if ( attributeType.getAttributeType() == BioAttributeTypes.STRING_TYPE ) {
                    FieldMappedAttributeType fieldMappedAttributeType = (FieldMappedAttributeType) attributeType;
                    Field                    field = fieldMappedAttributeType.getField();
                    RecordSetType            fieldRecordSetType = field.getRecordSetType();

                    if ( fieldRecordSetType == primaryRecordSetType ) continue;

                    FieldSetHint fieldSetHint = (FieldSetHint) recordSetTypeToFieldSetHint.get(fieldRecordSetType);

                    if ( fieldSetHint == null ) {
                        fieldSetHint = new FieldSetHint(fieldRecordSetType);
                        recordSetTypeToFieldSetHint.put(fieldRecordSetType,fieldSetHint);
                        fieldSetHints.add(fieldSetHint);
                    }

                    fieldSetHint.addField(field);
                }
            }
        }

        if ( fieldSetHints.size() == 0 ) fieldSetHints = null;

        return fieldSetHints;
    }


    /**
     * Clones the object.
     */
    public Object clone()
    {
        AttributeSetHint     newAttributeSetHint = new AttributeSetHint(_bioType);
        if ( _attributes != null ) {
            // Copies the list, so adding to the clone leaves the original unchanged. The
            // AttributeType objects and the BioType are shared, not copied.
            newAttributeSetHint._attributes = (ArrayList) _attributes.clone();
        }
        return newAttributeSetHint;
    }
}
