/*
 * Plays hand-built sequences and a shipped MIDI file through MidiSequencer. The output goes into a
 * MidiUtility whose receiver only records the bytes of each message. The record is then checked:
 * which output channel and note each sounding note used, the pitch bend in force on that channel,
 * that every started note is ended, and that the listener's last event is PLAY_END.
 */
package owt.play;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Track;

import org.junit.jupiter.api.Test;

import owt.core.DataFactory;
import owt.core.Optimizer;
import owt.core.OwtPitchCalculator;
import owt.core.OwtResult;

class MidiSequencerTest
{
	/** Every message sent, as its bytes at the time of sending */
	private final List<byte[]> sent = new ArrayList<>();

	private MidiUtility recordingMidiUtility() throws Exception
	{
		// Takes the first listed device that is not a Synthesizer. If there is none, the test
		// fails with an error.
		for (MidiDevice.Info info : MidiUtility.allDevice())
		{
			if (!(MidiSystem.getMidiDevice(info) instanceof Synthesizer))
			{
				MidiUtility mu = MidiUtility.initializeMidiUtility(info);
				// The recorder replaces the device's receiver, so nothing is sent to the device.
				mu.recv = new Receiver()
				{
					public void send(MidiMessage message, long timeStamp)
					{
						sent.add(message.getMessage());
					}

					public void close()
					{
					}
				};
				return mu;
			}
		}
		throw new AssertionError("no MIDI device in receiver mode");
	}

	/**
	 * Builds a short message at the given tick.
	 */
	private static MidiEvent event(int command, int channel, int note, int velocity, long tick)
			throws Exception
	{
		return new MidiEvent(new ShortMessage(command, channel, note, velocity), tick);
	}

	private boolean wasSent(int status, int note)
	{
		// The status byte is compared unsigned and includes the channel, so 0x90 matches a note-on
		// on channel 0 only.
		for (byte[] m : sent)
			if ((m[0] & 0xff) == status && m.length > 1 && m[1] == note)
				return true;
		return false;
	}

	@Test
	void playsRetunedNotesAndEndsEachOnItsOwnChannel() throws Exception
	{
		Sequence sq = new Sequence(Sequence.PPQ, 24);
		Track t = sq.createTrack();
		// source channel 0 maps to output channels 0..7, source channel 1 to 8..15
		t.add(event(ShortMessage.NOTE_ON, 0, 64, 100, 0));
		t.add(event(ShortMessage.NOTE_ON, 1, 69, 100, 0));
		t.add(event(ShortMessage.NOTE_OFF, 0, 64, 0, 12));
		// A note-on with velocity 0 serves as a note-off.
		t.add(event(ShortMessage.NOTE_ON, 1, 69, 0, 12));
		t.add(event(ShortMessage.NOTE_ON, 0, 67, 100, 12));
		t.add(event(ShortMessage.NOTE_OFF, 0, 67, 0, 24));
		OwtResult tuning = Optimizer.optimize(DataFactory.buildPythagorean());
		List<Integer> events = new ArrayList<>();

		new MidiSequencer(recordingMidiUtility(), sq, new OwtPitchCalculator(tuning),
				(type, param) -> events.add(type)).play();

		// E4 plays as note 64 on channel 0, bent by the fitted third's distance from 400 cents
		int cents = Math.round(tuning.scale[3] - 400);
		assertTrue(cents > 0);
		// 0x90 is a note-on on output channel 0.
		byte[] first = sent.stream().filter(m -> (m[0] & 0xff) == 0x90).findFirst().get();
		assertEquals(64, first[1]);
		byte[] bend = sent.stream().filter(m -> (m[0] & 0xff) == 0xE0).findFirst().get();
		// The bend is 14-bit, with the low 7 bits in byte 1 and the high bits in byte 2, centred
		// at 8192 with 8191 per 100 cents; for example, 8 cents gives 8192+655=8847.
		assertEquals(8192 + Math.round(cents / 100f * 8191), (bend[2] << 7) | bend[1]);
		// 0x98 is a note-on on output channel 8.
		assertTrue(wasSent(0x98, 69), "A4 on channel 8");
		// the velocity-0 note-on of A4 silences output channel 8, which holds it
		assertTrue(wasSent(0x88, 69), "note-off on channel 8");
		assertTrue(wasSent(0x80, 64), "note-off of E4");
		// the last tick's note-off ends G4
		assertTrue(wasSent(0x80, 67), "note-off of G4 on the last tick");
		// The listener gets PLAY_END as its last event.
		assertEquals(MidiActionListener.PLAY_END, events.get(events.size() - 1));
	}

	@Test
	void aChordAfterManyVelocityZeroEndingsGetsAChannelAndBendPerNote() throws Exception
	{
		Sequence sq = new Sequence(Sequence.PPQ, 24);
		Track t = sq.createTrack();
		// Twenty notes, each ended by a velocity-0 note-on, fill ticks 0 to 39 before the chord at
		// tick 40.
		for (int k = 0; k < 20; k++)
		{
			t.add(event(ShortMessage.NOTE_ON, 0, 40 + k, 100, 2 * k));
			t.add(event(ShortMessage.NOTE_ON, 0, 40 + k, 0, 2 * k + 1));
		}
		int[] chord = { 60, 64, 67 };
		for (int note : chord)
		{
			t.add(event(ShortMessage.NOTE_ON, 0, note, 100, 40));
			t.add(event(ShortMessage.NOTE_ON, 0, note, 0, 48));
		}
		OwtPitchCalculator pc = new OwtPitchCalculator(Optimizer.optimize(DataFactory.buildPythagorean()));

		new MidiSequencer(recordingMidiUtility(), sq, pc, null).play();

		// the bend in effect on each output channel when each sounding note starts
		int[] bend = new int[16];
		List<int[]> started = new ArrayList<>();
		// Records the latest bend per output channel, so each note start is paired with the bend
		// it sounds with.
		for (byte[] m : sent)
			if ((m[0] & 0xf0) == 0xE0)
				bend[m[0] & 0x0f] = (m[2] << 7) | m[1];
			else if ((m[0] & 0xf0) == 0x90 && m[2] != 0)
				started.add(new int[] { m[0] & 0x0f, m[1], bend[m[0] & 0x0f] - 8192 });
		// The chord's three notes are the last three starts.
		List<int[]> chordNotes = started.subList(started.size() - 3, started.size());
		// Each chord note must have an output channel of its own, so each can carry its own bend.
		assertEquals(3, chordNotes.stream().mapToInt(m -> m[0]).distinct().count(), "three output channels");
		for (int k = 0; k < 3; k++)
		{
			assertEquals(chord[k], chordNotes.get(k)[1]);
			// The expected bend is the calculator's cents, scaled at 8191 per 100 cents.
			assertEquals(Math.round(pc.CalculatePitch(chord[k]).bend / 100f * 8191),
					chordNotes.get(k)[2], "bend of " + chord[k]);
		}
	}

	@Test
	void anOutputChannelIsFreeOnceItsRetunedNoteEndsOrANewSourceTakesItOver() throws Exception
	{
		Sequence sq = new Sequence(Sequence.PPQ, 24);
		Track t = sq.createTrack();
		// with seven keys D4 plays the first degree, 171 cents above C4, as C#4 bent up
		t.add(event(ShortMessage.NOTE_ON, 0, 62, 100, 0));
		// Ending D4 at tick 2 frees channel 0 before C4 starts at tick 4.
		t.add(event(ShortMessage.NOTE_OFF, 0, 62, 0, 2));
		t.add(event(ShortMessage.NOTE_ON, 0, 60, 100, 4));
		// eight more notes hold output channels 1..8 when source channel 1 takes over 8..15
		for (int note : new int[] { 48, 50, 52, 53, 55, 57, 59, 64 })
			t.add(event(ShortMessage.NOTE_ON, 0, note, 100, 6));
		t.add(event(ShortMessage.NOTE_ON, 1, 72, 100, 8));
		OwtResult seven = new OwtResult();
		// A seven-key scale given directly, with no optimizer run.
		seven.scale = new float[] { 171, 342, 514, 685, 857, 1028 };
		seven.repeatFactor = 1200;

		new MidiSequencer(recordingMidiUtility(), sq, new OwtPitchCalculator(seven), null).play();

		// A degree 171 cents above C maps to note 61 with 71 cents of bend.
		assertTrue(wasSent(0x90, 61), "D4 as C#4 on channel 0");
		assertTrue(wasSent(0x90, 60), "C4 on channel 0, which D4 left");
		assertTrue(wasSent(0x98, 72), "source channel 1 starts on channel 8");
	}

	@Test
	void playsTheShippedFileToTheEndWithNoListener() throws Exception
	{
		// The path is relative, so the test must run from the project root.
		Sequence sq = MidiSystem.getSequence(new File("midi/turkey.mid"));
		OwtPitchCalculator pc = new OwtPitchCalculator(Optimizer.optimize(DataFactory.buildPythagorean()));

		// A null listener is passed here, and playback must still reach the end.
		new MidiSequencer(recordingMidiUtility(), sq, pc, null).play();

		int started = 0;
		for (int i = 0; i < sent.size(); i++)
		{
			byte[] m = sent.get(i);
			if ((m[0] & 0xf0) == 0x90 && m[2] != 0)
			{
				started++;
				boolean ended = false;
				// A later note-off on any channel, or a velocity-0 note-on with the same status
				// byte, counts as the note's end.
				for (byte[] later : sent.subList(i + 1, sent.size()))
					ended |= later[1] == m[1] && ((later[0] & 0xf0) == 0x80
							|| (later[0] & 0xff) == (m[0] & 0xff) && later[2] == 0);
				assertTrue(ended, "note " + m[1] + " ends");
			}
		}
		// The file yields 23 sounding note starts.
		assertEquals(23, started);
	}
}
