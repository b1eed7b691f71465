/*
 * Applies per-Bio-class attribute inclusion and suppression settings, stored as configuration
 * Bios, to an ObjectSerializer. doGlobalSuppressionOrInclusion queries meta_bio_class Bios through
 * a UnitOfWork, walks each one's XML configuration Bios and passes each to a shared private
 * routine in global mode. setSuppressAttributes passes a single configuration Bio to the same
 * routine in per-Bio mode. The routine reads the target class name, the attribute list and a
 * masked_attrs code, and the code decides which serializer list receives the names.
 */
package com.quaretec.shr.metadata.xml;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;

/**
 * Utilities for performing XML externalization configuration operations on Bios
 *
 */
public class XMLSerializerConfig {

    /**
     * Shared logger for the static methods; data read failures are logged before being rethrown or
     * absorbed.
     */
    private static ILoggerCategory _log = LoggerFactory
        .getInstance(XMLSerializerConfig.class);

    /**
     * Supress attributes from XML serialization (Attribute supression on a per bio basis)
     */
    public static void setSuppressAttributes(ObjectSerializer serializer, Bio config) throws XMLException {
        // false selects the per-Bio codes 9 and 10 instead of the global codes 5 and 6.
        suppressOrIncludeAttributes(serializer, config, false);
    }

    /**
     * suppressOrIncludeAttributes
     * @param serializer an ObjectSerializer
     * @param config a Bio
     * @param isGlobal whether to be set as the global serialization setting
     * @exception XMLException throws an XML Exception when cant suppress or include attributes
     *            from serialization
     */
    private static void suppressOrIncludeAttributes(ObjectSerializer serializer, Bio config, boolean isGlobal) throws XMLException {
        Bio bioClass = null;
        String bioType = null;
        // A data failure while reading the class link or its name is logged and printed but not
        // rethrown, so processing continues with bioType possibly still null.
        try {
            bioClass = (Bio) config.get("bio_class");
            bioType = (String) bioClass.get("bio_class_name");
        } catch (EpiDataException ede) {
            _log.error(ede);
            System.out.println("" +  ede.getMessage());
        }
        Integer maskedAttribute = null;
        BioCollection configAttributes = null;
        try {
            configAttributes = (BioCollection)  config.get("bio_xml_config_attributes");
            maskedAttribute = (Integer) config.get("masked_attrs");
            // Nothing is applied unless both the code and the attribute collection are present.
            if ( (maskedAttribute != null )&&  (configAttributes != null)) {
                // The same list object is passed to the serializer after each name is added. Once
                // the loop ends it holds every configured name; for attributes a and b it holds
                // [a, b].
                ArrayList newList = new ArrayList();
                for ( int i = 0; i < configAttributes.size(); i++) {
                   Bio configAttribute = configAttributes.elementAt(i);
                   Bio bioAttribute = (Bio) configAttribute.get("bio_attribute");
                   newList.add(bioAttribute.getString("bio_attribute_name"));
                   // In global mode, code 5 routes to setSerAttrList and code 6 to
                   // setAttrListToSuppress. In per-Bio mode, 9 and 10 do the same. Any other code
                   // collects names but registers nothing.
                   if(isGlobal) {
                    if (maskedAttribute.intValue() == 5) {
                        serializer.setSerAttrList(bioType, newList);
                    } else if (maskedAttribute.intValue() == 6) {
                        serializer.setAttrListToSuppress(bioType, newList);
                    }
                   } else {
                    if ( maskedAttribute.intValue() == 9 ) {
                        serializer.setSerAttrList(bioType, newList);
                    } else if (maskedAttribute.intValue() == 10 ) {
                        serializer.setAttrListToSuppress(bioType, newList);
                    }

                   }
                }
            }
        } catch (EpiDataException ede) {
            _log.error(ede);
            // Unlike the class-name lookup above, a read error here aborts, with the original
            // exception kept as the cause.
            throw new XMLException("EXP_SUPRESSION_OR_INCLUSION_OF_ATTRIBUTES_FOR_SERIALIZATION_FAILED",
                                   "Failed supressing or inclusion of attributes for Serialization",
                                   ede);
        }
    }

    /**
     * doGlobalSuppressionOrInclusion
     * @param uow a UnitOfWork which is used to persist Bios
     * @param objectSerializer a ObjectSerializer
     * @exception XMLException throws an XML Exception when unable to access
     *            the global attribute list, and set it to be excluded from
     *            serialization
     */
    public static void doGlobalSuppressionOrInclusion(UnitOfWork uow, ObjectSerializer objectSerializer)
        throws XMLException {
        BioCollection bioClassCollection = null;
        // Each meta_bio_class Bio the query returns is visited, and its XML configs are reached
        // through the bio_xml_configs__bio_class_id relation.
        Query bioClassQuery = new Query("meta_bio_class", null, null);
            try {
                bioClassCollection = uow.findByQuery(bioClassQuery);
                if (bioClassCollection != null) {
                    // A null or empty collection at either level applies nothing and is not an
                    // error.
                    if (bioClassCollection.size() > 0) {
                        for (int i = 0; i < bioClassCollection.size(); i++) {
                            Bio bioClass = bioClassCollection.elementAt(i);
                            BioCollection bioXmlConfigBios = (BioCollection) bioClass.get("bio_xml_configs__bio_class_id");
                            if (bioXmlConfigBios != null) {
                                if (bioXmlConfigBios.size() > 0) {
                                    for (int j = 0; j < bioXmlConfigBios.size(); j++) {
                                        Bio bioXmlConfigBio = bioXmlConfigBios.elementAt(j);
                                        // true selects the global codes 5 and 6.
                                        suppressOrIncludeAttributes(objectSerializer, bioXmlConfigBio, true);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (EpiDataException ede) {
                // Data access failures and failures from suppressOrIncludeAttributes are each
                // rewrapped under their own error name, and the cause is kept.
                throw new XMLException("EXP_RETRVING_BIO_CONFIG_FROM_BIO_CLASS_FAILED",
                                       "Failed retriving bio configs from bio classes", ede);

            } catch (XMLException emle) {

                throw new XMLException("EXP_GLOBAL_SUPRESSION_OF_ATTRIBUTES_FAILED",
                                       "Failed supression of global attributes", emle);

            }
    }
}
