package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This table contains the code pages which are allowed for a locale.
 *
 */

public class LocaleCodePageAllow extends LocaleCodePageAllowBase {
}
