/*
 * Looks up one content record by its exact title, prints its stored data bytes as text, then
 * tokenizes that same text into a term vector and prints the counts for each term, one per line.
 */
package com.quaretec.shr.kms.classification.testing.simulator;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.metadata.Metadata;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

public class TestHierarchy 
{
	public TestHierarchy(String[] args) 
	{
	}
	
	public static void main(String[] args) 
	{
		// The constructor ignores its arguments, so the command-line values have no effect on the
		// run.
		new TestHierarchy(args);
		
		try {
			// The unit of work runs optimistic transactions under a placeholder user context with
			// a single role.
			UnitOfWork uow = new UnitOfWorkImpl(Metadata.getInstance().getApplicationName(), UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy", new String[] {"dummy_role"}));
			
			Query query = new Query("content", "content.km_title=\"rec.sport.baseball:100521\"", null);
			BioCollection col = uow.findByQuery(query);
			
			if(col != null && col.size() != 0)
			{
				// Only the first match is used, even if several records share the title.
				Bio cont = col.elementAt(0);
				Bio contentData  =  cont.getBio("content_data");
				
				System.out.println("Found.");
				
				byte[] bb = (byte[]) contentData.get("data");
				
				String sss = new String(bb);
				System.out.println(sss);
				
				// The bytes are decoded with the platform default charset, both for printing and
				// for the reader that feeds the tokenizer.
				ByteArrayInputStream bais = new ByteArrayInputStream(bb);
				
				BufferedReader br = new BufferedReader(new InputStreamReader(bais));
				TermVector tv = new TermVector();
				Tokenizer tk = new Tokenizer(br, tv);
				tk.tokenize();
				
				Iterator itr = tv.getTermIterator();
				while(itr.hasNext())
				{
					String term = (String) itr.next();
					
					TermVector.CountTuple tuple = tv.getTermTuple(term);
					
					// Each line reads frequency count, then document count, then the term,
					// separated by single spaces.
					System.out.println(tuple._freqCount + " " + tuple._docCount + " "  + term) ;
				}
				
			}
			else 
			{
				System.out.println("Not found.");
			}
		}
		catch (Exception ex) 
		{
			// Any failure, including a missing data attribute, is printed here and the program
			// ends normally.
			ex.printStackTrace();
		}
	}
}
