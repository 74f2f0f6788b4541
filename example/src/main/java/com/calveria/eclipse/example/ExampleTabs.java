/*
 * Builds the Properties view's tabs for a selected Item and acts as the factory for the objects
 * those tabs name. getTabDescriptors gathers three kinds in a fixed order: the children of the
 * tabs.xml root, the controller tabs of TAB_TABLE through ItemTabs, and the tabs of the
 * SectionContributor extensions. Both providers get this object as their section factory, so each
 * controller section is built by createFieldGroupPropertySection. The tabs.xml root is parsed on
 * first use and then kept in tabsXml. Names found in the XML become objects by adding a fixed
 * package and capitalizing the last segment.
 */
package com.calveria.eclipse.example;

import com.calveria.eclipse.dialogs.controllers.FieldGroupController;
import com.calveria.eclipse.dialogs.properties.FieldGroupPropertySection;
import com.calveria.eclipse.dialogs.properties.FieldGroupPropertySectionFactory;
import com.calveria.eclipse.dialogs.properties.providers.ExtensionProvider;
import com.calveria.eclipse.dialogs.properties.providers.StandardProvider;
import com.calveria.eclipse.dialogs.validators.IValueValidator;
import com.calveria.eclipse.ui.views.properties.tabbed.ITabbedPropertiesFactory;
import com.calveria.eclipse.ui.views.properties.tabbed.TabDescriptor;
import com.calveria.eclipse.ui.views.properties.tabbed.bindings.AbstractSectionBinding;
import com.calveria.eclipse.ui.views.properties.tabbed.bindings.emf.AttributeBinding;
import com.calveria.eclipse.ui.views.properties.tabbed.converters.IConverter;
import com.calveria.eclipse.ui.views.properties.tabbed.util.Util;
import com.calveria.swt.actions.ActionExecuter;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptor;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptorProvider;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The tabs of the Properties view: those of tabs.xml, the controller sections of the tab table
 * below, and the sections contributed through the SectionContributor extension point.
 */
public class ExampleTabs implements ITabDescriptorProvider, ITabbedPropertiesFactory, FieldGroupPropertySectionFactory {
	/** Tab tag and tab label of the controller sections. */
	public static final String[][] TAB_TABLE = { { "item", "Item" } };

	/**
	 * Maps a subject to its controller class; any subject other than an Item gets null.
	 */
	public static class ItemTabs extends StandardProvider {
		public ItemTabs(FieldGroupPropertySectionFactory sectionFactory) {
			super(sectionFactory, TAB_TABLE);
		}

		@Override
		@SuppressWarnings("unchecked")
		public Class<FieldGroupController<?>> getControllerClass(Object subject, String contributorId) {
			// A Class<ItemController> cannot be cast straight to Class<FieldGroupController<?>>;
			// going through Class<?> compiles, with the unchecked warning suppressed.
			return subject instanceof Item ? (Class<FieldGroupController<?>>) (Class<?>) ItemController.class : null;
		}
	}

	/**
	 * Passes this as the section factory, so the controller sections it adds are built by
	 * createFieldGroupPropertySection below.
	 */
	private final ItemTabs itemTabs = new ItemTabs(this);
	/** Reads the SectionContributor extensions once. */
	private final ExtensionProvider extensionProvider = new ExtensionProvider(this);

	@Override
	public ITabDescriptor[] getTabDescriptors(IWorkbenchPart part, ISelection selection) {
		List<ITabDescriptor> tabs = new ArrayList<ITabDescriptor>();
		// A selection that is not structured, or is empty, gives a null subject, and the method
		// then returns an empty array.
		Object subject = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
		if (subject instanceof Item) {
			// Walks only the direct children of the tabs.xml root; whitespace text and comment
			// nodes are skipped by the Element check below.
			for (Node tab = loadTabs().getFirstChild(); tab != null; tab = tab.getNextSibling()) {
				if (tab instanceof Element) tabs.add(new TabDescriptor("example", (Element) tab, this));
			}
			// Controller tabs come after the XML tabs and before the extension tabs, so they keep
			// that place in the result.
			itemTabs.contributeToTabs(tabs, selection, subject);
			extensionProvider.contributeToTabs(tabs, selection, subject);
		}
		return tabs.toArray(new ITabDescriptor[tabs.size()]);
	}

	/**
	 * Null until the first successful parse; a failed parse leaves it null, so the next call tries
	 * again.
	 */
	private Element tabsXml;

	/** The root element of tabs.xml, read once. */
	protected Element loadTabs() {
		if (tabsXml != null) return tabsXml;
		// Resolved beside ExampleTabs in its package; a missing file gives a null URL, and the
		// exception that follows is wrapped below like a parse failure.
		URL url = ExampleTabs.class.getResource("tabs.xml");
		try (InputStream in = url.openStream()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// The URL is given as the system id, so relative references inside the document
			// resolve against its location.
			tabsXml = factory.newDocumentBuilder().parse(in, url.toString()).getDocumentElement();
			return tabsXml;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public FieldGroupPropertySection createFieldGroupPropertySection(FieldGroupController<?> fieldGroupController) {
		FieldGroupPropertySection section = new FieldGroupPropertySection(fieldGroupController);
		// Raw executer: each action of the section runs at once.
		section.setActionExecuter(ActionExecuter.RawActionExecuter.instance);
		return section;
	}

	/** Element names to classes: "textSection" is sections.TextSection. */
	@Override
	public ISection getSection(String sectionClassName) {
		// For example "textSection" becomes ...tabbed.sections.TextSection and is created through
		// instanciate.
		return (ISection) instanciate("com.calveria.eclipse.ui.views.properties.tabbed.sections." + sectionClassName);
	}

	@Override
	public AbstractSectionBinding getBinding(String bindingClassName, ISection section) {
		// Only "attributeBinding" is known; any other name gives null.
		return "attributeBinding".equals(bindingClassName) ? new AttributeBinding() : null;
	}

	@Override
	public IValueValidator<?> getValidator(String validatorName, ISection section) {
		return (IValueValidator<?>) instanciate("com.calveria.eclipse.dialogs.validators." + validatorName);
	}

	@Override
	public IConverter<?, ?> getConverter(String converterClassName) {
		return (IConverter<?, ?>) instanciate("com.calveria.eclipse.ui.views.properties.tabbed.converters." + converterClassName);
	}

	private static Object instanciate(String qualifiedName) {
		// Index just after the last dot, 0 when there is none. "...validators.notNullValidator"
		// splits into "...validators." and "notNullValidator", and the second part is capitalized
		// to "NotNullValidator".
		int dot = qualifiedName.lastIndexOf('.') + 1;
		try {
			return Util.instanciate(qualifiedName.substring(0, dot) + Util.capitalized(qualifiedName.substring(dot)));
		} catch (Exception e) {
			// Any failure to load or create the class is rethrown with the full name as its
			// message.
			throw new IllegalArgumentException(qualifiedName, e);
		}
	}
}
