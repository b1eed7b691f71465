/*
 * Names the bio types and attribute keys for offers, default offers, events, event fields and
 * offer attributes as string constants, grouped per type into nested interfaces. Each group gives
 * a TYPE_NAME and an ID key. Attr holds plain attribute names, BioAttr holds keys named after
 * related types, and HiddenAttr holds the related id or type keys. Several groups reuse another
 * group's strings, which is how the types point at each other.
 */
package com.quaretec.shr.rp.constants;

public interface RPBio {
    public interface Offer {
        public static final String TYPE_NAME = "rp_offer";
        /**
         * This string is also OfferAttribute.HiddenAttr.OFFER_ID, so renaming it here alone would
         * split the two keys.
         */
        public static final String ID = "rp_offer_id";

        public interface Attr {
            public static final String NAME = "rp_offer_name";
            public static final String DEFAULT_FLAG = "default_flag";
            public static final String INTERACTION_ID = "interaction_id";
            public static final String CUSTOMER_ID = "customer_id";
            public static final String INDIVIDUAL_ID = "individual_contact_id";
            public static final String OFFER_ACCEPTED_FLAG = "offer_accepted_flag";
            public static final String OFFER_EXTENDED_FLAG = "offer_extended_flag";
        }

        public interface BioAttr {
            public static final String ATTRIBUTES = "rp_offer_attributes";

            public static final String OFFER_BIO_BIOREF = "offer_ref";
        }

        public interface HiddenAttr {
            /**
             * Both hidden keys hold the same strings as DefaultOffer.HiddenAttr, and
             * OFFER_BIO_TYPE_NAME also equals Event.Attr.OFFER_TYPE_BIO_NAME.
             */
            public static final String OFFER_BIO_TYPE_NAME = "rp_offer_type_bio_name";
            public static final String OFFER_BIO_ID = "offer_related_id";
        }
    }

    public interface DefaultOffer {
        public static final String TYPE_NAME = "rp_default_offer";
        public static final String ID = "rp_default_offer_id";

        public interface Attr {
            /**
             * Unlike the other groups, this name key carries no rp_ prefix.
             */
            public static final String NAME = "name";
        }

        public interface BioAttr {
            public static final String EVENT_DEFAULT_OFFERS = "rp_event_default_offers";
            
            public static final String OFFER_BIO_BIOREF = "offer_ref";
        }

        public interface HiddenAttr {
            public static final String OFFER_BIO_TYPE_NAME = "rp_offer_type_bio_name";
            public static final String OFFER_BIO_ID = "offer_related_id";
        }
    }

    /**
     * This type links events to default offers. Its BioAttr strings equal Event.TYPE_NAME and
     * DefaultOffer.TYPE_NAME, and its HiddenAttr strings equal the ID keys of those two types.
     */
    public interface EventDefaultOffer {
        public static final String TYPE_NAME = "rp_event_default_offer";
        public static final String ID = "rp_event_default_offer_id";

        public interface BioAttr {
            public static final String EVENT = "rp_event";
            public static final String DEFAULT_OFFER = "rp_default_offer";
        }

        public interface HiddenAttr {
            public static final String EVENT_ID = "rp_event_id";
            public static final String DEFAULT_OFFER_ID = "rp_default_offer_id";
        }
    }

    public interface Event {
        public static final String TYPE_NAME = "rp_event";
        public static final String ID = "rp_event_id";

        /**
         * Enabled is 0 and disabled is 1, the reverse of a boolean reading, so compare against
         * these constants rather than testing for non-zero.
         */
        public static final int LKP_ENABLED = 0;
        public static final int LKP_DISABLED = 1;

        public interface Attr {
            public static final String NAME = "rp_event_name";
            public static final String PACKAGE_NAME = "rp_package_name";
            public static final String OFFER_TYPE_BIO_NAME = "rp_offer_type_bio_name";
            public static final String EVENT_STATUS = "rp_event_status_lkp";
        }

        public interface BioAttr {
            public static final String FIELDS = "rp_event_fields";

            /**
             * This is the same key as DefaultOffer.BioAttr.EVENT_DEFAULT_OFFERS.
             */
            public static final String EVENT_DEFAULT_OFFERS = "rp_event_default_offers";
        }
    }

    public interface EventField {
        public static final String TYPE_NAME = "rp_event_field";
        public static final String ID = "rp_event_field_id";

        public interface Attr {
            public static final String NAME = "rp_event_field_name";
            public static final String VISIBLE_BIO_NAME = "rp_visible_bio_name";
            public static final String VISIBLE_BIO_ATTRIBUTE_NAME = "rp_visible_bio_attribute";
        }

        public interface BioAttr {
            public static final String EVENT = "rp_event";
        }

        public interface HiddenAttr {
            /**
             * This equals Event.ID, as does EventDefaultOffer.HiddenAttr.EVENT_ID.
             */
            public static final String EVENT_ID = "rp_event_id";
        }
    }

    public interface OfferAttribute {
        public static final String TYPE_NAME = "rp_offer_attribute";
        public static final String ID = "rp_offer_attribute_id";

        /**
         * Each offer attribute is a name and value pair. OFFER and OFFER_ID below equal
         * Offer.TYPE_NAME and Offer.ID.
         */
        public interface Attr {
            public static final String NAME = "attribute_name";
            public static final String VALUE = "attribute_value";
        }

        public interface BioAttr {
            public static final String OFFER = "rp_offer";
        }

        public interface HiddenAttr {
            public static final String OFFER_ID = "rp_offer_id";
        }
    }
}
