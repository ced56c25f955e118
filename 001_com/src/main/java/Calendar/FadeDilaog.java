/*
 * Shows a scaled copy of a template image and lets the user choose with a slider how strongly it
 * is washed toward white. The constructor runs initComponents, which places fixed-position
 * controls, loads the image at the panel's size, sets the slider from the template's current
 * fading and draws the first preview. Any exception there is logged instead of thrown. Each slider
 * change recomputes the faded image from the unchanged original. GetFadeValue exposes the chosen
 * value, and this dialog does not write it back into the template itself.
 */
package Calendar;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.misc.ImagingGlue;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.swing.ImageView;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FadeDilaog extends BaseDialog
{
    JButton			CancelButton	= JFactory.newJButton();
    JButton			OkButton		= JFactory.newJButton();
    JPanel			ImagePanel		= JFactory.newJPanel();
    JSlider			FadeSLide		= JFactory.newJSlider();

    TemplateImage	fTempImage		= null;
    /**
     * Loaded once and never modified, so each preview is faded from the original and the fading
     * does not build up as the slider moves.
     */
    BufferedImage	fOriginalImage	= null;
    ImageView		fFadedImageView	= null;

    public FadeDilaog(JFrame frame, TemplateImage tempImage)
    {
        super(frame);
        try
        {
            initComponents(tempImage);
        }
        catch(Exception e)
        {
            Debug.debug(e);
        }
    }
    public void initComponents(TemplateImage tempImage) throws Exception
    {
        // Component Initialization
        CancelButton.setFont(new Font("SansSerif", 0, 11));
        CancelButton.setLocation(new Point(230, 390));
        CancelButton.setSize(new Dimension(90, 23));
        CancelButton.setText("Cancel");
        CancelButton.setVisible(true);

        OkButton.setFont(new Font("SansSerif", 0, 11));
        OkButton.setLocation(new Point(110, 390));
        OkButton.setSize(new Dimension(90, 23));
        OkButton.setText("OK");
        OkButton.setVisible(true);

        ImagePanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(142, 142, 142)));
        ImagePanel.setLayout(null);
        ImagePanel.setLocation(new Point(10, 10));
        ImagePanel.setSize(new Dimension(410, 310));
        ImagePanel.setVisible(true);

        FadeSLide.setAlignmentY(0.0F);
        FadeSLide.setFont(new Font("SansSerif", 0, 11));
        FadeSLide.setLocation(new Point(10, 340));
        FadeSLide.setMajorTickSpacing(10);
        FadeSLide.setPaintTicks(true);
        FadeSLide.setSize(new Dimension(420, 40));
        FadeSLide.setValue(0);
        FadeSLide.setVisible(true);

        // With a null layout, every control uses the absolute location and size set above.
        getContentPane().setLayout(null);
        setLocation(new Point(0, 0));
        setTitle("Calendar.FadeDilaog");
        getContentPane().add(CancelButton);
        getContentPane().add(OkButton);
        getContentPane().add(ImagePanel);
        getContentPane().add(FadeSLide);
        setSize(new Dimension(440, 453));

        CancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CancelButtonActionPerformed(e);
            }
        });

        OkButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OkButtonActionPerformed(e);
            }
        });

        FadeSLide.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                FadeSLideStateChanged(e);
            }
        });

        // The view is created and the image loaded before the slider takes the template's value,
        // because that setValue can fire stateChanged and UpdateUI needs both to be present.
        fTempImage = tempImage;
        fFadedImageView = new ImageView(ImagePanel.getSize());
        File imageFile = tempImage.GetImagePath();
        fOriginalImage = ImagingGlue.LoadImage(imageFile, ImagePanel.getSize());
        ImagePanel.add(fFadedImageView);
        FadeSLide.setValue(tempImage.GetImageFading());
        // This explicit redraw is needed because setValue fires no change event when the value is
        // already 0, for example when the template's fading is 0.
        UpdateUI();
        SetDialogInfo("Fade Iamge", true);
    }

    public void FadeSLideStateChanged(ChangeEvent e)
    {
        UpdateUI();
    }

    public int GetFadeValue()
    {
        return FadeSLide.getValue();
    }
    
    // draws the image and then paints white over fadeArea with an alpha of fading percent
    public static BufferedImage getFadedImage(final BufferedImage image,Shape fadeArea,
                                              final int fading) {
        // The result keeps the source's size and pixel type. A source whose getType() is
        // TYPE_CUSTOM is rejected by this BufferedImage constructor.
        final BufferedImage bimage = new BufferedImage(image.getWidth(),
            image.getHeight(), image.getType());


        final Graphics2D gx = bimage.createGraphics();

        // Fills the whole canvas with the graphics' current color first, so transparent parts of
        // the source are drawn over that fill.
        gx.fillRect(0,0,image.getWidth(),image.getHeight());
        gx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
        gx.drawImage(image, 0, 0, image.getWidth(), image.getHeight(),
            null);
        
        // now fade over and draw over the fadeArea (On the image)
        gx.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(float)fading / 100.0f));
        // With fading 30 the alpha is 0.3, so each pixel inside fadeArea becomes 70% image and 30%
        // white, and pixels outside it are a plain copy. A fading below 0 or above 100 gives an
        // alpha outside 0..1, which AlphaComposite.getInstance rejects with an
        // IllegalArgumentException.
        gx.setColor(Color.white);

        gx.fill(fadeArea);
        gx.dispose();

        return bimage;
    }
    /**
     * Whole-image form, with fadeArea covering the full image rectangle.
     */
    public static BufferedImage getFadedImage(final BufferedImage image,
                                              final int fading) {
        return getFadedImage(image,new Rectangle(0,0,image.getWidth(),image.getHeight()),fading);
    }
    private void UpdateUI()
    {
        // Skips drawing while fFadedImageView is still null, as it is until initComponents creates
        // it.
        if(fFadedImageView != null)
        {
            BufferedImage fImage = getFadedImage(fOriginalImage, GetFadeValue());
            fFadedImageView.SetImage(fImage);
            ImagePanel.repaint();
        }
    }
}
