/*
 * Plays a MIDI Sequence on its own thread, stepping through it tick by tick and sleeping for
 * silent ticks according to the current tempo. Channel messages are remapped: each source channel
 * owns a block of the 16 output channels. Each note-on takes a free output channel from its block,
 * gets its note and pitch bend from OwtPitchCalculator, and is sent through MidiUtility. play and
 * playNote share the channel2RealChannel and channelNote arrays that hold this mapping, and the
 * listener is told of start, progress, end and failure.
 */
package owt.play;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import owt.core.Assert;
import owt.core.OwtPitchCalculator;

/**
 * <p>MIDI播放器
 * <p>MIDI Thread controller
 *
 */

public class MidiSequencer extends Thread {
    /**
     * Indexed by output channel: the source channel that owns it, or -1 if unowned.
     */
    private final int[] channel2RealChannel = new int[16];
    /**
     * The retuned note sounding on each output channel, or -1 when that channel is free for a new
     * note.
     */
    private final int[] channelNote=new int[16];
    private final long[] channelNoteTiming=new long[16];
    /**
     * The first output channel of the block that the next new source channel takes.
     */
    private int cp=0;

    public OwtPitchCalculator owtPitchCalculator;
    public Sequence sequence;
    public MidiUtility midiUtil;
    public MidiActionListener listener;
    /**
     * total track
     */
    public Track[] tracks;
    /**
     * total tick
     */
    public long ticks;
    public long microSecond;
    float divisionType;
    /**
     * Milliseconds per tick, set in init from the division type and replaced by each tempo event.
     */
    float interval;

    @Override
    public void run() {
        try {
            if (listener != null)
                listener.eventPerform(MidiActionListener.PLAY_START, null);
            this.play();
            if (listener != null)
                listener.eventPerform(MidiActionListener.PLAY_END, null);
        } catch (Exception e) {
            // An exception thrown from play, including one from the listener while playing, ends
            // the thread with EXCEPTION_END and the exception as param.
            if (listener != null)
                listener.eventPerform(MidiActionListener.EXCEPTION_END, e);
        }
    }

    /**
     * Constructor
     *
     * @param mu     MidiUtility
     * @param sq     Sequence
     */
    public MidiSequencer(MidiUtility mu, Sequence sq, OwtPitchCalculator cal, MidiActionListener l) {
        for(int i=0;i<channel2RealChannel.length;i++)
            channel2RealChannel[i]=-1;
        for(int i=0;i<channelNote.length;i++)
            channelNote[i]=-1;
        owtPitchCalculator = cal;
        sequence = sq;
        midiUtil = mu;
        listener = l;
        init();
    }

    /**
     * <p>midi data init
     */
    private void init() {
        tracks = sequence.getTracks();
        ticks = sequence.getTickLength();
        microSecond = sequence.getMicrosecondLength();
        divisionType = sequence.getDivisionType();
        if (divisionType == Sequence.PPQ) {
            Assert.logInfo("Init MIDI file type: PPQ ");
            // PPQ files start at 500 ms per quarter note (120 BPM) until a tempo event arrives: a
            // resolution of 480 gives about 1.04 ms per tick.
            interval = 500f / sequence.getResolution();
        }
        if (divisionType == Sequence.SMPTE_24) {
            Assert.logInfo("Init MIDI file type: SMTE_24");
            // For SMPTE, the resolution is ticks per frame, so a frame's milliseconds are divided
            // by it: SMPTE_25 with resolution 40 gives 40 / 40 = 1 ms per tick.
            interval = (1000000f / 24f) / 1000f / sequence.getResolution();
        }
        if (divisionType == Sequence.SMPTE_25) {
            Assert.logInfo("Init MIDI file type: SMPTE_25");
            interval = (1000000f / 25f) / 1000f / sequence.getResolution();
        }
        if (divisionType == Sequence.SMPTE_30) {
            Assert.logInfo("Init MIDI file type: SMPTE_30");
            interval = (1000000f / 30f) / 1000f / sequence.getResolution();
        }
        if (divisionType == Sequence.SMPTE_30DROP) {
            Assert.logInfo("Init MIDI file type: SMPTE_30DROP");
            interval = ((1000000f / 29.97f) / 1000f) / sequence.getResolution();
        }
        Assert.logInfo("Interval:" + interval + "Tune length:" + microSecond / 1000l
                + " Tune Resolution :" + sequence.getResolution());
    }

    /**
     * true if now pause
     */
    public boolean isPaused = false;

    /**
     * current play tick
     */
    private volatile long currentTick = 0L;

    /**
     * current track play position
     */
    private volatile int[] trackPos = null;

    /**
     * bpm handle
     *
     * @param e
     * @throws Exception
     */
    private void metaHandle(MidiEvent e) throws Exception {
        byte[] data = e.getMessage().getMessage();

        // Meta messages arrive as 0xFF, type, length, data; type 0x51 with length 3 is a tempo
        // change of n microseconds per quarter note.
        if (data[1] == 0x51 && data[2] == 0x03) {
            long n = ((0xff & data[3]) * 65536 + (0xff & data[4]) * 256 + (0xff & data[5]));
            // Example: n = 500000 is 120 BPM, and with resolution 480 the interval becomes 500 /
            // 480 ≈ 1.04 ms.
            interval = (n / 1000f) / sequence.getResolution();
            Assert.logInfo("New Bpm: " + (60000000l / n) + "|interval per tick: " + interval);
        }
    }

    /**
     * Play notes single
     * @param e
     * @throws Exception
     */
    private void playNote(MidiEvent e) throws Exception {
        MidiMessage m = e.getMessage();
        byte[] data = m.getMessage();
        int status = 0xff & data[0];
        // Status bytes 0x80 to 0xEF are channel voice messages, and their low four bits are the
        // channel.
        if (status >= 128 && status <= 239) {
            int channel = status & 0x0f;
            boolean newChannel = true;
            for (int i = 0; i < channel2RealChannel.length; i++)
                if (channel2RealChannel[i] == channel) {
                    newChannel = false;
                    break;
                }
            // A new source channel takes over output channels cp to 15. With cp at 0 it takes all
            // 16, and cp becomes 8. The next new channel takes 8–15 (cp becomes 12), then 12–15
            // (14), then 14–15 (15). After that, cp is reset to 12. Any notes still sounding on
            // the taken channels are silenced first, and the channels start free.
            if (newChannel) {
                Assert.logInfo("New Channel: " + channel + " established");
                if (cp > 14) cp = 12;
                for (int i = cp; i < 16; i++) {
                    midiUtil.noteOff(i);
                    channel2RealChannel[i] = channel;
                    channelNote[i] = -1;
                }
                cp += (16 - cp) / 2;
            }
            //Send the MIDI command
            int method = (0xf0) & status;
            Assert.logInfo("MIDI Command:" + method);
            switch (method) {
                case ShortMessage.NOTE_ON:
                    int nc = -1;
                    int i = -1;
                    // pcc keeps the lowest busy output channel of this source seen before the scan
                    // stops; it is used only when none is free, cutting that channel's note.
                    int pcc = 1000;
                    for (int i1 = 0; i1 < channel2RealChannel.length; i1++)
                        if (channel2RealChannel[i1] == channel && channelNote[i1] == -1) {
                            nc = i1;
                            break;
                        }
                        else if (pcc > i1 && channel2RealChannel[i1] == channel && channelNote[i1] > -1)
                            pcc = i1;
                    if (nc == -1){
                        Assert.logWarning("Too much notes for a channel");
                        nc=pcc;
                    }
                    // Notes with no pitch result are dropped. Otherwise the bend range and bend go
                    // to output channel nc at the event's tick, ahead of the note, so the note
                    // starts at the retuned pitch.
                    OwtPitchCalculator.PitchResult pr = owtPitchCalculator.CalculatePitch(127 & data[1]);
                    if(pr!=null){
                        midiUtil.pitchBendRangeInit(100, e.getTick(), nc);
                        midiUtil.SendPitchBend(nc, pr.bend, e.getTick());
                        // status - channel + nc keeps the command bits and puts nc in the low four
                        // bits.
                        data[0] = (byte) (status - channel + nc);
                        data[1] = (byte) pr.note;
                        // note off on the output channel holding this note, which is free again;
                        // only a note-on with a velocity marks its channel busy
                        for(i=0;i<16;i++)
                            if(channelNote[i]==(127&data[1])&&channel2RealChannel[i]==channel) {
                                data[0]=(byte)(ShortMessage.NOTE_OFF+i);
                                midiUtil.sendMidiMessage(new OwtMidiMessage(data, m.getLength()), e.getTick());
                                data[0]=(byte)(status-channel+nc);
                                channelNote[i]=-1;
                            }
                        
                        if((127&data[2])>0)
                            channelNote[nc]=127&data[1];
                        channelNoteTiming[nc]=e.getTick();
                        midiUtil.sendMidiMessage(new OwtMidiMessage(data, m.getLength()), e.getTick());
                        Assert.logInfo("Note on :" + data[1]+" channel:" + nc +" Actual channel:" + channel +" Tick: "+e.getTick());
                    }
                    break;
                case ShortMessage.NOTE_OFF:
                    pr = owtPitchCalculator.CalculatePitch(127 & data[1]);
                    Assert.logInfo("Note off " + (data[1]) + " in Channel " + channel);

                    // A note with no pitch result was never sent as a note-on, so its note-off is
                    // dropped too.
                    if(pr==null)return;
                    int ncc = pr.note;
                    // The note-off is sent to every output channel mapped to this source, and only
                    // the channel holding this note, as retuned, is marked free.
                    for (i = 0; i < channel2RealChannel.length; i++)
                        if (channel2RealChannel[i] == channel) {
                            if (channelNote[i] == ncc) {
                                channelNote[i] = -1;
                            }
                            data[0] = (byte) (status - channel + i);
                            data[1] = (byte) ncc;
                            midiUtil.sendMidiMessage(new OwtMidiMessage(data, m.getLength()), e.getTick());
                        }
                    break;
                default:
                    // every other command goes to all channels mapped to this one
                    for (i = 0; i < channel2RealChannel.length; i++)
                        if (channel2RealChannel[i] == channel && channel < 19) {
                            data[0] = (byte) (status - channel + i);
                            if (method == ShortMessage.PROGRAM_CHANGE)
                                Assert.logInfo("Program change on actual channel " + channel + ", map to " + "channel " + i);
                            midiUtil.sendMidiMessage(new OwtMidiMessage(data, m.getLength()), e.getTick());
                        }
                    break;
            }
        } else {
            // System messages, status 0xF0 and above, belong to no channel and go out unchanged.
            midiUtil.sendMidiMessage(m, e.getTick());
        }
    }

    /**
     * play
     * @throws Exception
     */
    public void play() throws Exception {
        //get track pos list
        trackPos = new int[tracks.length];
        // Counts silent ticks whose time has not yet been slept.
        int accum=0;
        boolean play=false;
        currentTick = 0;
        // Every output channel starts unowned, so the first source channel met claims the block
        // from cp onward.
        for(int i=0;i<16;i++)
            channel2RealChannel[i]=-1;
        // The loop advances one tick at a time, through the last tick. Each tick with no event adds
        // to accum, and the pending wait is slept only once it exceeds 5 ms, just before the next
        // event plays.
        while (currentTick <= ticks) {
            play=false;
            for (int i = 0; i < tracks.length; i++) {
                Track t = tracks[i];
                int j = trackPos[i];
                // j only counts; the event read is trackPos[i], which rises in step with j. An
                // event later than currentTick stays at trackPos[i] for a later tick.
                for(j = trackPos[i];j<t.size();j++){
                    MidiEvent e = t.get(trackPos[i]);
                    if (e.getTick() > currentTick)
                        break;
                    play=true;
                    // Meta events, first byte 0xFF, only update the tempo and never pass through
                    // playNote.
                    if (e.getMessage().getMessage()[0] == (byte) MetaMessage.META) {
                        metaHandle(e);
                    }
                    try {
                        if(accum>0&&accum*interval>5){
                            Thread.sleep(Math.round((accum)*interval));
                            accum=0;
                         	// Progress is currentTick / ticks: tick 480 of 1920 gives 0.25.
                         	if(listener!=null)
                           	 listener.eventPerform(MidiActionListener.PLAY_PROGRESS, currentTick / (float)ticks);
                        }
                    } catch (Exception excep) {
                        excep.printStackTrace();
                    }
                    if (e.getMessage().getMessage()[0] != (byte) MetaMessage.META) {
                        // Holding the calculator's lock while a note is retuned and sent stops
                        // other code that locks the same object from running in between.
                        synchronized (owtPitchCalculator){
                            playNote(e);
                        }
                    }
                    trackPos[i]++;
                }
            }
            if(!play) accum++;
            currentTick++;
        }
        if (listener != null)
            listener.eventPerform(MidiActionListener.PLAY_END,null);
    }

}
