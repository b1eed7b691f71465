/*
 * Helpers shared by the seed generators: GUID strings, a macro wrapper, console progress messages,
 * an append-capable file writer and a timestamp for logging.
 */
package com.quaretec.shr.qa.seed;

import com.quaretec.shr.util.GUID;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SeedDataUtil {

	public String getGUID() {
		GUID _guid = new GUID();
		return _guid.toString();
	}
	
	/**
	 * Wraps the name unchanged, so "ABC" becomes "$$HEX_TO_RAW[ABC]".
	 */
	public String useMacro(String name) {
		return "$$HEX_TO_RAW[" + name + "]";
	}
	
	/**
	 * Upper-cases the entity name, so ("contact", 10) prints "Number of CONTACT records generated
	 * ...: 10".
	 */
	public void printMessage(String name, long count) {
		System.out.println("Number of " + name.toUpperCase() + 
				" records generated ...: " + count);
	}
	
	public void printMessage(String s) {
		System.out.println(s);
	}
	
	public PrintWriter getPrintWriter(String sfilename, boolean append) {
		PrintWriter _pw = null;
		try {
			FileOutputStream _fs = new FileOutputStream(sfilename, append);
			_pw = new PrintWriter(_fs);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return _pw;
	}
	
	public String getDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date now = new Date();
		String dateString = formatter.format(now);
		return dateString;
	}    	
	
}
