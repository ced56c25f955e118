package com.bridevik.swing;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes only the characters its CharacterFilter accepts; typed or pasted
 * characters it refuses are dropped. Also makes text areas limited in length, or in lines and
 * columns.
 */
public class MyFilterJTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	public static final String kLetters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	public static final String kNumbers = "0123456789";
	public static final String kLetterNumbers = kLetters + kNumbers;

	/**
	 * Says which characters a field takes.
	 */
	public interface CharacterFilter {
		boolean isValidChar(char ch);
	}

	private final CharacterFilter filter;

	protected MyFilterJTextField(CharacterFilter filter) {
		super();
		this.filter = filter;
		setDocument(new PlainDocument() {
			private static final long serialVersionUID = 1L;

			@Override
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				super.insertString(offs, filtered(str), a);
			}
		});
	}

	private String filtered(String str) {
		if (str == null || filter == null)
			return str;
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if (filter.isValidChar(ch))
				sb.append(ch);
		}
		return sb.toString();
	}

	public static MyFilterJTextField factoryMethod(CharacterFilter filter) {
		return new MyFilterJTextField(filter);
	}

	/**
	 * A wrapping text area that holds at most limit characters; the part of an insertion past
	 * the limit is dropped.
	 */
	public static JTextArea getLimitedLenthTextArea(final int limit) {
		JTextArea area = new JTextArea();
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setDocument(new PlainDocument() {
			private static final long serialVersionUID = 1L;

			@Override
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				if (str == null)
					return;
				int room = limit - getLength();
				if (room <= 0)
					return;
				super.insertString(offs, str.length() > room ? str.substring(0, room) : str, a);
			}
		});
		return area;
	}

	/**
	 * A text area of the given rows and columns that takes no more lines than rows and no line
	 * longer than columns; an insertion that would break either is refused.
	 */
	public static JTextArea getLimitedLineTextArea(final int rows, final int columns) {
		JTextArea area = new JTextArea(rows, columns);
		area.setDocument(new PlainDocument() {
			private static final long serialVersionUID = 1L;

			@Override
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				if (str == null)
					return;
				String text = getText(0, getLength());
				String after = text.substring(0, offs) + str + text.substring(offs);
				String[] lines = after.split("\n", -1);
				if (lines.length > rows)
					return;
				for (String line : lines)
					if (line.length() > columns)
						return;
				super.insertString(offs, str, a);
			}
		});
		return area;
	}
}
