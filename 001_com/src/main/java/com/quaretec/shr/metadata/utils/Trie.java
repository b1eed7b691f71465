package com.quaretec.shr.metadata.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * A Trie for quick string searching and matching
 */
public class Trie {

    private TrieNode root = new TrieNode(null,'$');
    /**
     * Nodes reached by matches still in progress, one for each starting position that has matched
     * so far.
     */
    private List cNodes = new ArrayList();

    /**
    * Contruct a Trie with the given List of strings
    */
    public Trie( List strings ) {
        // Iterate over the input and construct the trie
        String s;
        Iterator i = strings.iterator();
        while(i.hasNext()){
            s=(String)i.next();
            int len = s.length();
            addWord(s,0,len,root);
        }
    }

    /**
    * Send a character to the Trie, and receive the set of all strings matched
    * by previous character input starting from the beginning of the Trie. If
    * no new strings end as a result of this character input, the return
    * value is null, even if strings had matched previous characters. If
    * new strings were ended, the return value is a List whos elements
    * all contain Sets, and these are the sets of strings ended with this character
    * input.
    */
    public ArrayList pump(char c) {
    // Start the root always fresh
	    cNodes.add(root);
		// Get a new set of tmp nodes, one placeholder for each current node
        ArrayList newCNodes=new ArrayList();
        // The return answers
		ArrayList answers=new ArrayList();
		// Iterate over the current list of nodes
        Iterator cNodeIter=cNodes.iterator();
		// Keys are upper-cased here and in addWord, so matching ignores case.
		Character c1=new Character(Character.toUpperCase(c));
        // The root is added on every call, so a match may begin at any character. With words "ab"
        // and "b", pumping 'a' returns null and then 'b' returns two sets: {ab} and {b}.
        while(cNodeIter.hasNext()){
        	TrieNode cNode=(TrieNode)cNodeIter.next();
			TrieNode next=(TrieNode)(cNode.links.get(c1));
			if(next!=null){
				newCNodes.add(next);
				if(next.end){
					answers.add(next.words);
				}
			}
		}

		// Nodes without a link for this character are dropped, which ends those partial matches.
		cNodes=newCNodes;
		if(answers.isEmpty())
			return null;

		return answers;
    }

	/**
	 * Reset to the beginning of the trie. This does nothing as it stands.
	 * We can't clear the cNodes list until we have iterated over it
	 * completely, and since we do this in pump(), we need to do a clear from
	 * inside the waiting method.
	 */
	public void clear() {
	}
	/**
	* Add a word to our Trie
	*/
	private void addWord(String word, int i, int len, TrieNode node){

		// An empty string marks the root as an end node, but pump only reports children, so it is
		// never returned.
		if(i>=len){
			// Cap off the word
			node.end=true;
			// Words that differ only in case end at the same node and are returned together as one
			// set.
			node.words.add(word);
		} else {
			// Make this char into a Character
			char childChar=word.charAt(i);
			Character childCharacter=new Character(Character.toUpperCase(childChar));

			// Does node have a link to c?
			TrieNode child = (TrieNode)(node.links.get(childCharacter));
			if(child==null){
				// The child keeps the first inserted spelling, which toString rebuilds, while
				// lookups use the upper-case key.
				child=new TrieNode(node,childChar);
				node.links.put(childCharacter,child);
			}

			// Add the remaining letters
			addWord(word,i+1,len,child);
		}
	}

	public static class TrieNode{

		/**
		* Maps to link chars to TrieNode
		*/
		public HashMap links=new HashMap();
		/**
		* Set of strings which end at this node.
		*/
		public HashSet words=new HashSet();
		/**
		* Does a string end at this node?
		*/
		public boolean end=false;
		/**
		* What's our parent (we'll need this for toString()
		*/
		public TrieNode parent;
		/**
		* The character on the link leading into this node
		*/
		public char c;

		public TrieNode(TrieNode parent, char c){
			this.parent=parent;
			this.c=c;
		}
		
		/**
		* Construct the string from all parents
		*/
		public String toString(){
			if(parent != null){
				StringBuffer sb =new StringBuffer(parent.toString());
				sb.append(c);
				return sb.toString();
			} else
				return "";
		}
	}
}
