package owt.core;

/**
 * Constants shared by the core and the GUI
 */
public class Constant
{
	// The names of the twelve keys from C upward, indexed by key number
	public static final String[] NOTE_NAME = { "C", "C#", "D", "Eb", "E", "F",
			"F#", "G", "Ab", "A", "Bb", "B" };
}
