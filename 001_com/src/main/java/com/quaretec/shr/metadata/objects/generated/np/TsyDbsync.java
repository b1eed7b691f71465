package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Sync table.
 *
 */
public class TsyDbsync extends TsyDbsyncBase {

}
