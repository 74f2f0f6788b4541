package com.calveria.eclipse.ui.views.properties.tabbed.sections;

/**
 *  Defines constants that control if section or it contents have to be managed of not.
 *
 */
public interface Visibility {
	
	/**
	 * Object not applicable. Widget have not to be displayed.
	 */
	public static final int NOT_APPLICABLE = 0;
	
	/**
	 * Section or widget has to be active
	 */
	public static final int ACTIVE = 1;
	
	/**
	 * Section or widget text has to be displayed in read-only mode
	 */
	public static final int READ_ONLY = 2;
	
	/**
	 * Section or widget text has to be grayed.
	 */
	public static final int GRAYED = 3;
	
	/**
	 * Section or widget contents has to be hidden 
	 */
	public static final int HIDDEN = 4;

}
