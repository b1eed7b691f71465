package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This class is an extension of the a Base Class perhaps a Generated Base Class.
 * Extend this class by adding the domain specific code unique to this class (not generatable).
 */
public class JmsConnectorDefinition extends JmsConnectorDefinitionBase
{
}
