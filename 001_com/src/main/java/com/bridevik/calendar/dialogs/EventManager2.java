/*
 * Shows a modal dialog that lists calendar events and the user's personal events. The user can
 * filter them by date and type, sort them, and add, edit or delete entries in the model's own list
 * rather than in the calendar. The constructor gathers both event sets into a MyListModel and
 * builds the filter, sort and type combo boxes and the New/Edit/Delete buttons. Each control is
 * wired to change the model's filter or comparator and repaint the list. MyListModel keeps the
 * full sorted set and refilters it on every getSize/getElementAt call, so a change in the date
 * combo boxes appears on the next repaint. After show() returns, callers read getStatus() and the
 * edited sets through getEvenets, getPersonalEvents or getHolidayEvents.
 */
package com.bridevik.calendar.dialogs;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.MyCellRenderer;
import com.dordefen.shared.swing.MyFlowLayout;
import com.dordefen.shared.swing.MyJDialog;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJLabel;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.calendar.CalendarEvent;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.util.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EventManager2 {

    private final JList event_list;
    private final JComboBox month_choice;
    private final JComboBox date_choice;
    private final MyListModel list_model;

    /**
     * Modal dialog that holds every control; it is disposed by the OK and Cancel handlers and
     * again when show() returns.
     */
    private final MyJDialog dialog;
    private final DrawingPane fDrawingPane;
    private final CalendarMgr fCalendarMgr;

    /**
     * Result code read through getStatus(): 1 after OK and 3 after Cancel. It starts at 1, so a
     * dialog closed without either button reports 1.
     */
    private int fStatus = 1;

    private final JButton new_button;
    private final JButton edit_button;
    private final JButton delete_button;

    /**
     * Zero-based index into the month names, or negative for none; it also seeds each EventDialog
     * opened from here.
     */
    private final int default_month;
    /**
     * One-based day of the month, or zero or less for none.
     */
    private final int default_day;

    /**
     * When set, show() opens the New dialog at once and doNew closes this manager as soon as that
     * dialog ends.
     */
    private final boolean insert_on_open;

    public int getStatus() {
        return fStatus;
    }

    public EventManager2(
            Dialog dialog,
            DrawingPane monthPane,
            int default_month,
            int default_day,
            boolean insert_on_open) {
        this(new MyJDialog(dialog), monthPane, default_month, default_day, insert_on_open);
    }

    public EventManager2(
            Frame frame,
            DrawingPane monthPane,
            int default_month,
            int default_day,
            boolean insert_on_open) {
        this(new MyJDialog(frame), monthPane, default_month, default_day, insert_on_open);
    }

    protected EventManager2(
            MyJDialog child_dialog,
            DrawingPane monthPane,
            int default_month,
            int default_day,
            boolean insert_on_open) {

        this.dialog = child_dialog;

        this.default_month = default_month;
        this.default_day = default_day;
        this.insert_on_open = insert_on_open;

        fCalendarMgr = monthPane.GetCalendar();
        fDrawingPane = monthPane;

        // Calendar events and user events go into one Vector; MyListModel copies it and sorts it
        // by date before anything is shown.
        Vector events = new Vector();
        events.addAll(monthPane.GetCalendar().CloneEvents());
        events.addAll(monthPane.GetUserInfo().CloneUserEvents());
        this.list_model = new MyListModel(monthPane.GetCalendar(), events);

        dialog.setModal(true);
        dialog.setTitle("Events");

        JPanel contentPanel = JFactory.newJPanel();
        contentPanel.setLayout(new BorderLayout());

        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(BorderLayout.CENTER, contentPanel);

        JPanel default_button_panel = JFactory.newJPanel();
        default_button_panel.setLayout(new BorderLayout());
        contentPanel.add(BorderLayout.SOUTH, default_button_panel);

        JPanel super_panel = JFactory.newJPanel();
        super_panel.setLayout(new BorderLayout());
        contentPanel.add(BorderLayout.CENTER, super_panel);

        JPanel center_panel = JFactory.newJPanel();
        center_panel.setLayout(new BorderLayout());
        center_panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        JComponent wrapper = SwingTools.wrapWithBorder(
                center_panel,
                BorderFactory.createEtchedBorder());
        wrapper = SwingTools.wrapWithBorder(
                wrapper, new EmptyBorder(10, 10, 10, 10));
        super_panel.add(BorderLayout.CENTER, wrapper);

        JPanel bottom_panel = JFactory.newJPanel();
        bottom_panel.setLayout(new OverlayLayout(bottom_panel));
        default_button_panel.add(BorderLayout.CENTER, bottom_panel);

        JPanel buttonPanel = JFactory.newJPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        bottom_panel.add(buttonPanel);
        buttonPanel.setOpaque(false);

        JButton OkButton = JFactory.newJButton("OK", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButtonactionPerformed(e);
            }
        });
        JButton CancelButton = JFactory.newJButton("Cancel", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonactionPerformed(e);
            }
        });

        buttonPanel.add(OkButton);
        buttonPanel.add(CancelButton);

        contentPanel.getRootPane().setDefaultButton(OkButton);

        // Both parts are needed to start in Single Day mode; for example month 0 and day 15 gives
        // true, while month 0 and day 0 gives false and starts on All.
        boolean has_default_date = (default_month >= 0) && (default_day > 0);

        JPanel panel = JFactory.newJPanel();
        panel.setLayout(new GridLayout2(0, 1, 5, 5));
        center_panel.add(BorderLayout.CENTER, panel);

        JPanel sub_panel = JFactory.newJPanel();
        sub_panel.setLayout(new MyFlowLayout(2, 5, 0, 0));
        panel.add(sub_panel);
        sub_panel.setOpaque(false);
        sub_panel.add(JFactory.newJLabel("<HTML><B>Show:", JLabel.LEFT));

        // Reads the month and day combo boxes each time accept runs, so both must be built before
        // the list asks the model for data. Selected index 0 becomes month 1 or day 1 here.
        ListFilter kListFilter_DATE_SINGLE = new ListFilter() {
            public boolean accept(CalendarMgr fCalendarMgr, CalendarEvent event) {
                int current_month = EventManager2.this.month_choice.getSelectedIndex() + 1;
                int current_date = EventManager2.this.date_choice.getSelectedIndex() + 1;
                return ((event.GetDay() == current_date) && (event.GetMonth() == current_month));
            }

            public String toString() {
                return "Single Day";
            }
        };

        ListFilter[] filters = new ListFilter[]{
                kListFilter_DATE_ALL,
                kListFilter_DATE_SINGLE
        };

        final JComboBox combo = JFactory.newJComboBox(new Vector(Arrays.asList(filters)));

        ListFilter default_filter = has_default_date
                ? kListFilter_DATE_SINGLE
                : kListFilter_DATE_ALL;

        combo.setSelectedItem(default_filter);
        // Only stores the filter, sorts and notifies listeners; no listeners exist yet and accept
        // is not called, so the still-unbuilt date combo boxes are not read at this point.
        list_model.setDateFilter(default_filter);

        combo.setRenderer(new MyCellRenderer());

        sub_panel.add(combo);
        // Switching the date filter also turns the month and day pickers on only for Single Day,
        // since they have no effect under All.
        combo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                list_model.setDateFilter((ListFilter) combo.getSelectedItem());
                event_list.repaint();

                boolean is_single = combo.getSelectedItem().equals(kListFilter_DATE_SINGLE);
                month_choice.setEnabled(is_single);
                date_choice.setEnabled(is_single);
                update_ui();
            }
        });

        JPanel sub_panel1 = JFactory.newJPanel();
        sub_panel1.setLayout(new MyFlowLayout(2, 5, 0, 0));
        panel.add(sub_panel1);
        sub_panel1.setOpaque(false);
        sub_panel1.add(JFactory.newJLabel("<HTML><B>Date:", JLabel.LEFT));

        month_choice = JFactory.newJComboBox(new Vector(Arrays.asList(
                CalendarEvent.kMONTH_NAMES
        )));

        // Selected before the month listener is added below, so this does not run
        // update_date_choice a second time.
        if (default_month >= 0) {
            month_choice.setSelectedIndex(default_month);
        }

        month_choice.setRenderer(new MyCellRenderer());
        sub_panel1.add(month_choice);
        month_choice.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                update_date_choice();
                list_model.update();
                event_list.repaint();
            }
        });

        date_choice = JFactory.newJComboBox();
        // Fills the day combo box for the month just selected; this must come after month_choice
        // exists because it reads that selection.
        update_date_choice();

        // The default day must be no larger than the day count of the chosen month, because
        // setSelectedIndex rejects an index outside the filled items.
        if (default_day > 0) {
            date_choice.setSelectedIndex(default_day - 1);
        }

        date_choice.setRenderer(new MyCellRenderer());
        month_choice.setEnabled(has_default_date);
        date_choice.setEnabled(has_default_date);
        sub_panel1.add(date_choice);

        event_list = JFactory.newJList();

        event_list.setModel(list_model);
        event_list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A double click opens the editor for the clicked row; a single click only refreshes the
        // button states.
        event_list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    doEdit();
                } else {
                    update_ui();
                }
            }
        });

        event_list.setCellRenderer(kEventRenderer);

        event_list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                update_ui();
            }
        });

        panel.add(JFactory.newJLabel("<HTML><B>Events:", JLabel.LEFT));
        panel.add(JFactory.newJScrollPane(event_list));

        JPanel sub_panel2 = JFactory.newJPanel();
        sub_panel2.setLayout(new FlowLayout(FlowLayout.CENTER));
        panel.add(sub_panel2);
        sub_panel2.setOpaque(false);
        sub_panel2.add(JFactory.newJLabel("<HTML><B>Sort:", JLabel.RIGHT));

        final JComboBox combo1 = JFactory.newJComboBox(new Vector(Arrays.asList(
                kComparators
        )));

        // Starts on the model's current comparator, which is By Date unless it has been changed.
        combo1.setSelectedItem(list_model.getComparator());
        combo1.setRenderer(new MyCellRenderer());

        sub_panel2.add(combo1);
        combo1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                list_model.setComparator((Comparator) combo1.getSelectedItem());
                event_list.repaint();
                update_ui();
            }
        });

        sub_panel2.add(JFactory.newJLabel("<HTML><B>Type:", JLabel.RIGHT));

        final JComboBox combo2 = JFactory.newJComboBox(new Vector(Arrays.asList(
                kListFilters_TYPE
        )));

        combo2.setSelectedItem(list_model.getTypeFilter());
        combo2.setRenderer(new MyCellRenderer());

        sub_panel2.add(combo2);
        combo2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                list_model.setTypeFilter((ListFilter) combo2.getSelectedItem());
                event_list.repaint();
                update_ui();
            }
        });

        JPanel button_panel = JFactory.newJPanel();
        button_panel.setLayout(new FlowLayout(FlowLayout.CENTER));
        panel.add(button_panel);
        button_panel.setOpaque(false);

        new_button = JFactory.newJButton("New", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doNew();
            }
        });

        button_panel.add(new_button);

        edit_button = JFactory.newJButton("Edit", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doEdit();
            }
        });

        button_panel.add(edit_button);

        delete_button = JFactory.newJButton("Delete", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doDelete();
            }
        });

        button_panel.add(delete_button);

        // Sets the Edit and Delete enabled states for the initial list before the dialog is sized
        // and placed.
        update_ui();
        dialog.pack();
        dialog.centerOnParent();
    }


    /**
     * Called with null from doNew when insert_on_open is set, so it must not use its event
     * argument.
     */
    public void okButtonactionPerformed(ActionEvent e) {
        fStatus = 1;
        dialog.setVisible(false);
        dialog.dispose();
        Utils.brief_pause();
    }

    public void cancelButtonactionPerformed(ActionEvent e) {
        fStatus = 3;
        dialog.setVisible(false);
        dialog.dispose();
        Utils.brief_pause();
    }

    /**
     * setVisible blocks because the dialog is modal. invokeLater therefore queues doNew to run on
     * the event thread while the modal dialog is up, and it opens the New dialog on top of the
     * list.
     */
    public void show() {
        if (insert_on_open) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    doNew();
                }
            });
        }
        dialog.setVisible(true);
        dialog.dispose();
        Utils.brief_pause();
    }

    /**
     * Edit needs any selected row. Delete also needs the selected event to be personal, so holiday
     * entries can be edited but not deleted here.
     */
    private void update_ui() {

        boolean has_selection = (event_list.getModel().getSize() > 0) && (event_list.getSelectedIndex() >= 0)
                && (event_list.getSelectedValue() != null);

        edit_button.setEnabled(has_selection);
        delete_button.setEnabled(has_selection && ((CalendarEvent) event_list.getSelectedValue()).IsPersonalEvent());
    }

    /**
     * Passes the selected event to EventDialog and, only when that dialog reports status 1,
     * replaces the event with the result. The replacement is a remove then an add, so the new
     * entry is re-sorted into place.
     */
    private void doEdit() {

        if (event_list.getSelectedIndex() < 0) {
            return;
        }

        CalendarEvent event = (CalendarEvent) event_list.getSelectedValue();

        if (event == null) {
            return;
        }

        EventDialog ed = new EventDialog(
                fDrawingPane.GetFrame(),
                fDrawingPane,
                event,
                default_month,
                default_day,
                false
        );

        ed.setVisible(true);
        if (ed.GetStatus() == 1) {

            list_model.remove(event);
            list_model.add(ed.getResult());

            event_list.repaint();
            update_ui();
        }
        ed.dispose();
        Utils.brief_pause();
    }

    /**
     * Opens EventDialog with no event so it creates a new one, and adds the result only when the
     * dialog reports status 1.
     */
    private void doNew() {

        EventDialog ed = new EventDialog(
                fDrawingPane.GetFrame(),
                fDrawingPane,
                null,
                default_month,
                default_day,
                false
        );

        ed.setVisible(true);
        boolean statusOK = ed.GetStatus() == 1;
        if (statusOK) {
            list_model.add(ed.getResult());
            event_list.repaint();
            update_ui();
        }
        ed.dispose();
        Utils.brief_pause();

        // In insert-on-open mode the manager is a one-step insert: it closes with OK if the new
        // event was accepted and with Cancel otherwise.
        if (insert_on_open) {
            if (statusOK) okButtonactionPerformed(null);
            else cancelButtonactionPerformed(null);
        }
    }

    /**
     * Removes the selected event from the model only; the calendar itself changes only if a caller
     * writes back the sets returned by the getters.
     */
    private void doDelete() {

        int index = event_list.getSelectedIndex();
        if (index < 0) {
            return;
        }

        list_model.remove((CalendarEvent) event_list.getSelectedValue());
        event_list.repaint();
        update_ui();
    }

    /**
     * One shared renderer instance serves every EventManager2 list.
     */
    private static final ListCellRenderer kEventRenderer = new EventRenderer();

    private static class EventRenderer extends SafeJLabel implements ListCellRenderer {

        public EventRenderer() {
            setBorder(new EmptyBorder(0, 3, 0, 3));
            setOpaque(true);
        }

        /**
         * Remembers the first list it rendered for, so the font and enabled state from that list
         * are copied only once.
         */
        private JList list = null;

        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus
        ) {

            CalendarEvent event = (CalendarEvent) value;

            String description = event.GetDescription();
            // An empty description shows as [Untitled]. A longer one is cut to 32 characters, so a
            // 40-character name shows its first 32 followed by "...".
            if (description.length() < 1) {
                description = "[Untitled]";
            } else if (description.length() > 32) {
                description = description.substring(0, 32) + "...";
            }

            // Adds the month name and day, for example "Team lunch (March 4)" when the month name
            // is March.
            description = description
                    + " ("
                    + event.getMonthName()
                    + " "
                    + event.GetDay()
                    + ")";

            setText(description);

            // Greys out events whose isVisible() is false. On the first call the block below then
            // replaces this with the list's enabled state.
            setEnabled(event.isVisible());

            if (this.list == null) {
                this.list = list;
                setEnabled(list.isEnabled());
                setFont(list.getFont());
            }

            // Selected rows take the list's selection colours and the others the list's normal
            // colours, so the label looks like a standard list cell.
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            return this;
        }
    }

    /**
     * Orders by month and then by day and returns 0 for the same date. Because Collections.sort is
     * stable, events on the same date keep their current relative order.
     */
    private static final java.util.Comparator kEventComparator_Date = new java.util.Comparator() {
        public String toString() {
            return "By Date";
        }

        public int compare(Object o1, Object o2) {
            CalendarEvent e1 = (CalendarEvent) o1;
            CalendarEvent e2 = (CalendarEvent) o2;
            if (e1.GetMonth() < e2.GetMonth()) {
                return -1;
            }
            if (e1.GetMonth() > e2.GetMonth()) {
                return 1;
            }
            if (e1.GetDay() < e2.GetDay()) {
                return -1;
            }
            if (e1.GetDay() > e2.GetDay()) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Compares lower-cased descriptions, so "apple" and "Apple" tie and sort as equal.
     */
    private static final java.util.Comparator kEventComparator_Description = new java.util.Comparator() {
        public String toString() {
            return "By Name";
        }

        public int compare(Object o1, Object o2) {
            CalendarEvent e1 = (CalendarEvent) o1;
            CalendarEvent e2 = (CalendarEvent) o2;
            return e1.GetDescription().toLowerCase().compareTo(
                    e2.GetDescription().toLowerCase()
            );
        }
    };

    /**
     * Entries of the Sort combo box; each toString() gives the label shown to the user.
     */
    private static final java.util.Comparator[] kComparators = {
            kEventComparator_Date,
            kEventComparator_Description
    };

    /**
     * Personal events always pass. Other events pass only when the calendar reports their locale
     * as visible.
     */
    private static final ListFilter kListFilter_TYPE_ALL = new ListFilter() {
        public boolean accept(CalendarMgr fCalendarMgr, CalendarEvent event) {
            if (event.IsPersonalEvent()) return true;
            if (!fCalendarMgr.IsLocaleVisibale(event.GetLocale())) return false;
            return true;
        }

        public String toString() {
            return "All";
        }
    };

    private static final ListFilter kListFilter_TYPE_PERSONAL = new ListFilter() {
        public boolean accept(CalendarMgr fCalendarMgr, CalendarEvent event) {
            return event.IsPersonalEvent();
        }

        public String toString() {
            return "Personal";
        }
    };

    /**
     * Passes only non-personal events whose locale the calendar reports as visible; it is the
     * complement of Personal within All.
     */
    private static final ListFilter kListFilter_TYPE_HOLIDAYS = new ListFilter() {
        public boolean accept(CalendarMgr fCalendarMgr, CalendarEvent event) {
            if (event.IsPersonalEvent()) return false;
            if (!fCalendarMgr.IsLocaleVisibale(event.GetLocale())) return false;
            return true;
        }

        public String toString() {
            return "Holidays";
        }
    };

    private static final ListFilter[] kListFilters_TYPE = {
            kListFilter_TYPE_ALL,
            kListFilter_TYPE_PERSONAL,
            kListFilter_TYPE_HOLIDAYS
    };

    /**
     * Accepts every event, so under this date filter only the type filter decides what is listed.
     */
    private static final ListFilter kListFilter_DATE_ALL = new ListFilter() {
        public boolean accept(CalendarMgr fCalendarMgr, CalendarEvent event) {
            return true;
        }

        public String toString() {
            return "All";
        }
    };

    /**
     * Holds the full event set, sorted by the current comparator, and derives the visible rows on
     * demand. A row is shown only when both the type filter and the date filter accept it.
     */
    private static class MyListModel implements ListModel {

        private ListFilter type_filter = kListFilter_TYPE_ALL;
        private ListFilter date_filter = kListFilter_DATE_ALL;

        private final Vector events;
        private final CalendarMgr fCalendarMgr;

        /**
         * The comparator field below is initialised before this body runs, so the first sort is by
         * date.
         */
        public MyListModel(CalendarMgr fCalendarMgr, Vector events) {
            this.fCalendarMgr = fCalendarMgr;
            this.events = new Vector(events);
            Collections.sort(this.events, kEventComparator);
        }

        /**
         * Returns null for an index outside the filtered view instead of throwing, and update_ui
         * checks for that null.
         */
        public Object getElementAt(int index) {
            Vector data = getData();
            if (index >= 0 && index < data.size()) {
                return data.get(index);
            } else {
                return null;
            }
        }

        /**
         * Refilters the whole set on each call, so the size always matches the current filters and
         * combo box selections.
         */
        public int getSize() {
            return getData().size();
        }

        private final Vector listeners = new Vector();

        public void addListDataListener(ListDataListener l) {
            Debug.debug("ListDataListener", l);
            listeners.add(l);
        }

        public void removeListDataListener(ListDataListener l) {
            listeners.remove(l);
        }

        public Vector getPersonalEvents() {
            return getData(kListFilter_TYPE_PERSONAL);
        }

        public Vector getAlllEvents() {
            return getData(kListFilter_TYPE_ALL);
        }

        public Vector getHolidayEvents() {
            return getData(kListFilter_TYPE_HOLIDAYS);
        }

        private Vector getData() {
            return getData(type_filter);
        }

        /**
         * Replaces only the type filter with f; the current date filter still applies, which is
         * why the outer getters switch it to All first.
         */
        private Vector getData(ListFilter f) {
            Vector result = new Vector();
            for (int i = 0; i < events.size(); i++) {
                CalendarEvent event = (CalendarEvent) events.get(i);
                if (f.accept(fCalendarMgr, event) && date_filter.accept(fCalendarMgr, event)) {
                    result.add(event);
                }
            }
            return result;
        }

        public Vector getAll() {
            return new Vector(events);
        }

        /**
         * Re-sorts after appending so the new event lands in comparator order, then reports the
         * whole range from 0 to the full count as changed.
         */
        public void add(CalendarEvent event) {
            events.add(event);
            Collections.sort(events, kEventComparator);
            ListDataEvent lde = new ListDataEvent(
                    this,
                    ListDataEvent.CONTENTS_CHANGED,
                    0,
                    events.size()
            );
            for (int i = 0; i < listeners.size(); i++) {
                ListDataListener listener = (ListDataListener) listeners.get(i);
                listener.contentsChanged(lde);
            }
        }

        /**
         * Vector.remove(Object) drops only the first event equal to the argument. The rest stay in
         * order, so no re-sort is needed.
         */
        public void remove(CalendarEvent event) {
            events.remove(event);
            ListDataEvent lde = new ListDataEvent(
                    this,
                    ListDataEvent.INTERVAL_REMOVED,
                    0,
                    events.size()
            );
            for (int i = 0; i < listeners.size(); i++) {
                ListDataListener listener = (ListDataListener) listeners.get(i);
                listener.intervalRemoved(lde);
            }
        }

        /**
         * Re-sorts with the current comparator and tells every listener the whole range changed.
         * Each filter or comparator setter calls this.
         */
        public void changed() {
            Collections.sort(events, kEventComparator);
            ListDataEvent lde = new ListDataEvent(
                    this,
                    ListDataEvent.CONTENTS_CHANGED,
                    0,
                    events.size()
            );
            for (int i = 0; i < listeners.size(); i++) {
                ListDataListener listener = (ListDataListener) listeners.get(i);
                listener.contentsChanged(lde);
            }
        }

        public void update() {
            changed();
        }

        public void setTypeFilter(ListFilter filter) {
            this.type_filter = filter;
            changed();
        }

        public ListFilter getTypeFilter() {
            return type_filter;
        }

        public void setDateFilter(ListFilter filter) {
            this.date_filter = filter;
            changed();
        }

        public ListFilter getDateFilter() {
            return date_filter;
        }

        private Comparator kEventComparator = kEventComparator_Date;

        public Comparator getComparator() {
            return kEventComparator;
        }

        /**
         * Changing the comparator re-sorts the stored events at once through changed().
         */
        public void setComparator(Comparator c) {
            kEventComparator = c;
            changed();
        }
    }

    /**
     * Swaps the date filter to All for the call and then restores it, so the result ignores the
     * day picker but leaves the view as it was. The type filter used is always All, whatever the
     * Type combo box shows. Each swap fires a change notification.
     */
    public Vector getEvenets() {
        Vector result = null;

        ListFilter curentListFilter = list_model.getDateFilter();
        list_model.setDateFilter(kListFilter_DATE_ALL);
        result = list_model.getAlllEvents();
        list_model.setDateFilter(curentListFilter);

        return result;
    }

    public Vector getPersonalEvents() {
        Vector result = null;

        ListFilter curentListFilter = list_model.getDateFilter();
        list_model.setDateFilter(kListFilter_DATE_ALL);
        result = list_model.getPersonalEvents();
        list_model.setDateFilter(curentListFilter);

        return result;
    }

    /**
     * Same date-filter swap as getEvenets, with the Holidays type filter.
     */
    public Vector getHolidayEvents() {
        Vector result = null;

        ListFilter curentListFilter = list_model.getDateFilter();
        list_model.setDateFilter(kListFilter_DATE_ALL);
        result = list_model.getHolidayEvents();
        list_model.setDateFilter(curentListFilter);

        return result;
    }

    /**
     * Refreshes the list when the day changes. The null check matters because the constructor
     * fills and selects the day combo box before event_list is assigned.
     */
    private final ActionListener date_listener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            if (event_list != null) {
                list_model.update();
                event_list.repaint();
            }
        }
    };

    /**
     * Detaches the day listener while the items are rebuilt so that removing and adding them does
     * not refresh the list once per item. The listener is attached again at the end.
     */
    private void update_date_choice() {

        date_choice.removeActionListener(date_listener);

        // The day count comes from the calendar for the selected month index, so a month with 30
        // days yields the items 1 to 30.
        int days = fCalendarMgr.MonthDays(
                month_choice.getSelectedIndex()
        );

        date_choice.removeAllItems();
        for (int i = 0; i < days; i++) {
            date_choice.addItem("" + (i + 1));
        }
        date_choice.addActionListener(date_listener);
    }

    /**
     * The CalendarMgr is passed in so the static type filters can check locale visibility without
     * holding a calendar.
     */
    private interface ListFilter {
        public boolean accept(CalendarMgr fCalendarMgr, CalendarEvent event);
    }
}
