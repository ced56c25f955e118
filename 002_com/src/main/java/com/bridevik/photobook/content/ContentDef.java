package com.bridevik.photobook.content;

import com.bridevik.utils.BridevikUtils;

import java.io.File;

/**
 * Where photo book content lives: content downloaded for the user (backgrounds, clip art) is
 * kept under the user data root, apart from the content installed with the application.
 */
public class ContentDef
{
	public static String getUserDataRoot()
	{
		File root = new File(BridevikUtils.getUserAppFolder("photobook"), "Content");
		root.mkdirs();
		return root.getPath();
	}
}
