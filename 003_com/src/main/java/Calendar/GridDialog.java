/*
 * Edits and applies one grid that all drawing shares. Spacing, visibility and snap flags are
 * static fields, so every dialog instance starts from the last stored values, and the static
 * helpers (DrawGrid, SnapToGridPoint and the getters and setters) read the same state without
 * needing a dialog. initComponents loads the statics into a spinner and two radio pairs; within
 * the dialog only OkButtonActionPerformed writes them back, so Cancel leaves the grid as it was.
 */
package Calendar;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;

import java.awt.BasicStroke;
import java.awt.Color;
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

	JButton CancelButton = JFactory.newJButton();

	JButton OkButton = JFactory.newJButton();

	JRadioButton GridOn = JFactory.newJRadioButton(Messages.getString("GridDialog.ON")); //$NON-NLS-1$

	JRadioButton GridOff = JFactory.newJRadioButton(Messages.getString("GridDialog.OFF")); //$NON-NLS-1$

	JSpinner jSpinner1 = JFactory.newJSpinner();

	JRadioButton SnapRadio = JFactory.newJRadioButton(Messages.getString("GridDialog.ON")); //$NON-NLS-1$

	JRadioButton DontSnapRadio = JFactory.newJRadioButton(Messages.getString("GridDialog.OFF")); //$NON-NLS-1$

	JLabel DPIInfo = JFactory.newJLabel();

	// state save
	public static final boolean kGridOn = true, kSnapToGrid = true;

	/**
	 * Grid spacing in drawing units, shared by DrawGrid and SnapToGridPoint. It must stay positive
	 * for DrawGrid's loops to advance and for the snap division; the spinner keeps it between 4
	 * and 144.
	 */
	public static int fGridValue = 36;

	public static boolean fGridState = false; // Grid off

	public static boolean fSnapToGrid = false;

	// warning zone
	static final int kDangerZone = 18;

	// variables
	ButtonGroup fState = new ButtonGroup();

	ButtonGroup fSnap = new ButtonGroup();

	public GridDialog(JFrame frame) {
		super(frame);
		try {
			initComponents();
		} catch (Exception e) {
			Debug.debug(e);
		}
	}

	public void initComponents() throws Exception {
		// main Panel with layout and border
		JPanel mainPanel = JFactory.newJPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
		getContentPane().add(mainPanel);
		JPanel topPanel = JFactory.newJPanel();
		topPanel.setLayout(new GridLayout(0, 1, 5, 5));
		JPanel distancePanel = JFactory.newJPanel();
		distancePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		distancePanel.add(JFactory.newJLabel(Messages.getString("GridDialog.DISTANCE"))); //$NON-NLS-1$
		distancePanel.add(jSpinner1);
		topPanel.add(distancePanel);
		topPanel.add(JFactory.newJLabel(Messages.getString("GridDialog.INFO_TEXT"))); //$NON-NLS-1$
		JPanel radiosPanel = JFactory.newJPanel();
		radiosPanel.setLayout(new GridLayout(2, 0, 5, 5));
		radiosPanel.add(JFactory.newJLabel(Messages.getString("GridDialog.SHOW_GRID"))); //$NON-NLS-1$
		radiosPanel.add(GridOn);
		radiosPanel.add(GridOff);
		radiosPanel.add(JFactory.newJLabel(Messages.getString("GridDialog.SNAP_TO_GRID"))); //$NON-NLS-1$
		radiosPanel.add(SnapRadio);
		radiosPanel.add(DontSnapRadio);
		topPanel.add(radiosPanel);
		mainPanel.add(SwingTools.wrapWithInset(SwingTools.wrapWithBorder(topPanel, BorderFactory
		              .createEtchedBorder()), 5));
		// button panel
		JPanel buttonsPart = JFactory.newJPanel();
		mainPanel.add(buttonsPart);
		JButton CancelButton = JFactory.newJButton(Messages.getString("CAL_CANCEL"), 
			new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
			  {
			  CancelButtonActionPerformed(e);
			  }
			});
		JButton OkButton = JFactory.newJButton(Messages.getString("CAL_OKAY"),
			new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
			  {
			  OkButtonActionPerformed(e);
			  }
			});
		if (Porting.getPorting().getPlatform() == Porting.kPlatformMac) {
			buttonsPart.add(CancelButton);
			buttonsPart.add(OkButton);
		} else {
			buttonsPart.add(OkButton);
			buttonsPart.add(CancelButton);
		}
		// set controls
		Integer value = new Integer(fGridValue);
		Integer min = new Integer(4), max = new Integer(6 * 24), step = new Integer(1);
		// The spinner runs from 4 to 6 * 24 = 144 in steps of 1 and starts at the stored spacing.
		// A stored value outside that range makes the SpinnerNumberModel constructor throw, and
		// the exception reaches the constructor's catch.
		jSpinner1.setModel(new SpinnerNumberModel(value, min, max, step));
		fState.add(GridOn);
		fState.add(GridOff);
		// Each radio pair is grouped so exactly one button is on, then set from the matching
		// static flag.
		GridOn.setSelected(fGridState);
		GridOff.setSelected(!fGridState);
		fSnap.add(SnapRadio);
		fSnap.add(DontSnapRadio);
		SnapRadio.setSelected(fSnapToGrid);
		DontSnapRadio.setSelected(!fSnapToGrid);
		SetDialogInfo(Messages.getString("GridDialog.TITLE"), true);
		pack();
		SwingTools.centerOnScreen(this, 10);
	}

	@Override
	public void OkButtonActionPerformed(ActionEvent e) {
		// make changes
		fGridState = GridOn.isSelected();
		// The statics are written only here, before the base handler runs, so they change only
		// when the user confirms.
		fGridValue = ((SpinnerNumberModel) jSpinner1.getModel()).getNumber().intValue();
		fSnapToGrid = SnapRadio.isSelected();
		super.OkButtonActionPerformed(null);
	}

	//Grid actions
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

	public final static void DrawGrid(Graphics g, Dimension d) {
		// Nothing is drawn while the grid is hidden. Lines start one spacing in from the edge and
		// stop before the far edge: width 100 with spacing 36 gives vertical lines at 36 and 72.
		// The casts need g to be a Graphics2D, and the caller's stroke is saved and put back so
		// later painting is unaffected.
		if (fGridState) // if show grid
		{
			g.setColor(Color.lightGray);
			// for dotted lines
			float[] dashPattern = {
			  2f
			};
			Stroke svStroke = ((Graphics2D) g).getStroke();
			Stroke s = new BasicStroke(1f, // normal pen width
			                           BasicStroke.CAP_BUTT, // CAP
			                           BasicStroke.JOIN_MITER, //JOIN
			                           10f, // miter limit
			                           dashPattern, //dash pattern
			                           5f // dash phase
			);
			((Graphics2D) g).setStroke(s);
			for (int i = fGridValue; i < d.width; i += fGridValue) // draw vertical lines
			{
				g.drawLine(i, 0, i, d.height);
			}
			for (int i = fGridValue; i < d.height; i += fGridValue) // draw horizontal lines
			{
				g.drawLine(0, i, d.width, i);
			}
			// draw rect
			if (PrivateLabelManager.drawWarningFrame())
			{
				// With the warning frame enabled, a longer-dashed rectangle is drawn kDangerZone
				// (18) units in from every edge. For example, a 600 by 400 area gives a rectangle
				// at 18,18 sized 564 by 364.
				float[] ddashPattern = {
				  4f
				};
				g.setColor(Color.GRAY);
				s = new BasicStroke(1f, // normal pen width
				                    BasicStroke.CAP_BUTT, // CAP
				                    BasicStroke.JOIN_MITER, 10f, ddashPattern, 5f);
				((Graphics2D) g).setStroke(s);
				Rectangle zone = new Rectangle(d);
				zone.grow(-kDangerZone, -kDangerZone);
				g.drawRect(zone.x, zone.y, zone.width, zone.height);
			}
			((Graphics2D) g).setStroke(svStroke);
		}
	}

	public final static Point SnapToGridPoint(Point current) {
		// Delegates to the coordinate form.
		return SnapToGridPoint(current.x, current.y);
	}

	public final static Point SnapToGridPoint(int x, int y) {
		// Rounds each coordinate to the nearest multiple of the spacing by adding half a spacing
		// before integer division. With spacing 36, x = 50 gives 68 / 36 = 1, so 36, and x = 55
		// gives 73 / 36 = 2, so 72. Division truncates toward zero, so x = -30 gives -12 / 36 = 0.
		// With snapping off, a new Point with the same coordinates is returned.
		if (fSnapToGrid) {
			return new Point((x + fGridValue / 2) / fGridValue * fGridValue, (y + fGridValue / 2)
			  / fGridValue * fGridValue);
		} else {
			return new Point(x, y);
		}
	}
}
