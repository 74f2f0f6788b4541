package com.calveria.eclipse.ui.views.properties.tabbed.bindings;

import com.calveria.eclipse.ui.views.properties.tabbed.sections.AbstractSection;
import com.calveria.eclipse.ui.views.properties.tabbed.sections.Visibility;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Model controller for a section. This class defines empty default implementations of the section callbacks.
 * 
 */
public class AbstractSectionBinding
{
	/**
	 * Section which uses this binding.
	 */
	protected AbstractSection section;
	
	/**
	 * Section setter. 
	 */
	public void setSection(AbstractSection section)
	{
		this.section = section;
	}

	/**
	 * Callbacks from the owning section; this base class leaves each one empty.
	 */
	public void sectionAboutToBeShown()
	{
	}
	
	public void sectionAboutToBeHidden()
	{
	}
	
	public void sectionSetInput(IWorkbenchPart part, ISelection selection)
	{
	}

	/**
	 * Callback method for use by subclasses.
	 */
	public void postInitialize()
	{
	}

	/**
	 * The default visibility level is zero.
	 */
	public int getVisibility()
	{
		return Visibility.NOT_APPLICABLE;
	}
	
}
