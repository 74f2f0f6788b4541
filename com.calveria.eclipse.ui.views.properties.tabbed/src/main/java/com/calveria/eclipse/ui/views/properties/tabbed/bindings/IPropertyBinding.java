package com.calveria.eclipse.ui.views.properties.tabbed.bindings;

import java.util.List;

/**
 * Binding giving access to a property value, its range and its text.
 * 
 */
public interface IPropertyBinding
{
	/**
	 * The value and its range come from the model; getText gives the display text of a range
	 * element.
	 */
	Object getValue();
	
	void setValue(Object value);

		
	List<?> getValueRange();
	
	public String getText(Object element);
}
