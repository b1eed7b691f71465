package com.quaretec.shr.mi.slurping;

/**
 * This factory generates the appropriate converter object to create the XML 
 * representation for the methods as acquired from various sources.<br>
 * <b>Example usage</b><br>
 * <code> 
 * MethodToXMLConvertor convertor = MethodToXMLGenerationFactory.getInstance().getConvertor(args); <br>
 * convertor.convertToXML(args);<br>
 * </code> 
 * A command line arg of "-wsdl" will lead to a WsdlConverter object to be 
 * instantiated and returned. 
 *
 */
public class MethodToXMLGenerationFactory {
	
	// shared instance
	private static MethodToXMLGenerationFactory 
		_instance = new MethodToXMLGenerationFactory();
		
	public MethodToXMLGenerationFactory() {
	}
	
	public static MethodToXMLGenerationFactory getInstance() {
		return _instance;
	}
			
	/**
	 * Only args[0] is checked, so -wsdl must come first. Any other first argument returns null.
	 */
	public MethodToXMLConvertor getConvertor(String args[]) {
		if (args[0].equals(MethodToXMLConvertor.WSDL_COMMAND)) {
			MethodToXMLConvertor convertor = new WsdlConverter();
			// init parses the arguments and reads the WSDL before the convertor is handed back.
			convertor.init(args);
			return convertor;
		} 
				
		return null;
	}

}
