package de.melvafen.pollenflug.webclient.xmlprocessor;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Binds one XML element to a new entityClass instance by calling its one-argument setters, matched
 * by lowercased tag or attribute name.
 */
public class EntityHandler {

	private final HashMap<String, Method> methodMap = new HashMap<String, Method>();
	private final Class<?> entityClass;
	private final String entityTag;
	/**
	 * processStartTag and its helpers advance the parser and store the new event here, so process
	 * must not call next() again after they have.
	 */
	private int eventType = XmlPullParser.START_DOCUMENT;
	private Method current_setter = null;
	private Class<?> current_paramtype = null;

	public EntityHandler(Class<?> entityClass, String entityTag) {

		this.entityClass = entityClass;
		this.entityTag = entityTag;
		this.getSetters();
	}

	/**
	 * Processes the XML and returns the filled item.
	 * @param parser XmlPullParser
	 * @return Object
	 * @throws XmlPullParserException
	 * @throws IOException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws InstantiationException
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 */
	public Object process(XmlPullParser parser) throws XmlPullParserException, IOException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException, InstantiationException,
			SecurityException, NoSuchMethodException {

		// entityClass needs an accessible no-argument constructor, otherwise newInstance throws.
		Object entity = this.entityClass.newInstance();
		this.current_paramtype = null;
		// Starts at the parser's current event, expected to be the entity's own START_TAG;
		// START_DOCUMENT is rejected below.
		this.eventType = parser.getEventType();

		while (true) {
			switch (this.eventType) {
			case XmlPullParser.START_DOCUMENT:
				throw new XmlPullParserException("wrong event");
			case XmlPullParser.START_TAG:
				if (this.processStartTag(parser, entity)) {
					continue; // directly jump to the next tag. No eventype =
								// parser.next();
				}
				break;
			case XmlPullParser.END_TAG:
				// Returns at the first END_TAG whose name equals entityTag.
				if (parser.getName().equals(this.entityTag)){
					return entity;
				}
				break;
			case XmlPullParser.TEXT:
				if (this.current_paramtype != null && this.current_setter != null) // go into this statement
													// only if current_setter
													// is set
				{
					String text = parser.getText().trim();

					// Whitespace-only text between tags is skipped without touching the setter.
					if (text.length() < 1 || text.equals("")) {
						this.eventType = parser.next();
						continue;
					}
					this.setPrimitives(text, this.current_setter, entity);
				}
				break;
			case XmlPullParser.END_DOCUMENT:
				// The document ended before the closing entity tag, so no entity is returned.
				return null;
			default:
				break;
			}
			this.eventType = parser.next();
		}
	}
	
	/**
	 * Processes a StartTag with matching setter.
	 * @param entity
	 * @param parser
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws XmlPullParserException
	 * @throws IOException
	 * @throws InstantiationException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 */
	private boolean processStartTag(XmlPullParser parser, Object entity) throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException, XmlPullParserException, IOException,
			InstantiationException, SecurityException, NoSuchMethodException {
		Method setter = this.checkSetter(parser.getNamespace(), parser.getName());
		// Map Attributes
		if (this.entityTag.equals(parser.getName()) && parser.getAttributeCount() > 0){
			this.mapAttributes(entity, parser);
		}
		// if the current tag is no setter, continue processing
		if (setter == null){
			this.eventType = parser.next();
			this.current_paramtype = null;
			this.current_setter = null;
			return true;
		}
		/*
		 * If the tag is a list of entities
		 */
		this.current_paramtype = setter.getParameterTypes()[0];
		this.current_setter = setter;
		Type genericType = null;
		// A list setter collects each run of sibling tags with the same name, e.g.
		// <a>1</a><a>2</a><b> gives [1, 2] and stops at <b>; the list is set once, after the run.
		if (this.current_paramtype.equals(ArrayList.class) || this.current_paramtype.equals(List.class)) {
			genericType = setter.getGenericParameterTypes()[0];
			if (genericType instanceof ParameterizedType) {
				ParameterizedType aType = (ParameterizedType) genericType;
				Type[] fieldArgTypes = aType.getActualTypeArguments();
				// The cast needs a plain class type argument, e.g. List<String>, not a wildcard or
				// nested generic.
				Class<?> listItemClass = (Class<?>) fieldArgTypes[0];
				Object newList = null;
				String listEntityTag = parser.getName(); // get the tag in which the object
				newList = this.current_paramtype.equals(List.class) ? new ArrayList<Object>() : this.current_paramtype.newInstance();
				// the list is only known as Object here, so add via reflection
				Method addMethod = this.current_paramtype.getMethod("add", new Class[] { java.lang.Object.class });

				EntityHandler arrayHandler = new EntityHandler(listItemClass, listEntityTag);
				do {
					Object listItem;
					//Primitive List
					if (listItemClass.isPrimitive() || listItemClass.equals(String.class)) {
						listItem = null;
						this.eventType = parser.next(); // TEXT
						listItem = this.setPrimitiveEntityObject(parser, listItemClass, listItem);
						// Moves past the item's END_TAG and any whitespace, so the loop condition
						// sees the next tag.
						this.eventType = parser.nextTag(); // </(LIST-)TAG>
					}
					//Entity List: (just one level deep)
					else {
						// Value List
						listItem = arrayHandler.process(parser);
						// nextTag skips whitespace but throws if non-whitespace text comes before
						// the next tag.
						this.eventType = parser.nextTag(); // START_TAG again (if in list) or the current last END_TAG
					}
					addMethod.invoke(newList, listItem);
	
				} while (listEntityTag.equals(parser.getName()));  // $this and the next entity tag are the same, e.g. list of <szas>
																   // if it differs, list ended
				this.current_setter.invoke(entity, this.current_paramtype.cast(newList));
				// true makes process skip its own next(); the parser already stands after the
				// list.
				return true;
			}
		}
		//	==================================
		//	processing of single object
		//	==================================
		
		else {
			// A non-String object setter gets a nested entity parsed up to its closing tag; String
			// and primitive setters fall through and are filled by the following TEXT event.
			if (!this.current_paramtype.isPrimitive() && !this.current_paramtype.equals(String.class)) {
				//Entity Type
				Object value = new EntityHandler(this.current_paramtype, parser.getName()).process(parser);

				try {
					this.current_setter.invoke(entity, new Object[] { this.current_paramtype.cast(value) });
				} catch (ClassCastException ex) {
					System.out.println("Cannot Cast to: " + this.current_paramtype);
					ex.printStackTrace();
				}
			}

		}
		// false: process advances the parser itself.
		return false;
	}

	/**
	 * Tries the "namespace@tag" key first, then the plain tag; only the tag is lowercased, never
	 * the namespace.
	 */
	private Method checkSetter(String namespace, String tag){
		Method setter = this.methodMap.get(namespace + "@" + tag.toLowerCase());
		if (setter == null)
			setter = this.methodMap.get(tag.toLowerCase());
		return setter;
	}
	
	private void mapAttributes(Object entity, XmlPullParser parser) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		int count = parser.getAttributeCount();
		for (int i = 0; i < count; i++){
			String attributeName = parser.getAttributeName(i);
			Method setter = this.checkSetter(parser.getAttributeNamespace(i), attributeName);
			if (setter != null)
				this.setPrimitives(parser.getAttributeValue(i), setter, entity);
		}
	}

	//	==================================
	//	end of parsing
	//	==================================
	
	
	private void getSetters() {
		String setterName;
		Method[] methods;
		String methodKey = null;
		XMLItem annotation;
		methods = this.entityClass.getDeclaredMethods();

		// add setters in a HashMap
		for (Method method : methods) {
			if (this.isSetter(method)) {
				// e.g. setPollenType gives "pollentype".
				setterName = method.getName().substring(3).toLowerCase();
				annotation = method.getAnnotation(XMLItem.class);
				if (annotation != null && annotation.namespace() != null){
					if (annotation.name() != null && !annotation.name().equals(""))
						methodKey = annotation.namespace() + "@" + annotation.name().toLowerCase();
					else
						methodKey = annotation.namespace() + "@" + setterName;
				}
				else if (annotation != null && annotation.name() != null){
					methodKey = annotation.name().toLowerCase();
				}
				else 
					methodKey = setterName;
				// If two setters map to the same key, the later one in getDeclaredMethods order
				// wins, and that order is unspecified.
				this.methodMap.put(methodKey, method);
			}
		}
	}

	/**
	 * Check if the method is a setter from an xml item.
	 * 
	 * @param m
	 * @return
	 */
	private boolean isSetter(Method m) {
		// Any set* method with one parameter counts, annotated or not.
		if (!m.getName().startsWith("set")) {
			return false;
		}
		if (m.getParameterTypes().length != 1) { // check if there is exactly
													// one parameter
			return false;
		}
		return true;
	}

	// ==================================
	// INVOKING METHODS
	// ==================================

	private void setPrimitives(String text, Method setter, Object entity) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException 
	{
		// Only String, int/Integer and double/Double are set; other parameter types are skipped
		// silently. A NumberFormatException from the parse calls is not caught here.
		Class<?> setterType = setter.getParameterTypes()[0];
		try {
			// if it's a String
			if (setterType.equals(String.class)) {
				setter.invoke(entity, text);
				return;
			}
			// if it's a Integer/int
			else if (setterType.equals(int.class) || setterType.equals(Integer.class)) {
				setter.invoke(entity, Integer.parseInt(text));
				return;
			}
			else if (setterType.equals(double.class) || setterType.equals(Double.class)) 
			{
				setter.invoke(entity, Double.parseDouble(text));
			}
		} catch (ClassCastException ex) {
			System.out.println("Cannot Cast to: " + setterType);
			ex.printStackTrace();

		}
	}

	/*
	 * Set a basic data object; int, float, String...
	 */
	private Object setPrimitiveEntityObject(XmlPullParser parser, Class<?> fieldprimitivClass, Object objValue) throws XmlPullParserException, IOException {
		// If the parser is not at TEXT, e.g. for an empty element, objValue is returned unchanged.
		// The text is not trimmed here, so surrounding whitespace makes the number parses throw.
		if (this.eventType == XmlPullParser.TEXT) {
			String textValue = parser.getText();
			if (fieldprimitivClass.equals(String.class)) {
				objValue = (textValue);
			} else if (fieldprimitivClass.equals(int.class)
					|| fieldprimitivClass.equals(Integer.class)) {
				objValue = (Integer.parseInt(textValue));
			} else if (fieldprimitivClass.equals(double.class) || fieldprimitivClass.equals(Double.class)) {
				objValue = (Double.parseDouble(textValue));
			}
			this.eventType = parser.next(); // END_TAG
		}
		if (this.eventType == XmlPullParser.TEXT) { // when there are two texts
													// due to fault in xml
			this.eventType = parser.next(); // </END_TAG>
		}
		return objValue;
	}
}
