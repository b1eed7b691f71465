/*
 * Contract for seed-data generators that write SQL to a PrintWriter and can optionally record the
 * keys of the rows they create, along with constants shared by implementations.
 */
package com.quaretec.shr.qa.seed;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

public interface SeedDataFactory 
{
    public static final boolean _cachePrimaryKeys = false;
    /**
     * Row count SeedDataForAddress uses when its constructor is given a negative number.
     */
    public static final long MinNumofRows = 500;
    /**
     * Values written into the flag columns of generated rows.
     */
    public static final int _flagOn = 1;
    public static final int _flagOff = 0;
	public static final String LineBreaker = "\n";
    public static final String _QUEUE[] = 
    {
        "8C68674D0A03FFFF0008E1AD40B5DB40",
        "8C68674D0A03FFFF0008E1AD9BEFBD6C",
        "8C68674D0A03FFFF0008E1ADD5967A50",
        "8C68674D0A03FFFF0008E1ADE04AF098",
        "8C68674D0A03FFFF0008E1ADE9C5FB6E",
        "929C5CC60A03FFFF0055CAC45A93D4B5",
        "929C5CC60A03FFFF0055CAC435F67CA2"
    };

    /**
     * In SeedDataForAddress the key getters return null until caching has been turned on at least
     * once.
     */
    public void CacheKeys();
    /**
     * SeedDataForAddress writes to the given writer and returns that same writer, so calls can be
     * chained.
     */
    public PrintWriter GenerateSeedDataScript(PrintWriter _pw);
	public PrintWriter GenerateOracleSeedData(PrintWriter _pw);
	public PrintWriter GenerateOracleHeaderFile(PrintWriter _pw);
    public void DoNotCacheKeys();
    public String getLastPrimaryKey();
    public String getLastCustomerID();
    public ArrayList getPrimaryKeys();
    public ArrayList getCustomerIDs();
    public HashMap getAllKeys();
    public long getNumberOfRowsCreated();
    
}
