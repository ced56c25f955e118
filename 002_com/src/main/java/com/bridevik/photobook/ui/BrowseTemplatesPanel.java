/*
 * Shows a vertical, drag-enabled list of book templates for one orientation, filled from
 * BookTemplateDAO and drawn with the theme panel's renderer. loadTemplates clears the model,
 * installs a renderer sized by the optional dimension or the 157x131 default, copies the DAO's
 * entries into the list and sizes the list to hold them. reloadTemplates repeats that load with
 * the last orientation, and setDimension only takes effect at the next load.
 */
package com.bridevik.photobook.ui;

import com.bridevik.photobook.dao.BookTemplateDAO;
import com.bridevik.swing.IconLabelListCellRenderer;
import com.bridevik.swing.imagebrowse.BrowsePanel;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;

public class BrowseTemplatesPanel extends BrowsePanel
{


	private static final long serialVersionUID = 1L;

	private Dimension defaultDimension = new Dimension( 157, 131 );

	private Dimension dimension = null;



	public BrowseTemplatesPanel()
	{
		// init up DnD
		super( true );
		setLayoutOrientation( JList.VERTICAL );
		setupDnD();
	}



	/**
	 * Kept so reloadTemplates can repeat the previous load without the caller passing the
	 * orientation again.
	 */
	private int orientation = 0;

	public void loadTemplates( int orientation )
	{
		listModel.clear();
		this.orientation = orientation;
		getList().setPreferredSize( new Dimension( 165, Short.MAX_VALUE ) );
		getScrollingList().setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		getScrollingList().setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );

		IconLabelListCellRenderer renderer = new BrowseThemesPanel.ThemeIconLabelListCellRenderer();
		renderer.setIconBorder();
		renderer.setDimension( dimension != null ? dimension : defaultDimension );
		setRenderer( renderer );

		BookTemplateDAO dao = new BookTemplateDAO();
		dao.setThumbnailSize( dimension != null ? dimension : defaultDimension );
		Vector templates = dao.retrieveTOC( orientation );
		if ( templates != null )
		{
			Iterator iter = templates.iterator();
			while ( iter.hasNext() )
			{
				listModel.addElement( iter.next() );
			}
		}

		getList().setSelectedIndex( 0 );
		int fontHeight = 47;
		// With the 157x131 default and three templates, each cell is 131 + 47 = 178 px and the
		// list asks for 534 px, so the vertical scroll bar shows only when the viewport is
		// shorter.
		int height = ( (listModel.getSize()) * ((dimension != null ? dimension : defaultDimension).height + fontHeight) );
		getList().setPreferredSize( new Dimension( 165, height ) );
		getList().setFixedCellHeight( ( dimension != null ? dimension : defaultDimension ).height + fontHeight );
	}



	public void reloadTemplates()
	{
		listModel.clear();
		loadTemplates( orientation );
	}



	/**
	 * @param dimension The dimension to set.
	 */
	public void setDimension( Dimension dimension )
	{
		this.dimension = dimension;
	}

}
