package owt.core;

public class Util {
	/**
	 * Convert frequency ratio to cent
	 * 
	 * @param ratio
	 * @return Cent interval
	 */
	public static int toCent(float ratio) {
		// Casting truncates toward zero, so 1.5 gives 701 rather than 702.
		return (int) (1200 / Math.log(2) * Math.log(ratio));
	}
}
