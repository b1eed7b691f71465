package com.quaretec.shr.bto;

/**
 * Where the BTO generator's Velocity templates and generated sources live. The templates
 * (EnumeratedClass.vm and the others GeneratedClass subclasses name) are resolved by Velocity's
 * resource loader under BTO_TEMPLATE_DIRECTORY; the generated .java files are written below
 * GENERATED_CLASSES_DIR in their package folders, both relative to the working directory.
 */
public class BTOGenerator
{
    public static final String BTO_TEMPLATE_DIRECTORY = "templates/bto/";

    public static final String GENERATED_CLASSES_DIR = "generated";

    private BTOGenerator()
    {
    }
}
