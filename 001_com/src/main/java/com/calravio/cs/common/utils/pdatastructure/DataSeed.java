package com.calravio.cs.common.utils.pdatastructure;

/**
 * Both tables are static, so every new instance refills and overwrites the data that all instances
 * share.
 */
public class DataSeed
{
	static short[][][] partAZ = null;

	static long[] sigma = null;

	public DataSeed()
	{
		partAZ = new short[26][26][26];
		sigma = new long[1];

		// first fill array with A-M of DataFillAM
		DataFillAM.fill(this);

		// Second fill array with N-Z of DataFillNZ
		DataFillNZ.fill(this);

		// Initialize sigma
		for (int c1 = 0; c1 < 26; c1++)
		{
			for (int c2 = 0; c2 < 26; c2++)
			{
				for (int c3 = 0; c3 < 26; c3++)
				{
					// Sums all 26*26*26 = 17576 cells, after both fills have run.
					sigma[0] += partAZ[c1][c2][c3];
				}
			}
		}
	}

	public void set(int i, int j, int k, short l)
	{
		partAZ[i][j][k] = l;
	}

	/**
	 * This method returns the value.
	 * @param i
	 * @param j
	 * @param k
	 * @return long value
	 */
	public long get(int i, int j, int k)
	{
		// The short entry is widened to long.
		return partAZ[i][j][k];
	}

	/**
	 * This method returns the sigma.
	 * @return Returns the sigma
	 */
	public long getSigma()
	{
		return sigma[0];
	}
}
