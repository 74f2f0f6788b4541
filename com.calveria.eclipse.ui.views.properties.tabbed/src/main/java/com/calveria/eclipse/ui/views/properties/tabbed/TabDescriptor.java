package com.calveria.eclipse.ui.views.properties.tabbed;

import org.eclipse.ui.views.properties.tabbed.AbstractTabDescriptor;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A tab descriptor for the tabbed property sheet page.
 * 
 */
public class TabDescriptor extends AbstractTabDescriptor
{
	/**
	 * The name of this tab.
	 */
	protected String name;

	/**
	 * The ID of this tab.
	 */
	protected String id;

	/**
	 * The tab element.
	 */
	protected Element configurationElement;

	public TabDescriptor(String parentId, Element tabConfigurationElement, ITabbedPropertiesFactory sectionFactory)
	{
		this.configurationElement = tabConfigurationElement;
		this.name = configurationElement.getAttribute("name"); //$NON-NLS-1$
		// The tab id is the parent id, a dot, then the tab name.
		this.id = parentId + '.' + name;

		// Each child element becomes a section, in document order; text and comment nodes are
		// skipped.
		for (Node child = configurationElement.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.ELEMENT_NODE)
			{
				Element sectionConfigurationElement = (Element) child;
				getSectionDescriptors().add(new SectionDescriptor(id, sectionConfigurationElement, sectionFactory));
			}
		}
	}

	@Override
	public String getAfterTab()
	{
		return null;
	}

	@Override
	public String getCategory()
	{
		return "DefaultCategory"; //$NON-NLS-1$
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public String getLabel()
	{
		String label = configurationElement.getAttribute("label"); //$NON-NLS-1$
		// DOM returns an empty string for a missing attribute
		if (label == null || label.length() == 0)
		{
			label = id;
		}
		return label;
	}

}
