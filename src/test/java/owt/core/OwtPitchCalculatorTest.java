package owt.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class OwtPitchCalculatorTest
{
	private static OwtPitchCalculator calculator(float[] scale, int repeatFactor)
	{
		OwtResult r = new OwtResult();
		r.scale = scale;
		r.repeatFactor = repeatFactor;
		return new OwtPitchCalculator(r);
	}

	private static void assertPitch(int note, int bend, OwtPitchCalculator.PitchResult pr)
	{
		assertEquals(note, pr.note, "note");
		assertEquals(bend, pr.bend, "bend");
	}

	@Test
	void twelveKeyResultBendsEachNoteByItsDeviation()
	{
		float[] scale = { 100, 200, 300, 386, 500, 600, 702, 800, 900, 1000, 1150 };
		// A repeat factor one cent wider than 1200 adds one cent of bend for each octave above
		// middle C's octave, and takes one away for each octave below.
		OwtPitchCalculator pc = calculator(scale, 1201);
		assertPitch(60, 0, pc.CalculatePitch(60));
		// G plays degree 702, so the bend is 702 - 700 = 2 cents.
		assertPitch(67, 2, pc.CalculatePitch(67));
		assertPitch(64, -14, pc.CalculatePitch(64));
		// 50 cents sharp on B
		assertPitch(71, 50, pc.CalculatePitch(71));
		// two octaves above middle C add 2 * (1201 - 1200)
		assertPitch(88, -12, pc.CalculatePitch(88));
		// G2 lies two octaves below the octave of middle C
		assertPitch(43, 0, pc.CalculatePitch(43));
		// B3 lies one octave below, so its bend is 50 - 1 = 49.
		assertPitch(59, 49, pc.CalculatePitch(59));
	}

	@Test
	void sevenKeyResultDropsFivePitchClasses()
	{
		float[] scale = { 171, 342, 514, 685, 857, 1028 };
		// With seven keys, degree i plays as note 60 + i, bent by its cents minus 100 * i.
		OwtPitchCalculator pc = calculator(scale, 1200);
		for (int dropped : new int[] { 61, 63, 66, 68, 70 })
			assertNull(pc.CalculatePitch(dropped), "key " + dropped);
		assertPitch(60, 0, pc.CalculatePitch(60));
		// D plays the first degree, 171 cents above C
		assertPitch(61, 71, pc.CalculatePitch(62));
		// B plays the last degree, 1028 cents above C
		assertPitch(70, 28, pc.CalculatePitch(71));
	}
}
