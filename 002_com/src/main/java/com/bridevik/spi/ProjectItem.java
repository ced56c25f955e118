package com.bridevik.spi;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.File;

/**
 * One project of a plug-in, as the suite lists and tracks it. It listens to the changes its
 * editor reports.
 */
public interface ProjectItem extends PropertyChangeListener {
	public String getName();

	public void setName(String name);

	public String getDescription();

	public void setDescription(String description);

	/** The date the project was made, as shown to the user. */
	public String getDate();

	/** The thumbnail file of the project. */
	public File getThumbnail();

	public void setThumbnail(File thumbnail);

	/** The thumbnail as shown in the project list. */
	public BufferedImage getThumbnailImage();

	/** The plug-in the project belongs to. */
	public ProjectProviderSPI getProjectProvider();
}
