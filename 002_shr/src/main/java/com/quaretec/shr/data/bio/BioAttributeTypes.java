/*
 * Integer codes for attribute value types, 0 through 13. TYPE_STRINGS names each code at the index
 * equal to its value; for example, TYPE_STRINGS[DATE_TYPE] is "DATE".
 */
package com.quaretec.shr.data.bio;

public interface BioAttributeTypes
{
   static final int UNKNOWN_TYPE = 0;
   static final int STRING_TYPE = 1;
   static final int INT_TYPE = 2;
   static final int FLOAT_TYPE = 3;
   static final int DECIMAL_TYPE = 4;
   static final int BINARY_TYPE = 5;
   static final int DATE_TYPE = 6;
   static final int BOOLEAN_TYPE = 7;
   static final int STREAMABLE_TYPE = 8;
   static final int GUID_TYPE = 9;
   static final int BIO_TYPE = 10;
   static final int BIOCOLLECTION_TYPE = 11;
   static final int BIOREF_TYPE = 12;
   static final int OTHER_TYPE = 13;
   /**
    * Indexed by type code, so entries must stay in constant order; a new type needs its name at
    * the matching position.
    */
   static final String[] TYPE_STRINGS =
    {
    "UNKNOWN",
    "STRING",
    "INT",
    "FLOAT",
    "DECIMAL",
    "BINARY",
    "DATE",
    "BOOLEAN",
    "STREAMABLE",
    "GUID",
    "BIO",
    "BIOCOLLECTION",
    "BIOREF",
    "OTHER"
    };
    
   // relation to Java classes not assigned
   static final int RELATION_TO_JAVA_CLASSES = -1;
}
