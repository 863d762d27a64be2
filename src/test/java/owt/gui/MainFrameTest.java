/*
 * Drives the real MainFrame through Swing. Before the frame is built, a helper thread is set to
 * answer the program's input dialog, first with "Gervill" and in one test with no choice. Text is
 * set in a field and then a focus loss is fired, because that is when the frame reads it. The
 * tests then check the fields, sliders, result-window key list and the bend that the controller's
 * pitch calculator gives a key. Each test builds its own frame and disposes of both windows
 * afterwards.
 */
package owt.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import owt.core.DataFactory;
import owt.core.Optimizer;

/** The Tuning tab as the program joins it: MainFrame, its Controller and the result window */
class MainFrameTest
{
	/**
	 * A new frame is built before each test and disposed of after it.
	 */
	private MainFrame frame;

	/** Answers the next of the program's own dialogs as a user would, from another thread */
	private static void answerDialog(Object input)
	{
		// The helper must be started before the call that opens the dialog, since a modal
		// JOptionPane blocks that call until answered. It polls up to 400 times, 50 ms apart, for
		// about 20 seconds, then gives up with no error.
		new Thread(() -> {
			for (int tries = 0; tries < 400; tries++)
			{
				for (Window w : Window.getWindows())
				{
					// Only a showing dialog whose pane still holds UNINITIALIZED_VALUE counts, so
					// a pane that was already answered is not picked again.
					JOptionPane pane = w instanceof JDialog && w.isShowing()
							? find(w, JOptionPane.class, p -> p.getValue() == JOptionPane.UNINITIALIZED_VALUE)
							: null;
					if (pane != null)
					{
						// The input value is set before the OK value, so it is in place when the
						// pane's dialog ends.
						SwingUtilities.invokeLater(() -> {
							pane.setInputValue(input);
							pane.setValue(JOptionPane.OK_OPTION);
						});
						return;
					}
				}
				try
				{
					Thread.sleep(50);
				} catch (InterruptedException e)
				{
					return;
				}
			}
		}).start();
	}

	/**
	 * Depth-first search that returns the first match in child order, or null.
	 */
	private static <T extends Component> T find(Component c, Class<T> type, Predicate<T> test)
	{
		if (type.isInstance(c) && test.test(type.cast(c)))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
			{
				T found = find(child, type, test);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void onEdt(Runnable r) throws Exception
	{
		// Runs on the event thread and waits, so the test's next assertion sees the change.
		SwingUtilities.invokeAndWait(r);
	}

	/** Types text into a field and leaves it, which is when the program reads it */
	private static void type(JTextField field, String text) throws Exception
	{
		// setText alone fires no focus event, so only the frame's own IWTextEventListener is
		// called by hand.
		onEdt(() -> {
			field.setText(text);
			for (FocusListener l : field.getFocusListeners())
				if (l instanceof MainFrame.IWTextEventListener)
					l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		});
	}

	private void click(String text) throws Exception
	{
		JButton button = find(frame, JButton.class, b -> text.equals(b.getText()));
		onEdt(button::doClick);
	}

	private String[] intervalLabels()
	{
		// jILabels is filled from index 0, and the first null marks the end of the used rows.
		int n = 0;
		while (frame.jILabels[n] != null)
			n++;
		String[] labels = new String[n];
		for (int i = 0; i < n; i++)
			labels[i] = frame.jILabels[i].getText();
		return labels;
	}

	@BeforeEach
	void start() throws Exception
	{
		// Queued before the constructor, which asks for a device.
		answerDialog("Gervill");
		frame = new MainFrame();
	}

	@AfterEach
	void close() throws Exception
	{
		onEdt(() -> {
			// The result window is a separate window, so it is disposed of as well as the frame.
			frame.owtDisplayer.dispose();
			frame.dispose();
		});
	}

	@Test
	void numberOfPitchesRebuildsTheRowsWithEqualSteps() throws Exception
	{
		// The first JList in the result window is the key list, and with twelve keys its entries
		// carry note names.
		JList<?> keys = find(frame.owtDisplayer, JList.class, l -> true);
		assertEquals("0 (C)", keys.getModel().getElementAt(0));
		assertEquals("11 (B)", keys.getModel().getElementAt(11));

		type(frame.jNumPitchTextField, "7");
		// Seven keys give six rows of 1200/7 steps; 685.7 shows as 685, so the values are cut to
		// whole cents.
		assertEquals(String.join(",", "171", "342", "514", "685", "857", "1028"),
				String.join(",", intervalLabels()));
		// Seven keys need seven key-weight sliders, indexes 0 to 6.
		assertTrue(frame.jKWSliders[6] != null && frame.jKWSliders[7] == null);
		ListModel<?> model = keys.getModel();
		assertEquals(7, model.getSize());
		assertEquals("6", model.getElementAt(6));

		// Each refused entry, whether out of range or not a number, leaves the text at its last
		// accepted value.
		for (String refused : new String[] { "2", "13", "seven" })
		{
			type(frame.jNumPitchTextField, refused);
			assertEquals("7", frame.jNumPitchTextField.getText());
		}
		// Three is accepted and gives two interval rows.
		type(frame.jNumPitchTextField, "3");
		assertEquals(2, intervalLabels().length);
	}

	@Test
	void repeatFactorStaysWithin1160And1240() throws Exception
	{
		type(frame.jRepeatFactorTextField, "1240");
		assertEquals("1240", frame.jRepeatFactorTextField.getText());
		// 11/12 of 1240 is 1136.7, which shows as 1136.
		assertEquals("1136", intervalLabels()[10]);
		type(frame.jRepeatFactorTextField, "1160");
		assertEquals("1160", frame.jRepeatFactorTextField.getText());
		// Both 1160 and 1240 are accepted, so the range includes its ends.
		for (String refused : new String[] { "1159", "1241", "octave" })
		{
			type(frame.jRepeatFactorTextField, refused);
			assertEquals("1160", frame.jRepeatFactorTextField.getText());
		}
	}

	@Test
	void intervalEditsKeepTheOrderAndTheRepeatFactor() throws Exception
	{
		// a heavy key weight on C makes the fit follow the intervals from C
		type(frame.jKWLabels[0], "8000");
		// With equal steps and C weighted, C# needs no bend.
		assertEquals(0, bend(61));
		// the first interval must stay above 0 and below the second
		for (String refused : new String[] { "0", "200", "x" })
		{
			// 200 equals the next interval, so the bound is strict.
			type(frame.jILabels[0], refused);
			assertEquals("100", frame.jILabels[0].getText());
		}
		type(frame.jILabels[0], "150");
		assertEquals(150, frame.jISliders[0].getValue());
		// C# is now fitted sharp of 100 cents.
		assertTrue(bend(61) > 0);
		// a middle one stays between its neighbours
		type(frame.jILabels[5], "500");
		type(frame.jILabels[5], "700");
		assertEquals("600", frame.jILabels[5].getText());
		type(frame.jILabels[5], "650");
		assertEquals(650, frame.jISliders[5].getValue());
		// the last stays above the one before it, and may reach the repeat factor but not pass it
		for (String refused : new String[] { "1000", "1201" })
		{
			// 1000 equals the tenth interval and 1201 passes the repeat factor.
			type(frame.jILabels[10], refused);
			assertEquals("1100", frame.jILabels[10].getText());
		}
		// The repeat factor itself is accepted for the last interval.
		type(frame.jILabels[10], "1200");
		assertEquals(1200, frame.jISliders[10].getValue());
	}

	@Test
	void weightsStayWithin0And8000() throws Exception
	{
		type(frame.jILabels[0], "150");
		// At default weights, changing only this target still leaves C# unbent.
		assertEquals(0, bend(61));
		type(frame.jKWLabels[0], "8000");
		assertEquals(8000, frame.jKWSliders[0].getValue());
		// a heavy weight on C pulls C# towards its ideal 150 cents above C
		assertTrue(bend(61) > 0);
		// Each entry is tried in both a key-weight field and an interval-weight field.
		for (String refused : new String[] { "8001", "-1", "w" })
		{
			type(frame.jKWLabels[0], refused);
			assertEquals("8000", frame.jKWLabels[0].getText());
			type(frame.jIWLabels[3], refused);
			assertEquals("1", frame.jIWLabels[3].getText());
		}
		// Zero is accepted as an interval weight.
		type(frame.jIWLabels[3], "0");
		assertEquals(0, frame.jIWSliders[3].getValue());
	}

	@Test
	void withNoDeviceChosenTheTuningStillChangesAndStopWorks() throws Exception
	{
		// Closes the frame built by start so a new one can meet a cancelled device dialog.
		close();
		// no choice, as Cancel leaves the device dialog
		answerDialog(null);
		frame = new MainFrame();
		type(frame.jNumPitchTextField, "7");
		// The pitch calculator still follows the edited tuning, and seven keys leave C# with no
		// pitch.
		assertNull(frame.controller.opc.CalculatePitch(61));
		// Stop must complete even though no device was chosen.
		click("Stop");
	}

	@Test
	void loadInForEditingLoadsTheChosenPreset() throws Exception
	{
		// Selecting in the combo box only picks a preset; the button click loads it.
		onEdt(() -> frame.jTuningComboBox.setSelectedItem("Pythagorean in C"));
		click("Load in for editing");
		int[] pythagorean = DataFactory.buildPythagorean().interval;
		for (int i = 0; i < 11; i++)
			assertEquals(pythagorean[i], frame.jISliders[i].getValue());
		// The preset brings its own key weight for C.
		assertEquals("1000", frame.jKWLabels[0].getText());
	}

	@Test
	void savedPresetIsListedAndLoadsBack() throws Exception
	{
		type(frame.jNumPitchTextField, "7");
		type(frame.jILabels[0], "180");
		// Queued before the click that asks for the preset name.
		answerDialog("Mine");
		click("Save as preset");
		assertTrue(contains(frame.jTuningList.getModel(), "Mine"));
		assertTrue(contains(frame.jTuningComboBox.getModel(), "Mine"));
		// the Playing tab keeps the tuning it had chosen
		assertEquals("**current**", frame.jTuningList.getSelectedValue());

		// Changing the key count first means loading must restore seven keys.
		type(frame.jNumPitchTextField, "5");
		onEdt(() -> frame.jTuningComboBox.setSelectedItem("Mine"));
		click("Load in for editing");
		assertEquals("7", frame.jNumPitchTextField.getText());
		assertEquals("180", frame.jILabels[0].getText());
		// An untouched row keeps its equal-step value.
		assertEquals("1028", frame.jILabels[5].getText());
	}

	@Test
	void chosenTuningRetunesThePitchCalculator() throws Exception
	{
		onEdt(() -> frame.jTuningList.setSelectedValue("Pythagorean in C", false));
		// The expected bend is the fitted major third's distance from 400 cents, rounded.
		int third = Math.round(Optimizer.optimize(DataFactory.buildPythagorean()).scale[3] - 400);
		assertEquals(third, bend(64));
		// "**current**" follows the edited tuning, and seven keys leave C# silent
		onEdt(() -> frame.jTuningList.setSelectedValue("**current**", false));
		// The current edited tuning still has equal steps, so E needs no bend.
		assertEquals(0, bend(64));
		type(frame.jNumPitchTextField, "7");
		assertNull(frame.controller.opc.CalculatePitch(61));
	}

	private static boolean contains(ListModel<?> model, Object item)
	{
		for (int i = 0; i < model.getSize(); i++)
			if (item.equals(model.getElementAt(i)))
				return true;
		return false;
	}

	/** The bend the program's own pitch calculator gives a key now */
	private int bend(int key)
	{
		// Reads the controller's calculator each time, so it reflects the latest choice or edit.
		return frame.controller.opc.CalculatePitch(key).bend;
	}
}
