package com.quaretec.shr.metadata.xml;

/*
* This class provides constants for the XML only to be used in the serializer.
*
* The values here are used as attribute names in attributes in tags.  Being static, they are
* available to other related classes that are responsible for outputting the auxiliary information with the
* actual data.  For example, IS_REF is a boolean value describing if a BIO is a reference BIO.
*/
public class XMLConstants
{

  /**
   * The hyphenated values are attribute names the serializer writes on XML tags.
   */
  public static final String ID = "id";

  public static final String REF_ID = "ref-id";

  /** type of the attribute associated (should only beset on the attribute tag) */
  public static final String ATTR_TYPE = "attr-type";

  /** type of the object represented by this tag. */
  public static final String OBJECT_TYPE = "object-type";


  /** to indicate if this bio is a reference bio.*/
  public static final String IS_REF = "is-ref";

  /** version of the metadata object that this xml represents. */
  public static final String META_VERSION =  "version-of-meta";

  /** to uniquely identify a bio */
  public static final String IDENTITY = "identity";

  public static final String BIO_CLASS_NAME = "bio-class-name";

  public static final String APP_MODULE_ID = "app-module-id";

  /**
   * Differs from APP_MODULE_ID only in '_' versus '-', so the two are not interchangeable.
   */
  public static final String APP_MODULE_ID_ATTR_NAME = "app_module_id";

  public static final String BIO_CLASS_BIO_NAME = "meta_bio_class";

  public static final String BIO_CLASS_BIO_CLASS_NAME_ATTR = "bio_class_name";

  public static final String BIO_CLASS_BIO_CLASS_ID_ATTR = "bio_class_id";

  public static final String BIO_XML_CONFIG_BIO_NAME = "meta_bio_xml_config";

  public static final String BIO_XML_CONFIG_BIO_CLASS_ATTR = "bio_class";

  public static final String BIO_XML_CONFIG_BIO_XML_CONFIG_ATTRIBUTES_ATTR = "bio_xml_config_attributes";

  public static final String BIO_XML_CONFIG_MASKED_ATTRIBUTES_ATTR = "masked_attrs";

  public static final String BIO_XML_CONFIG_BIO_NAME_ATTRIBUTE = "meta_bio_xml_config_attr";

  public static final String BIO_XML_CONFIG_BIO_ATTRIBUTE = "bio_attribute";

  public static final String BIO_ATTRIBUTE_BIO_NAME = "meta_bio_attribute";

  public static final String BIO_ATTRIBUTE_NAME_ATTR = "bio_attribute_name";

  public static final String BIO_ATTRIBUTE_ID_ATTR = "bio_attribute_id";

    /**
     * Bit flags: 1, 2, 4 and 8 each use their own bit, so a scope (GLOBAL or LOCAL) and a mode
     * (INCLUDE or EXCLUDE) can be OR-ed together and tested with &.
     */
    public static final int BIO_XML_ATTRIBUTE_INCLUDE = 1;

    public static final int BIO_XML_ATTRIBUTE_EXCLUDE = 2;

    public static final int BIO_XML_ATTRIBUTE_GLOBAL = 4;

    public static final int BIO_XML_ATTRIBUTE_LOCAL = 8;


    /**
     * 2 | 4 = 6.
     */
    public static final int BIO_XML_ATTRIBUTE_GLOBAL_EXCLUDE = BIO_XML_ATTRIBUTE_EXCLUDE
                                                                | BIO_XML_ATTRIBUTE_GLOBAL;

    /**
     * 1 | 4 = 5.
     */
    public static final int BIO_XML_ATTRIBUTE_GLOBAL_INCLUDE = BIO_XML_ATTRIBUTE_INCLUDE
                                                                | BIO_XML_ATTRIBUTE_GLOBAL;

    /**
     * 8 | 2 = 10.
     */
    public static final int BIO_XML_ATTRIBUTE_LOCAL_EXCLUDE = BIO_XML_ATTRIBUTE_LOCAL
                                                               | BIO_XML_ATTRIBUTE_EXCLUDE;

    /**
     * 1 | 8 = 9. All four combined values are distinct.
     */
    public static final int BIO_XML_ATTRIBUTE_LOCAL_INCLUDE = BIO_XML_ATTRIBUTE_INCLUDE
                                                               | BIO_XML_ATTRIBUTE_LOCAL;
}
