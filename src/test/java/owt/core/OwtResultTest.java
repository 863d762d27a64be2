/*
 * Tests the values OwtResult derives from a scale. These are the intervals heard from another key,
 * the error of each key and the total, the triad error, and the Scala file it writes. Most results
 * are built by hand with a 1200-cent repeat, so the expected numbers can be worked out directly,
 * and the rest come from Optimizer.optimize.
 */
package owt.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OwtResultTest
{
	/**
	 * Sets the scale, the ideal scale and the repeat directly, without running the optimizer.
	 */
	private static OwtResult result(float[] scale, float[] origin)
	{
		OwtResult r = new OwtResult();
		r.scale = scale;
		r.originScale = origin;
		r.repeatFactor = 1200;
		return r;
	}

	@Test
	void intervalsFromANonZeroKeyWrapPastTheRepeat()
	{
		OwtResult r = result(new float[] { 200, 500, 700 }, new float[] { 200, 500, 700 });
		// Seen from key 2 (500), the degrees become 700-500, 1200-500 and 1200+200-500, which is
		// 200, 700 and 900.
		assertArrayEquals(new float[] { 200, 700, 900 }, r.getIntervalWithKey(2));
		// From key 3 (700), the steps are 1200-700, 1400-700 and 1700-700, which is 500, 700 and
		// 1000.
		assertArrayEquals(new float[] { 500, 700, 1000 }, r.getIntervalWithKey(3));
		// Three degrees mean four keys, so key 5 wraps to key 1.
		assertArrayEquals(r.getIntervalWithKey(1), r.getIntervalWithKey(5));
		// keys of a 12-key result run 0..11, so key -1 is key 11
		OwtResult twelve = Optimizer.optimize(DataFactory.buildPythagorean());
		assertArrayEquals(twelve.getIntervalWithKey(11), twelve.getIntervalWithKey(-1));
	}

	@Test
	void errorsCompareEachKeyWithTheIdealSteps()
	{
		OwtResult r = result(new float[] { 200, 500, 700 }, new float[] { 200, 500, 700 });
		assertEquals(0, r.getKeyError(0));
		// key 2 gives 200, 700, 900: the second step is 200 too wide and the last degree 200 too high
		assertEquals(80000, r.getKeyError(2));
		// Four keys, 0 to 3, so the total error must be the sum of exactly these.
		float sum = 0;
		for (int key = 0; key < 4; key++)
			sum += r.getKeyError(key);
		assertEquals(sum, r.getError());
		// A four-key result has no major triad to measure, and -1 marks that.
		assertEquals(-1, r.getTriadError(0));
	}

	@Test
	void triadErrorMeasuresThirdAndFifthOfATwelveKeyScale()
	{
		OwtResult r = Optimizer.optimize(DataFactory.buildEqualTemp());
		// (386 - 400)^2 + (702 - 700)^2
		assertEquals(200, r.getTriadError(3), 0.1);
	}

	@Test
	void scalaFileCountsEveryDegreeAndTheClosingOctave(@TempDir Path dir) throws Exception
	{
		Data data = new Data();
		data.name = "User";
		data.keyCount = 7;
		data.Octave = 1200;
		data.interval = new int[] { 171, 342, 514, 685, 857, 1028 };
		data.intervalWeight = new float[] { 1, 1, 1, 1, 1, 1 };
		data.keyWeight = new float[] { 1, 1, 1, 1, 1, 1, 1 };
		// Seven keys with equal weights on every interval and key.
		OwtResult r = Optimizer.optimize(data);
		Path file = dir.resolve("seven.scl");
		r.WriteToScalaFile(file.toString());

		List<String> lines = Files.readAllLines(file);
		// The file has three header lines, six degree lines and a closing 2/1, which makes ten
		// lines.
		assertEquals(10, lines.size());
		assertEquals("Tuning name: User", lines.get(1));
		assertEquals("7", lines.get(2));
		for (int i = 0; i < 6; i++)
			assertEquals(r.scale[i], Float.parseFloat(lines.get(3 + i)));
		// The fitted last degree stays within a cent of its 1028 target.
		assertEquals(1028, r.scale[5], 1);
		assertEquals("2/1", lines.get(9));
	}
}
