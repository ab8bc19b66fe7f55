package org.daltenia.client.comm.http;

public class ClientPerformanceData {

	static String s_clientPerformanceData = null;
	
	/**
	 * registers new roundtrip information
	 * 
	 * @param roundtrip
	 * @param update
	 */
	public static void registerRoundtripInfo(long roundtrip, long update)
	{
		// Only the latest roundtrip is kept; a newer call overwrites one not yet read.
		s_clientPerformanceData = "roundtrip:"+roundtrip+";update:"+update;
	}
	
	/**
	 * returns tagged roundtrip info and empties buffer
	 * 
	 * @return
	 */
	public static String peekRoundtripInfo()
	{
		// Read-and-clear: a second call without a new registration returns null.
		String result = s_clientPerformanceData;
		s_clientPerformanceData = null;
		return result;
	}
	
}
