/*
 * A plain HashMap under its own type name, adding no members.
 */
package com.quaretec.shr.eai;

import java.util.HashMap;

public class EAIThreadLocalContext extends HashMap
{
}
