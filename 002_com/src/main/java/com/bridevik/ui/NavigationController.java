/*
 * Drives a JList's selection with first, previous, next and last buttons, plus a label between
 * them showing the current position. The controller listens to the list, so any selection change,
 * from these buttons or elsewhere, updates currentIndex, the buttons' enabled state and the label
 * through updateDisplay. The step field is 1 for single moves or 2 for moves that go by two except
 * near the ends. The label's text and fixed width come from a pluggable DisplayRenderer. The
 * buttons start disabled, and only updateDisplay (reached once a list is set) or restoreState
 * enables them.
 */
package com.bridevik.ui;

import com.dordefen.shared.util.SimpleTextBox;
import com.dordefen.shared.util.StyledText;
import com.bridevik.Messages;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.utils.BridevikUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NavigationController implements ListSelectionListener {
    private static final long serialVersionUID = 1L;

	private JButton goStart;
	private JButton goEnd;
	private JButton goNext;
	private JButton goPrevious;
	private JLabel display;
	private DisplayRenderer renderer;
	// These remember which buttons were enabled when saveState() was called.
	// They are reused in restoreState();
	private boolean goStartEnabled;
	private boolean goEndEnabled;
	private boolean goNextEnabled;
	private boolean goPreviousEnabled;

	private JList list;
	/**
	 * Index of the selected item, kept at 0 when nothing is selected.
	 */
	private int currentIndex = 0;
	/**
	 * Expected to be 1 or 2; any other value makes the previous and next actions move by zero.
	 */
	private int step = 1;

	public NavigationController() {
		init();
	}

	/**
	 * Renders the label text for an index and fixes the label size; setSize is called once, when
	 * the renderer is installed.
	 */
	public static interface DisplayRenderer {
		public void render(JList list, JLabel display, int index, int step);
		public void setPrototypeValues(Vector<String> prototypeValues);
		public void setSize(JLabel display);
	}
	
	/**
	 * Controls must exist before setRenderer because it sizes the display label. The first render
	 * runs while list is still null, which BasicDisplayRenderer ignores.
	 */
	public void init() {
		makeControls();
		setRenderer(new BasicDisplayRenderer());
		renderer.render(list, display, 0, step);
	}
	
	/**
	 * Shows the bare index number, empty at index 0, and sizes the label to fit the widest
	 * prototype string, which is "998 - 999" by default.
	 */
	public static class BasicDisplayRenderer implements DisplayRenderer {
		private Vector<String> prototypeValues = new Vector<String>();
		public BasicDisplayRenderer(){
			String s = "998 - 999";
			prototypeValues.add(s);
		}
		public void render(JList list, JLabel display, int index, int step) {
				String s = "";
				if(index != 0) {
					// For example, index 3 shows "3".
					s = Integer.toString(index);
				}
				display.setText(s);
		}
		
		/**
		 * Measures each prototype string in the label's font on a scratch 50 by 50 image and fixes
		 * the label at the widest width and 24 pixels high. Collections.max throws on an empty
		 * vector, so prototypeValues must hold at least one string. A width of 0 leaves the size
		 * unchanged.
		 */
		public void setSize(JLabel display) {
			Vector<Integer> widths = new Vector<Integer>();
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(50,50,java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = img.createGraphics();
			int width = 0;
			Font font = display.getFont();
			for(String s : prototypeValues) {
				StyledText styledText = new StyledText(s, font, Porting.getPortingUI().getUISettings().getDarkestGrayColor()); 
				java.awt.Rectangle bounds = SimpleTextBox.getTextBoxBounds(g, styledText);
				widths.add(bounds.width);
			}
			width = Collections.max(widths);
			if (width != 0) {
				Dimension d = new Dimension(width, 24);
				display.setSize(d);
				display.setPreferredSize(d);
				display.setMinimumSize(d);
				display.setMaximumSize(d);
			}
		}
		public Vector<String> getPrototypeValues() {
			return prototypeValues;
		}
		public void setPrototypeValues(Vector<String> prototypeValues) {
			this.prototypeValues = prototypeValues;
		}
	}
		
		private void makeControls() {
			goStart = PortingUI.makeToolbarButton(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					navigate(0);
				}
				{
					// Starts disabled, with separate normal and disabled icons; updateDisplay
					// enables it once a list is attached and the index allows.
					setEnabled(false);
					ImageIcon icon = new ImageIcon(
							new File(BridevikUtils.getResourceDir(), "goStart.png")
							.getAbsolutePath());
					this.putValue(SMALL_ICON, icon);
					icon = new ImageIcon(
							new File(BridevikUtils.getResourceDir(), "goStart_dis.png")
							.getAbsolutePath());
					this.putValue("disabledIcon", icon);
					this.putValue(
							"smallIconFile",
							new File(BridevikUtils.getResourceDir(),
							"goStart.png"));
					this.putValue(SHORT_DESCRIPTION, Messages.getString("GO_FRONT_COVER")); 
				}
			});

			goPrevious = PortingUI.makeToolbarButton(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					int forward = 0;
					// With step 2, moves back two from an odd index other than 1 and the last,
					// otherwise one. With 10 items, 5 goes to 3, 1 goes to 0 and 9 goes to 8.
					switch (step) {
					case 1:
						forward = 1;
						break;
					case 2:
						forward = currentIndex % 2 != 0
								&& currentIndex != 1
								&& currentIndex != list.getModel().getSize() - 1
								? 2 : 1;
						break;
					}
					navigate(currentIndex - forward);
				}
				{
					setEnabled(false);
					ImageIcon icon = new ImageIcon(
							new File(BridevikUtils.getResourceDir(), "goPrevious.png")
							.getAbsolutePath());
					this.putValue(SMALL_ICON, icon);
					icon = new ImageIcon(
							new File(BridevikUtils.getResourceDir(), "goPrevious_dis.png")
							.getAbsolutePath());
					this.putValue("disabledIcon", icon);
					this.putValue(
							"smallIconFile",
							new File(BridevikUtils.getResourceDir(),
							"goPrevious.png"));
					this.putValue(SHORT_DESCRIPTION, Messages.getString("GO_PREV")); 
				}
			});

			goNext = PortingUI.makeToolbarButton(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					int forward = 0;
					// With step 2, moves forward two from an even index other than 0 and size - 2,
					// otherwise one. With 10 items, 0 goes to 1, 2 goes to 4 and 8 goes to 9.
					switch(step) {
					case 1:
						forward = 1;
						break;
					case 2:
						forward = currentIndex % 2 == 0
							&& currentIndex != 0 
							&& currentIndex != list.getModel().getSize() - 2 ? 2 : 1;
						break;
					}
					navigate(currentIndex + forward);
				}
				{
					setEnabled(false);
					ImageIcon icon = new ImageIcon(
							new File(BridevikUtils.getResourceDir(), "goNext.png")
							.getAbsolutePath());
					this.putValue(SMALL_ICON, icon);
					icon = new ImageIcon(
							new File(BridevikUtils.getResourceDir(), "goNext_dis.png")
							.getAbsolutePath());
					this.putValue("disabledIcon", icon);
					this.putValue(
							"smallIconFile",
							new File(BridevikUtils.getResourceDir(),
							"goNext.png"));
					this.putValue(SHORT_DESCRIPTION, Messages.getString("GO_NEXT")); 
				}
			});

			goEnd = PortingUI.makeToolbarButton(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// The last index is size - 1.
					navigate(list.getModel().getSize() - 1);
				}
				{
					setEnabled(false);
					ImageIcon icon = new ImageIcon(
							new File(BridevikUtils.getResourceDir(), "goEnd.png")
							.getAbsolutePath());
					this.putValue(SMALL_ICON, icon);
					icon = new ImageIcon(
							new File(BridevikUtils.getResourceDir(), "goEnd_dis.png")
							.getAbsolutePath());
					this.putValue("disabledIcon", icon);
					this.putValue(
							"smallIconFile",
							new File(BridevikUtils.getResourceDir(),
							"goEnd.png"));
					this.putValue(SHORT_DESCRIPTION, Messages.getString("GO_BACK_COVER")); 
				}
			});
			display = PortingUI.makeLabel();
			display.setOpaque(false);
			// One-pixel side borders set the label apart from the buttons on either side.
			display.setHorizontalAlignment(SwingConstants.CENTER);
			display.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 1,
					Porting.getPortingUI().getUISettings().getMediumGrayColor()));
		}

		/**
		 * This is the left-to-right order in the toolbar, with the label between previous and
		 * next.
		 */
		public Vector<JComponent> getControls() {
			Vector<JComponent> result = new Vector<JComponent>();
			result.add(goStart);
			result.add(goPrevious);
			result.add(display);
			result.add(goNext);
			result.add(goEnd);
			return result;
		}
		/**
		 *
		 * @param list The listing to navigate through
		 */
		public void setList(JList list) {
			this.list = list;
			list.addListSelectionListener(this);
			// No selection (-1) is treated as index 0.
			int idx = list.getSelectedIndex();
			setCurrentIndex((idx == -1) ? 0 : idx);
			updateDisplay();
		}

		/**
		 * select and arrange visible item index int list and set current index to that index, then update display
		 * @param index to select in list
		 */
		private void navigate(int index) {
			// setSelectedIndex notifies valueChanged, which already records the index and
			// refreshes; the calls after it repeat that for the same index.
			list.setSelectedIndex(index);
			list.ensureIndexIsVisible(index);
			setCurrentIndex(index);
			updateDisplay();
		}

		/**
		 * Enable/disable buttons as needed and update display
		 */
		private void updateDisplay() {
			// At the last index, next and end are disabled; at index 0, start and previous are
			// disabled; a one-item list disables all four.
			if (currentIndex == list.getModel().getSize() - 1) {
				disableForward();
			} else{
				enableForward();
			}
			if (currentIndex == 0) {
				disableBackward();
			} else{
				enableBackward();
			}
			renderer.render(list, display, currentIndex, step);
		}

		private void enableForward() {
			goEnd.setEnabled(true);
			goNext.setEnabled(true);
		}
		private void enableBackward() {
			goStart.setEnabled(true);
			goPrevious.setEnabled(true);
		}
		private void disableForward() {
			goEnd.setEnabled(false);
			goNext.setEnabled(false);
		}
		private void disableBackward() {
			goStart.setEnabled(false);
			goPrevious.setEnabled(false);
		}
		/**
		 * Turns off all four buttons without changing currentIndex; the next updateDisplay
		 * re-enables them according to position.
		 */
		public void disable() {
			goStart.setEnabled(false);
			goPrevious.setEnabled(false);
			goEnd.setEnabled(false);
			goNext.setEnabled(false);
		}

		/**
		 * Snapshot for restoreState; restoring before any save disables all four, since the flags
		 * default to false.
		 */
		public void saveState(){
			goStartEnabled = goStart.isEnabled();
			goEndEnabled = goEnd.isEnabled();
			goNextEnabled = goNext.isEnabled();
			goPreviousEnabled = goPrevious.isEnabled();
		}

	   public void restoreState(){        
	     goStart.setEnabled(goStartEnabled);
	     goEnd.setEnabled(goEndEnabled);
	     goNext.setEnabled(goNextEnabled);
	     goPrevious.setEnabled(goPreviousEnabled);
	   }
		/**
		 * Set current index value
		 * @param index Index to be navigated to
		 */
		private void setCurrentIndex(int index) {
			currentIndex = index;
		}

		public int getStep() {
			return step;
		}

		/**
		 * Refreshes only when a list is attached, because updateDisplay reads its model.
		 */
		public void setStep(int step) {
			this.step = step;
			if (list != null) {
				updateDisplay();
			}
		}
		
		/**
		 * Follows the list selection once it has settled and updates the display.
		 */
		public void valueChanged(ListSelectionEvent event) {
			// Reads the list from the event source rather than the field; a -1 selection maps to
			// index 0, as in setList.
			JList list = (JList)event.getSource();
			if (!list.getValueIsAdjusting()) {
				int idx = list.getSelectedIndex();
				setCurrentIndex((idx == -1) ? 0 : idx);
				updateDisplay();
			}
		}

		/**
		 * After this the list field is null, so setStep no longer refreshes.
		 */
		public void cleanup() {
			if (list != null) {
				list.removeListSelectionListener(this);
			}
			list = null;
		}

		/**
		 * Sizes the display label immediately, so display must already exist; the new renderer's
		 * render is used from the next updateDisplay on.
		 */
		public void setRenderer(DisplayRenderer renderer) {
			this.renderer = renderer;
			renderer.setSize(display);
		}
}
