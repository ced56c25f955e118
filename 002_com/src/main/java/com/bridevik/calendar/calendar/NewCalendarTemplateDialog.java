/*
 * Lets the user pick a calendar template by its thumbnail. The thumbnails are the .png files in a
 * tn folder next to the current template; they fill a wrapping list on the left, and a 500-pixel
 * preview plus a caption-status label sit on the right. The selection lives in currentIndex, which
 * the list's cell renderer sets whenever it paints a selected cell, and the preview painter and
 * caption label read it from there. makeTemplatePanel creates previewPanel, so it must run before
 * that panel is laid out. getSelectedTemplate maps the chosen thumbnail back to its .cal file.
 */
package com.bridevik.calendar.calendar;

import Calendar.BaseDialog;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.swing.ImageView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.Painter;

public class NewCalendarTemplateDialog extends BaseDialog {
	JList templateList;
	/**
	 * Sorted thumbnail files. An index into this array means the same file to templateList,
	 * currentIndex and getSelectedTemplate.
	 */
	File[] files;
	JXPanel previewPanel;
	JLabel captionInfo = new JLabel("   x x x x   ", JLabel.CENTER);
	/**
	 * Index of the thumbnail shown in the preview; -1 until the renderer first paints a selected
	 * cell.
	 */
	int currentIndex = -1;
	Dimension dialogDimension = new Dimension(600, 580);
	/**
	 * Edge length in pixels of each list cell and each thumbnail image.
	 */
	int thumbSize = 100;
	/**
	 * Edge length of the square preview, also used as the height of the list and of the main row.
	 */
	int previewSize = 500;
	
	protected static final PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
	private static Logger _logger = Logger.getLogger(NewCalendarTemplateDialog.class);
	
	public NewCalendarTemplateDialog(JFrame frame, File currentTemplateFile) {
        super(frame);
        
        setLayout(new BorderLayout());
        
		JPanel root_panel = JFactory.newJPanel();
		root_panel.setOpaque(false);
        Container container = getContentPane();
        final JXPanel bgP = new JXPanel();
        bgP.setLayout(new BorderLayout());
        bgP.setOpaque(true);
		setPreferredSize(dialogDimension);
		setMinimumSize(dialogDimension);
		setMaximumSize(dialogDimension);
		setSize(dialogDimension);
        
		// Fills the dialog background with a diagonal gradient from the light color at the
		// top-left to the lightest background color at the bottom-right.
		bgP.setBackgroundPainter(new Painter() {
			public void paint(Graphics2D g, Object object, int w, int h) {
				Rectangle drawrect = new Rectangle(0, 0, w, h);
				Point2D start = new Point2D.Float(w * 0.0f,h * 0.0f);
				Point2D end = new Point2D.Float(w * 1.0f,h * 1.0f);
				float[] dist = {0.0f, 1.0f};
				Color[] gradientColors = { us.getLightColor(), us.getLightestBgColor()};
				Paint p = Porting.getPortingVM().getGradientPaint(start, end, dist, gradientColors);
				g.setPaint(p);
				g.fill(drawrect);
			}
		});
        container.add(bgP);
        root_panel.setLayout(new BoxLayout(root_panel, BoxLayout.Y_AXIS));
        bgP.add(root_panel);
        JPanel panel = JFactory.newJPanel();
        panel.setBorder(BorderFactory.createMatteBorder (1, 0, 0, 0, us.getLightColor()));
        panel.setOpaque(false);
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        JButton OkButton = JFactory.newJButton(Messages.getString("CAL_OKAY"));
        JButton CancelButton = JFactory.newJButton(Messages.getString("CAL_CANCEL"));
        // The Mac puts Cancel before OK. Every other platform puts OK first.
        if (Porting.getPorting().getPlatform() == Porting.kPlatformMac) {
            panel.add(CancelButton);
            panel.add(OkButton);
        } else {
            panel.add(OkButton);
            panel.add(CancelButton);
        }
        OkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OkButtonActionPerformed(e);
            }
        });
        CancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CancelButtonActionPerformed(e);
            }
        });
        
        JPanel main_panel = JFactory.newJPanel();
        main_panel.setLayout(new BoxLayout(main_panel, BoxLayout.X_AXIS));
        main_panel.setOpaque(false);
        
        // Pins the row holding the list and the preview to the dialog width and the preview
        // height, 600 by 500 pixels.
        main_panel.setPreferredSize(new Dimension(dialogDimension.width, previewSize));
        main_panel.setMaximumSize(new Dimension(dialogDimension.width, previewSize));
        main_panel.setSize(new Dimension(dialogDimension.width, previewSize));
        
        main_panel.setBorder(new EmptyBorder(0,0,0,0));
        JPanel templatePanel = JFactory.newJPanel();
        templatePanel.setOpaque(false);
        templatePanel.setLayout(new BorderLayout());
        templatePanel.setPreferredSize(new Dimension(thumbSize, previewSize));
        templatePanel.setSize(new Dimension(thumbSize, previewSize));
        templatePanel.setBorder(new EmptyBorder(0,0,0,0));
        // Thumbnails are read from the tn subfolder beside the current template, and the same
        // folder is passed for both folder arguments. This call also creates previewPanel, so it
        // has to come before previewPanel is added to tnPanel below.
        templatePanel.add(makeTemplatePanel(new File(currentTemplateFile.getParentFile(), "tn"), new File(currentTemplateFile.getParentFile(), "tn"), currentTemplateFile));
        main_panel.add(templatePanel);
        
        JPanel tnPanel = JFactory.newJPanel();
        tnPanel.setLayout(new BorderLayout());
        main_panel.add(tnPanel);
        
        tnPanel.add(previewPanel, BorderLayout.CENTER);
        tnPanel.add(captionInfo, BorderLayout.NORTH);
        
        root_panel.add(main_panel);
        root_panel.add(panel);

        SetDialogInfo(Messages.getString("CalendarTemplateDialog.SELECT_TEMPLATE"), true);
        pack();
        SwingTools.centerOnScreen(this, 10);
	}

	/**
	 * Index whose caption status is already on the label. It lets updateCaptionInfo skip reloading
	 * the template when the renderer repaints the same selection.
	 */
	int last = -1;
	/**
	 * Maps the thumbnail at currentIndex back to its template and asks CalTemplate.hasCaptions
	 * about it. A result of 2 shows the captions message, 1 the cover-captions message, and
	 * anything else the no-captions message. The lookup time is logged for debugging. Requires
	 * currentIndex to be a valid index into files.
	 */
	private void updateCaptionInfo() {
		if (last != currentIndex) {
			File templateFileName = thumbnailToTemplate(files[currentIndex]);
			String captionMessage = null;
			long start = new Date().getTime();
			int hasCaptions = CalTemplate.hasCaptions(templateFileName);
			Debug.debug("hasCaptions: " + (new Date().getTime() - start));
			if (hasCaptions == 2)
				captionMessage = Messages.getString("CalendarWizard.HAS_CAPTIONS");
			else if (hasCaptions == 1)
				captionMessage = Messages.getString("CalendarWizard.HAS_COVER_CAPTIONS");
			else
				captionMessage = Messages.getString("CalendarWizard.HAS_NO_CAPTIONS");
			captionInfo.setText(captionMessage);
			last = currentIndex;
		}
	}
	
	/**
	 * Painting a selected cell records its index in currentIndex, repaints the preview and
	 * refreshes the caption label, so the preview follows whichever row the list paints as
	 * selected. Each call builds a new panel whose painter draws the thumbnail, and selected cells
	 * also get a light-to-dark gradient behind it.
	 */
	private final ListCellRenderer cellRenderer = new ListCellRenderer()
	{
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			final ImageView ti = (ImageView)value;
			JXPanel cell = new JXPanel();
			cell.setOpaque(isSelected);
			if (isSelected) {
				currentIndex = index;
				previewPanel.repaint();
				updateCaptionInfo();
				cell.setBackgroundPainter(new Painter() {
					public void paint(Graphics2D g, Object object, int w, int h) {
						Rectangle drawrect = new Rectangle(0, 0, w, h);
						Point2D start = new Point2D.Float(w * 0.0f,h * 0.0f);
						Point2D end = new Point2D.Float(w * 1.0f,h * 1.0f);
						float[] dist = {0.0f, 1.0f};
						Color[] gradientColors = { us.getLightColor(), us.getDarkColor()};
						Paint p = Porting.getPortingVM().getGradientPaint(start, end, dist, gradientColors);
						g.setPaint(p);
						g.fill(drawrect);
						// Anchors the image to the bottom-right corner. With a fixed 100 by 100
						// cell, w - 100 and h - 100 both give 0, so the image fills the cell
						// exactly.
						g.drawImage(ti.getImage(), drawrect.x - thumbSize + drawrect.width, drawrect.y - thumbSize + drawrect.height, thumbSize, thumbSize, (JXPanel) object);
					}
				});
			}
			else
				cell.setBackgroundPainter(new Painter() {
					public void paint(Graphics2D g, Object object, int w, int h) {
						Rectangle drawrect = new Rectangle(0, 0, w, h);
						g.drawImage(ti.getImage(), drawrect.x - thumbSize + drawrect.width, drawrect.y - thumbSize + drawrect.height, thumbSize, thumbSize, (JXPanel) object);
					}
				});
			return cell;
		}
	};

	/**
	 * Accepts names ending in .png, case-sensitively. getImageType lets the path helpers build
	 * thumbnail names with the same suffix.
	 */
	public static class ImageFilter implements FilenameFilter {
		private static final String imageType = ".png";
		public boolean accept(File dir, String name) {
			return name.endsWith(imageType);
		}
		public static final String getImageType() {
			return imageType;
		}
	}
	
	/**
	 * Lists and sorts the thumbnails, wraps each in an ImageView, and builds a horizontally
	 * wrapping list with fixed square cells. The entry selected at first is the one whose mapped
	 * template name equals the current template's name, or the first entry when none matches.
	 * Selecting it at the end runs the renderer, which sets currentIndex, so the preview panel
	 * created here must already exist by then.
	 */
	protected JComponent makeTemplatePanel(File pFolder, File folder, File currentTemplateFile)
	{
		files = folder.listFiles(new ImageFilter());
		// Sorting by pathname gives a stable order, so list rows and indexes into files stay
		// aligned.
		Arrays.sort(files);
		ImageView[] iv = new ImageView[files.length];
		int currentSelectionIndex = 0;
		for (int i=0; i<iv.length; i++) {
			iv[i] = new ImageView(new Dimension(thumbSize, thumbSize),files[i]);
			if (currentTemplateFile.getName().equals(thumbnailToTemplate(files[i]).getName()))
				currentSelectionIndex = i;
		}
		templateList = JFactory.newJList(iv);
		templateList.setOpaque(false);
		templateList.setCellRenderer(cellRenderer);
		templateList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		templateList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		templateList.setVisibleRowCount(-1);
		previewPanel = new JXPanel();
		previewPanel.setLayout(new BorderLayout());
		
		previewPanel.setPreferredSize(new Dimension(previewSize, previewSize));
		previewPanel.setMinimumSize(new Dimension(previewSize, previewSize));
		previewPanel.setMaximumSize(new Dimension(previewSize, previewSize));
		previewPanel.setSize(new Dimension(previewSize, previewSize));
		previewPanel.setOpaque(false);
		previewPanel.setAlignmentX(.5f);
		previewPanel.setAlignmentY(.5f);
		// Loads the preview image from the thumbnail file at 500 by 500 on each paint and anchors
		// it bottom-right as the cells do. Nothing is drawn while currentIndex is still -1.
		previewPanel.setBackgroundPainter(new Painter() {
			public void paint(Graphics2D g, Object object, int w, int h) {
				Rectangle drawrect = new Rectangle(0, 0, w, h);
				if (currentIndex >= 0 && files[currentIndex] != null) {
					ImageView i = new ImageView(new Dimension(previewSize, previewSize),files[currentIndex]);
					g.drawImage(i.getImage(), drawrect.x - previewSize + drawrect.width, drawrect.y - previewSize + drawrect.height, previewSize, previewSize, (JXPanel) object);
				}
			}
		});
				
		try {
			Dimension defSize = new Dimension(thumbSize,thumbSize);
			templateList.setFixedCellHeight(defSize.height);
			templateList.setFixedCellWidth(defSize.width);
		} catch (Exception e) {
			templateList.setFixedCellHeight(thumbSize);
			templateList.setFixedCellWidth(thumbSize);
		}
		// Add a mouse listener
		templateList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// Double-click detected
					OkButtonActionPerformed(null);
				}
			}
		});

		JScrollPane listScroller = JFactory.newJScrollPane(templateList);
		listScroller.setPreferredSize(new Dimension(thumbSize, previewSize));
		listScroller.setSize(new Dimension(thumbSize, previewSize));
		// Also scrolls the list so the preselected thumbnail is visible.
		templateList.setSelectedValue(iv[currentSelectionIndex], true);
		
		return listScroller;
	}

	/**
	 * Closing the window is handled like Cancel.
	 */
	void thisWindowClosing(WindowEvent e) {
		CancelButtonActionPerformed(null);
	}
	
	/**
	 * Builds the thumbnail path for a template: /t/p/P001.cal with tnFolder tn gives
	 * /t/p/tn/P001.png. The name is cut at the first .cal, which must be present.
	 */
	public static File templateToThumbnail (File templateFileName, String tnFolder) {
		return new File(new File (templateFileName.getParentFile(), tnFolder), templateFileName.getName().substring(0, templateFileName.getName().indexOf(".cal")) + ImageFilter.getImageType());
	}
	/**
	 * Inverse of templateToThumbnail. It goes up from the thumbnail folder to its parent and swaps
	 * the last extension for .cal, so /t/p/tn/P001.png gives /t/p/P001.cal.
	 */
	public static File thumbnailToTemplate (File tn) {
		return new File(tn.getParentFile().getParentFile(), tn.getName().substring(0, tn.getName().lastIndexOf(".")) + ".cal");
	}
	public File getSelectedTemplate() {
		// Uses the selected row, or the one last shown in the preview when the selection was
		// cleared. One exists after construction whenever the folder held at least one thumbnail.
		int index = templateList.getSelectedIndex();
		return thumbnailToTemplate(files[index >= 0 ? index : currentIndex]);
	}
}
