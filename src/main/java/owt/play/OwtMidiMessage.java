/*
 * MidiMessage built from raw bytes, with the length set through setMessage. clone rebuilds a new
 * instance from the current bytes and length.
 */
package owt.play;

import javax.sound.midi.MidiMessage;

import owt.core.Assert;

public class OwtMidiMessage extends MidiMessage{

	protected OwtMidiMessage(byte[] data, int length) {
		super(data);
		try {
			super.setMessage(data, length);
		} catch (Exception e) {
			Assert.logFatal(e, "Midi Message Generating error");
		}
	}

	@Override
	public Object clone() {
		return new OwtMidiMessage(super.getMessage(),super.getLength());
	}

}
