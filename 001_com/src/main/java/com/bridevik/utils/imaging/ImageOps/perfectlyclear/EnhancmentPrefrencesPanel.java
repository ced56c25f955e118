/*
 * Builds a preferences panel for automatic image enhancement and keeps one string-keyed map,
 * prefsBlock, as the source of its settings. The constructor lays out an auto-enhance checkbox, a
 * mode combo box and six option checkboxes, then fills them through updateControls. updateControls
 * reads each key from the map and falls back to the current system default parameter block. When
 * preferences are saved, updatePrefs builds a new map from the controls, stores it in the user
 * preferences and pushes it into the system default parameter block through
 * setDefaultPerfectlyClearParamBlock.
 */
package com.bridevik.utils.imaging.ImageOps.perfectlyclear;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.PrefProvider;
import com.bridevik.framework.utils.UserPrefs;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class EnhancmentPrefrencesPanel extends PrefProvider {
	public static final String imageEnhnacmentPrefs = "ImageEnhancmentPrefs";
	JComboBox aggresivness = null;
	JCheckBox contrast = null;
	JCheckBox sharpen = null;
	JCheckBox skinTone = null;
	JCheckBox noiseReduction = null;
	JCheckBox trueColor = null;
	JCheckBox lightDiffusion = null;
	JCheckBox autoCorrect = null;
	/**
	 * Maps setting keys to Integer or Boolean values and is read by updateControls, so a value of
	 * another type under a known key makes the casts there throw ClassCastException.
	 */
	Map prefsBlock;

	public EnhancmentPrefrencesPanel(UserPrefs prefs) {
		// Read before any control exists because updateControls, called at the end of the
		// constructor, reads from this map.
		this.prefsBlock = prefs.getAutoCorrectPrefs();
		this.setBackground(Color.white);
		this.setOpaque(true);
		JPanel controlsPanel = JFactory.newJPanel();
		controlsPanel.setLayout(new GridLayout2(0, 2, 2, 2));

		// Blank labels fill grid cells as spacers so that the following controls land in their
		// intended cells.
		controlsPanel.add(JFactory.newJLabel(" "));
		controlsPanel.add(JFactory.newJLabel(" "));

		autoCorrect = JFactory.newJCheckBox(Messages
				.getString("EnhancmentOptions.AutoEnhance")); //$NON-NLS-1$
		autoCorrect.setOpaque(false);
		controlsPanel.add(autoCorrect);

		controlsPanel.add(JFactory.newJLabel(" "));
		controlsPanel.add(JFactory.newJLabel(" "));
		controlsPanel.add(JFactory.newJLabel(" "));

		JPanel temp = JFactory.newJPanel();
		controlsPanel.add(JFactory.newJLabel("<html><b>"
				+ Messages
						.getString("EnhancmentOptions.DefaultSettings") //$NON-NLS-1$
				+ "</b></html>"));
		controlsPanel.add(JFactory.newJLabel(" "));

		temp = JFactory.newJPanel();
		temp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 1));

		temp.add(JFactory.newJLabel(Messages
				.getString("EnhancmentOptions.Mode"))); //$NON-NLS-1$
		// The order of these entries matters because the selected index is stored as the
		// aggressiveness value and read back as an index, so Conservative, Default and Aggressive
		// stand for 0, 1 and 2.
		String aggLevels[] = { Messages
				.getString("EnhancmentOptions.ModeConservative"), //$NON-NLS-1$
				Messages
						.getString("EnhancmentOptions.ModeDefault"), //$NON-NLS-1$
				Messages
						.getString("EnhancmentOptions.ModeAggressive") }; //$NON-NLS-1$
		aggresivness = JFactory.newJComboBox(aggLevels);
		temp.add(aggresivness);
		temp.setOpaque(false);
		controlsPanel.add(temp);

		controlsPanel.add(JFactory.newJLabel(" "));

		contrast = JFactory
				.newJCheckBox(Messages
						.getString("EnhancmentOptions.Contrast")); //$NON-NLS-1$
		contrast.setOpaque(false);
		controlsPanel.add(contrast);

		sharpen = JFactory
				.newJCheckBox(Messages
						.getString("EnhancmentOptions.Sharpen")); //$NON-NLS-1$
		sharpen.setOpaque(false);
		controlsPanel.add(sharpen);

		skinTone = JFactory
				.newJCheckBox(Messages
						.getString("EnhancmentOptions.SkinTone")); //$NON-NLS-1$
		skinTone.setOpaque(false);
		controlsPanel.add(skinTone);

		noiseReduction = JFactory
				.newJCheckBox(Messages
						.getString("EnhancmentOptions.NoiseReduction")); //$NON-NLS-1$
		noiseReduction.setOpaque(false);
		controlsPanel.add(noiseReduction);

		trueColor = JFactory
				.newJCheckBox(Messages
						.getString("EnhancmentOptions.TrueColor")); //$NON-NLS-1$
		trueColor.setOpaque(false);
		controlsPanel.add(trueColor);

		lightDiffusion = JFactory
				.newJCheckBox(Messages
						.getString("EnhancmentOptions.OptimalLightDiffusion")); //$NON-NLS-1$
		lightDiffusion.setOpaque(false);
		controlsPanel.add(lightDiffusion);

		controlsPanel.add(JFactory.newJLabel(" "));

		JButton defaults = JFactory.newJButton(Messages
				.getString("EnhancmentOptions.RestoreDefaults")); //$NON-NLS-1$
		defaults.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Replaces the loaded preferences with a fresh block from
				// MySettings.factoryMethod(). Keys absent from it fall back in updateControls to
				// the system default parameter block, which updatePrefs may itself have set
				// earlier from saved preferences. Nothing is stored until updatePrefs runs.
				prefsBlock = MySettings.factoryMethod();
				updateControls();

			}
		});
		controlsPanel.add(SwingTools.wrapAtNaturalSize(defaults));

		setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
		add(SwingTools.wrapAtNaturalSize(controlsPanel));
		// Must come last because it touches every control field, and those fields would still be
		// null earlier.
		updateControls();

	}

	/**
	 * Returns def when the key is absent or maps to null.
	 */
	private Object getValue(String key, Object def) {
		return getValue(prefsBlock, key, def);
	}

	private static Object getValue(Map prefsBlock, String key, Object def) {
		Object obj = prefsBlock.get(key);
		return (obj == null) ? def : obj;
	}

	/**
	 * Applies the stored preferences to the system default parameter block.
	 */
	public final static void setDefaultPerfectlyClearParamBlock(Map prefsBlock) {
		PerfectlyClearParamBlock params = PerfectlyClearParamBlock
				.getSystemDefaultPerfectlyClearParamBlock();
		// A null map leaves the system default block untouched. In a non-null map, each missing
		// key keeps the field's current default value, so a partial map changes only the settings
		// it names.
		if (prefsBlock != null) {
			// The stored Integer is the combo box index, used directly as the aggressiveness
			// value; for example, a stored 2 for Aggressive becomes Aggressiveness(2).
			params.aggressiveness = new PerfectlyClearAdaptor.Aggressiveness(
					((Integer) getValue(prefsBlock, "aggresivness", new Integer(
							params.aggressiveness.getValue()))).intValue());
			params.applyContrast = ((Boolean) getValue(prefsBlock, "contrast",
					new Boolean(params.applyContrast))).booleanValue();
			params.sharpen = ((Boolean) getValue(prefsBlock, "sharpen",
					new Boolean(params.sharpen))).booleanValue();
			params.applySkinTone = ((Boolean) getValue(prefsBlock, "skinTone",
					new Boolean(params.applySkinTone))).booleanValue();
			params.noiseManagement = ((Boolean) getValue(prefsBlock,
					"noiseReduction", new Boolean(params.noiseManagement)))
					.booleanValue();
			params.useTrueColorCalibration = ((Boolean) getValue(prefsBlock,
					"trueColor", new Boolean(params.useTrueColorCalibration)))
					.booleanValue();
			params.lightDiffusion = ((Boolean) getValue(prefsBlock,
					"lightDiffusion", new Boolean(params.lightDiffusion)))
					.booleanValue();

			// Hands the modified block to the system-default setter; the autoCorrect key has no
			// field here and is not copied.
			PerfectlyClearParamBlock
					.setDefaultPerfectlyClearParamBlock(params);
		}
	}

	private void updateControls() {
		PerfectlyClearParamBlock params = PerfectlyClearParamBlock
				.getSystemDefaultPerfectlyClearParamBlock();
		// setSelectedIndex throws IllegalArgumentException if the stored or default value lies
		// outside 0 to 2, the range of the three combo entries.
		aggresivness.setSelectedIndex(((Integer) getValue("aggresivness",
				new Integer(params.aggressiveness.getValue()))).intValue());
		contrast.setSelected(((Boolean) getValue("contrast", new Boolean(
				params.applyContrast))).booleanValue());
		sharpen.setSelected(((Boolean) getValue("sharpen", new Boolean(
				params.sharpen))).booleanValue());
		skinTone.setSelected(((Boolean) getValue("skinTone", new Boolean(
				params.applySkinTone))).booleanValue());
		noiseReduction
				.setSelected(((Boolean) getValue("noiseReduction", new Boolean(
						params.noiseManagement))).booleanValue());
		trueColor.setSelected(((Boolean) getValue("trueColor", new Boolean(
				params.useTrueColorCalibration))).booleanValue());
		lightDiffusion.setSelected(((Boolean) getValue("lightDiffusion",
				new Boolean(params.lightDiffusion))).booleanValue());
		// Auto-enhance has no parameter-block field, so it shows as unchecked when the key is
		// missing.
		autoCorrect.setSelected(((Boolean) getValue("autoCorrect", Boolean.FALSE))
				.booleanValue());

	}

	@Override
	public Component getPrefUI() {
		// Returns a label naming this preference page, while getPrefPanel supplies the panel
		// itself.
		return JFactory.newJLabel(Messages.getString("EnhanceImageCommand.EnhancePrefs")); //$NON-NLS-1$
	}

	@Override
	public Component getPrefPanel() {
		return this;
	}

	@Override
	public void updatePrefs(UserPrefs prefs) {
		// Builds a new block from the controls rather than editing prefsBlock, so every key is
		// written with its control's current state. The keys are the same strings that
		// updateControls and setDefaultPerfectlyClearParamBlock read.
		MySettings autoCorrectPrefs = MySettings.factoryMethod();
		autoCorrectPrefs.put("aggresivness", new Integer(aggresivness
				.getSelectedIndex()));
		autoCorrectPrefs.put("contrast", new Boolean(contrast.isSelected()));
		autoCorrectPrefs.put("sharpen", new Boolean(sharpen.isSelected()));
		autoCorrectPrefs.put("skinTone", new Boolean(skinTone.isSelected()));
		autoCorrectPrefs.put("noiseReduction", new Boolean(noiseReduction
				.isSelected()));
		autoCorrectPrefs.put("trueColor", new Boolean(trueColor.isSelected()));
		autoCorrectPrefs.put("lightDiffusion", new Boolean(lightDiffusion
				.isSelected()));
		autoCorrectPrefs.put("autoCorrect",new Boolean(autoCorrect.isSelected()));
		prefs.setAutoCorrectPrefs(autoCorrectPrefs);
		// Right after storing the values in the user preferences, also pushes them into the system
		// default parameter block.
		setDefaultPerfectlyClearParamBlock(autoCorrectPrefs);

	}

}
