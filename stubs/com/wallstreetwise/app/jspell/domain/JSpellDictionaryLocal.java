// Stand-in for the JSpell spell checker (com.wallstreetwise.app.jspell), which no registry serves:
// a small working replacement. The dictionary is a plain word list, one word a line ('#' starts a
// comment), read from the file the caller names; when that file is missing or holds no words, a
// small English word list shipped with the stand-in (JSpellWords) is used. Learned words are kept
// in validWords. The ignore flags tell the parser which words not to report.
package com.wallstreetwise.app.jspell.domain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class JSpellDictionaryLocal
{
    /** Words learned at run time (key: the word in lower case). */
    protected Hashtable validWords = new Hashtable();

    private final Set words = new HashSet();
    private String dictionaryFileName;
    private boolean ignoreIrregularCaps;
    private boolean ignoreFirstCaps;
    private boolean ignoreUpper;
    private boolean ignoreWordsWithNumbers;
    private boolean ignoreDoubleWords;
    private boolean forceUpperCase;
    private boolean learnWords;

    public void setDictionaryFileName(String dictionaryFileName)
    {
        this.dictionaryFileName = dictionaryFileName;
    }

    /** Loads the word list. */
    public void open() throws IOException
    {
        words.clear();
        if (dictionaryFileName != null && new File(dictionaryFileName).isFile())
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dictionaryFileName), "UTF-8"));
            try
            {
                for (String line = in.readLine(); line != null; line = in.readLine())
                {
                    line = line.trim();
                    if (line.length() > 0 && !line.startsWith("#") && line.indexOf('\0') < 0)
                    {
                        words.add(line.toLowerCase());
                    }
                }
            }
            finally
            {
                in.close();
            }
        }
        if (words.isEmpty())
        {
            for (int i = 0; i < JSpellWords.WORDS.length; i++)
            {
                words.add(JSpellWords.WORDS[i]);
            }
        }
    }

    public void learnWord(String word)
    {
        if (word != null && word.trim().length() > 0)
        {
            validWords.put(word.trim().toLowerCase(), word.trim());
        }
    }

    /** True when the word is in the word list or was learned (case is not significant). */
    public boolean contains(String word)
    {
        String lower = word.toLowerCase();
        return words.contains(lower) || validWords.containsKey(lower);
    }

    /** Up to max words of the list closest to the word (at most two edits away), closest first. */
    public String[] suggest(String word, int max)
    {
        String lower = word.toLowerCase();
        String[] best = new String[max];
        int[] distance = new int[max];
        for (int i = 0; i < max; i++)
        {
            distance[i] = Integer.MAX_VALUE;
        }
        Set all = new HashSet(words);
        all.addAll(validWords.keySet());
        for (Iterator it = all.iterator(); it.hasNext();)
        {
            String candidate = (String)it.next();
            if (Math.abs(candidate.length() - lower.length()) > 2)
            {
                continue;
            }
            int d = editDistance(lower, candidate);
            if (d > 2)
            {
                continue;
            }
            for (int i = 0; i < max; i++)
            {
                if (d < distance[i] || (d == distance[i] && best[i] != null && candidate.compareTo(best[i]) < 0))
                {
                    System.arraycopy(best, i, best, i + 1, max - i - 1);
                    System.arraycopy(distance, i, distance, i + 1, max - i - 1);
                    best[i] = candidate;
                    distance[i] = d;
                    break;
                }
            }
        }
        for (int i = 0; i < max && best[i] != null; i++)
        {
            best[i] = matchCase(word, best[i]);
        }
        return best;
    }

    private String matchCase(String word, String suggestion)
    {
        if (forceUpperCase || (word.length() > 1 && word.equals(word.toUpperCase())))
        {
            return suggestion.toUpperCase();
        }
        if (Character.isUpperCase(word.charAt(0)))
        {
            return Character.toUpperCase(suggestion.charAt(0)) + suggestion.substring(1);
        }
        return suggestion;
    }

    static int editDistance(String a, String b)
    {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++)
        {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++)
        {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++)
            {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }

    public boolean getIgnoreIrregularCaps()
    {
        return ignoreIrregularCaps;
    }

    public void setIgnoreIrregularCaps(boolean value)
    {
        ignoreIrregularCaps = value;
    }

    public boolean getIgnoreFirstCaps()
    {
        return ignoreFirstCaps;
    }

    public void setIgnoreFirstCaps(boolean value)
    {
        ignoreFirstCaps = value;
    }

    public boolean getIgnoreUpper()
    {
        return ignoreUpper;
    }

    public void setIgnoreUpper(boolean value)
    {
        ignoreUpper = value;
    }

    public boolean getIgnoreWordsWithNumbers()
    {
        return ignoreWordsWithNumbers;
    }

    public void setIgnoreWordsWithNumbers(boolean value)
    {
        ignoreWordsWithNumbers = value;
    }

    public boolean getIgnoreDoubleWords()
    {
        return ignoreDoubleWords;
    }

    public void setIgnoreDoubleWords(boolean value)
    {
        ignoreDoubleWords = value;
    }

    public boolean getForceUpperCase()
    {
        return forceUpperCase;
    }

    public void setForceUpperCase(boolean value)
    {
        forceUpperCase = value;
    }

    public void setLearnWords(boolean value)
    {
        learnWords = value;
    }
}
