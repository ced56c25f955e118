package com.bridevik.swing.progress;

import com.dordefen.shared.util.Debug;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

/**
 * LoadingProgress.  Implement a progress indicator using a JXLayer.
 * Wrap the target JComponent with a progress layer.  When activated a progress
 * indicator is painted over the component.
 * 
 * Instantiate the LoadingProgress by wrapping the target JComponent.  This
 *     will alter the JComponent hierarchy in the application.  So such operations
 *     will be needed to match the wrapped object in the Swing tree.
 * Note: this object needs a shutdown mechanism.  It is difficult due to layer
 *     routines in J setLayeredPane, revalidate etc.
 * 
 */
public class LoadingProgress {
	boolean busy;
	JXLayer<JComponent> layer;
    Timer timer;
    Runnable refresher;
    ProgressPainter painter;
    
    BufferedImage screen = null;

    /**
     * Animation frame. It advances on every paint of the busy layer, not only on timer ticks.
     */
    int step = 0;
    
    private LoadingProgress(JComponent component, ProgressPainter painter) {
    	this.painter = painter; // wrap the componnet using the painter
    	// The returned layer is discarded here. Callers must add getProgressLayer() to the
    	// hierarchy in place of the wrapped component.
    	init(component); // wraps the componnet
    }

    /**
     * Factory method uses default painter.
     * @param component
     * @return
     */
    public static LoadingProgress factoryMethod(JComponent component) {
    	return factoryMethod(component, new LoadingProgressPainter());
    }

    /**
     * Factory method using a specified painter.
     * @param component
     * @return
     */
    public static LoadingProgress factoryMethod(JComponent component, ProgressPainter painter) {
    	return new LoadingProgress(component, painter);
    }
    
    /**
     * Initilze the painter and wrap the component.
     * @param component
     * @return
     */
    public JComponent init(JComponent component) {
        refresher = new Runnable() {
            public void run() {
                // Layer is assigned later in init. This runs only after the timer fires, by which
                // time it is set.
                layer.repaint();
            }
        };

        // 100 ms gives about ten repaints per second while busy.
        timer = new Timer(100, new ActionListener() {    
            public void actionPerformed(ActionEvent e) {
            	// Swing timer actions already run on the event thread. This only queues the
            	// repaint behind pending events.
            	SwingUtilities.invokeLater(refresher);
            }
        });
        timer.setRepeats(true);

        AbstractLayerUI<JComponent> layerUI = new AbstractLayerUI<JComponent>() {
        	
        	@Override
        	protected void paintLayer(Graphics2D g2, JXLayer<? extends JComponent> l) {
        		// The component is painted first so the overlay draws on top of it.
        		super.paintLayer(g2, l);
                if (busy && l.isVisible()) {
                    // Optional blurred background. It is cleared when busy is turned off.
                    if (screen != null) {
                    	g2.drawImage(screen, 0, 0, null);
                    }
                    painter.setStep(step);
        			painter.paintProgressr(g2, 0, 0, l.getWidth(), l.getHeight());
        			step = painter.getNextStep(step);
                }
            }
        };

        // Create a JXLayer wrapped aournd the component.
        layer = new JXLayer<JComponent>(component, layerUI);

        return layer;
    }

    /**
     * Get busy state.
     * @return
     */
    public boolean isBusy() {
        return busy;
    }

    /**
     * Set the busy state primarily by starting or stioping the timer.  
     * @param busy
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
        if (busy) {
            // Restart also covers a timer that is already running.
            timer.restart();
        } else {
            timer.stop();    
            // The timer is stopped, so this single queued repaint is what removes the overlay.
            screen = null;
	        SwingUtilities.invokeLater(refresher);
        }
    }

    /**
     * Get the screenshot and use as background.
     * @return
     */
    public BufferedImage getScreenShot() {
    	BufferedImage image = null;
    	
        try {
        	Robot robot = new Robot();
        	Point top = new Point(0, 0);
        	// The layer origin is converted to screen coordinates so the capture covers exactly
        	// the layer's area.
        	SwingUtilities.convertPointToScreen(top, layer);
        	Rectangle bounds = new Rectangle(layer.getBounds());
            bounds.setLocation(top);
            image = robot.createScreenCapture(bounds);
            image = BaseImageTransforms.blurImage(image);
        } catch (Exception e) {
        	// A failure, such as Robot being unavailable, leaves the result null.
        	Debug.debug(e);
        }
        return image;        
    }

	/**
	 * @return the progressLayer
	 */
	public JComponent getProgressLayer() {
		return layer;
	}
}
