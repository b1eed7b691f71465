package com.quaretec.shr.sync.services.syncclient;

/**
 * SyncClientOptions.java
 */
public class SyncClientOptions {
}
