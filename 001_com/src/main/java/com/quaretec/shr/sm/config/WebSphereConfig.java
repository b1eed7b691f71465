package com.quaretec.shr.sm.config;

/**
 * Concrete implementation of AppServerConfig that represents 
 * WebSphere configuration. 
 **/
public class WebSphereConfig extends AppServerConfig {


} // End of class
