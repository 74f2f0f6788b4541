/*
 * Dialog that gets its fields from a FieldGroupController and keeps them in step with the
 * controller's model in both directions. setSubject hands a new subject to the controller and
 * refreshes the fields with the refreshing flag set. propertyChange receives field events,
 * revalidates, and, unless a refresh is running, writes the changed field back to the model
 * through the controller's ActionExecuter.
 */
package com.calveria.eclipse.dialogs;

import com.calveria.eclipse.dialogs.controllers.FieldGroupController;
import com.calveria.swt.actions.Action;
import com.calveria.swt.actions.ActionExecuter;

import java.beans.PropertyChangeEvent;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class FieldGroupControllerDialog extends CustomDialog
{
    protected FieldGroupController<?> fieldGroupController;
    protected boolean                 refreshing = false;

    public FieldGroupControllerDialog( Shell parentShell , String shellTitle, String dialogTitle, String message ,
                                       FieldGroupController<?> fieldGroupController )
    {
        // createFields runs before the superclass constructor, so the controller must be non-null
        // and able to build its fields at construction; the controller is stored only afterwards.
        super( parentShell , shellTitle, dialogTitle , message ,
               fieldGroupController.createFields() );
        this.fieldGroupController = fieldGroupController ;
    }

    public FieldGroupControllerDialog( Shell parentShell , String shellTitle, String dialogTitle, String message,
                                       Image titleImage , FieldGroupController<?> fieldGroupController )
    {
        super( parentShell , shellTitle, dialogTitle , message,
               titleImage , fieldGroupController.createFields() );
        this.fieldGroupController = fieldGroupController ;
    }

    public void setSubject( Object subject ) {
        fieldGroupController.setObjectSubject( subject );
        refresh( );
    }
    
    public void setActionExecuter( ActionExecuter executer ) {
        fieldGroupController.setActionExecuter( executer );
    }

    /**
     * refreshing stays true while refreshFields runs, so events fired by fields being refreshed
     * from the model are not written back to it.
     */
    private void refresh(  ) {
        synchronized (this) {
            refreshing  = true;
            fieldGroupController.refreshFields();
            refreshing  = false;
        }
    }
    
	/**
	 * The action is named after the field's label and throws OperationCanceledException when
	 * updateModel reports that the model was not modified.
	 */
	private Action getFieldUpdateAction( final IField field ) {
		return new Action.Stub( field.getLabel( ) ) {
			public void run( ) {
				boolean modelModified = fieldGroupController.updateModel( field );
				if( !modelModified ) {
					throw new OperationCanceledException(); 
				}
			}
		};
	}

    @Override
    public void propertyChange( PropertyChangeEvent ev )
    {
        if( ev.getSource() instanceof IField )
        {
            // Validation runs for every field event, including those fired during a refresh.
            validateAlll( );
            IField field = ( IField ) ev.getSource();
            if( !refreshing ) {
                try{
                    fieldGroupController.getActionExecuter( ).executeAction( getFieldUpdateAction( field ) );
                } catch (RuntimeException e) {
                    final Status status = new Status( Status.ERROR, "com.calveria.eclipse.dialogs" , "While executing action",e );
                    Platform.getLog( Platform.getBundle( status.getPlugin() ) ).log( status );
                }
            }
        }
    }

}
