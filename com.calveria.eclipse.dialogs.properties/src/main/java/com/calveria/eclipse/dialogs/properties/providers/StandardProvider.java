package com.calveria.eclipse.dialogs.properties.providers;

import com.calveria.eclipse.dialogs.controllers.FieldGroupController;
import com.calveria.eclipse.dialogs.properties.Activator;
import com.calveria.eclipse.dialogs.properties.FieldGroupPropertySectionFactory;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.AcceptAllFilter;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.views.properties.tabbed.AbstractSectionDescriptor;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptor;

/**
 * Determines, through {@link #getControllerClass(Object, String)}, the {@link FieldGroupController} that should be rendered as property section for each configured tab.
 */
public abstract class StandardProvider {

	/** Used to create Field based property sections. */
	protected FieldGroupPropertySectionFactory sectionFactory;
		
	/**
	 * Each row must hold at least two entries, the tab tag and the tab label; shorter rows throw
	 * ArrayIndexOutOfBoundsException.
	 */
	protected String[][] tabs = new String[0][];
	
	public StandardProvider( FieldGroupPropertySectionFactory sectionFactory, String tabs[][] ) {
		this.sectionFactory = sectionFactory;
		this.tabs = tabs;
	}

	@SuppressWarnings("unchecked")
	public abstract Class<FieldGroupController<?>> getControllerClass( Object subject, String contributorId );
	
	/**
	 * Each entry of tabs is a pair of tab tag and tab label; a section is added to the tab with the same label,
	 * or to a new tab when none matches.
	 */
	public void contributeToTabs(List<ITabDescriptor> tabDescriptors, ISelection selection, Object subject) {
		for( int i = 0; i<tabs.length; i++ ) {
			String tabTag = tabs[i][0];
			String tabLabel = tabs[i][1];
			// A null result means the subject gets no section on this tab.
			Class<FieldGroupController<?>> controllerClass = getControllerClass( subject, tabTag );
			if ( controllerClass != null ) {
					SectionDescriptor sectionDescriptor = new SectionDescriptor();
					sectionDescriptor.controllerClass = controllerClass;
					// The id combines class name and tag, for example "a.b.C.general.section", so
					// one controller can appear under several tags.
					sectionDescriptor.id = controllerClass.getName() + "." + tabTag + ".section";
		            boolean found = false;
					for ( ITabDescriptor tabDescriptor : tabDescriptors ) {
	            		if ( tabDescriptor.getLabel().equals( tabLabel ) ) {
	            			sectionDescriptor.targetTabId = tabDescriptor.getId();
	            			tabDescriptor.getSectionDescriptors().add( sectionDescriptor ); // TODO: check what append if two contribition want to add the same section
	            			found = true;
	            			break;
	            		}
					}
	            	if ( !found ) {
	            		// New tabs use the tag itself as their id, so two rows sharing a tag but
	            		// with different labels produce tabs with equal ids.
	            		TabDescriptor tabDescriptor = new TabDescriptor( tabTag, tabLabel );
	            		tabDescriptors.add( tabDescriptor );
	            		sectionDescriptor.targetTabId = tabDescriptor.getId();
            			tabDescriptor.getSectionDescriptors().add( sectionDescriptor );	
	            	}
				}			
			}
	}
	
	private class SectionDescriptor extends AbstractSectionDescriptor {
		public String id;
		public String targetTabId;
		public Class<FieldGroupController<?>> controllerClass;
        public String getId() {
			return id;
		}
		public String getTargetTab() {
			return targetTabId;
		}
		public ISection getSectionClass() {
	        try {
				// The controller class needs an accessible no-argument constructor; any failure is
				// logged and null is returned.
				FieldGroupController<?> controller = controllerClass.newInstance();
				return sectionFactory.createFieldGroupPropertySection( controller );	
			} catch (Exception e) {
				Activator.log( IStatus.ERROR, null, e );
			}			
			return null;
		}
		public IFilter getFilter() {
				return AcceptAllFilter.getInstance();
		}
	}
}
