package com.bridevik.photobook.ui;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.Messages;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.porting.Porting;
import com.bridevik.swing.IconLabelListCellRenderer;
import com.bridevik.swing.imagebrowse.BrowsePanel;
import com.bridevik.ui.Thumbnailable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class BrowseThemesPanel extends BrowsePanel
{


	private static final long serialVersionUID = 1L;

	private Dimension defaultDimension = new Dimension( 157, 131 );

	private Dimension dimension = null;



	public BrowseThemesPanel()
	{
		// init up DnD
		super( true );
		setLayoutOrientation( JList.VERTICAL );
		setupDnD();
	}



	/**
	 * Stacks the thumbnail above or beside its text. A new panel is built on every call, with
	 * nothing cached between cells. The templates panel uses it too.
	 */
	public static class ThemeIconLabelListCellRenderer extends IconLabelListCellRenderer
	{
		/**
		 * Return a component that has been configured to display the specified
		 * value. That component's <code>paint</code> method is then called to
		 * "render" the cell. If it is necessary to compute the dimensions of a
		 * list because the list cells do not have a fixed size, this method is
		 * called to generate a component on which
		 * <code>getPreferredSize</code> can be invoked.
		 * 
		 * @param list
		 *            The JList we're painting.
		 * @param value
		 *            The value returned by list.getModel().getElementAt(index).
		 * @param index
		 *            The cells index.
		 * @param isSelected
		 *            True if the specified cell was selected.
		 * @param cellHasFocus
		 *            True if the specified cell has the focus.
		 * @return A component whose paint() method will render the specified
		 *         value.
		 */
		@Override
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus )
		{

			Porting.getPortingUI().getUISettings();
			JLabel imageLabel = null;
			JTextPane textLabel = null;
			JPanel panel = new SafeJPanel();
			panel.setOpaque( false );
			// Lays out horizontally only for SwingConstants.HORIZONTAL. Any other orientation
			// value stacks the parts vertically.
			panel.setLayout( new BoxLayout( panel, orientation == SwingConstants.HORIZONTAL ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS ) );

			// Values that are not Thumbnailable, and null, get only the NO_THUMBNAIL placeholder
			// and no text.
			if ( value != null && value instanceof Thumbnailable )
			{
				// Uses the size given through setDimension, which the load methods set before
				// rendering.
				BufferedImage image = ( ( Thumbnailable )value ).getThumbnail( dimension );
				if ( image != null )
				{
					imageLabel = JFactory.newJLabel();
					imageLabel.setAlignmentX( JLabel.LEFT_ALIGNMENT );
					ImageIcon icon = new ImageIcon( image );
					// A null iconBorder means setIconBorder was not called, and the icon is drawn
					// without a border.
					if ( iconBorder != null )
					{
						imageLabel.setBorder( iconBorder );
					}
					imageLabel.setIcon( icon );
					imageLabel.setOpaque( false );
				}

				String label = ( ( Thumbnailable )value ).getText();
				// A null or empty label leaves out the text pane completely.
				if ( label != null && label.length() != 0 )
				{
					textLabel = new JTextPane();
					textLabel.setForeground( new Color( 60, 60, 60 ) );
					MutableAttributeSet standard = new SimpleAttributeSet();
					// Negative line spacing pulls wrapped lines of long names closer together.
					StyleConstants.setLineSpacing( standard, -0.3f );
					textLabel.setParagraphAttributes( standard, false );
					// Keeps the text pane's default font size and changes only the family and
					// weight.
					textLabel.setFont( new Font( "Arial", Font.BOLD, textLabel.getFont().getSize() ) );
					textLabel.setText( label );
					textLabel.setOpaque( false );
				}
			}

			if ( imageLabel != null )
			{
				panel.add( imageLabel );
			}
			else
			{
				// Shown whenever there is no image, including when getThumbnail returns null.
				panel.add( JFactory.newJLabel( Messages.getString( "NO_THUMBNAIL" ) ) );
			}

			// The glue pushes the text to the far end of the cell, away from the image.
			panel.add( Box.createVerticalGlue() );

			if ( textLabel != null )
			{
				panel.add( textLabel );
			}

			// The 2-pixel inset sits inside the selection border, so the border never touches the
			// thumbnail.
			JComponent component = SwingTools.wrapWithInset( panel, 2 );
			// A focused but unselected cell gets the selected border too.
			if ( isSelected || cellHasFocus )
			{
				component = SwingTools.wrapWithBorder( component, selectedBorder );
			}
			// Transparent so the list background shows through every cell.
			component.setOpaque( false );
			return component;
		}

	}



	public void loadThemes()
	{
		listModel.clear();
		// Placeholder height while the model is refilled; it is replaced below once the theme
		// count is known.
		getList().setPreferredSize( new Dimension( 165, Short.MAX_VALUE ) );
		getScrollingList().setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		getScrollingList().setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );

		IconLabelListCellRenderer renderer = new ThemeIconLabelListCellRenderer();
		renderer.setIconBorder();
		renderer.setDimension( dimension != null ? dimension : defaultDimension );
		setRenderer( renderer );

		BookThemeDAO dao = new BookThemeDAO();
		dao.setThumbnailSize( dimension != null ? dimension : defaultDimension );
		Vector<BookTheme> themes = dao.retrieveThemes();
		if ( themes != null )
			for ( BookTheme theme : themes )
				listModel.addElement( theme );

		getList().setSelectedIndex( 0 );
		int fontHeight = 35;
		// Theme text gets 35 pixels, less than the 47 for templates. With the default 131 that is
		// 166 per cell, so 4 themes give 664.
		int height = ( (listModel.getSize()) * ((dimension != null ? dimension : defaultDimension).height + fontHeight) );
		getList().setPreferredSize( new Dimension( 165, height ) );
		getList().setFixedCellHeight( ( dimension != null ? dimension : defaultDimension ).height + fontHeight );
	}



	/**
	 * @param dimension The dimension to set.
	 */
	public void setDimension( Dimension dimension )
	{
		this.dimension = dimension;
	}
	
}
