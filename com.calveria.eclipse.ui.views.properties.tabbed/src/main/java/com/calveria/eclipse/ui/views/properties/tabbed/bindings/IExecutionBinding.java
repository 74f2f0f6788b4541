package com.calveria.eclipse.ui.views.properties.tabbed.bindings;

import com.calveria.eclipse.ui.views.properties.tabbed.util.Action;

/**
 * Binding executing the actions of a section.
 * 
 */
public interface IExecutionBinding
{
	/**
	 * Executes an 'action' of xml type "Action" in the section.
	 * 
	 * @param action
	 */
	void execute(Action action);
	
	/**
	 * The visibility level of the 'action' in the section container.
	 * 
	 * @param action
	 */
	int visibility(Action action);
}
