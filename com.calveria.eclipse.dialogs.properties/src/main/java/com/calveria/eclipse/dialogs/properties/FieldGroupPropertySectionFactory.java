package com.calveria.eclipse.dialogs.properties;

import com.calveria.eclipse.dialogs.controllers.FieldGroupController;

/**
 * Internal factory for creating FieldGroupPropertySection sections for property sheets.
 */
public interface FieldGroupPropertySectionFactory {

	/**
	 * Creates a new FieldGroupPropertySection sections.
	 * 
	 * @param fieldGroupController a field group controller. Can be a sub class that will provides extra behavior.
	 * @return a new FieldGroupPropertySection.
	 */
	public FieldGroupPropertySection createFieldGroupPropertySection( FieldGroupController<?> fieldGroupController );
	
}
