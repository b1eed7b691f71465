package com.quaretec.td.intg.exec.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Stand-in for the test-director module's descriptor factory (see TestDescriptor). A descriptor
 * names the test sets to run, separated by ',', ';' or line breaks; a line
 * "image=true" asks for screen snapshots.
 */
public class TestDescriptorFactory
{
    public static TestDescriptor newDescriptorInstance(String descriptor)
    {
        List names = new ArrayList();
        boolean image = false;
        StringTokenizer st = new StringTokenizer(descriptor == null ? "" : descriptor, ",;\r\n");
        while (st.hasMoreTokens())
        {
            String token = st.nextToken().trim();
            if (token.length() == 0)
                continue;
            if (token.equalsIgnoreCase("image=true"))
                image = true;
            else
                names.add(token);
        }
        TestDescriptor desc = new TestDescriptor(names);
        desc.setNeedImage(image);
        return desc;
    }

    public static TestDescriptor newDescriptorInstance(BufferedReader reader) throws IOException
    {
        StringBuffer sb = new StringBuffer();
        String line;
        while ((line = reader.readLine()) != null)
            sb.append(line).append('\n');
        return newDescriptorInstance(sb.toString());
    }
}
