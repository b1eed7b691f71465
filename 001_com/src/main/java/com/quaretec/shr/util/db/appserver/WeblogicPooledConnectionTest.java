/*
 * Registers a metadata application named PooledConnectionTest, then fetches its instance under
 * that same name.
 */
package com.quaretec.shr.util.db.appserver;

import com.quaretec.shr.metadata.Metadata;

public class WeblogicPooledConnectionTest
{
    public static void main(String[] args)
    {
        Metadata.registerApplication("PooledConnectionTest", "raptor", "puma_metadata_1102" );
        Metadata.getInstance("PooledConnectionTest");
    }
}
