/*
 * Stand-in for the MinML SAX parser (uk.co.wilson.xml.MinML), which no package registry serves.
 * It keeps MinML's SAX 1 handler style (startElement(String, AttributeList) and so on) and hands
 * the parsing on to the JDK's own SAX parser.
 */
package uk.co.wilson.xml;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A SAX 1 document and error handler that parses a document itself: a subclass overrides the
 * handler methods it needs and calls parse.
 */
@SuppressWarnings("deprecation")
public class MinML extends HandlerBase {

	public MinML() {
	}

	/**
	 * Parses the whole document from the reader, calling this object's handler methods as it goes.
	 * A fatal error that the handler rethrows ends the parse with that exception.
	 */
	public void parse(Reader reader) throws IOException, SAXException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(reader), this);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}
}
