/*
 * Embeds other property tabs inside this one section. For each value of the bound property, it
 * asks the tab registry which tabs apply to that value alone and picks the first tab whose id ends
 * in a name from the ref list. It wraps that tab's sections in a CompositeSection and stacks the
 * result vertically in mainComposite. refresh rebuilds these sub-sections only when the value list
 * differs from the previous one; otherwise it forwards refresh to them. The show, hide and dispose
 * calls are forwarded to every sub-section. createControls must run before refresh, and setRef
 * must be called before any rebuild, because refList is read there.
 */
package com.calveria.eclipse.ui.views.properties.tabbed.sections;

import com.calveria.eclipse.ui.views.properties.tabbed.bindings.IPropertyBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.internal.views.properties.tabbed.view.TabbedPropertyRegistry;
import org.eclipse.ui.internal.views.properties.tabbed.view.TabbedPropertyRegistryFactory;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.ISectionDescriptor;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptor;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class IncludeTabSection extends AbstractSection {

	protected Composite mainComposite;
	
	protected List<ISection> subSections = new ArrayList<ISection>();
	
	protected boolean shown = false;
	
	protected TabbedPropertySheetPage tabbedPropertySheetPage;
	
	protected List<String> refList;

	public final boolean verbose = false;
	
	/**
	 * Splits on commas without trimming, so "a, b" yields " b", which never equals a tab id
	 * segment.
	 */
	public void setRef(String aRef)
	{
		refList = Arrays.asList(aRef.split(","));
	}
	
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		tabbedPropertySheetPage = aTabbedPropertySheetPage;
		mainComposite = getWidgetFactory().createFlatFormComposite(parent);
		// A vertical FillLayout places each CompositeSection below the previous one and gives them
		// equal shares of the height.
		mainComposite.setLayout(new FillLayout(SWT.VERTICAL));
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// Returns early for the same part and an equal selection, so the base section keeps its
		// current input.
		if (getPart() == part && getSelection().equals(selection))
			return;
		super.setInput(part, selection);
	}

	@Override
	public void aboutToBeShown() {
		super.aboutToBeShown();
		for (ISection section : subSections)
			section.aboutToBeShown();
		// Set only after the sub-sections have been told; refresh rebuilds nothing while this flag
		// is false.
		shown = true;
	}

	@Override
	public void refresh() {
		super.refresh();
		if (shown && mainComposite != null && !mainComposite.isDisposed())
		{
			List<?> values = getValues();
			
			// Sub-sections are rebuilt only when the value list changes, by List equality, which
			// avoids flicker; otherwise the existing ones are refreshed.
			if (!values.equals(oldValues))
			{
				oldValues = values;
				depopulateSubSections();
				populateSubSections(values);
			}
			else
				for (ISection section : subSections)
					section.refresh();
		}
	}
	
	/**
	 * Starts empty, so an empty value list on the first refresh counts as unchanged and builds
	 * nothing, while a non-empty list triggers the first build.
	 */
	protected List<?> oldValues = Collections.EMPTY_LIST;

	@Override
	public void aboutToBeHidden() {
		super.aboutToBeHidden();
		for (ISection section : subSections)
			section.aboutToBeHidden();
		shown = false;
	}

	@Override
	public void dispose() {
		super.dispose();
		for (ISection section : subSections)
			section.dispose();
		// With mainComposite null, later refresh calls stop at their null check.
		mainComposite = null;
	}

	/**
	 * Hides and disposes each sub-section, disposes every child control left in mainComposite, and
	 * then empties the list, so a rebuild never leaves old widgets beside new ones.
	 */
	protected void depopulateSubSections()
	{
		for (ISection section : subSections)
		{
			section.aboutToBeHidden();
			section.dispose();
		}
		for (Control control : mainComposite.getChildren())
		{
			control.dispose();
		}
		subSections.clear();
	}
	
	protected void populateSubSections(List<?> values)
	{
		ITabbedPropertySheetPageContributor contributor = null;
		// The contributor is the part itself or, for a CommonNavigator, an adapter that reports
		// the view site id; with neither, the method throws below.
		if (getPart() instanceof ITabbedPropertySheetPageContributor)
			contributor = (ITabbedPropertySheetPageContributor) getPart();
		else if (getPart() instanceof CommonNavigator)
		{
			contributor = new ITabbedPropertySheetPageContributor() {
				@Override
				public String getContributorId() {
					return ((IViewSite)getPart().getSite()).getId();
				}};
		}
		if (contributor != null)
		{
			// A registry is created for each rebuild and is disposed after the loop.
			TabbedPropertyRegistry registry = TabbedPropertyRegistryFactory.getInstance().createRegistry(contributor);
			for (Object each : values)
			{
				// Each value gets its own one-element selection, so both the tab lookup and the
				// sub-section's input see only that value.
				StructuredSelection eachSelection = new StructuredSelection(each);
				ITabDescriptor [] tabDescriptors = registry.getTabDescriptors(getPart(), eachSelection);
				ITabDescriptor tabDescriptor = null;
				for (ITabDescriptor element : tabDescriptors)
				{
					// tabs are matched by the last segment of their id
					String name = element.getId();
					// Example: the id "x.tabs.general" reduces to "general" and matches when
					// refList contains "general"; the first match in registry order wins.
					int dot = name.lastIndexOf('.');
					if (dot != -1)
						name = name.substring(dot+1);
					if (refList.contains(name))
					{
						tabDescriptor = element;
						break;
					}
				}
				if (tabDescriptor != null)
				{
					List<ISectionDescriptor> sectionDescriptors = tabDescriptor.getSectionDescriptors();
					CompositeSection eachSection = new CompositeSection();
					// Each embedded block is titled with the binding's text for its own value.
					if (binding instanceof IPropertyBinding) eachSection.setLabel(((IPropertyBinding)binding).getText(each));
					for (ISectionDescriptor sectionDescriptor : sectionDescriptors)
					{
						ISection section = sectionDescriptor.getSectionClass(); 
						eachSection.addSection(section);
					}
					subSections.add(eachSection);
					// The new sub-section goes through the page lifecycle in order: create
					// controls, set input, about to be shown, then refresh.
					eachSection.createControls(mainComposite, tabbedPropertySheetPage);
					eachSection.setInput(getPart(), eachSelection);
					eachSection.aboutToBeShown();
					eachSection.refresh();
				}
			}
			TabbedPropertyRegistryFactory.getInstance().disposeRegistry(contributor);
		}
		else
			throw new RuntimeException("Can not find a ITabbedPropertySheetPageContributor");
		// Both flags are true, so every descendant is laid out again after children were added or
		// removed.
		mainComposite.layout(true, true);
	}
	
	protected List<?> getValues() {
		List<?> result;
		if (binding instanceof IPropertyBinding) {
			IPropertyBinding b = (IPropertyBinding) binding;

			Object value = b.getValue();
			// A Collection is copied into a new list, a single non-null value becomes a
			// one-element list, and null becomes an empty list; for example, a Set {a, b} gives
			// [a, b] in the set's iteration order.
			result = value instanceof Collection? new ArrayList<Object>((Collection<?>)value) : value != null? Collections.singletonList(value) : Collections.emptyList();

		} else {
			result = Collections.emptyList();
		}
		return result;
	}
}
