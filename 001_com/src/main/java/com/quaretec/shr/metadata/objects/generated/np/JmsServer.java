package com.quaretec.shr.metadata.objects.generated.np;

/* This class is generated from the database Do not edit directly */
public class JmsServer extends JmsServerBase {
}
