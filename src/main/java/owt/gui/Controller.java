/*
 * Connects the Swing main window to the tuning optimizer and MIDI playback. It holds a map of
 * named presets and one editable current preset. Slider and text edits change the current preset
 * and go through tuneChanged, which re-optimizes it, swaps the result into the shared
 * OwtPitchCalculator and the result display, and silences notes. Playback builds a MidiSequencer
 * over the loaded sequence, the device and that calculator, and MidiListener reports play state
 * and progress back. The constructor fills the presets, builds the default preset, creates the
 * result displayer and opens a MIDI device.
 */
package owt.gui;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.swing.AbstractListModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ListModel;

import owt.core.Assert;
import owt.core.Data;
import owt.core.DataFactory;
import owt.core.Optimizer;
import owt.core.OwtPitchCalculator;
import owt.play.MidiActionListener;
import owt.play.MidiSequencer;
import owt.play.MidiUtility;

public class Controller {
	private MainFrame mainFrame;
	private Data currentPreset;
	/**
	 * Maps each preset name to its Data. The iteration order of its keys gives the indices used by
	 * the tuning list, the combo box and loadPresetToCurrent.
	 */
	private HashMap allPresets;
	/**
	 * Set by listener events and by stopMidi; it gates playing, pausing and changes to pitch count
	 * or repeat factor.
	 */
	private boolean isPlaying = false;
	private boolean isPaused = false;
	private String midiFile;
	private MidiUtility midiUtil;
	private Sequence sq;
	/**
	 * One calculator shared by every sequencer this class creates; tuning changes replace its
	 * result instead of replacing the object.
	 */
	public OwtPitchCalculator opc = new OwtPitchCalculator();
	public MidiSequencer sqer;

	
	public class MidiListener implements MidiActionListener{

		/**
		 * An error comes with the exception as value, progress with a Float 0..1.
		 */
		public void eventPerform(int event, Object value) {
			if(event==PLAY_END){
				isPlaying = false;
				mainFrame.jProgressBar.setValue(0);
			}
			if(event==PLAY_START){
				isPlaying = true;
			}
			if(event==EXCEPTION_END){
				isPlaying = false;
				((Exception)value).printStackTrace();
			}
			if(event==PLAY_PROGRESS){
				// Progress runs from 0 to 1 and is scaled to percent, so 0.425 becomes 42.
				mainFrame.jProgressBar.setValue((int)((Float)value*100));
			}
			
		}
		
	}

	private void play()
	{
		if(sq == null) {
			return;
		}
		
		// Each play makes a new sequencer with a fresh listener.
		sqer = new MidiSequencer(midiUtil, sq,opc,new MidiListener());
		sqer.start();
	}

	public void updateOwtCalculator() {
			String name = (String)mainFrame.jTuningList.getSelectedValue();
			if(name == null) return;
			Assert.logInfo("Controller: Using new tuning:" +name);
			synchronized (opc) {
				// "**current**" is the extra last entry of the list model and stands for
				// currentPreset; any other name is looked up in allPresets. The swap is done while
				// holding opc's lock.
				if(!name.equals("**current**"))
					opc.setOwtResult(Optimizer.optimize((Data)allPresets.get(name)));
				else
					opc.setOwtResult(Optimizer.optimize(currentPreset));
			}
		
	}
	
	public void loadPresetFromFile() {
		// The argument is the chooser's starting directory path, not a file filter.
		JFileChooser jf = new JFileChooser(".txt");
		jf.showOpenDialog(mainFrame);
		File selFile = jf.getSelectedFile();
		if (selFile == null)
			return;
		currentPreset.LoadFromFile(selFile.getAbsolutePath());
		// Sliders are updated to the loaded values before the retune.
		syncSliderBars();
		tuneChanged();
	}

	public void savePresetToFile() {
		JFileChooser jf = new JFileChooser(".txt");
		jf.showSaveDialog(mainFrame);
		File selFile = jf.getSelectedFile();
		if (selFile == null)
			return;
		currentPreset.saveToFile(selFile.getAbsolutePath());
		JOptionPane.showMessageDialog(null, "Saved Successfully");
	}
	public void savePreset2ScalaFile() {
		JFileChooser jf = new JFileChooser("./");
		jf.showSaveDialog(mainFrame);
		File selFile = jf.getSelectedFile();
		if(selFile == null)
			return;
		try {
			// The optimized scale is written, not the raw preset.
			Optimizer.optimize(currentPreset).WriteToScalaFile(selFile.getAbsolutePath());
		} catch (Exception e) {
			Assert.logFatal(e,"Writing to Scala file failed");
		}
		JOptionPane.showMessageDialog(null,"Saved Successfully");
	}
	public void loadMidiFile() {
		// Playback is stopped before the chooser opens, so cancelling still leaves the old song
		// stopped.
		stopMidi();
		
		JFileChooser jf = new JFileChooser("./");
		jf.showOpenDialog(mainFrame);
		File selFile = jf.getSelectedFile();
		if (selFile == null)
			return;
		midiFile = selFile.getAbsolutePath();
		mainFrame.jMidiFileTextField.setVisible(true);
		mainFrame.jMidiFileTextField.setText(midiFile);
		try {
			// If loading fails, sq keeps the previous sequence.
			sq = MidiSystem.getSequence(new File(midiFile));
		} catch (Exception e) {
			Assert.logFatal(e,"Midi File Load In Error");
		}
		try {
			midiUtil.resetDevice();
		} catch (Exception e) {
			Assert.logFatal(e,"Reset MIDI Device Error");
		}
	}
	
	

	public Controller(MainFrame frame) {
		this.mainFrame = frame;
		allPresets = new HashMap();
		Data presets[] = DataFactory.returnAllBuildInPresents();
		for (int i = 0; i < presets.length; i++) {
			// A preset with a duplicate name replaces the earlier one.
			allPresets.put(presets[i].name, presets[i]);
		}
		initialDefaultPresent();
		frame.owtDisplayer = new OWTResultDisplayer(Optimizer
				.optimize(currentPreset));
		isPlaying = false;
		
		String os = System.getProperty("os.name");
		Assert.logInfo("Working in " + os);
		
		if(os.startsWith("Windows")||os.startsWith("Linux"))
		{
			MidiDevice.Info[] info = MidiUtility.allDevice();
			String [] names = new String[info.length];
			for(int i=0; i<info.length; i++) names[i] = info[i].getName();
			// Cancelling returns null, which matches no device, so midiUtil stays null.
			Object selectedValue = JOptionPane.showInputDialog(null,
				      "Select MIDI Tone Generator Device", "MIDI Output Select",
				      JOptionPane.INFORMATION_MESSAGE, null, // Use
				      // default icon
				      names, // Array of choices
				      names[0]); // Initial choice
			try {
				// Devices are matched by name; if two share a name, the last one wins.
				for(int i=0; i<info.length;i++)
					if(info[i].getName().equals(selectedValue))midiUtil = MidiUtility.initializeMidiUtility(info[i]);
			}catch(Exception e)
			{
				Assert.logFatal(e,"Midi device initialization failed");
			}
			
		}
		else
		{
			try {
				midiUtil = MidiUtility.initializeMidiUtilityOnMac();
			}catch(Exception e)
			{
				Assert.logFatal(e,"Midi device initialization failed");
			}
		}
		
		frame.owtDisplayer.setVisible(true);
		
		
	}

	public boolean changeIW(int pos, int W) {
		// Weights must be in 0..8000 inclusive; otherwise false is returned and the preset is
		// unchanged.
		if (W >= 0 && W <= 8000) {
			currentPreset.intervalWeight[pos] = W;
			tuneChanged();
			return true;
		}
		return false;
	}

	public boolean changeKW(int pos, int W) {
		if (W >= 0 && W <= 8000) {
			currentPreset.keyWeight[pos] = W;
			tuneChanged();
			return true;
		}
		return false;
	}

	
	boolean intervalChangable = true;
	public boolean changeInterval(int pos, int i) {
		// This flag is false while syncSliderBars sets slider values, so calls made then report
		// success without changing anything.
		if(!intervalChangable) return true;
		// Intervals must stay strictly increasing. The first must be above 0 and below
		// interval[1], and the last, at keyCount - 2, must be above its neighbour and at most
		// Octave. With 12 keys, pos 10 accepts values above interval[9] up to 1200.
		if(pos == 0) {
			if(i <= 0 || i >= currentPreset.interval[1]) return false;
		}else if(pos == currentPreset.keyCount - 2) {
			if(i > currentPreset.Octave || i <= currentPreset.interval[pos-1]) return false;
		}else {
			if(pos > 0 && pos < currentPreset.keyCount - 2) {
				if(i >= currentPreset.interval[pos+1] || i <= currentPreset.interval[pos-1]) return false;
			}
		}
		currentPreset.interval[pos] = i;
		tuneChanged();
		return true;
	}
	public void syncSliderBars() {
		mainFrame.changeNoteNumber(currentPreset.keyCount);
		mainFrame.jRepeatFactorTextField.setText("" + currentPreset.Octave);
		mainFrame.jNumPitchTextField.setText(("" + currentPreset.keyCount));
		int i;
		for (i = 0; i < currentPreset.keyCount - 1; i++) {
			intervalChangable = false;
			// Each slider spans 1.5 steps of Octave / keyCount on both sides, so with 1200 and 12
			// keys, a 100-cent interval gets 50..250.
			mainFrame.jISliders[i].setMinimum(currentPreset.interval[i] - Math.round((float)currentPreset.Octave/currentPreset.keyCount*1.5f));
			mainFrame.jISliders[i].setMaximum(currentPreset.interval[i] + Math.round((float)currentPreset.Octave/currentPreset.keyCount*1.5f));
			mainFrame.jISliders[i].setValue(currentPreset.interval[i]);
			mainFrame.jILabels[i].setText("" + currentPreset.interval[i]);
			mainFrame.jIWSliders[i].setValue((int) currentPreset.intervalWeight[i]);
			mainFrame.jIWLabels[i].setText("" + (int)currentPreset.intervalWeight[i]);
			mainFrame.jKWSliders[i].setValue((int) currentPreset.keyWeight[i]);
			mainFrame.jKWLabels[i].setText("" + (int)currentPreset.keyWeight[i]);
			
		}
		intervalChangable = true;
		// After the loop, i is keyCount - 1, the extra key weight that has no interval.
		mainFrame.jKWSliders[i].setValue((int) currentPreset.keyWeight[i]);
		mainFrame.jKWLabels[i].setText("" + (int)currentPreset.keyWeight[i]);
	}

	public void saveCurrentPreset() {
		String name = JOptionPane.showInputDialog(null, "Name Your Present");
		if (name == null)
			return;
		if (allPresets.containsKey(name))
			JOptionPane
					.showMessageDialog(null, "Sorry, already in the present");
		else {
			currentPreset.name = name;
			// An existing name is refused. The stored entry is currentPreset.clone() under the new
			// name.
			allPresets.put(name, currentPreset.clone());
		}
		refreshPresentList();
		refreshComboTuning();
	}

	public void refreshComboTuning() {
		DefaultComboBoxModel model = new DefaultComboBoxModel(allPresets
				.keySet().toArray());
		mainFrame.getJTuningComboBox().setModel(model);
	}

	public void refreshPresentList() {
		String selected = "";
		int selectedIndex = -1;
		if (mainFrame.jTuningList.getSelectedValue() != null)
			selected = (String) mainFrame.jTuningList.getSelectedValue();
		mainFrame.jTuningList.removeAll();
		int p = 0;
		for (Iterator i = allPresets.keySet().iterator(); i.hasNext();) {
			Object s = i.next();
			// The previous selection's position in key order becomes its new index; "**current**"
			// never matches, so it gets the fallback below.
			if (s.equals(selected))
				selectedIndex = p;
			p++;
		}
		// The list shows the presets as they are now, so a preset saved later cannot shift the
		// selection read from it on the next refresh.
		final HashMap shown = (HashMap) allPresets.clone();
		// Indices below the map size walk the keys to that position; the one extra index at the
		// end gives "**current**".
		ListModel modelPlay = new AbstractListModel() {

			public Object getElementAt(int index) {
				int count = 0;
				if (index < shown.size()) {
					for (Iterator i = shown.keySet().iterator(); i
							.hasNext();) {
						Object s = i.next();
						if (count == index)
							return s;
						count++;
					}
					return null;
				} else {
					return "**current**";
				}
			}

			public int getSize() {
				return shown.keySet().size() + 1;
			}
		};
		mainFrame.jTuningList.setModel(modelPlay);
		// With no match, the last entry, "**current**", is selected.
		if (selectedIndex != -1)
			mainFrame.jTuningList.setSelectedIndex(selectedIndex);
		else
			mainFrame.jTuningList.setSelectedIndex(modelPlay.getSize() - 1);
	}

	/**
	 * Twelve keys over 1200 cents in 100-cent steps with every weight at 1. The intervals leave
	 * out the tonic, so there are keyCount - 1 of them.
	 */
	private void initialDefaultPresent() {
		Data newData = new Data();
		newData.name = "Default";
		newData.keyCount = 12;
		newData.Octave = 1200;
		newData.interval = new int[11];
		newData.intervalWeight = new float[11];
		newData.keyWeight = new float[12];
		newData.interval[0] = 100;
		newData.interval[1] = 200;
		newData.interval[2] = 300;
		newData.interval[3] = 400;
		newData.interval[4] = 500;
		newData.interval[5] = 600;
		newData.interval[6] = 700;
		newData.interval[7] = 800;
		newData.interval[8] = 900;
		newData.interval[9] = 1000;
		newData.interval[10] = 1100;
		newData.intervalWeight[0] = 1.0f;
		newData.intervalWeight[1] = 1.0f;
		newData.intervalWeight[2] = 1.0f;
		newData.intervalWeight[3] = 1.0f;
		newData.intervalWeight[4] = 1.0f;
		newData.intervalWeight[5] = 1.0f;
		newData.intervalWeight[6] = 1.0f;
		newData.intervalWeight[7] = 1.0f;
		newData.intervalWeight[8] = 1.0f;
		newData.intervalWeight[9] = 1.0f;
		newData.intervalWeight[10] = 1.0f;
		newData.keyWeight[0] = 1.0f;
		newData.keyWeight[1] = 1.0f;
		newData.keyWeight[2] = 1.0f;
		newData.keyWeight[3] = 1.0f;
		newData.keyWeight[4] = 1.0f;
		newData.keyWeight[5] = 1.0f;
		newData.keyWeight[6] = 1.0f;
		newData.keyWeight[7] = 1.0f;
		newData.keyWeight[8] = 1.0f;
		newData.keyWeight[9] = 1.0f;
		newData.keyWeight[10] = 1.0f;
		newData.keyWeight[11] = 1.0f;
		currentPreset = newData;
	}

	public void tuneChanged() {
		updateOwtCalculator();
		// The display gets its own optimize of currentPreset, while updateOwtCalculator uses the
		// list selection.
		mainFrame.owtDisplayer.resetData(Optimizer.optimize(currentPreset));
		// Notes are silenced so none keep sounding at the old tuning; with no device chosen there
		// are none.
		if (midiUtil != null)
			midiUtil.allNoteOff();
	}

	public void playMidi() {
		if(isPlaying) return;
		if(sq == null) return;
		Assert.logInfo("Controller: Start to play a new song!");
		// The calculator is refreshed from the list selection before play, so the song starts in
		// the selected tuning.
		updateOwtCalculator();
		play();
	}

	public void stopMidi() {
		// The sequencer is stopped only while playing; the flags, notes and progress bar are reset
		// in either case.
		if (isPlaying) {
			stopSequencer();
		}
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Assert.logFatal(e, "sleep failure");
		}
		if (midiUtil != null)
			midiUtil.allNoteOff();
		isPlaying = false;
		mainFrame.jProgressBar.setValue(0);
		isPaused = false;
	}

	private void stopSequencer() {
		sqer.stop();
	}
	public void PauseMidi() {
		if(!isPlaying) return;
		if(isPaused) {
			Assert.logInfo("Resuming play");
			sqer.resume();
			isPaused = false;
			mainFrame.jPauseButton.setText("Pause");
		}else {
			// Pausing silences sounding notes before suspending; resuming only resumes.
			isPaused = true;
			mainFrame.jPauseButton.setText("Resume");
			Assert.logInfo("Suspend play");
			midiUtil.allNoteOff();
			sqer.suspend();
		}
	}
	public void loadPresetToCurrent(int p) {
		// The index p follows allPresets key order. The clone is renamed "User".
		currentPreset = (Data)((Data)allPresets.get(allPresets.keySet().toArray()[p])).clone();
		currentPreset.name = "User";
		syncSliderBars();
		tuneChanged();
	}

	public void showResult() {
		mainFrame.owtDisplayer.setVisible(true);
	}
	
	public int changeNumPitch(String s) {
		if(isPlaying) {
			Assert.logWarning("Can't while playing");
			// The old count is returned so the caller can show it again.
			return currentPreset.keyCount;
		}
		int npitch;
		try {
		npitch = Integer.parseInt(s);
		// Counts from 3 to 12 keys are accepted.
		if(npitch < 3 || npitch > 12) {
			throw new Exception("Pitch number too large or two small");
		}
		}catch (Exception e) {
			Assert.logWarning(e, "Invalid pith number"); 
			return currentPreset.keyCount;
		}
		changeRepeatFactorAndPitchNumber(npitch,currentPreset.Octave);
		return npitch;
	}
	
	public int changeRepeatFactor(String s) {
		if(isPlaying) {
			Assert.logWarning("Can't while playing");
			return currentPreset.Octave;
		}
		int repeat;
		try {
		repeat = Integer.parseInt(s);
		// Repeat factors from 1160 to 1240 cents are accepted.
		if(repeat < 1160 || repeat > 1240) {
			throw new Exception("Pitch number too large or two small");
		}
		}catch (Exception e) {
			Assert.logWarning(e, "Invalid pith number"); 
			return currentPreset.Octave;
		}
		changeRepeatFactorAndPitchNumber(currentPreset.keyCount, repeat);
		return repeat;
	}
	
	private void changeRepeatFactorAndPitchNumber(int npitch, int repeat) {
		// Nothing happens unless the count or the repeat factor actually changes.
		if(npitch == currentPreset.keyCount && currentPreset.Octave == repeat) return;
		Data newData = new Data();
		newData.name = "User";
		newData.keyCount = npitch;
		newData.Octave = repeat;
		newData.interval = new int[npitch-1];
		newData.intervalWeight = new float[npitch-1];
		newData.keyWeight = new float[npitch];
		for(int i=0; i<newData.interval.length; i++) {
			// The steps are equal and truncated: 7 keys over 1200 give 171, 342, 514, 685, 857,
			// 1028. Every weight is reset to 1.
			newData.interval[i] = (int)((float)repeat/npitch*(i+1));
			newData.intervalWeight[i] = 1.0f;
			newData.keyWeight[i] = 1.0f;
		}
		// The loop sets only npitch - 1 key weights; this sets the last one.
		newData.keyWeight[npitch-1] = 1.0f;
		currentPreset = newData;
		syncSliderBars();
		tuneChanged();
	}
}
