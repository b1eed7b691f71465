/*
 * Profiles a hotspot report into a per-method-prefix time summary: HotspotOutputParser reads the
 * named file into rows, the rows are sorted by method path, and consecutive rows that share their
 * first depth path elements are summed into one group. Each group is printed as its share of the
 * total milliseconds, the milliseconds and the dotted path, but only when the share reaches the
 * minimum percent and the path starts with the given prefix. Arguments are positional, so a prefix
 * can only be given together with a depth and a minimum percent.
 */
package com.quaretec.shr.util.hotspotparser;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class HotspotParserDriver
{
    /**
     * Orders rows by method path, element by element with String.compareTo, so rows with a common
     * leading path end up next to each other.
     */
    private static class HSRowComparator implements Comparator {

        public int compare(Object o1, Object o2)
        {
            if (o1 instanceof HotspotOutputParser.HotspotRow
                    && o2 instanceof HotspotOutputParser.HotspotRow) {
                List methodPath1 = ((HotspotOutputParser.HotspotRow)o1)._methodPathList;
                List methodPath2 = ((HotspotOutputParser.HotspotRow)o2)._methodPathList;

                boolean method1PathSmall = (methodPath1.size() < methodPath2.size());
                int size = method1PathSmall ? methodPath1.size() : methodPath2.size();

                for(int i = 0; i < size; ++i) {
                    int compare = ((String)methodPath1.get(i)).compareTo((String)methodPath2.get(i));
                    if(compare != 0) {
                        return compare;
                    }
                }

                // All shared elements are equal here, so the shorter path sorts first; for example
                // [a, b] before [a, b, c] gives -1.
                return methodPath1.size() == methodPath2.size() ? 0 : (method1PathSmall ? -1 : 1);
            }

            throw new ClassCastException("Objects compared must be both HotspotOutputParser.HotspotRow");
        }
    }

    /**
     * Joins the path elements with a trailing dot after each one, so [com, Foo, run] prints as
     * "com.Foo.run.", and the prefix test runs against that joined form.
     */
    private static void printData(List currentMethodPrefix, double currentMS, double minPercent, String prefix, double totalMS, MessageFormat mf)
    {
        StringBuffer methodName = new StringBuffer();
        for(int j = 0; j < currentMethodPrefix.size(); ++j)
        {
            methodName.append(currentMethodPrefix.get(j)).append(".");
         }

        // For example, a group of 25 ms out of a 200 ms total gives 12.5 percent.
        double percentTime = currentMS * 100.0 / totalMS;

        String methodNameStr = methodName.toString();

        if(percentTime >= minPercent && methodNameStr.startsWith(prefix)) {
            System.out.println(mf.format(new Object[] {
                new Double(percentTime),
                new Double(currentMS),
                methodNameStr
            }));
        }
    }

    private static void printUsageAndExit()
    {
        System.out.println("Usage: hotspot_parser file_name [<depth> [<min percent> [<prefix>]]]");
        // Exits the JVM, so main never goes on with a missing or unparsable argument.
        System.exit(1);
    }
    public static void main(String[] args)
    {
        try {
            if(args.length < 1) {
                printUsageAndExit();
            }

            String fileName = args[0];
            // This large default depth keeps the whole path for any row with up to 1000 elements,
            // so by default each distinct full path is its own group.
            int depth = 1000;
            double minPercent = 0.0;
            String prefix = "";

            if(args.length > 1 && args[1] != null) {
                try {
                    depth = Integer.parseInt(args[1]);
                }
                catch(NumberFormatException ex) {
                    printUsageAndExit();
                }
            }

            if(args.length > 2 && args[2] != null) {
                try {
                    minPercent = Double.parseDouble(args[2]);
                }
                catch(NumberFormatException ex) {
                    printUsageAndExit();
                }
            }

            if(args.length > 3 && args[3] != null) {
                prefix = args[3];
            }

            System.out.println("Will parse the file " + fileName);

            HotspotOutputParser parser = new HotspotOutputParser(fileName);

            parser.parse();

            System.out.println("Parsed " + parser._rows.size() + " rows");

            HotspotOutputParser.HotspotRow[] rows = (HotspotOutputParser.HotspotRow[])parser._rows.
                    toArray(new HotspotOutputParser.HotspotRow[0]);

            // The grouping loop below only merges adjacent rows, so it relies on this sort to
            // bring every row with the same prefix together.
            Arrays.sort(rows, new HSRowComparator());

            double totalMS = 0.0;

            for(int i = 0; i < rows.length; ++i) {
                totalMS += rows[i]._msTime;
            }

            MessageFormat mf = new MessageFormat("{0,number,##.##} {1,number,#########.#} {2}"); //percent, ms time,method name;
            // Starts with the first row's prefix and zero milliseconds, so the first pass of the
            // loop matches and adds that row's time. With no rows, this index throws and the catch
            // at the end prints the stack trace.
            List mpl = rows[0]._methodPathList;
            List currentMethodPrefix = mpl.subList(0, (depth < mpl.size() ? depth : mpl.size()));
            double currentMS = 0.0;

            for(int i = 0; i < rows.length; ++i) {
                mpl = rows[i]._methodPathList;
                List rowMethodPrefix = mpl.subList(0, (depth < mpl.size() ? depth : mpl.size()));

                // A changed prefix closes the current group: it is printed, and the new group
                // starts from this row's time.
                if(!rowMethodPrefix.equals(currentMethodPrefix)) {
                    printData(currentMethodPrefix, currentMS, minPercent, prefix, totalMS, mf);
                    currentMethodPrefix = rowMethodPrefix;
                    currentMS = rows[i]._msTime;
                }
                else {
                    currentMS += rows[i]._msTime;
                }
            }

            // The last group is never closed inside the loop, so it is printed here.
            printData(currentMethodPrefix, currentMS, minPercent, prefix, totalMS, mf);
        }
        catch(Throwable t) {
            t.printStackTrace();
        }
    }
}
