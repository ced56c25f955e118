/*
 * Builds a dialog that edits the frame, fill and text styling of a TemplateDay and shows a live
 * preview of three sample day cells. The constructor seeds every colour chooser, text attributes
 * panel and the ignore-fill checkbox from the template and registers each one to call
 * UpdatePreview on change. UpdatePreview rebuilds three SyncDay cells (empty, holiday, default)
 * inside DaysPanel from the current control values. The class writes template fields only in
 * OkButtonActionPerformed, into the same object returned by GetTemplateDay; Cancel writes nothing
 * back.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.calendar.CalendarEvent;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.ui.SyncDay;
import com.bridevik.framework.menus.JColorChooserPopUp;
import com.bridevik.framework.menus.TextAttributesPanel;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import javax.swing.SwingConstants;
/**
 * This dialog sets the day style in the calendar.
 * 
 */
public class DaysStyleDialog extends BaseDialog {

	/**
	 * Frame colour applied to all three preview cells; saved to fFrameColor on OK.
	 */
	protected final JColorChooserPopUp fCellFrameChooser;

	/**
	 * Fill colour of the empty-cell preview; saved to fEmptyColor on OK.
	 */
	protected final JColorChooserPopUp fEmptyCellChooser;

	/**
	 * Fill colour of the default-cell preview; saved to fDefaultColor on OK.
	 */
	protected final JColorChooserPopUp fDefaultCellChooser;

	/**
	 * Fill colour of the holiday-cell preview; saved to fHolidayColor on OK.
	 */
	protected final JColorChooserPopUp fHolidayCellChooser;

	/**
	 * Font and colour of description and event text; saved to fDescFont and fDescColor on OK.
	 */
	protected final TextAttributesPanel fDefaultTextAttributesPanel;

	/**
	 * Colour of the holiday description text, used both for the preview's holiday event style and
	 * for fHolidayDescColor on OK.
	 */
	protected final JColorChooserPopUp fHolidayTextChooser;

	/**
	 * Font and colour of the date number; saved to fDateFont and fDateColor on OK.
	 */
	protected final TextAttributesPanel fDateTextAttributesPanel;

	
	/**
	 * When selected, the previews draw white fills in place of the chosen fill colours. On OK only
	 * the flag is saved; the chosen fill colours are still written to the template unchanged.
	 */
	JCheckBox fIgnoreFillColorsCheckBox;

	/**
	 * Preview area with absolute positioning. Its width drives the column spacing in
	 * UpdatePreview.
	 */
	JPanel DaysPanel = JFactory.newJPanel();

	/**
	 * The template being edited. It is the caller's object and is changed in place on OK.
	 */
	TemplateDay fPrefInfo;

	/**
	 * Current preview cells, null until the first UpdatePreview. They are kept so the next rebuild
	 * can remove them before adding replacements.
	 */
	SyncDay fEmptyDay = null;

	SyncDay fHolidayDay = null;

	SyncDay fDefaultDay = null;

	/** Creates the dialog for the given day template */
	public DaysStyleDialog(JFrame parent, final TemplateDay prefInfo) {
		super(parent);

		// Stored before any control is built, because UpdatePreview reads the day size and
		// rectangles from it.
		fPrefInfo = prefInfo;

		JPanel root_panel = JFactory.newJPanel();

		Container container = getContentPane();
		container.setLayout(new BorderLayout(5, 5));
		root_panel.setLayout(new BorderLayout(5, 5));
		container.add("Center", root_panel);
		root_panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		//OK/Cancel buttons panel
		JPanel panel = JFactory.newJPanel();
		panel.setOpaque(false);
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		root_panel.add("South", panel);

		JButton OkButton = JFactory.newJButton(Messages.getString("CAL_OKAY"));
		JButton CancelButton = JFactory
				.newJButton(Messages.getString("CAL_CANCEL"));

		// The Mac puts the Cancel button before the OK button
		if (Porting.getPorting().getPlatform() == Porting.kPlatformMac) {
			panel.add(CancelButton);
			panel.add(OkButton);
		} else {
			panel.add(OkButton);
			panel.add(CancelButton);
		}

		// Clicks are routed to the overridable handler methods, so subclasses and the base class
		// see the same entry points.
		OkButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DaysStyleDialog.this.OkButtonActionPerformed(e);
			}
		});

		CancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DaysStyleDialog.this.CancelButtonActionPerformed(e);
			}
		});

		JPanel main_panel = JFactory.newJPanel();
		main_panel.setOpaque(false);
		main_panel.setLayout(new GridLayout2(0, 1, 5, 5));
		root_panel.add("Center", main_panel);

		DaysPanel.setBackground(Color.white);
		DaysPanel.setBorder(BorderFactory.createEtchedBorder());
		// With a null layout, every child needs an explicit location and size. The size is set
		// here, not left to pack, so getWidth() already returns 510 when UpdatePreview first runs
		// in this constructor.
		DaysPanel.setLayout(null);
		DaysPanel.setSize(new Dimension(510, 170));
		DaysPanel.setPreferredSize(new Dimension(510, 170));
		DaysPanel.setMinimumSize(new Dimension(510, 170));

		JLabel emptyLabel = JFactory.newJLabel();
		JLabel defaultLabel = JFactory.newJLabel();
		JLabel holidayLabel = JFactory.newJLabel();

		emptyLabel.setHorizontalAlignment(SwingConstants.CENTER);
		emptyLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		// Labels sit at y=140 below the cells and follow the preview order: empty at x=30, holiday
		// at x=200 and default at x=390. These line up with cells placed at x=20, 190 and 360.
		emptyLabel.setLocation(new Point(30, 140));
		emptyLabel.setSize(new Dimension(100, 20));
		emptyLabel.setText(Messages.getString("DaysStyleDialog.EMPTY_CELL"));

		defaultLabel.setHorizontalAlignment(SwingConstants.CENTER);
		defaultLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		defaultLabel.setLocation(new Point(390, 140));
		defaultLabel.setSize(new Dimension(100, 20));
		defaultLabel.setText(Messages.getString("DaysStyleDialog.DEFAULT_CELL"));

		holidayLabel.setHorizontalAlignment(SwingConstants.CENTER);
		holidayLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		holidayLabel.setLocation(new Point(200, 140));
		holidayLabel.setSize(new Dimension(100, 20));
		holidayLabel.setText(Messages.getString("DaysStyleDialog.HOLIDAY_CELL"));

		DaysPanel.add(emptyLabel);
		DaysPanel.add(defaultLabel);
		DaysPanel.add(holidayLabel);
		main_panel.add(DaysPanel);

		JPanel tri_panel = JFactory.newJPanel();
		tri_panel.setLayout(new GridLayout2(0, 2, 5, 5));
		main_panel.add(tri_panel);

		tri_panel.add(JFactory.newJLabel(Messages
				.getString("DaysStyleDialog.CELL_COLOR")));
		tri_panel.add(JFactory.newJLabel(Messages
				.getString("DaysStyleDialog.TEXT_SETTINGS")));

		JPanel control_panel = JFactory.newJPanel();
		control_panel
				.setBorder(BorderFactory.createCompoundBorder(BorderFactory
						.createEtchedBorder(), BorderFactory.createEmptyBorder(
						5, 5, 5, 5)));
		control_panel.setLayout(new GridLayout2(0, 1, 1, 1));
		tri_panel.add(control_panel);

		JPanel cellFramePanel = JFactory.newJPanel();
		cellFramePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 1));
		cellFramePanel.add(JFactory.newJLabel(Messages
				.getString("DaysStyleDialog.CELL_FRAME")));
		// Each chooser starts with the template's current colour, and any property change it fires
		// rebuilds the preview.
		fCellFrameChooser = new JColorChooserPopUp(getToolkit().getImage(
				"resource/frame_fill.png"), true, parent, true);
		fCellFrameChooser.setSelectedColor(prefInfo.fFrameColor);
		cellFramePanel.add(fCellFrameChooser);
		control_panel.add(cellFramePanel);
		fCellFrameChooser.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				DaysStyleDialog.this.UpdatePreview();
			}
		});

		JPanel emptyCellPanel = JFactory.newJPanel();
		emptyCellPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 1));
		emptyCellPanel.add(JFactory.newJLabel(Messages
				.getString("DaysStyleDialog.EMPTY_CELL1")));
		fEmptyCellChooser = new JColorChooserPopUp(getToolkit().getImage(
				"resource/frame_fill.png"), true, parent, true);
		fEmptyCellChooser.setSelectedColor(prefInfo.fEmptyColor);
		emptyCellPanel.add(fEmptyCellChooser);
		control_panel.add(emptyCellPanel);
		fEmptyCellChooser.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				DaysStyleDialog.this.UpdatePreview();
			}
		});

		JPanel defaultCellPanel = JFactory.newJPanel();
		defaultCellPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 1));
		defaultCellPanel.add(JFactory.newJLabel(Messages
				.getString("DaysStyleDialog.DEFAULT_CELL1")));
		fDefaultCellChooser = new JColorChooserPopUp(getToolkit().getImage(
				"resource/frame_fill.png"), true, parent, true);
		fDefaultCellChooser.setSelectedColor(prefInfo.fDefaultColor);
		defaultCellPanel.add(fDefaultCellChooser);
		control_panel.add(defaultCellPanel);
		fDefaultCellChooser.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				DaysStyleDialog.this.UpdatePreview();
			}
		});

		JPanel holidayCellPanel = JFactory.newJPanel();
		holidayCellPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 1));
		holidayCellPanel.add(JFactory.newJLabel(Messages
				.getString("DaysStyleDialog.HOLIDAY_CELL1")));
		fHolidayCellChooser = new JColorChooserPopUp(getToolkit().getImage(
				"resource/frame_fill.png"), true, parent, true);
		fHolidayCellChooser.setSelectedColor(prefInfo.fHolidayColor);
		holidayCellPanel.add(fHolidayCellChooser);
		control_panel.add(holidayCellPanel);
		fHolidayCellChooser.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				DaysStyleDialog.this.UpdatePreview();
			}
		});

		fIgnoreFillColorsCheckBox = JFactory.newJCheckBox(Messages.getString("DaysStyleDialog.IGNORE_FILL"));
		// Starts from the template's stored flag. A click fires the action listener, which
		// rebuilds the preview with or without the real fills.
		fIgnoreFillColorsCheckBox.setSelected(prefInfo.isIgnoreAllFillColors());
		fIgnoreFillColorsCheckBox.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				DaysStyleDialog.this.UpdatePreview();
			}
			
		});
			
		control_panel.add(fIgnoreFillColorsCheckBox);
		
		JPanel two_panel = JFactory.newJPanel();
		// Stacks the description text box above the date text box.
		two_panel.setLayout(new GridLayout2(2, 0, 5, 5));
		tri_panel.add(two_panel);

		JPanel control_panel1 = JFactory.newJPanel();
		control_panel1
				.setBorder(BorderFactory.createCompoundBorder(BorderFactory
						.createEtchedBorder(), BorderFactory.createEmptyBorder(
						5, 5, 5, 5)));
		control_panel1.setLayout(new GridLayout2(0, 1, 5, 5));
		two_panel.add(control_panel1);

		control_panel1.add(JFactory.newJLabel(Messages
				.getString("DaysStyleDialog.DEFAULT_TEXT")));
		fDefaultTextAttributesPanel = new TextAttributesPanel(
				1, true, parent,
				false);
		// Loads the template's description font and colour into the panel; the panel's values
		// become the OK result.
		fDefaultTextAttributesPanel.setup(prefInfo.fDescFont,
				1, prefInfo.fDescColor);
		fDefaultTextAttributesPanel.setColor(prefInfo.fDescColor);
		control_panel1.add(fDefaultTextAttributesPanel);
		fDefaultTextAttributesPanel
				.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent e) {
						DaysStyleDialog.this.UpdatePreview();
					}
				});

		JPanel holidayTextPanel = JFactory.newJPanel();
		holidayTextPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 1));
		holidayTextPanel.add(JFactory.newJLabel(Messages
				.getString("DaysStyleDialog.HOLIDAY_TEXT")));
		fHolidayTextChooser = new JColorChooserPopUp(getToolkit().getImage(
				"resource/caption_add.png"), true, parent, true);
		fHolidayTextChooser.setSelectedColor(prefInfo.fHolidayDescColor);
		holidayTextPanel.add(fHolidayTextChooser);
		holidayTextPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		control_panel1.add(holidayTextPanel);
		// The holiday text colour feeds only the holiday cell, both as its event style and as its
		// text colour argument.
		fHolidayTextChooser.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				DaysStyleDialog.this.UpdatePreview();
			}
		});

		JPanel control_panel2 = JFactory.newJPanel();
		control_panel2
				.setBorder(BorderFactory.createCompoundBorder(BorderFactory
						.createEtchedBorder(), BorderFactory.createEmptyBorder(
						5, 5, 5, 5)));
		control_panel2.setLayout(new GridLayout2(0, 1, 5, 5));
		two_panel.add(control_panel2);

		JFactory.newJButton(Messages
				.getString("DaysStyleDialog.COLOR"));
		
		control_panel2.add(JFactory.newJLabel(Messages
				.getString("DaysStyleDialog.DATE_TEXT_FORMAT")));

		fDateTextAttributesPanel = new TextAttributesPanel(
				1, true, parent,
				false);
		fDateTextAttributesPanel.setup(fPrefInfo.fDateFont,
				1, fPrefInfo.fDateColor);
		fDateTextAttributesPanel.setColor(fPrefInfo.fDateColor);
		control_panel2.add(fDateTextAttributesPanel);
		fDateTextAttributesPanel
				.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent e) {
						DaysStyleDialog.this.UpdatePreview();
					}
				});

		// A second setup of the date panel, using GetDateFont() and the template's date colour. It
		// runs after its listener is registered, just before the first explicit preview build.
		fDateTextAttributesPanel.setup(prefInfo.GetDateFont(),
				2, prefInfo.fDateColor);
		fDateTextAttributesPanel.setColor(prefInfo.fDateColor);

		// The first preview is built only here, once every chooser, panel and checkbox field is
		// assigned, because UpdatePreview reads all of them.
		UpdatePreview();

		SetDialogInfo(Messages.getString("DaysStyleDialog.DAYS_LOOK"), true);
		// pack sizes the dialog from the preferred sizes, including the fixed 510x170 preview
		// area, and the dialog is then centred on screen.
		pack();
		SwingTools.centerOnScreen(this, 10);

	}

	/**
	 * Returns the same template object passed to the constructor. After OK it holds the edited
	 * values; after Cancel this class has left it unchanged.
	 */
	public TemplateDay GetTemplateDay() {
		return fPrefInfo;
	}

	/**
	 * When OkButton is pressed
	 */
	@Override
	public void OkButtonActionPerformed(java.awt.event.ActionEvent evt) {

		// Copies fonts, then colours, then the ignore-fill flag from the controls into the
		// template. The base handler is called only after every field is written, and it receives
		// a null event.
		fPrefInfo.fDescFont = fDefaultTextAttributesPanel.getTextFont();

		fPrefInfo.fDateFont = fDateTextAttributesPanel.getTextFont();

		fPrefInfo.fDescColor = fDefaultTextAttributesPanel.getTextColor();
		fPrefInfo.fHolidayDescColor = fHolidayTextChooser.safeGetSelectedColor();

		fPrefInfo.fDateColor = fDateTextAttributesPanel.getTextColor();

		fPrefInfo.fFrameColor = fCellFrameChooser.safeGetSelectedColor();
		fPrefInfo.fDefaultColor = fDefaultCellChooser.safeGetSelectedColor();
		fPrefInfo.fEmptyColor = fEmptyCellChooser.safeGetSelectedColor();
		fPrefInfo.fHolidayColor = fHolidayCellChooser.safeGetSelectedColor();
		
		fPrefInfo.setIgnoreAllFillColors(fIgnoreFillColorsCheckBox.isSelected());
		
		super.OkButtonActionPerformed(null);
	}

	/**
	 * When CancelButton is pressed
	 */
	@Override
	public void CancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// Delegates to the base handler with a null event; no template field is written.
		super.CancelButtonActionPerformed(null);
	}

	/**
	 * Replaces the three preview cells with new ones built from the current control values and
	 * lays them out in three equal columns. For example, a width of 510 gives step = 170, so the
	 * cells start at x = 20, 190 and 360, all at y = 20. If the panel width were 0, all three
	 * cells would overlap at x = 20.
	 */
	public void UpdatePreview() {
		int width = DaysPanel.getWidth();
		int delta = 20;
		int step = width / 3;

		// Old cells are removed first; otherwise each rebuild would stack another set of
		// components in the panel.
		if (fEmptyDay != null)
			DaysPanel.remove(fEmptyDay);
		if (fHolidayDay != null)
			DaysPanel.remove(fHolidayDay);
		if (fDefaultDay != null)
			DaysPanel.remove(fDefaultDay);

		Vector<CalendarEvent> desc = new Vector<CalendarEvent>(), userInfo = new Vector<CalendarEvent>();
		// Only the day size comes from the template. The origin is 0,0 because each cell is
		// positioned afterwards with setLocation.
		Rectangle dayLocation = new Rectangle(0, 0, fPrefInfo.fDaySize.width,
				fPrefInfo.fDaySize.height);

		Font defaultFont = fDefaultTextAttributesPanel.getTextFont();
		Font dateFont = fDateTextAttributesPanel.getTextFont();
		
		
		// The empty cell gets no events. Its fill is white when the ignore box is ticked,
		// otherwise the empty-cell colour, and it shares the frame colour and the template
		// rectangles with the other two cells.
		fEmptyDay = new SyncDay(fPrefInfo.fDescRect, desc, userInfo,
				defaultFont, fDefaultTextAttributesPanel.getTextColor(),
				fPrefInfo.fDateRect, 0,
				dateFont, fDateTextAttributesPanel.getTextColor(), true,
				fIgnoreFillColorsCheckBox.isSelected() ?Color.white : fEmptyCellChooser.safeGetSelectedColor(),
				dayLocation, null, fCellFrameChooser
						.safeGetSelectedColor(), fPrefInfo.fDayImageRect, null,
				fPrefInfo, false, "");
				
		fEmptyDay.setLocation(new Point(delta, delta));
		fEmptyDay.setVisible(true);
		fEmptyDay.MakeFramesVisibale(true);
		DaysPanel.add(fEmptyDay);

		// A sample holiday entry with a fixed date and a localized label, styled in the
		// description font but in the holiday text colour.
		CalendarEvent ce = new CalendarEvent(2002, 1, 1,
				Messages.getString("DaysStyleDialog.HOLIDAY"));
		ce.SetStyle(defaultFont, 
				fHolidayTextChooser.safeGetSelectedColor());

		desc.addElement(ce);
		fHolidayDay = new SyncDay(fPrefInfo.fDescRect, desc, userInfo,
				defaultFont, fHolidayTextChooser
						.safeGetSelectedColor(), fPrefInfo.fDateRect,
				12, dateFont, fDateTextAttributesPanel.getTextColor(),
				true, fIgnoreFillColorsCheckBox.isSelected() ?Color.white :  fHolidayCellChooser.safeGetSelectedColor(),
				dayLocation, null, fCellFrameChooser
						.safeGetSelectedColor(), fPrefInfo.fDayImageRect, null,
				fPrefInfo, false, "");
		// The second column sits one step to the right of the first.
		fHolidayDay.setLocation(new Point(delta + step, delta));
		fHolidayDay.setVisible(true);
		fHolidayDay.MakeFramesVisibale(true);
		DaysPanel.add(fHolidayDay);

		// Clears the holiday entry so the default cell, built next, gets an empty desc vector.
		desc.removeAllElements();

		// A sample user event styled with the description font and colour, so the default cell
		// shows ordinary event text.
		ce = new CalendarEvent(2002, 1, 1, Messages
				.getString("DaysStyleDialog.EVENT"));
		ce.SetStyle(defaultFont, 
				fDefaultTextAttributesPanel.getTextColor());

		userInfo.addElement(ce);
		fDefaultDay = new SyncDay(fPrefInfo.fDescRect, desc, userInfo,
				defaultFont, fDefaultTextAttributesPanel
						.getTextColor(), fPrefInfo.fDateRect, 4,
				dateFont, fDateTextAttributesPanel.getTextColor(), true,
				fIgnoreFillColorsCheckBox.isSelected() ?Color.white : fDefaultCellChooser.safeGetSelectedColor(),
				dayLocation, null, fCellFrameChooser
						.safeGetSelectedColor(), fPrefInfo.fDayImageRect, null,
				fPrefInfo, false, "");
		// The third column sits two steps to the right of the first.
		fDefaultDay.setLocation(new Point(delta + step * 2, delta));
		fDefaultDay.setVisible(true);
		fDefaultDay.MakeFramesVisibale(true);
		DaysPanel.add(fDefaultDay);

		// Requests a repaint of the whole dialog through SwingTools.safeInvokeLater, so the
		// removed cells are cleared and the new ones drawn.
		SwingTools.safeInvokeLater(new Runnable()
		{
			public void run()
			{
				DaysStyleDialog.this.repaint();
			}
		});			
		
	}

}
