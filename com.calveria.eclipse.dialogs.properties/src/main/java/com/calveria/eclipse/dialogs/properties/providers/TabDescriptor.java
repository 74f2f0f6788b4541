/*
 * Holds a fixed id and label for a tab created by the providers, and places every tab in the same
 * category, DefaultCategory.
 */
package com.calveria.eclipse.dialogs.properties.providers;

import org.eclipse.ui.views.properties.tabbed.AbstractTabDescriptor;

class TabDescriptor extends AbstractTabDescriptor {

	public String id;
	public String label;
	
	public TabDescriptor( String id, String label ) {
		this.id = id;
		this.label = label;
	}
	
	@Override
	public String getCategory() {
		return "DefaultCategory";
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getLabel() {
		return label;
	}

}
