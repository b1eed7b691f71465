/*
 * Names metadata types and their attribute keys: a default service-info type, a ServiceInfo type
 * with connection, timeout, polling and login settings, an RPBioType type with a key and two
 * flags, and a StaticValues type naming the offer bio fields.
 */
package com.quaretec.shr.rp.constants;

public interface RPMeta {
    public interface DefaultServiceInfo {
        public static final String TYPE_NAME = "DefaultServiceInfo";
    }

    public interface ServiceInfo {
        public static final String TYPE_NAME = "ServiceInfo";

        public interface Attr {
            public static final String SECURE_CONNECTION_FLAG = "isSecureConnection";

            public static final String SERVER_NAME = "serverName";
            public static final String SERVER_PORT = "serverPort";

            public static final String BACKUP_SERVER_NAME = "backupServerName";
            public static final String BACKUP_SERVER_PORT = "backupServerPort";

            public static final String LOGIN_TIMEOUT = "loginTimeout";
            public static final String EVENT_TIMEOUT = "eventTimeout";

            public static final String SERVER_POLLING_INTERVAL = "serverPollingInterval";

            public static final String USER_NAME = "userName";
            /**
             * These are key names only; the values stored under them are not held here.
             */
            public static final String PASSWORD = "password";
        }
    }

    public interface RPBioType {
        public static final String TYPE_NAME = "RPBioType";

        public interface Attr {
            public static final String ALTERNATE_KEY_NAME = "alternateKeyName";

            public static final String VISIBLE_FLAG = "isVisible";
            public static final String OFFER_TYPE_FLAG = "isOfferType";
        }
    }

    public interface StaticValues {
        public static final String TYPE_NAME = "StaticValues";

        public interface Attr {
            /**
             * These two constants break the upper-case naming used everywhere else, and each holds
             * its own name as its value.
             */
            public static final String OfferBioTypeFieldName = "OfferBioTypeFieldName";
            public static final String OfferBioNameFieldName = "OfferBioNameFieldName";
        }
    }
}
