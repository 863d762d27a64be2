package owt.core;

public class Util {
	/**
	 * Convert frequency ratio to cent
	 * 
	 * @param ratio
	 * @return Cent interval
	 */
	public static int toCent(float ratio) {
		return (int) Math.round(1200 / Math.log(2) * Math.log(ratio));
	}
}
