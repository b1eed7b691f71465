package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Object class for bridge_protocol_lookup database table
 */
public class BridgeProtocolLookup extends BridgeProtocolLookupBase { }
