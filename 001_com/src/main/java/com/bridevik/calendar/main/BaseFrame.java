/*
 * Provides the shared window behaviour for calendar and card project editors. Static factory
 * methods build the concrete frame from a frame type, a file extension or wizard answers. Instance
 * methods open, save, export, proof and send a project to print. A new frame shows a wait cursor
 * until it is shown, and subclasses must call initComponentsCompleted after their preferences
 * load; that call builds the desktop, installs it in the scroll pane and unblocks state-changed
 * commands. Project data goes through the subclass's drawing pane, while printing and export pass
 * a copy of the printing view to a controller that starts at once.
 */
package com.bridevik.calendar.main;

import Calendar.PreflightReport;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingValidator;
import com.dordefen.shared.swing.safe.SafeJPanel;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyZip;
import com.bridevik.calendar.Application;
import com.bridevik.calendar.BaseApplication;
import com.bridevik.calendar.controllers.JPEGPrintController;
import com.bridevik.calendar.controllers.JobLocalNetworkPDFPrintController;
import com.bridevik.calendar.controllers.JobUploadPrintController;
import com.bridevik.calendar.controllers.PDFPrintController;
import com.bridevik.calendar.dialogs.CalendarWizardInfo;
import com.bridevik.calendar.dialogs.CardsWizardInfo;
import com.bridevik.calendar.dialogs.WizardInfo;
import com.bridevik.calendar.util.CalendarAndCardConstants;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.MyFormats;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.main.AppFrame;
import com.bridevik.framework.utils.AutoUpdate;
import com.bridevik.framework.utils.BaseClipboard;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.BridevikUtils;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Abstract base for the editor windows, leaving the scroll pane, drawing pane, printing view,
 * desktop creation and product details to subclasses.
 */
public abstract class BaseFrame extends AppFrame implements BaseWindow,FrameCommandHandler, BridevikConstants,CalendarAndCardConstants {
    public static final int kUnDefined = -1;

    // --------------------------------------------------------------------------------------
    // Which is "open" right now ??
    // --------------------------------------------------------------------------------------
    public static final int kOpenNone = -1;     // The base methods need to know what is open and if nothing is, use THIS
    /**
     * Sits with kOpenNone as the "nothing open" and "any kind" values beside the two real frame
     * kinds.
     */
    public static final int kOpenAny = 0;       // this is a 'catchall'
    /**
     * Frame kinds returned by mapFrameType and accepted by the int-based factoryMethod and
     * GetMyFileFilter.
     */
    public static final int kCalendarFrame = 1;
    public static final int kCardsFrame = 2;
	// --------------------------------------------------------------------------------------
	// Attribute tags describing the "kind" of project
	// --------------------------------------------------------------------------------------
    public static final String kAppIDTag = "AppID=1";
    public static final String kAppVersionTag = "AppVersion=";
    public static final String kPageTypeTag = "PageType=";
    public static final String kPagesInJobTag = "PagesInJob=";
    public static final String kCouponIDTag = "CouponID=";
	// --------------------------------------------------------------------------------------
	// File extensions of the project types.
	// --------------------------------------------------------------------------------------
	public static final String kCardsFileType = "cld";
    public static final String kCalendarFileType = "cal";
    public static final String kOneYearCalendarFileType = "cyl";

    public JInternalFrame internalFrameMessage = null;

    public  static String fFilePosix;

    /**
     * Set in the constructor and cleared in dispose; close, clipboard, print and metadata calls
     * all go through it.
     */
    protected BaseApplication fApplication; // parent -- one per window

    /**
     * Built by UpdateViewportView; thisComponentResized and dispose assume it exists, so they must
     * not run before initComponentsCompleted.
     */
    private Desktop fDesktop;               // the thingy in the scroll-pane
    private Environment fEnvironment;
    /**
     * Reassigned each time printing or export starts; the controllers get a copy made from it or
     * from the print handler pane.
     */
    PrintingView fPrintingView;             // printable object

    // starts 'true' so state-changed commands are ignored until initComponentsCompleted() runs
    protected boolean fBlockStateChangedCommands = true;

    private boolean fPDFHasPreview = true;

    /**
     * Read once when the class loads, so a change in the private-label setting later on does not
     * affect it.
     */
    public static final boolean kDoImposition =  PrivateLabelManager.doImposition();
    protected boolean fSupportExport = false;

    public static final boolean kUseXML = true;

/**
 * Passed to MyFormats.saveFile by saveFile to pick the project type offered in the save dialog.
 */
public abstract String getType_2();

	// ------------------------------------------------------------------------
	// Constructor -- shows the wait cursor and keeps the parent application
	// ------------------------------------------------------------------------
	public BaseFrame(Environment env, BaseApplication theApplication) {
		// The wait cursor stays until show() or OpenFromFile resets it.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));    
		fApplication = theApplication;
		fEnvironment = env;
	}

	// ------------------------------------------------------------------------
	// Restore the default cursor when the window is shown.
	// ------------------------------------------------------------------------
	public void show()
	{
		// Resets the wait cursor set by the constructor before the window appears.
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        super.show();
	}
	
	//---------------------------------------------------------------------------------
	// Maps a file to the kind of frame that edits it, based on its extension
	//---------------------------------------------------------------------------------
	public static int mapFrameType(File f){
		String name = f.getName();
		int result = kCalendarFrame;
		// For a name with no dot, lastIndexOf gives -1 and the whole name is compared; for
		// "trip.cld" the extension is "cld" and the result is kCardsFrame.
		String fileType = name.substring(name.lastIndexOf(".") + 1);
		if (fileType.equalsIgnoreCase(kCardsFileType)){
			result = kCardsFrame;
		}else
		if (fileType.equalsIgnoreCase(kCalendarFileType)){
			result = kCalendarFrame;
		}
		return result;
	}
	
	/**
	 * Creates a frame for the given file and opens the file in it.
	 * The frame is left invisible. If the file cannot be opened, the
	 * frame is closed and null is returned.
	 */
	public static BaseFrame factoryMethod(int frameType,BaseApplication application,File path){
		// The frame type comes from the file's extension through mapFrameType, not from the
		// frameType argument.
		BaseFrame aFrame = factoryMethod(mapFrameType(path), application, new Environment());
		// Kept hidden so the caller can decide when to show the frame after loading.
		aFrame.setVisible(false);
		// OpenFromFile returns null when the XML could not be read; the half-built frame is then
		// closed through the application and null is returned.
		if (aFrame.OpenFromFile(path) == null){
			application.CloseFrame(aFrame);
			aFrame = null;
		}
		else{
			// Updates the title and focus for the file just loaded.
			aFrame.ThingsChanged();
		}
		return aFrame;
	}

	/**
	 * Creates a frame based upon the frametype for the application
	 *
	 * @param frameType - {kCalendarFrame or kCardsFrame}
	 * @param application - the parent Application
	 * @return the correct frame
	 */
	public static BaseFrame factoryMethod(int frameType,BaseApplication application,int cType){
		// Passes a null environment, so the frame gets no Environment object from this path.
		return factoryMethod(frameType, application, null, cType);
	}
	
	public static BaseFrame factoryMethod(int frameType,BaseApplication application,Environment env) {
		return factoryMethod(frameType, application, env, 50);
	}

    /**
     * Subclasses can return a button to place in the wizard hint panel; with null the panel shows
     * only its text.
     */
    public JButton getOrderButton(){
        return null;
    }

    private JInternalFrame getMessageFrame() {
        return internalFrameMessage;
    }

    private void setMessageFrame(JInternalFrame messge) {
        internalFrameMessage = messge;
    }

    /**
     * Shows the component in a closable palette-style internal frame on the frame's layered pane
     * at layer 1, replacing any message frame already shown for that frame.
     */
    public static void setInternalFrameMessage(JComponent component,
                                               BaseFrame frame,
                                               Rectangle loc)
    {
        JInternalFrame messageFrame = frame.getMessageFrame();
        // Only one message frame per window: the old one is hidden and disposed before the new one
        // is stored.
        if (messageFrame != null) {
            messageFrame.setVisible(false);
            messageFrame.dispose();
        }
        messageFrame = new JInternalFrame();
        messageFrame.getContentPane().setLayout(new BorderLayout());
        messageFrame.setClosable(true);
        frame.setMessageFrame(messageFrame);
        messageFrame.putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);

        JComponent tempComponent = com.dordefen.shared.swing.SwingTools.wrapWithInset(component,5);
        messageFrame.getContentPane().add(tempComponent,BorderLayout.CENTER);

        frame.getLayeredPane().add(messageFrame,new Integer(1));
        messageFrame.pack();
        messageFrame.validate();

        // The pack and validate pair runs twice before the fixed bounds are applied; the final
        // size comes from loc, not from the packed size.
        messageFrame.pack();
        messageFrame.validate();

        messageFrame.setBounds(loc.x,loc.y,loc.width,loc.height);
        messageFrame.setVisible(true);

        // setSelected can throw PropertyVetoException; a refused selection only leaves the message
        // unfocused, so it is ignored.
        try {
            messageFrame.setSelected(true);
        } catch (Exception e) { }

    }



	/**
	 * Builds a frame from the wizard answers and, when the UI is shown, adds a hint panel at a
	 * fixed 350x140 area placed 380 right and 30 down in the new frame. An unknown wizard type or
	 * any exception gives null; on exception the error is logged and its message shown in a dialog
	 * first.
	 */
	public static BaseFrame factoryMethod(WizardInfo wizardInfo,BaseApplication application){
		BaseFrame frame = null;
        try{
            if (wizardInfo instanceof CalendarWizardInfo){
                CalFrame calFrame = new CalFrame(new Environment(),application);
                // preFill runs before the hint panel is built, so the window already holds the
                // wizard's content when the message appears.
                calFrame.preFill((CalendarWizardInfo)wizardInfo);
                frame = calFrame;

                if (Application.ShowUI()) {
                    JPanel panel = com.dordefen.shared.swing.safe.JFactory.newJPanel();
                    panel.setLayout(new BorderLayout());

                    JTextArea text = com.dordefen.shared.swing.safe.JFactory.newJTextArea();
                    text.setColumns(30);
                    text.setEditable(false);
                    String msg = "You can use the arrow or the page icons on the left to browse through your calendar and verify its content.\n\nWhen ready, just click the \""
                            + PrivateLabelManager.getSendToText()
                            + "\" button to place your order.\n";
                    text.setText(msg);
                    panel.add(com.dordefen.shared.swing.SwingTools.wrapAtNaturalSize(text),BorderLayout.CENTER);
                    // getOrderButton is called on the new frame, so a subclass override supplies
                    // the order button; the base version returns null.
                    JButton sendTo = frame.getOrderButton();
                    if (sendTo != null){
                        panel.add(com.dordefen.shared.swing.SwingTools.wrapAtNaturalSize(sendTo),BorderLayout.SOUTH);
                    }

                    setInternalFrameMessage(com.dordefen.shared.swing.SwingTools.wrapAtNaturalSize(panel),
                            calFrame,
                            new Rectangle(380,30,350,140));
                }
            }
            else
            if (wizardInfo instanceof CardsWizardInfo){
                // The card type comes from the wizard answers and is passed to the constructor
                // before prefill.
                CardsFrame cardsFrame = new CardsFrame(new Environment(),application,((CardsWizardInfo)wizardInfo).getCardType());
                cardsFrame.preFill((CardsWizardInfo)wizardInfo);
                frame = cardsFrame;
                 
                if (Application.ShowUI()) {
                    JPanel panel = com.dordefen.shared.swing.safe.JFactory.newJPanel();
                    panel.setLayout(new BorderLayout());

                    JTextArea text = com.dordefen.shared.swing.safe.JFactory.newJTextArea();
                    text.setColumns(30);
                    text.setEditable(false);
                    String msg = "You can use the buttons or the page icons on the left to browse through your card and verify its content.\n\nWhen ready, just click the \""
                            + PrivateLabelManager.getSendToText()
                            + "\" button to place your order.\n";
                    text.setText(msg);
                    panel.add(com.dordefen.shared.swing.SwingTools.wrapAtNaturalSize(text),BorderLayout.CENTER);
                    JButton sendTo = frame.getOrderButton();
                    if (sendTo != null){
                        panel.add(com.dordefen.shared.swing.SwingTools.wrapAtNaturalSize(sendTo),BorderLayout.SOUTH);
                    }

                    setInternalFrameMessage(com.dordefen.shared.swing.SwingTools.wrapAtNaturalSize(panel),
                            cardsFrame,
                            new Rectangle(380,30,350,140));
                }
            }
        }
        catch(Exception e){
            Debug.debug(BaseFrame.class,e);
            JOptionPane.showMessageDialog(null, e.getMessage());
            frame = null;
        }
		return frame;
	}
	
	/**
	 * Builds a bare frame of the given kind; any frameType other than kCalendarFrame or
	 * kCardsFrame returns null. A constructor exception is logged, its message shown in a dialog,
	 * and null returned.
	 */
	public static BaseFrame factoryMethod(int frameType,BaseApplication application,Environment env,int cType) {
		BaseFrame frame = null;
        try{
            if (frameType == kCalendarFrame){
                CalFrame calFrame = new CalFrame(env,application);
                frame = calFrame;
            }else
            if (frameType == kCardsFrame){
                if (cType == 69){
                    CardsFrame cardsFrame = new CardsFrame(env,application,cType);
                    frame = cardsFrame;
                }
                else{
                    CardsFrame cardsFrame = new CardsFrame(env,application,cType);
                    frame = cardsFrame;	
                }
            }
        }
        catch(Exception e){
            Debug.debug(BaseFrame.class,e);
            JOptionPane.showMessageDialog(null, e.getMessage());
            frame = null;
        }
		return frame;
	}

    //---------------------------------------------------------------------------------
    // standard initialization routines -- call these in the construct *after* preferences
    // have been loaded.
    //---------------------------------------------------------------------------------
    public void initComponentsCompleted() {
        // The desktop must exist before ThingsChanged and the layout calls, since later code such
        // as resizing uses fDesktop.
        UpdateViewportView();
        ThingsChanged();
        validate();
        updateMenus(); 						// pick up prefs!
        // Cleared only after updateMenus, so by the field's rule state-changed commands stay
        // ignored while menus pick up the preferences.
        fBlockStateChangedCommands = false; 
        setFocusableWindowState(true);
        validate();
        repaint();
    }

	// ------------------------------------------------------------------------
    // cleanup -- release the refs held by this frame and dispose it
	// ------------------------------------------------------------------------
	public void dispose(){

        // Runs over the component tree before any reference is cleared.
        SwingValidator validator = new SwingValidator();   // check for circular refs
        validator.validate(this);



		// Lets the desktop release its own resources before the frame drops its references to it,
		// the environment and the application.
		fDesktop.CleanUp();

		fDesktop = null;
        fEnvironment = null;

        fApplication = null;

        super.dispose();
	}

	public void preFill() { }

	// ------------------------------------------------------------------------
	// Builds the desktop and installs it as the scroll pane's viewport view.
	// ------------------------------------------------------------------------

    public abstract JScrollPane getScrollPane();
    public abstract DrawingPane getDrawingPane();
    public abstract PrintingView getPrintHandlerPane();

    /**
     * Each call builds a new desktop through the subclass and replaces the scroll pane's view with
     * a centering wrapper around it.
     */
    public void UpdateViewportView(){
        fDesktop = CreateDesktop();
        DesktopView view = new DesktopView(fDesktop);
        getScrollPane().setViewportView(view);
    }

	public abstract Desktop CreateDesktop();

    /**
     * Opaque wrapper that fills the viewport with the look-and-feel "desktop" colour and keeps the
     * desktop centered.
     */
    private static class DesktopView extends SafeJPanel{

        public DesktopView(Desktop desktop){
            this.add(desktop);
            this.setOpaque(true);
            Color c = (Color) javax.swing.UIManager.get("desktop");
            setBackground(c);
            setLayout(new MyCenterLayoutManager(desktop));
        }
    }
    
    // Centers the single child in its parent, leaving an inset around it
    private static final class MyCenterLayoutManager implements LayoutManager{
        private final Component child;
        /**
         * Used only in the size methods, so the reported size leaves 10 pixels on each side while
         * layoutContainer itself does not offset the child.
         */
        private final static int inset = 10;
        public MyCenterLayoutManager(Component child){
            this.child = child;
        }
        public void addLayoutComponent (String name, Component comp){}
        public void layoutContainer (Container parent){
            
            Dimension parent_d = parent.getSize();
            
            Dimension child_d = child.getPreferredSize();
            
            int width = child_d.width;
            int height = child_d.height;
            
            
            // The child keeps its preferred size. With a parent of 800x600 and a child of 500x400,
            // x = 400 - 250 = 150 and y = 300 - 200 = 100. When the child is larger than the
            // parent on an axis it is placed at 0, so the scroll pane starts at its top-left edge.
            int x = parent_d.width > width ? (parent_d.width/2) - (width/2) : 0;
            int y = parent_d.height > height ? (parent_d.height/2) - (height/2) : 0;
            
            Rectangle r = new Rectangle(x, y, width, height);
            child.setBounds(r);
        }
        
        public Dimension minimumLayoutSize (Container parent){
            // A child of 500x400 reports 520x420, the preferred size plus twice the inset on each
            // axis; minimum and preferred sizes are the same.
            Dimension result =  child.getPreferredSize();
            result = new Dimension(result.width + (2* inset), result.height + (2* inset));
            return result;
        }
        
        public Dimension preferredLayoutSize (Container parent){
            Dimension result =  child.getPreferredSize();
            result = new Dimension(result.width + (2* inset), result.height + (2* inset));
            return result;
        }
        
        public void removeLayoutComponent (Component comp){}
    }
	
	// ========================================================================
	// Interface Implementations
	// ========================================================================
	
	public Environment GetEnvironment(){
		return fEnvironment; 
	}

	/**
	 * Closing goes through the application so it can drop this frame from its list.
	 */
	void thisWindowClosing(WindowEvent e) {
		fApplication.CloseFrame(this);
	}
	
	
	// ========================================================================
	// FrameCommandHandler implementation
	// ========================================================================

    public BaseClipboard GetClipboard(){
        return fApplication.GetClipboard();
    }

    public FrameCommandHandler getCommandHandler(){
        return this;
    }

    public Dimension GetScrollerSize(){
		// Returns a new Dimension so callers cannot change the scroll pane's own size object.
		return new Dimension(getScrollPane().getSize());
	}

    /* For cut and copy */
    public JScrollPane GetScrolPane(){
        return getScrollPane();
    }
	
	//-----------------------------------------------------------------------------
	// Called when the size changes -- repaints the desktop.
	//-----------------------------------------------------------------------------
	public void thisComponentResized(ComponentEvent e) {
		Dimension compSize = e.getComponent().getSize();
		thisComponentResized(compSize);
	}
	/**
	 * The repaint is queued on the event thread so it runs after the resize has been processed;
	 * the size argument is not used.
	 */
	public void thisComponentResized(Dimension compSize) {
		// Synchronize the thingy on the screen...
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fDesktop.repaint();
			}
		});

	}


	/**
	 * Any frame type other than kCardsFrame gets the calendar file filter.
	 */
	public static MyFileFilter GetMyFileFilter(int frameType){
		if (frameType == kCalendarFrame){
			 return CalFrame.GetFileFilter();
		}else
			if (frameType == kCardsFrame){
				return CardsFrame.GetFileFilter();
			}
			return CalFrame.GetFileFilter();
	}

    public abstract MyFileFilter GetMyFileFilter();
	public abstract int getAppType();

//---------------------------------------------------------------------------------
// BaseFrame
// Writes the project out as XML
//---------------------------------------------------------------------------------
	public File actualSave(File file){
		// The drawing pane writes the XML and returns the file it wrote, which is passed back to
		// the caller.
		return getDrawingPane().SaveAsXML(file);
  	}

    //---------------------------------------------------------------------------------
    // BaseFrame
    // provide a dialog for the save location and remember the chosen folder
    //---------------------------------------------------------------------------------
    public File saveFile(Component parent) {
        MySettings settings = BridevikUtils.GetSettings();
        // The folder of the last saved project is remembered in settings; the first time, the
        // platform's default save location is used.
        File folder = settings.getFile("last_project_folder_key");
        if (folder == null)
            folder = Porting.getPorting().getDefaultSaveLocation();

        File theFile = MyFormats.saveFile(this,getType_2(),folder);
        if (theFile != null)
        {
            // The parent folder of the chosen file is stored so the next dialog opens there; on
            // cancel the old folder is kept.
            settings.put("last_project_folder_key",theFile.getParentFile());
            BridevikUtils.SaveSettings();
        }
        BridevikUtils.SaveSettings();
        return theFile;
    }

	//---------------------------------------------------------------------------------
	// ThingsChanged
	// This gets called to mark the window as 'changed' -- it may no longer be showing
	// the state of what is in the file.
	//---------------------------------------------------------------------------------
	public void ThingsChanged() {

		// Marks the window as changed by refreshing its title, then takes focus.
		setWindowTitle();
		requestFocus();
	}

	// ========================================================================
	// Various File Operations...
	// ========================================================================

   //---------------------------------------------------------------------------------
    // BaseFrame
    // opens the project from its XML file
    //---------------------------------------------------------------------------------
    public File OpenFromFile(File path){
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // The result becomes the associated file even when it is null, which factoryMethod reads
        // as a failed open.
        File result =   getDrawingPane().OpenXML(path);

        setAssociatedFile(result);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return result;
    }
	
	// ========================================================================
	public abstract boolean accept(File dir,String name);
	// ========================================================================
	
	public boolean PDFHasPreview(){
		// Preview needs both the frame flag and a visible UI, so it is off for runs without a UI.
		return fPDFHasPreview && Application.ShowUI();
	}

    public abstract String getJobPrefix();

    public abstract Number getJobTypeID();
    public abstract Number getProductID();

    public boolean isLandscape(){return false;}

    public File CreateBrideVikPrintPackage(File[] fileList,
                                           String[] fileNames)
    {
        // The file array is turned into a Vector for the zip builder; the names array is not used.
        return CreateBrideVikPrintPackage(new Vector(Arrays.asList(fileList)));
    }

    public File CreateBrideVikPrintPackage(Vector filelist) {
        MyFileFilter filter = new MyFileFilter("dgl", PrivateLabelManager.getPartnerName() + " Print Package");
        File file = MyFormats.saveFile(this,filter);
        if (file == null) return null;

        // "order" becomes "order.dgl"; a name that already ends in ".dgl" in any case is kept as
        // is.
        if (!file.getName().toLowerCase().endsWith(".dgl"))
            file = new DebugFile(file.getParentFile(),file.getName() + ".dgl");

        if (!SaveZipFile(file, filelist)) 
            return null;

        JOptionPane.showMessageDialog(this, "Print ready package was created.\n" +  "\n"
                + "File: " + file.getName() + "\n\n" +
                 "A web based file  web page will now open\n" +
                 "in your browser. use this page to  the file\n" +
                 "to " + PrivateLabelManager.getPartnerName() + "\n\n" +
                "If needed, you can also open the web based \n" +
                "page from the \"Help\" menu");

        return file;
    	}

    /**
     * Builds one zip entry per file. The temporary PDF is stored under the environment's PDF name,
     * and every other file under its own name.
     */
    private boolean SaveZipFile(File outputFile,Vector filelist) {
        Vector zipAdditions = new Vector(5,5);

        for (int i = 0; i < filelist.size(); i++) {
            File f = (File)filelist.elementAt(i);

            String name = f.equals(Environment.fTempPDFFile) ? Environment.fPDFNameOnly : f.getName();

            zipAdditions.add(new MyZip.AdditionFile(name,f));
        }
        new MyZip().createZip(outputFile,zipAdditions);
        return true;
	}

	public void HTTPBased(File file){
		// With a file the upload URL gets a "?file=" query holding the local path; with null the
		// bare upload URL opens.
		String param = (file != null) ? "?file=" + file.getPath() : "";
		String url = PrivateLabelManager.getWebUploadURL() + param;
		Porting.getPorting().openURL(url);
	}

	// ----------------------------------------------------------------------------
	// Proof rendering
	// ----------------------------------------------------------------------------
	public boolean drawMarksInProof(){
		return false;
	}
	public static void DrawProofTag(Graphics2D g2d,Font theFont){
		DrawProofTag(g2d,theFont,0,0,false,0);
	}

	/**
	 * Draws the text outline in light gray, moved to (72,144) and turned by π/6 (30 degrees). The
	 * saved transform is restored before any cut marks, so the marks use page coordinates.
	 */
	public static void DrawProofTag(Graphics2D g2d,Font theFont,float width,float height,boolean drawCutMarks,int bleedVal){
		AffineTransform saveAT = g2d.getTransform();
		FontRenderContext frc = g2d.getFontRenderContext();
		TextLayout tl = new TextLayout("P r o o f", theFont, frc);
		Shape theShape = tl.getOutline(null);
		g2d.setPaint(Color.lightGray);
		g2d.translate(72,144);
		g2d.rotate(Math.PI/6);
		g2d.draw(theShape);
		g2d.setTransform(saveAT);
		if (drawCutMarks){
			Rectangle pageRect = new Rectangle((int)width,(int)height);
			// The page rectangle shrinks by the bleed on every side; a 600x800 page with a bleed
			// of 9 gives a 582x782 area starting at (9,9).
			pageRect.grow(-bleedVal,-bleedVal);
			DrawingPane.DrawMarks(g2d, pageRect, false);			
		}
	}

	/**
	 * Draws four full-length light gray guides at the bleed distance from each edge; a width of
	 * 600 with a bleed of 9 puts the vertical lines at x = 9 and x = 591. Only the stroke is
	 * restored afterwards; the colour stays light gray.
	 */
	public static void DrawProofCutMarks(Graphics2D g2d, int width, int height,int bleedVal){
		Stroke stroke = g2d.getStroke();
		g2d.setColor(Color.lightGray);
		g2d.setStroke(new BasicStroke(1));

		g2d.drawLine(bleedVal,0,bleedVal,height);                
		g2d.drawLine(width - bleedVal,0,width - bleedVal,height);
		g2d.drawLine(0,bleedVal,width,bleedVal);                
		g2d.drawLine(0,height - bleedVal,width,height - bleedVal);
		g2d.setStroke(stroke);

	}

        public abstract String getXML();

		public Map getMetaData(){
		// A Hashtable does not accept null values, so the partner and job channel values must be
		// non-null here; the coupon ID is made a String by concatenation.
		Map metadata = new Hashtable();
			metadata.put("AppID", new Integer(1));
			metadata.put("AppVersion",new Integer(Environment.kVersion));
			metadata.put("Price", new Integer(0));
			metadata.put("CouponID", ""+ fApplication.GetPartnerID());

			// Below adds the new backend fields required
			metadata.put("software_id", new Integer(2)); 
			metadata.put("job_channel_id", PrivateLabelManager.getJobChannelID());
			Debug.debug("baseframe job_channel_id",PrivateLabelManager.getJobChannelID());
			return metadata;
		}

    public abstract String getProductName();       

    public abstract boolean canPrint();
	
	/**
	 * Asks the template for its preflight problems. With none, true is returned, and outside
	 * printing a "resolution is satisfactory" message is shown. Otherwise the report dialog
	 * decides, and only a status of 1 lets the caller go on.
	 */
	public boolean DoPreflight(boolean isPrinting) {
		boolean result = true;
		Vector preflight = getDrawingPane().GetTemplate().DoPreflight();
        if (preflight.size() > 0) {
			PreflightReport dialog = new PreflightReport(this,preflight,isPrinting);
			dialog.setVisible(true);
			result = dialog.GetStatus() == 1;
			dialog.dispose();
			// The short pause comes after the dialog closes and before the caller goes on.
			Utils.brief_pause();
		}
		else {
			if (!isPrinting) {
				JOptionPane.showMessageDialog(this, "The resolution of the images that you are using is satisfactory.");
			}
		}
		return result;
	}

    protected abstract void notSupportedSizeMessage();

	/**
	 * For a server application the size check, preflight and confirmation are all skipped and the
	 * job starts at once. Otherwise an unsupported size stops it with a message, and a failed
	 * preflight or any answer but Yes stops it silently.
	 */
	public void SendToPrint(){

		boolean doContinue = true;

		if (!fApplication.IsServerApplication()) {
			if (!getDrawingPane().GetTemplate().CanPrintAtBrideVik()) {
                notSupportedSizeMessage();
				return;
			}

			doContinue = DoPreflight(true);
		}

		if (doContinue) {
			if (!fApplication.IsServerApplication()) {
                String message;

                // The in-store text leaves out the browser and support-email lines, since that
                // route does not go through the web order page.
                if (PrivateLabelManager.inStoreSystem()) {
                    message = "You are about to create your order.\n\nYour final product will be available for review upon\n continuing.\n\nDo you wish to continue?\n\n";
                }
                else {
				message = "You are about to send your order to " + PrivateLabelManager.getPartnerName() + ".\n\n" +
				"Your final product will be available for review upon\n" +
					" continuing.\n\n" +
					"NOTE: Your web browser will open so that you can complete your\n" +
					"order online.\n\n" +
                        "For support, please contact us at " + PrivateLabelManager.getSupportEmail() + "\n\n" +
					"Do you wish to continue?\n\n";
                }
				int response = JOptionPane.showConfirmDialog(this,message);

				doContinue = response == JOptionPane.YES_OPTION;
			}
		}
		
		if (doContinue) {
			
			// The controller gets a copy of the printing view. In-store systems use the local
			// network PDF controller; all others use the upload controller.
			fPrintingView = getPrintHandlerPane();
            if (PrivateLabelManager.inStoreSystem()) {
                new JobLocalNetworkPDFPrintController(this, this, fPrintingView.makeCopy(), fApplication.IsServerApplication(), fApplication.GetPDFFileName()).start();
            }    
            else
            {
			new JobUploadPrintController(this,this,fPrintingView.makeCopy(),fApplication.IsServerApplication(),fApplication.GetPDFFileName()).start();
		}
		}
	}

    public final BaseApplication getApplication() {
        return fApplication;
    }

    public abstract void savePtrefs();

    public void ShowUserGuide(){
        Porting.getPorting().openURL(
            PrivateLabelManager.getUserGuideURL());
	}

    public void ShowUserHelp(){
        Porting.getPorting().openURL(
            PrivateLabelManager.getFAQUrl());
    }

    public boolean shouldCheckForUpdates(){return false;}

	protected AutoUpdate getAutoUpdate() {
       // Uses the same job channel ID as getMetaData; intValue needs it to be non-null.
       return new AutoUpdate(this,fApplication, PrivateLabelManager.getNextVersionUrl(), 1, Environment.kVersion, PrivateLabelManager.getJobChannelID().intValue());
	}

    public void BuyFullVersionNowActionPerformed(){
        Registration.DoRegistrationStuff(this);
    }

    public void WebPackageActionPerformed(){
      HTTPBased(null);        
    }



	public void FileExportasJPEG() {

		// The feature requires a registered commercial licence. Registration is offered once, and
		// the check is repeated before giving up with a message.
		if (!Registration.IsRegistered(2,getAppType())){
			Registration.DoRegistrationStuff(this,2,getAppType());
			if (!Registration.IsRegistered(2,getAppType())){
				JOptionPane.showMessageDialog(this,"This feature requires the use of a registered version with\n a Commercial use license");
				return;
			}
		}
		
		// No filter is passed, so the save dialog does not force an extension.
		File dst = MyFormats.saveFile(this, (MyFileFilter)null);
		if (dst == null) return;
		
		// Here the copy is stored in fPrintingView itself, while the PDF and print paths store the
		// pane and pass a copy.
		fPrintingView = getPrintHandlerPane().makeCopy();
		new JPEGPrintController(this, this, fPrintingView, dst).start();
		
	}

	public void FileExportasPDF() {
		if (!Registration.IsRegistered(2,getAppType())){
			Registration.DoRegistrationStuff(this,2,getAppType());
			if (!Registration.IsRegistered(2,getAppType())){
				JOptionPane.showMessageDialog(this,"This feature requires the use of a registered version with\n a Commercial use license");
				return;
			}
		}

		MyFileFilter filter  = new MyFileFilter("pdf","PDF File");
		File file = MyFormats.saveFile(this,filter);
		if (file == null) return;
		// "calendar" becomes "calendar.pdf"; "CALENDAR.PDF" is kept because the check ignores
		// case.
		if (!file.getName().toLowerCase().endsWith(".pdf"))
			file = new DebugFile(file.getParentFile(),file.getName() + ".pdf");

		fPrintingView = getPrintHandlerPane();
		// The chosen file's folder and the file itself are both passed to the controller, which
		// starts at once.
		new PDFPrintController(this,this,fPrintingView.makeCopy(),false,file.getParentFile(),true,file,true, false).start();
	}


    // Base calendar methods placed here to minimize impact
    public void jMenuPersonalCalendarlookDaysHeaderActionPerformed(ActionEvent e){

    }
    public void jMenuPersonalCalendarlookDateLocationActionPerformed(ActionEvent e){

    }
    public void jMenuPersonalCalendarlookColorsFontsActionPerformed(ActionEvent e){

    }
    public void jMenuPersonalCalendarlookDayContentsActionPerformed(ActionEvent e){

    }
    public void jMenuPersonalCalendarlookDayFrameStyleActionPerformed(ActionEvent e){

    }
    /**
     * The base frame never reports the grid item as locked.
     */
    public boolean getBaseGridItemLocked() {
        return false;
    }

    public void BuildMonthMenu(){

    }

    public void updateMonthChoice(int month){

    }


}
