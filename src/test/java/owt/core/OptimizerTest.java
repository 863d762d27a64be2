/*
 * Runs Optimizer.optimize on two built-in presets. Equal temperament must fit exactly 100 cents
 * per key. The Polansky preset must give eleven rising degrees inside the octave, with an error
 * above zero.
 */
package owt.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class OptimizerTest
{
	@Test
	void equalTemperamentFitsHundredCentsPerKey()
	{
		OwtResult result = Optimizer.optimize(DataFactory.buildEqualTemp());
		// Twelve keys give eleven degrees, because C itself at 0 has no entry.
		assertEquals(11, result.scale.length);
		for (int k = 1; k < 12; k++)
		{
			assertEquals(100 * k, result.scale[k - 1], 0.01);
			// originScale must equal the target steps with no tolerance, while the fitted scale
			// above may drift by 0.01 cent.
			assertEquals(100 * k, result.originScale[k - 1], 0);
		}
		assertEquals(1200, result.repeatFactor);
	}

	@Test
	void polanskyFitGivesElevenIncreasingDegrees()
	{
		Data data = DataFactory.buildPolansky1();
		OwtResult result = Optimizer.optimize(data);
		assertEquals(11, result.scale.length);
		// Starting from 0 makes the first degree prove itself positive.
		float previous = 0;
		for (float degree : result.scale)
		{
			assertTrue(degree > previous && degree < 1200, "degree " + degree);
			previous = degree;
		}
		// the heavily weighted 7/4 target (968 cents) pulls its degree below 1000
		assertTrue(result.scale[9] < 1000);
		// A positive error shows that the weighted targets could not all be met at once.
		assertTrue(result.getError() > 0);
	}
}
