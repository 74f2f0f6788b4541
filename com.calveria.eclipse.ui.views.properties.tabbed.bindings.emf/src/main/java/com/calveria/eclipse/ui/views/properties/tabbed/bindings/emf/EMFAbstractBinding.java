/*
 * Gives section bindings their EMF context: the editing domain from the section's part, that
 * domain's adapter factory, and the single selected EObject as the subject. While the section is
 * shown, the binding registers itself as an adapter on the subject. Any change notification from
 * it then refreshes the section on the UI thread. Hiding the section or changing the subject moves
 * the registration so that only the current object is observed.
 */
package com.calveria.eclipse.ui.views.properties.tabbed.bindings.emf;

import com.calveria.eclipse.ui.views.properties.tabbed.bindings.AbstractSectionBinding;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;

public class EMFAbstractBinding extends AbstractSectionBinding implements Adapter {

	protected Notifier target ;
	protected EObject currentEObject ;
	
	/**
	 * Null unless the section's part supplies an editing domain, which makes getAdapterFactory
	 * null too.
	 */
	protected EditingDomain getEditingDomain() {
		if (section.getPart() instanceof IEditingDomainProvider)
			return ((IEditingDomainProvider)section.getPart()).getEditingDomain() ;
		else
			return null ;
	}

	protected AdapterFactory getAdapterFactory() {
		EditingDomain ed = getEditingDomain() ;
		if (ed instanceof AdapterFactoryEditingDomain)
			return ((AdapterFactoryEditingDomain)ed).getAdapterFactory() ;
		else
			return null ;
	}
	
	public EObject getSubject() {
		Object object = section.getSingleSelectedObject() ;
		// Anything that is not an EObject, including a null selection, gives a null subject.
		return object instanceof EObject ? (EObject)object : null ;
	}
	
	@Override
	public void sectionAboutToBeShown() {
		setCurrentEObject(getSubject()) ;
	}
	
	@Override
	public void sectionAboutToBeHidden() { 
		setCurrentEObject(null) ;
	} 
	
	@Override
	public void sectionSetInput(IWorkbenchPart part, ISelection selection) {
		setCurrentEObject(getSubject()) ;
	}
	
	/**
	 * Getter of the property <tt>currentEObject</tt>
	 * @return Returns the currentEObject.
	 */
	protected EObject getCurrentEObject() {
		return currentEObject ;
	}
	
	/**
	 * Setter of the property <tt>currentEObject</tt>
	 * @param newEObject The currentEObject to set.
	 */
	protected void setCurrentEObject(EObject newEObject) {
		// The identity check stops a second add to the same object's adapter list when the section
		// is shown again for the same subject.
		if (currentEObject == newEObject)
			return ;
		if (currentEObject != null) {
			// Removed before switching, so an object that is no longer shown stops triggering
			// refreshes of this section.
			currentEObject.eAdapters().remove(this) ;
		}
		currentEObject = newEObject ;
		if (currentEObject != null) {
			currentEObject.eAdapters().add(this) ;
		}
	} 

	/* Adapter */

	/* (non-Javadoc)
	 * @see org.eclipse.emf.common.notify.Adapter#isAdapterForType(java.lang.Object)
	 */
	public boolean isAdapterForType(Object type) {
		// Only a lookup by EMFAbstractBinding.class matches this adapter.
		if (type == EMFAbstractBinding.class)
			return true ;
		return false ;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.emf.common.notify.Adapter#getTarget()
	 */
	public Notifier getTarget() {
		return target ;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.emf.common.notify.Adapter#setTarget(org.eclipse.emf.common.notify.Notifier)
	 */
	public void setTarget(Notifier newTarget) {
		this.target = newTarget ;
	}

	public void notifyChanged(Notification notification) {
		// Each link in the part, site, shell and display chain may be missing, for example once
		// the part is closed; the notification is then dropped.
		IWorkbenchPart part = section == null ? null : section.getPart() ;
		IWorkbenchPartSite site = part == null ? null : part.getSite() ;
		Shell shell = site == null ? null : site.getShell() ;
		Display display = shell == null ? null : shell.getDisplay() ;
		if (display == null || display.isDisposed())
			return ;
		// EMF may notify from any thread, but SWT widgets can only be touched on the display
		// thread, so other threads queue the refresh with asyncExec.
		if (display.getThread() == Thread.currentThread()) {
			section.refresh() ;
		} else {
			display.asyncExec(new Runnable() {
				public void run() { section.refresh() ; } }) ;
		}
	}
}
