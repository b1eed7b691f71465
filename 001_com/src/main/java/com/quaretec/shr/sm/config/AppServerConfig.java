package com.quaretec.shr.sm.config;

/**
 * Base class for application server configration representations. 
 **/
public class AppServerConfig {


} // End of class
