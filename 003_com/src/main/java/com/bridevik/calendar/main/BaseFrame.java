/*
 * Base Swing window for calendar and card projects, which builds the right subclass window and
 * handles saving, exporting and sending projects to print. The static factory methods pick
 * CalFrame or CardsFrame from a type constant, a file suffix or wizard data. Opening a file runs
 * the factory first, then OpenFromFile, then ThingsChanged. A subclass supplies the scroll pane,
 * drawing pane, printing pane and desktop. UpdateViewportView must run (through
 * initComponentsCompleted) before dispose or a resize, because both use the desktop it stores.
 * Print and export paths keep the printing view in fPrintingView and pass a copy to a controller
 * that runs on its own.
 */
package com.bridevik.calendar.main;

import Calendar.Alert;
import Calendar.PreflightReport;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.SwingValidator;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyZip;
import com.bridevik.calendar.Application;
import com.bridevik.calendar.BaseApplication;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.controllers.JPEGPrintController;
import com.bridevik.calendar.controllers.JobLocalNetworkPDFPrintController;
import com.bridevik.calendar.controllers.JobUploadPrintController;
import com.bridevik.calendar.controllers.PDFPrintController;
import com.bridevik.calendar.dialogs.CalendarWizardInfo;
import com.bridevik.calendar.dialogs.CardsWizardInfo;
import com.bridevik.calendar.dialogs.WizardInfo;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.util.CalendarAndCardConstants;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.MyFormats;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.main.AppFrame;
import com.bridevik.framework.main.GradientBackground;
import com.bridevik.framework.utils.AutoUpdate;
import com.bridevik.framework.utils.BaseClipboard;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.UnicodeProperties;
import com.bridevik.porting.Porting;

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
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Abstract parent of the calendar and card windows; subclasses provide the panes, the desktop, the
 * file filter and the job and product identifiers that the shared logic here calls through
 * abstract methods.
 */
public abstract class BaseFrame extends AppFrame
		implements BaseWindow, FrameCommandHandler, BridevikConstants, CalendarAndCardConstants
{
	// default set to undefined
	public static final int kUnDefined = -1;
	// not open any particular type
	public static final int kOpenNone = -1;
	// open file of any type - creates specific frame type based on file suffix
	public static final int kOpenAny = 0;
	// open calendar frame type
	public static final int kCalendarFrame = 1;
	// open card frame type
	public static final int kCardsFrame = 2;


	public static final String kAppIDTag = "AppID=1";
	public static final String kAppVersionTag = "AppVersion=";
	public static final String kPageTypeTag = "PageType=";
	public static final String kPagesInJobTag = "PagesInJob=";
	public static final String kCouponIDTag = "CouponID=";

	/**
	 * File suffixes are compared case-insensitively in mapFrameType; "cyl" has no branch there, so
	 * such a file falls through to the calendar default.
	 */
	public static final String kCardsFileType = "cld";
	public static final String kCalendarFileType = "cal";
	public static final String kOneYearCalendarFileType = "cyl";

	public abstract String getType_2();
	/**
	 * Holds the palette message frame that is on screen now; setInternalFrameMessage disposes it
	 * before installing a new one, so at most one is shown per window through that method.
	 */
	public JInternalFrame internalFrameMessage = null;
	 
	private JInternalFrame getMessageFrame() {
	  	return internalFrameMessage;
	}
	private void setMessageFrame(JInternalFrame messge) {
		internalFrameMessage = messge;
	}
	
	

	/**
	 * The wait cursor set here stays until show() switches back to the default cursor, so it
	 * covers the whole time the subclass spends building its UI.
	 */
	public   BaseFrame(Environment env,BaseApplication theApplication  )
	{
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		fApplication = theApplication;
		fEnvironment = env;
	}
	
	 
	public void show() {
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		super.show();
	}

	/**
	 * Takes the text after the last dot: "trip.CLD" gives kCardsFrame. With no dot, lastIndexOf is
	 * -1, so the whole name is compared. Any suffix other than "cld" returns kCalendarFrame.
	 */
	public static int mapFrameType(File f)
	{
		int result = kCalendarFrame;

		String name = f.getName();
		String fileType = name.substring(name.lastIndexOf(".") + 1);
		if (fileType.equalsIgnoreCase(kCardsFileType))
			result = kCardsFrame;
		else if (fileType.equalsIgnoreCase(kCalendarFileType))
			result = kCalendarFrame;
		return result;
	}

	/**
	 * The frame type comes from the file's suffix through mapFrameType, not from frameType. The
	 * frame stays hidden while it loads. If OpenFromFile returns null, the application closes the
	 * frame and null is returned; otherwise ThingsChanged refreshes the title.
	 */
	public static BaseFrame factoryMethod(int frameType, BaseApplication application, File path)
	{
		BaseFrame aFrame = BaseFrame.factoryMethod(BaseFrame.mapFrameType(path), application, new Environment());
		if (aFrame == null)
			return null;
		aFrame.setVisible(false);
		if (aFrame.OpenFromFile(path) == null)
		{
			application.CloseFrame(aFrame);
			aFrame = null;
		} else
			aFrame.ThingsChanged();
		return aFrame;
	}
	
	/**
	 * Passes a null Environment to the four-argument factory, which hands it straight to the frame
	 * constructor.
	 */
	public static BaseFrame factoryMethod(int frameType, BaseApplication application,int cType)
	{
			return factoryMethod(frameType, application, null, cType);
	}

	/**
	 * Uses the folded 4x6 card box product id as the card type, so card frames built this way
	 * start on that product.
	 */
	public static BaseFrame factoryMethod(int frameType, BaseApplication application,Environment env)
	{
			return factoryMethod(frameType, application, env,kProduct_Card_4_x_6_Folded_Box_of_24.product_id);
	}

	public JButton getOrderButton()
	{
		return null;
	}

	/**
	 * The application name comes from resource/nls/app_names.properties under the key "CAL_" plus
	 * the user's language, such as "CAL_fr". If that key is missing it uses the key "CAL_". If
	 * there is no file, or reading fails, it uses the APPLICATION_NAME message. The title is then
	 * "name – window title – product name", joined by en dashes.
	 */
	public void setWindowTitle()
	{
			File names = new File(new File(new File(BridevikUtils.getAppRootFolder(), "resource"), "nls"), "app_names.properties");
			String appName = null;
			if (names.exists())
			{
				UnicodeProperties prop = new UnicodeProperties();
				InputStream stream = null;
				try
				{
					stream = new FileInputStream(names);
					// The file is read as UTF-8 so names in any language load correctly.
					InputStreamReader in = new InputStreamReader(stream, "UTF8");
					prop.load(in);
					appName = prop.getProperty("CAL_" + Environment.getUserPreferences().getUserLang());
					if (appName == null)
						appName = prop.getProperty("CAL_");
				} catch (Exception e)
				{
				} finally
				{
					// The stream is closed in finally so the file handle is released even when
					// loading throws, and close errors are ignored.
					if (stream != null)
						try { stream.close(); } catch (Exception e) {}
				}
			}
		
		
			StringBuffer sb = new StringBuffer();
			sb.append( appName == null? Messages.getString("APPLICATION_NAME") : appName);
			sb.append(" \u2013 ");
			sb.append(getWindowTitle());
			sb.append(" \u2013 ");
			sb.append(getDrawingPane().GetTemplate().GetProductName());
			setTitle(sb.toString());
	}
	
	
	
	/**
	 * Replaces the window's current message palette with a closable internal frame holding the
	 * component with a 5-pixel inset. It goes into layer 1 of the layered pane, above the default
	 * layer 0, so it floats over the content.
	 */
	public static void setInternalFrameMessage(JComponent component, BaseFrame frame, Rectangle loc) {

		JInternalFrame messageFrame = frame.getMessageFrame();
		if (messageFrame != null) {
			messageFrame.setVisible(false);
		 	messageFrame.dispose();
		}
		messageFrame = new JInternalFrame();
		messageFrame.getContentPane().setLayout(new BorderLayout());
		messageFrame.setClosable(true);
		frame.setMessageFrame(messageFrame);
		messageFrame.putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
		
		messageFrame.getContentPane().add(SwingTools.wrapWithInset(component, 5), BorderLayout.CENTER);

		frame.getLayeredPane().add(messageFrame, new Integer(1));

		// Packing and validating twice lets nested wrappers that size to their natural size
		// settle; the bounds set afterwards still decide the final size and place.
		messageFrame.pack(); //so can get new window size
		messageFrame.validate(); //so pack lays out pane
		messageFrame.pack(); 
		messageFrame.validate();
		messageFrame.setBounds(loc.x, loc.y, loc.width, loc.height);



		messageFrame.setVisible(true);
		
		// Selection can be vetoed with an exception; that is ignored because the palette is
		// already visible.
		try{messageFrame.setSelected(true);} catch (Exception e) {}
	}

	
	/**
	 * Builds a frame from wizard answers and pre-fills it. When the UI is shown, it adds a message
	 * palette at 380,30, 350x140, with help text and the order button if the subclass has one.
	 * Wizard types other than the calendar and card types return null. Any exception is logged,
	 * shown in a dialog and turned into a null result.
	 */
	public static BaseFrame factoryMethod(WizardInfo wizardInfo, BaseApplication application ) {
		
		BaseFrame frame = null;
		try {
			if (wizardInfo instanceof CalendarWizardInfo) {
				CalFrame calFrame = new CalFrame(new Environment(), application );
				calFrame.preFill((CalendarWizardInfo)wizardInfo);
				frame = calFrame;
				if (Application.showUI()) {
					JPanel panel = JFactory.newJPanel();
					panel.setLayout(new BorderLayout());
	
					JTextArea text = JFactory.newJTextArea();
					text.setColumns(30);
					text.setEditable(false);
					String msg = Messages.getString("BaseFrame.MESSAGE_1")
						+ "\n" + Messages.getString("BaseFrame.MESSAGE_2",PrivateLabelManager.getSendToText());

					text.setText(msg);
					panel.add(SwingTools.wrapAtNaturalSize(text), BorderLayout.CENTER);
					
					// The base getOrderButton returns null, so the button row is added only when a
					// subclass overrides it.
					JButton sendTo = frame.getOrderButton();
					if (sendTo != null) {
						panel.add(SwingTools.wrapAtNaturalSize(sendTo), BorderLayout.SOUTH);
					}
	
					
					
					
					setInternalFrameMessage(SwingTools.wrapAtNaturalSize(panel) , calFrame ,new Rectangle(380, 30, 350, 140));
					
		
				}
			}
		
			else if (wizardInfo instanceof CardsWizardInfo) {
				// The card type is read from the wizard data so the frame is built for the chosen
				// card product before preFill copies the rest.
				CardsFrame cardsFrame = new CardsFrame(new Environment(), application, ((CardsWizardInfo)wizardInfo).getCardType() );
				cardsFrame.preFill((CardsWizardInfo)wizardInfo);
				frame = cardsFrame;
				if (Application.showUI()) 
				{
					JPanel panel = JFactory.newJPanel();
					panel.setLayout(new BorderLayout());
	
					JTextArea text = JFactory.newJTextArea();
					text.setColumns(30);
					text.setEditable(false);
					String msg = Messages.getString("BaseFrame.MESSAGE_5")
						+ "\n" + "\n" + Messages.getString("BaseFrame.MESSAGE_6",PrivateLabelManager.getSendToText())  + "\n";
					text.setText(msg);
					panel.add(SwingTools.wrapAtNaturalSize(text), BorderLayout.CENTER);
					
					JButton sendTo = frame.getOrderButton();
					if (sendTo != null) {
						panel.add(SwingTools.wrapAtNaturalSize(sendTo), BorderLayout.SOUTH);
					}
	
					setInternalFrameMessage(SwingTools.wrapAtNaturalSize(panel)  , cardsFrame ,new Rectangle(380, 30, 350, 140));

				}
				
			}
			
			
		} catch ( Exception e) {
			Debug.debug(BaseFrame.class, e);
			SwingTools.showMessageDialog(null, e.getMessage());
			frame = null;
		}
		return frame;
	}

	/**
	 * kCalendarFrame builds a CalFrame; kCardsFrame builds a CardsFrame for cType in either branch
	 * of the trading-card test. Any other value, such as kOpenAny or kOpenNone, returns null.
	 * Constructor exceptions are logged, shown in a dialog and also give null.
	 */
	public static BaseFrame factoryMethod(int frameType, BaseApplication application, Environment env, int cType )
	{

		BaseFrame frame = null;

		try
		{
			if (frameType == kCalendarFrame)
			{
				frame = new CalFrame(env, application );
				
			}

			else if (frameType == kCardsFrame)
			{
				if (cType == kProduct_Card_TradingCardsBox.product_id)
				{
					frame = new CardsFrame(env, application, cType );
					
				} else
				{
					frame = new CardsFrame(env, application , cType);
					
				}


			}
		} catch (Exception e)
		{
			Debug.debug(BaseFrame.class, e);
			SwingTools.showMessageDialog(null, e.getMessage());
			frame = null;
		}
		return frame;
	}

	/**
	 * Order matters. UpdateViewportView creates the desktop that resize handling and dispose
	 * depend on. Only after that does ThingsChanged set the title. The flag
	 * fBlockStateChangedCommands stays true from construction until menus have been updated here.
	 */
	public void initComponentsCompleted()
	{
		UpdateViewportView();
		ThingsChanged();
		this.validate();

		updateMenus();
		fBlockStateChangedCommands = false;
		setFocusableWindowState( true );

		this.validate();
		this.repaint();

	}
	
	/**
	 * Assumes UpdateViewportView has run: fDesktop is dereferenced before the references are
	 * cleared, so disposing a frame that never got its desktop throws a NullPointerException.
	 */
	public void dispose() {
		
		new SwingValidator().validate(this);

		fDesktop.CleanUp();
		fDesktop = null;
		fEnvironment = null;
		fApplication = null;
		super.dispose();
	}

	public void preFill()
	{
	}

	public abstract JScrollPane getScrollPane();

	public abstract DrawingPane getDrawingPane();

	public abstract PrintingView getPrintHandlerPane();

	/**
	 * Each call builds a new desktop from the subclass and wraps it in a fresh centering view set
	 * as the scroll pane's viewport.
	 */
	public void UpdateViewportView()
	{
		fDesktop = CreateDesktop();
		
		getScrollPane().setViewportView(new DesktopView(fDesktop));
		
	}

	public abstract Desktop CreateDesktop();

 
	
	/**
	 * Gradient background that holds the single desktop component and keeps it centered through
	 * MyCenterLayoutManager.
	 */
	private static class DesktopView extends GradientBackground  {

		public  DesktopView(Desktop desktop) {
			this.add(desktop);
			this.setOpaque(true);
			this.setLayout(new MyCenterLayoutManager(desktop));
		}
		
 
	}

	/**
	 * Lays out one child at its preferred size, centered when the parent is larger and pinned to 0
	 * on any axis where it is not. The reported sizes add a 10-pixel margin on each side, so a
	 * scroll pane scrolls before the child touches the edge.
	 */
	private final static class MyCenterLayoutManager implements LayoutManager
	{
		private final Component child;
		private final static int inset =10;

		public MyCenterLayoutManager(Component child)
		{
			this.child = child;
		}

		public void addLayoutComponent(String name, Component comp)
		{
		}

		public void layoutContainer(Container parent)
		{
			Dimension parent_d = parent.getSize();
			Dimension child_d = child.getPreferredSize();
			int width = child_d.width;
			int height = child_d.height;
			int x, y;
			// Integer division centers the child: a parent 801 wide and a child 500 wide give x =
			// 400 - 250 = 150. A parent 400 wide gives x = 0, and the 520-wide preferred size
			// makes the viewport scroll.
			if (parent_d.width > width)
				x = parent_d.width / 2 - width / 2;
			else
				x = 0;
			if (parent_d.height > height)
				y = parent_d.height / 2 - height / 2;
			else
				y = 0;
			child.setBounds(new Rectangle(x, y, width, height));
		}

		public Dimension minimumLayoutSize(Container parent)
		{
			Dimension result = child.getPreferredSize();
			// Minimum and preferred sizes are the same: the child's preferred size plus 20 on each
			// axis, so a 500x400 desktop reports 520x420.
			return new Dimension(result.width +(inset*2), result.height + (inset*2));
		}

		public Dimension preferredLayoutSize(Container parent)
		{
			Dimension result = child.getPreferredSize();
			return new Dimension(result.width + (inset*2), result.height + (inset*2));
		}

		public void removeLayoutComponent(Component comp)
		{
		}
	}

	public Environment GetEnvironment()
	{
		return fEnvironment;
	}

	/**
	 * Closing goes through the application so it can remove this frame from its own bookkeeping.
	 */
	void thisWindowClosing(WindowEvent e)
	{
		fApplication.CloseFrame(this);
	}

	public BaseClipboard GetClipboard()
	{
		return fApplication.GetClipboard();
	}

	public FrameCommandHandler getCommandHandler()
	{
		return this;
	}

	public Dimension GetScrollerSize()
	{
		return new Dimension(getScrollPane().getSize());
	}

	public JScrollPane GetScrolPane()
	{
		return getScrollPane();
	}

	public void thisComponentResized(ComponentEvent e)
	{
		thisComponentResized(e.getComponent().getSize());
	}

	/**
	 * The repaint is queued on the event thread so it runs after the resize has been laid out; it
	 * needs fDesktop set by UpdateViewportView.
	 */
	public void thisComponentResized(Dimension compSize)
	{
		javax.swing.SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				fDesktop.repaint();
			}
		});
	}

	/**
	 * Any type other than kCardsFrame, including kOpenAny, gets the calendar file filter.
	 */
	public static MyFileFilter GetMyFileFilter(int frameType)
	{

		if (frameType == kCalendarFrame)
			return CalFrame.GetFileFilter();
		else if (frameType == kCardsFrame)
			return CardsFrame.GetFileFilter();
		else
			return CalFrame.GetFileFilter();
	}

	public abstract MyFileFilter GetMyFileFilter();

	public abstract int getAppType();

	public File actualSave(File file)
	{
		return getDrawingPane().SaveAsXML(file);
	}

	/**
	 * The starting folder is the last one saved, stored either as a File or a path String; if
	 * there is none it uses the platform's default save location. When a file is chosen its parent
	 * folder is stored for next time. The result is null when the dialog returns no file.
	 */
	public File saveFile(Component parent)
	{

		MySettings settings = BridevikUtils.GetSettings();

		File folder = null;
		Object obj = settings.get("last_project_folder_key");
		if (obj instanceof File)
			folder = (File) obj;
		else if (obj instanceof String)
		{
			folder = new File((String) obj);
		}
		if (folder == null)
			folder = Porting.getPorting().getDefaultSaveLocation();

		File theFile = MyFormats.saveFile(this, getType_2(), folder);


		if (theFile != null)
		{
			settings.put("last_project_folder_key", theFile.getParentFile());
			BridevikUtils.SaveSettings();
		}

		BridevikUtils.SaveSettings();
		return theFile;
	}

	public void ThingsChanged()
	{
		setWindowTitle();
		requestFocus();
		
	}

	/**
	 * A null result from OpenXML is stored as the associated file and returned; factoryMethod(int,
	 * BaseApplication, File) takes that null as a failed open and closes the frame.
	 */
	public File OpenFromFile(File path)

	{
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		File result = getDrawingPane().OpenXML(path);

		setAssociatedFile(result);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		return result;
	}

	public abstract boolean accept(File dir, String name);

	private boolean fPDFHasPreview = true;

	/**
	 * A PDF preview is offered only when the flag is set and the application shows a UI.
	 */
	public boolean PDFHasPreview()
	{
		return fPDFHasPreview && Application.showUI();
	}

	public abstract String getJobPrefix();

	public abstract Number getJobTypeID();

	public abstract Number getProductID();

	public boolean isLandscape()
	{
		return false;
	}

	public final BaseApplication getApplication()
	{

		return fApplication;
	}

	/**
	 * Wraps the array in a Vector so both overloads share one path; zip entry names are worked out
	 * in SaveZipFile.
	 */
	public File CreateBrideVikPrintPackage(File[] fileList, String[] fileNames) throws Exception
	{

		return CreateBrideVikPrintPackage(new Vector(Arrays.asList(fileList)));
	}

	/**
	 * Asks for a target with the "dgl" filter and adds ".dgl" when the name lacks it in any case
	 * ("job" becomes "job.dgl", "Job.DGL" is kept). It writes the zip and then confirms with a
	 * message. It returns null if no file is chosen or the zip step reports failure.
	 */
	public File CreateBrideVikPrintPackage(Vector filelist) throws Exception
	{
	
		MyFileFilter filter = new MyFileFilter("dgl", Messages.getString("BaseFrame.PRINT_PACKAGE_NAME",PrivateLabelManager.getPartnerName()));
		File file = MyFormats.saveFile(this, filter);
		if (file == null)
			return null;
		if (!file.getName().toLowerCase().endsWith(".dgl"))
		{
			file = new DebugFile(file.getParentFile(), file.getName() + ".dgl");
		}

		if (!SaveZipFile(file, filelist))
			return null;
		SwingTools.showMessageDialog(this, Messages.getString("BaseFrame.MESSAGE_9") + "\n\n"
				+ Messages.getWrappedString("BaseFrame.MESSAGE_10", file.getName()) + "\n"
				+ Messages.getWrappedString("BaseFrame.MESSAGE_11", PrivateLabelManager.getPartnerName()) + "\n"
				+ Messages.getWrappedString("BaseFrame.MESSAGE_14"));
		return file;
	}

	/**
	 * Each file is stored under its own name, except the temporary PDF, which is stored under
	 * Environment.fPDFNameOnly. Errors come out as exceptions, since this method itself only
	 * returns true.
	 */
	private boolean SaveZipFile(File outputFile, Vector filelist) throws Exception
	{

		String name;
		Vector zipAdditions = new Vector(5, 5);
		for (int i = 0; i < filelist.size(); i++)
		{
			File f = (File) filelist.elementAt(i);
			name = f.equals(Environment.getTempPDFFile()) ? 
					Environment.fPDFNameOnly : f.getName();
			
			zipAdditions.add(new MyZip.AdditionFile(name, f));
		}
		new MyZip().createZip(outputFile, zipAdditions);
		return true;
	}

	/**
	 * With a file, the query "?file=" plus the file path is added to the upload URL; with null the
	 * bare upload URL opens in the browser.
	 */
	public void HTTPBased(File file)
	{
		String param = file != null ? ("?file=" + file.getPath()) : "";
		String url = PrivateLabelManager.getWebUploadURL() + param;
		
		
		Porting.getPorting().openURL(url);
	}

	public boolean drawMarksInProof()
	{

		return false;
	}

	public static void DrawProofTag(Graphics2D g2d, Font theFont)
	{
		DrawProofTag(g2d, theFont, 0, 0, false, 0);
	}

	/**
	 * Draws "P r o o f" as a light gray outline, moved to 72,144 and turned by PI/6, which is 30
	 * degrees. The caller's transform is restored afterward. For cut marks, the page rectangle
	 * shrinks by the bleed on every side: 612x792 with bleed 9 becomes 9,9,594,774.
	 */
	public static void DrawProofTag(Graphics2D g2d, Font theFont, float width, float height, boolean drawCutMarks, int bleedVal)
	{
		AffineTransform saveAT = g2d.getTransform();
		FontRenderContext frc = g2d.getFontRenderContext();
		TextLayout tl = new TextLayout("P r o o f", theFont, frc);
		Shape theShape = tl.getOutline(null);
		g2d.setPaint(Color.lightGray);
		g2d.translate(72, 144);
		g2d.rotate(Math.PI / 6);
		g2d.draw(theShape);
		g2d.setTransform(saveAT);
		if (drawCutMarks)
		{
			Rectangle pageRect = new Rectangle((int) width, (int) height);
			pageRect.grow(-bleedVal, -bleedVal);
			DrawingPane.DrawMarks(g2d, pageRect, false);
		}
	}

	/**
	 * Draws four full-length light gray lines inset by the bleed from each edge: width 612 and
	 * bleed 9 give vertical lines at x = 9 and x = 603. The caller's stroke is restored.
	 */
	public static void DrawProofCutMarks(Graphics2D g2d, int width, int height, int bleedVal)
	{
		Stroke stroke = g2d.getStroke();
		g2d.setColor(Color.lightGray);
		g2d.setStroke(new BasicStroke(1));
		g2d.drawLine(bleedVal, 0, bleedVal, height);
		g2d.drawLine(width - bleedVal, 0, width - bleedVal, height);
		g2d.drawLine(0, bleedVal, width, bleedVal);
		g2d.drawLine(0, height - bleedVal, width, height - bleedVal);
		g2d.setStroke(stroke);
	}

	public abstract String getXML();

	/**
	 * Template specific data to overwrite in subclasses for cards or calendars
	 * 
	 * @return A XML String representing the specific header information for the
	 *         print project entries
	 */
	protected String getSpecificProjectInfoData()
	{
		return "";
	}

	/**
	 * @return A XML String representing the information for the print project
	 *         file The information is about how many elements are used in the
	 *         project
	 */
	protected String getProjectInfoData()
	{
		String info = "";
		try
		{
			StringBuffer infoCounters = new StringBuffer(255);

			StringBuffer infoUsedContent = new StringBuffer(255);
			int enhancedImages = 0;

			int defaultCounter = 0;

			List files = getDrawingPane().GetTemplate().GetAllTemplateImages(false);
			int internal = 0;

			int i = 0;
			Iterator it = files.iterator();
			while (it.hasNext())
			{
				TemplateImage to = (TemplateImage) it.next();
				// An image counts as the default image when its file name matches the default
				// image's name, ignoring case; the folder is not compared.
				boolean defaultImage = to.GetImagePath().getName().equalsIgnoreCase(Environment.getDefaultImage().getName());
				if (to.isInternalImage() && !to.isClipArt && !defaultImage)
				{

					infoUsedContent.append("<kodak:UsedContent contentType=\"frame\">" + to.GetImagePath().getName()
							+ "</kodak:UsedContent>");
					i++;
				} else if (defaultImage)
				{
					defaultCounter++;
				}
				if (to.isEnhanced())
					enhancedImages++;
			}
			internal = i + defaultCounter;
			infoCounters.append("<kodak:Counters counterType=\"frame\">" + i + "</kodak:Counters>");

			i = 0;
			it = files.iterator();
			while (it.hasNext())
			{
				TemplateImage to = (TemplateImage) it.next();
				if (to.isClipArt)

				{
					infoUsedContent.append("<kodak:UsedContent contentType=\"clipArt\">" + to.GetImagePath().getName()
							+ "</kodak:UsedContent>");

					i++;
				}
			}
			infoCounters.append("<kodak:Counters counterType=\"clipArt\">" + i + "</kodak:Counters>");
			internal += i;
			infoCounters.append("<kodak:Counters counterType=\"userImages\">" + files.size() + "</kodak:Counters>");
			infoUsedContent.append("<kodak:UsedImageOptions optionTypeCount=\"imageOptimize\">" + enhancedImages + "</kodak:UsedImageOptions>");
			info = infoCounters.toString() + infoUsedContent.toString() + getSpecificProjectInfoData();
		} catch (Throwable e)
		{
			info = "";
		}
		return info;
	}

	/**
	 * Builds the job metadata map. Hashtable rejects null values, so the partner ID is turned into
	 * a String, and PrivateLabelManager.getJobChannelID must not return null here.
	 */
	public Map getMetaData()
	{
		Map metadata = new Hashtable();
		metadata.put("AppID", new Integer(1));
		metadata.put("AppVersion", new Integer(Environment.kVersion));

		metadata.put("Price", new Integer(0));
		metadata.put("CouponID", fApplication.getPartnerID() + "");

		metadata.put("software_id", new Integer(2));
		metadata.put("job_channel_id", PrivateLabelManager.getJobChannelID());
		Debug.debug("baseframe job_channel_id",PrivateLabelManager.getJobChannelID());
		
		return metadata;
	}

	public abstract String getProductName();

	public abstract boolean canPrint();

	/**
	 * The report is shown only when preflight finds problems, and the result is true only if the
	 * user picks OK. With no problems the result is true; outside printing a resolution message is
	 * shown, while printing goes on silently.
	 */
	public boolean DoPreflight(boolean isPrinting)
	{
		boolean result = true;
		Vector preflight = getDrawingPane().GetTemplate().DoPreflight();
		if (preflight.size() > 0)
		{
			PreflightReport dialog = new PreflightReport(GetFrame(), preflight, isPrinting);
			dialog.setVisible(true);
			result = dialog.GetStatus() == Alert.kDoOK;
			dialog.dispose();
			Utils.brief_pause();
		} else if (!isPrinting)
			SwingTools.showMessageDialog(this, Messages.getString("BaseFrame.RESOLUTION_MESSAGE"));
			
		return result;
	}

	protected abstract void notSupportedSizeMessage();

	/**
	 * In a client application, it first checks that the template size can be printed and stops
	 * with a message if not. It then runs preflight and asks for YES in a confirmation dialog.
	 * Server applications skip all three checks. An in-store system sends a copy of the printing
	 * view to the local-network PDF controller; otherwise the copy goes to the upload controller.
	 */
	public void SendToPrint()
	{
		boolean doContinue = true;
		if (!fApplication.isServerApplication())
		{
			if (!getDrawingPane().GetTemplate().CanPrintAtBrideVik())
			{
				notSupportedSizeMessage();
				return;
			}

			doContinue = DoPreflight(true);
		}

		if (doContinue && !fApplication.isServerApplication())
		{
			String message;
			// In-store systems get the shorter order text; other systems get the send text with
			// the support address.
			if (PrivateLabelManager.inStoreSystem()) 
			{
				message = Messages.getString("BaseFrame.ORDER_MESSAGE_1",PrivateLabelManager.getPartnerName()) + "\n\n"
						+ Messages.getWrappedString("BaseFrame.ORDER_MESSAGE_2") + "\n\n"
						+ Messages.getWrappedString("BaseFrame.ORDER_MESSAGE_3") + "\n";
			} else
			{
				
				message = Messages.getWrappedString("BaseFrame.ORDER_MESSAGE_1",PrivateLabelManager.getPartnerName())  + "\n\n"
						+ Messages.getWrappedString("BaseFrame.SEND_MESSAGE_4") + "\n\n"
						+ Messages.getWrappedString("BaseFrame.SEND_MESSAGE_6") + "\n\n"
						+ Messages.getWrappedString("BaseFrame.SEND_MESSAGE_8" , PrivateLabelManager.getSupportEmail()) + "\n\n"
						
						+ Messages.getWrappedString("BaseFrame.SEND_MESSAGE_9") + "\n\n" 
						;
			}

			int response = SwingTools.showConfirmDialog(this, message);

			doContinue = response == JOptionPane.YES_OPTION;
		}
		if (doContinue)
		{

			fPrintingView = getPrintHandlerPane();
			if (PrivateLabelManager.inStoreSystem())
				new JobLocalNetworkPDFPrintController(this, this, fPrintingView.makeCopy(), fApplication.isServerApplication(),fApplication.getPDFFileName())
					.start();
			else
				new JobUploadPrintController(this, this, fPrintingView.makeCopy(), fApplication.isServerApplication(),
					fApplication.getPDFFileName()).start();
		}
	}

	public void ShowUserGuide()
	{
		Porting.getPorting().openURL(PrivateLabelManager.getUserGuideURL());
	}

	public void ShowUserHelp()
	{
		Porting.getPorting().openURL(PrivateLabelManager.getFAQUrl());
	}

	public boolean shouldCheckForUpdates()
	{
		return false;
	}

	/**
	 * The updater gets this frame, the application, the next-version URL, the value 1, the current
	 * version and the job channel id as an int.
	 */
	protected AutoUpdate getAutoUpdate()
	{
		return new AutoUpdate(this, fApplication, PrivateLabelManager.getNextVersionUrl(),
				1, Environment.kVersion, PrivateLabelManager.getJobChannelID().intValue());
	}

	public void BuyFullVersionNowActionPerformed()
	{
		Registration.DoRegistrationStuff(GetFrame());
	}

	public void WebPackageActionPerformed()
	{
		HTTPBased(null);
	}

	/**
	 * If the product is not registered, the registration dialog is offered and the check is
	 * repeated; if it still fails, a message is shown and the export stops. Otherwise a target
	 * file is chosen with no filter, and a copy of the printing view is kept in fPrintingView and
	 * passed to the JPEG controller.
	 */
	public void FileExportasJPEG()
	{
		if (!Registration.IsRegistered(2, getAppType()))
		{
			Registration.DoRegistrationStuff(GetFrame(), 2, getAppType());
			if (!Registration.IsRegistered(2, getAppType()))
			{
				JOptionPane.showMessageDialog(this, Messages.getWrappedString( "BaseFrame.VERSION_MESSAGE"));
				return;
			}

		}

		File dst = MyFormats.saveFile(this, (MyFileFilter) null);
		if (dst == null)
			return;
		fPrintingView = getPrintHandlerPane().makeCopy();
		new JPEGPrintController(this, this, fPrintingView, dst).start();
	}

	/**
	 * Uses the same registration gate as the JPEG export. The chosen file gets ".pdf" added when
	 * its lowercase name lacks it. fPrintingView keeps the original pane while a copy goes to the
	 * PDF controller, with the file's folder as the output location.
	 */
	public void FileExportasPDF()
	{
		if (!Registration.IsRegistered(2, getAppType()))
		{
			Registration.DoRegistrationStuff(GetFrame(), 2, getAppType());
			if (!Registration.IsRegistered(2, getAppType()))
			{
				JOptionPane.showMessageDialog(this, Messages.getString("BaseFrame.VERSION_MESSAGE"));
				return;
			}

		}

		MyFileFilter filter = new MyFileFilter("pdf", "PDF File");
		File file = MyFormats.saveFile(this, filter);
		if (file == null)
			return;
		if (!file.getName().toLowerCase().endsWith(".pdf"))
		{
			file = new DebugFile(file.getParentFile(), file.getName() + ".pdf");
		}

		fPrintingView = getPrintHandlerPane();
		new PDFPrintController(this, this, fPrintingView.makeCopy(), 
				false, file.getParentFile(),  true,
				file, true,
				false).start();
	}
	
	public void jMenuPersonalCalendarlookDaysHeaderActionPerformed(
			ActionEvent evt) {
		
	}
	
	 public void jMenuPersonalCalendarlookDateLocationActionPerformed(
			java.awt.event.ActionEvent evt) {

		}
	 
	 public void jMenuPersonalCalendarlookColorsFontsActionPerformed(
				java.awt.event.ActionEvent evt) {


		}
	 
	 public void jMenuPersonalCalendarlookDayContentsActionPerformed(
				java.awt.event.ActionEvent evt) {

		}
	 
	 public void jMenuPersonalCalendarlookDayFrameStyleActionPerformed(
				java.awt.event.ActionEvent evt) {


		}
	
	 public boolean getBaseGridItemLocked() {

			return false;
		}
	public void BuildMonthMenu()
	{
	}

	public void updateMonthChoice(int index)
	{
	}
	public abstract void savePtrefs() ;
	/**
	 * Starts true and is cleared only at the end of initComponentsCompleted.
	 */
	protected boolean fBlockStateChangedCommands  = true;

	/**
	 * Created by UpdateViewportView; repainted on resize and cleaned up and cleared in dispose.
	 */
	private Desktop fDesktop;

	private Environment fEnvironment;

	protected BaseApplication fApplication;

	/**
	 * The printing view last taken by a print or export action.
	 */
	PrintingView fPrintingView;

	protected boolean fSupportExport = false;
	
	 
	/**
	 * Read once when the class loads, so later changes in the private-label settings do not affect
	 * it.
	 */
	public final static boolean kDoImposition = PrivateLabelManager.doImposition();


	public static final boolean kUseXML = true;
	 public static String fFilePosix ;


}
