/*
 * Turns a section element of a tab's XML into a live section whose id is the tab id, a dot and the
 * element's name attribute. getSectionClass builds a new object tree on each call:
 * instanciateConfigurationElement chooses by element-name suffix what to ask the factory for and
 * attaches it to its parent. It then copies the XML attributes onto the object, recurses into
 * child elements, passes in the element through setXmlDescription if there is one, and calls
 * postInitialize. A built AbstractSection always ends up with a binding, an empty default one if
 * the XML gave none.
 */
package com.calveria.eclipse.ui.views.properties.tabbed;

import com.calveria.eclipse.dialogs.validators.IValueValidator;
import com.calveria.eclipse.ui.views.properties.tabbed.bindings.AbstractSectionBinding;
import com.calveria.eclipse.ui.views.properties.tabbed.converters.IConverter;
import com.calveria.eclipse.ui.views.properties.tabbed.sections.AbstractSection;
import com.calveria.eclipse.ui.views.properties.tabbed.sections.CompositeSection;
import com.calveria.eclipse.ui.views.properties.tabbed.util.Action;
import com.calveria.eclipse.ui.views.properties.tabbed.util.Util;

import java.lang.reflect.Method;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.AcceptAllFilter;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.ui.views.properties.tabbed.AbstractSectionDescriptor;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Descriptor for record sections in a tabbed property sheet page.
 * 
 */
public class SectionDescriptor extends AbstractSectionDescriptor
{
	/**
	 * The name of this section.
	 */
	protected String name;

	/**
	 * The ID of this section.
	 */
	protected String id;

	/**
	 * The section element.
	 */
	protected Element configurationElement;

	/**
	 * Factory returning all non-simple objects (sections, bindings, etc.)
	 */
	protected ITabbedPropertiesFactory factory;

	public SectionDescriptor(String parentId, Element sectionConfigurationElement, ITabbedPropertiesFactory factory)
	{
		super(null);
		this.configurationElement = sectionConfigurationElement;
		this.name = configurationElement.getAttribute("name"); //$NON-NLS-1$
		// Example: parent "props.General" and name "Owner" give "props.General.Owner", the form
		// getTargetTab relies on to cut the name back off.
		this.id = parentId + "." + name; //$NON-NLS-1$
		this.factory = factory;
	}

	@Override
	public IFilter getFilter()
	{
		// The section is offered for every selection; no filtering is done here.
		return AcceptAllFilter.getInstance();
	}
	
	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public ISection getSectionClass()
	{
		// The top element has no parent, so a section built here is not added to any composite.
		ISection section = (ISection) instanciateConfigurationElement(configurationElement, null, factory);
		if (section instanceof AbstractSection)
		{
			AbstractSection abSection = (AbstractSection)section;
			// Binding child elements were already attached during the recursive build, so this
			// only fills in a binding when none was given.
			if (abSection.getBinding() == null)
			{
				AbstractSectionBinding dummyBinding = new AbstractSectionBinding();
				abSection.setBinding(dummyBinding);
				dummyBinding.setSection(abSection);
			}
		}
		return section;
	}	

	@Override
	public String getTargetTab()
	{
		// The section id is the tab id, a dot, then the section name, so the tab id is what comes
		// before that last part.
		return id.substring(0, id.length() - name.length() - 1);
	}

	/**
	 * Instantiates an object describe by the configuration element.
	 * 
	 * @param configurationElement
	 * @param parent
	 * @return An instantiated object, or <code>null</code>.
	 */
	protected Object instanciateConfigurationElement(Element configurationElement, Object parent, ITabbedPropertiesFactory factory)
	{
		String elementName = configurationElement.getLocalName();
		Object instance = null;
		try
		{
			// The local name is both the suffix test and the name passed to the factory; a name
			// matching no suffix leaves instance null, so that element and its children are
			// skipped.
			if (elementName.endsWith("Section")) //$NON-NLS-1$
			{
				ISection section = factory.getSection(elementName);
				if (section != null)
				{
					instance = section;
					// Only a composite parent collects child sections; under any other parent the
					// section is built but not attached.
					if (parent instanceof CompositeSection)
					{
						CompositeSection parentSection = (CompositeSection) parent;
						parentSection.addSection(section);
					}
				} 
			}
			else
			if (elementName.endsWith("Binding")) //$NON-NLS-1$
			{
				// Binding, Action and Validator elements expect an AbstractSection parent; any
				// other parent fails the cast, and the catch below logs it.
				AbstractSection parentSection = (AbstractSection) parent;
				AbstractSectionBinding binding = factory.getBinding(elementName, parentSection);
				if (binding != null)
				{
					// The link is set both ways so the section and its binding can reach each
					// other.
					parentSection.setBinding(binding);
					binding.setSection(parentSection);
					instance = binding;
				} 
			}
			else
			if (elementName.endsWith("Action")) //$NON-NLS-1$
			{
				AbstractSection parentSection = (AbstractSection) parent;
				Action action = new Action(elementName);
				Util.assignChild(parentSection, "Action", action, Action.class); //$NON-NLS-1$
				instance = action;
			}
			else
			if (elementName.endsWith("Validator")) //$NON-NLS-1$
			{
				AbstractSection parentSection = (AbstractSection) parent;
				IValueValidator<?> validator = factory.getValidator(elementName, parentSection);
				if (validator != null)
				{
					Util.assignChild(parentSection, "Validator", validator, IValueValidator.class); //$NON-NLS-1$
					instance = validator;
				} 
			}
			else
			if (elementName.endsWith("Converter")) //$NON-NLS-1$
			{
				IConverter<?,?> converter = factory.getConverter(elementName);
				if (converter != null)
				{
					// Unlike the other kinds, a converter can hang under any parent object, which
					// is passed on uncast.
					Util.assignChild(parent, "Converter", converter, IConverter.class); //$NON-NLS-1$
					instance = converter;
				}
			}
		}
		catch (Exception e)
		{
			// A failure before instance is set makes the method return null below, dropping this
			// element's subtree.
			Activator.log(IStatus.ERROR,
					e,
					"Element", //$NON-NLS-1$
					'<'+configurationElement.getLocalName()+'>',
					configurationElement.getOwnerDocument().getDocumentURI(),
					"exception" //$NON-NLS-1$
					);
		}
		if (instance == null) return null;

		NamedNodeMap attributes = configurationElement.getAttributes();
		for (int attributeIndex = 0; attributeIndex < attributes.getLength(); attributeIndex++)
		{
			Attr attr = (Attr) attributes.item(attributeIndex);
			// Each attribute goes to Util.assignAttribute by its local name; one it cannot place
			// only raises a warning, and the remaining attributes still apply.
			if (! Util.assignAttribute(instance, attr.getLocalName(), attr.getNodeValue()))
			{
				Activator.log(IStatus.WARNING,
						null,
						"Element", //$NON-NLS-1$
						'<'+configurationElement.getLocalName()+'>',
						configurationElement.getOwnerDocument().getDocumentURI(),
						"unknown attribute: ", //$NON-NLS-1$
						attr.getLocalName()
						);
			}
		}
		// Children are built after the attributes are set, and each attaches itself to this
		// instance, so their return values are unused.
		NodeList nodes = configurationElement.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node item = nodes.item(i);
			if (item instanceof Element)
			{
				instanciateConfigurationElement((Element)item, instance, factory);
			}
		}
		// Attempt to set the section configuration element
		try
		{
			// A public setXmlDescription(Element) is optional; an instance without one, or a
			// failing call, is silently passed over.
			Method xmlSetter = instance.getClass().getMethod(
					"setXmlDescription", //$NON-NLS-1$
					Element.class);
			xmlSetter.invoke(instance, configurationElement);
		}
		catch (Exception e)
		{
			// do nothing
		}
		
		// Execute the callback method 
		if (instance instanceof AbstractSection)
		{
			((AbstractSection)instance).postInitialize();
		}
		// postInitialize runs last, once attributes, children and the XML element are all in
		// place.
		if (instance instanceof AbstractSectionBinding)
		{
			((AbstractSectionBinding)instance).postInitialize();
		}
		
		return instance;
	}
	
}
