/*
 * Holds grid settings in static fields shared across the program and offers static helpers that
 * use them. DrawGrid paints a dashed grid plus a shaded edge band, and SnapToGridPoint rounds
 * coordinates to the nearest grid step. A dialog instance only edits those statics: initComponents
 * loads them into a spinner and two radio pairs, and OkButtonActionPerformed writes the controls
 * back before the base OK handling. The static setters change the flags without the dialog.
 */
package Calendar;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.porting.Porting;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Area;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class GridDialog extends BaseDialog {
	JButton		CancelButton	= JFactory.newJButton();
	JButton		OkButton		= JFactory.newJButton();
	JRadioButton	GridOn			= JFactory.newJRadioButton("On");
	JRadioButton	GridOff			= JFactory.newJRadioButton("Off");
	JSpinner	jSpinner1		= JFactory.newJSpinner();
	JRadioButton	SnapRadio		= JFactory.newJRadioButton("On");
	JRadioButton	DontSnapRadio	= JFactory.newJRadioButton("Off");
	JLabel DPIInfo	= JFactory.newJLabel();

	public final static boolean kGridOn = true;
	public final static boolean kSnapToGrid = true;
	
	/**
	 * Grid spacing in pixels; the default of 36 is half of the 72 pixels per inch shown in the
	 * dialog.
	 */
	public static	 int		fGridValue		= 36; // 1/2 inch
	public static	 boolean		fGridState		= false;
	public static boolean		fSnapToGrid		= false;
	/**
	 * Width in pixels of the shaded band that DrawGrid paints inside each edge.
	 */
	final static int kDangerZone = 18;
	ButtonGroup fState	= new ButtonGroup();
	ButtonGroup fSnap	= new ButtonGroup();
	
	public GridDialog(JFrame parent) {
		super(parent);
		try {
			initComponents();
		} catch (Exception ex) {
			Debug.debug(ex);
		}
	}

	public void initComponents() throws Exception {
		
		JPanel mainPanel = JFactory.newJPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
		getContentPane().add(mainPanel);
		JPanel topPanel = JFactory.newJPanel();
		topPanel.setLayout(new GridLayout(0, 1, 5, 5));
		JPanel distancePanel = JFactory.newJPanel();
		distancePanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		distancePanel.add(JFactory.newJLabel("Grid Distance: "));

		distancePanel.add(jSpinner1);
		topPanel.add(distancePanel);

		topPanel.add(JFactory.newJLabel("72 Pixels = 1 Inch = 2.54 cm"));

		JPanel radiosPanel = JFactory.newJPanel();	
		radiosPanel.setLayout(new GridLayout(2, 0, 5, 5));
		
		radiosPanel.add(JFactory.newJLabel("Show Grid: "));
		radiosPanel.add(GridOn);
		radiosPanel.add(GridOff);
		radiosPanel.add(JFactory.newJLabel("Snap To Grid:"));
		radiosPanel.add(SnapRadio);	
		radiosPanel.add(DontSnapRadio);

		topPanel.add(radiosPanel);
		mainPanel.add(SwingTools.wrapWithInset(SwingTools.wrapWithBorder(topPanel,
				BorderFactory.createEtchedBorder()), 5));

		
		JPanel buttonsPart = JFactory.newJPanel();
		mainPanel.add(buttonsPart);

		JButton CancelButton = JFactory.newJButton("Cancel",
				new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                CancelButtonActionPerformed(e);               
            }
        }
        );

		JButton OkButton = JFactory.newJButton("OK",new ActionListener(){
    		public void actionPerformed(ActionEvent e) {
            	OkButtonActionPerformed(e);        
            }
        });

		if (Porting.getPorting().getPlatform() == 1) {
			buttonsPart.add(CancelButton);
			buttonsPart.add(OkButton);
		} else {
			buttonsPart.add(OkButton);
			buttonsPart.add(CancelButton);
		}

		// The spinner allows 4 to 144 in steps of 1. A stored spacing outside that range makes the
		// model constructor throw, and the constructor's catch only logs it.
		Integer	value = new Integer(fGridValue);
		Integer	min = new Integer(4);
		Integer	max = new Integer(144);
		Integer	step = new Integer(1);
	
		jSpinner1.setModel(new SpinnerNumberModel(value, min, max, step));

		fState.add(GridOn);
		fState.add(GridOff);
		// Each radio pair is loaded from the static flags, and its button group keeps exactly one
		// of the pair selected.
		GridOn.setSelected(fGridState);
		GridOff.setSelected(!fGridState);
		fSnap.add(SnapRadio);
		fSnap.add(DontSnapRadio);
		SnapRadio.setSelected(fSnapToGrid);
		DontSnapRadio.setSelected(!fSnapToGrid);
		
		SetDialogInfo("Grid Settings", true);
		pack();
		SwingTools.centerOnScreen(this, 10);
	}


 	@Override
 	public void OkButtonActionPerformed(ActionEvent e) {
 		fGridState = GridOn.isSelected();
 		// The spinner value is read through its number model and stored as an int spacing.
 		fGridValue = ((SpinnerNumberModel)jSpinner1.getModel()).getNumber().intValue();
 		fSnapToGrid = SnapRadio.isSelected();
		super.OkButtonActionPerformed(null);
	} 
 	
	public final static void SetGridState(boolean state) {
		fGridState = state;
	}
	public final static boolean GetGridState() {
		return fGridState;
	}
	public final static void SetSnapToGrid(boolean state) {
		fSnapToGrid = state;
	}
	public final static boolean GetSnapToGrid() {
		return fSnapToGrid;
	}
	// draw striped light gray lines
	public final static void DrawGrid(Graphics g, Dimension d) {
		if (fGridState) {
			g.setColor(Color.lightGray);
			float[]	dashPattern = { 2 };
			
			Stroke svStroke = ((Graphics2D) g).getStroke();
			// Dashes of 2 pixels on and 2 off, started 5 pixels into the pattern.
			Stroke s = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dashPattern, 5);
			((Graphics2D) g).setStroke(s);
		
			// Lines start one step in, so nothing is drawn on the edges themselves. With spacing
			// 36 and width 100, vertical lines fall at x 36 and 72. The loops rely on a positive
			// spacing, which the spinner minimum of 4 keeps for values set through the dialog.
			for (int i = fGridValue; i < d.width; i += fGridValue)
				g.drawLine(i, 0, i, d.height);
			
			for (int i = fGridValue; i < d.height; i += fGridValue)
				g.drawLine(0, i, d.width, i);
			 // dangerzone
				Rectangle	out = new Rectangle(d);
				Rectangle	inside = new Rectangle(d);
				// Shrinking by 18 on every side turns a 600 by 400 area into an inner rectangle at
				// 18,18 sized 564 by 364.
				inside.grow(-kDangerZone, -kDangerZone);
				Area	shape = new Area(out);
				// The exclusive-or of the full and inner areas leaves only the 18 pixel frame
				// between them.
				shape.exclusiveOr(new Area(inside));
				
				g.setColor(Color.WHITE);
				// The frame is filled white at half opacity so the content beneath stays visible.
				Composite	c	=	((Graphics2D)g).getComposite();
				((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
				((Graphics2D)g).fill(shape);
				((Graphics2D)g).setComposite(c);
				// dangerzone border 
				g.setColor(Color.RED);
				s = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
				((Graphics2D) g).setStroke(s);
				// The red outline traces the inner edge of the band, built the same way as the
				// inner rectangle above.
				Rectangle	zone = new Rectangle(d);
				zone.grow(-kDangerZone, -kDangerZone);
				g.drawRect(zone.x, zone.y, zone.width, zone.height);
			((Graphics2D) g).setStroke(svStroke);
		}
	}

	public final static Point SnapToGridPoint(final Point current) {
		return SnapToGridPoint(current.x, current.y);
	}
	
	public final static Point SnapToGridPoint(int x, int y) {
		if ( fSnapToGrid) {
			// Rounds to the nearest multiple by adding half a step before integer division. With
			// spacing 36, x 50 gives 68 / 36 = 1, so 36, while x 55 gives 73 / 36 = 2, so 72.
			return new Point((x + fGridValue / 2) / fGridValue * fGridValue , 
						(y + fGridValue / 2) / fGridValue * fGridValue); 
		}
		return new Point(x,y);
	}

}
