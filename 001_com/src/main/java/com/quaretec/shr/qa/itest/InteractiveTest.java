package com.quaretec.shr.qa.itest;

import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.CommandLineParser;
import com.quaretec.shr.util.algorithm.Pair;
import com.quaretec.shr.util.sorting.StringVectorSortParallel;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
Allows users to use reflection to invoke
code in a super class or in the current class.
 */

public class InteractiveTest extends Test
{
	/**
	 * getMethods also returns public methods inherited from superclasses, so those can be called
	 * too.
	 */
	public final void runTest() throws Exception {
		Method[] methods=getClass().getMethods();
	
		String commandLine;
		// Text collected by the "arg" command; it is passed as the extra last argument of the very
		// next command.
		String longArg=null;
		while (true) {
			drawMenu(methods);

			commandLine=_context._reader.readLine();
			if (commandLine==null)	// got eof
				break;

			if (_context._curRecorder!=null) {
				_context._curRecorder.consumePrintln(makeRecorderCommandLine(commandLine));
				if (_context._curRecorder.isPlayback())
					outNoRecordln(commandLine);
			}

	
			String[] tokens=CommandLineParser.parseCommandLine(commandLine); 
	
			if (tokens.length==0)
				continue;
	
			String methodName=tokens[0];
			// With pending text, one more slot is made. Example: after "arg", the text, then
			// "end", the command "load x" gives allArgs {"x", text}.
			String[] allArgs=new String[longArg==null? tokens.length-1 : tokens.length];
			System.arraycopy(tokens, 1, allArgs, 0, tokens.length-1);
			if (longArg!=null) {
				allArgs[allArgs.length-1]=longArg;
				// Cleared here, before the keyword checks, so a following "rem" or bad command
				// also drops the pending text.
				longArg=null;
			}
	
			if (methodName.equalsIgnoreCase("quit"))
				break;
	
			if (methodName.equalsIgnoreCase("rem"))
				continue;
	
			// Lines are taken verbatim until a line equal to "end" (case ignored, not trimmed).
			// Each line gets a trailing '\n'. End of input ends the whole test.
			if (methodName.equalsIgnoreCase("arg")) {
				StringBuffer buf=new StringBuffer();
				for (;;) {
					commandLine=_context._reader.readLine();
					if (commandLine==null) {
						outln("");
						outln("Error: The argument text was not terminated by \"end\"");
						return;
					}
					if (commandLine.equalsIgnoreCase("end")) {
						longArg=buf.toString();
						break;
					}
					buf.append(commandLine).append('\n');
				}
				continue;
			}

			
			// Method names match regardless of case.
			Method[] possibleMethods=getMethodsWithSameName(methods, methodName);
	
			if (possibleMethods.length==0) {
				outln("");
				outln("Error: There is no method named "+methodName+" available.");
				continue;
			}
	
			// Only methods returning primitive boolean and taking supported parameter types can be
			// run.
			possibleMethods=getMethodsWithProperSig(possibleMethods, boolean.class);
	
			// get method that best matches longest argument list
			Pair match=getMethodMatch(possibleMethods, allArgs);
	
			if (match==null) {
				out("");
				outln("Error: The given argument list did not match any method "+methodName);
				continue;
			}
	
		
			Object[] args=(Object[]) match.tail;
			Method methodMan=(Method) match.head;
	
			try {
				Object result=methodMan.invoke(this, args);
				// A false result is reported as failure; true prints nothing.
				if (!(Boolean)result)
					outln("Failure");
			}
			catch (InvocationTargetException ex) {
				// An exception thrown by the called method is reported, and the loop goes on.
				Throwable t=ex.getTargetException();
				outln("Failure with exception: ");
				out(t);
			}
		}
	}

	//Returns null if the command line didn't match any method in the list.
	//Otherwise returns the longest method that matched.  If there was a tie between two, then
	//the method with the most non-string args is picked.  This generally favors primitive arguments
	//over string arguments (noting that the default type is string=word).
	private Pair getMethodMatch(Method[] methods, String[] allArgs) {
		Object[] chosenArgs=null;
		Method chosen=null;

		int bestScore=-1;
		int bestNumNonStringArgs=-1;
		for (int i=0;i<methods.length;i++) {
			Object[] args=getMethodArgs(methods[i], allArgs);
			int numNonStringArgs=getNumNonStringArgs(args);

			// When counts tie, the earlier method in the array keeps the choice. Example: "5" fits
			// both f(int) and f(String), each using one argument; f(int) has one non-string
			// argument and wins.
			if (args!=null && args.length>bestScore) {
				bestScore=args.length;
				chosen=methods[i];
				chosenArgs=args;
				bestNumNonStringArgs=numNonStringArgs;
			}
			else if (args!=null && args.length==bestScore && numNonStringArgs>bestNumNonStringArgs) {
				chosen=methods[i];
				chosenArgs=args;
				bestNumNonStringArgs=numNonStringArgs;
			}
		}

		return chosen==null ? null : new Pair(chosen, chosenArgs);
	}

	private int getNumNonStringArgs(Object[] args) {
		int nonStringArgs=0;
		if (args==null)
			return 0;
		for (int i=0;i<args.length;i++) {
			// String arrays count as string arguments, like String.
			if (!(args[i] instanceof String) && !(args[i] instanceof String[]))
				nonStringArgs++;
		}
		return nonStringArgs;
	}

		// gets the methods that have the proper signature, namely, return the given type and have arguments of the right type:
		// prims, strings, Documents, and an array of these as the last param.
		private Method[] getMethodsWithProperSig(Method[] methods, Class returnType) {
			int size=methods.length;
			Vector results=new Vector(size);

			for (int i=0;i<size;i++) {
				if (methods[i].getReturnType()==returnType) {
					Class[] types=methods[i].getParameterTypes();
					boolean valid=true;
					// An array is allowed only as the last parameter. Its component type must be
					// in VALID_PARAM_TYPES, so String[][] is rejected because its component is
					// String[].
					for (int j=0;j<types.length;j++) {
						Class paramClass; 
						if (types[j].isArray()) {
							if (j!=types.length-1) {
								valid=false;
								break;
							}
							paramClass=types[j].getComponentType();
						} else
							paramClass=types[j];

						if (Algorithms.findInArray(VALID_PARAM_TYPES, paramClass)==-1) {
							valid=false;
							break;
						}
					}
					
					if (valid)
						results.addElement(methods[i]);
				}
			}

			return (Method[]) Algorithms.convertVectorToArray(results, Method.class);
		}

			/**
			 * Order does not matter; the list is used only for membership tests.
			 */
			private static final Class[] VALID_PARAM_TYPES={		//lists the valid parameter types that the user can pass
				String.class,
				double.class,
				int.class,
				long.class,
				float.class,
				boolean.class,
				org.w3c.dom.Document.class
			};
		
	// returns null if the args did not match the parameter list.
	private Object[] getMethodArgs(Method m, String[] allArgs) {
		Class[] paramTypes=m.getParameterTypes();
		Object[] methodArgs=new Object[paramTypes.length];
		int userArgIndex=0;

		// match each method param. with the appropriate user arg. (an array param. must be the last one):
		// to match an array, we go until there are no more args left.
		for (int i=0;i<paramTypes.length;i++) {
			boolean isArray=paramTypes[i].isArray();

			if (isArray && i!=paramTypes.length-1)	// must be the last param., else bad sig
				return null;

			Class paramClass=isArray? paramTypes[i].getComponentType() : paramTypes[i];

			// An array parameter takes every remaining argument and may be empty. Example: m(int,
			// String[]) with "3 a b" gives {3, {"a","b"}}, and with "3" gives {3, {}}.
			if (isArray) {	// fill the vector
				Vector arrContents=new Vector();
				for (;userArgIndex<allArgs.length;userArgIndex++) {
					Object converted=convertArg(allArgs[userArgIndex], paramClass);
					if (converted==null)
						return null;

					arrContents.addElement(converted);
				}
				
				//Now convert the vector into an array.
				methodArgs[i]=Algorithms.convertVectorToArray(arrContents, paramClass);
			} else {
				// Any argument left over after the last parameter makes the match fail at the
				// return below.
				if (userArgIndex==allArgs.length)	// insufficient args
					return null;
	
				Object converted=convertArg(allArgs[userArgIndex++], paramClass);
				if (converted==null)
					return null;
	
				methodArgs[i]=converted;
			}
		}

		return userArgIndex==allArgs.length ? methodArgs : null;	// whether we used the right number of user args (or not)
	}
	
	// returns null if conversion failed.
	private Object convertArg(String arg, Class type) {
		try {
			// Numbers use the wrapper valueOf parsing, so "1.5" fails for int and long, and a text
			// out of range fails for int.
			if (int.class==type) {
				try
				{   return Integer.valueOf(arg);   }
				catch (NumberFormatException ex)
				{   return null;				    }
			} else if (float.class==type) {
				try
				{   return Float.valueOf(arg);   }
				catch (NumberFormatException ex)
				{   return null;				    }
			} else if (double.class==type) {
				try
				{   return Double.valueOf(arg);   }
				catch (NumberFormatException ex)
				{   return null;				    }
			} else if (long.class==type) {
				try
				{   return Long.valueOf(arg);   }
				catch (NumberFormatException ex)
				{   return null;				    }
			} else if (String.class==type) {
				return arg;
			} else if (boolean.class==type) {
				// Only "true" or "false" in any case is accepted; anything else fails the match.
				if (arg.equalsIgnoreCase("true"))
					return Boolean.TRUE;
				else if (arg.equalsIgnoreCase("false"))
					return Boolean.FALSE;
				else
					return null;
			} else if (Class.forName("org.w3c.dom.Document")==type) {
				// The argument text is parsed as a complete XML document; malformed text fails the
				// match.
				try {
					DOMParser parser=new DOMParser();
					// don't resolve external entities in user supplied XML
					parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
					parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					InputSource source=new InputSource(new StringReader(arg));
					parser.parse(source);
					return parser.getDocument();
				} catch (SAXException sax) {
					return null;
				} catch (IOException io) {
					//failure;
				}

				return null;
			} else
				return null;
		} catch (Exception e) {
			// Any other exception is printed and treated as a failed conversion.
			e.printStackTrace();
		}	

		return null;
	}
		
	private Method[] getMethodsWithSameName(Method[] methods, String name) {
		Vector results=new Vector(methods.length);
		for (int i=0;i<methods.length;i++) {
			if (name.equalsIgnoreCase(methods[i].getName()))
				results.addElement(methods[i]);
		}

		return (Method[]) Algorithms.convertVectorToArray(results, Method.class);
	}


	private final void printMethods(Method[] methods, StringBuffer b) {
		Vector keys=Algorithms.arrayToVector(methods);
		StringVectorSortParallel.sort(keys, null);
		for (int i=0;i<keys.size();i++) {
			Method m=(Method) keys.elementAt(i);

			String name=m.getName();
			b.append(name);

			// Names are padded to 30 columns like the test menu. Parameter types show their simple
			// name, with "[]" added for arrays.
			for (int j=name.length();j<30;j++)
				b.append(" ");

			Class[] types=m.getParameterTypes();
			for (int j=0;j<types.length;j++) {
				Class paramClass=types[j].isArray() ? types[j].getComponentType() : types[j];

				if (j>0)
					b.append("  ");	// leave two spaces between each member

				String paramName=paramClass.getName();
				int index=paramName.lastIndexOf(".");
				if (index!=-1)
					paramName=paramName.substring(index+1);
				b.append(paramName);
				if (types[j].isArray())
					b.append("[]");
			}
			b.append(NEWLINE);
		}
	}


	/**
	 * Not drawn during playback. Only methods that runTest could actually call are listed.
	 */
	private final void drawMenu(Method[] methods) {
		if (_context._curRecorder!=null && _context._curRecorder.isPlayback())
			return;

		StringBuffer b=new StringBuffer(1000);
		b.append(NEWLINE);

		methods=getMethodsWithProperSig(methods, boolean.class);

		printMethods(methods, b);
		b.append(NEWLINE);
		b.append(" quit ").append(NEWLINE);
		b.append(NEWLINE);
		b.append("--> ");
		outNoRecord(b.toString());
	}
}
