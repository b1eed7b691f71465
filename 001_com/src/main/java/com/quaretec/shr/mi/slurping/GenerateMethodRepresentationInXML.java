/*
 * Entry point: with -wsdl as the first argument, the factory builds an initialized converter,
 * which then writes the method-definition XML.
 */
package com.quaretec.shr.mi.slurping;

public class GenerateMethodRepresentationInXML {

	public static void main(String args[]) throws Exception {
			
		// printUsage exits the JVM, so args[0] is never read on empty input.
		if (args.length == 0)
			MethodToXMLConvertor.printUsage();
			
		if (args[0].equals(MethodToXMLConvertor.WSDL_COMMAND)) {
			MethodToXMLConvertor convertor = MethodToXMLGenerationFactory.getInstance().getConvertor(args);
			convertor.convertToXML(args);
		} else
			MethodToXMLConvertor.printUsage();

	}

}
