package com.bridevik.spi;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The common part of a plug-in's project: its plug-in, and passing on the changes its editor
 * reports ("save", "saveas", "name", "description", "thumbnail") to the suite's listeners, with
 * this item as their source.
 */
public abstract class AbstractProjectItem implements ProjectItem, PropertyChangeListener {
	/** The size in pixels of the shadowed thumbnail shown in the project list. */
	protected int thumbSize = 200;

	private ProjectProviderSPI projectProvider;
	private boolean open = false;
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	/** Takes the editor and state of the given item, which stands for the same project. */
	public abstract void setupItem(AbstractProjectItem item);

	/** Whether the item stands for the same project as the other: by default one of its name (case aside, as the tables of contents match it). */
	public boolean isSameProject(ProjectItem other) {
		return getName().equalsIgnoreCase(other.getName());
	}

	/** Whether the project is open in its editor. */
	public boolean isOpen() {
		return open;
	}

	public void setIsOpen(boolean open) {
		this.open = open;
	}

	public ProjectProviderSPI getProjectProvider() {
		return projectProvider;
	}

	public void setProjectProvider(ProjectProviderSPI projectProvider) {
		this.projectProvider = projectProvider;
	}

	public void addChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removeChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Hands this item's plug-in and listeners to the item that replaces it (after a save-as),
	 * so that later changes reach the suite through it.
	 */
	public void setup(AbstractProjectItem replacement) {
		replacement.setProjectProvider(projectProvider);
		replacement.setIsOpen(open);
		PropertyChangeListener[] listeners = changeSupport.getPropertyChangeListeners();
		for (int i = 0; i < listeners.length; i++) {
			replacement.addChangeListener(listeners[i]);
		}
		if (projectProvider != null)
			projectProvider.addProjectItemListener(replacement);
	}

	/** Detaches the item from its plug-in and listeners once the suite no longer tracks it. */
	public void cleanUp() {
		if (projectProvider != null)
			projectProvider.removeProjectItemListener(this);
		PropertyChangeListener[] listeners = changeSupport.getPropertyChangeListeners();
		for (int i = 0; i < listeners.length; i++) {
			changeSupport.removePropertyChangeListener(listeners[i]);
		}
	}

	/** A change reported by the project's editor goes on to the listeners, from this item. */
	public void propertyChange(PropertyChangeEvent evt) {
		changeSupport.firePropertyChange(new PropertyChangeEvent(this, evt.getPropertyName(), null, evt.getNewValue()));
	}
}
