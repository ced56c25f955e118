/*
 * Builds and runs a modal dialog for browsing and editing calendar events. The constructor loads
 * the calendar's events and the user's personal events into a MyListModel, and lays out the date
 * filter, sort and type combos, the event JList and the New, Edit and Delete buttons. It then
 * packs the dialog. show() makes the dialog visible and blocks until OK or Cancel hides it. The
 * model rebuilds its visible rows from a type filter, a date filter and a comparator on every
 * query, and each of its setters re-sorts and notifies the JList. After show() returns, callers
 * read getStatus() and the event getters.
 */
package com.bridevik.calendar.dialogs;

import Calendar.Alert;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.MyCellRenderer;
import com.dordefen.shared.swing.MyFlowLayout;
import com.dordefen.shared.swing.MyJDialog;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJLabel;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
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
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;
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
    /**
     * Holds every loaded event. The JList shows only the rows that the model's current filters
     * accept, in its comparator's order.
     */
    private final MyListModel list_model;
    private final MyJDialog dialog;
    private final DrawingPane fDrawingPane;
    private final CalendarMgr fCalendarMgr;
    /**
     * Starts at kDoOK and is overwritten only by the OK and Cancel handlers. doNew also calls
     * these handlers when insert_on_open is set.
     */
    private int fStatus= Alert.kDoOK ;
    private final JButton new_button, edit_button, delete_button;
    private final ListCellRenderer kEventRenderer ;
    /**
     * Static, so each new EventManager2 overwrites it in its constructor. The static EventRenderer
     * reads it to label every row with a month name, so it must be filled before the list first
     * paints.
     */
    static private String[] monthNames  ;
    /**
     * A negative month or a non-positive day means no preset date. Both values are also handed to
     * every EventDialog opened from here.
     */
    private final int default_month;
    private final int default_day;
    /**
     * When true, show() opens the new-event dialog at once, and doNew then closes this manager
     * with that dialog's outcome.
     */
    private final boolean insert_on_open;

    public int getStatus() {
        return fStatus;
    }



    /**
     * Wraps the owner in a MyJDialog and hands off to the shared constructor. The Frame variant
     * below does the same.
     */
    public EventManager2( Dialog dialog, DrawingPane monthPane, int default_month, int default_day,
            boolean insert_on_open){
        this(new MyJDialog( dialog ), monthPane, default_month, default_day, insert_on_open);
    }

    public EventManager2( Frame frame, DrawingPane monthPane, int default_month, int default_day,
            boolean insert_on_open){
        this(new MyJDialog( frame ), monthPane, default_month, default_day, insert_on_open);
    }

    /**
     * Order matters here. The single-day filter reads month_choice and date_choice, so the model
     * must not be queried until both combos exist. Querying starts when event_list receives the
     * model. update_date_choice also needs month_choice filled first.
     */
    protected  EventManager2(MyJDialog child_dialog, DrawingPane monthPane, int default_month, int default_day,
            boolean insert_on_open){
        // save inputs
        this.dialog = child_dialog;
        this.default_month = default_month;
        this.default_day = default_day;
        this.insert_on_open = insert_on_open;

        fCalendarMgr =  monthPane.GetCalendar() ;
        kEventRenderer =  new EventRenderer(fCalendarMgr)  ;
        fDrawingPane = monthPane;

        // load the events
        Vector events = new Vector();
        // all of the calendar and personal events
        events.addAll(monthPane.GetCalendar().CloneEvents());
        // Both sources go into one vector. Personal and calendar events are told apart afterwards
        // only by IsPersonalEvent.
        events.addAll(monthPane.GetUserInfo().CloneUserEvents());

        // construct the list model
        list_model = new MyListModel(monthPane.GetCalendar(), events);

        // wire together the dialog
        dialog.setModal( true );
        dialog.setTitle( Messages.getString("EventManager2.TITLE") );
        JPanel contentPanel = JFactory.newJPanel();
        contentPanel.setLayout( new BorderLayout() );
        Container contentPane=dialog.getContentPane();
        contentPane.setLayout( new BorderLayout() );
        contentPane.add( "Center", contentPanel);

        final JPanel default_button_panel=JFactory.newJPanel();
        default_button_panel.setLayout( new BorderLayout());
        contentPanel.add("South", default_button_panel);

        // panel holding the inset, bordered content
        JPanel super_panel=JFactory.newJPanel();
        super_panel.setLayout( new BorderLayout());
        contentPanel.add("Center", super_panel);

        // wrap panel with a border
        JPanel center_panel=JFactory.newJPanel();
        center_panel.setLayout( new BorderLayout());
        final int EMPTY_BORDER=10;
        final int GAP=5;
        center_panel.setBorder(new EmptyBorder(EMPTY_BORDER, EMPTY_BORDER, EMPTY_BORDER, EMPTY_BORDER));

        // The content sits inside an etched line, which is padded on the outside by a further
        // empty border of the same width. center_panel's own border pads the inside.
        JComponent wrapper=SwingTools.wrapWithBorder(center_panel,BorderFactory.createEtchedBorder() );
        wrapper=SwingTools.wrapWithBorder(wrapper, new EmptyBorder(EMPTY_BORDER, EMPTY_BORDER, EMPTY_BORDER, EMPTY_BORDER));
        super_panel.add("Center", wrapper);



        // the dialog handles its own buttons
        final JPanel bottom_panel=JFactory.newJPanel();
        bottom_panel.setLayout( new OverlayLayout(bottom_panel));

        default_button_panel.add("Center", bottom_panel);

        final JPanel buttonPanel=JFactory.newJPanel();
        buttonPanel.setLayout( new FlowLayout( FlowLayout.CENTER ));
        bottom_panel.add(buttonPanel);

        buttonPanel.setOpaque( false );

        final JButton OkButton = JFactory.newJButton( Messages.getString("CAL_OKAY"), new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                EventManager2.this.okButtonactionPerformed( e );
            }
        } );
        final JButton CancelButton = JFactory.newJButton( Messages.getString("CAL_CANCEL"), new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                EventManager2.this.cancelButtonactionPerformed( e );
            }
        } );
        buttonPanel.add( OkButton );
        buttonPanel.add( CancelButton );
        // contentPanel is already in the dialog's content pane, so getRootPane finds the dialog's
        // root pane here. Called before that add, it would return null. Pressing Enter then
        // triggers OK.
        contentPanel.getRootPane().setDefaultButton( OkButton );


        // add the components
        // If default_month and default_day are set then the selection defaults to a single day.
        boolean has_default_date=(( default_month >= 0 )&&( default_day > 0 ));

        // grid of controls
        JPanel panel=JFactory.newJPanel();
        panel.setLayout( new GridLayout2(0,1,GAP,GAP));
        center_panel.add("Center", panel);

        // date filter
        JPanel sub_panel=JFactory.newJPanel();
        sub_panel.setLayout( new MyFlowLayout(FlowLayout.RIGHT, GAP, 0, 0));
        panel.add(sub_panel);
        sub_panel.setOpaque( false );
        sub_panel.add( JFactory.newJLabel("<HTML><B>"+Messages.getString("EventManager2.SHOW"), SwingConstants.LEFT));
        // Date combo
        ListFilter kListFilter_DATE_SINGLE= new ListFilter() {
            @Override
            public boolean accept(CalendarMgr calendarMgr,CalendarEvent event) {
                int current_month = month_choice.getSelectedIndex()+1;
                int current_date = date_choice.getSelectedIndex()+1;
                return (event.GetDay() == current_date)&&(event.GetMonth() == current_month);
            }
            @Override
            public String toString() {
                return Messages.getString("EventManager2.SINGLE_DAY");
            }
        };
        final ListFilter[] filters = { kListFilter_DATE_ALL, kListFilter_DATE_SINGLE };
        final JComboBox combo = JFactory.newJComboBox( new Vector( Arrays.asList( filters ) ) );
        ListFilter default_filter =  has_default_date ? kListFilter_DATE_SINGLE : kListFilter_DATE_ALL ;
        // The selection is made before the action listener is attached, so it does not fire. The
        // model is therefore given the same filter directly on the next line.
        combo.setSelectedItem( default_filter);
        list_model.setDateFilter( default_filter );
        combo.setRenderer( new MyCellRenderer() );
        sub_panel.add( combo );
        combo.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                list_model.setDateFilter( (ListFilter)combo.getSelectedItem() );
                event_list.repaint();
                // The filter is an anonymous class without its own equals, so this is an identity
                // test. The month and date combos are usable only while the single-day filter is
                // chosen.
                boolean is_single =combo.getSelectedItem().equals(kListFilter_DATE_SINGLE);
                month_choice.setEnabled(is_single);
                date_choice.setEnabled(is_single);
                update_ui();
            }
        } );

        // month day list
        sub_panel=JFactory.newJPanel();
        sub_panel.setLayout( new MyFlowLayout(FlowLayout.RIGHT, GAP, 0, 0));
        panel.add(sub_panel);
        sub_panel.setOpaque( false );
        sub_panel.add( JFactory.newJLabel("<HTML><B>"+Messages.getString("EventManager2.DATE"), SwingConstants.LEFT));
        // Date list
        month_choice = JFactory.newJComboBox();
        // Rebuilt from CalendarMgr for every instance. The same names fill both the month combo
        // and the static array the renderer reads.
        monthNames  = new String[12];
        for (int i=0;i<12;i++){
            monthNames[i]= fCalendarMgr.GetLocMonthName(i) ;
            month_choice.addItem( monthNames[i] );
        }
        // A negative default_month leaves the combo's own initial selection in place.
        if( default_month >= 0 ) month_choice.setSelectedIndex( default_month );
        month_choice.setRenderer( new MyCellRenderer() );
        sub_panel.add( month_choice );
        month_choice.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The day list is rebuilt first, so its length matches the newly chosen month
                // before the model refilters.
                update_date_choice();
                list_model.update();
                event_list.repaint();
            }
        } );

        date_choice = JFactory.newJComboBox();
        // Needs month_choice already filled and selected, because the day count comes from its
        // selected index.
        update_date_choice();
        // default_day 15 selects index 14, the item "15". A change here can fire date_listener,
        // which does nothing because event_list is still unassigned.
        if( default_day > 0 ) date_choice.setSelectedIndex( default_day-1 );
        date_choice.setRenderer( new MyCellRenderer() );
        // enabled like the filter listener does: only with the single-day filter
        month_choice.setEnabled( has_default_date );
        date_choice.setEnabled( has_default_date );
        sub_panel.add( date_choice );

        // list of events
        event_list = JFactory.newJList();
        event_list.setModel( list_model );
        // Single selection, because Edit and Delete each act on exactly one selected value.
        event_list.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

        event_list.addMouseListener( new MouseAdapter() {
            @Override
            public void mouseClicked( MouseEvent e ) {
                // The first click of a double click has a count of 1, so it refreshes the buttons
                // before the second click opens the editor.
                if( e.getClickCount() == 2 ) {
                    doEdit();
                } else {
                    update_ui();
                }
            }
        } );
        event_list.setCellRenderer( kEventRenderer );
        event_list.addListSelectionListener( new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                update_ui();
            }
        } );

        panel.add( JFactory.newJLabel("<HTML><B>"+Messages.getString("EventManager2.EVENTS"), SwingConstants.LEFT) );
        panel.add( JFactory.newJScrollPane( event_list ) );


        // sort and type settings
        sub_panel = JFactory.newJPanel();
        sub_panel.setLayout( new FlowLayout(FlowLayout.CENTER ));
        panel.add(sub_panel);
        sub_panel.setOpaque( false );
        sub_panel.add( JFactory.newJLabel("<HTML><B>"+Messages.getString("EventManager2.SORT"), SwingConstants.RIGHT) );
        // Sort
        final JComboBox combo1 = JFactory.newJComboBox( new Vector( Arrays.asList( kComparators ) ) );
        // Shows the model's starting comparator, by date. The selection is set before the listener
        // is added, so nothing fires.
        combo1.setSelectedItem( list_model.getComparator() );
        combo1.setRenderer( new MyCellRenderer() );
        sub_panel.add( combo1 );
        combo1.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // setComparator re-sorts the model's vector in place and notifies the list, so the
                // new order shows at once.
                list_model.setComparator( (Comparator)combo1.getSelectedItem() );
                event_list.repaint();
                update_ui();
            }
        } );

        // Type
        sub_panel.add( JFactory.newJLabel("<HTML><B>"+Messages.getString("EventManager2.TYPE"), SwingConstants.RIGHT) );
        final JComboBox combo2 = JFactory.newJComboBox( new Vector( Arrays.asList( kListFilters_TYPE ) ) );
        // Starts on the All type filter that the model is created with, again before the listener
        // exists.
        combo2.setSelectedItem( list_model.getTypeFilter() );
        combo2.setRenderer( new MyCellRenderer() );
        sub_panel.add( combo2 );
        combo2.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                list_model.setTypeFilter( (ListFilter)combo2.getSelectedItem() );
                event_list.repaint();
                update_ui();
            }
        } );

        // add, edit, delete
        JPanel button_panel = JFactory.newJPanel();
        button_panel.setLayout( new FlowLayout( FlowLayout.CENTER ) );
        panel.add( button_panel );
        button_panel.setOpaque( false );
        new_button = JFactory.newJButton( Messages.getString("EventManager2.NEW"), new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                doNew();
            }
        } );
        button_panel.add( new_button );
        edit_button = JFactory.newJButton( Messages.getString("EventManager2.EDIT"), new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                doEdit();
            }
        } );
        button_panel.add( edit_button );
        delete_button = JFactory.newJButton( Messages.getString("EventManager2.DELETE"), new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                doDelete();
            }
        } );
        button_panel.add( delete_button );

        // set the status of the components
        update_ui();

        // size and position the dialog; it is displayed by show()
        dialog.pack();
        dialog.centerOnParent();
    }

    /**
     * Hiding the modal dialog is what lets the blocked setVisible call in show() return. Disposing
     * here and again in show() releases the window either way.
     */
    public void okButtonactionPerformed( ActionEvent e ) {
        fStatus=Alert.kDoOK;
        //don't continue to hold up the caller
        dialog.setVisible( false );
        dialog.dispose();
        Utils.brief_pause();
    }

    /**
     * Same close sequence as OK, but it records kDoCancel. doNew passes null as the event, which
     * neither handler reads.
     */
    public void cancelButtonactionPerformed( ActionEvent e ) {
        fStatus=Alert.kDoCancel;
        //don't continue to hold up the caller
        dialog.setVisible( false );
        dialog.dispose();
        Utils.brief_pause();
    }

    public void show() {
        if( insert_on_open ) {
            // invokeLater queues doNew on the event thread, so the new-event dialog opens once
            // this modal dialog is showing rather than before it.
            SwingUtilities.invokeLater( new Runnable() {
                @Override
                public void run() {
                    doNew();
                }
            } );
        }
        // Blocks here until OK or Cancel hides the dialog, because the constructor made it modal.
        dialog.setVisible( true );
        dialog.dispose();
        Utils.brief_pause();
    }

    private void update_ui() {
        // Edit needs a non-empty list with a selected row. Delete also requires a personal event,
        // so calendar events can be edited here but not deleted.
        boolean has_selection = (event_list.getModel().getSize() > 0) && (event_list.getSelectedIndex() >= 0);
        edit_button.setEnabled( has_selection );
        CalendarEvent selected = (CalendarEvent)event_list.getSelectedValue();
        delete_button.setEnabled( has_selection && selected != null && selected.IsPersonalEvent() );
    }

    private void doEdit() {
        // Returns quietly when nothing is selected, for example after a double click on an empty
        // list.
        if( event_list.getSelectedIndex() < 0 ) return;
        CalendarEvent event = (CalendarEvent)event_list.getSelectedValue();
        if( event == null ) return;
        // The editor gets the selected event itself plus this manager's default date. Its status
        // is read after setVisible returns.
        EventDialog ed = new EventDialog( fDrawingPane.GetFrame(), fDrawingPane, event, default_month, default_day, false);
        ed.setVisible( true );
        if ( ed.GetStatus() == Alert.kDoOK ) {
            // On OK the original is removed and the result is added, so add re-sorts the edited
            // event into its new place. On Cancel the model is left untouched.
            list_model.remove( event );
            list_model.add( ed.getResult() );
            event_list.repaint();
            update_ui();
        }
        ed.dispose();
        Utils.brief_pause();
    }

    private void doNew() {
        // Same editor as doEdit, but it is given no event.
        EventDialog ed = new EventDialog( fDrawingPane.GetFrame(), fDrawingPane, null, default_month, default_day, false);
        ed.setVisible( true );
        // The status is kept because, with insert_on_open, this manager's outcome mirrors the
        // new-event dialog. OK adds the event and closes with kDoOK. Cancel closes with kDoCancel.
        boolean statusOK = ed.GetStatus() == Alert.kDoOK;
        if(  statusOK ) {
            list_model.add( ed.getResult() );
            event_list.repaint();
            update_ui();
        }
        ed.dispose();
        Utils.brief_pause();
        if( insert_on_open ) {
            if( statusOK ) {
                okButtonactionPerformed( null );
            } else {
                cancelButtonactionPerformed( null );
            }
        }
    }

    private void doDelete() {
        // The removal goes by value, not by index. The index refers to the filtered view, while
        // the model's vector holds every event.
        int index = event_list.getSelectedIndex();
        if( index < 0 ) return;
        list_model.remove( (CalendarEvent)event_list.getSelectedValue() );
        event_list.repaint();
        update_ui();
    }

    /**
     * A single label is reused for every row, so each call must reset the text, enabled state and
     * colors.
     */
    static private class EventRenderer extends SafeJLabel implements ListCellRenderer {
        CalendarMgr calendarMgr;
        public EventRenderer(CalendarMgr calMgr) {
            setBorder( new EmptyBorder( 0, 3, 0, 3 ) );
            setOpaque( true );
            calendarMgr=calMgr;
        }
        private JList list = null;
        @Override
        public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
            CalendarEvent event = (CalendarEvent)value;
            String descriptiuon=event.GetDescription() ;
            // Empty descriptions show the untitled text. Descriptions over 32 characters keep the
            // first 32 plus "...", so a 40-character description becomes 35 characters.
            if( descriptiuon.length() < 1 ) {
                descriptiuon = Messages.getString("EventManager2.UNTITLED");
            }else if (descriptiuon.length() > 32 ) {
                descriptiuon =descriptiuon.substring( 0, 32 )+"..."; //$NON-NLS-1$
            }
            int minthIndex = event.GetMonth()-1;
            int stattingMonth =calendarMgr.GetStatingMonth();
            // Shifts the zero-based month back by the starting month, wrapping with +12 and %12.
            // GetMonth() 2 with starting month 3 gives (1+12-3)%12 = 10, so monthNames[10] is
            // shown.
            int realMonth=(minthIndex+12-stattingMonth)%12;
            descriptiuon=descriptiuon+" ("+monthNames[realMonth]+" "+event.GetDay()+")"; //$NON-NLS-1$  //$NON-NLS-2$

            setText( descriptiuon);
            setEnabled( event.isVisible() );
            // Only on the first call is the list cached and its font and enabled state copied.
            // That enabled value replaces the event's visibility for that one row.
            if( this.list == null ) {
                this.list = list;
                setEnabled( list.isEnabled() );
                setFont( list.getFont() );
            }
            if( isSelected ) {
                setBackground( list.getSelectionBackground() );
                setForeground( list.getSelectionForeground() );
            } else {
                setBackground( list.getBackground() );
                setForeground( list.getForeground() );
            }
            return this;
        }
    }

    /**
     * Orders by month, then by day. Equal dates compare as 0, and Collections.sort is stable, so
     * events on the same date keep their prior order.
     */
    static private final Comparator kEventComparator_Date = new Comparator() {
        @Override
        public String toString() {
            return Messages.getString("EventManager2.BY_DATE");
        }
        @Override
        public int compare(Object o1, Object o2) {
            CalendarEvent e1 = (CalendarEvent)o1;
            CalendarEvent e2 = (CalendarEvent)o2;
            if( e1.GetMonth() < e2.GetMonth() ) return -1;
            if( e1.GetMonth() > e2.GetMonth() ) return 1;
            if( e1.GetDay() < e2.GetDay() ) return -1;
            if( e1.GetDay() > e2.GetDay() ) return 1;
            return 0;
        }
    };

    /**
     * Compares lowercased descriptions, so case differences do not separate otherwise equal names.
     */
    static private final Comparator kEventComparator_Description = new Comparator() {
        @Override
        public String toString() {
            return Messages.getString("EventManager2.BY_NAME");
        }
        @Override
        public int compare(Object o1, Object o2) {
            CalendarEvent e1 = (CalendarEvent)o1;
            CalendarEvent e2 = (CalendarEvent)o2;
            return e1.GetDescription().toLowerCase().compareTo( e2.GetDescription().toLowerCase() );
        }
    };

    /**
     * The order of this array is the order of the entries in the sort combo.
     */
    static private final Comparator[] kComparators = {
        kEventComparator_Date,
        kEventComparator_Description
    };

    /**
     * The CalendarMgr is passed to every call, so the shared static filter instances can check
     * locale visibility.
     */
    static private interface ListFilter {
        public boolean accept(CalendarMgr calendarMgr, CalendarEvent event);
    }

    /**
     * Personal events always pass. Other events pass only when their locale is visible, so
     * hidden-locale holidays are left out even under All.
     */
    static private final ListFilter kListFilter_TYPE_ALL = new ListFilter() {
        @Override
        public boolean accept(CalendarMgr calendarMgr,CalendarEvent event) {
            if( event.IsPersonalEvent() ) return true;
            if (!calendarMgr.IsLocaleVisibale(event
                    .GetLocale())) {
                return false;
            }
            return true;
        }
        @Override
        public String toString() {
            return Messages.getString("EventManager2.ALL");
        }
    };
    static private final ListFilter kListFilter_TYPE_PERSONAL = new ListFilter() {
        @Override
        public boolean accept(CalendarMgr calendarMgr,CalendarEvent event) {
            return event.IsPersonalEvent();
        }
        @Override
        public String toString() {
            return Messages.getString("EventManager2.PERSONAL");
        }
    };
    /**
     * Personal events never pass. The rest pass only when their locale is visible.
     */
    static private final ListFilter kListFilter_TYPE_HOLIDAYS = new ListFilter() {
        @Override
        public boolean accept(CalendarMgr calendarMgr,CalendarEvent event) {
            if( event.IsPersonalEvent() ) return false;
            if (!calendarMgr.IsLocaleVisibale(event.GetLocale())) {
                return false;
            }
            return true;
        }
        @Override
        public String toString() {
            return Messages.getString("EventManager2.HOLIDAYS");
        }
    };

    static private final ListFilter[] kListFilters_TYPE = {
        kListFilter_TYPE_ALL,
        kListFilter_TYPE_PERSONAL,
        kListFilter_TYPE_HOLIDAYS
    };

    /**
     * Accepts every event. The single-day filter is built per instance in the constructor instead,
     * because it reads that instance's combos.
     */
    static private final ListFilter kListFilter_DATE_ALL = new ListFilter() {
        @Override
        public boolean accept(CalendarMgr calendarMgr,CalendarEvent event) {return true;
        }
        @Override
        public String toString() {
            return Messages.getString("EventManager2.ALL");
        }
    };


    /**
     * Stores only the events, the two filters and the comparator. getSize and getElementAt each
     * rebuild the filtered view, so every query walks all events.
     */
    static private class MyListModel implements ListModel {
        private ListFilter type_filter = kListFilter_TYPE_ALL;
        private ListFilter date_filter = kListFilter_DATE_ALL;
        private final Vector events;
        private final CalendarMgr fCalendarMgr;

        public MyListModel(CalendarMgr calendarMgr,Vector events) {
            this.fCalendarMgr =  calendarMgr ;
            // A copy, so adds and removes here never touch the vector passed in.
            this.events = new Vector( events );
            Collections.sort( events, kEventComparator );
        }

        @Override
        public Object getElementAt(int index) {
            Vector data = getData();
            // Out-of-range indices yield null instead of throwing.
            if( (index < 0)||(index >= data.size()) ) return null;
            return data.get( index );
        }
        @Override
        public int getSize() {
            return getData().size();
        }
        /**
         * The JList registers itself here when the model is set. add, remove and changed notify
         * every entry.
         */
        private final Vector listeners = new Vector();
        @Override
        public void addListDataListener(ListDataListener l) {
            Debug.debug( "ListDataListener", l ); //$NON-NLS-1$
            listeners.add( l );
        }
        @Override
        public void removeListDataListener(ListDataListener l) {
            listeners.remove( l );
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
         * An event is kept only if both the given type filter and the current date filter accept
         * it. The result keeps the order of the events vector.
         */
        private Vector getData(ListFilter f) {
            Vector result = new Vector();
            for( int i=0; i<events.size(); i++ ) {
                CalendarEvent event = (CalendarEvent)events.get( i );
                if( f.accept( fCalendarMgr,event ) && date_filter.accept(fCalendarMgr,event ) ) {
                    result.add( event );
                }
            }
            return result;
        }
        public Vector getAll() {
            return new Vector( events );
        }
        /**
         * Appends, then re-sorts. The sorted position is not tracked, so the CONTENTS_CHANGED
         * range from 0 to size covers the whole list.
         */
        public void add(CalendarEvent event) {
            events.add( event );
            Collections.sort( events, kEventComparator );
            ListDataEvent lde = new ListDataEvent( this, ListDataEvent.CONTENTS_CHANGED, 0, events.size() );
            for( int i=0; i<listeners.size(); i++ ) {
                ListDataListener listener = (ListDataListener)listeners.get( i );
                listener.contentsChanged( lde );
            }
        }
        /**
         * Vector.remove drops the first element equal to the argument. No re-sort follows, since
         * removing an element keeps the others in order.
         */
        public void remove(CalendarEvent event) {
            events.remove( event );
            ListDataEvent lde = new ListDataEvent( this, ListDataEvent.INTERVAL_REMOVED, 0, events.size() );
            for( int i=0; i<listeners.size(); i++ ) {
                ListDataListener listener = (ListDataListener)listeners.get( i );
                listener.intervalRemoved( lde );
            }
        }
        /**
         * Called by every filter and comparator setter. It re-sorts in place with the current
         * comparator and reports the whole range as changed.
         */
        public void changed() {
            Collections.sort( events, kEventComparator );
            ListDataEvent lde = new ListDataEvent( this, ListDataEvent.CONTENTS_CHANGED, 0, events.size() );
            for( int i=0; i<listeners.size(); i++ ) {
                ListDataListener listener = (ListDataListener)listeners.get( i );
                listener.contentsChanged( lde );
            }
        }
        public void update() {
            changed();
        }
        public void setTypeFilter(ListFilter filter) {
            type_filter = filter;
            changed();
        }
        public ListFilter getTypeFilter() {
            return type_filter;
        }
        public void setDateFilter(ListFilter filter) {
            date_filter = filter;
            changed();
        }
        public ListFilter getDateFilter() {
            return date_filter;
        }
        private Comparator kEventComparator = kEventComparator_Date;
        public Comparator getComparator() {
            return kEventComparator;
        }
        public void setComparator(Comparator c) {
            kEventComparator=c;
            changed();
        }
    }

    /**
     * Switches to the all-dates filter so the result covers every day, then restores the previous
     * filter. Each switch re-sorts and notifies the list. The type rule applied is always All,
     * whatever the combo shows.
     */
    public Vector getEvenets() {
        Vector result = null;
        ListFilter curentListFilter = list_model.getDateFilter();
        list_model.setDateFilter(kListFilter_DATE_ALL );
        result = list_model.getAlllEvents();
        list_model.setDateFilter( curentListFilter);
        return result ;
    }
    /**
     * Same date-filter swap as getEvenets, keeping only personal events.
     */
    public Vector getPersonalEvents() {
        Vector result = null;
        ListFilter curentListFilter = list_model.getDateFilter();
        list_model.setDateFilter(kListFilter_DATE_ALL );
        result = list_model.getPersonalEvents();
        list_model.setDateFilter( curentListFilter);
        return result ;
    }
    /**
     * Same date-filter swap, keeping non-personal events with a visible locale.
     */
    public Vector getHolidayEvents() {
        Vector result = null;
        ListFilter curentListFilter = list_model.getDateFilter();
        list_model.setDateFilter(kListFilter_DATE_ALL );
        result = list_model.getHolidayEvents();
        list_model.setDateFilter( curentListFilter);
        return result ;
    }

    /**
     * Kept in a field so update_date_choice can remove and re-add the same instance. The null
     * check covers selections made while the constructor is still running, before event_list
     * exists.
     */
    private final ActionListener date_listener =new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            if( event_list != null ) {
                list_model.update();
                event_list.repaint();
            }
        }
    };

    private void update_date_choice() {
        // Detached while items are rebuilt, so clearing and refilling the combo does not refilter
        // the list. Removing it first also keeps repeated calls from registering it twice.
        date_choice.removeActionListener( date_listener );
        // The day count comes from the selected month's index. A month of 30 days yields the items
        // "1" to "30".
        int days =fCalendarMgr.MonthDays(month_choice.getSelectedIndex() );
        date_choice.removeAllItems();
        for( int i=0; i<days; i++ ) {
            date_choice.addItem(""+(i+1));
        }
        date_choice.addActionListener( date_listener );
    }
}
