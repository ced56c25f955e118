/*
 * Shows a Swing dialog for creating a new calendar event or editing an existing one. The form
 * holds a month and day picker, a repeat setting, a cell colour, a description, a text style, an
 * image and a visibility flag. The constructor takes the CalendarMgr from the drawing pane, then
 * init builds the controls, fills the month and day lists and loads the event or the default date
 * through UpdateEventOnScreen. Month indexes in the picker count from the calendar's starting
 * month, and getResult and UpdateEventOnScreen convert between them and event months. After the
 * dialog closes, the caller reads getResult or SwitchToManagEvents; colour and style changes
 * preview on the description box through udateText.
 */
package com.bridevik.calendar.dialogs;

import Calendar.BaseDialog;
import Calendar.RepeatDialog;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.MyCellRenderer;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.calendar.CalendarEvent;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.ui.SyncImage;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.menus.JColorChooserPopUp;
import com.bridevik.framework.menus.TextAttributesPanel;
import com.bridevik.swing.ImageView;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class EventDialog extends BaseDialog {

	JComboBox month_choice = JFactory.newJComboBox();
	JComboBox day_choice = JFactory.newJComboBox();

	JLabel RepeatStatus = JFactory.newJLabel();
	private final JCheckBox is_visible = JFactory.newJCheckBox();
	private JColorChooserPopUp fColorChooser = null;
	protected TextAttributesPanel fTextAttributesPanel = null;

	CalendarEvent originalEvent = null;
	JPanel ImagePanel = JFactory.newJPanel();
	JTextArea EventText = JFactory.newJTextArea();

	/**
	 * Repeat code shown by UpdareRecuringText: 0 none, 1 yearly, 2 monthly, 3 weekly, 4 daily; it
	 * starts as yearly for new events.
	 */
	int fRepeatStatus = 1;

	/**
	 * End month and day of a repeat are kept zero-based here, and getResult adds one to each.
	 */
	int fReperatEndMonth;
	int fReperatEendDay;

	/**
	 * Stays true until init finishes; FixDayChoice sets it while rebuilding the day list and then
	 * restores the previous value.
	 */
	boolean fBlockActions = true;

	ImageView fImageView = null;

	private final CalendarMgr fCalendarMgr;

	public EventDialog(JFrame frame, DrawingPane monthPane, CalendarEvent event,
			int default_month, int default_day,
			boolean show_manage_events) {
		super( frame);
		// Must be assigned before init, which uses the manager for month names, day counts and the
		// starting month.
		fCalendarMgr = monthPane.GetCalendar();
		init(frame, monthPane, event,
				default_month, default_day,
				show_manage_events);
	}

	private void init(JFrame frame, DrawingPane monthPane, CalendarEvent event,
			int default_month, int default_day,
			boolean show_manage_events) {

		month_choice.setToolTipText(Messages.getString("EventDialog.SELECT_DATE"));
		day_choice.setToolTipText(Messages.getString("EventDialog.SELECT_DATE"));
		EventText.setToolTipText(Messages.getString("EventDialog.SELECT_DATE_TOOLTIP"));

		this.setTitle(event == null ? Messages.getString("EventDialog.NEW_EVENT") : Messages.getString("EventDialog.EDIT_EVENT"));

		// A new event counts as personal; for other events the date pickers and the description
		// are disabled and no repeat row is built.
		boolean personalEvent = event == null ? true : event.IsPersonalEvent();

		originalEvent = event;

		JPanel root_panel = JFactory.newJPanel();

		final Container container = this.getContentPane();
		container.setLayout(new BorderLayout(5, 5));
		root_panel.setLayout(new BorderLayout(5, 5));
		container.add("Center", root_panel);
		root_panel.setBorder(BorderFactory
				.createEmptyBorder(10, 10, 10, 10));

		JPanel panel = JFactory.newJPanel();
		panel.setOpaque(false);
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		root_panel.add("South", panel);

		if (show_manage_events) {
			final JButton ManagEventsButton = JFactory
					.newJButton(Messages.getString("EventDialog.MANAGE_EVENTS"));
			ManagEventsButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ManagEventsButtonActionPerformed(e);
				}
			});
			panel.add(ManagEventsButton);

		}
		final JButton OkButton = JFactory.newJButton(Messages.getString("CAL_OKAY"));
		// The button is added again in the platform branch below; a Swing component has only one
		// parent, so its final place is set there.
		panel.add(OkButton);
		final JButton CancelButton = JFactory.newJButton(Messages.getString("CAL_CANCEL"));

		// The Mac puts Cancel before OK
		if (Porting.getPorting().getPlatform() == Porting.kPlatformMac) {
			panel.add(CancelButton);
			panel.add(OkButton);
		} else {
			panel.add(OkButton);
			panel.add(CancelButton);
		}

		OkButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OkButtonActionPerformed(e);
			}
		});

		CancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CancelButtonActionPerformed(e);
			}
		});

		JPanel main_panel = JFactory.newJPanel();

		main_panel.setOpaque(false);
		main_panel.setLayout(new GridLayout2(0, 1, 5, 5));
		root_panel.add("Center", main_panel);

		JPanel sub_panel = JFactory.newJPanel();
		sub_panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		sub_panel.setLayout(new GridLayout2(0, 2, 10, 10));
		main_panel.add(sub_panel);

		JPanel panel1 = JFactory.newJPanel();
		panel1.setOpaque(false);
		panel1.setLayout(new GridLayout2(0, 2, 5, 5));
		sub_panel.add(panel1);

		panel1
				.add(JFactory.newJLabel("<HTML><B>"+Messages.getString("EventDialog.DATE"), SwingConstants.RIGHT));
		JPanel jp = JFactory.newJPanel();
		jp.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		panel1.add(jp);
		month_choice.setRenderer(new MyCellRenderer());
		jp.add(SwingTools.wrapAtNaturalSize(month_choice, FlowLayout.LEFT));
		day_choice.setRenderer(new MyCellRenderer());
		jp.add(SwingTools.wrapAtNaturalSize(day_choice, FlowLayout.LEFT));

		month_choice.setEnabled(personalEvent);
		day_choice.setEnabled(personalEvent);

		if (personalEvent) {

			panel1.add(JFactory.newJLabel("<HTML><B>"+Messages.getString("EventDialog.RECURING"),
					SwingConstants.RIGHT));
			final JButton RecuringButton = JFactory
					.newJButton(Messages.getString("EventDialog.CHANGE"));
			RecuringButton
					.setToolTipText(Messages.getString("EventDialog.CHANGE_TOOLTIP"));
			RecuringButton.setVisible(true);
			// Sets the label from the default status; UpdateEventOnScreen refreshes it when an
			// existing event is loaded.
			UpdareRecuringText();
			JPanel jp1 = JFactory.newJPanel();
			jp1.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
			panel1.add(jp1);
			jp1.add(RepeatStatus);
			jp1.add(RecuringButton);

			RecuringButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					RecuringButtonActionPerformed(e);
				}
			});
		}

		Font tempFont = monthPane.GetTemplate().GetDayInfo()
				.GetDefaultEventFont();
		Color tempColor = monthPane.GetTemplate().GetDayInfo()
				.GetDefaultEventColor();
		int tempJust = 1;
		Color cellBakground = null;

		// An existing event overrides the template's default font and colour, the justification of
		// 1 and the empty cell colour.
		if (event != null) {
			tempFont = event.GetFont();
			tempColor = event.GetColor();
			tempJust = event.GetJust();
			cellBakground = event.GetCellColor();
		}

		panel1.add(JFactory.newJLabel("<HTML><B>"+Messages.getString("EventDialog.CELL_COLOR"),
				SwingConstants.RIGHT));
		day_choice.setRenderer(new MyCellRenderer());
		{
			JPanel jp1 = JFactory.newJPanel();
			jp1.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
			panel1.add(jp1);

			fColorChooser = new JColorChooserPopUp(getToolkit()
					.getImage("resource/frame_fill.png"), true, frame, true);
			fColorChooser.setSelectedColor(cellBakground);
			jp1.add(fColorChooser);
			// Any colour pick re-styles the description box so the user sees a preview.
			fColorChooser.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					udateText();
				}
			});
		}
		panel1.add(JFactory.newJLabel("<HTML><B>"+Messages.getString("EventDialog.DESCRIPTION"),
				SwingConstants.RIGHT));
		EventText.setColumns(30);
		EventText.setRows(3);
		EventText.setEditable(personalEvent);
		EventText.setEnabled(personalEvent);
		EventText.setOpaque(true);
		panel1.add(JFactory.newJScrollPane(EventText));

		panel1.add(JFactory.newJLabel(
				Messages.getString("EventDialog.TEXT_STYLE"), SwingConstants.RIGHT));
		fTextAttributesPanel = new TextAttributesPanel(1, true, frame);
		fTextAttributesPanel.setup(tempFont, tempJust, tempColor);
		fTextAttributesPanel.setColor(tempColor);
		fTextAttributesPanel.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				udateText();
			}
		});

		if (!personalEvent) {
			fTextAttributesPanel.enable(false, false, false, true, false);
		}
		panel1.add(fTextAttributesPanel);

		panel1.add(JFactory.newJLabel("<HTML><B>"+Messages.getString("EventDialog.IMAGE"),
				SwingConstants.RIGHT));
		final JButton BrowseClipartButton = JFactory
				.newJButton(Messages.getString("EventDialog.INSERT_CLIP_ART"));
		BrowseClipartButton
				.setToolTipText(Messages.getString("EventDialog.BROWSE_CLIP_ARTS"));
		BrowseClipartButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BrowseButtonActionPerformed(e);
			}
		});

		final JButton BrowseImageButton = JFactory
				.newJButton(Messages.getString("EventDialog.INSERT_IMAGE"));
		BrowseImageButton
				.setToolTipText(Messages.getString("EventDialog.BROWSE_IMAGES"));
		BrowseImageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BrowseImageButtonActionPerformed(e);
			}
		});

		JPanel BrowsePanel = JFactory.newJPanel();
		BrowsePanel.setLayout(new GridLayout(0, 1, 5, 5));
		BrowsePanel.add(BrowseClipartButton);
		BrowsePanel.add(BrowseImageButton);

		JPanel jp2 = JFactory.newJPanel();
		jp2.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		panel1.add(jp2);

		ImagePanel.setBorder(BorderFactory.createLineBorder(Color.black));
		ImagePanel.setLayout(new GridLayout2());
		// image_d is declared further down, but field initializers run before the constructor
		// body, so it is already set here.
		ImagePanel.setSize(image_d);
		ImagePanel.setPreferredSize(image_d);
		ImagePanel.setMinimumSize(image_d);

		jp2.add("Center", SwingTools.wrapInFlowLayout(ImagePanel, FlowLayout.CENTER));
		jp2.add("South", SwingTools
				.wrapInFlowLayout(BrowsePanel, FlowLayout.CENTER));

		panel1
				.add(JFactory.newJLabel("<HTML><B>"+Messages.getString("EventDialog.VISIBLE"),
						SwingConstants.RIGHT));
		is_visible.setSelected(true);
		panel1.add(is_visible);

		// The listener is attached before the months are added, so selecting the first added item
		// can already trigger FixDayChoice.
		month_choice.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				choice3ItemStateChanged(e);
			}
		});

		// Twelve entries; an index is an offset from the calendar's starting month, not a calendar
		// month number.
		for (int i = 0; i < 12; i++)
			month_choice.addItem(fCalendarMgr.GetLocMonthName(i));

		month_choice.setSelectedIndex(0);

		// Fills the day list for index 0 explicitly, so days exist before any default day is
		// selected.
		FixDayChoice(day_choice, month_choice);

		fReperatEndMonth = fCalendarMgr.GetStatingMonth();
		fReperatEendDay = day_choice.getSelectedIndex();

		// Runs only after both lists are filled, so the setSelectedIndex calls inside have valid
		// items to choose from.
		UpdateEventOnScreen(event, default_month, default_day);

		fBlockActions = false;

		SetDialogInfo(Messages.getString("EventDialog.TITLE"), true);

		pack();
		SwingTools.centerOnScreen(this, 10);

	}

	/**
	 * Rebuilds the day list as the strings "1" to N for the selected month index; a month with 28
	 * days gives "1".."28". Because the list is emptied and refilled, the selection goes back to
	 * the first day whenever the month changes.
	 */
	void FixDayChoice(JComboBox dayChoice, JComboBox monthChoice) {
		boolean blockActions = fBlockActions;
		fBlockActions = true;

		int days = fCalendarMgr.MonthDays(monthChoice
				.getSelectedIndex());
		dayChoice.removeAllItems();
		for (int i = 1; i <= days; i++) {
			dayChoice.addItem(new Integer(i).toString());
		}
		fBlockActions = blockActions;
	}

	/**
	 * Reads the results after setVisible returns and converts the returned end month and day to
	 * zero-based by subtracting one before refreshing the label.
	 */
	public void RecuringButtonActionPerformed(ActionEvent e) {
		RepeatDialog dialog = new RepeatDialog(this, fCalendarMgr,
				fReperatEendDay, fReperatEndMonth, fRepeatStatus);
		dialog.setVisible(true);
		fRepeatStatus = dialog.getRepeatStatus();
		fReperatEndMonth = dialog.GetRepeatMonth() - 1;
		fReperatEendDay = dialog.GetRepeatDay() - 1;
		UpdareRecuringText();

		dialog.dispose();
		Utils.brief_pause();
	}

	/**
	 * A status outside 0 to 4 leaves the label text unchanged.
	 */
	private void UpdareRecuringText() {
		switch (fRepeatStatus) {
		case 0:
			RepeatStatus.setText(Messages.getString("EventDialog.DO_NOT_REPEAT"));
			break;
		case 1:
			RepeatStatus.setText(Messages.getString("EventDialog.REPEAT_YEARLY"));
			break;
		case 2:
			RepeatStatus.setText(Messages.getString("EventDialog.REPEAT_MONTHLY"));
			break;
		case 3:
			RepeatStatus.setText(Messages.getString("EventDialog.REPEAT_WEEKLY"));
			break;
		case 4:
			RepeatStatus.setText(Messages.getString("EventDialog.REPEAT_DAILY"));
			break;
		}
	}

	public void choice3ItemStateChanged(ItemEvent e) {
		FixDayChoice(day_choice, month_choice);
	}

	boolean fSwitchToManage = false;

	/**
	 * Closes the dialog like Cancel but records the request so the caller can check
	 * SwitchToManagEvents and open the event manager.
	 */
	public void ManagEventsButtonActionPerformed(ActionEvent e) {
		fSwitchToManage = true;
		CancelButtonActionPerformed(null);
	}

	public boolean SwitchToManagEvents() {
		return fSwitchToManage;
	}

	private final Dimension image_d = new Dimension(60, 60);

	/**
	 * Drops any current image view; a non-null file gets a new view sized to image_d, and null
	 * leaves the panel empty.
	 */
	private void setImagePanel(File f) {
		if (fImageView != null) {
			ImagePanel.remove(fImageView);
			fImageView = null;
		}
		if (f != null) {
			fImageView = new ImageView(image_d, f);
			ImagePanel.add(fImageView);
			ImagePanel.doLayout();
		}
		ImagePanel.repaint();
	}

	/**
	 * A chosen file replaces the image. A null result removes the current image only after the
	 * user confirms, and does nothing when no image is shown.
	 */
	private void setImage(File f) {
		if (f != null) {
			setImagePanel(f);
		} else if (fImageView != null) {
			int status = SwingTools.showConfirmDialog(this, Messages
					.getString("EventDialog.REMOVE_IMAGE_CONFIRMATION"), Messages.getString("EventDialog.REMOVE_IMAGE"),
					JOptionPane.YES_NO_OPTION);
			if (status == JOptionPane.YES_OPTION) {
				setImagePanel(null);
			}
		}
	}

	public void BrowseButtonActionPerformed(ActionEvent e) {
		setImage(SyncImage.GetClipArtChooser(this));
	}

	public void BrowseImageButtonActionPerformed(ActionEvent e) {
		setImage(SyncImage.GetImageChooser(this));
	}

	/**
	 * Personal and new events are rebuilt from the controls, while other events are cloned so that
	 * their date, description and repeat stay as they were. Image, style, justification, cell
	 * colour and visibility are then applied to either kind.
	 */
	public CalendarEvent getResult() {
		CalendarEvent ev = null;
		if (originalEvent == null || originalEvent.IsPersonalEvent()) {
			ev = new CalendarEvent("Personal");

			// Adds the starting month to the picker index: with a starting month of 8 and index 6,
			// month is (14 % 12) + 1 = 3 and year is the calendar year plus 14 / 12 = 1.
			int month = ((month_choice.getSelectedIndex() + fCalendarMgr
					.GetStatingMonth()) % 12) + 1;
			int year = fCalendarMgr.IntCalendarYear()
					+ ((month_choice.getSelectedIndex() + fCalendarMgr
							.GetStatingMonth()) / 12);

			int day = day_choice.getSelectedIndex() + 1;
			int repeatMonth = month;
			int repeatYear = year;
			int repeatDay = day;

			String desc = EventText.getText();

			// A yearly repeat runs to the year 2100. Any other repeat ends in the start year,
			// unless its end date falls before the start date: a start of 11/20 with an end of 2/5
			// moves repeatYear to the next year.
			if (fRepeatStatus != 0) {
				repeatMonth = fReperatEndMonth + 1;
				repeatDay = fReperatEendDay + 1;
				if (fRepeatStatus == 1) {
					repeatYear = 2100;
				} else if ((repeatMonth < month)
						|| ((repeatMonth == month) && (repeatDay < day))) {
					repeatYear++;
				}
			}

			ev.Reset(year, month, day, fRepeatStatus, repeatYear, repeatMonth,
					repeatDay, desc);
		} else {
			try {
				ev = (CalendarEvent) originalEvent.doClone();
			} catch (Exception e) {
				// Ignore it
			}
		}
		// With no image view the image is set to null, which carries a removal into the result.
		File imageName = null;
		if (fImageView != null) {
			imageName = fImageView.GetFile();
		}
		ev.SetImage(imageName);
		ev.SetStyle(fTextAttributesPanel.getTextFont(), fTextAttributesPanel
				.getTextColor());
		ev.SetJust(fTextAttributesPanel.getTextJust());
		ev.SetCellColor(fColorChooser.getSelectedColor());
		ev.setVisible(is_visible.isSelected());
		return ev;
	}

	@Override
	public boolean performEnterAction(KeyEvent e) {
		return false;
	}

	/**
	 * New events take the default month index only when it is zero or more, and the default day
	 * (one-based) only when it is above zero. The month is selected before the day because a month
	 * change rebuilds the day list and resets the day.
	 */
	public void UpdateEventOnScreen(CalendarEvent ev, int default_month,
			int default_day) {

		if (ev == null) {
			if (default_month >= 0)
				month_choice.setSelectedIndex(default_month);
			if (default_day > 0)
				day_choice.setSelectedIndex(default_day - 1);
		} else {
			// Inverse of the getResult mapping: with a starting month of 8 and an event in month
			// 3, the index is (3 - 8 - 1 + 12) % 12 = 6.
			month_choice.setSelectedIndex((ev.GetMonth()
					- fCalendarMgr.GetStatingMonth() - 1 + 12) % 12);
			day_choice.setSelectedIndex(ev.GetDay() - 1);
			EventText.setText(ev.GetDescription());
			setImagePanel(ev.GetBlob() != null ? ev.GetBlob()
					.GetImageFile() : null);
			fRepeatStatus = ev.GetRepeat();
			fReperatEndMonth = ev.GetEndMonth() - 1;
			fReperatEendDay = ev.GetEndDay() - 1;
			UpdareRecuringText();
			is_visible.setSelected(ev.isVisible());
		}
	}

	/**
	 * Applies the chosen cell colour as the background and the chosen font and colour as the text
	 * style, so the description box previews the event's look.
	 */
	public void udateText() {
		EventText.setBackground(fColorChooser.getSelectedColor());
		EventText.setFont(fTextAttributesPanel.getTextFont());
		EventText.setForeground(fTextAttributesPanel.getTextColor());
		EventText.repaint();
	}

}
