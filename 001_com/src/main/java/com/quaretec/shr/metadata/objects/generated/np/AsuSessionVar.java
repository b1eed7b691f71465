package com.quaretec.shr.metadata.objects.generated.np;

// user concrete class
public class AsuSessionVar extends AsuSessionVarBase {
}
