package com.bridevik.porting;

import com.bridevik.laf.TransparencyLevel;

import java.awt.Color;
import java.awt.Window;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

/**
 * The look of the program on this platform: its colour scheme (UISettings and the panel, grid and
 * gradient settings), the toolbar controls it makes, where the application menu items go, and
 * switching the program's look and feel off and back on around native components.
 */
public class PortingUI {

	/**
	 * Rendering hint keys and values, named here so that painting code sets them through
	 * PortingVM.setRenderingHint.
	 */
	public static class RenderingHints {
		public static final java.awt.RenderingHints.Key KEY_ANTIALIASING = java.awt.RenderingHints.KEY_ANTIALIASING;
		public static final Object VALUE_ANTIALIAS_ON = java.awt.RenderingHints.VALUE_ANTIALIAS_ON;
		public static final java.awt.RenderingHints.Key KEY_TEXT_ANTIALIASING = java.awt.RenderingHints.KEY_TEXT_ANTIALIASING;
		public static final Object VALUE_TEXT_ANTIALIAS_GASP = java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
	}

	/** The colour scheme of the program's panels, toolbars and buttons. */
	public static class UISettings {
		/** Client property of a button: paint no background behind it. */
		public final String DO_NOT_PAINT_BUTTON_BG = "bridevik.doNotPaintButtonBackground";
		/** Client property of a button: keep its own foreground colour. */
		public final String DO_NOT_USE_SUBSTANCE_FG = "bridevik.doNotUseLafForeground";
		/** Client property of a button: the Paint to fill its background with. */
		public final String USE_BUTTON_BG = "bridevik.useButtonBackground";

		public Color getLightestBgColor() {
			return new Color(250, 250, 252);
		}

		public Color getLightBgColor() {
			return new Color(236, 238, 242);
		}

		public Color getLightColor() {
			return new Color(222, 226, 234);
		}

		public Color getMidColor() {
			return new Color(150, 162, 186);
		}

		public Color getDarkColor() {
			return new Color(62, 76, 106);
		}

		public Color getLightestGrayColor() {
			return new Color(235, 235, 235);
		}

		public Color getMediumGrayColor() {
			return new Color(160, 160, 160);
		}

		public Color getDarkGrayColor() {
			return new Color(96, 96, 96);
		}

		public Color getDarkestGrayColor() {
			return new Color(64, 64, 64);
		}

		/** The colour with the alpha the transparency level stands for. */
		public Color getColorWithTransparency(Color color, TransparencyLevel level) {
			return new Color(color.getRed(), color.getGreen(), color.getBlue(), level.getAlpha());
		}
	}

	/** Colours of the project browser panel. */
	public static class ProjectPanelSettings {
		public Color getTopButtonColor() {
			return new Color(98, 118, 156);
		}

		public Color getBottomButtonColor() {
			return new Color(44, 56, 84);
		}

		/** Background of the project cell under the mouse. */
		public Color getMOColor() {
			return new Color(214, 226, 246);
		}

		/** Fractions of the button area gradient, matching getButtonAreaBackgroundGradientColors. */
		public float[] getButtonAreaBackgroundGradientDistribution() {
			return new float[] { 0.0f, 0.5f, 1.0f };
		}

		public Color[] getButtonAreaBackgroundGradientColors() {
			return new Color[] { new Color(98, 118, 156), new Color(72, 88, 122), new Color(44, 56, 84) };
		}
	}

	/** Colours of the layout grid and the print margins drawn over a page. */
	public static class GridSettings {
		public Color getGridColor() {
			return new Color(128, 128, 255, 96);
		}

		public Color getDrawDangerZoneColor() {
			return new Color(255, 0, 0, 64);
		}

		public Color getExtraBleedSizeColor() {
			return new Color(255, 200, 0, 64);
		}

		public Color getExtraBleedSizeFrameColor() {
			return new Color(255, 160, 0);
		}
	}

	/** The two ends of the gradient painted behind sliding panels. */
	public static class GradientBackgroundSettings {
		public Color getLighterColor() {
			return new Color(244, 246, 250);
		}

		public Color getdarkerColor() {
			return new Color(210, 216, 228);
		}
	}

	private final UISettings fUISettings = new UISettings();
	private final ProjectPanelSettings fProjectPanelSettings = new ProjectPanelSettings();
	private final GridSettings fGridSettings = new GridSettings();
	private final GradientBackgroundSettings fGradientBackgroundSettings = new GradientBackgroundSettings();
	private String fSavedLookAndFeel;

	public UISettings getUISettings() {
		return fUISettings;
	}

	public ProjectPanelSettings getProjectPanelSettings() {
		return fProjectPanelSettings;
	}

	public GridSettings getGridSettings() {
		return fGridSettings;
	}

	public GradientBackgroundSettings getGradientBackgroundSettings() {
		return fGradientBackgroundSettings;
	}

	/** The colour of the frame drawn around a selected page element. */
	public Color getDefaultElementSelectionColor() {
		return new Color(51, 102, 204);
	}

	/** A toolbar button for the action, flat and without its text. */
	public static JButton makeToolbarButton(Action action) {
		JButton b = new JButton(action);
		b.setHideActionText(action.getValue(Action.SMALL_ICON) != null);
		b.setFocusable(false);
		Porting.getPorting().setToolbarButtonsRollOver(b);
		return b;
	}

	/** A toolbar toggle button for the action, flat and without its text. */
	public static JToggleButton makeToolbarToggleButton(Action action) {
		JToggleButton b = new JToggleButton(action);
		b.setHideActionText(action.getValue(Action.SMALL_ICON) != null);
		b.setFocusable(false);
		Porting.getPorting().setToolbarButtonsRollOver(b);
		return b;
	}

	public static JLabel makeLabel() {
		return new JLabel();
	}

	/**
	 * Switches to the system look and feel, for native components that do not paint under the
	 * program's own; enableLookAndFeel switches back.
	 */
	public void disableLookAndFeel() {
		try {
			fSavedLookAndFeel = UIManager.getLookAndFeel().getClass().getName();
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			fSavedLookAndFeel = null;
		}
	}

	/** Restores the look and feel disableLookAndFeel replaced. */
	public void enableLookAndFeel() {
		if (fSavedLookAndFeel == null)
			return;
		try {
			UIManager.setLookAndFeel(fSavedLookAndFeel);
		} catch (Exception e) {
			// keep the current one
		}
		fSavedLookAndFeel = null;
	}

	/** A window that is not opaque shows what is behind its unpainted parts. */
	public void setWindowOpaque(Window window, boolean opaque) {
		try {
			window.setBackground(opaque ? null : new Color(0, 0, 0, 0));
		} catch (Exception e) {
			// a decorated window, or a system without translucent windows, stays opaque
		}
	}

	/** Adds Preferences to the menu, after a separator. */
	public void setPreferencesMenuItem(JMenu menu, JMenuItem item) {
		menu.addSeparator();
		menu.add(item);
	}

	/**
	 * Adds Quit to the menu, after a separator. On a Mac, where the application menu holds Quit,
	 * it is left out.
	 */
	public void setQuitMenuItem(JMenu menu, JMenuItem item) {
		if (Porting.getPorting().hideExitMenuItem())
			return;
		menu.addSeparator();
		menu.add(item);
	}

	/** Adds About to the menu, after a separator. */
	public void setAboutMenuItem(JMenu menu, JMenuItem item) {
		menu.addSeparator();
		menu.add(item);
	}
}
