/*
 * Declares an empty public class with no members.
 */
package com.quaretec.shr.metadata.objects.generated;

public class Test
{

}
