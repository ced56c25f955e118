/*
 * Reads and writes a tree of Token objects as XML through the MinML parser. do_load passes the
 * reader to a MinMLReader, whose callbacks keep a linked stack of Context entries: each start tag
 * makes a token, adds it as a child of the current one and pushes it, and each end tag pops back
 * to the parent. Because the root entry is never popped, its token is the whole tree once parsing
 * returns. do_write hands the tree to MinMLWriter, which prints one element per line, indented two
 * spaces per level, with children sorted by Token.kComparatorData.
 */
package com.dordefen.shared.storage;

import com.dordefen.shared.util.Debug;

import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import uk.co.wilson.xml.MinML;

/**
 * Same as "MySettings2", except that it uses MinML.
 */
public class MySettingsMinML extends MySettings2 implements MySettingsConstants {

	private static final long serialVersionUID = 1L;

	/**
	 * Parsing finishes before parse returns. A document with no element leaves context null, so
	 * reading mr.context.token then throws NullPointerException.
	 */
	protected Token do_load(Reader reader) throws Exception {
		MinMLReader mr = new MinMLReader();
		mr.parse(reader);
		
		Debug.debug("mr.context.token", mr.context.token);
		
		return mr.context.token;
	}
	
	/**
	 * One entry of the stack of open elements. parent is the enclosing element's entry, and it is
	 * null only for the root.
	 */
	private static class Context {
		public final Context parent;
		public final Token token;
		public Context(Token token, Context parent) {
			this.token = token;
			this.parent = parent;
		}
	}
	
	private static class MinMLReader extends MinML {
		public MinMLReader() {
		}
		
		public void startDocument() {
		}
		
		public void endDocument() {
		}
		
		private Context context = null;
		
		public void startElement(String name, AttributeList attributes) {
			// When the Type attribute is absent, the type passed to factoryMethodXML is null. The
			// loop below also copies Type into the token's attributes, together with all the other
			// attributes.
			String type = attributes.getValue("Type");
			Token token = Token.factoryMethodXML(name, type);
			
			Context new_context = new Context(token, context);

			// The token is attached to the enclosing element before it becomes current. The first
			// element, seen while context is still null, becomes the root.
			if(null != context) {
				context.token.addChild(token);
			}
			context = new_context;
		
			for (int i = 0; i < attributes.getLength(); i++) {
				token.setAttribute(attributes.getName(i), attributes.getValue(i));
			}
		}
		
		public void endElement(String name) {
			// the root context is kept so that it can be returned after parsing
			if(context.parent != null) {
				context = context.parent; 
			}
		}
		
		/**
		 * Text between tags arrives here and may come in several pieces. Each piece is appended to
		 * the current element's token, so nothing is overwritten.
		 */
		public void characters(char[] ch, int start, int length) {
			context.token.appendContent(new String(ch, start, length));
		}
		
		/**
		 * The error is printed to standard output and then rethrown, so parse and do_load fail
		 * with it.
		 */
		public void fatalError(SAXParseException e) throws SAXException {
			System.out.println("Error: " + e);
			
			throw e;
		}
	}
	
	protected void do_write(Writer writer, Token token) throws Exception {
		new MinMLWriter().write(writer, token);
	}
	
	private static class MinMLWriter {
		private static final String indentation = "  ";
		
		public MinMLWriter() {
		}
		
		/**
		 * The writer passed in is closed after the tree is printed, so the caller cannot write to
		 * it afterwards.
		 */
		public void write(Writer writer, Token token) throws Exception {
			PrintWriter pw = new PrintWriter(writer);
			recurse(pw, token);
			writer.close();
		}
		
		private void recurse(PrintWriter pw, Token token) throws Exception {
			recurse(pw, token, ""); // no indentation for the root document element
		}
		
		/**
		 * A childless element prints as self-closing, or with its content inline. An element with
		 * children may not have content. For example, a root with one empty child prints "<root>",
		 * then "  <child/>", then "</root>".
		 */
		private void recurse(PrintWriter pw, Token token, String prefix) throws Exception {
			String xml_name = token.getXMLName();
			pw.print(prefix+"<"+xml_name);
			if(token.type != null)
				pw.print(" Type=\"" + token.type+"\"");
			
			Map attributes = token.attributes;
			Iterator attr_iterator = attributes.keySet().iterator();
			while(attr_iterator.hasNext()) {
				Object key = attr_iterator.next();
				Object value = attributes.get(key);
				// Attributes whose value is null are left out of the output.
				if(value == null) {
					continue;
				}
				
				pw.print(' ' + key.toString() + "=\"" + value.toString() + '\"');
			}
			
			String content = token.content;
			boolean has_content = content != null && content.length() > 0;
			
			// The children are copied into a list so they can be sorted without changing the
			// token's map. Null entries are skipped below.
			Vector child_set = new Vector(token.children.values());
			if (child_set.size() < 1) {
				if(!has_content) {
					pw.println("/>");
				} else {
					pw.print(">");
					pw.print(content);
					pw.println("</"+xml_name+'>');
				}
			} else {
				if(has_content) {
					throw new Exception("unexpected content: " + content + " (" + xml_name +")");
				}
				
				pw.println('>');
				
				String child_prefix = prefix + indentation;
				// Sorting makes the output order independent of how the children map happens to
				// iterate.
				Collections.sort(child_set, Token.kComparatorData);

				Iterator child_iterator = child_set.iterator();
				while(child_iterator.hasNext()) {
					Token child = (Token)child_iterator.next();
					if(child == null)
						continue;
				
					recurse(pw, child, child_prefix);
				}

				pw.println(prefix+ "</"+xml_name+'>');
			}
		}
	}
}
