/*
 * Builds the program's Swing components, menus and menu items through static overloads. Panels,
 * labels and tabbed panes come out as SafeJPanel, SafeJLabel and SafeJTabbedPane but typed as the
 * plain Swing classes; every other kind is the Swing class made straight from its constructor.
 * Overloads that take a tool tip or listener set them only when given, so null or empty tool tips
 * and null listeners are skipped. A few shorter overloads delegate to a fuller one, passing null
 * for what they leave out.
 */
package com.dordefen.shared.swing.safe;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SpinnerModel;
import javax.swing.UIManager;

/**
 * Creates the Swing components and menu items of the program, each set up from the arguments: text,
 * icons, tool tip, size, margin, and the action listener that is wired to it.
 */
public final class JFactory {

	/**
	 * No instances are made; every member is static.
	 */
	private JFactory() {
	}

	/** An empty string counts as no tool tip. */
	private static void setToolTip(javax.swing.JComponent c, String toolTip) {
		if (toolTip != null && toolTip.length() > 0) {
			c.setToolTipText(toolTip);
		}
	}

	// ---- panels, frames, containers

	public static JPanel newJPanel() {
		// The SafeJPanel subclass is returned under its JPanel type, so callers need nothing from
		// the safe package beyond this factory.
		return new SafeJPanel();
	}

	public static JPanel newJPanel(boolean isDoubleBuffered) {
		JPanel result = new SafeJPanel();
		// Double buffering is applied after construction, overriding whatever default the panel
		// starts with.
		result.setDoubleBuffered(isDoubleBuffered);
		return result;
	}

	public static JFrame newJFrame() {
		return new JFrame();
	}

	public static JToolBar newJToolBar() {
		return new JToolBar();
	}

	public static JTabbedPane newJTabbedPane() {
		// Like the panels, the pane is a SafeJTabbedPane returned under its Swing type.
		return new SafeJTabbedPane();
	}

	public static JSplitPane newJSplitPane(int orientation) {
		return new JSplitPane(orientation);
	}

	public static JScrollPane newJScrollPane() {
		return new JScrollPane();
	}

	public static JScrollPane newJScrollPane(Component view) {
		return new JScrollPane(view);
	}

	public static JScrollPane newJScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		return new JScrollPane(view, vsbPolicy, hsbPolicy);
	}

	public static JSeparator newJSeparator() {
		return new JSeparator();
	}

	// ---- labels

	public static JLabel newJLabel() {
		// Each label overload uses the SafeJLabel constructor with the same arguments.
		return new SafeJLabel();
	}

	public static JLabel newJLabel(String text) {
		return new SafeJLabel(text);
	}

	public static JLabel newJLabel(String text, int horizontalAlignment) {
		return new SafeJLabel(text, horizontalAlignment);
	}

	public static JLabel newJLabel(Icon icon) {
		return new SafeJLabel(icon);
	}

	public static JLabel newJLabel(String text, Icon icon, int horizontalAlignment) {
		return new SafeJLabel(text, icon, horizontalAlignment);
	}

	public static JLabel newJLabel(Icon icon, int horizontalAlignment, String toolTip) {
		JLabel result = new SafeJLabel(icon, horizontalAlignment);
		// Routed through setToolTip, so a null or empty tool tip leaves the label without one.
		setToolTip(result, toolTip);
		return result;
	}

	// ---- buttons

	public static JButton newJButton() {
		return new JButton();
	}

	public static JButton newJButton(String text) {
		return new JButton(text);
	}

	public static JButton newJButton(String text, ActionListener listener) {
		JButton result = new JButton(text);
		// A null listener is allowed and simply not added, leaving the button to be wired later if
		// needed.
		if (listener != null) {
			result.addActionListener(listener);
		}
		return result;
	}

	public static JButton newJButton(String text, Icon icon, ActionListener listener) {
		JButton result = new JButton(text, icon);
		if (listener != null) {
			result.addActionListener(listener);
		}
		return result;
	}

	/** A button that shows only an icon, with the text as its tool tip. */
	public static JButton newJButton(Icon icon, String toolTip, ActionListener listener) {
		JButton result = new JButton(icon);
		setToolTip(result, toolTip);
		if (listener != null) {
			result.addActionListener(listener);
		}
		return result;
	}

	/**
	 * An icon button of a fixed size (none when size is null) that shows disabledIcon while it is
	 * disabled.
	 */
	public static JButton newJButton(Icon disabledIcon, Icon icon, String toolTip, Dimension size,
			ActionListener listener) {
		// Delegates to the general form with no text and no margin.
		return newJButton(null, disabledIcon, icon, toolTip, size, listener, null);
	}

	/**
	 * The general form: any of text, icons, tool tip, size and margin may be null and is then left as
	 * the button has it.
	 */
	public static JButton newJButton(String text, Icon disabledIcon, Icon icon, String toolTip, Dimension size,
			ActionListener listener, Insets margin) {
		JButton result = new JButton();
		if (text != null) {
			result.setText(text);
		}
		if (icon != null) {
			result.setIcon(icon);
		}
		// Left null, the disabled icon is derived by Swing from the normal icon; when given, it
		// replaces that derived one.
		if (disabledIcon != null) {
			result.setDisabledIcon(disabledIcon);
		}
		setToolTip(result, toolTip);
		if (size != null) {
			// Preferred, minimum and maximum are all the same size so a layout that stretches
			// components to their maximum or squeezes them to their minimum still gives the button
			// exactly that size, e.g. 24 by 24 in a wide tool bar.
			result.setPreferredSize(size);
			result.setMinimumSize(size);
			result.setMaximumSize(size);
		}
		if (margin != null) {
			// The margin is the space between the button's border and its icon and text.
			result.setMargin(margin);
		}
		if (listener != null) {
			result.addActionListener(listener);
		}
		return result;
	}

	public static JCheckBox newJCheckBox() {
		return new JCheckBox();
	}

	public static JCheckBox newJCheckBox(String text) {
		return new JCheckBox(text);
	}

	public static JRadioButton newJRadioButton() {
		return new JRadioButton();
	}

	public static JRadioButton newJRadioButton(String text) {
		return new JRadioButton(text);
	}

	// ---- text

	public static JTextField newJTextField() {
		return new JTextField();
	}

	public static JTextField newJTextField(String text) {
		return new JTextField(text);
	}

	public static JTextField newJTextField(String text, int columns) {
		return new JTextField(text, columns);
	}

	public static JTextArea newJTextArea() {
		return new JTextArea();
	}

	public static JTextArea newJTextArea(String text) {
		return new JTextArea(text);
	}

	public static JTextPane newJTextPane() {
		return new JTextPane();
	}

	public static JTextArea newStaticJTextArea() {
		// Starts with empty text; setText can fill it in later.
		return newStaticJTextArea("");
	}

	/**
	 * A read-only text area that reads like a label: no frame, no focus, the label's font and
	 * background, and lines wrapped between words.
	 */
	public static JTextArea newStaticJTextArea(String text) {
		JTextArea result = new JTextArea(text);
		// Read-only and out of the focus cycle, so it cannot be typed into or tabbed to, like a
		// label.
		result.setEditable(false);
		result.setFocusable(false);
		// Wraps at word boundaries within whatever width the layout gives it.
		result.setLineWrap(true);
		result.setWrapStyleWord(true);
		// Not opaque, so the parent's background shows through, matching a label; with no border
		// it sits flush like one too.
		result.setOpaque(false);
		result.setBorder(null);
		// Each lookup falls back to the text area's own font or color when the look and feel
		// defines no Label.font or Label.foreground.
		if (UIManager.getFont("Label.font") != null) {
			result.setFont(UIManager.getFont("Label.font"));
		}
		if (UIManager.getColor("Label.foreground") != null) {
			result.setForeground(UIManager.getColor("Label.foreground"));
		}
		return result;
	}

	// ---- lists, choices, values

	public static JComboBox newJComboBox() {
		return new JComboBox();
	}

	public static JComboBox newJComboBox(Object[] items) {
		return new JComboBox(items);
	}

	public static JComboBox newJComboBox(Vector<?> items) {
		return new JComboBox(items);
	}

	public static JList newJList() {
		return new JList();
	}

	public static JList newJList(Object[] items) {
		return new JList(items);
	}

	public static JTable newJTable() {
		return new JTable();
	}

	public static JSlider newJSlider() {
		return new JSlider();
	}

	public static JSlider newJSlider(int orientation, int min, int max, int value) {
		return new JSlider(orientation, min, max, value);
	}

	public static JSpinner newJSpinner() {
		return new JSpinner();
	}

	public static JSpinner newJSpinner(SpinnerModel model) {
		return new JSpinner(model);
	}

	// ---- menus

	public static JMenuBar newJMenuBar() {
		return new JMenuBar();
	}

	public static JMenu newJMenu(String text) {
		return new JMenu(text);
	}

	public static JPopupMenu newJPopupMenu() {
		return new JPopupMenu();
	}

	public static JMenuItem newJMenuItem() {
		return new JMenuItem();
	}

	public static JMenuItem newJMenuItem(String text) {
		return new JMenuItem(text);
	}

	public static JMenuItem newJMenuItem(String text, ActionListener listener) {
		// Passes a null tool tip, which setToolTip skips.
		return newJMenuItem(text, null, listener);
	}

	/** A menu item with a tool tip (none when null or empty). */
	public static JMenuItem newJMenuItem(String text, String toolTip, ActionListener listener) {
		JMenuItem result = new JMenuItem(text);
		setToolTip(result, toolTip);
		if (listener != null) {
			result.addActionListener(listener);
		}
		return result;
	}

	/** A menu item that performs the action, shown under the given text. */
	public static JMenuItem newJMenuItem(String text, Action action) {
		// Built from the action, the item takes the action's enabled state and performs it on
		// click; setText then replaces the name the action gave it.
		JMenuItem result = new JMenuItem(action);
		result.setText(text);
		return result;
	}

	public static JCheckBoxMenuItem newJCheckBoxMenuItem(String text, String toolTip, ActionListener listener) {
		// A check box item toggles its own selected state on each click; the listener can read it
		// with isSelected.
		JCheckBoxMenuItem result = new JCheckBoxMenuItem(text);
		setToolTip(result, toolTip);
		if (listener != null) {
			result.addActionListener(listener);
		}
		return result;
	}
}
