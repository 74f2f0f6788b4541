/*
 * Builds property sheet sections from contributions to the SectionContributor extension point and
 * places them in tabs for a selected object. The constructor reads the configuration elements
 * once. contributeToTabs wraps each element in a section descriptor and keeps those whose nested
 * subject tests match the object's class. It adds each kept descriptor to the tab whose label
 * equals the element's tabLabel, creating that tab when none matches. A descriptor creates its
 * section only when asked, from the class attribute: an ISection is used directly, and a
 * FieldGroupController is wrapped by the section factory.
 */
package com.calveria.eclipse.dialogs.properties.providers;

import com.calveria.eclipse.dialogs.controllers.FieldGroupController;
import com.calveria.eclipse.dialogs.properties.Activator;
import com.calveria.eclipse.dialogs.properties.FieldGroupPropertySectionFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.AcceptAllFilter;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.views.properties.tabbed.AbstractSectionDescriptor;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptor;

/**
 * Retrieve via extension point section of type {@link FieldGroupController} that should be rendered as property section.
 */
public class ExtensionProvider {

	/** Extension point id. */
	public static final String SECTION_CONTRIBUTOR = "com.calveria.eclipse.dialogs.properties.SectionContributor";
	
	/** The list of contributions defined in elements:
	 * <section class="" filter="" tabLabel=""/>
	 * <or>
	 * <subject class=""/>
	 * </or> 
	 */
	protected IConfigurationElement[] configurationElements;

	/** Used to create Field based property sections. */
	protected FieldGroupPropertySectionFactory sectionFactory;
	
	/**
	 * Constructor.
	 * @param sectionFactory a factory of property sections.
	 */
	public ExtensionProvider( FieldGroupPropertySectionFactory sectionFactory  ) {
		this.sectionFactory = sectionFactory;
        // The array is read once here, so contributions registered later are not seen by this
        // provider.
        this.configurationElements = Platform.getExtensionRegistry().getExtensionPoint( SECTION_CONTRIBUTOR ).getConfigurationElements();
	}

	public List<SectionDescriptor> getContributedSections() {
		List<SectionDescriptor> list = new ArrayList<SectionDescriptor>();
		for( int i = 0; i<configurationElements.length; i++ ) {
			IConfigurationElement configurationElement =  this.configurationElements[i];
			// The index counts across all elements, not per contributor. For example, the third
			// element, contributed by a bundle named a.b, gets a.b.section2. New descriptors are
			// built on every call but keep the same ids.
			String id = configurationElement.getContributor().getName() + ".section" + i;
			SectionDescriptor sectionDescriptor = new SectionDescriptor();
			sectionDescriptor.id = id;
			sectionDescriptor.configurationElement = configurationElement;
			list.add( sectionDescriptor );
		}
		return list;		
	}

	public void contributeToTabs(List<ITabDescriptor> tabDescriptors, ISelection selection, Object subject) {
		// The subject must be non-null, and only its runtime class is used for matching.
		Class<?> subjectClass = subject.getClass();
        List<SectionDescriptor> sectionDescriptors = getContributedSections();
        for ( SectionDescriptor sectionDescriptor : sectionDescriptors ) {       		
	            // The section element itself is evaluated as an or over its children, so a section
	            // with no children never matches.
	            boolean matchType = evalOr( sectionDescriptor.configurationElement, subjectClass );
	            if ( matchType ){
		            boolean found = false;
	            	String targetTabLabel = sectionDescriptor.configurationElement.getAttribute( "tabLabel" );	            	
	            	for ( ITabDescriptor tabDescriptor : tabDescriptors ) {
	            		// A missing tabLabel matches no tab, so such a section always gets its own
	            		// tab whose id ends in .tab.null.
	            		if ( tabDescriptor.getLabel().equals( targetTabLabel ) ) {
	            			sectionDescriptor.targetTabId = tabDescriptor.getId();
	            			tabDescriptor.getSectionDescriptors().add( sectionDescriptor ); // TODO: check what append if two contribition want to add the same section
	            			found = true;
	            			break;
	            		}
					}
	            	if ( !found ) {
	            		// The id is the same on every call, as the tabbed page matches the tabs of
	            		// two calls by id.
	            		String id = sectionDescriptor.getId() + ".tab." + targetTabLabel;
	            		// For example, section id a.b.section2 and label General give the tab id
	            		// a.b.section2.tab.General.
	            		TabDescriptor tabDescriptor = new TabDescriptor( id, targetTabLabel );
	            		tabDescriptors.add( tabDescriptor );
	            		sectionDescriptor.targetTabId = tabDescriptor.getId();
            			tabDescriptor.getSectionDescriptors().add( sectionDescriptor );	
	            	}
	            }
        }
	}

	protected boolean eval( IConfigurationElement element, Class<?>actualType ) {
		String n = element.getName();
		if ( "subject".equals(n) ) {
			return evalSubject( element, actualType );
		}
		if ( "or".equals(n) ) {
			return evalOr( element, actualType );			
		}
		// Any element other than subject or or is logged and counts as no match.
		Activator.log( IStatus.ERROR, "Unknown element: <" + n + ">", null );
		return false;
	}
	protected boolean evalSubject(IConfigurationElement subjectElement, Class<?>actualType ) {
		try {
			// The class name is loaded through the contributing bundle, so it resolves in that
			// bundle's class space. It matches when the object's class equals, extends or
			// implements it.
			Class<?> subjectType = Activator.getDefault().getContributorBundle( subjectElement.getContributor() ).loadClass( subjectElement.getAttribute( "class" ) );
			return subjectType.isAssignableFrom( actualType );
		} catch (ClassNotFoundException e) {
			Activator.log( IStatus.ERROR, null, e );
			return false;
		}
	}
	protected boolean evalOr(IConfigurationElement configurationElement, Class<?>actualType ) {
		IConfigurationElement[] children = configurationElement.getChildren();
		// Children are tested in order, and testing stops at the first match.
		for( int i =0; i<children.length; i++ ) {
			if ( eval( children[i], actualType ) ) {
				return true;
			}
		}
		return false;
	}

	private class SectionDescriptor extends AbstractSectionDescriptor {
		public String id;
		public String targetTabId;
		public IConfigurationElement configurationElement;
        public String getId() {
			return id;
		}
		public String getTargetTab() {
			return targetTabId;
		}
		public ISection getSectionClass() {
	        try {
				// Each call creates a new instance from the class attribute.
				Object instance = this.configurationElement.createExecutableExtension( "class" );
				if ( instance instanceof ISection ) {
					return (ISection)instance;
				}
				else if ( instance instanceof FieldGroupController ) {
					return sectionFactory.createFieldGroupPropertySection( (FieldGroupController<?>)instance );					
				}					
			} catch (CoreException e) {
				Activator.log( IStatus.ERROR, null, e );
			}			
			// Reached when creation fails or when the instance is neither an ISection nor a
			// FieldGroupController.
			return null;
		}
		public IFilter getFilter() {
			String filterName = configurationElement.getAttribute( "filter" );
			if ( filterName == null || filterName.length()==0 ) {
				return AcceptAllFilter.getInstance();
			}
			else {
				try {
					Object filter = this.configurationElement.createExecutableExtension( "filter" );
					if ( filter instanceof IFilter ) {
						return (IFilter)filter;
					}
				} catch (CoreException e) {
					Activator.log( IStatus.ERROR, null, e );
				}
			}
			// Also reached when the filter class cannot be created or does not implement IFilter,
			// so such errors show the section for every selection instead of hiding it.
			return AcceptAllFilter.getInstance();
		}
	}
}
