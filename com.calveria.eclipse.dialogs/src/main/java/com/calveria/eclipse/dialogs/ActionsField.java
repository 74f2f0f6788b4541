/*
 * Renders a field that is only a row of buttons for its actions. createWidgets builds a composite
 * that spans four grid columns and passes it to createToolBar. The overridden action manager then
 * lays out one equal-width grid column for each action that has style 4, and creates a button only
 * for those actions.
 */
package com.calveria.eclipse.dialogs;

import com.calveria.swt.actions.Action;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * This Field is for actions field
 */
public class ActionsField extends Field 
{
    
    @Override
    protected FieldActionManager getActionManager() {
        // The manager is built lazily on the first call and cached in actionManager, so later
        // calls reuse the same anonymous instance.
        if (this.actionManager == null) {
            this.actionManager = new FieldActionManager() {
                public Composite createToolBar(Composite parent) {
                	Composite toolbar =  new Composite(parent, SWT.NONE);
                    GridData layoutData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
                    toolbar.setLayoutData(layoutData);
                    // Count number of toolbar's button
                    int nbColumns = 0;
                    for (Action action: getActions()) {
                    	if (action.hasStyle(4)) {
                    		nbColumns++;
                    	}
                    }
                    toolbar.setLayout(new GridLayout(nbColumns, true));
                    for (Action action: getActions()) {
                    	if (action.hasStyle(4)) {
                            createButton(action, toolbar);
                    	}
                    }
                    return toolbar;
                }
            };
        }
        return actionManager;
    }
    
    @Override
    public void createWidgets(Composite composite, IFactory factory) {
        Composite actionsComposite = factory.createComposite(composite, SWT.NONE);
        
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        layoutData.horizontalSpan = 4;
        
        actionsComposite.setLayoutData(layoutData);
        actionsComposite.setLayout(new GridLayout(1, true));

        createToolBar(actionsComposite, factory);
    }
}
