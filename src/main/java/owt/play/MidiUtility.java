/*
 * Wraps one javax.sound.midi device for playback. A factory opens the device; a Synthesizer is
 * then driven through its MidiChannel objects (safe_mode), and any other device is sent
 * ShortMessages through its Receiver. Every send method branches on safe_mode and uses channels or
 * recv, so the constructor or resetDevice must have run first. pitchBendRangeInit, noteOff and
 * allNoteOff reuse the msg field, overwriting it on each send.
 */
package owt.play;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Synthesizer;

import owt.core.Assert;

public class MidiUtility {
	
	MidiDevice device = null;
	Receiver  recv = null;
	/**
	 * Reused by several methods; holds whatever message was sent last.
	 */
	ShortMessage msg = new ShortMessage();
	MidiChannel[] channels = null;
	//true when the device is a Synthesizer and its channels are driven directly
	boolean safe_mode = false;
	
	/**
	 * Opens the device, then fetches its channels (Synthesizer only) and its receiver. The
	 * receiver is fetched even in safe mode.
	 */
	private MidiUtility(MidiDevice device) throws Exception{
	
		this.device = device;
		this.device.open();
		Assert.logInfo(device.toString());
		if( device instanceof Synthesizer){
			channels = ((Synthesizer)device).getChannels();
			if(channels.length < 16)
				Assert.logFatal(new Exception("less than 16 midi channels"),"midi init fails");
			safe_mode = true;
		}else{
			safe_mode = false;
		}
		recv = device.getReceiver();
	}
	/**
	 * Repeats the constructor's steps on the same device, refreshing channels, safe_mode and recv.
	 */
	public void resetDevice() throws Exception{
		this.device.open();
		Assert.logInfo(device.toString());
		if( device instanceof Synthesizer){
			channels = ((Synthesizer)device).getChannels();
			if(channels.length < 16)
				Assert.logFatal(new Exception("less than 16 midi channels"),"midi init fails");
			safe_mode = true;
		}else{
			safe_mode = false;
		}
		recv = device.getReceiver();
	}
	public static MidiDevice.Info[] allDevice(){
		return MidiSystem.getMidiDeviceInfo();
	}
	public static MidiUtility initializeMidiUtility(MidiDevice.Info info) throws Exception{
		return new MidiUtility(MidiSystem.getMidiDevice(info));
	}
	/**
	 * The default synthesizer is a Synthesizer, so the result runs in safe mode.
	 */
	public static MidiUtility initializeMidiUtilityOnMac() throws Exception{
		return new MidiUtility(MidiSystem.getSynthesizer());
	}
	//sets the pitch bend sensitivity (RPN 0,0) in whole semitones
	public void pitchBendRangeInit(int cent,long timestamp, int channel) throws Exception{
		if(cent % 100 != 0)
			throw new OwtMidiException("Pitch Bend Range Cent illegal");
		
		if(safe_mode){
			channels[channel].controlChange(101, 0);
			channels[channel].controlChange(100, 0);
			channels[channel].controlChange(6, cent/100);
			channels[channel].controlChange(38, 0);
			return;
		}
		msg.setMessage(ShortMessage.CONTROL_CHANGE, channel, 101, 0);
		recv.send(msg,  timestamp);
		msg.setMessage(ShortMessage.CONTROL_CHANGE, channel, 100, 0);
		recv.send(msg,  timestamp);
		msg.setMessage(ShortMessage.CONTROL_CHANGE, channel, 6, cent/100);
		recv.send(msg,  timestamp);
		msg.setMessage(ShortMessage.CONTROL_CHANGE, channel, 38, 0);
		recv.send(msg,  timestamp);
		
	}
	/**
	 * In safe mode the status byte is split, so 0x93 gives method 0x90 and channel 3. Only note
	 * on/off, program change and control change are replayed; other types are dropped and the
	 * timestamp is ignored.
	 */
	public void sendMidiMessage(MidiMessage m, long timestamp){
		if(safe_mode){
			byte[] data = m.getMessage();
			int status = data[0];
			int method = status & 0xf0;
			int channel = status & 0x0f;
			
			if(method == ShortMessage.NOTE_ON){
				channels[channel].noteOn(data[1] & 0x7f , data[2] & 0x7f);
			}
			if(method == ShortMessage.NOTE_OFF){
				channels[channel].noteOff(data[1] & 0x7f , data[2] & 0x7f);
			}
			if(method == ShortMessage.PROGRAM_CHANGE){
				// A three-byte message is passed as bank and program.
				if(data.length == 3 )
					channels[channel].programChange(data[1] & 0x7f , data[2] & 0x7f);
				else
					channels[channel].programChange(data[1] & 0x7f );
			}
			if(method == ShortMessage.CONTROL_CHANGE){
				channels[channel].controlChange(data[1] & 0x7f , data[2] & 0x7f);
			}
			return;
		}
		recv.send(m,  timestamp);
	}
	/**
	 * Sends CC123 (All Notes Off) to channel i with timestamp 1.
	 */
	public void noteOff(int i){
		if(safe_mode){
			channels[i].allNotesOff();
			return;
		}
		try {
			msg.setMessage(ShortMessage.CONTROL_CHANGE,
					i, 123, 0);
			recv.send(msg, 1);
		} catch (InvalidMidiDataException e) {
			Assert.logWarning(e, "All note off error");
		}
	}
	public void allNoteOff(){
		if(safe_mode){
			for(int i = 0; i < 16; i++)
				channels[i].allNotesOff();
			return;
		}
		for(int i = 0; i < 16; i++){
			try {
				msg.setMessage(ShortMessage.CONTROL_CHANGE,
						i, 123, 0);
				recv.send(msg, 1);
			} catch (InvalidMidiDataException e) {
				Assert.logWarning(e, "All note off error");
			}
		}
	}
	
	/**
	 * Maps cent in -100..100 onto the 14-bit bend range: 0 gives 8192, 100 gives 16383, and 50
	 * gives 8192+round(4095.5)=12288. That value is split into LL=0 and MM=96 (12288 is 0x3000).
	 */
	public void SendPitchBend(int channel, int cent, long timestamp){
		int bend = 8192 + Math.round(( cent / (float)100 )*8191);
		if(safe_mode){
			channels[channel].setPitchBend(bend);
			return;
		}	
		
		int LL = bend & 0x7F;
		// Shift binds tighter than &, so this takes bits 7..13.
		int MM = bend>>7 & 0x7F;
		ShortMessage m = new ShortMessage();
		Assert.logInfo("Send bend cent:"+bend+" Channel:"+channel+LL+" "+MM);
		try
		{
		  m.setMessage(ShortMessage.PITCH_BEND, channel, LL,MM);		  
		}
		catch (Exception ie)
		{
		  Assert.logFatal(ie, "Internal Error");
		}
		recv.send(m, timestamp);
	}
	/**
	 * Standalone demo with a hard-coded device index 1. It plays key 60 on channel 4, sets a
	 * one-semitone bend range, centres the bend and replays the note.
	 */
	public static void playNoteC(){
		ShortMessage myMsg = new ShortMessage();

        try {

            myMsg.setMessage(ShortMessage.NOTE_ON, 4, 60, 93);
            MidiDevice.Info[] info= MidiSystem.getMidiDeviceInfo();
            for(int i = 0 ; i< info.length ; i++){
            	System.out.println(info[i].getName());
            }
            MidiDevice device = MidiSystem.getMidiDevice(info[1]);
            device.open();

            Receiver synthRcvr = device.getReceiver();
            
            synthRcvr.send(myMsg, 5000);
            
            
            Thread.sleep(1000);
            
            ShortMessage mm = new ShortMessage();

            
            ShortMessage msg = new ShortMessage();
  
            msg.setMessage(ShortMessage.CONTROL_CHANGE, 4, 101, 0);
            synthRcvr.send(msg, 5002);
            msg.setMessage(ShortMessage.CONTROL_CHANGE, 4, 100, 0);
            synthRcvr.send(msg, 5002);
            msg.setMessage(ShortMessage.CONTROL_CHANGE, 4, 6, 1);
            synthRcvr.send(msg, 5002);
            msg.setMessage(ShortMessage.CONTROL_CHANGE, 4, 38, 0);
            synthRcvr.send(msg, 5002);

            // LSB 0 and MSB 64 combine to 64<<7 = 8192, the centre value.
            mm.setMessage(ShortMessage.PITCH_BEND, 4, 0,64);
            synthRcvr.send(mm, 5002);
            synthRcvr.send(myMsg, 5002);
            
            
        } catch (Exception i) {
            i.printStackTrace();
        }
	}
}
