/*
 * Edits the enhancement settings of the pictures selected on the current page from a combo box and
 * six check boxes. Opening with pictures selected creates an EnhanceImageCommand and loads one
 * parameter block, which every control listener then writes into directly. Each change goes
 * through doUpdate, which marks the panel changed and previews the block through the command.
 * Closing commits the command only after such a change, then clears the command, the block and the
 * flag, so the listeners do nothing until the next opening.
 */
package com.bridevik.calendar.dialogs;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.calendar.commands.EnhanceImageCommand;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.framework.menus.popdown.Visible;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearAdaptor;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The image enhancement options of a calendar or cards window, shown from the enhancement
 * button's drop-down. It works on the pictures selected on the current page: while it is open
 * each change is previewed on them, and when it closes the change becomes one undoable command.
 */
public class LocalEnhancmentOptionPanel extends JComponent implements Visible
{
	/**
	 * fCanvas may be null. In that case getCanvas asks fWindow for its pane, so fWindow must then
	 * be a BaseFrame or the cast throws ClassCastException.
	 */
	private final BaseWindow fWindow;
	private final DrawingPane fCanvas;

	/**
	 * fCommand and fParams are set and cleared together by becameVisible, and canPerform needs
	 * both before any listener may touch the block.
	 */
	private EnhanceImageCommand fCommand = null;
	private PerfectlyClearParamBlock fParams = null;
	private boolean fChanged = false;

	private JComboBox aggresivness;
	private JCheckBox contrast;
	private JCheckBox sharpen;
	private JCheckBox skinTone;
	private JCheckBox noiseReduction;
	private JCheckBox trueColor;
	private JCheckBox lightDiffusion;

	public LocalEnhancmentOptionPanel(BaseWindow window, DrawingPane canvas)
	{
		fWindow = window;
		fCanvas = canvas;
		buildPanel();
	}

	/** The drawing pane given, else the window's (a window makes its pane after this panel). */
	private DrawingPane getCanvas()
	{
		return fCanvas != null ? fCanvas : ((BaseFrame) fWindow).getDrawingPane();
	}

	/** The pictures selected on the current page. */
	private TemplateImage[] getSelectedImages()
	{
		Vector result = new Vector();
		if (getCanvas() != null && getCanvas().GetCurrentPage() != null)
		{
			Vector selected = getCanvas().GetCurrentPage().GetSelectedTemplateObjects();
			for (int i = 0; selected != null && i < selected.size(); i++)
			{
				TemplateObject to = (TemplateObject) selected.get(i);
				if (to instanceof TemplateImage)
					result.add(to);
			}
		}
		// Returns an empty array, not null, when there is no canvas, no page or no selected
		// picture, so callers only have to test the length.
		return (TemplateImage[]) result.toArray(new TemplateImage[result.size()]);
	}

	/**
	 * Opening starts a command for the selected pictures, showing the first one's settings;
	 * closing applies it, if anything was changed.
	 */
	public void becameVisible(boolean status)
	{
		if (status)
		{
			TemplateImage[] images = getSelectedImages();
			// The flag is reset before the empty-selection return so that an earlier change can
			// never be committed by a later close.
			fChanged = false;
			if (images.length == 0)
			{
				fCommand = null;
				fParams = null;
				return;
			}
			fCommand = new EnhanceImageCommand(fWindow, getCanvas(), images, true);
			// Only the first selected picture's settings are loaded and shown; with several
			// pictures selected, the others' own settings do not appear in the controls.
			fParams = images[0].getEnhancmentParams();
			if (fParams == null)
				fParams = PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock();
			updateControls();
		}
		else
		{
			// Opening and closing without touching a control runs no command.
			if (fCommand != null && fChanged)
				fCommand.doIt();
			fCommand = null;
			fParams = null;
			fChanged = false;
		}
	}

	private boolean canPerform()
	{
		return fCommand != null && fParams != null;
	}

	/** Previews the settings on the pictures. */
	private void doUpdate()
	{
		fChanged = true;
		fCommand.feedback(fParams);
	}

	private void updateControls()
	{
		// The index must lie in 0..2 to match the three mode labels built in buildPanel. Setting
		// it fires the combo's action listener.
		aggresivness.setSelectedIndex(fParams.aggressiveness.getValue());
		contrast.setSelected(fParams.applyContrast);
		sharpen.setSelected(fParams.sharpen);
		skinTone.setSelected(fParams.applySkinTone);
		noiseReduction.setSelected(fParams.noiseManagement);
		trueColor.setSelected(fParams.useTrueColorCalibration);
		lightDiffusion.setSelected(fParams.lightDiffusion);
	}

	/** Reads the check boxes into the settings; true when one of them changed. */
	private boolean readCheckBoxes()
	{
		// The comparison has to run before the assignments below; once the block holds the box
		// states, every field would match and the method would always return false. Example:
		// applyContrast is true and the user clears Contrast, so the result is true.
		boolean changed = fParams.applyContrast != contrast.isSelected() || fParams.sharpen != sharpen.isSelected()
				|| fParams.applySkinTone != skinTone.isSelected()
				|| fParams.noiseManagement != noiseReduction.isSelected()
				|| fParams.useTrueColorCalibration != trueColor.isSelected()
				|| fParams.lightDiffusion != lightDiffusion.isSelected();
		fParams.applyContrast = contrast.isSelected();
		fParams.sharpen = sharpen.isSelected();
		fParams.applySkinTone = skinTone.isSelected();
		fParams.noiseManagement = noiseReduction.isSelected();
		fParams.useTrueColorCalibration = trueColor.isSelected();
		fParams.lightDiffusion = lightDiffusion.isSelected();
		return changed;
	}

	private JCheckBox addCheckBox(JPanel panel, String key, ActionListener listener)
	{
		JPanel row = JFactory.newJPanel();
		row.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 1));
		JCheckBox box = JFactory.newJCheckBox(Messages.getString(key));
		box.addActionListener(listener);
		row.add(box);
		panel.add(row);
		return box;
	}

	private void buildPanel()
	{
		setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		JPanel panel = JFactory.newJPanel();
		panel.setLayout(new GridLayout2(0, 1, 0, 0));
		add(panel);

		JPanel row = JFactory.newJPanel();
		row.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 1));
		row.add(JFactory.newJLabel(Messages.getString("EnhancmentOptions.Mode")));
		aggresivness = JFactory.newJComboBox(new String[] {
				Messages.getString("EnhancmentOptions.ModeConservative"),
				Messages.getString("EnhancmentOptions.ModeDefault"),
				Messages.getString("EnhancmentOptions.ModeAggressive") });
		aggresivness.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int val = aggresivness.getSelectedIndex();
				// updateControls sets the same value and is not a change.
				if (!canPerform() || val == fParams.aggressiveness.getValue())
					return;
				// The block gets a new Aggressiveness object rather than a changed one, built from
				// the index (0, 1 or 2).
				fParams.aggressiveness = new PerfectlyClearAdaptor.Aggressiveness(val);
				doUpdate();
			}
		});
		row.add(aggresivness);
		panel.add(row);

		// All six boxes share this listener, and it cannot tell which box was clicked, so
		// readCheckBoxes copies every box into the block.
		ActionListener boxListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (canPerform() && readCheckBoxes())
					doUpdate();
			}
		};
		contrast = addCheckBox(panel, "EnhancmentOptions.Contrast", boxListener);
		sharpen = addCheckBox(panel, "EnhancmentOptions.Sharpen", boxListener);
		skinTone = addCheckBox(panel, "EnhancmentOptions.SkinTone", boxListener);
		noiseReduction = addCheckBox(panel, "EnhancmentOptions.NoiseReduction", boxListener);
		trueColor = addCheckBox(panel, "EnhancmentOptions.TrueColor", boxListener);
		lightDiffusion = addCheckBox(panel, "EnhancmentOptions.OptimalLightDiffusion", boxListener);

		row = JFactory.newJPanel();
		row.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 1));
		JButton defaults = JFactory.newJButton(Messages.getString("EnhancmentOptions.RestoreDefaults"));
		defaults.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (!canPerform())
					return;
				// fParams is replaced before updateControls runs, so the combo listener fired
				// there sees an equal value and returns. doUpdate then marks the panel changed
				// even when the defaults equal the previous settings, so closing commits them.
				fParams = PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock();
				updateControls();
				doUpdate();
			}
		});
		row.add(defaults);
		panel.add(row);
	}
}
