package com.quaretec.shr.data.server;

/**
 * Base server class.
 */
public class Server
{
}
