/*
 * Reads the RP service settings from the configuration of a service context and turns them into
 * metadata objects or plain strings. Each static method fetches the config handle from the given
 * EpnyServiceContext on every call, so the class keeps no state between calls. Service infos and
 * bio types come from named entries in the nested maps "ServiceInfo" and "RPBioType". The default
 * info name is a top-level property, and the offer field names come from the "StaticValues" nested
 * config. Exceptions raised while reading are wrapped in RP exceptions that say what was asked
 * for.
 */
package com.quaretec.shr.rp;

import com.quaretec.shr.rp.error.EpiRPError;
import com.quaretec.shr.rp.error.EpiRPException;
import com.quaretec.shr.rp.error.EpiRPUnknownBioTypeMetaException;
import com.quaretec.shr.rp.error.EpiRPUnknownServiceInfoNameOrAttributeException;
import com.quaretec.shr.rp.objects.metadata.RPBioType;
import com.quaretec.shr.rp.objects.metadata.RPServiceInfo;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;

import java.util.Map;

/**
 * Declared final, so it cannot be subclassed; every method is static and takes the context as a
 * parameter.
 */
public final class RPMetadata {

    /**
     * Builds a new RPServiceInfo for name from the ServiceInfo nested map. serverName, serverPort
     * and userName are always read; each of the other settings is set only when its property is
     * present.
     */
    public static RPServiceInfo getServiceInfo(String name, EpnyServiceContext serviceContext) throws EpiRPException {
        RPServiceInfo  rpServiceInfo = null;

        try {
            EpnyServiceConfig       baseConfig = serviceContext.getConfigHandle();
            Map                     subConfigs = (Map)baseConfig.getNestedConfig("ServiceInfo");
            // If name has no entry, config is null and the first getter below throws, so the catch
            // reports the name as unknown; the same happens when ServiceInfo itself is absent.
            EpnyServiceConfig       config = (EpnyServiceConfig)subConfigs.get(name);

            rpServiceInfo = new RPServiceInfo();
            rpServiceInfo.setName(name);
            rpServiceInfo.setServerName(config.getStringProperty("serverName"));
            rpServiceInfo.setServerPort(config.getIntProperty("serverPort"));
            rpServiceInfo.setUserName(config.getStringProperty("userName"));

            // Each optional setting is checked with getProperty before its typed getter is called,
            // so an absent key leaves that field unset on the RPServiceInfo.
            if(config.getProperty("password") != null) {
                rpServiceInfo.setPassword(config.getStringProperty("password"));
            }

            if(config.getProperty("isSecureConnection") != null) {
                rpServiceInfo.setSecureConnection(config.getBooleanProperty("isSecureConnection"));
            }

            if(config.getProperty("backupServerName") != null) {
                rpServiceInfo.setBackupServerName(config.getStringProperty("backupServerName"));
            }

            if(config.getProperty("backupServerPort") != null) {
                rpServiceInfo.setBackupServerPort(config.getIntProperty("backupServerPort"));
            }

            if(config.getProperty("loginTimeout") != null) {
                rpServiceInfo.setLoginTimeout(config.getIntProperty("loginTimeout"));
            }

            if(config.getProperty("eventTimeout") != null) {
                rpServiceInfo.setEventTimeout(config.getIntProperty("eventTimeout"));
            }

            if(config.getProperty("serverPollingInterval") != null) {
                rpServiceInfo.setServerPollingInterval(config.getIntProperty("serverPollingInterval"));
            }
        } catch (Exception t) {
            // Only Exception is caught here, so an Error passes through unwrapped; the name fills
            // the {0} slot of the message.
            throw new EpiRPUnknownServiceInfoNameOrAttributeException(
                    "EXP_SERVICE_INFO_OR_ATTRIBUTE_NOT_DEFINED",
                    "The rp service was unable to find the service info = {0} or an attribute of it.",
                    new String[] { name }, t);

        }
        return rpServiceInfo;
    }

    /**
     * Reads the top-level DefaultServiceInfo property; any Throwable raised while reading, not
     * only an Exception, is turned into an EpiRPError.
     */
    public static String getDefaultServiceInfoName(EpnyServiceContext serviceContext) throws EpiRPException {
        String              defaultName = null;
        try {

            EpnyServiceConfig  config = serviceContext.getConfigHandle();
            defaultName = config.getStringProperty("DefaultServiceInfo");
        } catch (Throwable t) {
            throw new EpiRPError("EXP_DEFAULT_SERVICE_INFO_NOT_DEFINED",
			    			     "The rp service was unable to find the default service info.",
								 t);
        }
        return defaultName;
    }

    /**
     * The RPBioType is created before its config entry is looked up, but it is returned only after
     * all three properties have been read; any exception throws it away and raises the
     * unknown-bio-type exception.
     */
    public static RPBioType getRPBioType(String bioTypeName, EpnyServiceContext serviceContext) throws EpiRPException {
        RPBioType        rpBioType      = null;
        try {
            EpnyServiceConfig    config = serviceContext.getConfigHandle();
            Map                  types  = (Map)config.getNestedConfig("RPBioType");
            rpBioType = new RPBioType(bioTypeName);
            // config is reused to hold the entry for this bio type; a missing bioTypeName makes it
            // null, so the next line throws and the catch reports it.
            config = (EpnyServiceConfig)types.get(bioTypeName);
            rpBioType.setAlternateKeyName(config.getStringProperty("alternateKeyName"));
            rpBioType.setVisibleFlag(config.getBooleanProperty("isVisible"));
            rpBioType.setOfferTypeFlag(config.getBooleanProperty("isOfferType"));
        } catch (Exception t) {
            throw new EpiRPUnknownBioTypeMetaException("EXP_RP_BIO_TYPE_OR_ATTRIBUTE_NOT_DEFINED",
                                                       "The rp service was unable to find the rp bio type = {0} or an attribute of it.",
                                                       new String[] { bioTypeName }, t);
        }
        return rpBioType;
    }

    /**
     * Reads OfferBioTypeFieldName from the StaticValues nested config and falls back to
     * puma_offer_type when the value is null.
     */
    public static String getOfferBioTypeFieldName(EpnyServiceContext serviceContext) throws EpiRPException {
        String            fieldName = null;
        try {
            EpnyServiceConfig    config = serviceContext.getConfigHandle();

            // If StaticValues is absent, the null config makes the next line throw, which is
            // reported as an EpiRPError instead of returning the default name.
            config = (EpnyServiceConfig)config.getNestedConfig("StaticValues");
            fieldName = config.getStringProperty("OfferBioTypeFieldName");

            // Only null triggers the fallback; any non-null value, even an empty one, is returned
            // unchanged.
            if(fieldName == null) {
                fieldName = "puma_offer_type";
	        }

        } catch (Throwable t) {
            throw new EpiRPError("EXP_GET_OFFER_BIO_TYPE_FIELD_NAME_FAILED",
			    			     "The rp service failed to get the offer bio type field name.",
								 t);
        }
        return fieldName;

    }

    /**
     * Works like getOfferBioTypeFieldName, but reads OfferBioNameFieldName and falls back to
     * puma_offer_name.
     */
    public static String getOfferBioNameFieldName(EpnyServiceContext serviceContext) throws EpiRPException {
        String            fieldName = null;
        try {

            EpnyServiceConfig    config = serviceContext.getConfigHandle();

            config = (EpnyServiceConfig)config.getNestedConfig("StaticValues");
            fieldName = config.getStringProperty("OfferBioNameFieldName");

            if(fieldName == null) {
                fieldName = "puma_offer_name";
	        }
        } catch (Throwable t) {
            throw new EpiRPError("EXP_GET_OFFER_BIO_NAME_FIELD_NAME_FAILED",
			    			     "The rp service failed to get the offer bio name field name.",
								 t);
        }
        return fieldName;

    }

}
