/*
 * Builds a fixed-size Swing window with two tabs: a Tuning tab for editing a tuning (pitch count,
 * repeat factor, rows of interval-weight, key-weight and ideal-interval sliders, and preset
 * buttons), and a Playing tab for MIDI playback and choosing a tuning. Widgets are built lazily by
 * getters that create each one once, cache it in a field and place it with absolute bounds on a
 * null-layout panel. All work is handed to one Controller; the listeners here find which widget
 * fired, forward its value, and write back what the Controller accepts or returns. Each slider is
 * paired by array index with a text field, so either can restore the other after a rejected edit.
 * Many widget fields are public, so code outside the class can read and set them.
 */
package owt.gui;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

import owt.core.Assert;

public class MainFrame extends javax.swing.JFrame {

	private static final long serialVersionUID = 1L;
	private javax.swing.JTabbedPane jTabbedPane = null;

	private javax.swing.JPanel jTuningPanel = null;

	private javax.swing.JPanel jPlayingPanel = null;

	private javax.swing.JButton jPlayButton = null;

	public  javax.swing.JButton jPauseButton = null;

	private javax.swing.JButton jBackButton = null;

	public  javax.swing.JList  jTuningList = null;

	private javax.swing.JLabel jTuningListLabel = null;

	private javax.swing.JButton jLoadButton = null;

	private javax.swing.JButton jLoadPresetButton = null;

	public  javax.swing.JTextField jMidiFileTextField = null;

	public  javax.swing.JProgressBar jProgressBar = null;

	public  javax.swing.JTextField jNumPitchTextField = null;

	private javax.swing.JLabel jNumPitchLabel = null;

	private javax.swing.JLabel jRepeatFactorLabel = null;

	public  javax.swing.JComboBox jTuningComboBox = null;

	private javax.swing.JLabel jCurrentPresentLabel = null;

	public  javax.swing.JTextField jRepeatFactorTextField = null;

	private javax.swing.JButton jShowResultButton = null;

	private javax.swing.JLabel jLabelIntervalWeight = null;

	private javax.swing.JLabel jLabelKeyWeight = null;

	/**
	 * Not assigned by this class; the close handler in main hides and disposes it together with
	 * the frame.
	 */
	public  owt.gui.OWTResultDisplayer owtDisplayer = null;

	private javax.swing.JLabel jLabelInterval = null;

	/**
	 * Slot i of each slider array pairs with slot i of the text-field array below it;
	 * changeNoteNumber fills n key-weight slots but only n - 1 interval-weight and ideal-interval
	 * slots, leaving the rest null.
	 */
	public  javax.swing.JSlider[] jIWSliders = new javax.swing.JSlider[12];

	public  javax.swing.JTextField[] jIWLabels = new javax.swing.JTextField[12];

	public  javax.swing.JSlider[] jKWSliders = new javax.swing.JSlider[12];

	public  javax.swing.JTextField[] jKWLabels = new javax.swing.JTextField[12];

	public  javax.swing.JSlider[] jISliders = new javax.swing.JSlider[12];

	public  javax.swing.JTextField[] jILabels = new javax.swing.JTextField[12];

	/**
	 * Field initializers run before the constructor body, so the Controller receives this frame
	 * while the slider arrays exist but every lazily built widget field is still null.
	 */
	public  owt.gui.Controller controller = new Controller(this);
	private javax.swing.JButton jReadPresetButton = null;
	private javax.swing.JButton jSavePresetButton = null;
	private javax.swing.JButton jSavePreset2ScalaButton = null;
	private javax.swing.JButton jSaveCurrentPresetButton = null;

	/**
	 * initialize builds the widgets and itself calls customInitialize, so with the call below the
	 * Controller's sync and refresh steps run twice during construction.
	 */
	public MainFrame() {
		super();
		initialize();
		customInitialize();
	}

	/**
	 * Setting the content pane is what triggers the lazy getters for both tabs; the window stays
	 * at 890 by 558 pixels because resizing is turned off and every child sits at absolute bounds.
	 */
	private void initialize() {
		this.setSize(890, 558);
		this.setContentPane(getJTabbedPane());
		this.setTitle("Optimal Tuning System");
		customInitialize();
		this.setResizable(false);
	}

	private javax.swing.JTabbedPane getJTabbedPane() {
		// Create-once pattern shared by every getter here: the first call builds and caches the
		// widget, and later calls return the same instance. Tab index 0 is Tuning and 1 is
		// Playing.
		if (jTabbedPane == null) {
			jTabbedPane = new javax.swing.JTabbedPane();
			jTabbedPane.addTab("Tuning", null, getJTuningPanel(), null);
			jTabbedPane.addTab("Playing", null, getJPlayingPanel(), null);
		}
		return jTabbedPane;
	}

	private javax.swing.JPanel getJTuningPanel() {

		// Only the fixed widgets are added here; the slider rows are added and removed later by
		// changeNoteNumber, and the three row captions created here at y 170, 276 and 379 mark
		// where those rows appear.
		if (jTuningPanel == null) {
			jLabelInterval = new javax.swing.JLabel();
			jLabelInterval.setBounds(new java.awt.Rectangle(6, 170, 120, 30));
			jLabelInterval.setText("Ideal Interval: ");
			jLabelKeyWeight = new javax.swing.JLabel();
			jLabelKeyWeight.setBounds(new java.awt.Rectangle(6, 379, 120, 30));
			jLabelKeyWeight.setText(" Key Weight:");
			jLabelIntervalWeight = new javax.swing.JLabel();
			jLabelIntervalWeight
					.setBounds(new java.awt.Rectangle(8, 276, 108, 37));
			jLabelIntervalWeight.setText(" Interval Weight:");
			jCurrentPresentLabel = new javax.swing.JLabel();
			jCurrentPresentLabel
					.setBounds(new java.awt.Rectangle(331, 31, 156, 34));
			jCurrentPresentLabel.setText("Presets");
			jRepeatFactorLabel = new javax.swing.JLabel();
			jRepeatFactorLabel
					.setBounds(new java.awt.Rectangle(14, 58, 164, 38));
			jRepeatFactorLabel.setText("Repeat Factor (in cents):");
			jNumPitchLabel = new javax.swing.JLabel();
			jNumPitchLabel
					.setBounds(new java.awt.Rectangle(14, 19, 166, 34));
			jNumPitchLabel.setText("Number of Pitches (5-12): ");
			// Unlike the other buttons, this one is built inline rather than by its own getter, so
			// it exists only once the tuning panel has been built.
			jLoadPresetButton = new javax.swing.JButton("Load in for editing");
			jLoadPresetButton.addActionListener(new ButtonActionListener());
			jLoadPresetButton.setBounds(new java.awt.Rectangle(600, 71, 180, 22));
			jTuningPanel = new javax.swing.JPanel();
			// With a null layout nothing is sized automatically; a component added without
			// setBounds would have zero size and not show.
			jTuningPanel.setLayout(null);
			jTuningPanel.add(getJNumPitchTextField(), null);
			jTuningPanel.add(jNumPitchLabel, null);
			jTuningPanel.add(jRepeatFactorLabel, null);
			jTuningPanel.add(jLoadPresetButton);
			jTuningPanel.add(getJTuningComboBox(), null);
			jTuningPanel.add(jCurrentPresentLabel, null);
			jTuningPanel.add(getJRepeatFactorTextField(), null);
			jTuningPanel.add(getJShowResultButton(), null);
			jTuningPanel.add(jLabelIntervalWeight, null);
			jTuningPanel.add(jLabelKeyWeight, null);
			jTuningPanel.add(jLabelInterval, null);
			jTuningPanel.add(getJReadPresetButton(), null);
			jTuningPanel.add(getJSavePresetButton(), null);
			jTuningPanel.add(getJSave2ScalaButton(), null);
			jTuningPanel.add(getJSaveCurrentPresetButton(), null);
		}
		return jTuningPanel;
	}

	private javax.swing.JPanel getJPlayingPanel() {
		if (jPlayingPanel == null) {
			jTuningListLabel = new javax.swing.JLabel();
			jTuningListLabel.setBounds(new java.awt.Rectangle(118, 291, 254,
					34));
			jTuningListLabel.setText("Available Tunings:");
			jPlayingPanel = new javax.swing.JPanel();
			jPlayingPanel.setLayout(null);
			jPlayingPanel.add(getJPlayButton(), null);
			jPlayingPanel.add(getJPauseButton(), null);
			jPlayingPanel.add(getJBackButton(), null);
			// The scroll pane, not the list, is added to the panel; its bounds of 438 by 91 set
			// the visible area, and the list scrolls inside it.
			JScrollPane scroll = new JScrollPane(getJTuningList());
			scroll.setBounds(new Rectangle(103, 328, 438, 91));
			this.getJTuningList().setBounds(10, 10, 410, 1000);
			scroll.setPreferredSize(new Dimension(410, 1000));
			jPlayingPanel.add(scroll, null);
			jPlayingPanel.add(jTuningListLabel, null);
			jPlayingPanel.add(getJLoadButton(), null);
			jPlayingPanel.add(getJMidiFileTextField(), null);
			jPlayingPanel.add(getJProgressBar(), null);
		}
		return jPlayingPanel;
	}

	private javax.swing.JButton getJPlayButton() {
		if (jPlayButton == null) {
			jPlayButton = new javax.swing.JButton();
			jPlayButton.setBounds(new java.awt.Rectangle(226, 202, 100, 85));
			jPlayButton.setText("Play");
			// Each button gets its own ButtonActionListener instance, but they all dispatch on
			// event.getSource(), comparing it with each button field.
			jPlayButton.addActionListener(new ButtonActionListener());
		}
		return jPlayButton;
	}

	private javax.swing.JButton getJPauseButton() {
		if (jPauseButton == null) {
			jPauseButton = new javax.swing.JButton();
			jPauseButton.setBounds(new java.awt.Rectangle(324, 202, 100, 85));
			jPauseButton.setText("Pause");
			jPauseButton.addActionListener(new ButtonActionListener());
		}
		return jPauseButton;
	}

	private javax.swing.JButton getJBackButton() {
		if (jBackButton == null) {
			jBackButton = new javax.swing.JButton();
			jBackButton.setBounds(new java.awt.Rectangle(129, 202, 100, 85));
			// The field named jBackButton is labelled Stop, and its click calls stopMidi.
			jBackButton.setText("Stop");
			jBackButton.addActionListener(new ButtonActionListener());
		}
		return jBackButton;
	}

	private javax.swing.JList getJTuningList() {
		if (jTuningList == null) {
			
			jTuningList= new JList();
			// Every selection change on the list, including intermediate ones while the selection
			// is still adjusting, makes the Controller update its calculator.
			jTuningList.addListSelectionListener(new TuningListListener());
		}
		return jTuningList;
	}

	private javax.swing.JButton getJLoadButton() {
		if (jLoadButton == null) {
			jLoadButton = new javax.swing.JButton();
			jLoadButton.setBounds(new java.awt.Rectangle(10, 68, 150, 35));
			jLoadButton.addActionListener(new ButtonActionListener());
			jLoadButton.setText("Load MIDI File");
		}
		return jLoadButton;
	}

	private javax.swing.JTextField getJMidiFileTextField() {
		if (jMidiFileTextField == null) {
			jMidiFileTextField = new javax.swing.JTextField();
			jMidiFileTextField.setBounds(new java.awt.Rectangle(170, 74, 384,
					36));
		}
		return jMidiFileTextField;
	}

	private javax.swing.JProgressBar getJProgressBar() {
		if (jProgressBar == null) {
			jProgressBar = new javax.swing.JProgressBar();
			jProgressBar.setBounds(new java.awt.Rectangle(62, 163, 521, 25));
			// With a range of 0 to 100, the bar's value reads directly as a percentage.
			jProgressBar.setMinimum(0);
			jProgressBar.setMaximum(100);
		}
		return jProgressBar;
	}

	private javax.swing.JTextField getJNumPitchTextField() {
		if (jNumPitchTextField == null) {
			jNumPitchTextField = new javax.swing.JTextField();
			jNumPitchTextField.setBounds(new java.awt.Rectangle(192, 22, 52, 30));
			// The value is committed when the field loses focus, not on Enter; focusLost sends it
			// to the Controller and shows the number it returns.
			jNumPitchTextField.addFocusListener(new IWTextEventListener());
		}
		return jNumPitchTextField;
	}

	public javax.swing.JComboBox getJTuningComboBox() {
		if (jTuningComboBox == null) {
			jTuningComboBox = new javax.swing.JComboBox();
			// Public, unlike most getters; the Load-in-for-editing button passes this box's
			// selected index to the Controller.
			jTuningComboBox.setBounds(new java.awt.Rectangle(332, 71, 260, 22));
		}
		return jTuningComboBox;
	}

	private javax.swing.JTextField getJRepeatFactorTextField() {
		if (jRepeatFactorTextField == null) {
			jRepeatFactorTextField = new javax.swing.JTextField();
			jRepeatFactorTextField.setBounds(new java.awt.Rectangle(193, 60, 53, 34));
			jRepeatFactorTextField.addFocusListener(new IWTextEventListener());
		}
		return jRepeatFactorTextField;
	}

	private javax.swing.JButton getJShowResultButton() {
		if (jShowResultButton == null) {
			jShowResultButton = new javax.swing.JButton();
			jShowResultButton.setBounds(new java.awt.Rectangle(12, 106, 200, 40));
			jShowResultButton.setText("Show Optimized Result");
			jShowResultButton.addActionListener(new ButtonActionListener());
		}
		return jShowResultButton;
	}

	private javax.swing.JButton getJReadPresetButton() {
		if (jReadPresetButton == null) {
			jReadPresetButton = new javax.swing.JButton();
			jReadPresetButton.setBounds(new java.awt.Rectangle(400, 126, 130, 30));
			jReadPresetButton.setText("Load preset from file");
			jReadPresetButton.addActionListener(new ButtonActionListener());
		}
		return jReadPresetButton;
	}

	private javax.swing.JButton getJSavePresetButton() {
		if (jSavePresetButton == null) {
			jSavePresetButton = new javax.swing.JButton();
			jSavePresetButton.setBounds(new java.awt.Rectangle(533, 126, 130, 30));
			jSavePresetButton.setText("Save to file");
			jSavePresetButton.addActionListener(new ButtonActionListener());
		}
		return jSavePresetButton;
	}

	private javax.swing.JButton getJSave2ScalaButton() {
		if (jSavePreset2ScalaButton == null) {
			jSavePreset2ScalaButton = new javax.swing.JButton();
			jSavePreset2ScalaButton.setBounds(new java.awt.Rectangle(666, 126, 130, 30));
			jSavePreset2ScalaButton.setText("Save to Scala");
			jSavePreset2ScalaButton.addActionListener(new ButtonActionListener());
		}
		return jSavePreset2ScalaButton;
	}

	private javax.swing.JButton getJSaveCurrentPresetButton() {
		if (jSaveCurrentPresetButton == null) {
			jSaveCurrentPresetButton = new javax.swing.JButton();
			jSaveCurrentPresetButton.setBounds(new java.awt.Rectangle(600, 40, 180, 22));
			jSaveCurrentPresetButton.setText("Save as preset");
			jSaveCurrentPresetButton.addActionListener(new ButtonActionListener());
		}
		return jSaveCurrentPresetButton;
	}

	public void customInitialize() {
		controller.syncSliderBars();
		controller.refreshPresentList();
		controller.refreshComboTuning();
	}

	/**
	 * Rebuilds the three slider rows for n pitches: every existing slider and field is removed and
	 * its slot nulled, then n key-weight pairs and n - 1 interval-weight and ideal-interval pairs
	 * are created. For n = 7, key-weight pairs sit at x = 42 to 402 and the other rows at x = 72
	 * to 372, 60 pixels apart. n must not exceed 12, since slot n - 1 of the 12-slot arrays is
	 * written; n of 0 or less leaves all rows empty.
	 */
	public void changeNoteNumber(int n) {
		javax.swing.JPanel tuning = this.getJTuningPanel();
		for (int i = 0; i < 12; i++) {
			if (jIWSliders[i] != null) {
				tuning.remove(jIWSliders[i]);
				jIWSliders[i] = null;
			}
			if (jIWLabels[i] != null) {
				tuning.remove(jIWLabels[i]);
				jIWLabels[i] = null;
			}
			if (jKWSliders[i] != null) {
				tuning.remove(jKWSliders[i]);
				jKWSliders[i] = null;
			}
			if (jKWLabels[i] != null) {
				tuning.remove(jKWLabels[i]);
				jKWLabels[i] = null;
			}
			if (jISliders[i] != null) {
				tuning.remove(jISliders[i]);
				jISliders[i] = null;
			}
			if (jILabels[i] != null) {
				tuning.remove(jILabels[i]);
				jILabels[i] = null;
			}
			// Validate and repaint run once per index, after that index's widgets are gone, so the
			// panel is redrawn without the removed rows.
			tuning.validate();
			tuning.repaint();
		}

		// Interval-weight and ideal-interval pairs are skipped at the last index, so those rows
		// hold one fewer entry than the key-weight row; their x offset of 72 against 42 puts each
		// one 30 pixels right, midway between two key-weight pairs.
		for (int i = 0; i < n; i++) {
			if (i < n - 1 && jIWSliders[i] == null) {
				jIWSliders[i] = new javax.swing.JSlider();
				jIWSliders[i].setBounds(new java.awt.Rectangle(72 + i * 60, 336,
						50, 22));
				jIWSliders[i].setMinimum(0);
				jIWSliders[i].setMaximum(8000);
				jIWSliders[i].setEnabled(true);
				// setValue comes before addChangeListener, so setting the starting value does not
				// reach the Controller; only later moves by the user do.
				jIWSliders[i].setValue(0);
				jIWSliders[i].addChangeListener(new IWSliderEventListener());
				tuning.add(jIWSliders[i]);
			}
			if (i < n - 1 && jIWLabels[i] == null) {
				jIWLabels[i] = new javax.swing.JTextField();
				jIWLabels[i].setBounds(new java.awt.Rectangle(72 + i * 60, 360,
						50, 15));
				jIWLabels[i].addFocusListener(new IWTextEventListener());
				tuning.add(jIWLabels[i]);
			}
			// Key-weight sliders share the 0 to 8000 range but keep JSlider's default starting
			// value of 50.
			if (jKWSliders[i] == null) {
				jKWSliders[i] = new javax.swing.JSlider();
				jKWSliders[i].setMinimum(0);
				jKWSliders[i].setMaximum(8000);
				jKWSliders[i].setBounds(new java.awt.Rectangle(42 + i * 60, 427,
						50, 22));
				jKWSliders[i].addChangeListener(new IWSliderEventListener());
				tuning.add(jKWSliders[i]);
			}
			if (jKWLabels[i] == null) {
				jKWLabels[i] = new javax.swing.JTextField();
				jKWLabels[i].setBounds(new java.awt.Rectangle(42 + i * 60, 467,
						50, 15));
				jKWLabels[i].addFocusListener(new IWTextEventListener());
				tuning.add(jKWLabels[i]);
			}
			if (i < n - 1 && jISliders[i] == null) {
				// Ideal-interval sliders keep JSlider's default range of 0 to 100 and value of 50,
				// and their new text fields start empty.
				jISliders[i] = new javax.swing.JSlider();
				jISliders[i].setBounds(new java.awt.Rectangle(72 + i * 60, 210,
						50, 22));
				jISliders[i].addChangeListener(new IWSliderEventListener());
				tuning.add(jISliders[i]);
			}
			if (i < n - 1 && jILabels[i] == null) {
				jILabels[i] = new javax.swing.JTextField();
				jILabels[i].setBounds(new java.awt.Rectangle(72 + i * 60, 250,
						50, 15));
				jILabels[i].addFocusListener(new IWTextEventListener());
				tuning.add(jILabels[i]);
			}
		}
	}

	/**
	 * One listener serves all three slider arrays; it scans the 12 slots for the slider that
	 * fired, matching by identity, so null slots never match a real source.
	 */
	class IWSliderEventListener implements javax.swing.event.ChangeListener {
		public void stateChanged(ChangeEvent event) {
			for (int i = 0; i < 12; i++) {
				if (jIWSliders[i] == event.getSource()) {
					// The field is updated before calling the Controller, and the result of
					// changeIW is not checked here, so the field always mirrors the slider.
					jIWLabels[i].setText("" + jIWSliders[i].getValue());
					controller.changeIW(i, jIWSliders[i].getValue());
				}
				if (jKWSliders[i] == event.getSource()) {
					jKWLabels[i].setText(""+jKWSliders[i].getValue());
					controller.changeKW(i, jKWSliders[i].getValue());
				}
				if (jISliders[i] == event.getSource()) {
					// changeInterval returns whether the value is accepted; only an accepted value
					// is copied to the text field, which therefore holds the last accepted value.
					// Resetting the slider fires stateChanged again, passing the restored value to
					// changeInterval once more.
					if( controller.changeInterval(i, jISliders[i].getValue())) {
						jILabels[i].setText(""+jISliders[i].getValue());
					}
					else {
						// rejected interval: move the slider back to the last accepted value
						jISliders[i].setValue(Integer.parseInt(jILabels[i].getText()));
					}
				}
			}
		}
	}
	
	/**
	 * Commits text edits on focus loss; focusGained does nothing.
	 */
	class IWTextEventListener implements java.awt.event.FocusListener {
		public void focusGained(FocusEvent event) {

		}

		public void focusLost(FocusEvent event) {

			// j is shared by all three checks, but only one component can match an event, so a
			// failed parse leaves j null for the check that uses it.
			Integer j = null;
			if (event.getComponent() == null) {
				return;
			}
			
			// For the pitch count and repeat factor, the Controller parses the raw text and
			// returns an int, which replaces the field's text so it shows the number actually in
			// effect.
			if ( event.getSource() == jNumPitchTextField) {
				int i = controller.changeNumPitch(jNumPitchTextField.getText());
				jNumPitchTextField.setText(Integer.toString(i));
				return;
			}
			
			if ( event.getSource() == jRepeatFactorTextField) {
				int i = controller.changeRepeatFactor(jRepeatFactorTextField.getText());
				jRepeatFactorTextField.setText(Integer.toString(i));
				return;
			}

			// For a row field, a parse failure or a value the Controller refuses resets the text
			// to its slider's value; for example, "abc" typed in key-weight slot 2 with its slider
			// at 4000 turns back into "4000".
			for (int i = 0; i < 12; i++) {
				if (jIWLabels[i] == event.getComponent()) {
					try {
						j = Integer.parseInt(jIWLabels[i].getText());
					} catch (Exception ex) {
					}
					;
					if (j == null || ! controller.changeIW(i, j)) {
						jIWLabels[i].setText(""+jIWSliders[i].getValue());
					} else {
						// Moving the slider fires stateChanged when the value differs from the
						// slider's current one, which sends the same value to the Controller a
						// second time.
						jIWSliders[i].setValue(j);
					}
					
				}
				if (jKWLabels[i] == event.getComponent()) {
					try {
						j = Integer.parseInt(jKWLabels[i].getText());
					} catch (Exception ex) {
					}
					;
					if (j == null || ! controller.changeKW(i, j)) {
						jKWLabels[i].setText(""+jKWSliders[i].getValue());
					} else {
						jKWSliders[i].setValue(j);
					}
					
				}
				if (jILabels[i] == event.getComponent()) {
					try {
						j = Integer.parseInt(jILabels[i].getText());
					} catch (Exception ex) {
					}
					;
					if (j == null || ! controller.changeInterval(i,j)) {
						jILabels[i].setText(""+jISliders[i].getValue());
					} else {
						jISliders[i].setValue(j);
					}
					
				}
			}
		}
	}

	/**
	 * Shared by every button; each branch compares the event source with one button field and
	 * calls the matching Controller action.
	 */
	class ButtonActionListener implements
			java.awt.event.ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == jShowResultButton) {
				controller.showResult();
			}
			if (event.getSource() == jLoadButton) {
				controller.loadMidiFile();
			}
			if (event.getSource() == jPlayButton) {
				controller.playMidi();
			}
			if (event.getSource() == jPauseButton) {
				controller.PauseMidi();
			}
			if (event.getSource() == jBackButton) {
				controller.stopMidi();
			}
			if (event.getSource() == jLoadPresetButton) {
				// getSelectedIndex is -1 when the combo box has no selection, and that index is
				// passed on as is.
				controller.loadPresetToCurrent(jTuningComboBox.getSelectedIndex());
			}
			if (event.getSource() == jReadPresetButton) {
				controller.loadPresetFromFile();
			}
			if (event.getSource() == jSavePresetButton) {
				controller.savePresetToFile();
			}
			if (event.getSource() == jSavePreset2ScalaButton) {
				controller.savePreset2ScalaFile();
			}
			if (event.getSource() == jSaveCurrentPresetButton) {
				controller.saveCurrentPreset();
			}
		}
	}

	class TuningListListener implements
			javax.swing.event.ListSelectionListener {
		/**
		 * The source check limits the update to selection events from jTuningList.
		 */
		public void valueChanged(ListSelectionEvent event) {
			if (event.getSource() == jTuningList) {
				controller.updateOwtCalculator();			
			}

		}
	}
	
	/**
	 * Builds the frame on the calling thread, then adds a close handler before showing it.
	 */
	public static void main(String[] args) {
		MainFrame frame = new MainFrame();
		WindowListener wind = new WindowListener() {
			public void windowActivated(WindowEvent event) {}
		
			public void windowClosed(WindowEvent event) {}
		
			// Closing hides and disposes the result window and the frame, then ends the process
			// with exit status -1; the casts work because the event source is this frame.
			public void windowClosing(WindowEvent event) {
				Assert.logInfo("Quit!");
				((MainFrame)event.getSource()).setVisible(false);
				((MainFrame)event.getSource()).owtDisplayer.setVisible(false);
				((MainFrame)event.getSource()).owtDisplayer.dispose();
				((MainFrame)event.getSource()).dispose();								
				System.exit(-1);
				
			}
		
			public void windowDeactivated(WindowEvent event) {}
		
			public void windowDeiconified(WindowEvent event) {}
		
			public void windowIconified(WindowEvent event) {}
		
			public void windowOpened(WindowEvent event) {}
		
		}; 
		frame.addWindowListener(wind);
		frame.setVisible(true);
	}
}
