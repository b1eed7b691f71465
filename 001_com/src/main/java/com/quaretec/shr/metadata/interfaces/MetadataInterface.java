/*
 * Metadata lookups by name: a locale by language code and an attribute domain by domain name.
 */
package com.quaretec.shr.metadata.interfaces;

/**
 * Metadata Interface
 */
public interface MetadataInterface {
	LocaleInterface getLocaleInterface(String languageCode);
	AttributeDomainInterface getAttributeDomainInterface(String attrDomainName);
}
