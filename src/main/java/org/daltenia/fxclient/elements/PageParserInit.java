/*
 * Parses page XML with SAX into an XmlNode tree and builds PageElements from it by reflection. The
 * fixed creation order is: setters, createComponent, applyComponentData, registerComponent,
 * children, and finally updateComponentAfterCreation. Later responses are diffed against the live
 * tree: matched children get only their changed attributes, unmatched ones are destroyed, new ones
 * are created, and all are reordered to follow the response.
 */
package org.daltenia.fxclient.elements;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

import org.daltenia.client.util.log.CLog;
import org.daltenia.fxclient.elements.impl.NotAvailableElement;
import org.daltenia.fxclient.elements.impl.PAGEElement;
import org.daltenia.fxclient.page.Page;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Turns the page XML into the element tree and keeps the tree in step with later responses. A tag
 * "xxx" (any "prefix:" dropped) is the class impl.XXXElement; each attribute "name" reaches
 * setName(String).
 */
public class PageParserInit {

	static final String IMPL_PACKAGE = "org.daltenia.fxclient.elements.impl.";

	/**
	 * One tag of the page XML.
	 */
	static class XmlNode {
		String i_tag;
		/**
		 * LinkedHashMap keeps document order, so setters run in the order the attributes appear in
		 * the tag.
		 */
		Map<String, String> i_attributes = new LinkedHashMap<String, String>();
		List<XmlNode> i_children = new ArrayList<XmlNode>();
	}

	/**
	 * Calls set<Attribute>(String). Attributes without a setter are ignored; an exception of the
	 * setter is passed on.
	 */
	public static void setStringProperty(PageElement pe, String attribute, String value) {
		Method m;
		try {
			// The attribute "width" looks up a public setWidth(String); a setter with any other
			// parameter type counts as missing.
			m = pe.getClass().getMethod("set" + Character.toUpperCase(attribute.charAt(0)) + attribute.substring(1), String.class);
		} catch (NoSuchMethodException e) {
			return;
		}
		try {
			m.invoke(pe, value);
		} catch (InvocationTargetException e) {
			// The setter's own exception is unwrapped so the caller sees it; createWithSetters
			// relies on getting a RuntimeException to record the attribute as failed, and checked
			// causes are wrapped into one for the same reason.
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The invisible element above the tags of the form. A child of it that is taken away also
	 * leaves the page's container.
	 */
	public static PageElement createRootElement(Page page) {
		PageElement root = new PageElement() {
			@Override
			public void removeChild(PageElement child) {
				super.removeChild(child);
				PageContainer pc = getPage().getPageContainer();
				if (child.getComponent() != null)
					pc.removeCCControl(child.getComponent());
				// the next layout sizes the control that replaces it
				pc.m_lastLayoutWidth = -1;
			}
		};
		root.m_page = page;
		// The tag "form" lets the root stand for the form tag whose children updatePage diffs
		// against.
		root.m_tag = "form";
		return root;
	}

	/**
	 * Brings the children of root in line with the children of the response's form tag.
	 */
	public static void updatePage(PageElement root, String xml) throws Exception {
		updateChildren(root, parse(xml).i_children);
	}

	static XmlNode parse(String xml) throws Exception {
		// A synthetic node sits at the bottom of the stack: each start tag becomes a child of the
		// node on top and is then pushed, and each end tag pops it. Text content is not kept.
		final Stack<XmlNode> stack = new Stack<XmlNode>();
		final XmlNode result = new XmlNode();
		stack.push(result);
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				XmlNode node = new XmlNode();
				// "ns:Field" becomes "field"; without a colon, indexOf returns -1 and substring(0)
				// keeps the whole name.
				node.i_tag = qName.substring(qName.indexOf(':') + 1).toLowerCase(Locale.ENGLISH);
				for (int i = 0; i < attributes.getLength(); i++)
					node.i_attributes.put(attributes.getQName(i), attributes.getValue(i));
				stack.peek().i_children.add(node);
				stack.push(node);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				stack.pop();
			}
		});
		// the form tag
		return result.i_children.get(0);
	}

	/**
	 * A tag without a class, or whose class cannot be loaded and has no XXXSUBSTITUTEElement,
	 * gives NotAvailableElement.
	 */
	static PageElement createPageElement(String tag) {
		// "field" becomes the class name IMPL_PACKAGE + "FIELDElement".
		String name = IMPL_PACKAGE + tag.toUpperCase(Locale.ENGLISH);
		try {
			// A LinkageError means the class exists but cannot be loaded, for example because a
			// class it uses is missing.
			return (PageElement) Class.forName(name + "Element").getDeclaredConstructor().newInstance();
		} catch (LinkageError e) {
			CLog.L.log(CLog.LL_WAR, "Element class of tag " + tag + " cannot be loaded: " + e);
			try {
				// Any failure of the substitute, Errors included, falls back to
				// NotAvailableElement.
				return (PageElement) Class.forName(name + "SUBSTITUTEElement").getDeclaredConstructor().newInstance();
			} catch (Throwable t) {
				return new NotAvailableElement();
			}
		} catch (ClassNotFoundException e) {
			CLog.L.log(CLog.LL_WAR, "No element class for tag " + tag);
			return new NotAvailableElement();
		} catch (ReflectiveOperationException e) {
			// Other reflective failures, such as a missing or inaccessible no-argument
			// constructor, are rethrown and stop the build.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Setters run before createComponent, so createComponent can read them; a setter that fails
	 * because it needs the control runs again after createComponent. It may have stored its value
	 * before failing (an equal-value guard would then stop the second run), so in that case a fresh
	 * element gets the other setters. Then: applyComponentData, registerComponent, the children,
	 * updateComponentAfterCreation.
	 */
	static PageElement create(PageElement parent, XmlNode node) {
		List<String> failed = new ArrayList<String>();
		PageElement pe = createWithSetters(parent, node, failed, new ArrayList<String>());
		// The first element is dropped before createComponent; the fresh one never sees the failed
		// attributes, so their later run is their first.
		if (!failed.isEmpty())
			pe = createWithSetters(parent, node, new ArrayList<String>(), failed);
		// The element joins the parent's children before its control exists.
		parent.m_children.add(pe);
		pe.createComponent();
		// These setters now run with a control; if one fails again, the exception leaves create.
		for (String attribute : failed)
			setStringProperty(pe, attribute, node.i_attributes.get(attribute));
		if (pe.getComponent() != null) {
			// The control is given its element and id.
			pe.getComponent().setReference(pe);
			pe.getComponent().setId(pe.getId());
		}
		// Only a PAGE element directly under the root, whose parent has no parent, gets the page
		// container.
		if (pe instanceof PAGEElement && parent.m_parent == null)
			((PAGEElement) pe).setOutsideContainer(pe.getPage().getPageContainer());
		// One apply covers every flag raised by all the setters, including the late ones.
		pe.applyComponentData();
		pe.registerComponent();
		for (XmlNode child : node.i_children)
			create(pe, child);
		// Runs only if children were created.
		if (!node.i_children.isEmpty())
			pe.updateComponentAfterChildUpdate();
		pe.updateComponentAfterCreation();
		return pe;
	}

	static PageElement createWithSetters(PageElement parent, XmlNode node, List<String> failed, List<String> skipped) {
		PageElement pe = createPageElement(node.i_tag);
		pe.m_tag = node.i_tag;
		pe.m_page = parent.m_page;
		pe.m_parent = parent;
		// The node's map itself is stored, and update compares the next response against it.
		pe.m_attributes = node.i_attributes;
		for (Map.Entry<String, String> attribute : node.i_attributes.entrySet()) {
			try {
				if (!skipped.contains(attribute.getKey()))
					setStringProperty(pe, attribute.getKey(), attribute.getValue());
			} catch (RuntimeException e) {
				// Only RuntimeExceptions are recorded as failed; Errors propagate.
				failed.add(attribute.getKey());
			}
		}
		return pe;
	}

	/**
	 * Changed attributes are set again (removed ones to null); only then applyComponentData runs.
	 */
	static void update(PageElement pe, XmlNode node) {
		boolean changed = false;
		for (Map.Entry<String, String> attribute : node.i_attributes.entrySet()) {
			// Objects.equals treats null safely; for example, width "100" changing to "120" calls
			// setWidth("120").
			if (!Objects.equals(attribute.getValue(), pe.m_attributes.get(attribute.getKey()))) {
				setStringProperty(pe, attribute.getKey(), attribute.getValue());
				changed = true;
			}
		}
		for (String attribute : pe.m_attributes.keySet()) {
			if (!node.i_attributes.containsKey(attribute)) {
				// A removed attribute reaches its setter as null, which the setters turn into
				// their defaults, such as colspan 1.
				setStringProperty(pe, attribute, null);
				changed = true;
			}
		}
		pe.m_attributes = node.i_attributes;
		// Without any changed attribute the control is left alone, but the children are still
		// diffed below.
		if (changed)
			pe.applyComponentData();
		updateChildren(pe, node.i_children);
	}

	/**
	 * Children are matched by tag and id, those without id by tag and position. Unmatched ones are
	 * removed and destroyed, new ones created, and then each is moved to its place.
	 */
	static void updateChildren(PageElement pe, List<XmlNode> nodes) {
		// The key is tag and id, for example "field/name"; of two children with the same key, the
		// later overwrites the earlier, which then stays unmatched and is removed.
		Map<String, PageElement> byId = new HashMap<String, PageElement>();
		List<PageElement> withoutId = new ArrayList<PageElement>();
		for (PageElement child : pe.m_children) {
			if (child.getId() != null)
				byId.put(child.m_tag + "/" + child.getId(), child);
			else
				withoutId.add(child);
		}
		List<PageElement> matches = new ArrayList<PageElement>();
		for (XmlNode node : nodes) {
			String id = node.i_attributes.get("id");
			PageElement match = null;
			if (id != null) {
				// Removing from the map keeps a second node with the same key from reusing the
				// element, so a new one is created for it.
				match = byId.remove(node.i_tag + "/" + id);
			} else {
				// Takes the first unused child with the same tag, so two id-less "label" nodes
				// match the first and second label children in turn.
				for (PageElement child : withoutId) {
					if (child.m_tag.equals(node.i_tag)) {
						match = child;
						break;
					}
				}
				withoutId.remove(match);
			}
			// A null entry marks a node that needs a new element.
			matches.add(match);
		}
		boolean structureChanged = false;
		// The loop walks a copy because the children list is changed inside it.
		for (PageElement child : new ArrayList<PageElement>(pe.m_children)) {
			if (!matches.contains(child)) {
				// removeChild runs while the child is still listed and before destroy; at the root
				// this also takes its control out of the page container.
				pe.removeChild(child);
				pe.m_children.remove(child);
				child.destroy();
				structureChanged = true;
			}
		}
		// Removals are done first; created elements are appended at the end of m_children and then
		// moved into place below.
		for (int i = 0; i < nodes.size(); i++) {
			if (matches.get(i) == null) {
				matches.set(i, create(pe, nodes.get(i)));
				structureChanged = true;
			} else {
				update(matches.get(i), nodes.get(i));
			}
		}
		for (int i = 0; i < matches.size(); i++) {
			PageElement child = matches.get(i);
			// For children [a, b] and nodes [b, a]: at i=0, b sits at 1 and is moved to 0, giving
			// [b, a], and at i=1, a is already in place.
			if (pe.m_children.indexOf(child) != i) {
				pe.moveChildElement(child, i);
				pe.m_children.remove(child);
				pe.m_children.add(i, child);
				structureChanged = true;
			}
		}
		// Runs at most once per level, and only if a child was added, removed or moved.
		if (structureChanged)
			pe.updateComponentAfterChildUpdate();
	}
}
