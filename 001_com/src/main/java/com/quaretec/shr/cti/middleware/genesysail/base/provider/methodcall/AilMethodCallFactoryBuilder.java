/*
 * Inherits everything from SimpleMethodCallFactoryBuilder unchanged and declares no members of its
 * own.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.provider.methodcall;

import com.quaretec.shr.util.methodcall.SimpleMethodCallFactoryBuilder;

public class AilMethodCallFactoryBuilder extends SimpleMethodCallFactoryBuilder {
}
