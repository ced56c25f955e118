package com.bridevik.calendar.main;

import com.bridevik.calendar.BaseApplication;
import com.bridevik.framework.utils.BaseClipboard;

/**
 * The clipboard of the calendar and cards windows. It holds the template objects last cut or
 * copied (one TemplateObject or a TemplateObjectVector of several) inside the program; the system
 * clipboard is not used, since the objects are only meaningful to this program.
 */
public class InternalClipboard extends BaseClipboard {

	private final BaseApplication fApplication;
	private Object fContents = null;

	public InternalClipboard(BaseApplication application) {
		fApplication = application;
	}

	public void setContents(Object contents) {
		fContents = contents;
	}

	public Object getContents() {
		return fContents;
	}

	public boolean hasContent() {
		return fContents != null;
	}

	public BaseApplication getApplication() {
		return fApplication;
	}
}
