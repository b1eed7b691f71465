package com.quaretec.shr.sm.config;

/**
 * Concrete implementation of AppServerConfig that represents 
 * WebLogic configuration. 
 **/
public class WebLogicConfig extends AppServerConfig {


} // End of class
