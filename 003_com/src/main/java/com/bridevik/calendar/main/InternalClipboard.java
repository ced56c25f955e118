package com.bridevik.calendar.main;

import com.bridevik.calendar.BaseApplication;
import com.bridevik.framework.utils.BaseClipboard;

/**
 * The clipboard of the calendar and cards windows. It holds the template objects last cut or
 * copied (one TemplateObject or a TemplateObjectVector of several) inside the program; the system
 * clipboard is not used, since the objects are only meaningful to this program.
 */
public class InternalClipboard extends BaseClipboard {

	private Object fContents = null;

	/** The clipboard of one application, shared by its windows. */
	public InternalClipboard(BaseApplication application) {
	}

	@Override
	public void setContents(Object contents) {
		fContents = contents;
	}

	@Override
	public Object getContents() {
		return fContents;
	}

	@Override
	public boolean hasContent() {
		return fContents != null;
	}
}
