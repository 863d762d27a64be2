/*
 * Turns a MIDI note number into a note and cent bend from the current OwtResult's scale and repeat
 * factor. CalculatePitch maps the key to a scale degree, skipping some pitch classes when the
 * scale has fewer than 12 keys. CalculatePitchWith12Note then adds octave stretch and splits the
 * total into semitones and leftover cents. A result must be set before either is called.
 */
package owt.core;

public class OwtPitchCalculator {
	private OwtResult result = null;
	public OwtPitchCalculator(OwtResult owtResult) {
		this.result = owtResult;
	}
	public OwtPitchCalculator(){
	}
	public void setOwtResult(OwtResult owtResult) {
		this.result = owtResult;
	}
	public class PitchResult {
		public PitchResult(int note2, int bend2) {
			note = note2;
			bend = bend2;
		}

		public int note;
		public int bend;
	}
	
	/*
	 * cents == 120000 means: take the deviation of the note from the
	 * 12-tone equal tempered scale out of the current result
	 */
	private PitchResult CalculatePitchWith12Note(int input, int cents) {
		Assert.logInfo("[pitch calculator]"+input +" " + cents);
		// calculate the finial note
		int pos = input % 12;
		if (cents == 120000) {
			cents = 0;
			if (pos == 0) {
				cents += 0;
			}
			else {
				cents += Math.round(result.scale[pos-1] - pos*100);
			}
		}
		if (input - 60 > 0)// above
		{
			cents += (input - 60) / 12 * (result.repeatFactor - 1200);

		}
		if (input - 60 < 0)// below
		{
			// Octave stretch is repeatFactor - 1200 per octave away from note 60, so notes 48 to
			// 59 count as -1 octave and note 47 counts as -2.
			cents += (-(59 - input) / 12 - 1) * (result.repeatFactor - 1200);
		}

		if (cents >= 0) {
			pos = (input % 12 + cents / 100) % 12;
			input += cents / 100;
			cents = cents % 100;
		} else {
			pos = input % 12 - (-cents / 100);
			if (pos < 0) {
				pos = pos + 12;
			}
			input -= -cents / 100;
			cents = -((-cents) % 100);
		}
		Assert.logInfo("translated: " + input + " " + cents);
		
		return new PitchResult(input, cents);
	}
	public PitchResult CalculatePitch(int input) {
		if (result.scale.length  == 11) {
			return CalculatePitchWith12Note(input, 120000);
		}
		
		// Its first 11 - scale.length entries are the unplayed pitch classes, and keys in them
		// give null; a 7-key scale drops 6, 1, 8, 3 and 10.
		int[] ignore = { 6, 1, 8, 3, 10, 11, 5, 9, 2 };
		for (int i = 0; i < 11 - result.scale.length; i++) {
			if (input % 12 == ignore[i]) {
				return null;
			}
		}
		// now exclude the unused
		int reduced = input % 12;
		int skipped = 0;
		for (int i = 0; i < 11 - result.scale.length; i++) {
			if (reduced > ignore[i]) {
				skipped++;
			}
		}
		// Dropped classes below the key are subtracted, so key 64 in that 7-key scale passes 1 and
		// 3 and reads scale[1].
		reduced -= skipped;
		if (reduced == 0) {
			return CalculatePitchWith12Note(input, 0);
		}
		int interval = (int) result.scale[reduced - 1];
		if (interval < 0) {
			interval -= 100;
		}

		return CalculatePitchWith12Note(input - input % 12 + interval / 100,
				interval % 100);

	}

}
