package com.calveria.eclipse.ui.views.properties.tabbed.util;

/**
 *  Defines action that can be associated with section
 *
 */
public class Action {
	/**
	 * Type
	 */
	protected int type;
	
	/**
	 * Label
	 */
	protected String label;
	
	/**
	 * Tip
	 */
	protected String toolTip;
	
	
	/**
	 * Method to invoke on action call
	 */
	protected MethodCallSpecification execute;
	
	/**
	 * Method used for visibility indication
	 */
	protected MethodCallSpecification visibility;
	
	/**
	 * Default specification used to complete partial execute and visibility specifications.
	 */
	protected final MethodCallSpecification defaultSignature = new MethodCallSpecification("controller.method(subject)", null);
	
	/**
	 * Menu action
	 */
	public static final int MENU_TYPE = 0;
    
    /**
     * Button action
     */
    public static final int BUTTON_TYPE = 1;
	
	public Action( String actionName ) {
		// Any name other than "menuAction", including null, produces a button action.
		if ("menuAction".equals(actionName))
			type = MENU_TYPE;
		else if ("buttonAction".equals(actionName))
			type = BUTTON_TYPE;
		else
			type = BUTTON_TYPE;
	}
	
	public int getType() {
		return type;
	}
	
    public void setExecute( String  specification) {
    	// Parts missing from the specification are taken from the default
    	// "controller.method(subject)". For example, "save" becomes controller.save(subject).
    	execute = new MethodCallSpecification(specification, defaultSignature);
	}
    
    public MethodCallSpecification getExecute() {
		return execute;
	}
    
    public void setVisibility( String  specification) {
    	visibility = new MethodCallSpecification(specification, defaultSignature);
	}
    
    public MethodCallSpecification getVisibility() {
		return visibility;
	}
    
    public String getLabel() {
		return label;
	}
    
    public void setLabel( String aLabel ) {
		label = aLabel;
	}
    
    public String getToolTip() {
		return toolTip;
	}
    
    public void setToolTip( String aToolTip ) {
		toolTip = aToolTip;
	}
      
}
