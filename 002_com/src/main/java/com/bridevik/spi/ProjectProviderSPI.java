package com.bridevik.spi;

import java.util.List;

/**
 * The contract between the suite and each product plug-in (calendars, cards, books, prints,
 * galleries, wraps): the plug-in lists, makes, opens, closes, deletes, exports and imports its
 * projects, and the suite shows and tracks them.
 */
public interface ProjectProviderSPI {
	/** Whether this plug-in has projects the user can make on this installation. */
	public boolean hasSupportedProjects();

	/** The user's saved projects of this kind. */
	public List<ProjectItem> getProjectsList();

	/** Starts a new project; null when the user cancelled. */
	public ProjectItem newProjectItem();

	/** Opens the project in its editor; false when it could not be opened. */
	public boolean openProjectItem(ProjectItem projectItem);

	/** Closes the project's editor; false when the user kept it open. */
	public boolean closeProjectItem(ProjectItem projectItem);

	/** Deletes the project and its files; false when it was not deleted. */
	public boolean deleteProjectItem(ProjectItem projectItem);

	/** Starts passing the project the changes its editor makes. */
	public void addProjectItemListener(ProjectItem projectItem);

	/** Stops what addProjectItemListener started. */
	public void removeProjectItemListener(ProjectItem projectItem);

	/** Whether several projects of this kind may be open at once. */
	public boolean allowsMultipleProjects();

	/** The saved project that stands for the given one, re-read from the plug-in's list. */
	public ProjectItem retrieveProjectItem(ProjectItem projectItem);

	/** The saved project of the given name, or null. */
	public ProjectItem retrieveProjectItem(String projectName);

	/** The name of this kind of project, as shown to the user. */
	public String getProjectTypeName();

	/** Writes the project into an export package the user chooses; false when not exported. */
	public boolean exportProjectItem(ProjectItem projectItem);

	/** Reads a project from an export package the user chooses; null when none was imported. */
	public ProjectItem importProjectItem();
}
