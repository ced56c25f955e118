/*
 * Stand-in for the JPopupCalendar date picker (net.cwroethel.swing.JPopupCalendar), which no
 * package registry serves. A pop-up menu that shows one month as a grid of day buttons.
 */
package net.cwroethel.swing.JPopupCalendar;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * A pop-up date picker. It opens on the month of the date given by setDate; the arrows step a
 * month back or forward, and a click on a day makes that day the date and closes the pop-up.
 * getDate is null until a date has been set or picked.
 */
public class JPopupCalendar extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	/** The picked date, or null. */
	private Calendar date;
	/** First day of the month on show. */
	private final Calendar shown = Calendar.getInstance();

	private final JLabel title = new JLabel("", SwingConstants.CENTER);
	private final JPanel days = new JPanel(new GridLayout(0, 7, 1, 1));

	public JPopupCalendar() {
		JPanel panel = new JPanel(new BorderLayout(4, 4));
		panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		JPanel header = new JPanel(new BorderLayout());
		header.add(arrow("<", -1), BorderLayout.WEST);
		header.add(title, BorderLayout.CENTER);
		header.add(arrow(">", 1), BorderLayout.EAST);
		panel.add(header, BorderLayout.NORTH);
		panel.add(days, BorderLayout.CENTER);
		add(panel);
		showMonth(Calendar.getInstance());
	}

	/**
	 * Sets the date and shows its month.
	 */
	public void setDate(Calendar date) {
		this.date = (Calendar) date.clone();
		showMonth(date);
	}

	/**
	 * Returns the date set or picked last, or null when there is none.
	 */
	public Calendar getDate() {
		return date == null ? null : (Calendar) date.clone();
	}

	private JButton arrow(String text, final int months) {
		JButton button = new JButton(text);
		button.setMargin(new Insets(0, 4, 0, 4));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Calendar next = (Calendar) shown.clone();
				next.add(Calendar.MONTH, months);
				showMonth(next);
			}
		});
		return button;
	}

	/**
	 * Lays out the month of the given date: weekday names, blanks up to the first day, then one
	 * button per day, the picked day in bold.
	 */
	private void showMonth(Calendar month) {
		shown.clear();
		shown.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
		DateFormatSymbols symbols = new DateFormatSymbols();
		title.setText(symbols.getMonths()[shown.get(Calendar.MONTH)] + " " + shown.get(Calendar.YEAR));

		days.removeAll();
		String[] weekdays = symbols.getShortWeekdays();
		int firstDay = shown.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++) {
			days.add(new JLabel(weekdays[(firstDay - 1 + i) % 7 + 1], SwingConstants.CENTER));
		}
		int blanks = (shown.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
		for (int i = 0; i < blanks; i++) {
			days.add(new JLabel());
		}
		int length = shown.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= length; day++) {
			final int picked = day;
			JButton button = new JButton(String.valueOf(day));
			button.setMargin(new Insets(1, 1, 1, 1));
			if (date != null && date.get(Calendar.YEAR) == shown.get(Calendar.YEAR)
					&& date.get(Calendar.MONTH) == shown.get(Calendar.MONTH)
					&& date.get(Calendar.DAY_OF_MONTH) == day) {
				button.setFont(button.getFont().deriveFont(Font.BOLD));
			}
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Calendar result = (Calendar) shown.clone();
					result.set(Calendar.DAY_OF_MONTH, picked);
					date = result;
					setVisible(false);
				}
			});
			days.add(button);
		}
		days.revalidate();
		days.repaint();
		pack();
	}
}
