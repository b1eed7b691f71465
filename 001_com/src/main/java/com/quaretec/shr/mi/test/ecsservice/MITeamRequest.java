package com.quaretec.shr.mi.test.ecsservice;

/**
 * This is the superclass for the different type of search requests
 * that can be sent to MI.
 */  
public abstract class MITeamRequest {
}
