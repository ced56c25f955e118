package com.bridevik.calendar.main;

import Calendar.GridDialog;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.SafeJPanel;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.calendar.UserInfo;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.misc.MultiFileWriter;
import com.bridevik.calendar.misc.TranslationTable;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.util.CalDataInputStream;
import com.bridevik.calendar.util.CalDataOutputStream;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.output.DLPrintable;
import com.bridevik.porting.Porting;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.print.Printable;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import javax.swing.border.BevelBorder;
/**
 * The DrawingPane Drawing Pane Class handles movement and mouse Clicks events on the a page, and draws The
 * information contained in the pages into the canvas.
 */
public abstract class DrawingPane extends SafeJPanel implements Printable, Cloneable, PrintingView {
    // Constants

    protected static final String fSignature = "NRAYpgi2001Mbr";

    // --- Print Contsants
    public static final int kPrinterTopMargin = 36;
    public static final int kPrinterBottomMargin = 36;
    public static final int kPrinterRightMargin = 36;
    public static final int kPrinterLeftMargin = 36;

    /**
     * Spans x 9 to 855 and y 27 to 1287.
     */
    public static final Rectangle kMaxBrideVikPrintableRect = new Rectangle(9, 27, 846, 1260);

    public static final int kMarkDistance = 4;
    public static final int kMarkSize = 7;

    // --- Document Versions

    public static final int V1 = 1;
    public static final int V2 = 2;
    public static final int V3 = 3;
    public static final int V4 = 4;
    public static final int V5 = 5;
    public static final int V6 = 6;
    public static final int V7 = 7;
    public static final int V8 = 8;
    public static final int V9 = 9;
    public static final int V10 = 10;
    public static final int V11 = 11;
    public static final int V12 = 12;
    public static final int V13 = 13;

    // first document version that is stored as XML.
    public static final int kiFrstXMLVersion = V13;

    // Check every thing before Creating a new Version.
    // This is the current Version number, that new files will be written as.
    public static final int CurentVersion = V13;

    // Instance Variables
    protected BaseWindow fTheWindow;
    protected double fScale = .5;
    protected PageManager fPageManager;
    private JPopupMenu fTempPopUpMenu = null;

    boolean fForceImages = false;

    protected TemplateCommands fTheTemplate;

    // for printing
    protected boolean fPrintingCanceled = false;
    protected boolean fPrintingIsLocal = false;

    protected boolean fCanDraw = true;
    protected boolean fShowPrintBorders = false;

    // allow page Flip effects.
    protected boolean fDoFlipEffect = false;

    // true when page Flip is occuing
    private boolean fFlippingPages = false;

    private java.awt.Point fPrevMouse;
    private Command fMouseMotionCommand = null;
    private Rectangle fMouseFeedbackArea = null;
    protected boolean fPrinting = false;

    public static final int kIgnore = 0;
    public static final int kTopLeft = 1;
    public static final int kTopRight = 2;
    public static final int kBottomLeft = 3;
    public static final int kBottomRight = 4;

    public static final int kTopOfPage = 1;
    public static final int kBottomOfPage = 2;

    // Arguments for DrawMark();

    public static final int kNorth = 1;
    public static final int kEast = 2;
    public static final int kSouth = 3;
    public static final int kWest = 4;

    // Constructors

    public DrawingPane() {
        // setup basic Looks
        setBackground(Color.white);
        setForeground(Color.white);
        setOpaque(true);
        setEnabled(true);
        setVisible(true);
        // restore proper borders
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new java.awt.Color(230, 230, 230), new java.awt.Color(0, 0, 0),
                new java.awt.Color(153, 153, 153), new java.awt.Color(0, 0, 0)));
    }

    // clone.
    // specilized by subclases.
    public abstract DrawingPane myclone();

    // imitate a already intialized pane.
    public void imitate(DrawingPane other) {
        fCanDraw = true;
        fDoFlipEffect = false;
        fFlippingPages = false;
        fForceImages = other.fForceImages;
        fMouseFeedbackArea = null;
        fMouseMotionCommand = null;
        fPrevMouse = null;
        fScale = other.fScale;
        fShowPrintBorders = other.fShowPrintBorders;
        fTempPopUpMenu = null;

        fTheTemplate = other.fTheTemplate;
        fTheWindow = other.fTheWindow;
        fPageManager = other.fPageManager;

    }

    public void CleanUp() {
        // and the kitchen sink.
        new com.dordefen.shared.swing.SwingValidator().validate(this);
        // HidePop needs GetWindow(), so it must run before fTheWindow is cleared. After CleanUp,
        // most methods of this pane fail because the page manager is null.
        HidePop();
        fPageManager.CleanUp();
        fTheTemplate.CleanUp();

        fPageManager = null;
        fTheTemplate = null;
        fTempPopUpMenu = null;
        fTheWindow = null;
        fPrevMouse = null;

        fMouseMotionCommand = null;
    }

    public void initDrawingPane(BaseWindow theWindow) {
        fTheWindow = theWindow;

        // bring all mouse listeners into one place
        SetPrefereSize();

        // Every listener catches Throwable and logs it, so a failure in one handler does not
        // propagate out of the event dispatch.
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                try {
                    thisMouseClicked(e);
                } catch (Throwable t) {
                    Debug.debug(t);
                }
            }
        });
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent e) {
                try {
                    thisMouseReleased(e);
                } catch (Throwable t) {
                    Debug.debug(t);
                }
            }
        }); // mouseListener


        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent e) {
                try {
                    thisMouseDragged(e);
                } catch (Throwable t) {
                    Debug.debug(t);
                }
            }
        });


        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent e) {
                try {
                    thisMouseMoved(e);
                } catch (Throwable t) {
                    Debug.debug(t);
                }
            }
        });


        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent e) {
                try {
                    thisMousePressed(e);
                } catch (Throwable t) {
                    Debug.debug(t);
                }
            }
        }); // mouseListener


        // The drop target is registered on the frame, not on this pane.
        new DropTarget(GetFrame(), DnDConstants.ACTION_COPY, new com.bridevik.calendar.misc.DragListner(GetTemplate(),
                GetWindow()));

    }

    /**
     *
     *  @param r The area that is being updated.
     */
    public void setMouseFeedback(Rectangle r) {
        // Both the old and the new feedback rectangle are repainted, so the previous outline is
        // erased. They are scaled to screen pixels and grown by 2 so the outline's edge pixels are
        // included.
        if (fMouseFeedbackArea != null) {
            Rectangle r1 = ScaleRect(fMouseFeedbackArea);
            r1.grow(2, 2);
            repaint(r1);
        }
        if (r != null) {
            Rectangle r1 = ScaleRect(r);
            r1.grow(2, 2);
            repaint(r1);
        }
        // Stored in page coordinates; paintComponent draws it after the scale transform.
        fMouseFeedbackArea = r;
    }

    public void setCursor(Cursor cursor) {
        super.setCursor(cursor);
        GetWindow().setCursor(cursor);
    }

    public void setCursor() {
        setCursor(GetWindow().getDeafultCursor());
    }

    // Accessors

    /**
     * GetPageSize returns the size of one page of this drawing pane.
     *
     *  @return Page template size.
     */
    public Dimension GetPageSize() {
        return fTheTemplate.GetPageSize();
    }

    public PageManager GetYear() {
        return fPageManager;
    }

    public Page GetCurrentPage() {
        // Null when there is no page manager. The mouse handlers call into the result without
        // checking and rely on their catch blocks.
        if (fPageManager == null)
            return null;
        return fPageManager.GetCurrentPage();

    }

    public Point GetPosition() {
        return new Point(0, 0);
    }

    // operation
    public void SetPrefereSize() {
        SetPrefereSize(GetPageSize());
    }

    public void SetPrefereSize(Dimension s) {
        setPreferredSize(s);
        setSize(s);
        invalidate();
        revalidate();
        validate();
        repaint();
    }

    public Dimension GetPrefereSize() {
        return GetPageSize();
    }

    public BaseWindow GetWindow() {
        return fTheWindow;
    }

    public String getProjectName() {

        return ((WindowFrame) GetWindow()).getWindowTitle();
    }

    public synchronized boolean IsPrinting() {
        return fPrinting;
    }

    public TemplateCommands GetTemplate() {
        return fTheTemplate;
    }

    public void SetTemplate(TemplateCommands newTemplate) {
        fTheTemplate = newTemplate;
        GetWindow().UpdatePageThumbnail();
    }

    public boolean HasSelection() {
        return fPageManager.HasSelection();
    }

    public void thisMousePressed(MouseEvent e) {
        // remember where a drag starts.
        fPrevMouse = e.getPoint();
    }

    public com.bridevik.calendar.ui.Drawabale showMarquee(Object draggedObject, Point location) {
        return GetCurrentPage().showMarquee(draggedObject, location);
    }

    public void hideMarquee() {
        GetCurrentPage().hideMarquee();
    }

    /**
     * The event is consumed so it is not handled again, and menus are refreshed because the click
     * may change the selection.
     */
    public void thisMouseClicked(MouseEvent e) {
        try {
            if (!e.isConsumed())
                GetCurrentPage().DoMouseClick(false, e);
            e.consume();
            UpdateMenus();
        } catch (Exception ex) {
            Debug.debug(ex);
        }
    }

    /**
     * A popup trigger is treated as a click and discards any pending drag command. Otherwise the
     * command built while dragging runs once, on release, and is then cleared.
     */
    public void thisMouseReleased(MouseEvent e) {
        try {
            HidePop();
            if (Porting.getPorting().isPopupEvent(e)) {
                GetCurrentPage().DoMouseClick(false, e);
                fMouseMotionCommand = null;
            } else if (fMouseMotionCommand != null) {
                fMouseMotionCommand.doIt();
                if (fMouseMotionCommand instanceof com.bridevik.calendar.commands.DragAndAddCommand) {
                    fTheWindow.SetDefaultCursor();
                }
                fMouseMotionCommand = null;
            }
        } catch (Exception ex) {
            Debug.debug(ex);
        }
    }

    /**
     * The first drag event builds the command: a selection drag when the cursor state is 0,
     * otherwise an add-by-drag of that type. Later events only feed it mouse feedback. fPrevMouse
     * comes from mousePressed.
     */
    public void thisMouseDragged(MouseEvent e) {
        try {
            HidePop();
            if (fMouseMotionCommand == null) {
                int dragType = fTheWindow.getCursorStateType();
                if (dragType == WindowFrame.kDragTypeState) {
                    GetCurrentPage().EnsureSelection(e);
                    fMouseMotionCommand = GetCurrentPage().DoMouseDragged(fPrevMouse, e);
                } else {
                    fMouseMotionCommand = new com.bridevik.calendar.commands.DragAndAddCommand(fTheWindow, this,
                            GetTemplate().GetPageTemplates(GetCurrentPage().GetPageIndex()), dragType, fPrevMouse);
                }
            } else {
                fMouseMotionCommand.mouseFeedback(e);
            }
        } catch (Exception ex) {
            Debug.debug(ex);
            // The command is dropped on failure, so the following release does not run a
            // half-built one.
            fMouseMotionCommand = null;
        }
    }

    public void thisMouseMoved(MouseEvent e) {
        try {
            if (fTheWindow.getCursorStateType() == WindowFrame.kDragTypeState)
                GetCurrentPage().DoMouseMoved(e);
            else
                setCursor();
        } catch (Exception ex) {
            Debug.debug(ex);
        }
    }

    public Point AdjustPointToScreen(Point p) {
        java.awt.Point topLeftOnScreen = getLocationOnScreen();
        return new Point(topLeftOnScreen.x + p.x, topLeftOnScreen.y + p.y);
    }

    public void clipArtDropped(com.bridevik.swing.imagebrowse.ClipArt clipArt, java.awt.Point mouse) {
        GetCurrentPage().addClipArtActionPerformed(clipArt, mouse);
    }

    // ---- popup menu support ----

    public void DispalyPopUpMenu(JPopupMenu thePop, int x, int y) {
        if (thePop != null) {
            fTempPopUpMenu = thePop;
            thePop.show(this, x, y);
            // make sure the popup is fully visible.
            Rectangle screenRect = new Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
            // The screen rectangle is shrunk by 32 on each side. On a 1920x1080 screen it becomes
            // (32, 32, 1856, 1016).
            screenRect.grow(-32, -32); // make it smaller to roughnen up edges

            Rectangle popRect = new Rectangle(thePop.getSize());
            java.awt.Point topLeftOnScreen = getLocationOnScreen();
            popRect.setLocation(topLeftOnScreen.x + x, topLeftOnScreen.y + y);
            Rectangle realLocation = Utils.BoundRect(screenRect, popRect);
            // The popup is moved only when bounding it to the screen changed its position.
            if (!realLocation.equals(popRect)) {
                thePop.setLocation(realLocation.x, realLocation.y);
            }
        }
    }

    public boolean printingCanceled() {
        return fPrintingCanceled;
    }

    public int GoToPage(int i) {
        int vis = i;
        // Rebuilds only when the target differs from the visible page. It returns the page index
        // that the PageManager reports as reached, which may differ from i.
        if (fPageManager.GetVisibalePage() != i) {
            vis = fPageManager.GoToPage(i);
            DoUpdate(fDoFlipEffect);
        }
        return vis;
    }

    public boolean ignoreKeyboardEvents() {
        return hasPopupOpen();
    }

    public boolean hasPopupOpen() {
        return fTempPopUpMenu != null;
    }

    public void HidePop() {
        GetWindow().PopupClenaup();
        if (fTempPopUpMenu != null) {
            String className = JMenuItem.class.getName();
            int c = fTempPopUpMenu.getComponentCount();
            for (int i = 0; i < c; i++) {
                java.awt.Component mi = fTempPopUpMenu.getComponent(i);
                if (mi.getClass().getName().equalsIgnoreCase(className)) {
                    java.util.EventListener[] el = mi.getListeners(ActionListener.class);

                    if (el != null && el.length > 0) {
                        ((JMenuItem) mi).removeActionListener((java.awt.event.ActionListener) el[0]);
                    }
                }
            }
            // Clearing this makes hasPopupOpen and ignoreKeyboardEvents return false again.
            fTempPopUpMenu = null;
        }
    }

    // Utility Methods

    /////////////////////
    // Scale Methods.///
    ///////////////////
    public Point ScalePoint(Point p) {
        // The int casts truncate. At scale .5, (101, 51) scales to (50, 25), and reverse-scaling
        // gives (100, 50), so a round trip can lose a unit.
        return new Point((int) (p.x * fScale), (int) (p.y * fScale));
    }

    public Dimension ScaleDimension(Dimension d) {
        return new Dimension((int) (d.width * fScale), (int) (d.height * fScale));
    }

    public Dimension ReverseScaleDimension(Dimension d) {
        return new Dimension((int) (d.width / fScale), (int) (d.height / fScale));
    }

    public Dimension GetRaelSize() {
        return GetReversedScaledBounds().getSize();
    }

    public Point ReverseScalePoint(Point p) {
        return new Point((int) (p.x / fScale), (int) (p.y / fScale));
    }

    /**
     *  Gets the Bounds which are reverse Scaled to the currect True size.
     *
     *  @return The reversed Scaled Bounds. x is left, and y is top
     */
    public Rectangle GetReversedScaledBounds() {
        return ReverseScaleRect(getBounds());
    }

    /**
     *  Reverse Scaled the passed rect, to the True size.
     *
     *  @param r The Scaled Rect (can only be as large as the screen displays)
     *
     *  @return And Rectangles whos position and dimension are Scaled to the
     *      the currect True value. x is left, and y is top
     */
    public Rectangle ReverseScaleRect(Rectangle r) {
        return new Rectangle((int) (r.x / fScale), (int) (r.y / fScale), (int) (r.width / fScale),
                (int) (r.height / fScale));
    }

    public Rectangle ScaleRect(Rectangle r) {
        return new Rectangle((int) (r.x * fScale), (int) (r.y * fScale), (int) (r.width * fScale),
                (int) (r.height * fScale));
    }

    public com.bridevik.calendar.util.Environment GetEnvironment() {
        return GetWindow().GetEnvironment();
    }

    public CalendarMgr GetCalendar() {
        return null;
    }

    public JFrame GetFrame() {
        return GetWindow().GetFrame();
    }

    public FrameCommandHandler getCommandHandler() {
        return GetWindow().getCommandHandler();
    }

    public int PagesInJob() {
        return 0;
    }

    /**
     * TODO
     * The DrawingPane Class Should NOT Be Dependent On the UserInfo that is somthing
     * for the Calendar Class.
     */
    public UserInfo GetUserInfo() {
        return null;
    }

    ///////////
    // Scale
    //////////
    public double GetScale() {
        return fScale;
    }

    public void SetScale() {
        SetScale(fScale);
    }

    public boolean DoForceImages() {
        return fForceImages;
    }

    /**
     * Preferred size is the page size times the scale. For example, an 850x1100 page at .5 gives
     * 425x550.
     */
    public void SetScale(double scale) {
        fScale = scale;
        double width = GetPageSize().width * fScale;
        double height = GetPageSize().height * fScale;
        SetPrefereSize(new java.awt.Dimension((int) width, (int) height));
        UpdateMenus();
        repaint();
    }

    public boolean CanDraw() {
        return fCanDraw;
    }

    ///////////
    // Drawing
    ///////////
    public void paintComponent(Graphics g) {
        // When drawing is disabled nothing is painted at all, not even the background.
        if (CanDraw())
            paintComponent(g, false);
    }

    protected java.awt.Stroke GetPrintBordersStroke() {
        // A 1-unit line with 7-unit dashes and gaps, starting 5 units into the pattern.
        float[] dashPattern = new float[] { 7 };
        return new java.awt.BasicStroke(1, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_MITER, 10,
                dashPattern, 5);
    }

    protected abstract void DrawPrintBorders(Graphics g);

    /**
     *
     * @param g
     * @param d
     * @param maxOrintable
     *            in java coordinants.
     */
    protected void maskNonPrintableArea(Graphics g, Dimension d, Rectangle maxOrintable) {
        maskNonPrintableArea(g, d, new Area(maxOrintable));
    }

    /**
     *
     * @param g
     * @param d
     * @param maxOrintable
     *            in java coordinants.
     */
    protected void maskNonPrintableArea(Graphics g, Dimension d, Shape maxOrintable) {
        // XOR of the page rectangle (grown by 1) with the printable shape leaves the part of the
        // page outside the printable shape, plus any printable part lying outside the page. That
        // region is filled white.
        Rectangle r = new Rectangle(d);
        // in java coordinants.
        r.grow(1, 1);
        Area shape = new Area(r);
        shape.exclusiveOr(new Area(maxOrintable));
        g.setColor(Color.white);
        ((Graphics2D) g).fill(shape);
    }

    protected abstract void maskNonPrintableArea(Graphics g);

    /**
     * The incoming transform is saved and restored at the end, so the fScale scaling applied for
     * screen drawing does not leak into later painting. When printing, no scale is applied here.
     */
    public void paintComponent(Graphics g, boolean isPrinitng) {
        AffineTransform saveAT = null;
        saveAT = ((Graphics2D) g).getTransform();

        if (isPrinitng && getPrintRemotely()) {
            // Find a way to get the correct offsets here.
        }

        if (!isPrinitng) {
            ((Graphics2D) g).scale(fScale, fScale);
        }

        // Fill in the Background.
        Rectangle bgRect = new Rectangle(fTheTemplate.GetPageSize());
        // The white background extends 3 units past the page on every side.
        bgRect.grow(3, 3);
        g.setColor(java.awt.Color.white);
        g.fillRect(bgRect.x, bgRect.y, bgRect.width, bgRect.height);

        fPageManager.paintComponent(g, isPrinitng);

        if (!isPrinitng && !fForceImages) {
            GridDialog.DrawGrid(g, fTheTemplate.GetPageSize());
        }

        if (!isPrinitng && fShowPrintBorders) {
            DrawPrintBorders(g);
        }

        // The mask is drawn after the pages, grid and print borders, so anything outside the
        // printable area is covered in white. The shadow and mouse feedback come after it and stay
        // visible.
        maskNonPrintableArea(g);

        if (!isPrinitng && fFlippingPages) { // Draw a fake shadow.
            g.setColor(java.awt.Color.lightGray);
            Rectangle r = g.getClipRect();
            g.drawLine(r.x, r.y + r.height, r.x, r.y);
            g.drawLine(r.x, r.y, r.x + r.width, r.y);
        }

        if (fMouseFeedbackArea != null) {
            g.setColor(Color.lightGray);
            g.drawRect(fMouseFeedbackArea.x, fMouseFeedbackArea.y, fMouseFeedbackArea.width, fMouseFeedbackArea.height);
        }
        ((Graphics2D) g).setTransform(saveAT);
    }

    protected Object doClone() throws Exception {
        // Has Redundent Data so we do a shallow Copy
        return super.clone();
    }

    public static void DrawMarks(Graphics g, Rectangle pageRect, boolean bindTitle) {
        // giving more room for marks outside of areas.
        Rectangle newClip = new Rectangle(pageRect);
        // The clip is widened by 36 on each side so marks drawn outside pageRect are not cut off.
        // The caller's clip is replaced and not restored.
        newClip.grow(36, 36);
        g.setClip(newClip);

        // Upper Left
        DrawMark(g, new Point(pageRect.x, pageRect.y), kNorth);
        DrawMark(g, new Point(pageRect.x, pageRect.y), kWest);
        // Lower Left
        DrawMark(g, new Point(pageRect.x, pageRect.y + pageRect.height), kWest);
        DrawMark(g, new Point(pageRect.x, pageRect.y + pageRect.height), kSouth);
        // Lower Right
        DrawMark(g, new Point(pageRect.x + pageRect.width, pageRect.y + pageRect.height), kSouth);
        DrawMark(g, new Point(pageRect.x + pageRect.width, pageRect.y + pageRect.height), kEast);
        // Upper Right
        DrawMark(g, new Point(pageRect.x + pageRect.width, pageRect.y), kEast);
        DrawMark(g, new Point(pageRect.x + pageRect.width, pageRect.y), kNorth);

        if (bindTitle) {
            String theString = "-- Bind --  Bind --  Bind --  Bind --";

            g.setFont(new Font("Ariel", Font.PLAIN, 4));
            int w = g.getFontMetrics().stringWidth(theString);
            g.drawString(theString, (pageRect.width - w) / 2, -5);
        }
    }

    /**
     * Each tick runs from 4 to 7 units out from the corner, matching kMarkDistance and kMarkSize.
     * The caller's stroke is restored afterwards.
     */
    public static void DrawMark(Graphics g, Point p, int direction) {
        java.awt.Stroke currentStroke = ((Graphics2D) g).getStroke();

        ((Graphics2D) g).setStroke(new java.awt.BasicStroke(.2f));
        g.setColor(Color.black);
        switch (direction) {
            case kNorth:
                g.drawLine(p.x, p.y - 4, p.x, p.y - 7);
                break;
            case kEast:
                g.drawLine(p.x + 7, p.y, p.x + 4, p.y);
                break;
            case kSouth:
                g.drawLine(p.x, p.y + 4, p.x, p.y + 7);
                break;
            case kWest:
                g.drawLine(p.x - 7, p.y, p.x - 4, p.y);
                break;
        }
        ((Graphics2D) g).setStroke(currentStroke);

    }

    /**
     * Draws two circles of diameter 4 and 8 and a cross reaching 6 units each way. The stroke is
     * restored afterwards.
     */
    public static void DrawPositionMark(Graphics g, Point location) {
        java.awt.Stroke currentStroke = ((Graphics2D) g).getStroke();
        ((Graphics2D) g).setStroke(new java.awt.BasicStroke(.2f));
        g.setColor(Color.black);
        g.drawRoundRect(location.x - 2, location.y - 2, 4, 4, 4, 4);
        g.drawRoundRect(location.x - 4, location.y - 4, 8, 8, 8, 8);
        g.drawLine(location.x, location.y - 6, location.x, location.y + 6);
        g.drawLine(location.x - 6, location.y, location.x + 6, location.y);
        ((Graphics2D) g).setStroke(currentStroke);
    }

    // 8 point antialiased text
    public void DrawPageNumber(Graphics g, Point location, int i) {
        try {
            RenderingHints rh = ((Graphics2D) g).getRenderingHints();

            // Existing hints are copied first so only the text antialiasing and fractional metrics
            // change. The new hints stay on g after this call.
            RenderingHints hints = new RenderingHints(null);
            java.util.Set keys = rh.keySet();
            java.util.Iterator it = keys.iterator();
            while (it.hasNext()) {
                RenderingHints.Key key = (RenderingHints.Key) it.next();
                hints.add(new RenderingHints(key, rh.get(key)));
            }
            hints.add(new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON));
            hints.add(new RenderingHints(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON));
            ((Graphics2D) g).setRenderingHints(hints);
            g.setFont(new Font("Ariel", Font.PLAIN, 8));
            g.setColor(Color.black);
            // The baseline sits 4 units above location.
            g.drawString("" + i, location.x, location.y - 4);
        } catch (Exception e) {
            Debug.debug(e);
        }
    }

    // print a page,
    abstract void PrintPage(Graphics g, int pageIndex, boolean isPrinitng);

    // ThingsChanged
    // The Size May have Changed.
    public void ThingsChanged() {
        // Two units are added before scaling. An 800x600 page at .5 gives a preferred size of
        // 401x301.
        int width = (int) GetPageSize().getWidth() + 2;
        int hieght = (int) GetPageSize().getHeight() + 2;
        Point size = ScalePoint(new Point(width, hieght));
        SetPrefereSize(new java.awt.Dimension(size.x, size.y));
    }

    public void UpdateMenus() {
        try {
            if (GetWindow() != null)
                GetWindow().updateMenus();
        } catch (Exception e) {
            Debug.debug(e);
        }
    }

    /**
     *  Update based on the foundation information, and the ScaledRectangle which is set to the what you can see.
     *
     *  @param flip Should the page be flipped.
     */
    public void DoUpdate(boolean flip) {
        DoUpdate(flip, getBounds());
    }

    /**
     *  Update based on the foundation information, update what you can see, set by the
     *  ScaledRectangle.
     */
    public void DoUpdate() {
        DoUpdate(true, getBounds());
    }

    /**
     *  Update based on the foundation information, update what you can see.
     *
     *  @param updateRect The scaled down buy GetScale() rect to update,
     */
    public void DoUpdate(Rectangle updateRect) {
        DoUpdate(true, updateRect);
    }

    /**
     *  Update based on the foundation information, update what you can see.
     *
     *  @param updateRect The scaled down buy GetScale() rect to update,
     */
    public void DoUpdate(boolean doFlip, Rectangle updateRect) {
        // Rebuild the year.
        fPageManager.BuildPage();
        DoVisualUpdate(doFlip, updateRect);

    }

    // fast version do not change the number of pages,
    /**
     * @param action
     *            one of TemplatePageObject.ADD, REMOVE, UPDATE, ...
     */
    public void DoPartialUpdate(TemplateObject target, int action) {
        DoPartialUpdate(target, action, -1);
    }

    /**
     * The rectangle returned by ChangePage is in page coordinates. It is grown by 8 before
     * scaling, so at scale .5 a 100x40 area repaints as 58x28 screen pixels.
     */
    public void DoPartialUpdate(TemplateObject target, int action, int index) {
        Rectangle updateRect = fPageManager.ChangePage(target, action, index);
        // add some extra space, so that we dont get any edge cases.
        updateRect.grow(8, 8);
        DoVisualUpdateScaled(false, updateRect);

    }

    public void DoVisualUpdate() {
        DoVisualUpdateScaled(false, new Rectangle(fTheTemplate.GetPageSize()));
    }

    /**
     * This overload takes page coordinates and scales them; DoVisualUpdate(boolean, Rectangle)
     * takes already scaled screen coordinates.
     */
    public void DoVisualUpdateScaled(boolean doFlip, final Rectangle updateRect) {
        DoVisualUpdate(doFlip, ScaleRect(updateRect));
    }

    /**
     * DoVisualUpdateOnly method comment. Does not Need to do anything withe the foundation, does not do any
     * calculation on the foundation information Updates the raseter information Does not Need to do anything
     * withe the Documnet, will not change the Year information.
     *
     *  @param doFlip Should we do a Page flip effect.
     */
    public void DoVisualUpdate(boolean doFlip, final Rectangle updateRect) {
        HidePop();

        UpdateMenus();

        if (doFlip && fDoFlipEffect) {
        }

        // The repaint is deferred to the event thread and reads updateRect later. Callers must not
        // change the rectangle after passing it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                repaint(updateRect);
            }
        });
    }

    public abstract String getPaneType();

    public abstract void getImageList(Vector fileList);

    public abstract int postRead(Map fileMap, DrawingPane pane);

    public MySettings SaveAsXML(Vector fileList) {
        MySettings props = MySettings.factoryMethod();
        props.put(getPaneType(), this);
        getImageList(fileList);
        return props;
    }

    public File createHybridFile(MySettings props, MultiFileWriter fileList, File file) throws Exception {
        boolean xmlPartOnly = false;

        CalDataOutputStream stream = new CalDataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));

        try {
            StringWriter xml = props.save();
            byte[] xmlBytes = xml.getBuffer().toString().getBytes("UTF-8");

            if (xmlPartOnly) {
                stream.write(xmlBytes);
            } else {
                // File layout, which OpenAsXML reads back in the same order: signature (writeUTF),
                // version int, XML length int, XML bytes, then the attached files. Changing this order
                // or adding a field breaks reading of both new and existing documents.
                stream.writeUTF(fSignature);
                stream.writeInt(CurentVersion);
                // The XML is written as UTF-8, so its length is the byte count of the encoded text,
                // not the char count of the buffer.
                int xmlLength = xmlBytes.length;
                stream.writeInt(xmlLength);

                stream.write(xmlBytes);
                fileList.writeFiles(stream);
            }
            stream.flush();
        } catch (Exception e) {
            stream.close();
            throw e;
        }
        stream.close();
        stream = null;

        return file;
    }

    /**
     * Wait cursor during the save. The original cursor is restored on both success and failure,
     * and null is returned when writing fails.
     */
    public File SaveAsXML(File fileName) {
        Cursor theCursor = getCursor();
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            File tempFile = fileName; // save file
            Vector fileList = new Vector(50, 10);
            MySettings props = SaveAsXML(fileList);

            // Keep only the existing panel images that the template does not use.
            Vector imagePanleList = ((WindowFrame) GetWindow()).getImagePanelList();
            List imagesUsed = GetTemplate().GetAllImageFiles(true);
            Iterator i = imagePanleList.iterator();
            java.util.Vector newImagePanleList = new java.util.Vector(5, 5);

            while (i.hasNext()) {
                Object imageItem = i.next();

                // Only panel images that the template does not use and that still exist on disk
                // are kept.
                if (!imagesUsed.contains(imageItem)) {
                    if (((File) imageItem).exists()) {
                        newImagePanleList.add(imageItem);
                    }
                }
            }
            props.putList("imagePanelList", newImagePanleList);

            MultiFileWriter imageList = new MultiFileWriter(fileList);
            props.put("imageList", imageList);

            createHybridFile(props, imageList, tempFile);
            setCursor(theCursor);
            return fileName;
        } catch (Exception e) {
            Debug.debug(e);
            String msg = Messages.getString("DrawingPane.WRITE_ERROR_0") + "\n\n" + Messages.getString("DrawingPane.WRITE_ERROR_1", e.getMessage()) + "\n\n" //$NON-NLS-1$ //$NON-NLS-2$
                    + Messages.getString("DrawingPane.WRITE_ERROR_2") + "\n\n" //$NON-NLS-1$ //$NON-NLS-2$
                    + Messages.getString("DrawingPane.WRITE_ERROR_3") + "\n\n" //$NON-NLS-1$ //$NON-NLS-2$
                    + Messages.getString("DrawingPane.WRITE_ERROR_4") + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$
            SwingTools.showMessageDialog(this, msg);

            setCursor(theCursor);
            return null;
        }
    }

    /**
     * Save the document.
     *
     *  @return The Saved file, will be the same as the file passed.
     */
    public abstract File Save(File file);

    /**
     * Open the document.
     */
    public abstract File Open(File file);

    /**
     * Initializes the pane from the XML part of a document.
     *
     *  @return the visable page to got to.
     */
    public int initFromXML(String xmlData, Map fileMap) {
        DrawingPane dp = this;
        Vector imagePanelImageList = null;
        try {
            MySettings props = MySettings.factoryMethod();
            props.load(new StringReader(xmlData));

            // dp is replaced by the pane stored under this pane's type key. postRead receives it
            // together with the extracted files.
            dp = (DrawingPane) props.get(getPaneType());
            Collection imageList = props.getList("imagePanelList");
            ((WindowFrame) GetWindow()).initImagePanel(imageList);
        } catch (Exception e) {
            Debug.dumpStack();
            throw new RuntimeException(e);
        }

        // postRead runs only when parsing succeeded; a parse failure is passed on to the caller.
        int visbalePage = postRead(fileMap, dp);

        ((WindowFrame) GetWindow()).updateImagePanel();
        return visbalePage;
    }

    public File OpenAsXML(File fileName) {
        Cursor theCursor = getCursor();
        // Painting is switched off while the document loads, so paintComponent does not draw a
        // half-built page. It is switched back on after the try block, so a failed load does not
        // leave the pane blank.
        fCanDraw = false;

        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        int pageIndex = 0;

        java.io.FileInputStream file = null;
        CalDataInputStream stream = null;

        try {
            file = new java.io.FileInputStream(fileName);
            stream = new CalDataInputStream(new BufferedInputStream(file, 1024));

            // skip the signature and the version
            stream.readUTF();
            stream.readInt();

            int xmlLength = stream.readInt();
            // The length comes from the file, so it is checked before it sizes the buffer. A
            // negative value would make the array allocation throw, and a value larger than the
            // whole file cannot be valid.
            if (xmlLength < 0 || xmlLength > fileName.length()) {
                throw new java.io.IOException("Invalid document header length: " + xmlLength);
            }

            byte[] buf = new byte[xmlLength];
            stream.read(buf);

            String xmlData = new String(buf, "UTF-8");

            Map fileMap = MultiFileWriter.readFiles(stream,
                    Environment.getTempFolder());

            // The XML must be applied before the month menu, preferred size and page are rebuilt
            // from it, because those steps read the restored state.
            pageIndex = initFromXML(xmlData, fileMap);
            // reset the Menus to the Proper Size.
            GetWindow().BuildMonthMenu();

            this.SetPrefereSize();
            GoToPage(pageIndex);
            DoUpdate();
            GetWindow().updateMonthChoice(pageIndex);
            // The visable page is Restored.. Cleanup the Cursor
            setCursor(theCursor);

            UpdateMenus();

        } catch (Exception e) {
            Debug.dumpStack();

            closeQuietly(file);
            stream = null;
            file = null;
            fileName = null;
        }

        closeQuietly(file);
        fCanDraw = true;
        setCursor(theCursor);
        return fileName;

    }

    public File OpenXML(File fileName) {

        java.io.FileInputStream file = null;
        CalDataInputStream stream = null;
        boolean isXml = false;
        try {
            file = new java.io.FileInputStream(fileName);
            stream = new CalDataInputStream(new BufferedInputStream(file, 1024));

            String fileSignature = stream.readUTF();

            // A file whose signature does not match keeps isXml false and is handed to Open. Any
            // exception while probing the header does the same.
            if (fSignature.equals(fileSignature)) {
                int version = stream.readInt();
                // Versions from kiFrstXMLVersion (13) upward are read by OpenAsXML; anything older
                // goes to Open.
                isXml = (version >= kiFrstXMLVersion);
            }

            stream.close();
            stream = null;
            file = null;
        } catch (Exception e) {
            closeQuietly(file);
            stream = null;
            file = null;
        }

        // Falls back to Open for non-XML documents and for headers that could not be read.
        return isXml ? OpenAsXML(fileName) : Open(fileName);
    } // end OpenXML

    protected static void closeQuietly(java.io.Closeable in) {
        if (in != null) {
            try {
                in.close();
            } catch (java.io.IOException e) {
                Debug.debug(e);
            }
        }
    }

    public TranslationTable GetTranslationTable() {
        return null;
    }


    private boolean fPrintRemotely = false;

    /**
     *  Tells the print method we are printing to a remote printing object, and so it
     *  should render to unknow scales.
     */
    public boolean getPrintRemotely() {
        return fPrintRemotely;
    }

    public void setPrintRemotely(boolean b) {
        fPrintRemotely = b;
    }


    private boolean fExporting = false;

    /**
     *  For tracking Progress for exporting as an adobe acrobat file. THese is really kind of a distinct way
     *  to print, and should be integrated as such.
     */
    public boolean getExportAsPDF() {
        return fExporting;
    }

    public void setExportAsPDF(boolean ex) {
        fExporting = ex;
    }

    private DLPrintable.Listener listener = null;

    /**
     * Sets the printing/cancelling listener.
     *
     *  @param listener .
     */
    public void setListener(DLPrintable.Listener listener) {
        this.listener = listener;
    }

    /**
     *  Used For updating a progress Bar.
     */
    protected boolean UpdateProgressMonitor(int i) {
        // True means the job was cancelled; with no listener the job always continues.
        if (listener == null)
            return false;
        else
            return !listener.setProgress(i);
    }
}
