package Calendar;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.misc.ImagingGlue;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.imaging.ImageMetadata;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * This dialog lets the user drag the part of a template image to keep. The picture is shown in
 * the orientation its camera recorded, and the crop rectangle is given in the pixels of the
 * picture in that orientation, as the crop command expects it.
 */
public class CropDialog extends BaseDialog {

	JButton CancelButton = JFactory.newJButton();

	JButton OkButton = JFactory.newJButton();

	CropPanel ImagePanel = new CropPanel();

	/** The picture, turned; it is drawn scaled into fImageRect. */
	BufferedImage fImage = null;

	/** The picture's full size, turned, in pixels. */
	int fImageWidth = 0;
	int fImageHeight = 0;

	/** Where the shown picture lies in the panel. */
	Rectangle fImageRect = new Rectangle();

	/** The part to keep, in panel coordinates; always inside fImageRect. */
	Rectangle fSelection = null;

	/** Creates the crop dialog for the given template image */
	public CropDialog(javax.swing.JFrame parent, TemplateImage tempImage) {
		super(parent);

		// Any failure while building, such as loading the image, is only logged. The dialog is
		// still created, and then crops nothing.
		try {
			initComponents(tempImage);
		} catch (Exception e) {
			Debug.debug(e);
		}
	}

	public void initComponents(TemplateImage tempImage) throws Exception {

		CancelButton.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 11));
		CancelButton.setLocation(new java.awt.Point(230, 340));
		CancelButton.setSize(new java.awt.Dimension(90, 23));
		CancelButton.setText(Messages.getString("CAL_CANCEL"));
		CancelButton.setVisible(true);

		OkButton.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 11));
		OkButton.setLocation(new java.awt.Point(110, 340));
		OkButton.setSize(new java.awt.Dimension(90, 23));
		OkButton.setText(Messages.getString("CAL_OKAY"));
		OkButton.setVisible(true);

		ImagePanel.setBorder(BorderFactory.createEtchedBorder(
				EtchedBorder.LOWERED, new Color(255, 255, 255), new Color(142,
						142, 142)));
		ImagePanel.setLocation(new java.awt.Point(10, 10));
		ImagePanel.setSize(new java.awt.Dimension(410, 310));
		ImagePanel.setVisible(true);

		getContentPane().setLayout(null);
		setLocation(new java.awt.Point(0, 0));
		getContentPane().add(CancelButton);
		getContentPane().add(OkButton);
		getContentPane().add(ImagePanel);

		setSize(new java.awt.Dimension(440, 403));

		CancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				CropDialog.this.CancelButtonActionPerformed(e);
			}
		});

		OkButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				CropDialog.this.OkButtonActionPerformed(e);
			}
		});

		SetDialogInfo(Messages.getString("CropDialog.DIALOG_TITLE"), true);

		File imageFile = tempImage.GetImagePath();
		BufferedImage image = ImagingGlue.LoadImage(imageFile);
		int rotation = ImageMetadata.getRotation(imageFile);
		if (rotation != 0) {
			image = BaseImageTransforms.RotateImage(image, rotation);
		}
		fImageWidth = image.getWidth();
		fImageHeight = image.getHeight();

		// The picture is fitted inside the panel's border, keeping its proportions, and shown
		// centred.
		Rectangle area = new Rectangle(4, 4, ImagePanel.getWidth() - 8, ImagePanel.getHeight() - 8);
		double scale = Math.min((double) area.width / fImageWidth, (double) area.height / fImageHeight);
		int w = Math.max(1, (int) (fImageWidth * scale));
		int h = Math.max(1, (int) (fImageHeight * scale));
		fImageRect = new Rectangle(area.x + (area.width - w) / 2, area.y + (area.height - h) / 2, w, h);
		fImage = image;
		fSelection = new Rectangle(fImageRect);
		ImagePanel.repaint();
	}

	/**
	 * The part to keep in pixels of the turned picture. Without a picture or a selection it is
	 * null.
	 */
	public Rectangle GetCropRect() {
		if (fImage == null || fSelection == null || fSelection.isEmpty())
			return null;
		double xRatio = (double) fImageWidth / fImageRect.width;
		double yRatio = (double) fImageHeight / fImageRect.height;
		Rectangle crop = new Rectangle(
				(int) Math.round((fSelection.x - fImageRect.x) * xRatio),
				(int) Math.round((fSelection.y - fImageRect.y) * yRatio),
				(int) Math.round(fSelection.width * xRatio),
				(int) Math.round(fSelection.height * yRatio));
		return crop.intersection(new Rectangle(0, 0, fImageWidth, fImageHeight));
	}

	/** OK only counts when there is a part to keep; else it cancels. */
	public void OkButtonActionPerformed(java.awt.event.ActionEvent e) {
		if (GetCropRect() == null || GetCropRect().isEmpty())
			CancelButtonActionPerformed(e);
		else
			super.OkButtonActionPerformed(e);
	}

	/**
	 * Shows the picture with the part outside the selection dimmed. Dragging draws a new
	 * selection, clipped to the picture.
	 */
	class CropPanel extends JPanel {

		private static final long serialVersionUID = 1L;

		java.awt.Point fAnchor = null;

		CropPanel() {
			setLayout(null);
			setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			MouseAdapter mouse = new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					if (fImage == null)
						return;
					fAnchor = clip(e.getX(), e.getY());
					fSelection = new Rectangle(fAnchor.x, fAnchor.y, 0, 0);
					repaint();
				}

				public void mouseDragged(MouseEvent e) {
					if (fAnchor == null)
						return;
					java.awt.Point p = clip(e.getX(), e.getY());
					fSelection = new Rectangle(Math.min(fAnchor.x, p.x), Math.min(fAnchor.y, p.y),
							Math.abs(p.x - fAnchor.x), Math.abs(p.y - fAnchor.y));
					repaint();
				}

				public void mouseReleased(MouseEvent e) {
					// A click without a drag selects the whole picture again.
					if (fSelection != null && fSelection.isEmpty())
						fSelection = new Rectangle(fImageRect);
					fAnchor = null;
					repaint();
				}
			};
			addMouseListener(mouse);
			addMouseMotionListener(mouse);
		}

		private java.awt.Point clip(int x, int y) {
			x = Math.max(fImageRect.x, Math.min(x, fImageRect.x + fImageRect.width));
			y = Math.max(fImageRect.y, Math.min(y, fImageRect.y + fImageRect.height));
			return new java.awt.Point(x, y);
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (fImage == null)
				return;
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.drawImage(fImage, fImageRect.x, fImageRect.y, fImageRect.width, fImageRect.height, null);
			if (fSelection != null && !fSelection.isEmpty()) {
				Area outside = new Area(fImageRect);
				outside.subtract(new Area(fSelection));
				g2.setColor(new Color(0, 0, 0, 120));
				g2.fill(outside);
				g2.setColor(Color.white);
				g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
						new float[] { 4f, 4f }, 0f));
				g2.drawRect(fSelection.x, fSelection.y, fSelection.width - 1, fSelection.height - 1);
			}
			g2.dispose();
		}
	}
}
