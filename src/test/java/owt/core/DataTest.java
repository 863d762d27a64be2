/*
 * Checks that a tuning written by saveToFile comes back through LoadFromFile with its name, key
 * count, octave size and all three arrays unchanged. It also checks that the built-in Pythagorean
 * preset stores its intervals as whole cents.
 */
package owt.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataTest
{
	@Test
	void savedTuningLoadsBackWithEveryField(@TempDir Path dir)
	{
		Data saved = new Data();
		saved.name = "Five keys";
		saved.keyCount = 5;
		// An octave of 1190 rather than 1200 shows that a non-standard repeat size survives the
		// round trip.
		saved.Octave = 1190;
		saved.interval = new int[] { 230, 470, 710, 955 };
		// The weights mix a fraction, zero, and large values, so both the float text and the array
		// length must survive.
		saved.intervalWeight = new float[] { 1.5f, 0, 300, 8000 };
		saved.keyWeight = new float[] { 10, 2.25f, 1, 0, 7 };
		String file = dir.resolve("five.txt").toString();
		saved.saveToFile(file);

		Data loaded = new Data();
		loaded.LoadFromFile(file);
		assertEquals("Five keys", loaded.name);
		assertEquals(5, loaded.keyCount);
		assertEquals(1190, loaded.Octave);
		assertArrayEquals(saved.interval, loaded.interval);
		assertArrayEquals(saved.intervalWeight, loaded.intervalWeight);
		assertArrayEquals(saved.keyWeight, loaded.keyWeight);
	}

	@Test
	void pythagoreanPresetHoldsItsRatiosRoundedToWholeCents()
	{
		// The preset is found by name among the built-in presets, and get() fails the test if no
		// preset has that name.
		Data preset = Arrays.stream(DataFactory.returnAllBuildInPresents())
				.filter(d -> d.name.equals("Pythagorean in C")).findFirst().get();
		// There are eleven degrees above C for twelve keys; for example, 9/8 is 203.9 cents and is
		// kept as 204.
		assertArrayEquals(new int[] { 114, 204, 294, 408, 498, 612, 702, 792, 906, 996, 1110 },
				preset.interval);
	}
}
