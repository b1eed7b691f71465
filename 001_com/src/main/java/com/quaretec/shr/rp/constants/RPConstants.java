/*
 * Holds string keys shared across the RP code: the JNDI name for the service, two component names,
 * offer attribute keys and the two entry keys of an event field store.
 */
package com.quaretec.shr.rp.constants;

public interface RPConstants {
    public static final String RPI_SERVICE_JNDI_NAME = "RPIService";

    public static final String SERVICE_MANAGER = "ServiceManager";
    public static final String APPLICATION = "Application";

    public static final String OFFER_ATTRIBUTE_ID = "Id";
    public static final String OFFER_ATTRIBUTE_NAME = "Name";
    public static final String OFFER_ATTRIBUTE_OFFER_BIO_TYPE_NAME = "puma_offer_type";
    public static final String OFFER_ATTRIBUTE_OFFER_BIO_NAME = "puma_offer_name";

    public static final String EVENT_FIELD_STORE_ENTRY_BIOS = "Bios";
    public static final String EVENT_FIELD_STORE_ENTRY_NON_BIO_ATTRIBUTES = "NonBioAttributes";
}
