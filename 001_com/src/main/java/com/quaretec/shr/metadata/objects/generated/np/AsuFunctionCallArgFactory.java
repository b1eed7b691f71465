/*
 * Concrete factory for asu_function_call_arg rows, inheriting all lookups and key definitions from
 * AsuFunctionCallArgFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuFunctionCallArgFactory extends AsuFunctionCallArgFactoryBase {
	
	public AsuFunctionCallArgFactory(MetaFactory metaFactory){
		super(metaFactory);
	}
}
