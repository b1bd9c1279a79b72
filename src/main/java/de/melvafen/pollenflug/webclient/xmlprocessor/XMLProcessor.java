/*
 * Turns an XML stream into one object of type T. It builds a namespace-aware pull parser and skips
 * events until the first start tag named entityTag. For a String target it returns that element's
 * text; otherwise it hands the parser, positioned on that tag, to an EntityHandler that fills a
 * new instance. A document without the tag yields null.
 */
package de.melvafen.pollenflug.webclient.xmlprocessor;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLProcessor<T> {

	private final Class<T> entityClass;
	private final String entityTag;
	
	public XMLProcessor(Class<T> entityClass, String entityTag){
		this.entityClass = entityClass;
		this.entityTag = entityTag;
	}
	
	/**
	 * 
	 * @param xmlstream InputStream
	 * @param encoding String
	 * @return T
	 */
	public T startProcessing(InputStream xmlstream, String encoding){
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			// Namespace awareness makes getNamespace return URIs, which EntityHandler combines
			// with the tag as its namespace@tag setter key.
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(xmlstream, encoding);
			int parserEvent = parser.getEventType();
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					if (parser.getName().equals(this.entityTag)){
						if (this.entityClass.equals(String.class)){
							// nextText reads the element's text up to its matching end tag.
							return this.entityClass.cast(parser.nextText());
						}
						else {
                            EntityHandler handler = new EntityHandler(this.entityClass, this.entityTag);
                            return this.entityClass.cast(handler.process(parser));
                        }
					}
					break;
				default:
					break;
				}
				parserEvent = parser.next();
			}
		} catch (Exception e) {
			// Any parse, reflection or cast failure is only printed, and the method then returns
			// null like a missing tag.
			e.printStackTrace();
		}
		return null;
	}
}
