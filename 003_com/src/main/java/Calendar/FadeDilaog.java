/*
 * Lets the user choose how strongly a template image is washed out with white, with a live
 * preview. initComponents lays out the buttons, preview panel and slider at fixed coordinates,
 * loads the template's image at the panel size and sets the slider to the template's current
 * fading. Every slider change calls UpdateUI, which renders a new faded copy from the unchanged
 * original through getFadedImage. The chosen value is exposed by GetFadeValue; the dialog does not
 * write it into the template itself.
 */
package Calendar;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.misc.ImagingGlue;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.swing.ImageView;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EtchedBorder;

/**
 * This dialog lets the user set the fading of a template image.
 * 
 */
public class FadeDilaog extends BaseDialog {

	JButton CancelButton = JFactory.newJButton();

	JButton OkButton = JFactory.newJButton();

	JPanel ImagePanel = JFactory.newJPanel();

	JSlider FadeSLide = JFactory.newJSlider();

	TemplateImage fTempImage = null;
	
	/**
	 * The unfaded image, loaded once. Every preview is derived from it, so moving the slider back
	 * and forth never compounds the fade.
	 */
	BufferedImage fOriginalImage = null;
	
	/**
	 * Stays null until initComponents creates it; UpdateUI skips rendering while it is null.
	 */
	ImageView fFadedImageView = null;

	/** Creates the fade dialog for the given template image */
	public FadeDilaog(javax.swing.JFrame parent, TemplateImage tempImage) {
		super(parent);

		// Any exception during setup goes to Debug.debug, and the dialog is still constructed,
		// possibly without a preview.
		try {
			initComponents(tempImage);
		} catch (Exception e) {
			Debug.debug(e);
		}
	}

	public void initComponents(TemplateImage tempImage) throws Exception {

		CancelButton.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 11));
		CancelButton.setLocation(new java.awt.Point(230, 390));
		CancelButton.setSize(new java.awt.Dimension(90, 23));
		CancelButton.setText(Messages.getString("CAL_CANCEL"));
		CancelButton.setVisible(true);

		OkButton.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 11));
		OkButton.setLocation(new java.awt.Point(110, 390));
		OkButton.setSize(new java.awt.Dimension(90, 23));
		OkButton.setText(Messages.getString("CAL_OKAY"));
		OkButton.setVisible(true);

		ImagePanel.setBorder(BorderFactory.createEtchedBorder(
				EtchedBorder.LOWERED, new Color(255, 255, 255), new Color(142,
						142, 142)));
		ImagePanel.setLayout(null);
		ImagePanel.setLocation(new java.awt.Point(10, 10));
		ImagePanel.setSize(new java.awt.Dimension(410, 310));
		ImagePanel.setVisible(true);

		FadeSLide.setAlignmentY(Component.TOP_ALIGNMENT);
		FadeSLide.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 11));
		FadeSLide.setLocation(new java.awt.Point(10, 340));
		FadeSLide.setMajorTickSpacing(10);
		FadeSLide.setPaintTicks(true);
		FadeSLide.setSize(new java.awt.Dimension(420, 40));
		FadeSLide.setValue(0);
		FadeSLide.setVisible(true);

		// With a null layout, each component relies on the explicit location and size set above.
		getContentPane().setLayout(null);
		setLocation(new java.awt.Point(0, 0));
		setTitle("Calendar.FadeDilaog");
		getContentPane().add(CancelButton);
		getContentPane().add(OkButton);
		getContentPane().add(ImagePanel);
		getContentPane().add(FadeSLide);

		setSize(new java.awt.Dimension(440, 453));

		CancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				FadeDilaog.this.CancelButtonActionPerformed(e);
			}
		});

		OkButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				FadeDilaog.this.OkButtonActionPerformed(e);
			}
		});

		// Refresh the preview whenever the slider moves
		FadeSLide.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent e) {
				FadeDilaog.this.FadeSLideStateChanged(e);
			}
		});

		fTempImage = tempImage;

		// The view and the loaded image are both sized to the panel, so the faded copy fills the
		// preview.
		fFadedImageView = new ImageView(ImagePanel.getSize());

		File imageFile = tempImage.GetImagePath();

		fOriginalImage = ImagingGlue.LoadImage(imageFile, ImagePanel.getSize());

		ImagePanel.add(fFadedImageView);

		// Setting the slider fires the change listener, which already calls UpdateUI; the explicit
		// UpdateUI below renders again.
		FadeSLide.setValue(tempImage.GetImageFading());

		UpdateUI();

		SetDialogInfo(Messages.getString("FadeDilaog.DIALOG_TITLE"),
				true);

	}

	public void FadeSLideStateChanged(javax.swing.event.ChangeEvent evt) {
		UpdateUI();
	}

	public int GetFadeValue()
	{
		return FadeSLide.getValue();
	}
	
	/**
	 * Returns a new image of the same size and type: a background fill, then the source drawn over
	 * it, then white at alpha fading/100 over fadeArea. For example, fading 40 gives alpha 0.4, so
	 * pixels inside the area are 60% image and 40% white; 0 leaves them unchanged, and 100 makes
	 * them pure white. fading must be between 0 and 100, because AlphaComposite rejects alpha
	 * outside 0.0 to 1.0. A source of TYPE_CUSTOM cannot be copied this way.
	 */
	public static BufferedImage getFadedImage(BufferedImage image,
			Shape fadeArea, int fading) {

		BufferedImage bimage = new BufferedImage(image.getWidth(), image
				.getHeight(), image.getType());
		Graphics2D gx = bimage.createGraphics();

		// Paint a background for non-opaque images
		gx.fillRect(0, 0, image.getWidth(), image.getHeight());

		// Paint the image
		gx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
		gx.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), null);

		// Paint translucent white over the fadeArea
		gx.setComposite(AlphaComposite
				.getInstance(AlphaComposite.SRC_OVER, fading / 100.0f));
		gx.setColor(Color.white);

		gx.fill(fadeArea);
		gx.dispose();
		return bimage;
	}

	/**
	 * Fades the whole image by passing a rectangle that covers it.
	 */
	public static BufferedImage getFadedImage(BufferedImage image, int fading) {
		return getFadedImage(image, new Rectangle(0, 0, image.getWidth(),
				image.getHeight()), fading);
	}
	
	/**
	 * Refreshes the preview from the current slider value. The null check covers slider events
	 * fired before the view exists.
	 */
	private void UpdateUI()
	{
		// Update our faded image
		if (fFadedImageView != null)
		{
			BufferedImage fadedImage = getFadedImage(fOriginalImage, GetFadeValue());
			// Set the image in the image view
			fFadedImageView.SetImage(fadedImage);
			ImagePanel.repaint();
		}
		
	}

}
