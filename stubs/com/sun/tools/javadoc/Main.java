// Stand-in for the JDK 1.4-8 javadoc entry point com.sun.tools.javadoc.Main, which JDK 17 no
// longer has: runs the JDK's documentation tool (javax.tools) with the same command-line
// arguments and returns its exit code (0 on success).
package com.sun.tools.javadoc;

import javax.tools.DocumentationTool;
import javax.tools.ToolProvider;

public class Main
{
    public static int execute(String[] args)
    {
        DocumentationTool tool = ToolProvider.getSystemDocumentationTool();
        if (tool == null)
        {
            System.err.println("javadoc: no documentation tool in this Java runtime");
            return 1;
        }
        return tool.run(null, null, null, args);
    }
}
