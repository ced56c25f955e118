/*
 * Parses settings XML with the platform SAX parser into a Token tree, and writes a Token tree back
 * as indented XML. do_load runs a Handler that keeps a stack of open tokens and hangs each new
 * element under the one on top. do_write walks the tree recursively. Handler passes plain text to
 * setAttribute and appendContent, which escape it. The writer prints the stored escaped form
 * unchanged.
 */
package com.dordefen.shared.storage;

import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Same as "MySettings2", reading with the platform's SAX parser.
 */
public class MySettings1 extends MySettings2 implements MySettingsConstants {

	private static final long serialVersionUID = 1L;

	private static final String kIndentation = "  ";

	protected Token do_load(Reader reader) throws Exception {
		SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		Handler handler = new Handler();
		parser.parse(new InputSource(reader), handler);
		return handler.root;
	}

	/** Builds the token tree: one token per element, text appended to the open element. */
	private static class Handler extends DefaultHandler {
		private Token root = null;
		/**
		 * Open tokens, innermost last; grows by doubling when nesting is deeper than the current
		 * capacity.
		 */
		private Token[] stack = new Token[16];
		private int depth = 0;

		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// Type is read first so the token gets its kind when it is made. The loop below sets
			// Type again through setAttribute, to the same value.
			Token token = Token.factoryMethodXML(qName, attributes.getValue(kTypeAttribute));
			if (depth > 0)
				stack[depth - 1].addChild(token);
			else
				root = token;
			// The 17th nested level finds depth 16 == length, so the stack is copied into an array
			// of 32.
			if (depth == stack.length)
				stack = Arrays.copyOf(stack, depth * 2);
			stack[depth++] = token;
			for (int i = 0; i < attributes.getLength(); i++)
				token.setAttribute(attributes.getQName(i), attributes.getValue(i));
		}

		public void endElement(String uri, String localName, String qName) {
			// Popping only lowers depth; the closed token stays reachable through its parent's
			// children.
			depth--;
		}

		public void characters(char[] ch, int start, int length) {
			// SAX may split one text run into several calls, so text is appended. Indentation
			// whitespace between child elements also lands in the parent's content.
			if (depth > 0)
				stack[depth - 1].appendContent(new String(ch, start, length));
		}
	}

	protected void do_write(Writer writer, Token token) throws Exception {
		PrintWriter pw = new PrintWriter(writer);
		write(pw, token, "");
		pw.flush();
		// Closes the writer as the abstract contract requires; callers must not write to it
		// afterwards.
		writer.close();
	}

	/** One element per line, children indented below their parent in kComparatorData order. */
	private void write(PrintWriter pw, Token token, String prefix) throws Exception {
		String xml_name = token.getXMLName();
		pw.print(prefix + "<" + xml_name);
		if (token.type != null)
			pw.print(" Type=\"" + token.type + "\"");
		Iterator it = token.attributes.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry)it.next();
			if (e.getValue() == null)
				continue;
			// Values are already escaped by Token.setAttribute, so they are printed without
			// escaping them again.
			pw.print(' ' + e.getKey().toString() + "=\"" + e.getValue().toString() + '"');
		}
		String content = token.content;
		boolean has_content = content != null && content.length() > 0;
		Token[] children = token.getChildren();
		if (children.length < 1) {
			if (!has_content) {
				pw.println("/>");
			} else {
				pw.print(">");
				pw.print(content);
				pw.println("</" + xml_name + '>');
			}
		} else {
			// Whitespace left by reading an indented file passes the trim test. Any other text
			// beside child elements throws, and the save fails.
			if (has_content && content.trim().length() > 0)
				throw new Exception("unexpected content: " + content + " (" + xml_name + ")");
			pw.println('>');
			for (int i = 0; i < children.length; i++)
				write(pw, children[i], prefix + kIndentation);
			pw.println(prefix + "</" + xml_name + '>');
		}
	}
}
