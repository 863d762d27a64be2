/*
 * Builds the preset tunings. Each preset is a new Data with twelve keys, a 1200-cent repeat
 * factor, eleven target intervals in cents and the two weight tables that the optimizer multiplies
 * together. Every preset keeps the lengths Data.Check requires: keyCount 12, interval and
 * intervalWeight of length 11, and keyWeight of length 12. Each call allocates new objects, so a
 * caller can edit a returned preset without affecting later calls. Interval entries are either
 * literal cent values or the int result of Util.toCent on a frequency ratio.
 */
package owt.core;

/**
 * Built-in temperaments and their data.
 */
public class DataFactory
{
	/**
	 * Returns a new array on every call. Slot order is fixed no matter how the assignments below
	 * are ordered: 0 12ET, 1 Simple Just in C, 2 Pythagorean in C, 3 Polansky1, 4 W3, 5 Young2, 6
	 * OWT1, 7 OWT2.
	 */
	public static Data[] returnAllBuildInPresents()
	{
		// The length is fixed at 8. A new preset needs this raised and its slot filled, or the
		// extra slot stays null.
		Data[] d = new Data[8];
		d[6] = buildOWT1();
		d[7] = buildOWT2();
		d[5] = buildYoung2FromJust();
		d[4] = buildWerck3FromJust();
		d[3] = buildPolansky1();
		d[2] = buildPythagorean();
		d[1] = buildSimpleJust();
		d[0] = buildEqualTemp();
		return d;
	}

	/**
	 * Uses the same interval table as buildWerck3FromJust and buildSimpleJust and differs only in
	 * the weights. In Optimizer, the row for step count s starting at key p gets weight
	 * keyWeight[p] * intervalWeight[s-1]. For example, the five-step interval (498 cents) from key
	 * 8 gets 4449 * 6135 = 27294615.
	 */
	public static Data buildYoung2FromJust()
	{
		Data data = new Data();
		data.name = "Young2 (approximate Just)";
		data.keyCount = 12;
		data.Octave = 1200;
		data.interval = new int[11];
		data.intervalWeight = new float[11];
		data.keyWeight = new float[12];
		// Index i holds the target for the key i+1 steps above the start, so interval[0] is one
		// step and interval[10] is eleven steps.
		data.interval[0] = 100;
		data.interval[1] = 204;
		data.interval[2] = 300;
		data.interval[3] = 386;
		data.interval[4] = 498;
		data.interval[5] = 600;
		data.interval[6] = 702;
		data.interval[7] = 800;
		data.interval[8] = 900;
		data.interval[9] = 1000;
		data.interval[10] = 1100;

		// A weight of 1 still keeps that interval in the fit, but its influence is faint beside
		// entries in the thousands.
		data.intervalWeight[0] = 1;
		data.intervalWeight[1] = 132;
		data.intervalWeight[2] = 1;
		data.intervalWeight[3] = 1;
		data.intervalWeight[4] = 6135;
		data.intervalWeight[5] = 1;
		data.intervalWeight[6] = 3725;
		data.intervalWeight[7] = 1;
		data.intervalWeight[8] = 1;
		data.intervalWeight[9] = 1;
		data.intervalWeight[10] = 1;

		data.keyWeight[0] = 1;
		data.keyWeight[1] = 726;
		data.keyWeight[2] = 47;
		data.keyWeight[3] = 31;
		data.keyWeight[4] = 33;
		data.keyWeight[5] = 2194;
		data.keyWeight[6] = 34;
		data.keyWeight[7] = 1;
		data.keyWeight[8] = 4449;
		data.keyWeight[9] = 14;
		data.keyWeight[10] = 2448;
		data.keyWeight[11] = 22;
		return data;
	}

	/**
	 * Uses the same targets as buildYoung2FromJust with smaller weights. The 1200 on the
	 * seven-step interval (702 cents) is a weight, even though it equals the repeat factor.
	 */
	public static Data buildWerck3FromJust()
	{
		Data data = new Data();
		data.name = "W3";
		data.keyCount = 12;
		data.Octave = 1200;
		data.interval = new int[11];
		data.intervalWeight = new float[11];
		data.keyWeight = new float[12];
		data.interval[0] = 100;
		data.interval[1] = 204;
		data.interval[2] = 300;
		data.interval[3] = 386;
		data.interval[4] = 498;
		data.interval[5] = 600;
		data.interval[6] = 702;
		data.interval[7] = 800;
		data.interval[8] = 900;
		data.interval[9] = 1000;
		data.interval[10] = 1100;

		data.intervalWeight[0] = 1;
		data.intervalWeight[1] = 1;
		data.intervalWeight[2] = 1;
		data.intervalWeight[3] = 100;
		data.intervalWeight[4] = 200;
		data.intervalWeight[5] = 1;
		data.intervalWeight[6] = 1200;
		data.intervalWeight[7] = 1;
		data.intervalWeight[8] = 30;
		data.intervalWeight[9] = 1;
		data.intervalWeight[10] = 1;

		data.keyWeight[0] = 1;
		data.keyWeight[1] = 61;
		data.keyWeight[2] = 11;
		data.keyWeight[3] = 1;
		data.keyWeight[4] = 1;
		data.keyWeight[5] = 801;
		data.keyWeight[6] = 1;
		data.keyWeight[7] = 1;
		data.keyWeight[8] = 1;
		data.keyWeight[9] = 101;
		data.keyWeight[10] = 11;
		data.keyWeight[11] = 1;
		return data;
	}

	/**
	 * Some targets are literal cents and some come from Util.toCent. Util.toCent's result goes
	 * into an int slot without a cast, so every target is a whole number of cents. Interval
	 * weights favour ten steps (20) and four steps (10). Key weights favour key 0 (10) and key 10
	 * (8).
	 */
	public static Data buildPolansky1()
	{
		Data data = new Data();
		data.name = "Polansky1";
		data.keyCount = 12;
		data.Octave = 1200;
		data.interval = new int[11];
		data.intervalWeight = new float[11];
		data.keyWeight = new float[12];
		data.interval[0] = 100;
		data.interval[1] = Util.toCent(9f / 8f);
		data.interval[2] = Util.toCent(7f / 6f);
		data.interval[3] = Util.toCent(5f / 4f);
		data.interval[4] = Util.toCent(4f / 3f);
		data.interval[5] = 600;
		data.interval[6] = Util.toCent(3f / 2f);
		data.interval[7] = 800;
		data.interval[8] = 900;
		data.interval[9] = Util.toCent(7f / 4f);
		data.interval[10] = 1100;

		data.intervalWeight[0] = 1;
		data.intervalWeight[1] = 1;
		data.intervalWeight[2] = 5;
		data.intervalWeight[3] = 10;
		data.intervalWeight[4] = 1;
		data.intervalWeight[5] = 1;
		data.intervalWeight[6] = 1;
		data.intervalWeight[7] = 1;
		data.intervalWeight[8] = 1;
		data.intervalWeight[9] = 20;
		data.intervalWeight[10] = 1;

		data.keyWeight[0] = 10;
		data.keyWeight[1] = 1;
		data.keyWeight[2] = 1;
		data.keyWeight[3] = 1;
		data.keyWeight[4] = 1;
		data.keyWeight[5] = 1;
		data.keyWeight[6] = 1;
		data.keyWeight[7] = 1;
		data.keyWeight[8] = 1;
		data.keyWeight[9] = 1;
		data.keyWeight[10] = 8;
		data.keyWeight[11] = 1;
		return data;
	}

	/**
	 * keyWeight repeats with period six: entries 0 to 5 (50, 60, 7, 1, 7, 60) recur for keys 6 to
	 * 11, so equations starting six keys apart get equal weight. The five-step weight of 1600
	 * times keyWeight 60 gives 96000 for rows starting at key 1.
	 */
	public static Data buildOWT1()
	{
		Data data = new Data();
		data.name = "OWT1 (see publication)";
		data.keyCount = 12;
		data.Octave = 1200;
		data.interval = new int[11];
		data.intervalWeight = new float[11];
		data.keyWeight = new float[12];
		data.interval[0] = 100;
		data.interval[1] = 200;
		data.interval[2] = 300;
		data.interval[3] = Util.toCent(5f / 4f);
		data.interval[4] = Util.toCent(4f / 3f);
		data.interval[5] = 600;
		data.interval[6] = Util.toCent(3f / 2f);
		data.interval[7] = Util.toCent(8f / 5f);
		data.interval[8] = 900;
		data.interval[9] = 1000;
		data.interval[10] = 1100;
		data.intervalWeight[0] = 1;
		data.intervalWeight[1] = 1;
		data.intervalWeight[2] = 1;
		data.intervalWeight[3] = 50;
		data.intervalWeight[4] = 1600;
		data.intervalWeight[5] = 1;
		data.intervalWeight[6] = 1;
		data.intervalWeight[7] = 50;
		data.intervalWeight[8] = 1;
		data.intervalWeight[9] = 1;
		data.intervalWeight[10] = 1;

		data.keyWeight[0] = 50;
		data.keyWeight[1] = 60;
		data.keyWeight[2] = 7;
		data.keyWeight[3] = 1;
		data.keyWeight[4] = 7;
		data.keyWeight[5] = 60;
		data.keyWeight[6] = 50;
		data.keyWeight[7] = 60;
		data.keyWeight[8] = 7;
		data.keyWeight[9] = 1;
		data.keyWeight[10] = 7;
		data.keyWeight[11] = 60;
		return data;
	}

	/**
	 * Only the one-, six- and eleven-step targets are literal (100, 600, 1100); the rest come from
	 * Util.toCent ratios. The five- and seven-step intervals share the top weight of 2000.
	 */
	public static Data buildOWT2()
	{
		Data data = new Data();
		data.name = "OWT2 (see publication)";
		data.keyCount = 12;
		data.Octave = 1200;
		data.interval = new int[11];
		data.intervalWeight = new float[11];
		data.keyWeight = new float[12];
		data.interval[0] = 100;
		data.interval[1] = Util.toCent(9f / 8f);
		data.interval[2] = Util.toCent(7f / 6f);
		data.interval[3] = Util.toCent(5f / 4f);
		data.interval[4] = Util.toCent(4f / 3f);
		data.interval[5] = 600;
		data.interval[6] = Util.toCent(3f / 2f);
		data.interval[7] = Util.toCent(8f / 5f);
		data.interval[8] = Util.toCent(12f / 7f);
		data.interval[9] = Util.toCent(16f / 9f);
		data.interval[10] = 1100;

		data.intervalWeight[0] = 1;
		data.intervalWeight[1] = 1;
		data.intervalWeight[2] = 1;
		data.intervalWeight[3] = 10;
		data.intervalWeight[4] = 2000;
		data.intervalWeight[5] = 1;
		data.intervalWeight[6] = 2000;
		data.intervalWeight[7] = 10;
		data.intervalWeight[8] = 1;
		data.intervalWeight[9] = 1;
		data.intervalWeight[10] = 1;

		data.keyWeight[0] = 50;
		data.keyWeight[1] = 30;
		data.keyWeight[2] = 10;
		data.keyWeight[3] = 30;
		data.keyWeight[4] = 1;
		data.keyWeight[5] = 30;
		data.keyWeight[6] = 10;
		data.keyWeight[7] = 30;
		data.keyWeight[8] = 50;
		data.keyWeight[9] = 1;
		data.keyWeight[10] = 10;
		data.keyWeight[11] = 1;
		return data;
	}

	/**
	 * Every target comes from Util.toCent and none is literal. All interval weights are 1, so
	 * keyWeight 1000 on key 0 makes the rows starting at the first key dominate. Each such row
	 * reduces to X[s-1] equal to its target, because key 0 has no column in the system.
	 */
	public static Data buildPythagorean()
	{
		Data data = new Data();
		data.name = "Pythagorean in C";
		data.keyCount = 12;
		data.Octave = 1200;
		data.interval = new int[11];
		data.intervalWeight = new float[11];
		data.keyWeight = new float[12];
		data.interval[0] = Util.toCent(2187f / 2048f);
		data.interval[1] = Util.toCent(9f / 8f);
		data.interval[2] = Util.toCent(32f / 27f);
		data.interval[3] = Util.toCent(81f / 64f);
		data.interval[4] = Util.toCent(4f / 3f);
		data.interval[5] = Util.toCent(729f / 512f);
		data.interval[6] = Util.toCent(3f / 2f);
		data.interval[7] = Util.toCent(128f / 81f);
		data.interval[8] = Util.toCent(27f / 16f);
		data.interval[9] = Util.toCent(16f / 9f);
		data.interval[10] = Util.toCent(243f / 128f);

		data.intervalWeight[0] = 1;
		data.intervalWeight[1] = 1;
		data.intervalWeight[2] = 1;
		data.intervalWeight[3] = 1;
		data.intervalWeight[4] = 1;
		data.intervalWeight[5] = 1;
		data.intervalWeight[6] = 1;
		data.intervalWeight[7] = 1;
		data.intervalWeight[8] = 1;
		data.intervalWeight[9] = 1;
		data.intervalWeight[10] = 1;

		data.keyWeight[0] = 1000;
		data.keyWeight[1] = 1;
		data.keyWeight[2] = 1;
		data.keyWeight[3] = 1;
		data.keyWeight[4] = 1;
		data.keyWeight[5] = 1;
		data.keyWeight[6] = 1;
		data.keyWeight[7] = 1;
		data.keyWeight[8] = 1;
		data.keyWeight[9] = 1;
		data.keyWeight[10] = 1;
		data.keyWeight[11] = 1;
		return data;
	}

	/**
	 * Uses the Young2 and W3 targets with uniform interval weights. keyWeight 100 on key 0 against
	 * 1 elsewhere favours equations that start on the first key.
	 */
	public static Data buildSimpleJust()
	{
		Data data = new Data();
		data.name = "Simple Just in C";
		data.keyCount = 12;
		data.Octave = 1200;
		data.interval = new int[11];
		data.intervalWeight = new float[11];
		data.keyWeight = new float[12];
		data.interval[0] = 100;
		data.interval[1] = 204;
		data.interval[2] = 300;
		data.interval[3] = 386;
		data.interval[4] = 498;
		data.interval[5] = 600;
		data.interval[6] = 702;
		data.interval[7] = 800;
		data.interval[8] = 900;
		data.interval[9] = 1000;
		data.interval[10] = 1100;

		data.intervalWeight[0] = 1;
		data.intervalWeight[1] = 1;
		data.intervalWeight[2] = 1;
		data.intervalWeight[3] = 1;
		data.intervalWeight[4] = 1;
		data.intervalWeight[5] = 1;
		data.intervalWeight[6] = 1;
		data.intervalWeight[7] = 1;
		data.intervalWeight[8] = 1;
		data.intervalWeight[9] = 1;
		data.intervalWeight[10] = 1;

		data.keyWeight[0] = 100;
		data.keyWeight[1] = 1;
		data.keyWeight[2] = 1;
		data.keyWeight[3] = 1;
		data.keyWeight[4] = 1;
		data.keyWeight[5] = 1;
		data.keyWeight[6] = 1;
		data.keyWeight[7] = 1;
		data.keyWeight[8] = 1;
		data.keyWeight[9] = 1;
		data.keyWeight[10] = 1;
		data.keyWeight[11] = 1;
		return data;
	}

	/**
	 * All targets are multiples of 100 and all weights are 1, so every equation can be met
	 * exactly. For example, the three-step row from key 10 wraps to key 1 with target 300 - 1200 =
	 * -900, which equals 100 - 1000. The fit therefore returns 100, 200, ..., 1100.
	 */
	public static Data buildEqualTemp()
	{
		Data data = new Data();
		data.name = "12ET";
		data.keyCount = 12;
		data.Octave = 1200;
		data.interval = new int[11];
		data.intervalWeight = new float[11];
		data.keyWeight = new float[12];
		data.interval[0] = 100;
		data.interval[1] = 200;
		data.interval[2] = 300;
		data.interval[3] = 400;
		data.interval[4] = 500;
		data.interval[5] = 600;
		data.interval[6] = 700;
		data.interval[7] = 800;
		data.interval[8] = 900;
		data.interval[9] = 1000;
		data.interval[10] = 1100;

		data.intervalWeight[0] = 1;
		data.intervalWeight[1] = 1;
		data.intervalWeight[2] = 1;
		data.intervalWeight[3] = 1;
		data.intervalWeight[4] = 1;
		data.intervalWeight[5] = 1;
		data.intervalWeight[6] = 1;
		data.intervalWeight[7] = 1;
		data.intervalWeight[8] = 1;
		data.intervalWeight[9] = 1;
		data.intervalWeight[10] = 1;

		data.keyWeight[0] = 1;
		data.keyWeight[1] = 1;
		data.keyWeight[2] = 1;
		data.keyWeight[3] = 1;
		data.keyWeight[4] = 1;
		data.keyWeight[5] = 1;
		data.keyWeight[6] = 1;
		data.keyWeight[7] = 1;
		data.keyWeight[8] = 1;
		data.keyWeight[9] = 1;
		data.keyWeight[10] = 1;
		data.keyWeight[11] = 1;
		return data;
	}
}
