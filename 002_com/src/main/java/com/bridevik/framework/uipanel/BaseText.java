/*
 * Draws the text of a TextDataContainer as wrapped, justified lines, either filled or as glyph
 * outlines. paintComponent passes the container's text, font, colour and justification to
 * drawText. drawText splits the text at newlines and wraps each paragraph to the component width
 * with LineBreakMeasurer; drawLine draws each resulting line and moves a shared pen down.
 * getTextheight runs the same drawing on a scratch image to measure the height, which lets setText
 * enlarge the parent panel. Edit and double-click actions go to a TextDataHandler when one is set,
 * and an empty editable item gets a dashed placeholder border.
 */
package com.bridevik.framework.uipanel;

import com.dordefen.shared.util.StyledText;
import com.bridevik.porting.Porting;
import com.bridevik.swing.dlborders.DashBorder;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.swing.JPopupMenu;

/*
 * BaseText.java represents a text item that can be placed on the canvas
 */
public class BaseText extends BaseDrawingItem {
	/**
	 * Justification codes read by drawLine; any other value leaves the offset at 0, which draws
	 * the line left-aligned.
	 */
	public static final int kLEFT = 1;
	public static final int kCENTER = 2;
	public static final int kRIGHT = 3;
	
	/**
	 * Dashed, one pixel wide, in the UI settings' mid colour; myPaintBorder draws it only as a
	 * placeholder.
	 */
	DashBorder defaultBorder = new DashBorder(
			Porting.getPortingUI().getUISettings().getMidColor(), 1);

	/**
	 * The container stays null until init or a subclass sets it; isEmpty accepts that case.
	 */
	public BaseText() {
	}

	public BaseText(StyledText text, int just, DataHandler dataHandler) {
		super(dataHandler);
		fDataContainer = getTextDataObject(text, just);
	}
	
	public BaseText(TextDataContainer text) {
		fDataContainer = text;
	}

	public void init(StyledText text, int just, DataHandler dataHandler) {
		setDataHandler(dataHandler);
		fDataContainer = getTextDataObject(text, just);
	}

	public TextDataContainer getData() {
		return (TextDataContainer) fDataContainer;
	}
	
	/**
	 * The cast expects any handler set on a text item to be a TextDataHandler.
	 */
	private TextDataHandler typedGetTextDataHandler(){
		return (TextDataHandler)super.getMyDataHandler();
	}
	
	/**
	 * Returns the current container; the text and just arguments are not read here, so the
	 * three-argument constructor and init keep whatever container is already set unless a subclass
	 * overrides this.
	 */
	public TextDataContainer getTextDataObject(StyledText text, int just) {
		return (TextDataContainer)fDataContainer;
	}
	
	public boolean handleDoubleClick(MouseEvent e) {
		return (typedGetTextDataHandler() != null) ? typedGetTextDataHandler().doDoubleClick(e) : super.handleDoubleClick(e);
	}
	
	public boolean handleEdit() {
		return	(typedGetTextDataHandler() != null) ? typedGetTextDataHandler().doEdit() : super.handleEdit();
	}
	
	@Override
	protected JPopupMenu getPopupMenu() {
		return (fDataHandler != null) ? fDataHandler.getPopupMenu() : null;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	protected boolean isDefaultText(String text){
		return false;
	}
	
	/**
	 * Whitespace-only text such as "  " does not count as user text, and the base isDefaultText
	 * never rejects any text.
	 */
	public boolean isUserText(){
		String text = getData().getText();
		return text != null && text.trim().length() > 0 && !isDefaultText(text);
	}
	
	public void myPaintBorder(Graphics g) {
		boolean hasBorder = getBorder() != null;
		// The placeholder appears only when there is no border (counting the panel's), the item is
		// unlocked and editable, it holds no user text, and its panel exists and is not selected.
		if (!hasBorder && !isLocked() && canEdit() && !isUserText()  && getContaingPanel() != null && ! getContaingPanel().isSelected())
			defaultBorder.paintBorder(this, g, 0, 0, getWidth(), getHeight());
		else
			super.myPaintBorder(g);
	}
	
	protected void paintComponent(Graphics g) {
		drawText(g, getData().getText(), getData().getFont(),
				getData().getColor(), getSize(), getData().getJust(),
				getData().getOutline(), getData().getTransparency());

	}
	
	@Override
	protected void printComponent(Graphics g) {
		// Leaves placeholder text out of printed output while still drawing it on screen.
		if(!isDefaultText(getData().getText()))
			paintComponent(g);
	}

	// draws a single line, either filled or as a font outline
	private void drawLine(Graphics g, TextLayout layout, float wrappingWidth,
			int just, boolean outline, Point pen) {
		// With a wrapping width of 200 and a line advance of 120, dx is 40 for kCENTER and 80 for
		// kRIGHT.
		float dx = 0;
		switch (just) {
		case kLEFT:
			dx = 0;
			break;
		case kCENTER:
			dx = (wrappingWidth - layout.getAdvance()) / 2;
			break;

		case kRIGHT:
			dx = wrappingWidth - layout.getAdvance();
			break;
		}

		if (outline) {
			AffineTransform tx = new AffineTransform();
			tx.translate(pen.x + dx, pen.y);
			((Graphics2D) g).setStroke(new BasicStroke(0.2f));
			// draw text instead with outline.
			((Graphics2D) g).draw(layout.getOutline(tx));
		} else {
			// draw text.
			layout.draw((Graphics2D) g, pen.x + dx, pen.y);
		}
		// The pen is shared across lines and paragraphs, so each line moves it down by the font
		// height for the next one.
		pen.y += g.getFontMetrics().getHeight();
	}

	private void drawParagraph(Graphics g, String text, Font font, Color color,
			Dimension size, int just, boolean outline, Point pen) {
		AttributedString as = new AttributedString(text);
		as.addAttribute(TextAttribute.FONT, font, 0, text.length());

		AttributedCharacterIterator styledText = as.getIterator();
		FontRenderContext frc = ((Graphics2D) g).getFontRenderContext();
		
		LineBreakMeasurer measurer = new LineBreakMeasurer(styledText, frc);
		float wrappingWidth = size.width;
		// The measurer picks a break that fits the width; trailing spaces are then trimmed and the
		// layout is rebuilt, so that "ab  " is aligned as "ab". At least one character is always
		// kept.
		while (measurer.getPosition() < text.length()) {
			int start = measurer.getPosition();
			TextLayout layout = measurer.nextLayout(wrappingWidth);
			int end = measurer.getPosition();
			

			// remove trailing space
			while (end > start + 1 && text.charAt(end - 1) == ' ')
			{
				end--;
			}

			layout = new TextLayout(text.substring(start, end), font, frc);
			drawLine(g, layout, wrappingWidth, just, outline, pen);

			
		}
	}

	protected int drawText(Graphics g, String text, Font font, Color color,
			Dimension size, int just, boolean outline, float transparency) {
		// The clip grows by 4 pixels on each side so glyph parts past the bounds are not cut; for
		// example, (0,0,100,20) becomes (-4,-4,108,28).
		Shape saveClip = ((Graphics2D) g).getClip();
		if (saveClip != null) {
			Rectangle clipRect = saveClip.getBounds();
			clipRect.grow(4, 4);
			((Graphics2D) g).setClip(clipRect);
		}

		AffineTransform saveAT = ((Graphics2D) g).getTransform();
		Stroke saveStroke = ((Graphics2D) g).getStroke();
		Composite saveComposite = ((Graphics2D) g).getComposite();

		((Graphics2D) g).setComposite(AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, fTransparency));

		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g.setFont(font);
		g.setColor(color);

		// draw the text
		Point pen = new Point(0, g.getFontMetrics().getAscent());
		// The pen starts at the ascent, so the first baseline sits inside the top edge. Empty
		// lines become a single space so they still move the pen; split drops trailing empty
		// strings, so a final "\n" adds no line.
		String[] lines = text.split("\n");
		for (int i = 0; i < lines.length; i++) {
			String lineText = (lines[i].length() == 0) ? " " : lines[i];
			drawParagraph(g, lineText, font, color, size, just, outline, pen);
		}

		((Graphics2D) g).setRenderingHint(
				RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

		if (saveAT != null)
			((Graphics2D) g).setTransform(saveAT);
		if (saveStroke != null)
			((Graphics2D) g).setStroke(saveStroke);
		if (saveComposite != null)
			((Graphics2D) g).setComposite(saveComposite);
		if (saveClip != null)
			((Graphics2D) g).setClip(saveClip);

		// pen.y ends one line height below the last baseline, so subtracting height minus descent
		// gives the bottom of the last line; for ascent 10, descent 3 and height 14, two lines
		// return 27.
		FontMetrics fm = g.getFontMetrics();
		pen.y -= ((fm.getHeight() - fm.getDescent()));
		return pen.y;
	}
	
	/**
	 * Wrapping uses the component's size, not the scratch image's 100x100, so the measured height
	 * matches what paintComponent would draw.
	 */
	private int getTextheight() {
		int result = 0;
		BufferedImage bi = new BufferedImage(100, 100,
				BufferedImage.TYPE_INT_RGB);
		Graphics g = bi.getGraphics();
		result = drawText(g, getData().getText(), getData().getFont(),
				getData().getColor(), getSize(), getData().getJust(),
				getData().getOutline(), getData().getTransparency());
		g.dispose();
		return result;
	}

	/**
	 * The item's y offset inside its parent counts as both the top and bottom margin; for a parent
	 * 60 high, an offset of 5 and text 70 high, the parent becomes 80 and the item 70. The code
	 * only ever grows the sizes.
	 */
	protected void enlargeTextArea() {
		int textHeight = getTextheight();
		Container c = getParent();
		int offset = getLocation().y;
		if ((c != null) && (c instanceof BaseDrawingPanel)) {
			if (c.getSize().height - offset * 2 < textHeight) {
				c.setSize(c.getSize().width, textHeight + 2 * offset);
				setSize(getSize().width, textHeight);

			}
		}
	}

	/**
	 * Of the setters, only setText re-measures and may enlarge the panel.
	 */
	public void setText(String text) {
		this.getData().setText(text);
		enlargeTextArea();
	}

	public void setFont(Font font) {
		this.getData().setFont(font);
	}

	public void setColor(Color color) {
		this.getData().setColor(color);
	}

	public void setJust(int just) {
		this.getData().setJust(just);
	}

	public void setOutline(boolean outline) {
		this.getData().setOutline(outline);
	}

	public void setTrasparency(float trans) {
		this.getData().setTransparency(trans);
	}

	/**
	 * Unlike isUserText, whitespace-only text counts as not empty here.
	 */
	public boolean isEmpty() {
		return (getData() == null || getData().getText() == null || getData()
				.getText().length() <= 0);
	}

	public String toString() {
		return "UIText";
	}

	public String getTypeName() {
		return "UIText";
	}

	public boolean canEdit() {
		return true;
	}
	
	protected boolean canSelect(){
		return !isLocked();
	}
	
}
