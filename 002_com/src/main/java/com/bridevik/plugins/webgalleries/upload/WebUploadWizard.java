/*
 * Runs an eight-step Swing wizard that configures a gallery and claims an event ID on a remote
 * gallery server before upload. The constructor builds one shared WebUploadInfo from the gallery
 * and starts at the welcome step. Each step is an inner panel whose next() builds the following
 * step and whose aboutToClose() copies its controls back into that shared info. Steps read their
 * starting values from info when their panel is built, so edits made in one step show up in later
 * ones. Server calls go through one GalleriesHTTPUtils instance, and both connection failures and
 * the normal end lead to a single final-message panel that lets the dialog close.
 */
package com.bridevik.plugins.webgalleries.upload;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.BaseWizard;
import com.bridevik.framework.dialogs.WizardPanel;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.swing.AsynchImageView;
import com.bridevik.swing.ImagePreview;
import com.bridevik.swing.MyFilterJTextField;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.swing.SmartImageView;
import com.bridevik.swing.imagelist.ImageListPanel;
import com.bridevik.swing.imagelist.ImagePanel;
import com.bridevik.swing.imagelist.JImageList;
import com.bridevik.utils.StringPointer;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.ShowImageEnhancmentDialog;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class WebUploadWizard extends BaseWizard
{

	/**
	 * Outer-instance reference, so the anonymous listeners and inner panels can reach the wizard's
	 * parent component and dialog.
	 */
	WebUploadWizard theWizard = this;
    /**
     * Settings shared by every step. They are filled from the gallery in the constructor and
     * written back by each step's aboutToClose().
     */
    WebUploadInfo info = null;
    GalleriesHTTPUtils httpUtils = new GalleriesHTTPUtils();
    /**
     * Closing status returned by every step's getClosingStatus(). Only the event-ID step changes
     * it: to 1 when both its fields are filled and to 0 otherwise. It therefore stays 0 if the
     * user never reaches that step.
     */
    int wizardStatus = 0;

    public WebUploadWizard(Component parent, String title, Gallery gallery)
    {
        super(parent, title);
        // info must exist before start(), because the first steps read it while building their
        // panels.
        info = WebUploadInfo.facotryMethod(gallery);
        this.start(new Welcome());
    }

    protected String getBGText()
    {
        return Messages.getString("UPLOAD_GALLERY");
    }
    
	/**
	 * Matches the index values the steps set, 1 through 8, with the final message as step 8.
	 */
	protected int getNumberOfSteps() {
		return (8);
	}
	
	protected void close(int stat) {
		super.close(stat);
	}

	private void debugPanels(JComponent topView)
    {
    }
    
	/**
	 * Base for every step, supplying defaults so a step overrides only what it needs. index is the
	 * step number each subclass sets in its constructor, and a null from next() means there is no
	 * following step.
	 */
	abstract class GaleryWizardPanel extends WizardPanel
	{
		int index = 0;
		public abstract JComponent getPanel();
		public int getIndex(){return(index);}
		public boolean enableNext(){return(true);}
		public boolean hasNext(){return(true);}
		public WizardPanel next() { return(null); }
		public void aboutToClose(){}
		public void wizrdResized(){}
		public int getClosingStatus() {return wizardStatus;}
		/**
		 * Persists the shared settings whenever the dialog asks to close, yet returns false to
		 * keep it open; only the final message step returns true.
		 */
		public boolean willDialogClose(){ info.saveInfo(); return(false);}
	}		
    
	// Welcome panel; checks the connection before moving on.
	final class Welcome extends GaleryWizardPanel
	{
		public Welcome() 
		{
			setHeader(Messages.getString("UPLOAD_GALLERY"));
				index = 1;
		}

		public JComponent getPanel() 
		{
			JPanel panel = JFactory.newJPanel();
			
			
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			String msg = "\n" + Messages.getString("GALLERY_UPLOAD_WIZARD_WELCOM_1") + "\n\n" + Messages.getString("GALLERY_UPLOAD_WIZARD_WELCOM_2") + "\n\n" + Messages.getString("GALLERY_UPLOAD_WIZARD_WELCOM_3");
			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns(40);
			panel.add(ta);

			
			return (panel);
		}
		
		/**
		 * Probes the server before any settings are asked for. A false check and a thrown
		 * exception both lead to the same connection-error final message, so the wizard ends there
		 * instead of moving on to the event-ID step.
		 */
		public WizardPanel next()
		{
			WizardPanel result = null;
			try
			{
				if( !httpUtils.CheckConnection() )
					result = getFinalMessage( Messages.getString("GALLERIES_CON_ERROR1") + "\n\n" + Messages.getString("GALLERIES_CON_ERROR2") );
				else
					result = new selectName();
			}
			catch(Exception e)
			{
				result = getFinalMessage( Messages.getString("GALLERIES_CON_ERROR1") + "\n\n" + Messages.getString("GALLERIES_CON_ERROR2") );
			}

			return( result) ;
		}
	}
	
	/**
	 * Collects the event ID, account ID and expiry, and claims the event on the server. The user
	 * can't move forward until info records that the event is owned.
	 */
	final class selectName extends GaleryWizardPanel
	{
		JTextField tfEventCode;
		JTextField tfAccountID;
		JComboBox cbGaleyValidFor;
		JCheckBox rememebrMe;
		/**
		 * Old event ID to deactivate after the next successful claim. The change button sets it
		 * only when info does not yet own the event; otherwise it is null.
		 */
		String pendingOldEventID = null;
		
		public selectName() 
		{	
			setHeader(Messages.getString("GALLERY_UPLOAD_SUBTITLE"));
				index = 2;
								
			String eventCode = info.getEventID();
			// When an event ID is already stored, the skip button is shown, enabled and relabelled
			// as the upload action.
			if( eventCode != null && eventCode.length() > 0 )
			{
				setShowSkipButton(true);
				getSkipButton().setEnabled( true);	
				getSkipButton().setText( Messages.getString("UPLOAD_GALLERY"));
			}
		}

		public JComponent getPanel() 
		{
			JPanel p	= JFactory.newJPanel();
			p.setLayout( new BorderLayout(5,5) );
			p.setOpaque(false);

			String msg = Messages.getString("GALLERY_UPLOAD_TEXT_1") + "\n\n" + Messages.getString("GALLERY_UPLOAD_TEXT_2") + "\n\n" + Messages.getString("GALLERY_UPLOAD_TEXT_3") + "\n\n";
			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns(40);
			p.add(ta,BorderLayout.NORTH);


			boolean active = false;
			boolean inactive = false;
			
			String eventCode = info.getEventID();
			// Asks the server about the stored event ID. A reply of exactly "RESULT=ACTIVE" or
			// "RESULT=NOT ACTIVE" marks the event as known, while any other reply, a null reply or
			// a null return leaves both flags false.
			if( eventCode != null && eventCode.length() > 0 )
			{
				StringPointer result_ptr = new StringPointer();
				try
				{
					if( httpUtils.galleryDBEntryExists( eventCode, result_ptr)  != null)
					{
						active = ( result_ptr.value != null && result_ptr.value.equals("RESULT=ACTIVE") );
						inactive = ( result_ptr.value != null && result_ptr.value.equals("RESULT=NOT ACTIVE") );
					}
				}
				catch( Exception e)
				{
					// On failure the error is shown in a dialog, but the panel is still built and
					// the event is treated as new.
					String message = Messages.getString("GALLERIES_CON_ERROR1") + "\n\n" + Messages.getString("GALLERIES_CON_ERROR2"); 
                    SwingTools.showMessageDialog(theWizard.getParent(), message);
				} 
			}
			
			// Expiry can be chosen only for an event the server does not know; for an existing
			// event the combo box starts disabled.
			boolean newEvent = !active && !inactive;

			JPanel inputPanel = JFactory.newJPanel();
	        // Three columns per row (label, field, then a button or spacer), so each row must add
	        // exactly three components to stay aligned.
	        inputPanel.setLayout(new GridLayout2(0, 3, 6, 8));
	        inputPanel.setOpaque(false);
	        p.add(inputPanel, BorderLayout.CENTER);
	        
			inputPanel.add(JFactory.newJLabel(Messages.getString("GALERY_EVENTID"), JLabel.RIGHT));
			// The event field is locked, with a change button beside it, only when an ID is stored
			// and info says this user owns it. Otherwise the field stays editable and a spacer
			// fills the third column.
			boolean hasEventID = eventCode != null && eventCode.length() > 0 && info.doesOwnsEvent();
			tfEventCode = MyFilterJTextField.factoryMethod(httpUtils.getEcentCodeFilter());

			tfEventCode.setText(eventCode);
			// Every edit re-evaluates the Next button and wizardStatus.
			tfEventCode.getDocument().addDocumentListener(new DocumentListener(){
				public void changedUpdate(DocumentEvent e) {updateNextButton();}
				public void insertUpdate(DocumentEvent e) {updateNextButton();}
				public void removeUpdate(DocumentEvent e) {updateNextButton();}
			});
			
			inputPanel.add(tfEventCode);
			if( hasEventID )
			{
				tfEventCode.setEnabled(false);
				JButton button = JFactory.newJButton(Messages.getString("GALERY_CHAMGE_EVENTID"), new ActionListener() {
	                public void actionPerformed(ActionEvent e) {
	                	// The current expiry choice is stored first, so the claim made inside
	                	// changeEventID uses info's expiry days.
	                	info.setValidFor(cbGaleyValidFor.getSelectedIndex());
	                	String oldID = tfEventCode.getText();
	                	String newID = changeEventID(oldID, tfAccountID.getText());
	                	
	                	// A null or empty result means the change was cancelled or no ID came
	                	// back; nothing is changed in that case.
	                	if( newID != null && newID.length() > 0)
	                	{
	                		// Captured before the new ID replaces the old one, so that next() can
	                		// deactivate the old event if the claim happens there instead.
	                		pendingOldEventID = info.doesOwnsEvent() ? null : oldID;
		                	info.setEventID(newID);
		                	tfEventCode.setText(newID);
		                	tfEventCode.setEnabled(false);
		                	// A new event ID forces a full upload and re-enables the expiry
		                	// choice.
		                	info.setForecUpload(true);
		                	if( cbGaleyValidFor != null )cbGaleyValidFor.setEnabled(true);
		                	info.setEventIDChanged(true);
	                	}
	                }
	            });
				inputPanel.add( button);
			}
			else
				inputPanel.add(JFactory.newJLabel("  "));

			inputPanel.add(JFactory.newJLabel(Messages.getString("GALERY_ACCOUNTID"), JLabel.RIGHT));
			tfAccountID = JFactory.newJTextField(info.getAccountID());
			inputPanel.add(tfAccountID);
			inputPanel.add(JFactory.newJLabel("  "));
			tfAccountID.getDocument().addDocumentListener(new DocumentListener(){
				public void changedUpdate(DocumentEvent e) {updateNextButton();}
				public void insertUpdate(DocumentEvent e) {updateNextButton();}
				public void removeUpdate(DocumentEvent e) {updateNextButton();}
			});
			
			inputPanel.add(JFactory.newJLabel(Messages.getString("GALERY_EXPIRES_IN"), JLabel.RIGHT));
			String[] times = {
					Messages.getString("GALLERY_EXPIRATION_14D"),
					Messages.getString("GALLERY_EXPIRATION_1M"),
					Messages.getString("GALLERY_EXPIRATION_3M"),
					Messages.getString("GALLERY_EXPIRATION_6M"),
					Messages.getString("GALLERY_EXPIRATION_1Y"),
					Messages.getString("GALLERY_EXPIRATION_NEVER")
			};
			
			
			cbGaleyValidFor = JFactory.newJComboBox(times);
			cbGaleyValidFor.setSelectedIndex( info.getValidFor() );
			cbGaleyValidFor.setEnabled(newEvent);
			cbGaleyValidFor.setMaximumRowCount( times.length );
			inputPanel.add(cbGaleyValidFor);
			inputPanel.add(JFactory.newJLabel("  "));
			
			tfEventCode.requestFocus();
			
			rememebrMe =  JFactory.newJCheckBox(Messages.getString("GALLERY_ID_REMEMEBR") );
			rememebrMe.setSelected(info.isRememebrMe() );
			rememebrMe.setOpaque(false);
			p.add(rememebrMe, BorderLayout.SOUTH);
			
			// Called once after both fields exist, so the Next button starts in the right state
			// for prefilled values.
			updateNextButton();
			
			return(SwingTools.wrapAtNaturalSize(p));
		}
		
		/**
		 * Next is enabled only when both the event and account fields are non-empty. Whitespace
		 * counts as content, so a single space in each field enables it.
		 */
		private void updateNextButton()
		{
			boolean enable = tfEventCode.getText().length() > 0 && tfAccountID.getText().length() > 0; 
			getNextButton().setEnabled( enable );
			wizardStatus = enable?1:0;			 
		}
		
	    /**
	     * Returns the ID the server reserved, or null if the user backs out at either dialog.
	     */
	    private String changeEventID(String oldEventID,String accountID)
	    {
	    	String[] params = {oldEventID};
			int choice = SwingTools.showConfirmDialog(theWizard.getParent(), 
					                                      MessageFormat.format(Messages.getString("GALLERY_CHANGE_WARNING_1"),params) + "\n\n" + Messages.getString("GALLERY_CHANGE_WARNING_2") + "\n", 
					                                      Messages.getString("GALLERY_CHANGE_WARNING_2"), 
					                                      JOptionPane.OK_CANCEL_OPTION);
	    	// A cancel answer returns null before the input prompt appears.
	    	if( choice == JOptionPane.CANCEL_OPTION )
	    		return(null);
	    	
	    	String new_eventid = null;
	        // Keeps prompting until the server reserves an ID: a null from setEventID brings the
	        // input dialog back. A blank entry, or closing the prompt, returns null.
	        while( new_eventid == null)
	        {
	        	// The prompt starts with the old ID, so pressing OK without editing retries that
	        	// same ID.
	        	new_eventid = JOptionPane.showInputDialog(theWizard.getParent(), Messages.getString("GALLERY_ENTER_NEW_ID"), oldEventID);		        	
	        	if( null == new_eventid || new_eventid.trim().length() < 1 )
	        		return(null);
	        	else
	        		new_eventid = new_eventid.trim();
	        	
	        	new_eventid = setEventID(new_eventid, oldEventID, accountID, info.getValidForDays(), info.getProjectID(), info.getProjectFile());
	        }
	        
	        return(new_eventid);
	    }

	    
	    /**
	     * Reserves eventid on the server, then activates it. The old event is deactivated only
	     * when activation succeeds and oldEventID is non-null; next() passes null on a first
	     * claim, so it deactivates nothing. The reserved ID is returned even if activation fails,
	     * but ownership is recorded only on success and cleared on failure.
	     */
	    private String setEventID( String eventid, String oldEventID, String accountID, int validFor, String projectID, String projectTitle)
	    {
	    	// The server reservation takes its expiry days, project ID and project file from info.
	    	String new_eventid = httpUtils.reserverEventID(theWizard.getParent(), eventid, accountID, info.getValidForDays(), info.getProjectID(), info.getProjectFile());

	        // A null or empty reservation skips activation and is returned unchanged, leaving
	        // ownership as it was.
	        if( null != new_eventid && new_eventid.length() > 0  )
			{
				if( !httpUtils.activateGallery( new_eventid, accountID, info.getValidForDays(), false, "", info.getProjectID(), info.getProjectFile(), null) )
						{
							//ERROR - Operation could not be preformed
							Debug.debug("error activating gallery");
							info.setOwnsEvent( false);
			            }
				else
				{
					info.setOwnsEvent( true);
					// Saved right after ownership is set, so the claim is persisted even if the
					// wizard is closed before finishing.
					info.saveInfo();
					
					if( oldEventID != null  )
					{
						StringPointer result_ptr = new StringPointer();
						httpUtils.deactivateEventID( oldEventID, result_ptr);
					}
				}
			}
	        return(new_eventid);
	    }
	    
	    
		/**
		 * Stores the fields, then claims the event if it isn't owned yet. If reservation or
		 * activation fails, doesOwnsEvent() stays false and this same panel is returned, so the
		 * wizard remains on this step until a claim succeeds.
		 */
		public WizardPanel next()
		{
			info.setEventID(tfEventCode.getText());
			info.setAccountID(tfAccountID.getText());
			info.setValidFor( cbGaleyValidFor.getSelectedIndex());
			info.setRememebrMe(rememebrMe.isSelected());
			if( !info.doesOwnsEvent() )
			    setEventID( tfEventCode.getText(), pendingOldEventID, tfAccountID.getText(), info.getValidForDays(), info.getProjectID(), info.getProjectFile() );
			    
			if( info.doesOwnsEvent())
				return new SelectCoverPageText();
			else
				return (this);
		}
		
		/**
		 * Copies the fields into info on any exit, and re-enables Next, which updateNextButton may
		 * have disabled.
		 */
		public void aboutToClose(){info.setEventID(tfEventCode.getText());info.setAccountID(tfAccountID.getText());info.setValidFor( cbGaleyValidFor.getSelectedIndex()); info.setRememebrMe(rememebrMe.isSelected()); getNextButton().setEnabled( true);	}
	}
	
	/**
	 * Lets the user title the cover page and pick its image from the gallery's files in a one-row
	 * scrolling strip, with a preview of the choice.
	 */
	final class SelectCoverPageText extends GaleryWizardPanel
	{
		JTextField tfCovertext;
		SmartImageView imageView;
		/**
		 * Captured when the step is constructed, before getPanel() sets the shared ImagePanel size
		 * to 1.0, so that aboutToClose() can put the previous size back.
		 */
		Dimension savedImagePanelSize = ImagePanel.getScreenSize();		

		public SelectCoverPageText() 
		{			
			setHeader(Messages.getString("GALLERY_SUBTITLE_TEXT"));
				index = 3;
		}

		public JComponent getPanel() 
		{
			JPanel p	= JFactory.newJPanel();
			p.setLayout( new BorderLayout(5,5) );
			p.setOpaque(false);
			
			JPanel tetxtPanel = JFactory.newJPanel();
			tetxtPanel.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
			tetxtPanel.setOpaque(false);
			String msg = Messages.getString("GALLERY_TITLE_TEXT");
			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns(40);
			tetxtPanel.add(ta);			

			p.add(tetxtPanel, BorderLayout.NORTH);
			
			JPanel centerPanel = JFactory.newJPanel();
			centerPanel.setLayout( new BorderLayout() );
			centerPanel.setOpaque(false);
		
		    File f = info.getCoverFile();
		    // The cover file must be non-null here, since its name is read for the 144 by 144
		    // preview.
		    imageView = new SmartImageView(1, new Dimension(144,144), f, f.getName(), theWizard.getParent(), MemoryManager.getImageLoader(), MemoryManager.getImageMetadataCache());
			imageView.resetUI(false, false);
			imageView.setBorder(BorderFactory.createEmptyBorder());
			imageView.setOpaque(false);
		    centerPanel.add( imageView,BorderLayout.NORTH );
		    

		    JPanel covertextPanel = JFactory.newJPanel();
		    covertextPanel.setLayout( new FlowLayout(FlowLayout.LEFT) );
		    covertextPanel.setOpaque(false);
		    centerPanel.add( covertextPanel, BorderLayout.CENTER  );
		    covertextPanel.add(new JLabel( Messages.getString("GALLERY_TITLE"), JLabel.RIGHT ) );
			tfCovertext = JFactory.newJTextField(info.getCoverText());
			tfCovertext.setColumns(30);
			covertextPanel.add(tfCovertext);
		    
			JPanel imagePanles = new JPanel();
			imagePanles.setLayout( new BorderLayout() );
			imagePanles.setOpaque(false);
			centerPanel.add( imagePanles, BorderLayout.SOUTH  );
			imagePanles.add(new JLabel("   "), BorderLayout.NORTH );
			imagePanles.add(new JLabel( Messages.getString("GALLERY_COVER_IMAGE_CLICK")), BorderLayout.CENTER );

			
		    //image list panel
		    JPanel listPpanel = JFactory.newJPanel();
		    listPpanel.setLayout(new BorderLayout());
			listPpanel.setOpaque(false);
		    // Only a horizontal scroll bar is allowed, so the thumbnails form a single strip.
		    JScrollPane scrollingList = new JScrollPane(listPpanel);
			scrollingList.setOpaque(false);
			scrollingList.setHorizontalScrollBarPolicy(
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollingList.setVerticalScrollBarPolicy(
					JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			imagePanles.add(scrollingList,BorderLayout.SOUTH);

			// Changes a size held in ImagePanel's static state, before the list creates its
			// thumbnails; aboutToClose() restores it.
			ImagePanel.setScreenSize(1.0);
			// The preview follows the list through three events: this "updateList" property
			// change, a selection change and an "imageRotated" change, each of which calls
			// updateImage().
			ImageListPanel lp = new ImageListPanel(info.getAllGalleryFiles(), JImageList.kSortByHand, new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if (evt.getPropertyName().equalsIgnoreCase("updateList"))
						updateImage((JList) evt.getSource());
				}
			});
			
			lp.getList().setShowVisualFeedback(false);
			lp.getList().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e)
				{
					updateImage( (JList)e.getSource() );
				}});
			lp.getList().addPropertyChangeListener( new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent e) {
					if (e.getPropertyName().equalsIgnoreCase("imageRotated"))
						updateImage((JList) e.getSource());
				}});
			lp.getList().setOpaque(false);
			lp.setOpaque(false);

			lp.getList().setLayoutOrientation(JList.HORIZONTAL_WRAP );  
			
			// Preferred width is cell width times image count, so HORIZONTAL_WRAP keeps every
			// thumbnail in one row. For example, 12 files with 100-pixel cells give 1200 pixels,
			// scrolled inside the 475-wide viewport set below; the height adds 8 to one cell.
			lp.setPreferredSize( new Dimension( lp.getList().getFixedCellWidth() * lp.getList().getModel().getSize(), lp.getList().getFixedCellHeight() + 8));
			
			listPpanel.add( lp, BorderLayout.CENTER );			

			scrollingList.setPreferredSize( new Dimension(475, lp.getList().getFixedCellHeight()) );
			
			p.add(centerPanel, BorderLayout.CENTER);

			debugPanels(p);
			return(p);
		}
		
		/**
		 * Shows the selected list file in the preview with its rotation. List elements must be
		 * RotatedFile instances for the cast to succeed.
		 */
		private void updateImage( JList list )
		{
			File f = (File) list.getModel().getElementAt( list.getSelectedIndex() );
			imageView.setFile( f,  (( RotatedFile)f).getRotation() );
		}
		
		public WizardPanel next()
		{
			return new ImageSizeInfo();
		}

		/**
		 * Stores the title and the file shown in the preview as the cover, then restores the saved
		 * ImagePanel size.
		 */
		public void aboutToClose(){info.setCoverText(tfCovertext.getText()); info.setCoverFile( (RotatedFile) imageView.getFile());ImagePanel.setScreenSize(savedImagePanelSize);}
	}

	/**
	 * Edits the cover, small and zoom image widths, each with bounds and a button to restore
	 * defaults.
	 */
	final class ImageSizeInfo extends GaleryWizardPanel
	{
		JSpinner smallImageSize;
		JSpinner zoomImageSize;
		JSpinner coverImageSize;
		
		public ImageSizeInfo() 
		{			
			setHeader(Messages.getString("GALLERY_SIZES_SUBTITLE"));
			index = 4;
		}

		public JComponent getPanel() 
		{
			JPanel p	= JFactory.newJPanel();
			p.setLayout( new BorderLayout(5,5) );
			p.setOpaque(false);
			
			JPanel tetxtPanel = JFactory.newJPanel();
			tetxtPanel.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
			tetxtPanel.setOpaque(false);
			String msg = Messages.getString("GALLERY_SIZES") + "\n\n";
			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns(40);
			tetxtPanel.add(ta);			

			p.add(tetxtPanel, BorderLayout.NORTH);
			
			JPanel centerPanel = JFactory.newJPanel();
			centerPanel.setLayout( new GridLayout2(0,1) );
			centerPanel.setOpaque(false);
			
			JPanel coverSize = JFactory.newJPanel();
			coverSize.setOpaque(false);
			coverSize.setLayout( new FlowLayout(FlowLayout.LEFT));
			coverSize.add( JFactory.newJLabel(Messages.getString("GALLERY_COVER_SIZE")));
			// SpinnerNumberModel rejects a starting value outside its bounds, so info's cover size
			// must lie in 180 to 1024. Likewise the small size must be 100 to 380 and the zoom
			// size 320 to 1024, all in steps of 1.
			coverImageSize = JFactory.newJSpinner( new SpinnerNumberModel( info.getCoverImageSize(), 180, 1024, 1));
			coverSize.add( coverImageSize );
			coverSize.add( JFactory.newJLabel(Messages.getString("GALLERY_WIDTH_MESSAGE")) );
			centerPanel.add(coverSize );

			JPanel imageSize = JFactory.newJPanel();
			imageSize.setOpaque(false);
			imageSize.setLayout( new FlowLayout(FlowLayout.LEFT));
			imageSize.add( JFactory.newJLabel(Messages.getString("GALLERY_SMALL_IMAGE_SIZE")));
			smallImageSize = JFactory.newJSpinner( new SpinnerNumberModel( info.getSmallImageSize(),100,380,1 ));
			imageSize.add( smallImageSize );
			imageSize.add( JFactory.newJLabel(Messages.getString("GALLERY_WIDTH_MESSAGE")) );
			centerPanel.add(imageSize);

			JPanel zoomImageSizePanel = JFactory.newJPanel();
			zoomImageSizePanel.setOpaque(false);
			zoomImageSizePanel.setLayout( new FlowLayout(FlowLayout.LEFT));
			zoomImageSizePanel.add( JFactory.newJLabel(Messages.getString("GALLERY_LARGE_IMAGE_SIZE")));
			zoomImageSize = JFactory.newJSpinner( new SpinnerNumberModel(info.getZoomImageSize(), 320, 1024, 1));
			zoomImageSizePanel.add( zoomImageSize );
			zoomImageSizePanel.add( JFactory.newJLabel(Messages.getString("GALLERY_WIDTH_MESSAGE")) );
			centerPanel.add(zoomImageSizePanel);
					
			p.add(centerPanel, BorderLayout.CENTER);
			
			// Resets the three spinners to WebUploadInfo's defaults; info itself changes only in
			// aboutToClose().
			JButton restore = JFactory.newJButton(Messages.getString("GALLERY_IMAGE_SIZE_DEFAULTS"), 
					new ActionListener() {
							public void actionPerformed(ActionEvent e) {
									((SpinnerNumberModel)coverImageSize.getModel()).setValue(new Integer(WebUploadInfo.kCoverImageSizeDefault));
									((SpinnerNumberModel)zoomImageSize.getModel()).setValue(new Integer(WebUploadInfo.kZoomImageSizeDefault));
									((SpinnerNumberModel)smallImageSize.getModel()).setValue(new Integer(WebUploadInfo.kSmallImageSizeDefault));
							}});
    		
			p.add(	SwingTools.wrapWithInset( SwingTools.wrapAtNaturalSize(restore),32) ,  BorderLayout.SOUTH   );
			
			debugPanels(p);
			return(p);
		}
		
		public WizardPanel next(){return new WaterMarkInformation();}

		/**
		 * Reads each spinner model's current number into info.
		 */
		public void aboutToClose(){info.setCoverImageSize(((SpinnerNumberModel)coverImageSize.getModel()).getNumber().intValue()); info.setZoomImageSize(((SpinnerNumberModel)zoomImageSize.getModel()).getNumber().intValue());info.setSmallImageSize(((SpinnerNumberModel)smallImageSize.getModel()).getNumber().intValue());}
	}
	
	/**
	 * Chooses where a watermark goes, its text, an optional image and its translucency, with a
	 * faded preview of the image.
	 */
	final class WaterMarkInformation extends GaleryWizardPanel
	{
		JTextField tfWatermarkText;
		JRadioButton doNotApply;
		JRadioButton applyOnZoomedImage;
		JRadioButton applyOnAllImages;
		FadeImageView iv;
		
		/**
		 * Preview that paints its image faded by the translucency currently stored in info.
		 */
		public class FadeImageView extends AsynchImageView
		{
  		  public void paintImage(Graphics g, BufferedImage image, Rectangle loc) {
  			  // The original composite is saved so the alpha affects only this image, and it is
  			  // put back after the paint.
  			  Composite svComposite = ((Graphics2D) g).getComposite();
	  	            // Translucency from 0 to 100 becomes opacity. For example, 30 gives alpha
	  	            // (100-30)/100 = 0.7, and 100 gives 0, which paints nothing visible.
	  	            float alpha = (100-info.getWatermarkTranparency())/100.0f;
	  	            ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
	  	            super.paintImage(g, image, loc);
	  	            ((Graphics2D) g).setComposite( svComposite );
  		  }
		}
		
		
		public WaterMarkInformation() 
		{			
			setHeader(Messages.getString("GALLERY_WATERMARK_SUBTITLE"));
			index = 5;
		}

		public JComponent getPanel() 
		{
			JPanel p	= JFactory.newJPanel();
			p.setLayout( new BorderLayout(5,5) );
			p.setOpaque(false);
			
			JPanel tetxtPanel = JFactory.newJPanel();
			tetxtPanel.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
			tetxtPanel.setOpaque(false);
			String msg = Messages.getString("GALLERY_WATERMARK_TEXT") + "\n";
			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns(40);
			tetxtPanel.add(ta);			

			p.add(tetxtPanel, BorderLayout.NORTH);
			
			JPanel centerPanel = JFactory.newJPanel();
			centerPanel.setLayout( new GridLayout2(0,1) );
			centerPanel.setOpaque(false);
			
			ButtonGroup group = new ButtonGroup();
			
			JPanel panel1 = JFactory.newJPanel();
			panel1.setLayout( new FlowLayout(FlowLayout.LEFT));
			panel1.setOpaque(false);
			doNotApply = JFactory.newJRadioButton( Messages.getString("GALLERY_WATERMARK_DONT"));
			doNotApply.setOpaque( false);
			group.add( doNotApply);
			// Each radio button matches one watermark type. A stored type equal to none of the
			// three leaves all unselected, which aboutToClose() then stores as no watermark.
			doNotApply.setSelected( info.getWatermarkType() == WebUploadInfo.kNoWatermark);
			panel1.add(doNotApply);
			centerPanel.add(panel1);
			
			JPanel panel2 = JFactory.newJPanel();
			panel2.setLayout( new FlowLayout(FlowLayout.LEFT));
			panel2.setOpaque(false);
			applyOnZoomedImage = JFactory.newJRadioButton( Messages.getString("GALLERY_WATERMARK_ZOOM_ONLY"));
			applyOnZoomedImage.setOpaque( false);
			group.add( applyOnZoomedImage);
			applyOnZoomedImage.setSelected( info.getWatermarkType() == WebUploadInfo.kZoomOnlyWatermark);
			panel2.add(applyOnZoomedImage);
			centerPanel.add(panel2);
			
			JPanel panel3 = JFactory.newJPanel();
			panel3.setLayout( new FlowLayout(FlowLayout.LEFT));
			panel3.setOpaque(false);
			applyOnAllImages = JFactory.newJRadioButton( Messages.getString("GALLERY_WATERMARK_ALL"));
			applyOnAllImages.setOpaque( false);
			group.add( applyOnAllImages);
			applyOnAllImages.setSelected( info.getWatermarkType() == WebUploadInfo.kAllWatermark);
			panel3.add(applyOnAllImages);
			centerPanel.add(panel3);

			JPanel panel4 = JFactory.newJPanel();
			panel4.setLayout( new FlowLayout(FlowLayout.LEFT));
			panel4.setOpaque(false);
			panel4.add( Box.createHorizontalStrut(16) );
			panel4.add( new JLabel( Messages.getString("WATERMARK_TEXT"), JLabel.RIGHT ) );
			tfWatermarkText = JFactory.newJTextField(info.getWatermark());
			tfWatermarkText.setColumns(25);
			panel4.add(tfWatermarkText);
			centerPanel.add(panel4);

			JPanel panel5 = JFactory.newJPanel();
			panel5.setLayout( new FlowLayout(FlowLayout.LEFT));
			panel5.setOpaque(false);
			panel5.add( Box.createHorizontalStrut(16) );
			panel5.add( new JLabel( Messages.getString("WATERMARK_IMAGE"), JLabel.RIGHT ) );
			iv = new FadeImageView();
			iv.setSize(new Dimension(72, 72));
			iv.setPreferredSize(new Dimension(72, 72));
			iv.setMaximumSize(new Dimension(72, 72));
			iv.setMinimumSize(new Dimension(72, 72));
			// Image changes go straight into info from the choose and remove buttons below, not
			// through aboutToClose().
			iv.setFile( info.getWatermarkImage());
			JPanel ivPanle = new JPanel();
			ivPanle.setOpaque(false);
			ivPanle.setLayout( new BorderLayout( 3, 3 ));
			ivPanle.setBorder( BorderFactory.createLineBorder( Color.LIGHT_GRAY ));
			ivPanle.add( iv);
			panel5.add ( SwingTools.wrapAtNaturalSize(ivPanle),BorderLayout.CENTER);
			
			JPanel buttonsPanle = new JPanel();
			buttonsPanle.setLayout( new GridLayout2(0,1));
			buttonsPanle.setOpaque(false);
			JButton selectImage = JFactory.newJButton(Messages.getString("WATERMARK_IMAGE_CHOOSE"), 
					new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								MyFileFilter[] filter= {
										ImageTypes.GetDefaultImageFileFilter()
								};
					
								// A cancelled chooser returns null and leaves the current image in
								// place.
								File f = MyJFileChooser.openFile(p, info.getWatermarkImage(), Messages.getString("WATERMARK_IMAGE_CHOOSE"), filter, filter[0], new ImagePreview());
								  if( f != null )
								  {
									  info.setWatermarkImage( f );
									  iv.setFile(f);
									  iv.repaint();
								  }
							}});
			buttonsPanle.add(SwingTools.wrapAtNaturalSize(selectImage));
			JButton removeImage = JFactory.newJButton(Messages.getString("WATERMARK_IMAGE_REMOVE"), 
					new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// Clears the image in info and in the preview together.
								info.setWatermarkImage(null);
								iv.setFile( null );
								iv.repaint();
							}});
			buttonsPanle.add(SwingTools.wrapAtNaturalSize(removeImage));
			panel5.add ( SwingTools.wrapAtNaturalSize(buttonsPanle) );
			centerPanel.add(panel5);
			
			JPanel panel6 = JFactory.newJPanel();
			panel6.setLayout( new FlowLayout(FlowLayout.LEFT));
			panel6.setOpaque(false);
			panel6.add( Box.createHorizontalStrut(48) );
			panel6.add( new JLabel( Messages.getString("WATERMARK_TRANLUCENCY"), JLabel.RIGHT ) );
			// Range 0 to 100 with ticks every 10, matching the percentage FadeImageView divides by
			// 100.
			JSlider alphaSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);
			alphaSlider.setOpaque(false);
			alphaSlider.setMajorTickSpacing( 10 );
			alphaSlider.setPaintTicks( true );
			// The value is set before the listener is added, so building the panel does not write
			// back to info.
			alphaSlider.setValue(  info.getWatermarkTranparency() );
			alphaSlider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					JSlider source = (JSlider) e.getSource();
		
					// Written to info at once, because FadeImageView reads the translucency from
					// info on each repaint.
					info.setWatermarkTranparency( source.getValue());
					iv.repaint();
				}
			});
			panel6.add(alphaSlider);
			centerPanel.add(panel6);
			
			p.add(centerPanel, BorderLayout.CENTER);
			
			return(p);
		}
		
		public WizardPanel next(){return ( new SetAutoEnhance());}

		/**
		 * Stores the text and the type; the image and translucency were already stored by their
		 * controls. Buttons are checked in order: all images first, then zoom only, otherwise no
		 * watermark.
		 */
		public void aboutToClose()
		{
			info.setWatermark( tfWatermarkText.getText());
			if( applyOnAllImages.isSelected())
				info.setWatermarkType( WebUploadInfo.kAllWatermark );
			else if( applyOnZoomedImage.isSelected())
				info.setWatermarkType( WebUploadInfo.kZoomOnlyWatermark );
			else
				info.setWatermarkType( WebUploadInfo.kNoWatermark );
				
		}
	}

	
	/**
	 * Turns automatic enhancement of the gallery images on or off, and can show a sample of the
	 * effect.
	 */
	final class SetAutoEnhance extends GaleryWizardPanel
	{
		JRadioButton autoEnhanceOn;
		JRadioButton autoEnhanceOff;
		
		public SetAutoEnhance() 
		{			
			setHeader(Messages.getString("GALLERY_IMAGE_ENHAMCMENT_SUBTITLE"));
			index = 6;
		}

		public JComponent getPanel() 
		{
			JPanel p	= JFactory.newJPanel();
			p.setLayout( new BorderLayout(5,5) );
			p.setOpaque(false);
			
			JPanel tetxtPanel = JFactory.newJPanel();
			tetxtPanel.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
			tetxtPanel.setOpaque(false);
			String msg = Messages.getString("GALLERY_IMAGE_ENHAMCMENT_TEXT") + "\n\n";
			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns(40);
			tetxtPanel.add(ta);			

			p.add(tetxtPanel, BorderLayout.NORTH);
			
			JPanel centerPanel = JFactory.newJPanel();
			centerPanel.setLayout( new GridLayout2(0,1) );
			centerPanel.setOpaque(false);
			
			ButtonGroup group = new ButtonGroup();
			
			JPanel panel1 = JFactory.newJPanel();
			panel1.setLayout( new FlowLayout(FlowLayout.LEFT));
			panel1.setOpaque(false);
			autoEnhanceOff = JFactory.newJRadioButton( Messages.getString("GALLERY_IMAGE_ENHAMCMENT_NO"));
			autoEnhanceOff.setOpaque( false);
			group.add( autoEnhanceOff);
			// Exactly one of the two buttons starts selected, based on info's flag.
			autoEnhanceOff.setSelected( !info.isAutoEnhanceImages() );
			panel1.add(autoEnhanceOff);
			centerPanel.add(panel1);
			
			JPanel panel2 = JFactory.newJPanel();
			panel2.setLayout( new FlowLayout(FlowLayout.LEFT));
			panel2.setOpaque(false);
			autoEnhanceOn = JFactory.newJRadioButton( Messages.getString("GALLERY_IMAGE_ENHAMCMENT_YES"));
			autoEnhanceOn.setOpaque( false);
			group.add( autoEnhanceOn);
			autoEnhanceOn.setSelected( info.isAutoEnhanceImages());
			panel2.add(autoEnhanceOn);
			centerPanel.add(panel2);
			
			JPanel panel3 = JFactory.newJPanel();
			panel3.setOpaque(false);
			panel3.setLayout( new FlowLayout(FlowLayout.CENTER));
			JButton showMe = JFactory.newJButton(Messages.getString("GALLERY_IMAGE_ENHAMCMENT_SHOW"), 
					                             new ActionListener() {
													public void actionPerformed(ActionEvent e) {
														showImageEnhancmentSample();
													}});
    		
			panel3.add( SwingTools.wrapAtNaturalSize(showMe) );
			centerPanel.add( panel3);
			
			p.add( centerPanel, BorderLayout.CENTER);
		
			return(p);
		}
		
		private void showImageEnhancmentSample()
		{
			// The sample dialog gets the wizard's dialog as its parent and all of the gallery's
			// files.
			ShowImageEnhancmentDialog dialog = new ShowImageEnhancmentDialog(theWizard.dialog, info.getGallery().getAllGalleryFiles());
			dialog.show();
		}
		
		public WizardPanel next(){return ( new ForceUpload());}

		/**
		 * Only the "on" button is read; with "off" selected, false is stored.
		 */
		public void aboutToClose(){info.setAutoEnhanceImages( autoEnhanceOn.isSelected());}
	}

	
	/**
	 * Chooses between uploading changes only and forcing a full upload, plus a compatibility
	 * option.
	 */
	final class ForceUpload extends GaleryWizardPanel
	{
		JRadioButton forceUpload;
		JRadioButton uploadChangesOnly;
		JCheckBox compatibaleMode;
		
		public ForceUpload() 
		{			
			setHeader(Messages.getString("GALLERY_UPLOAD_SUBTITLE"));
			index = 7;
		}

		public JComponent getPanel() 
		{
			JPanel p	= JFactory.newJPanel();
			p.setLayout( new BorderLayout(5,5) );
			p.setOpaque(false);
			
			JPanel tetxtPanel = JFactory.newJPanel();
			tetxtPanel.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
			tetxtPanel.setOpaque(false);
			String msg = Messages.getString("GALLERY_UPLOAD_TEXT") + "\n\n";
			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns(40);
			tetxtPanel.add(ta);			

			p.add(tetxtPanel, BorderLayout.NORTH);
			
			JPanel centerPanel = JFactory.newJPanel();
			centerPanel.setLayout( new GridLayout2(0,1) );
			centerPanel.setOpaque(false);
			
			ButtonGroup group = new ButtonGroup();
			
			JPanel panel1 = JFactory.newJPanel();
			panel1.setLayout( new FlowLayout(FlowLayout.LEFT));
			panel1.setOpaque(false);
			uploadChangesOnly = JFactory.newJRadioButton( Messages.getString("GALLERY_UPLOAD_CHANGES_ONLY"));
			uploadChangesOnly.setOpaque( false);
			group.add( uploadChangesOnly);
			// Changes-only is selected every time the panel is built rather than restored from
			// info, while the compatibility box shows info's stored value.
			uploadChangesOnly.setSelected( true );
			panel1.add(uploadChangesOnly);
			centerPanel.add(panel1);
			
			JPanel panel2 = JFactory.newJPanel();
			panel2.setLayout( new FlowLayout(FlowLayout.LEFT));
			panel2.setOpaque(false);
			forceUpload = JFactory.newJRadioButton( Messages.getString("GALLERY_UPLOAD_FORCE_UPLOAD"));
			forceUpload.setOpaque( false);
			group.add( forceUpload);
			forceUpload.setSelected( false);
			panel2.add(forceUpload);
			centerPanel.add(panel2);
			
			centerPanel.add( Box.createVerticalStrut(100));
		
			p.add( centerPanel, BorderLayout.CENTER);
			
			compatibaleMode = JFactory.newJCheckBox(Messages.getString("GALLERIS_UPLOAD_COMPATIBLE"));
	        compatibaleMode.setSelected( info.getCompatibaleMode());
	        compatibaleMode.setOpaque(false);
	        compatibaleMode.setFocusable( false);

	        p.add( compatibaleMode, BorderLayout.SOUTH);
			
			return(p);
		}
		
		public WizardPanel next(){return ( getFinalMessage());}
		/**
		 * Stores the force flag from this step's buttons, replacing any value set earlier, such as
		 * the true set by the event-ID change button.
		 */
		public void aboutToClose(){info.setForecUpload( forceUpload.isSelected()); info.setCompatibaleMode( compatibaleMode.isSelected());}
	}
	
	/**
	 * Last step, with no following step; it shows a message and lets the dialog close.
	 */
	final class GenericFinalMessage extends GaleryWizardPanel
	{	
		String msg = "";
		public GenericFinalMessage(String message) 
		{				
			msg = message;
			setHeader(Messages.getString("GALLERY_UPLOAD_FINAL_SUBTITLE"));
			index = 8;
		}

		public JComponent getPanel() 
		{
			JPanel panel	= JFactory.newJPanel();
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			
			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns(40);
			panel.add(ta);
			
			return (panel);
		}
		
		public boolean hasNext(){return false;}
		public WizardPanel next() {return null;}
		/**
		 * Unlike the other steps, returns true without calling saveInfo().
		 */
		public boolean willDialogClose(){ return true;}
		public void aboutToClose(){}
	}
	
	/**
	 * Normal end of the wizard, reached after the upload options.
	 */
	private GaleryWizardPanel getFinalMessage()
	{
		return getFinalMessage(Messages.getString("GALLERY_UPLOAD_FINAL_MESSAGE") + "\n\n");
	}
	
	/**
	 * Also used by the welcome step to report connection errors.
	 */
	private GaleryWizardPanel getFinalMessage(String messahe)
	{
		return( new GenericFinalMessage(messahe));
	}

	public File getGaleryFolder() {return(null);}
	public String getGaleryName() {return(null);}

	/**
	 * Returns the shared settings, holding whatever the steps have stored so far.
	 */
	public WebUploadInfo getInfo() {return(info);}
}
