/*
 * Draws a block of styled text inside a rectangle on a drawing pane and lets the user edit it in
 * place. The text is held in fTextVector as a list of StyledText runs. paintComponent splits each
 * run at newlines, wraps each piece to the rectangle's width with LineBreakMeasurer and draws the
 * lines from the top down. getPreferedVericalSize measures the same layout so the block can be
 * centred vertically. Editing opens a popup JTextArea, and when the popup hides its text goes to a
 * TextSettingsCommand; font, colour, justification and frame changes are also built as commands
 * from the current and new values.
 */
package com.bridevik.calendar.ui;

import com.dordefen.shared.util.StyledText;
import Calendar.Alert;
import Calendar.SettingDialog;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingValidator;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.commands.FrameSettingsCommand;
import com.bridevik.calendar.commands.TextSettingsCommand;
import com.bridevik.calendar.controllers.ExporrtUtils;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateText;
import com.bridevik.calendar.util.Utils;
import com.bridevik.swing.MyFilterJTextField;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public final class SyncText extends Drawabale {
	/**
	 * Runs are drawn in order, and element 0 alone supplies the text, font and colour for
	 * single-value queries and placeholder checks. CleanUp sets this to null, so no other method
	 * can run after it.
	 */
	public Vector fTextVector;

	public SyncText(String theText, Font theFont, Color theColor,
			Rectangle textLocation, int vJust, int hJust,
			DrawingPane theCanvas, TemplateObject theTemplateObject) {
		// Delegates with the frame turned off.
		this(theText, theFont, theColor, textLocation, vJust, hJust, theCanvas,
				false, theTemplateObject);

	}

	public SyncText(String theText, Font theFont, Color theColor,
			Rectangle textLocation, int vJust, int hJust,
			DrawingPane theCanvas, boolean frame,

			TemplateObject theTemplateObject) {
		// Defaults are a black frame of width 1 with corner 0, no fill, a white background and no
		// rotation.
		super(textLocation, vJust, hJust, theCanvas, frame, Color.black, 1, 0,
				false, Color.white, NOROTATE, theTemplateObject);
		fTextVector = new Vector(1, 0);
		// A null text becomes "" so later length and substring calls have a string to work on.
		fTextVector.addElement(new StyledText((theText == null) ? ""
				: theText, theFont, theColor));

	}

	public SyncText(Rectangle textLocation, Vector theText,
			DrawingPane theCanvas, TemplateObject theTemplateObject) {
		super(textLocation, TOP, LEFT, theCanvas, false, Color.black, 1, 0,
				false, Color.white, NOROTATE, theTemplateObject);
		// The caller's vector is stored by reference, so later changes made on either side are
		// visible to both.
		fTextVector = theText;

	}

	public SyncText(Rectangle textLocation, String theText, Font aFont,
			Color aColor, DrawingPane theCanvas,
			TemplateObject theTemplateObject) {
		this(theText, aFont, aColor, textLocation, TOP, LEFT, theCanvas, false,

		theTemplateObject);
		// The delegated constructor has already built a one-run vector, and this replaces it with
		// a new vector holding the same text, font and colour.
		fTextVector = new Vector(1, 0);
		fTextVector.addElement(new StyledText((theText == null) ? ""
				: theText, aFont, aColor));
	}

	public SyncText(String theText, Font theFont, Color theColor,
			Rectangle textLocation, int vJust, int hJust,
			DrawingPane theCanvas, boolean frame, int frameWidth,
			int frameCorner, Color frameColor, boolean fill, Color bgColor,
			double rotation, TemplateObject theTemplateObject) {
		super(textLocation, vJust, hJust, theCanvas, frame, frameColor,
				frameWidth, frameCorner, fill, bgColor, rotation,
				theTemplateObject);
		SetRotation(rotation);
		fTextVector = new Vector(1, 0);
		fTextVector.addElement(new StyledText((theText == null) ? ""
				: theText, theFont, theColor));

	}

	private static RenderingHints hints = null;

	/**
	 * Built on the first call and then shared by every instance, with text antialiasing and
	 * fractional metrics turned on.
	 */
	private static RenderingHints getDefaultHints() {
		if (hints == null) {
			hints = new RenderingHints(null);
			hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
					RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		}

		return hints;
	}

	/**
	 * Type codes: 1 font name, 2 size, 3 style, 4 justification, 5 colour. Any other type yields a
	 * command with unchanged values. Only the first StyledText is read, and the template's text
	 * (its placeholders kept) is passed unchanged as both old and new.
	 */
	public TextSettingsCommand getTextSettingsCommand(int type,
			StyledText newTextInfo) {
		// Starts from the current values, so the command changes only the one attribute picked by
		// type.
		Font newFont = ((StyledText) fTextVector.get(0)).GetFont();
		int newJust = fhJust;
		Color newColor = ((StyledText) (fTextVector.get(0))).GetColor();

		if (type == 4) {
			newJust = newTextInfo.GetJust();
		} else if (type == 5) {
			newColor = newTextInfo.GetColor();
		} else if (type == 1) {
			// Only the name comes from newTextInfo. For example, a current 12pt bold font with a
			// new name "Serif" becomes Serif bold 12.
			newFont = new Font(newTextInfo.GetFont().getName(), newFont
					.getStyle(), newFont.getSize());
		} else if (type == 2) {
			newFont = new Font(newFont.getName(), newFont.getStyle(), newTextInfo
					.GetFont().getSize());
		} else if (type == 3) {
			newFont = new Font(newFont.getName(), newTextInfo
					.GetFont().getStyle(), newFont.getSize());
		}
		// The arguments give the old font, colour, text and justification first, and then the new
		// ones.
		return new TextSettingsCommand(GetWindow(),
				getDrawingPane(),
				GetTemplateObject(), ((StyledText) fTextVector.get(0))
						.GetFont(), ((StyledText) fTextVector.get(0))
						.GetColor(), ((TemplateText) fTheTemplateObject)
						.GetText(), fhJust, newFont, newColor,
				((TemplateText) fTheTemplateObject).GetText(), newJust);
	}

	public String GetText() {
		// Reads only the first run.
		return ((StyledText) fTextVector.elementAt(0)).GetText();
	}

	public void CleanUp() {
		new SwingValidator().validate(this);
		super.CleanUp();
		// The vector is emptied and dropped after the inherited cleanup has run.
		fTextVector.removeAllElements();
		fTextVector = null;
	}

	public void DoSingleClick(boolean forceClick) {

		// With a text cursor over a customizable item, the editor opens with the caret at the end.
		// Otherwise the inherited click handling runs unless the template allows only text
		// changes.
		if (fTheTemplateObject != null && fTheTemplateObject.IsCustomizable()
				&& fTheCanvas.getCursor().getType() == Cursor.TEXT_CURSOR) {
			putFloatAbove(false);
		} else if (!((TemplateText) fTheTemplateObject).allowTextChangeOnly()) {
			super.DoSingleClick(forceClick);
		}
	}

	public void DoDoubleClick() {
		// Opens the editor with all of its text selected.
		if (fTheTemplateObject != null && fTheTemplateObject.IsCustomizable()) {
			putFloatAbove(true);
		}
	}

	public Command DoMouseDragged(Vector selectedDrawbales,
			Vector selectedTemplteObjects, Point prevMouse, MouseEvent e)
			throws Exception {
		// When the template allows only text changes, the inherited drag handling is skipped and
		// no command is returned.
		return ((TemplateText) fTheTemplateObject).allowTextChangeOnly() ? null
				: super.DoMouseDragged(selectedDrawbales,
						selectedTemplteObjects, prevMouse, e);
	}

	public boolean DoMouseMoved(final MouseEvent e) throws Exception {
		boolean result = super.DoMouseMoved(e);

		// The location's x, y, width and height are passed as the message parameters of the
		// tooltip.
		String[] params = { "" + fLocation.x, "" + fLocation.y,
				"" + fLocation.width, "" + fLocation.height };

		fTheCanvas.setToolTipText(Messages.getString(
				"SyncText.DOUBLE_CLICK_TO_EDIT", params));
		return result;
	}

	public JPopupMenu putFloatAbove(boolean select) {
		double scale = fTheCanvas.GetScale();
		final JTextArea area;
		// A length-limited template gets a filtered area whose column count equals the limit.
		if (((TemplateText) fTheTemplateObject).limitTextLength()) {
			int limit = ((TemplateText) fTheTemplateObject).getMaxTextLength();
			area = MyFilterJTextField.getLimitedLenthTextArea(limit);
			area.setColumns(limit);
		} else {
			area = JFactory.newJTextArea();
		}
		Rectangle loc = fTheCanvas.ScaleRect(GetLocation());
		Font oF = ((TemplateText) fTheTemplateObject).GetFont();
		// The editor is at least twice the scaled height of the wrapped text. For example, scale 2
		// and a preferred height of 30 give textHight 60, so loc.height becomes at least 120.
		int textHight = (int) (scale * getPreferedVericalSize(oF,
				((TemplateText) fTheTemplateObject).GetText(), GetLocation().width));
		loc.height = Math.max(loc.height, textHight * 2);
		area.setPreferredSize(loc.getSize());
		area.setMaximumSize(loc.getSize());
		area.setMinimumSize(loc.getSize());
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		// The font size is scaled to match the canvas zoom and then truncated to an int.
		Font nf = new Font(oF.getFontName(), oF.getStyle(), (int) (oF
				.getSize2D() * scale));

		area.setFont(nf);
		area.setForeground(((TemplateText) fTheTemplateObject).GetColor());
		Color bg = ((TemplateText) fTheTemplateObject).GetFillInfo();
		// When the template has fill information, the area shows this drawable's fBgColor.
		if (bg != null) {
			area.setBackground(fBgColor);
			area.setOpaque(true);
		}
		// Because && binds tighter than ||, grey is used when the text colour equals the fill
		// colour, or when there is no fill and the text is white. Either way the text stays
		// readable.
		if (((TemplateText) fTheTemplateObject).GetColor()
				.equals(bg)
				|| bg == null
				&& ((TemplateText) fTheTemplateObject).GetColor().equals(
						Color.white)) {
			area.setBackground(Color.GRAY);

			area.setOpaque(true);
		}
		area
				.setText(((TemplateText) fTheTemplateObject)
						.GetText());
		JPopupMenu popup = JFactory.newJPopupMenu();
		popup.add(area);
		popup.setPreferredSize(loc.getSize());
		popup.setMaximumSize(loc.getSize());
		popup.setMinimumSize(loc.getSize());
		final SyncText itself = this;
		popup.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			// Hiding the popup commits the area's current text through a text-only command.
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				ChangeTextOnlyActionPerformed(area.getText(), itself);
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}
		});

		// Focus and selection are set after the popup is shown.
		fTheCanvas.DispalyPopUpMenu(popup, loc.x, loc.y);
		area.requestFocus();
		if (select) {
			area.selectAll();
			area.repaint();
		} else {

			area.setCaretPosition(area.getText().length());
		}
		// Marks this drawable as selected while it is being edited.
		Select(true);
		return popup;

	}

	public JPopupMenu BuildPopUp() {
		// Stays null for non-customizable items, so callers must handle a null menu.
		JPopupMenu thePop = null;

		if (fTheTemplateObject != null && fTheTemplateObject.IsCustomizable()) {
			thePop = JFactory.newJPopupMenu();
			JMenuItem loadItem = JFactory.newJMenuItem(Messages
					.getString("SyncText.CHANGE_TEXT"));
			thePop.add(loadItem);
			loadItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Throwables from the edit path are logged and not rethrown.
					try {
						ChangeTextActionPerformed(e);
					} catch (Throwable t) {
						Debug.debug(t);
					}
				}
			});
		}
		return thePop;
	}

	public void ChangeTextOnlyActionPerformed(String text, SyncText itself) {
		TemplateText to = (TemplateText) itself.GetTemplateObject();
		// The old and new font, colour and justification are the same, so the command changes only
		// the text. It works on itself and not on this.
		TextSettingsCommand command = new TextSettingsCommand(itself
				.GetWindow(), itself.getDrawingPane(), to, to.GetFont(), to
				.GetColor(), to.GetText(), to.GetJust(), to.GetFont(), to
				.GetColor(), text, to.GetJust());
		command.doIt();
		Utils.brief_pause();
	}

	public void ChangeTextActionPerformed(ActionEvent e) {
		DoDoubleClick();
	}

	public void TextSettingsActionPerformed(ActionEvent e) {

		SettingDialog dialog = new SettingDialog(GetFrame(), this, true,

		fFrame, fFrameWidth, fFrameCorner, fFrameColor, true, fBackground,
				fBgColor, getBounds());

		dialog.setVisible(true);
		// Only an OK status builds and runs a command. The dialog is disposed either way.
		if (dialog.GetStatus() == Alert.kDoOK) {
			// The frame width is clamped to half the smaller side minus 2. For example, width 50
			// and height 20 give min(24, 9) = 9, so a requested width of 12 becomes 9.
			FrameSettingsCommand command = new FrameSettingsCommand(GetWindow(),
					fTheCanvas, fTheTemplateObject, fFrame, fFrameWidth,
					fFrameCorner, fFrameColor, fBackground, fBgColor,

					dialog.HasFrame(), Math.min(dialog.GetFrameWidth(), Math
							.min((fLocation.width - 2) / 2,
									(fLocation.height - 2) / 2)), dialog
							.GetCornerDegree(), dialog.GetFrameColor(), dialog
							.HasFill(), dialog.GetFillColor(), fLocation,
					dialog.GetNewLocation());

			command.doIt();
		}

		dialog.dispose();

		Utils.brief_pause();
	}

	private boolean CheckFroPalceHolder(String text) {
		// Compares the text with two placeholder messages, ignoring case.
		return text.equalsIgnoreCase(Messages
				.getString("SyncText.DEFAULT_TEXT_1"))
				|| text.equalsIgnoreCase(Messages
						.getString("SyncText.DEFAULT_TEXT_2"));
	}

	/**
	 * Wraps one paragraph to width and adds ascent, descent and leading for each wrapped line.
	 * Compound += on an int truncates the running total, so two lines of 14.6 give 14 and then 28.
	 * An empty string returns 0.
	 */
	private static int getParagraphSize(String subLine, Font font,
			FontRenderContext frc, int width) {
		int result = 0;
		AttributedString as = new AttributedString(subLine);
		as.addAttribute(TextAttribute.FONT, font, 0, subLine.length());
		AttributedCharacterIterator styledText = as.getIterator();
		LineBreakMeasurer measurer = new LineBreakMeasurer(styledText, frc);
		float wrappingWidth = width;
		while (measurer.getPosition() < subLine.length()) {
			int start = measurer.getPosition();
			TextLayout layout = measurer.nextLayout(wrappingWidth);
			int end = measurer.getPosition();
			// skip trailing spaces of the wrapped line
			while (end > start + 1 && subLine.charAt(end - 1) == ' ') {
				end--;
			}
			layout = new TextLayout(subLine.substring(start, end), font, frc);
			result += layout.getAscent() + layout.getDescent()
					+ layout.getLeading();
		}

		return result;
	}

	public static int getPreferedVericalSize(Font font, String text, int width) {
		// An appended '\n' closes the last paragraph so the loop measures it too.
		String localText = (text) + '\n';
		StringCharacterIterator it = new StringCharacterIterator(localText);
		int nlIndex = 1;
		int start = 0, end = -1;
		// Measures with an identity transform and with antialiasing and fractional metrics off.
		FontRenderContext frc = new FontRenderContext(new AffineTransform(),
				false, false);
		int lingHeight = (int) font.getMaxCharBounds(frc).getHeight();
		// Height starts at one maximum-character height.
		int height = lingHeight;

		for (char c = it.first(); c != CharacterIterator.DONE; c = it.next()) {
			if (c == '\n') {
				nlIndex++;
				// start is end + 1, and end starts at -1, so the first paragraph begins at index
				// 0.
				start = end + 1;
				end = it.getIndex();
				// A paragraph of two or more characters is wrapped and measured, while an empty or
				// one-character paragraph counts as one line height. For example, "ab" gives
				// localText "ab\n", and its newline at index 2 measures the substring from 0 to 2.
				if (end - start > 1) {
					height += getParagraphSize(localText.substring(start, end),
							font, frc, width);

				} else {
					height += lingHeight;
				}
			}
		}

		// Takes away the height of a lone newline paragraph from the total.
		return height - getParagraphSize("\n", font, frc, width);
	}

	public int getPreferedVericalSize() {
		int result = 0;
		// Adds up the heights of all runs at the rectangle's width, which gives the block height
		// used for vertical centring.
		for (int i = 0; i < fTextVector.size(); i++) {
			StyledText st = ((StyledText) fTextVector.elementAt(i));
			result += getPreferedVericalSize(st.GetFont(), st.GetText(),
					fLocation.width

			);

		}
		return result;
	}

	/**
	 * Reused across paints and reset at the start of each text pass.
	 */
	Point pen = new Point(0, 0);

	public void paintComponent(Graphics g, boolean isPrinting) {
		// When printing, placeholder text is not drawn.
		if (isPrinting
				&& CheckFroPalceHolder(((StyledText) fTextVector.elementAt(0))
						.GetText())) {
			return;
		}
		// During the special PNG export, a placeholder is not drawn. Its location, font, colour
		// and justification go into the export map under "textItem" instead.
		if (ExporrtUtils.isSpecialPNGExport()) {
			if (CheckFroPalceHolder(((StyledText) fTextVector.elementAt(0))
					.GetText())) {
				MySettings textinfo = MySettings.factoryMethod();
				textinfo.put("location", fLocation);
				textinfo.put("font", ((StyledText) fTextVector.elementAt(0))
						.GetFont());
				textinfo.put("color", ((StyledText) fTextVector.elementAt(0))
						.GetColor());
				int just = ((StyledText) fTextVector.elementAt(0)).GetJust();
				// A negative run justification falls back to fhJust, and any value other than
				// CENTER or LEFT is written as "RIGHT".
				just = just < 0 ? fhJust : just;
				textinfo.put("just", just == CENTER ? "CENTER"
						: (just == LEFT) ? "LEFT" : "RIGHT");
				ExporrtUtils.getExportMap().put("textItem", textinfo);
				return;

			}
		}
		SetUpDrawabale(g);
		super.paintComponent(g, isPrinting);
		// The hints and clip are saved here and restored after drawing, even when drawing fails.
		RenderingHints rh = ((Graphics2D) g).getRenderingHints();
		Shape saveClip = ((Graphics2D) g).getClip();
		if (saveClip != null) {
			Rectangle clipRect = saveClip.getBounds();
			// The clip is widened by 4 pixels on each side while the text is drawn.
			clipRect.grow(4, 4);
			((Graphics2D) g).setClip(clipRect);
		}
		try {
			((Graphics2D) g).addRenderingHints(getDefaultHints());
			g.setFont(((StyledText) fTextVector.elementAt(0)).GetFont());

			// For CENTER, the pen starts half of the spare height below the top, so height 100
			// with text height 40 starts 30 down. Any other vertical justification starts at the
			// top.
			pen.setLocation(fLocation.x,
					fvJust != CENTER ? fLocation.y : fLocation.y
							+ ((fLocation.height - getPreferedVericalSize()) >> 1)

			);
			for (int i = 0; i < fTextVector.size(); i++) {

				g.setColor(((StyledText) fTextVector.elementAt(i)).GetColor());
				g.setFont(((StyledText) fTextVector.elementAt(i)).GetFont());

				String lineText = ((StyledText) fTextVector.elementAt(i))
						.GetText();
				int localJust = ((StyledText) fTextVector.elementAt(i))
						.GetJust();
				localJust = localJust < 0 ? fhJust : localJust;

				// The array is sized length + 2 so it holds every newline index, the final end,
				// and the extra slot read after the last segment.
				int lineBreakes[] = new int[lineText.length() + 2];
				StringCharacterIterator it = new StringCharacterIterator(
						lineText);

				int nlIndex = 0;
				for (char c = it.first(); c != CharacterIterator.DONE; c = it
						.next()) {
					if (c == '\n') {
						lineBreakes[nlIndex++] = it.getIndex();
					}
				}
				// The last slot marks the end of the final segment, so nlIndex newlines give
				// nlIndex + 1 segments.
				lineBreakes[nlIndex] = lineText.length();
				int lineIndex = 0;
				int nlStart = 0;
				int nlEnd = lineBreakes[0];
				while (lineIndex <= nlIndex) {

					String subLine;
					if (nlStart < nlEnd) {
						subLine = lineText.substring(nlStart, nlEnd);
					} else {
						// An empty segment, from consecutive newlines or empty text, becomes one
						// space so it still takes up a line of height.
						subLine = " ";
					}
					if (subLine.length() > 0) {
						AttributedString as = new AttributedString(subLine);
						as
								.addAttribute(
										TextAttribute.FONT,
										((StyledText) fTextVector.elementAt(i))
												.GetFont(), 0, subLine.length());
						AttributedCharacterIterator styledText = as
								.getIterator();
						FontRenderContext frc = ((Graphics2D) g)
								.getFontRenderContext();
						LineBreakMeasurer measurer = new LineBreakMeasurer(
								styledText, frc);
						float wrappingWidth = fLocation.width;
						while (measurer.getPosition() < subLine.length()) {

							int start = measurer.getPosition();
							TextLayout layout = measurer
									.nextLayout(wrappingWidth);

							int end = measurer.getPosition();
							// Same trimming as getParagraphSize, which keeps the drawn lines
							// consistent with the measured height.
							while (end > start + 1
									&& subLine.charAt(end - 1) == ' ') {
								// drop trailing spaces after the line break
								end--;
							}
							// Layout is rebuilt on the trimmed substring, so advance and centring
							// ignore the dropped spaces.
							layout = new TextLayout(subLine.substring(start,
									end),
									((StyledText) fTextVector.elementAt(i))
											.GetFont(), frc);
							float dx = 0;

							float advance = 0;
							try {
								advance = layout.getAdvance();
							} catch (Exception e) {
								Debug.debug(e);
								String s = subLine.substring(start, end);
								g
										.setFont(((StyledText) fTextVector
												.elementAt(i)).GetFont());
								FontMetrics fm = g.getFontMetrics();
								advance = fm.stringWidth(s);

							}

							// For example, a wrapping width of 200 and an advance of 120 give dx
							// 40 for CENTER and 80 for RIGHT. An unknown value keeps dx at 0.
							switch (localJust) {
							case LEFT:
								dx = 0;
								break;
							case CENTER:
								dx = ((wrappingWidth - advance) / 2);
								break;
							case RIGHT:
								dx = wrappingWidth - advance;
								break;

							}

							// Moves down to the baseline before drawing. pen.y is an int, so each
							// step truncates.
							pen.y += layout.getAscent();

							AffineTransform svTransform = ((Graphics2D) g)
									.getTransform();
							try {
								((Graphics2D) g).translate(pen.x
										+ dx, (float) pen.y);
								layout.draw(((Graphics2D) g), 0, 0);
							} catch (Exception e) {
							} finally {

								((Graphics2D) g).setTransform(svTransform);
							}
							// Moves past this line's descent and leading to reach the top of the
							// next line.
							pen.y += (layout.getDescent() + layout.getLeading());
						}
					}
					lineIndex++;
					// The next segment starts just after the newline at nlEnd.
					nlStart = nlEnd + 1;
					nlEnd = lineBreakes[lineIndex];
				}
			}
		} catch (Exception e) {
			Debug.debug(e);
		}
		if (saveClip != null) {
			((Graphics2D) g).setClip(saveClip);
		}
		if (rh != null) {
			((Graphics2D) g).setRenderingHints(rh);
		}
		// Pairs with the SetUpDrawabale call made before drawing.
		ResetDrawabale(g);
	}

}
