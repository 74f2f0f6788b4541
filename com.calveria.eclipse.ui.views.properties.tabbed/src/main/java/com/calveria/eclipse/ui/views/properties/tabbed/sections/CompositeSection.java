package com.calveria.eclipse.ui.views.properties.tabbed.sections;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Section made of a container composite including sub-sections.
 */
public class CompositeSection extends AbstractSection
{
	/**
	 * List of sub-sections contained in this section.
	 * Default is an empty list.
	 */
	protected List<ISection> subSections = new ArrayList<ISection>();
	
	/**
	 * Layout applied to the container of the subsections.
	 * Default is {@link FillLayout}.
	 */
	protected Layout layout = null;
	
	/**
	 * Composite containing the sub-sections.
	 */
	protected Composite containerComposite;
	
	/**
	 * Adds a subsection to this section
	 * @param section Subsection to add
	 */
	public void addSection(ISection section)
	{
		subSections.add(section);
	}
	
	/**
	 * Gets the layout of the container composite
	 * @return Layout of the container composite
	 */
	public Layout getLayout()
	{
		return layout;
	}

	/**
	 * Sets the layout of the container composite using an object.
	 * @param layout Layout of the container composite
	 */
	public void setLayout(Layout layout)
	{
		this.layout = layout;
	}
	
	/**
	 * Sets the layout of the container composite using a String specification.
	 * "FillHorizontal" -> new FillLayout(HORIZONTAL)<br>
	 * "FillVertical" -> new FillLayout(VERTICAL)<br>
	 * "RowHorizontal" -> new RowLayout(HORIZONTAL)<br>
	 * "RowVertical" -> new RowLayout(VERTICAL)<br>
	 * "Grid2" -> new GridLayout(2,true)<br>
	 * "Grid3" -> new GridLayout(3,true)<br>
	 * "Grid4" -> new GridLayout(4,true)<br>
	 * "TableWrap2" -> new TableWrapLayout with 2 columns (to be used
	 * if the contained subsections are using TableWrapData layouts)<br>
	 * otherwise -> default returned by getDefaultLayout method.
	 * @param layoutSpec Specification of the layout of the container composite
	 */
	public void setLayout(String layoutSpec)
	{
		// An unrecognised specification falls back to getDefaultLayout().
		this.layout = decodeLayout(layoutSpec);
	}
	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection)
	{
		super.setInput(part, selection);
		// Every sub-section receives the same part and selection, after this section has stored
		// them.
		for(ISection section: subSections)
		{
			section.setInput(part, selection);
		}
	}

	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage tabbedPropertySheetPage)
	{
		super.createControls(parent, tabbedPropertySheetPage);
		containerComposite = createContainerControl(parent);
		// Sub-sections are created inside the container, in the order they were added.
		createSubSectionsControls(containerComposite, tabbedPropertySheetPage);
	}
	
	protected Composite createContainerControl(Composite parent)
	{
		Composite composite = getWidgetFactory().createFlatFormComposite(parent);
		initLayout(composite);
		
		return composite;
	}
	
	protected void createSubSectionsControls(Composite parent,
			TabbedPropertySheetPage tabbedPropertySheetPage)
	{
		for(ISection section: subSections)
		{
			section.createControls(parent, tabbedPropertySheetPage);
		}
	}
	
	/**
	 * Initializes the layout of the container composite
	 * @param composite Container composite
	 */
	protected void initLayout(Composite composite)
	{
		// The default layout is stored in the field, so later calls reuse it.
		if(layout==null)
		{
			layout = getDefaultLayout();
		}
		composite.setLayout(layout);
	}

	
	/**
	 * Default FillLayout
	 * @return Default layout used if the layout is not specified
	 */
	protected FillLayout getDefaultLayout()
	{
		// Each call returns a new instance.
		return new FillLayout(SWT.HORIZONTAL);
	}
	
	/**
	 * Decodes a String specification to get the layout used by the
	 * container composite.<br>
	 * "FillHorizontal" returns new FillLayout(HORIZONTAL)<br>
	 * "FillVertical" returns new FillLayout(VERTICAL)<br>
	 * "RowHorizontal" returns new RowLayout(HORIZONTAL)<br>
	 * "RowVertical" returns new RowLayout(VERTICAL)<br>
	 * "Grid2" returns new GridLayout(2,true)<br>
	 * "Grid3" returns new GridLayout(3,true)<br>
	 * "Grid4" returns new GridLayout(4,true)<br>
	 * "TableWrap2" returns new TableWrapLayout with 2 columns (to be used
	 * if the contained subsections are using TableWrapData layouts)<br>
	 * otherwise returns default returned by getDefaultLayout method.
	 * @param layoutSpec Specification of the layout of the container composite
	 * @return Layout used by the composite container
	 */
	protected Layout decodeLayout(String layoutSpec)
	{
		// Matching is exact and case-sensitive. A null specification matches nothing and falls
		// through to the default.
		if("FillHorizontal".equals(layoutSpec)) return new FillLayout(SWT.HORIZONTAL);
		if("FillVertical".equals(layoutSpec)) return new FillLayout(SWT.VERTICAL);
		if("RowHorizontal".equals(layoutSpec)) return new RowLayout(SWT.HORIZONTAL);
		if("RowVertical".equals(layoutSpec)) return new RowLayout(SWT.VERTICAL);
		if("Grid2".equals(layoutSpec)) return new GridLayout(2,true);
		if("Grid3".equals(layoutSpec)) return new GridLayout(3,true);
		if("Grid4".equals(layoutSpec)) return new GridLayout(4,true);
		if("TableWrap2".equals(layoutSpec))
		{
			TableWrapLayout layout = new TableWrapLayout();
			layout.numColumns = 2;
			return layout;
		}
		
		return getDefaultLayout();
	}
	
	@Override
	public void dispose()
	{
		// This section is disposed first, then each sub-section in order.
		super.dispose();
		for(ISection section: subSections)
		{
			section.dispose();
		}
	}
	
	@Override
	public void refresh()
	{
		// Only sub-sections are refreshed; the container itself holds no bound value.
		for(ISection section: subSections)
		{
			section.refresh();
		}
	}
	
	@Override
	public void aboutToBeShown()
	{
		// This section's binding is notified before the sub-sections.
		super.aboutToBeShown();
		for(ISection section: subSections)
		{
			section.aboutToBeShown();
		}
	}

	@Override
	public void aboutToBeHidden()
	{
		super.aboutToBeHidden();
		for(ISection section: subSections)
		{
			section.aboutToBeHidden();
		}
	}

}
