/*
 * Entry point that reads BIND_TYPE and PORT from platformservices.properties on the classpath and
 * fills a Configuration. The Factory then builds the Reactor, whose listening loop runs on the
 * main thread.
 */
package com.calravio.cs.service.socket.server;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class Server {
	
	public static String BIND_TYPE = "BIND_TYPE";
	public static String PORT = "PORT";
	
	public static void main(String[] args) {

		Properties pltServiceProp = new Properties();
		String bindType = "";
		String port = "";
		
		try{
			URL file =  new Server().getClass().getClassLoader().getResource("platformservices.properties");
			if(file == null) throw new FileNotFoundException("platformservices.properties");
			InputStream input = file.openStream();
			try {
				pltServiceProp.load(input);
			} finally {
				input.close();
			}
			bindType =  (String)pltServiceProp.get(BIND_TYPE);
			port =  (String)pltServiceProp.get(PORT);

		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}

		// Defaults
		if(bindType == null || bindType.equals("")){
			bindType = "SOCKET";
		}
		if(port == null || port.equals("")){
			port = "5555";
		}

		Configuration config = new Configuration();
		// A non-numeric PORT value throws NumberFormatException here.
		config.setProperty("PORT", new Integer(port));
		config.setBindingType(bindType);
		Factory factory = new Factory(config);
		Reactor reactor = factory.getReactor();

		reactor.startListening();
	}
}
