package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This table links a locale which is the dialect of some other locale
 * to that parent locale.
 *
 */

public class LocaleDialect extends LocaleDialectBase {
}
