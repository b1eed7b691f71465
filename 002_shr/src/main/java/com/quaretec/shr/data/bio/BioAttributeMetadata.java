/*
 * Immutable, serializable record of one attribute's metadata: name, label, owning bio type, type
 * and mapping codes, maximum length, target bio type, a default value and several capability
 * flags. Instances come from the static factory, or from the protected no-argument constructor for
 * subclasses. Every field is final and is read only through its getter.
 */
package com.quaretec.shr.data.bio;

import java.io.Serializable;

public class BioAttributeMetadata implements Serializable
{
   private final String _name;
   private final String _label;
   private final String _bioType;
   private final int _mappingType;
   private final int _type;
   private final int _maxLength;
   private final String _targetBioType;
   private final boolean _isRequired;
   private final boolean _isUpdateable;
   private final boolean _isQueryable;
   private final boolean _isSortable;
   private final boolean _hasAttributeDomain;
   private final String _attributeDomainName;
   private final boolean _isLookup;
   private final boolean _hasDefaultValue;
   private final String _defaultValue;

   /**
    * Produces an all-empty record: null strings, false flags and zero for type, mapping type and
    * maximum length.
    */
   protected BioAttributeMetadata()
   {
      this(
         null, null, null, 0, 0, null, false, false, false, false, 0, false, null, false, false, null);
   }

   /**
    * The parameter order differs from the field order. mappingType comes after isSortable here,
    * although _mappingType is declared before _type, so positional arguments must follow this
    * list.
    */
   private BioAttributeMetadata(
      String name, String label, String bioType, int type, int maxLength, String targetBioType, boolean isRequired, boolean isUpdateable,
      boolean isQueryable, boolean isSortable, int mappingType, boolean hasAttributeDomain, String attributeDomainName, boolean isLookup,
      boolean hasDefaultValue, String defaultValue)
   {
      _name = name;
      _label = label;
      _bioType = bioType;
      _type = type;
      _maxLength = maxLength;
      _targetBioType = targetBioType;
      _isRequired = isRequired;
      _isUpdateable = isUpdateable;
      _isQueryable = isQueryable;
      _isSortable = isSortable;
      _mappingType = mappingType;
      _hasAttributeDomain = hasAttributeDomain;
      _attributeDomainName = attributeDomainName;
      _isLookup = isLookup;
      _hasDefaultValue = hasDefaultValue;
      _defaultValue = defaultValue;
   }

   /**
    * Arguments map positionally: bioName becomes _name, returned by getName(). isAKorPK becomes
    * _isRequired, returned by isRequired().
    */
   public static BioAttributeMetadata createBioAttributeMetadata(
      String bioName, String label, String bioType, int type, int maxLength, String targetBioType, boolean isAKorPK, boolean isUpdateable,
      boolean isQueryable, boolean isSortable, int mappingType, boolean hasAttributeDomain, String attributeDomainName, boolean isLookup,
      boolean hasDefaultValue, String defaultValue)
   {
      return new BioAttributeMetadata(
         bioName, label, bioType, type, maxLength, targetBioType, isAKorPK, isUpdateable, isQueryable,
         isSortable, mappingType, hasAttributeDomain, attributeDomainName, isLookup, hasDefaultValue, defaultValue);
   }

   public String getName()
   {
      return _name;
   }

   public String getLabel()
   {
      return _label;
   }

   public boolean hasAttributeDomain()
   {
      return _hasAttributeDomain;
   }

   public String getBioType()
   {
      return _bioType;
   }

   public int getType()
   {
      return _type;
   }

   public int getMappingType()
   {
      return _mappingType;
   }

   public int getMaxLength()
   {
      return _maxLength;
   }

   public String getTargetBioType()
   {
      return _targetBioType;
   }

   public boolean isRequired()
   {
      return _isRequired;
   }

   public boolean isUpdateable()
   {
      return _isUpdateable;
   }

   public boolean isQueryable()
   {
      return _isQueryable;
   }

   public boolean isSortable()
   {
      return _isSortable;
   }

   public boolean hasDefaultValue()
   {
      return _hasDefaultValue;
   }

   public String getDefaultValue()
   {
      return _defaultValue;
   }

   public String getAttributeDomainName()
   {
      return _attributeDomainName;
   }

   public boolean isLookup()
   {
      return _isLookup;
   }
}
