/*
 * Runs an interactive test menu. Each pass rebuilds the table of runnable tests from a properties
 * resource named by the subclass and draws it, except during recorder playback. It then reads a
 * command line and either handles quit, rem or help, or creates the chosen test and runs it with
 * the shared context. Tags are lowercased when loaded and commands before lookup, so matching
 * ignores case.
 */
package com.quaretec.shr.qa.itest;

import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.CommandLineParser;
import com.quaretec.shr.util.sorting.StringVectorSortParallel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.Vector;

/**
A test that finds the available tests based on a file.
 */

public abstract class ClassPickerTest extends Test {
	protected abstract String getResourceName();

	protected String getHelpResourceName() { return getResourceName()+"_help"; }

	public final void runTest() throws Exception {
		String command;
		while (true) {
			// Rebuilt on every pass, so edits to the properties resource show up without leaving
			// the menu.
			Hashtable availableClasses=getAvailableClasses();

			drawMenu(availableClasses);

			command=_context._reader.readLine();
			if (command==null)
				break;

			// The raw line is recorded before it is lowercased, so the recording keeps the user's
			// case. During playback the line is echoed because no menu is drawn.
			if (_context._curRecorder!=null) {
				_context._curRecorder.consumePrintln("");
				_context._curRecorder.consumePrintln(makeRecorderCommandLine(command));
				if (_context._curRecorder.isPlayback())
					outNoRecordln(command);
			}

			command=command.toLowerCase().trim();
			if (command.length()==0)
				continue;

			if (command.equals("quit")) {
				// A nested menu returns straight to its caller's loop; only the top-level menu
				// goes through confirmQuit.
				if (!isTopLevelTest() || confirmQuit())
					break;
				continue;
			} else if (command.startsWith("rem ") || command.equals("rem")) {
				continue;
			} else if (command.startsWith("help ") || command.equals("help")) {
				doHelp(command); continue;
			}


			Class classToRun=(Class) availableClasses.get(command);

			//Hashtables can't hold null references.
			if (classToRun==null) {
				outln("");
				outln("Error: Invalid command "+command);
				continue;
			}

			//Don't reload classes internal to the execution environment.
			try {
				// A class whose name ends in ".Recorder" is never given to a fresh
				// ReloadingClassLoader. Other classes are reread from their class file when
				// reloading is on. If the lookup throws ClassNotFoundException, the class from the
				// table is kept.
				if (TopLevelMenu._doClassReloadingOnTestClasses && !classToRun.getName().endsWith(".Recorder")) {
					classToRun=new ReloadingClassLoader().autoReloadClass(classToRun.getName());	//force retrieval from class file.
				} else
					classToRun=Class.forName(classToRun.getName());
			}
			catch (ClassNotFoundException ex) {}


			// newInstance needs an accessible no-argument constructor, or it throws out of
			// runTest.
			Test toRun=(Test) classToRun.newInstance();
			toRun.setContext(_context);
			toRun.runTest();
		}
	}

	private void drawMenu(Hashtable availableClasses) {
		if (_context._curRecorder!=null && _context._curRecorder.isPlayback())
			return;

		Vector tags=Algorithms.hashtableKeysToVector(availableClasses);
		StringVectorSortParallel.sort(tags, null);

		StringBuffer b=new StringBuffer(1000);
		b.append(NEWLINE);

		int size=tags.size();
		for (int i=0;i<size;i++) {
			String tag=(String) tags.elementAt(i);
			Class clas=(Class) availableClasses.get(tag);
			b.append(tag);
			// Pads each tag to a 30-character column before the class name, so "login" gets 25
			// spaces. A tag of 30 or more characters gets none.
			for (int j=tag.length();j<30;j++)
				b.append(" ");
			b.append(clas.getName()).append(NEWLINE);
		}

		b.append("").append(NEWLINE);
		b.append("quit").append(NEWLINE);
		b.append("").append(NEWLINE);
		b.append("--> ");

		outNoRecord(b.toString());
	}

	private Hashtable getAvailableClasses() {
		Hashtable res=new Hashtable(30);

		String resourceName=getResourceName();

		PropertyResourceBundle bundle;
		try {
			InputStream in = ClassLoader.getSystemResourceAsStream(resourceName+".properties");
			if (in==null) {
				outln("Unable to load resource "+resourceName);
				return res;
			}
			bundle=new PropertyResourceBundle(in);
			in.close();
		}
		catch (IOException ex) { outln("Unable to load resource "+resourceName); return res; }


		Class interfaceToMatch = ISerServerTest.class;
		Enumeration e=bundle.getKeys();
		while (e.hasMoreElements()) {
			String tag=(String) e.nextElement();
			String className=bundle.getString(tag);

			Class clas;
			try
			{   clas=Class.forName(className);    }
			catch (ClassNotFoundException ex) {
				continue;
			}


			//Check that it is a test.
			Class[] interfaces=clas.getInterfaces();
			// getInterfaces lists only interfaces declared directly on the class, so a class that
			// inherits the marker from a superclass is left out of the menu.
			if (Algorithms.findInArray(interfaces, interfaceToMatch)==-1)
				continue;

			//Otherwise add the class to the hashtable.
			res.put(tag.toLowerCase(), clas);
		}

		return res;
	}

	private boolean confirmQuit() throws IOException {
		// Master playback always quits, and an active recorder never does. With asking turned off
		// it quits at once. Otherwise it prompts until the answer starts with y or n, and end of
		// input counts as yes.
		if (TopLevelMenu.isMasterPlayback())
			return true;

		if (_context._curRecorder!=null)
			return false;

		if (!_context._askForQuit)
			return true;
		
		for (;;) {
			outNoRecordln("");
			outNoRecord("Quit entirely? (y/n)-->");
			String line=_context._reader.readLine();
			if (line==null)
				return true;
	
			if (line.toLowerCase().trim().startsWith("y"))
				return true;
	
			if (line.toLowerCase().trim().startsWith("n"))
				return false;
		}
	}

	private boolean isTopLevelTest() {
		return (this instanceof TopLevelMenu);
	}

	private void doHelp(String cmdLine)
	{
		String resourceName=getHelpResourceName();
		if (resourceName==null) {
			outln("No help available.  No resource exists.");
		}

		PropertyResourceBundle bundle;
		try {
			InputStream in = ClassLoader.getSystemResourceAsStream(resourceName+".properties");
			if (in==null) {
				outln("No help available: Unable to load resource "+resourceName);
				return;
			}
			bundle=new PropertyResourceBundle(in);
			in.close();
		}
		catch (IOException ex) { outln("No help available: Unable to load resource "+resourceName); return; }

		String[] tokens=CommandLineParser.parseCommandLine(cmdLine);
		// tokens[0] is "help" itself. Each later token is a key in the help bundle, so "help
		// login" prints the "login" entry, or "No help available" when the key is missing.
		if (tokens.length==1)
			outln("Enter   help <<menu items>> to get help");
		else {
			for (int i=1;i<tokens.length;i++) {
				String text;
				try
				{   text=bundle.getString(tokens[i]);   }
				catch (MissingResourceException ex)
				{   text="No help available";   }
				outln(tokens[i]+" : ");
				outln("");
				outln(text);
			}
		}
	}

	
	
	
	
}
