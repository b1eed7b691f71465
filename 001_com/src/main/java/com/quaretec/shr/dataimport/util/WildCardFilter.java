package com.quaretec.shr.dataimport.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that match a pattern in which the wild card character stands for any
 * run of characters (also none), e.g. "in*.csv" with '*' accepts "in.csv" and "in1.csv".
 * All other characters must match exactly.
 */
public class WildCardFilter implements FilenameFilter
{
    private final String _pattern;
    private final char _wildCard;

    public WildCardFilter(String pattern, char wildCard)
    {
        _pattern = pattern;
        _wildCard = wildCard;
    }

    public boolean accept(File dir, String name)
    {
        return matches(_pattern, 0, name, 0);
    }

    private boolean matches(String pattern, int p, String name, int n)
    {
        while (p < pattern.length())
        {
            char c = pattern.charAt(p);
            if (c == _wildCard)
            {
                // collapse consecutive wild cards, then try every split point
                while (p < pattern.length() && pattern.charAt(p) == _wildCard)
                    p++;
                if (p == pattern.length())
                    return true;
                for (int i = n; i <= name.length(); i++)
                {
                    if (matches(pattern, p, name, i))
                        return true;
                }
                return false;
            }
            if (n >= name.length() || name.charAt(n) != c)
                return false;
            p++;
            n++;
        }
        return n == name.length();
    }
}
