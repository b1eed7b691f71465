/*
 * Trace helper configured with a logger keyed by its own class and the boolean global constant key
 * TraceAilServicesEnabled.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.provider;

import com.quaretec.shr.util.logging.LoggerFactory;

public class GenesysAilTraceServicesIfEnabled extends GenesysAilTrace 
{
  public GenesysAilTraceServicesIfEnabled() {
    super();
    _logger = LoggerFactory.getInstance(this.getClass());
    _valueType = "global_constant_boolean";
    _key = "TraceAilServicesEnabled";
  }
}
