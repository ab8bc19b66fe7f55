package org.daltenia.fxclient.controls;

public class CCSizerUtil {
	
	/**
	 * Distributes actualSize among the sections: each section gets its minimum size, the
	 * remaining space is shared by the percentage sizes (passed as negative values).
	 */
	public static int[] calculateActualSizes( int actualSize, int[] minSizes, int[] negPercSizes ) {
		// minSizes and negPercSizes must have the same length. Zero or positive entries count as
		// fixed sections that get only their minimum.
		int totalMinSizes = 0;
		int totalPercSizes = 0;
		int totalMinSizeOfPercSizes = 0;
		int totalMinSizeOfFixSizes = 0;
		for( int i=0; i<minSizes.length; i++ ) {
			totalMinSizes += minSizes[i];
			if( negPercSizes[i] < 0 ) {
				totalPercSizes += (-1)*negPercSizes[i];
				totalMinSizeOfPercSizes += minSizes[i];
			}
			else {
				totalMinSizeOfFixSizes += minSizes[i];
			}
		}

		// percentages summing up to less than 100 are taken as shares of 100
		if( totalPercSizes < 100 ) {
			// For example, sections -30 and -20 then get 30% and 20%, and the remaining half stays
			// unassigned.
			totalPercSizes = 100;
		}
		
		int cakeLeft = actualSize - totalMinSizes;
		// The percentages apply to the space left after the fixed minimums, so a percentage
		// section's own minimum counts as part of its share. Example: actualSize 500, one fixed
		// minimum of 100, two -50 sections with minimum 50 give 200 each.
		int cakeLeftForPercentage = actualSize - totalMinSizeOfFixSizes;
		
		// This returns the minSizes array itself, not a copy.
		if( cakeLeft <= 0 ) {
			return minSizes;
		}
		
		int[] result = new int[minSizes.length];
		
		float[] request = new float[result.length];

		float totalRequest = 0f;
		
		for( int i=0; i<minSizes.length; i++ ) {
			// initialize by minimum
			result[i] = minSizes[i];
			if( negPercSizes[i] == 0 ) {
				// fixed size is already covered by minimum
			}
			else {
				// request percentage based size
				float requestedSize = (((float)(-1)*negPercSizes[i])/totalPercSizes) * cakeLeftForPercentage;
				// The 0.1 tolerance gives nothing extra to sections whose share barely exceeds
				// their minimum.
				if( requestedSize > minSizes[i] + 0.1f ) {
					request[i] = requestedSize - minSizes[i];
					totalRequest += request[i];
				}
			}
		}
		
		// in case less is requested than the cake left, only the requested
		// amounts are handed out
		if( totalRequest < cakeLeft ) {
			// If more is requested than is left, the requests are scaled down in proportion
			// instead.
			totalRequest = cakeLeft;
		}

		// Carries the rounding remainder so the rounded extras add up to cakeLeft. Three thirds of
		// 100 become 33, 34 and 33.
		float currentRounding = 0;
		for( int i=0; i<request.length; i++ ) {
			if( request[i] != 0 ) {
				float additional = (request[i]/totalRequest)*cakeLeft + currentRounding;
				int additionalInt = Math.round(additional);
				currentRounding = additional - additionalInt;
				result[i] = minSizes[i] + additionalInt;
			}
		}
		
		
		return result;
	}
}
