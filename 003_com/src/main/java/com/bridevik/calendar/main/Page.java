/*
 * Holds the drawable visuals of one calendar page in paint order and turns user actions on them
 * into command objects. Mouse events arrive through DoMouseClick, DoMouseMoved and DoMouseDragged,
 * which ask the visuals from the topmost (end of fEllements) down and fall back to a context popup
 * built by the BuildPopUp overloads. Menu choices and drops build commands from the page's
 * template vector, the canvas and its window, then run them with doIt. ChangePage adds, rebuilds,
 * removes or moves the visual of a given template object, and paintComponent draws the visuals
 * bottom to top with an optional mask.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.swing.SwingValidator;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJComponent;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.calendar.UserInfo;
import com.bridevik.calendar.commands.AddGraphicsCommand;
import com.bridevik.calendar.commands.AddImageCommand;
import com.bridevik.calendar.commands.AddMiniMonthCommand;
import com.bridevik.calendar.commands.AddTextCommand;
import com.bridevik.calendar.commands.AutoAddMiniMonthCommand;
import com.bridevik.calendar.commands.BringCommand;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.commands.CutCopyDeleteCommand;
import com.bridevik.calendar.commands.DuplicateCommand;
import com.bridevik.calendar.commands.GlobalFontChangeCommand;
import com.bridevik.calendar.commands.MultiItemCommand;
import com.bridevik.calendar.commands.PasteCommand;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.ui.Drawabale;
import com.dordefen.shared.util.StyledText;
import com.bridevik.calendar.ui.SyncImage;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.swing.imagebrowse.ClipArt;
import com.bridevik.porting.Porting;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * A page component whose visuals live in fEllements, where index 0 is painted first and the last
 * element is painted on top, so every hit test below walks the vector from the end to give the
 * topmost visual first say.
 */
public class Page extends SafeJComponent {
    
    /**
     * Popup section selectors for BuildPopUp(JPopupMenu, int): the first two both add the
     * cut/copy/paste/delete/duplicate block, differing only in whether selection-dependent items
     * are enabled, and kMoveSet adds the four arrange items.
     */
    static public int kCutCopySet_HasSelection = 1;
    static public int kCutCopySet_NoSelection = 2;
    static public int kMoveSet = 3;
    
    static public boolean kOnlyThoseWhoCanMove = true;
    
    //  Synchronize loading of images. This constant is the max of loading allowed
    static public int kMaxSychLoading = 2;
    
    /**
     * Owning manager; GetTemplate and GetCanvas delegate to it, and the mini month commands take
     * their calendar from it, so it must be set before any of those are called.
     */
    PageManager fYear;
    
    /**
     * Visuals of this page in paint order; ChangePage inserts and moves entries, and CleanUp
     * empties it.
     */
    Vector fEllements = new Vector(20,10);
    
    /**
     * Unscaled page position where the last background popup was opened; the add-image, add-text,
     * add-graphics and mini month items place new objects here, starting at (100,100) before any
     * popup.
     */
    Point fLastMouse = new Point(100,100);
    
    //  Synchronize loading of images. Counts currently loading an image.
    int fLoadingImaged = 0;
    
    /**
     * Stores the manager only; visuals are added later through ChangePage.
     */
    public Page( PageManager aYear )
    {
        super();
        fYear = aYear;
    }
    
    /**
     * Releases the page: each visual is cleaned up from last to first, then the canvas user info
     * drops its images, and finally the mouse point and the visual list are cleared, so the page
     * holds no visuals afterwards.
     */
    public void CleanUp()
    {
        new SwingValidator().validate( this );
        for ( int i = fEllements.size() - 1; i >= 0; i--)
            ((Drawabale)fEllements.elementAt(i)).CleanUp();
        // The user info may be null, in which case the image cleanup step is skipped.
        UserInfo userInfo = GetCanvas().GetUserInfo();
        if ( userInfo != null )
            userInfo.CleanUpImages();
        fLastMouse = null;
        fEllements.removeAllElements();
    }
    
    public TemplateCommands GetTemplate()
    {
        return fYear.GetTemplate();
    }
    
    public DrawingPane GetCanvas()
    {
        return fYear.GetCanvas();
    }
    
    /**
     * This implementation has no page of its own and returns -1; every template lookup and command
     * in this class passes this value as the page index.
     */
    public int GetPageIndex()
    {
        return -1;
    }

    /**
     * A general method to build a PopupMenu.
     *  <p>
     *  This method add all kind of well defined menu items. For example:
     *  Cut, Copy and Paste items added with pregiven text to display and
     *  even with actionPerformed method implementations. The caller only
     *  needs to append this items to his popuup menu.
     *  </p>
     *   If the menu item should be used in some other place, the implementation
     *  should be moved into a <i>"Command"</i> and the method code should only
     *  call the suitable command.
     *
     * @return JPopupMenu                                       thePop
     */
    public JPopupMenu BuildPopUp( JPopupMenu thePop, int type )
    {
        // Both cut/copy selectors build the same five items; only the enabled state of cut, copy,
        // delete and duplicate depends on which one was passed.
        if ( type == kCutCopySet_HasSelection || type == kCutCopySet_NoSelection )
        {
            // True only for kCutCopySet_HasSelection; with kCutCopySet_NoSelection the selection
            // items stay visible but disabled.
            boolean canCopy = ( type == kCutCopySet_HasSelection ) ? true : false;
            
            // start the cut / copy / paste section //
            javax.swing.JMenuItem InserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_CUT"));
            InserItem.setEnabled(canCopy);
            thePop.add(InserItem);
            InserItem.addActionListener( new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Every listener catches Throwable and logs it, so a failing command does not
                    // propagate out of the Swing event handler.
                    try {
                        DoCutCopyDelete( CutCopyDeleteCommand.kCut );
                    }
                    catch (Throwable t)
                    {
                        Debug.debug( t );
                    }
                }});
            
            InserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_COPY"));
            InserItem.setEnabled( canCopy );
            thePop.add(InserItem);
            InserItem.addActionListener( new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        DoCutCopyDelete( CutCopyDeleteCommand.kCopy );
                    }
                    catch (Throwable t)
                    {
                        Debug.debug( t );
                    }
                }});
            
            InserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_PASTE"));
            // Paste depends on the window clipboard rather than on the selection, so it can be
            // enabled even on the no-selection menu.
            InserItem.setEnabled( GetCanvas().GetWindow().GetClipboard().hasContent() );
            thePop.add(InserItem);
            InserItem.addActionListener( new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        DoPaste();
                    }
                    catch (Throwable t)
                    {
                        Debug.debug( t );
                    }
                }});
            
            InserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_DELETE"));
            InserItem.setEnabled(canCopy);
            thePop.add(InserItem);
            InserItem.addActionListener( new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        DoCutCopyDelete( CutCopyDeleteCommand.kDelete );
                    }
                    catch (Throwable t)
                    {
                        Debug.debug( t );
                    }
                }});
            // duplicate item //
            InserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_DUPLICATE"));
            InserItem.setEnabled(canCopy);
            thePop.add(InserItem);
            InserItem.addActionListener( new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        DoDuplicate();
                    }
                    catch (Throwable t)
                    {
                        Debug.debug( t );
                    }
                }});
        }
        
        // The arrange items are always enabled and act on the single selected template object
        // through BringActionPerformed; a type other than the three constants adds nothing and
        // returns the menu unchanged.
        if ( type == kMoveSet )
        {
            // start the move item section //
            JMenuItem InserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_BRING_FORWARD"));
            InserItem.setEnabled( true );
            thePop.add(InserItem);
            // Icons are loaded by relative path through the component toolkit, so they resolve
            // against the working directory.
            InserItem.setIcon(new javax.swing.ImageIcon(getToolkit().getImage("resource/shape_move_forwards.png")));
            InserItem.addActionListener( new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        BringActionPerformed( BringCommand.kFroward );
                    }
                    catch (Throwable t)
                    {
                        Debug.debug( t );
                    }
                }});
            
            InserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_BRING_TO_FRONT"));
            InserItem.setEnabled( true );
            thePop.add(InserItem);
            InserItem.setIcon(new javax.swing.ImageIcon(getToolkit().getImage("resource/shape_move_front.png")));
            InserItem.addActionListener( new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        BringActionPerformed( BringCommand.kToFront );
                    }
                    catch (Throwable t)
                    {
                        Debug.debug( t );
                    }
                }});
            
            InserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_SEND_BACKWARDS"));
            InserItem.setEnabled( true );
            thePop.add(InserItem);
            InserItem.setIcon(new javax.swing.ImageIcon(getToolkit().getImage("resource/shape_move_backwards.png")));
            InserItem.addActionListener( new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        BringActionPerformed( BringCommand.kBackward );
                    }
                    catch (Throwable t)
                    {
                        Debug.debug( t );
                    }
                }});
            
            InserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_SEND_TO_BACK"));
            InserItem.setEnabled( true );
            thePop.add(InserItem);
            InserItem.setIcon(new javax.swing.ImageIcon(getToolkit().getImage("resource/shape_move_back.png")));
            InserItem.addActionListener( new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        BringActionPerformed( BringCommand.kToBack );
                    }
                    catch (Throwable t)
                    {
                        Debug.debug( t );
                    }
                }});
        }
        
        // The same menu passed in is returned, which lets callers chain the overloads on one menu.
        return thePop;
    }
    
    /**
     * Builds the menu for a clicked visual: a separator, the cut/copy block enabled according to
     * d.CanCopy(), another separator and the arrange block, all appended to thePop.
     */
    public JPopupMenu BuildPopUp( JPopupMenu thePop, Drawabale d )
    {
        // add a separator //
        JSeparator Separator = JFactory.newJSeparator();
        
        Separator.setEnabled( false );
        thePop.add( Separator );
        
        BuildPopUp( thePop, d.CanCopy() ? kCutCopySet_HasSelection : kCutCopySet_NoSelection );
        
        Separator = JFactory.newJSeparator();
        Separator.setEnabled( false );
        thePop.add( Separator );
        
        BuildPopUp( thePop, kMoveSet );
        
        return thePop;
    }
    
    
    /**
     * Builds the background menu shown when no visual handled a popup click: add image, text and
     * graphics, a thumbnail submenu only when the template has a calendar, then the cut/copy block
     * with selection items disabled.
     */
    public JPopupMenu BuildPopUp()
    {
        // Decides whether the thumbnail submenu appears; pages whose template has no calendar get
        // no mini month items.
        boolean isCalendar = GetTemplate().GetCalendar() != null;
        
        JPopupMenu thePop = JFactory.newJPopupMenu();
        javax.swing.JMenuItem InserItem;
        InserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_ADD_IMAGE"));
        thePop.add(InserItem);
        InserItem.addActionListener( new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                try {
                    AddImageActionPerformed(e);
                }
                catch (Throwable t)
                {
                    Debug.debug( t );
                }
            }});
        
        
        InserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_ADD_TEXT"));
        thePop.add(InserItem);
        InserItem.addActionListener( new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                try {
                    AddTextActionPerformed(e);
                }
                catch (Throwable t)
                {
                    Debug.debug( t );
                }
            }});
        
        InserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_ADD_GRAPHICS"));
        thePop.add(InserItem);
        InserItem.addActionListener( new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                try {
                    AddGraphicActionPerformed(e);
                }
                catch (Throwable t)
                {
                    Debug.debug( t );
                }
            }});
        
        InserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_ADD_CLIPART"));
        
        InserItem.addActionListener( new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                try {
                    AddClipArtActionPerformed(e);
                }
                catch (Throwable t)
                {
                    Debug.debug( t );
                }
            }});
        
        if ( isCalendar )
        {
            JMenu thumbMenu = new JMenu(Messages.getString("MENU_COMMAND_ADD_THUMBNAIL"));
            thePop.add( thumbMenu);
            
            // The three thumbnail items differ only in the sign passed to
            // AddMiniMonthActionPerformed: negative for the previous month, zero for this month,
            // positive for the next.
            InserItem = new JMenuItem(Messages.getString("MENU_COMMAND_ADD_PREV_MONTH"));
            thumbMenu.add( InserItem);
            InserItem.addActionListener( new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        AddMiniMonthActionPerformed(-1);	// Previous Month
                    }
                    catch (Throwable t)
                    {
                        Debug.debug( t );
                    }
                }});
            
            
            InserItem = new JMenuItem(Messages.getString("MENU_COMMAND_ADD_THIS_MONTH"));
            thumbMenu.add( InserItem);
            InserItem.addActionListener( new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        AddMiniMonthActionPerformed(0);	// This Month
                    }
                    catch (Throwable t)
                    {
                        Debug.debug( t );
                    }
                }});
            
            InserItem = new JMenuItem(Messages.getString("MENU_COMMAND_ADD_NEXT_MONTH"));
            thumbMenu.add( InserItem);
            InserItem.addActionListener( new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        AddMiniMonthActionPerformed(1);	// Next Month
                    }
                    catch (Throwable t)
                    {
                        Debug.debug( t );
                    }
                }});
        }
        
        // add a separator //
        JSeparator Separator = JFactory.newJSeparator();
        
        Separator.setEnabled( false );
        thePop.add( Separator );
        
        // Background clicks use the no-selection variant, so only paste can be enabled here.
        BuildPopUp( thePop, kCutCopySet_NoSelection );
        
        return thePop;
    }
    
    
    /**
     * Adds the given clip art as an image at the given mouse position.
     */
    public void addClipArtActionPerformed( ClipArt clipArt, Point mouse )
    {
        // The mouse point is copied before reverse scaling so the caller's Point is not modified,
        // and the scaled point is where the clip art image is placed.
        Command command = null;
        
        Point theMouse = GetCanvas().ReverseScalePoint(new Point( mouse.x,mouse.y ) );
        
        command = new AddImageCommand( GetCanvas().GetWindow(), GetCanvas(),
        GetTemplate().GetPageTemplates( GetPageIndex() ),
        clipArt.getCaFile(),	// this brings the image
        theMouse,
        true);		// this notifies that the image is a clipart
        command.doIt();
    }
    
    
    /**
     * Adds the given image files at the mouse position, each one shifted
     * a little from the previous. A single file dropped on a customizable
     * image replaces that image's content.
     */
    public void AddImageListActionPerformed( java.util.List file_list, Point mouse )
    {
        // A single file dropped on a customizable image visual loads into that image instead of
        // creating a new object; the hit test uses the unscaled drop point.
        if (file_list.size() == 1)
        {
            Drawabale d = GetClickHandler( mouse );
            if ( d != null )
            {
                if ( d instanceof SyncImage &&
                d.GetTemplateObject().IsCustomizable())
                {
                    SyncImage sImage = (SyncImage) d;
                    sImage.LoadImage( (File) file_list.get( 0 ) );
                    return;
                }
            }
        }
        
        Command command = null;
        
        // Each supported file is added as its own command, shifted 36 screen pixels right and down
        // per list position before reverse scaling, so the third file of a drop at (100,100) lands
        // at (172,172) in screen terms; unsupported files are skipped but still use up their
        // offset slot.
        for (int i = 0; i < file_list.size(); i++) {
            File theFile = (File)file_list.get(i);
            if ( ImageTypes.SuportedImageFile( theFile ) )
            {
                Point theMouse = GetCanvas().ReverseScalePoint(new Point( mouse.x + 36*i,mouse.y + 36*i ) );
                
                command = new AddImageCommand( GetCanvas().GetWindow(), GetCanvas(),
                GetTemplate().GetPageTemplates( GetPageIndex() ),
                theFile,
                theMouse);
                command.doIt();
            }
        }
    }
    
    /**
     * Runs an add-image command with no file at the last popup position, then asks the window,
     * cast to WindowFrame, to refresh its image panel.
     */
    private void AddImage()
    {
        AddImageCommand command = new AddImageCommand( GetCanvas().GetWindow(), GetCanvas(),
        GetTemplate().GetPageTemplates( GetPageIndex() ),
        null,		// this brings the file chooser
        fLastMouse
        );
        command.doIt();
        ((WindowFrame)GetCanvas().GetWindow()).updateImagePanel();
    }
    
    /**
     * A call back method when add image is selected from the C<code>MENU_COMMAND_ADD_IMAGE</code>
     * drop down menu.<br>
     * In this method the helper method <code>AddImage()</code> is called to build
     * and execute the AddImageCommand command.
     */
    public void AddImageActionPerformed(java.awt.event.ActionEvent e)
    {
        AddImage();
    }
    
    
    /**
     * A call back method when add image is selected from the C<code>MENU_COMMAND_ADD_CLIPART</code>
     * drop down menu.<br>
     * In this method the helper method <code>AddImage()</code> is called to build
     * and execute the AddImageCommand command.
     */
    public void AddClipArtActionPerformed(java.awt.event.ActionEvent e)
    {
        AddImage();
    }
    
    /**
     * A call back method when add text is selected from the C<code>MENU_COMMAND_ADD_TEXT</code>
     * drop down menu.<br>
     */
    public void AddTextActionPerformed(java.awt.event.ActionEvent e)
    {
        // The text object is placed at the last popup position rather than the current mouse.
        AddTextCommand command = new AddTextCommand( GetCanvas().GetWindow(), GetCanvas(),
        GetTemplate().GetPageTemplates( GetPageIndex() ),
        fLastMouse
        );
        command.doIt();
    }
    
    /**
     * A call back method when add graphics is selected from the C<code>MENU_COMMAND_ADD_GRAPHICS</code>
     * drop down menu.<br>
     */
    public void AddGraphicActionPerformed(java.awt.event.ActionEvent e)
    {
        AddGraphicsCommand command = new AddGraphicsCommand( GetCanvas().GetWindow(), GetCanvas(),
        GetTemplate().GetPageTemplates( GetPageIndex() ),
        fLastMouse
        );
        command.doIt();
    }
    
    
    /**
     * A call back method when the FontChangePanel is activated and changed.
     */
    public void changeFontActionPerformed( Font font, int just, Color color, int changeType )
    {
        // Only selected visuals that can also be dragged are changed; with none the method does
        // nothing and no command is created.
        Vector selected = GetSelectedDrawabaleObjects();
        
        if ( selected.size() > 0 )
        {
            // The font, colour and justification travel to the command inside a StyledText with
            // empty text, together with changeType.
            MultiItemCommand command = new MultiItemCommand(
                GetCanvas().GetWindow(),
                GetCanvas(), 
                selected,
                MultiItemCommand.kFontChnage,
                changeType,
                new StyledText("", font, color, just) );
            command.doIt();
        }
    }
    
    /**
     * Automatically adds the mini months to the calendar.
     */
    public void AddMiniMonthActionPerformed()
    {
        // Unlike the overload below, this command receives the whole template and calendar rather
        // than a single page vector or position.
        AutoAddMiniMonthCommand command = new AutoAddMiniMonthCommand(
        GetCanvas().GetWindow(),
        GetCanvas(),
        fYear.GetCalendar(),
        GetTemplate());
        
        command.doIt();
    }
    
    /**
     * Picks the month for a thumbnail by the sign of monthIndex: positive takes next month and its
     * year, negative takes previous month and its year, zero keeps this month; all are read from a
     * DateInfo built from this page's index.
     */
    public void AddMiniMonthActionPerformed(int monthIndex)
    {
        int index = GetPageIndex();
        
        CalendarMgr.DateInfo info = new CalendarMgr.DateInfo( index, fYear.GetCalendar() );
        int newMonthIndex = info.getThisMonth();
        int year = info.getThisYear();
        
        if( monthIndex > 0 )
        {
            newMonthIndex = info.getNextMonth();
            year = info.getNextYear();
        }
        else if ( monthIndex < 0 )
        {
            newMonthIndex = info.getPrevMonth();
            year = info.getPrevYear();
        }
        
        // The command receives both the page's own month and the original monthIndex alongside the
        // resolved month and year, and places the thumbnail at the last popup position.
        AddMiniMonthCommand command = new AddMiniMonthCommand( 
            GetCanvas().GetWindow(), 
            GetCanvas(), 
            fYear.GetCalendar(),
            info.getThisMonth(), 
            monthIndex,
            GetTemplate(),
            GetTemplate().GetPageTemplates( GetPageIndex() ),
            fLastMouse,
            newMonthIndex,
            year );
        
        command.doIt();
    }
    
    
    /**
     * Stops at the first selected visual found from the top; unlike the selection lists below, it
     * does not require the visual to be draggable.
     */
    public boolean HasSelection()
    {
        boolean done = false;
        
        if (fEllements != null)
            for (int i = fEllements.size() - 1; (i >= 0) && (!done); i--)
                done = ((Drawabale)fEllements.elementAt(i)).IsSelected();
        return done;
    }
    
    /**
     * Top means last in the template object vector of this page, tested for the single selected
     * object picked by GetSelectedTemplateObject; with no selection the answer is false.
     */
    public boolean SelectionIsTop()
    {
        TemplateObject obj;
        if ( (obj = GetSelectedTemplateObject() ) != null )
        {
            TemplateObjectVector tov = GetTemplate().GetPageTemplates( GetPageIndex() );
            return tov.IsElementLast( obj );
        }
        return false;
    }
    
    
    /**
     * Bottom means first in the template object vector; with no selection the answer is false.
     */
    public boolean SelectionIsBottom()
    {
        TemplateObject obj;
        if ( (obj = GetSelectedTemplateObject() ) != null )
        {
            return GetTemplate().GetPageTemplates( GetPageIndex() ).IsElementFirst( obj );
        }
        return false;
    }
    
    
    /**
     * This functions is a single function that covers several actions
     * @param target      - the template object item to act on
     * @param action      - add/remove/select/change
     * @param index       - used with action change - this will indicate the new place
     * @return            - the location of the object, used to visualize it
     */
    public Rectangle ChangePage(TemplateObject target, int action, int index)
    {
        // rect starts empty and is returned unchanged for an action value outside the handled
        // cases.
        Rectangle rect = new Rectangle();
        int localIndex = -1;
        Drawabale d;
        // at the time of adding, the objects in the vector has not been changed,
        // so I need to remember the location in vector, before I delete it here.
        switch ( action )
        {
            // Actions 3 and 6 first look up the target's position in the template vector, then
            // fall through to the shared remove-and-insert code.
            case 3:
            case 6:
                index = GetTemplate().GetPageTemplates( GetPageIndex() ).indexOf( target );
            case 1:
            case 2:
                // Only action 2 starts with the new visual selected; for 1, 3 and 6 the flag is
                // replaced by the existing visual's state when one is found.
                boolean selected = action == 2;
                // Actions 1, 3 and 6 remove the current visual for the target, remembering its
                // vector position, selection state and frame so the replacement can take its
                // place.
                if ( action == 1 || 
                action == 3 || 
                action == 6)
                {
                    Drawabale existing = GetDrawabaleObject( target );
                    if ( existing != null)
                    {
                        localIndex = fEllements.indexOf( existing );
                        selected = existing.IsSelected();
                        rect = existing.GetFrameLocation();
                        // action 6 does not dispose the existing visual
                        if ( action != 6 )
                            existing.CleanUp();
                    }
                    fEllements.remove( existing );                  
                }
                // Actions 2, 3 and 6 build a fresh visual from the target and insert it; action 1
                // therefore only removes.
                if ( action == 2 || 
                action == 3 || 
                action == 6 )
                {
                    // index is where it should be inserted: -1 == ignore
                    // localIndex is is the index in the vetcor  -1 == ignore
                    // if no index supplied, use the local index
                    if ( localIndex >= 0 )
                        index = localIndex;
                    else if ( index < 0 )
                        index = fEllements.size();
                    d = target.BuildVisual(  GetCanvas(), GetTemplate() );
                    fEllements.add( index, d );
                    // action 2 selects only the new item, otherwise keep its previous selection state
                    if ( action == 2 )
                        SelectItem( d );
                    else
                        d.Select( selected );
                    rect = d.GetFrameLocation();
                }                
                break;
            // Action 4 moves the target's visual to index, clamped to the vector after removal:
            // with 5 visuals, index 9 becomes 4 (top) and index -3 becomes 0 (bottom); the frame
            // is read before moving and returned.
            case 4:
                d = GetDrawabaleObject( target );
                rect = d.GetFrameLocation();
                int oldLoc = fEllements.indexOf( d );
                fEllements.removeElementAt( oldLoc );
                int newLoc = Math.max( Math.min( index, fEllements.size() ), 0 );
                fEllements.insertElementAt( d, newLoc );
                break;
            default:
        }
        return rect;
    }
    
    /**
     * Matches by equals on the template object, scanning from the topmost visual; a null target or
     * no match returns null.
     */
    public Drawabale GetDrawabaleObject( TemplateObject t )
    {
        boolean done = false;
        Drawabale result = null;
        for (int i = fEllements.size() - 1; t != null && i >= 0 && (!done); i--)
        {
            done = t.equals( ((Drawabale)fEllements.elementAt(i)).GetTemplateObject() );
            if ( done )
                result = (Drawabale)fEllements.elementAt(i);
        }
        return result;
    }
    
    public int countSelectedDrawabaleObject()
    {
        return GetSelectedDrawabaleObjects().size();
    }
    
    /**
     * Collects selected visuals that can be dragged, ordered from topmost to bottom.
     */
    public Vector GetSelectedDrawabaleObjects()
    {
        Vector result = new Vector(10);
        for (int i = fEllements.size() - 1; i >= 0 ; i--)
        {
            Drawabale d=(Drawabale)fEllements.elementAt(i);
            if ( d.IsSelected() && d.canDrag() )
                result.add(fEllements.elementAt(i));
        }
        return result;
    }
    
    /**
     * Get the selected drawable object. If none, return null.
     * @return Drawabale     - if one object is selected. If multiple objects are
     *                         selected, the code picks one of them.
     */
    public Drawabale GetSelectedDrawabaleObject()
    {
        // Returns the topmost selected visual, draggable or not; it is the object the
        // single-object actions such as the arrange items work on.
        boolean done = false;
        Drawabale result = null;
        for (int i = fEllements.size() - 1; i >= 0 && (!done); i--)
        {
            done = ((Drawabale)fEllements.elementAt(i)).IsSelected();
            if ( done )
                result = (Drawabale)fEllements.elementAt(i);
        }
        return result;
    }
    
    /**
     * Count the selected template objects.
     * @return int           - the number of selected template objects.
     */
    public int countSelectedTemplateObject()
    {
        // Counts template objects through the visual count, since each visual has one template
        // object.
        return countSelectedDrawabaleObject();
    }
    
    /**
     * Get the vector of selected template objects.
     * @return Vector        - a vector of all selected (TemplateObject)'s.
     *                         If none are selected return an empty vector.
     */
    public Vector GetSelectedTemplateObjects()
    {
        // Same filter and order as GetSelectedDrawabaleObjects, but returns the template objects;
        // it feeds cut, copy, delete, duplicate and dragging.
        Vector result = new Vector(10);
        for (int i = fEllements.size() - 1; i >= 0 ; i--)
        {
            Drawabale d=(Drawabale)fEllements.elementAt(i);
            if ( d.IsSelected() && d.canDrag() )
                result.add(d.GetTemplateObject());
        }
        return result;
    }
    
    /**
     * Get the selected TemplateObject. If none, return null.
     * @return TemplateObject   - if one object is selected. If multiple objects are
     *                            selected, the code picks one of them.
     */
    public TemplateObject GetSelectedTemplateObject()
    {
        Drawabale theDrawabale = GetSelectedDrawabaleObject();
        if (theDrawabale != null)
            return theDrawabale.GetTemplateObject();
        else
            return null;
    }
    
    /**
     * The command receives only the one object picked by GetSelectedTemplateObject, so with
     * several selected only the topmost moves.
     */
    public void BringActionPerformed( int type )
    {
        BringCommand command = new BringCommand(
        GetCanvas().GetWindow(),
        GetCanvas(),
        GetTemplate().GetPageTemplates( GetPageIndex() ),
        GetSelectedTemplateObject(),
        type );
        command.doIt();
    }
    
    public void DoCutCopyDelete( int type )
    {
        Vector filteredList;
        
        Vector to = GetSelectedTemplateObjects();
        if (to != null && to.size() > 0)
        {
            filteredList = new Vector( 10 );
            int s = to.size();
            for (int i = 0; i < s; i++)
            {
                TemplateObject o = (TemplateObject)to.elementAt( i );
                // Cut and delete keep only objects that allow deletion, while copy and any other
                // type keep all; e.g. with three selected and one undeletable, cut passes two and
                // copy passes three.
                if ( o.canDelete() || type != CutCopyDeleteCommand.kCut && type != CutCopyDeleteCommand.kDelete )
                    filteredList.add( o );
            }
            
            // The command is only issued when at least one object passes the filter. It is handed
            // the filtered list.
            if ( filteredList.size() > 0 )
            {
                CutCopyDeleteCommand command = new CutCopyDeleteCommand(
                GetCanvas().GetWindow(),
                GetCanvas(),
                GetTemplate(),
                GetPageIndex(),
                filteredList,
                type );
                command.doIt();
            }
        }
    }
    
    public void DoPaste()
    {
        // The paste target is this page's template vector; what is pasted comes from the command
        // itself.
        PasteCommand command = new PasteCommand(
        GetCanvas().GetWindow(),
        GetCanvas(),
        GetTemplate().GetPageTemplates( GetPageIndex() ) );
        command.doIt();
    }
    
    public void DoDuplicate()
    {
        // Duplicates every selected draggable template object, using the whole template plus the
        // page index rather than a single vector.
        DuplicateCommand command = new DuplicateCommand(
        GetCanvas().GetWindow(),
        GetCanvas(),
        GetTemplate(),
        GetPageIndex(),
        GetSelectedTemplateObjects() );
        command.doIt();
    }
    
    public void DoGlobalFontChange( String[] fontPair, int[] sizePair, int[] stylePair, Color[] colorPair, boolean isGloablChange )
    {
        TemplateCommands template = GetTemplate();
        Vector changeItems = new Vector( 10, 10 );
        
        // A global change gathers, from every page template vector, the elements GetEllemnts
        // returns for the argument 3; otherwise only this page's vector is used.
        if ( isGloablChange )
        {
            Vector v = template.GetAllPageTemplates();
            int s=v.size();
            for ( int i = 0; i < s; i++)
            {
                changeItems.addAll( ((TemplateObjectVector)v.get( i )).GetEllemnts( 3 ) );
            }
        }
        else
        {
            changeItems = template.GetPageTemplates( GetPageIndex() ).GetEllemnts( 3 );
        }
        
        // Each pair array is handed to the command as given; this method does not inspect their
        // contents.
        GlobalFontChangeCommand command = new GlobalFontChangeCommand(
        GetCanvas().GetWindow(),
        GetCanvas(), 
        changeItems,
        fontPair, sizePair, stylePair, colorPair);
        command.doIt();
    }
    
    /**
     * Returns the topmost visual whose isClickHandler accepts the point, or null; the point is
     * passed as given, without reverse scaling.
     */
    public Drawabale GetClickHandler( Point p )
    {
        for (int i = fEllements.size() - 1; i >= 0; i--)
        {
            Drawabale d=(Drawabale)fEllements.elementAt(i);
            if ( d.isClickHandler( p ) )
                return d;
        }
        return null;
    }
    
    /*
     * This function make sure that when the user clicks a mouse something
     * is surely selected so that context menus can apply the command
     * to the right objects.
     */
    public void EnsureSelection( java.awt.event.MouseEvent e )
        throws Exception
    {
        // The canvas cursor type shows whether the pointer is over a resize handle; in that case
        // the click is forwarded even if the hit test finds nothing.
        int CursorType = GetCanvas().getCursor().getType();
        
        Drawabale d = GetClickHandler( e.getPoint() );
        
        if (CursorType == java.awt.Cursor.N_RESIZE_CURSOR || 
            CursorType == java.awt.Cursor.S_RESIZE_CURSOR || 
            CursorType == java.awt.Cursor.E_RESIZE_CURSOR || 
            CursorType == java.awt.Cursor.W_RESIZE_CURSOR || 
            CursorType == java.awt.Cursor.NW_RESIZE_CURSOR || 
            CursorType == java.awt.Cursor.NE_RESIZE_CURSOR || 
            CursorType == java.awt.Cursor.SW_RESIZE_CURSOR || 
            CursorType == java.awt.Cursor.SE_RESIZE_CURSOR)
        {
            DoMouseClick( true, e );
        }
        else if( d != null && !d.IsSelected() )
        {
            // an unselected object is clicked, select it
            DoMouseClick( true, e );
        }
    }
    
    
    /**
     * Given a Drawabale item, the function selects the item
     * and de-selects all other items.
     *
     * @param item      - the item to select in the page.
     */
    public void SelectItem(Drawabale item)
    {
        // Selection is exclusive: every visual is told whether it equals item, so all others are
        // deselected; an item not on the page deselects everything.
        int s = fEllements.size();
        for (int i = 0; i < s; i++ )
        {
            Drawabale anItem  = (Drawabale)fEllements.elementAt( i );
            anItem.Select( anItem.equals( item ) );
        }
    }
    
    /**
     * Finds the topmost item accepting the dragged object at the given location,
     * shows a marquee around it and removes the marquee from all other items.
     *
     * @param    location          the current mouse position
     * @return   the item which is now under the mouse. Null if no item.
     */
    public Drawabale showMarquee( Object draggedObject, Point location )
    {
        // Walking from the top, the first visual that returns a non-null drop target fixes target;
        // after that every other visual, including those below, gets endMarquee.
        Drawabale target = null;
        
        if ( fEllements != null )
            for ( int i = fEllements.size() - 1; i >= 0; i-- )
            {
                Drawabale current = (Drawabale)fEllements.elementAt( i );
                if ( target == null )
                    target = ((Drawabale)fEllements.elementAt( i )).getDropTarget( draggedObject, location );
                
                // startMarquee is only called when the returned target is the visual being
                // visited; a target that differs from every visual gets no marquee.
                if ( target == current )
                    target.startMarquee();
                else
                    current.endMarquee();
            }
        
        return target;
    }
    
    /**
     * Removes the marquee from all items of the page.
     */
    public void hideMarquee()
    {
        // Walks all visuals in paint order; with an empty vector nothing happens.
        if ( fEllements != null )
            for ( int i = 0; i < fEllements.size(); i++ )
                ((Drawabale)fEllements.elementAt( i )).endMarquee();
    }
    
    
    
    /**
     * Event time of the last mouse release, used by DoMouseClick to recognise a press that arrives
     * right after a release.
     */
    long lastRelease = 0;
    public void DoMouseClick( boolean forceClick, java.awt.event.MouseEvent e )
        throws Exception
    {
        boolean done = false;
        // A release records its time; a press less than 2 time units after the last release is
        // marked done, which skips both the visuals and the popup for that press.
        if ( e.getID() == java.awt.event.MouseEvent.MOUSE_RELEASED )
            lastRelease = e.getWhen();
        else if ( e.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED &&
        e.getWhen() - lastRelease < 2 )
            done = true;
        // Unlike the other mouse handlers, every visual is visited from top to bottom, each told
        // through done whether a visual above it has already handled the click.
        if (!done && fEllements != null)
            for (int i = fEllements.size() - 1; (i >= 0); i--)
            {
                // should never happen, report it
                if ( fEllements == null || fEllements.elementAt( i ) == null )
                {
                    Debug.debug("Null value !!!");
                    Debug.dumpStack();
                }
                boolean didFound = ((Drawabale)fEllements.elementAt(i)).DoMouseClick( forceClick, e, done );
                // Once any visual reports it handled the click, done stays true, which both
                // informs the lower visuals and suppresses the page popup.
                done = done || didFound;
            }
        if (done == false) {
            // A popup trigger on empty page stores the reverse-scaled point for the add items and
            // shows the background menu at the unscaled screen point.
            if ( Porting.getPorting().isPopupEvent( e ) )
            {
                fLastMouse = fYear.GetCanvas().ReverseScalePoint( e.getPoint() );
                fYear.GetCanvas().DispalyPopUpMenu(BuildPopUp(), e.getPoint().x, e.getPoint().y );
            }
        }
        // The event is consumed in every case, whether handled, ignored as a repeat press or
        // turned into a popup.
        e.consume();
        return;
    }
    
    public void DoMouseMoved( java.awt.event.MouseEvent e )
        throws Exception
    {
        // Stops at the first visual from the top that handles the move; if none does, the canvas
        // cursor is reset and the tooltip cleared.
        boolean done = false;
        if (fEllements != null)
            for (int i = fEllements.size() - 1; (i >= 0) && (!done); i--)
                done = ((Drawabale)fEllements.elementAt(i)).DoMouseMoved( e );
        if (done == false) {
            fYear.GetCanvas().setCursor();
            GetCanvas().setToolTipText( "" );
        }
    }
    
    public Command DoMouseDragged( Point prevMouse, java.awt.event.MouseEvent e )
        throws Exception
    {
        // Returns the first non-null command from the topmost visual down, or null if no visual
        // handles the drag; the selection lists are rebuilt for each visual asked.
        Command done = null;
        for (int i = fEllements.size() - 1; (i >= 0) && (done==null); i--)
            done = ((Drawabale)fEllements.elementAt(i)).DoMouseDragged( GetSelectedDrawabaleObjects(), GetSelectedTemplateObjects(), prevMouse, e );
        return done;
    }
    
    /**
     * Tests visibility against the clip shrunk by 9 on each side, so clip (0,0,100,100) becomes
     * (9,9,82,82) and visuals only in that border are not painted.
     */
    public boolean seenOnPage( Drawabale d, Rectangle clip )
    {
        // this is the reange in which the paper become the frame
        Rectangle realClip = new Rectangle(clip);
        realClip.grow(-9,-9);
        
        boolean result = d.GetLocation().intersects( realClip );
        
        // if the graphics is an image, need to also check if the upper or lower bands are seen.
        if ( d instanceof SyncImage && result && GetTemplate().GetPagesPerSheet() != 1 )
        {
            Rectangle r = new Rectangle(d.GetLocation());
            // the user will only click on the middle band
            r = new Rectangle(r.x, r.y+18, r.width, r.height - 18 - 18);
            
            result = r.intersects( realClip );
        }
            
        return result;
    }
    

    public void paintComponent( java.awt.Graphics g, boolean isPrinting )
    {
        // A null clip means paint everything; otherwise seenOnPage filters out visuals outside it.
        Rectangle clip = g.getClipBounds();
        try
        {
            if (fEllements != null)
            {
                Rectangle maskRect = null;
                // Without a template or day info the mask stays null and the mask layer index
                // stays 0, so no visual receives the mask.
                int fadeLevel = 0;
                int maskLayerIndex = 0;
                if ( GetTemplate() != null && GetTemplate().GetDayInfo() != null )
                {
                    maskRect = GetTemplate().GetDayInfo().getMaskingRect();
                    fadeLevel = GetTemplate().GetDayInfo().getTransapency();
                    maskLayerIndex = GetTemplate().GetMaskingLayer( GetPageIndex() );
                }
                Rectangle emptyRect = new Rectangle();
                {
                    int s = fEllements.size();
                    for (int i = 0; i < s; i++)
                    {
                        Drawabale d = (Drawabale)fEllements.elementAt( i );
                        if ( d != null)
                        {
                            // When printing, every visual that is not an image is painted
                            // regardless of the clip; images are still filtered by seenOnPage.
                            boolean forcePrinting = (isPrinting && !(d instanceof SyncImage) );
                            // Visuals below the mask layer index get the mask rectangle, all
                            // others an empty rectangle, and all get the same fade level.
                            if ( forcePrinting || clip == null || seenOnPage( d, clip ) )
                                d.paintComponent( g, isPrinting,
                                i < maskLayerIndex ? maskRect : emptyRect, fadeLevel );
                        }
                    }
                }
            }
        }
        catch ( OutOfMemoryError e )
        {
            Debug.debug( e );
        }
    }

}
