/*
 * Command-line tool that reads a word list, walks a directory tree and reports each place in a
 * .java file where a listed word is matched but the text found is not exactly one of the matched
 * words. main turns each quoted line of the word file into a word, builds a Trie from the list and
 * calls find. find feeds each character of each line to the Trie and collects locations under a
 * key made of the text found and the matched words. printResults then writes each key and its
 * locations to the output file and to standard error.
 */
package com.quaretec.shr.metadata.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Find the occurrences of the given words in a directory hierachy.
 * An occurrence whose text differs from every matched word in the list is
 * output to both the console and the output file.
 */
public class FindInFiles {
	
	/**
	 * Prefix that getIntellijFormat removes from a file's parent path, but only when that path is
	 * longer than the prefix.
	 */
	public static String ROOT = "S:\\Shared\\Services\\src\\";

	public static void printSyntax()
	{
		System.out.println("Syntax: FindInFiles <searchDir|searchFile> <wordlistFile> <outputFile> ");
        System.out.println("  Arguments:");
        System.out.println("    searchDir      Directory to begin searching, recursively");
        System.out.println("    searchFile     File to search");
        System.out.println("    wordlistFile   Full path to file containing list of words to search for." +
        		" Each word must be on a separate line enclosed in quotation marks (\")");
        System.out.println("    outputFile     Full path to output file");
    }

    /**
     * 
     * @param args FindInFiles <srcDir> <wordFile> <outputFile>
     */
    public static void main(String[] args) throws IOException
    {
		if (args.length != 3) {
			printSyntax();
			return;
		}
		
    	String wordFile = args[1];
		String srcDir = args[0];
		String out = args[2];
		File dir = new File(srcDir);
		
		ArrayList wordList = new ArrayList();
		try {
			FileReader fr = new FileReader(wordFile);
			BufferedReader br = new BufferedReader(fr);
			String line = br.readLine();
			while (line != null) {
				// Takes the first run of characters that isn't a quote and wraps it in quotes
				// again, so the words keep their quote marks: the line "abc" gives "abc" in
				// quotes, and x"abc" gives "x".
				StringTokenizer st = new StringTokenizer(line, "\"");
				line = st.nextToken();
				wordList.add("\"" + line + "\"");
				line = br.readLine();
			}
			br.close();
		}
		catch (FileNotFoundException e) {
			// A missing or unreadable word file is only printed; the search still runs with the
			// words read so far.
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		
        Trie trie = new Trie(wordList);
        FileWriter fw = new FileWriter(out);
		HashMap entries = new HashMap();
        find(dir, trie, entries);
        PrintWriter pw = new PrintWriter(fw);
        printResults(entries, pw);
        pw.close();
    } 


	public static String getIntellijFormat(File file, int line)
	{
		String fullPath = file.getParent();
		if (fullPath == null)
			fullPath = "";
		String relPath =  "";
		if (fullPath.length() > ROOT.length())
			relPath = fullPath.substring(ROOT.length());
		relPath = relPath.replace('\\', '.');
		relPath = relPath.replace('/', '.');
		StringTokenizer st = new StringTokenizer(file.getName(), ".");
		return "\tat " + relPath + "." + st.nextToken() + ".main(" + file.getName() + ":" + line + ")";
	}
	
    /**
     * Keys and locations come out in HashMap and HashSet order, so the output order is
     * unspecified.
     */
    public static void printResults(HashMap entries, PrintWriter pw)
    {
		Iterator entryIter = entries.entrySet().iterator();
		while (entryIter.hasNext())
		{
			Map.Entry entry = (Map.Entry) entryIter.next();
			String key = (String) entry.getKey();
			pw.println(key);
            System.err.println(key);
			
			Set locs = (Set) entry.getValue();
			Iterator locIter = locs.iterator();
			while (locIter.hasNext())
			{
				String loc = (String) locIter.next();
                pw.println(loc);
                System.err.println(loc);
			}
		}
    }


    /**
     * Recurses into directories; only regular files whose names end in "java" are read.
     */
    public static void find(File dir, Trie trie, HashMap entries)
    {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            int i;
            for (i=0 ; i < files.length ; i++) {
                find(files[i], trie, entries);
            }
        }
        else if (dir.isFile() && dir.getName().endsWith("java")) {  // limit search to certain file types
			System.out.println("Processing " + dir.getAbsolutePath());
            try {
                BufferedReader br = new BufferedReader(new FileReader(dir));
                String str = br.readLine();
                // Line numbers count from 1, as used in the reported locations.
                int line = 0;
                while (str != null) {
                    line++;
                    char[] chars = str.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        // Each element of the returned list is a set of words; the length of the
                        // set's first word is used below to cut out the text that ends at
                        // character i.
                        ArrayList found = trie.pump(chars[i]);
                        if (found != null) {
                            Iterator foundIter = found.iterator();
                            while (foundIter.hasNext()) {
                                HashSet words = (HashSet) foundIter.next();
                                String word1 = (String) words.iterator().next();
                                // Takes the text that ends at the current character and has the
                                // first word's length: at i = 9 with a 5-character word, this is
                                // str.substring(5, 10). This relies on every word in the set
                                // having that length.
                                String origWord = str.substring(i - word1.length() + 1, i + 1);
                                Iterator wIter = words.iterator();
                                StringBuffer sb = new StringBuffer();
                                while (wIter.hasNext())
                                {
                                    sb.append(wIter.next());
									if (wIter.hasNext())
										sb.append(", ");
                                }
								String match = origWord + ":" + sb.toString();
                                // Only text that is not exactly one of the matched words is
                                // recorded. The key "text:word1, word2" maps to a set of
                                // locations, so repeated hits on the same line are stored once.
                                if (! words.contains(origWord)) {
									System.out.println("Orig=" + origWord + "  Word1=" + word1);
									String output = getIntellijFormat(dir, line);
									Set matchSet = (Set) entries.get(match);
									if (matchSet == null)
									{
										matchSet = new HashSet();
										entries.put(match, matchSet);
									}
									matchSet.add(output);
                                }
                            }
                        }
                    }
                    str = br.readLine();
                    // Called once per line, after that line's characters are pumped and before the
                    // next line's characters are.
                    trie.clear();
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
