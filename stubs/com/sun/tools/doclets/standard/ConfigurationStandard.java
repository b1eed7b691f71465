// Stand-in for com.sun.tools.doclets.standard.ConfigurationStandard of the old javadoc doclet API
// (JDK 1.4-8), which JDK 17 no longer has: the standard doclet's options, here those of the JDK's
// own standard doclet (jdk.javadoc.doclet.StandardDoclet) that Standard runs.
package com.sun.tools.doclets.standard;

import com.sun.javadoc.DocErrorReporter;
import com.sun.javadoc.RootDoc;

import java.util.Collections;
import java.util.Set;

import jdk.javadoc.doclet.Doclet;
import jdk.javadoc.doclet.StandardDoclet;

public class ConfigurationStandard
{
    private final StandardDoclet standardDoclet;
    private RootDoc root;

    ConfigurationStandard(StandardDoclet standardDoclet)
    {
        this.standardDoclet = standardDoclet;
    }

    Set<? extends Doclet.Option> standardOptions()
    {
        return standardDoclet == null ? Collections.<Doclet.Option>emptySet() : standardDoclet.getSupportedOptions();
    }

    /** The number of words the standard option takes, itself included, or 0 if it is not one. */
    public int optionLength(String option)
    {
        for (Doclet.Option o : standardOptions())
        {
            if (o.getNames().contains(option))
            {
                return o.getArgumentCount() + 1;
            }
        }
        return 0;
    }

    /**
     * javadoc has already checked each standard option's value when it handed it to the JDK's
     * standard doclet, which refuses a bad one before the doclet runs.
     */
    public boolean validOptions(String[][] options, DocErrorReporter reporter)
    {
        return true;
    }

    public void setOptions(RootDoc root)
    {
        this.root = root;
    }

    /** Writes the HTML documentation of root with the JDK's standard doclet. */
    boolean generate(RootDoc root)
    {
        if (standardDoclet == null)
        {
            return false;
        }
        return standardDoclet.run(((Standard.RootDocImpl)(root != null ? root : this.root)).environment);
    }
}
