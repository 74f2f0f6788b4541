/*
 * Shows a group of fields as one section of a tabbed property sheet and writes field edits back to
 * the selected object through a controller. The page calls createControls to have the controller
 * build the fields and lay them out, setInput to give the controller the first selected element,
 * and refresh to reload the fields from that element. Field edits arrive as property change events
 * and run as actions through the controller's action executer. They are ignored while either this
 * section or the controller is refreshing, so values pushed into fields during a refresh do not
 * loop back into the model.
 */
package com.calveria.eclipse.dialogs.properties;

import com.calveria.eclipse.dialogs.CompositeField;
import com.calveria.eclipse.dialogs.IField;
import com.calveria.eclipse.dialogs.controllers.FieldGroupController;
import com.calveria.eclipse.dialogs.forms.FormFactory;
import com.calveria.swt.actions.Action;
import com.calveria.swt.actions.ActionExecuter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * A ISection that displays fields.
 * 
 * Subclasses of this base class should not be instanciated directly but created via a FieldGroupPropertySectionFactory
 * implementation.
 */
public class FieldGroupPropertySection extends AbstractPropertySection implements PropertyChangeListener {

	/**
	 * The factory of IFieldGroup provided by controllers.
	 */
	protected FieldGroupController<?> fieldGroupController;
	
	/**
	 * The fields managed by this section.
	 */
	protected CompositeField compositeField;
	
	/**
	 * True if the refresh() operation is running.
	 */
	protected boolean refreshing = false;
	
	public FieldGroupPropertySection( FieldGroupController<?> fieldGroupController ) {
		this.fieldGroupController = fieldGroupController;
	}

	public void setActionExecuter( ActionExecuter actionExecuter ) {
		fieldGroupController.setActionExecuter( actionExecuter );
	}
	
	@Override
	public final void createControls( Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage ) {
		super.createControls( parent, tabbedPropertySheetPage );
	
		this.compositeField = fieldGroupController.createFields();
		
		FormFactory formFactory = new FormFactory( getWidgetFactory() ) {
			@Override
			public boolean handleContentsOnModify() {
				return false;
			}
		};

		Composite composite = getWidgetFactory().createFlatFormComposite( parent );
		GridLayout layout = formFactory.createStandardLayout();
		layout.verticalSpacing = 15;
		layout.marginTop = 5;
		layout.marginBottom = 5;
		composite.setLayout( layout );
		// Fields
		compositeField.createWidgets( composite, formFactory );
		compositeField.refresh( false );
		// The listener is registered only after the first refresh, so any events fired while the
		// initial values load reach no update action.
		compositeField.addPropertyChangeListener( this );
	}
	
	@Override
	public void setInput( IWorkbenchPart part, ISelection selection ) {
		super.setInput( part, selection );
		// A selection that is not a StructuredSelection, or an empty one, gives the controller a
		// null subject.
		fieldGroupController.setObjectSubject( getSubjectFromSelection( selection ) );
	}
	
	@Override
	public void refresh() {
		super.refresh();
		synchronized(this) {
			// The flag stays set while the controller reloads the fields, so propertyChange skips
			// the change events that reloading causes.
			refreshing = true;
			fieldGroupController.refreshFields();
			refreshing = false;
		}		
	}
	
	public void dispose() {
		fieldGroupController.dispose();
		super.dispose();
	}
	
	protected Object getSubjectFromSelection( ISelection selection ) {
		if ( selection instanceof StructuredSelection ) {
			StructuredSelection sSelection =  (StructuredSelection)selection;
			return sSelection.getFirstElement();
		}		
		return null;
	}
	
	public void propertyChange( PropertyChangeEvent ev ) {
		if ( ev.getSource() instanceof IField ) {
			final IField field = (IField)ev.getSource();
			if ( !refreshing && !fieldGroupController.isRefreshing() ) {
				try {
					// A RuntimeException from the action is logged instead of being passed back to
					// the field that fired the event.
					fieldGroupController.getActionExecuter().executeAction( getFieldUpdateAction( field ) );
				}
				catch( RuntimeException e ) {
					Activator.log( IStatus.ERROR, null, e );
				}
			}
		}
	}
	
	protected Action getFieldUpdateAction( final IField field ) {
		return new Action.Stub( field.getLabel() ) {
			public void run() {
				boolean modelModified = fieldGroupController.updateModel( field );
				if (!modelModified){
					// An unchanged model ends the action with OperationCanceledException, which is
					// a RuntimeException. If the executer lets it through, the catch in
					// propertyChange logs it.
					throw new OperationCanceledException();
				}
			}
		};
	}
}
