// Stand-in for the JSpell spell checker (com.wallstreetwise.app.jspell), which no registry serves:
// walks through a text word by word and returns each word the dictionary does not know (and each
// doubled word, unless doubled words are ignored), skipping the words the dictionary's ignore
// flags exclude.
package com.wallstreetwise.app.jspell.domain;

public class JSpellParser
{
    private static final int SUGGESTIONS = 5;

    private final JSpellDictionaryLocal dictionary;
    private String text = "";
    private int offset;
    private String previousWord;

    public JSpellParser(JSpellDictionaryLocal dictionary)
    {
        this.dictionary = dictionary;
    }

    public void setTextString(String text)
    {
        this.text = text == null ? "" : text;
    }

    /** Starts again at the beginning of the text. */
    public void reset()
    {
        offset = 0;
        previousWord = null;
    }

    /** The next error in the text, or null when there is none left. */
    public JSpellErrorInfo getError()
    {
        while (offset < text.length())
        {
            while (offset < text.length() && !isWordChar(text.charAt(offset)))
            {
                if (!Character.isWhitespace(text.charAt(offset)))
                {
                    previousWord = null;
                }
                offset++;
            }
            int start = offset;
            while (offset < text.length() && isWordChar(text.charAt(offset)))
            {
                offset++;
            }
            String word = trimApostrophes(text.substring(start, offset));
            if (word.length() == 0)
            {
                continue;
            }
            int position = text.indexOf(word, start);
            String previous = previousWord;
            previousWord = word;
            if (!dictionary.getIgnoreDoubleWords() && previous != null && previous.equalsIgnoreCase(word))
            {
                return new JSpellErrorInfo(word, position, new String[] { "" });
            }
            if (ignored(word) || dictionary.contains(word))
            {
                continue;
            }
            return new JSpellErrorInfo(word, position, dictionary.suggest(word, SUGGESTIONS));
        }
        return null;
    }

    private boolean ignored(String word)
    {
        boolean hasDigit = false;
        boolean allUpper = true;
        boolean innerUpper = false;
        for (int i = 0; i < word.length(); i++)
        {
            char c = word.charAt(i);
            if (Character.isDigit(c))
            {
                hasDigit = true;
            }
            if (Character.isLetter(c) && !Character.isUpperCase(c))
            {
                allUpper = false;
            }
            if (i > 0 && Character.isUpperCase(c))
            {
                innerUpper = true;
            }
        }
        if (hasDigit)
        {
            return dictionary.getIgnoreWordsWithNumbers();
        }
        if (allUpper && word.length() > 1)
        {
            return dictionary.getIgnoreUpper();
        }
        if (innerUpper)
        {
            return dictionary.getIgnoreIrregularCaps();
        }
        return Character.isUpperCase(word.charAt(0)) && dictionary.getIgnoreFirstCaps();
    }

    private static boolean isWordChar(char c)
    {
        return Character.isLetterOrDigit(c) || c == '\'';
    }

    private static String trimApostrophes(String word)
    {
        int start = 0;
        int end = word.length();
        while (start < end && word.charAt(start) == '\'')
        {
            start++;
        }
        while (end > start && word.charAt(end - 1) == '\'')
        {
            end--;
        }
        return word.substring(start, end);
    }
}
