package com.quaretec.shr.metadata.objects.generated.np;

// Class generated from 'dbl_user_context' table

public class DblUserContext extends DblUserContextBase {
}
