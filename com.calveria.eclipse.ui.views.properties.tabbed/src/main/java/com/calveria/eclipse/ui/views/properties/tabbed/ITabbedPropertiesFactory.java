package com.calveria.eclipse.ui.views.properties.tabbed;

import com.calveria.eclipse.dialogs.validators.IValueValidator;
import com.calveria.eclipse.ui.views.properties.tabbed.bindings.AbstractSectionBinding;
import com.calveria.eclipse.ui.views.properties.tabbed.converters.IConverter;

import org.eclipse.ui.views.properties.tabbed.ISection;

/**
 * A factory to build tabbed properties and bindings.
 * 
 * <p>
 * Provides the sections, bindings, validators and converters named by the elements of a tabbed properties file.
 * </p>
 */
public interface ITabbedPropertiesFactory
{
	/**
	 * Element local names end in Section, Binding, Validator or Converter, and each suffix selects
	 * one of these methods; a null result makes the element and its children be skipped.
	 */
	public ISection getSection(String sectionClassName);
	
	public AbstractSectionBinding getBinding(String bindingClassName, ISection section);
	
	/**
	 * The section is the parent section of the validator element.
	 */
	public IValueValidator<?> getValidator(String validatorName, ISection section);
	
	public IConverter<?,?> getConverter(String converterClassName);
}
