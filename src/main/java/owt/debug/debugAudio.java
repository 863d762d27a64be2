/*
 * Plays a MIDI file through a chosen output device, retuned by the buildPythagorean preset. The
 * file is loaded, the preset is optimized into an OwtPitchCalculator, the devices are printed with
 * their indices, and a MidiSequencer gets the sequence and calculator before playing.
 */
package owt.debug;

import java.io.File;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

import owt.core.Data;
import owt.core.DataFactory;
import owt.core.Optimizer;
import owt.core.OwtPitchCalculator;
import owt.core.OwtResult;
import owt.play.MidiSequencer;
import owt.play.MidiUtility;

public class debugAudio {

	public static void main(String[] args) {
		
		Sequence sq = null;
		try {
			// The path is relative to the working directory; if loading fails, sq stays null.
			sq = MidiSystem.getSequence(new File("../midi/turkey.mid"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Data data = DataFactory.buildPythagorean();
		
		OwtResult result = Optimizer.optimize(data);
		OwtPitchCalculator pc = new OwtPitchCalculator(result);
		
		
		MidiDevice.Info[] info = MidiUtility.allDevice();
		
		for(int i=0; i<info.length; i++)
		{
			System.out.println(i+":"+info[i].getName());
		}
		
		try {
			// Index 1 picks the second device in the printed list.
			MidiUtility midiUtil = MidiUtility.initializeMidiUtility(info[1]);
			MidiSequencer seq = new MidiSequencer(midiUtil,sq,pc,null);
			
			seq.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The opened device keeps a thread running, so the program ends here.
		System.exit(0);
		
		

	}

}
