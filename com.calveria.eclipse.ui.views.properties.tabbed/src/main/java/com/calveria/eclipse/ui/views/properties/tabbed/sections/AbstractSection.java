package com.calveria.eclipse.ui.views.properties.tabbed.sections;

import com.calveria.eclipse.ui.views.properties.tabbed.bindings.AbstractSectionBinding;
import com.calveria.eclipse.ui.views.properties.tabbed.bindings.IExecutionBinding;
import com.calveria.eclipse.ui.views.properties.tabbed.util.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;

/**
 * Abstract class extended by all sections.
 */
public abstract class AbstractSection extends AbstractPropertySection implements ISection
{
	/**
	 * Name of the section.
	 * The default value is "".
	 */
	protected String name = "";
	
	/**
	 * Section label.
	 * The default value is null.
	 */
	protected String label = null;
	
	/**
	 * Prefix added to the section label.
	 * Default is null which means that effective label is label.
	 */
	protected String labelPrefix = null;
	
	/**
	 * Suffix added to the section label.
	 * Default is null which means that effective label is label plus ":"
	 * (or nothing if the label is empty).
	 */
	protected String labelSuffix = null;
	
	/**
	 * Section tool tip text.
	 * Default is null.
	 */
	protected String toolTip = null;
	
	/**
	 * Height of the section.
	 * The default value is -1.
	 */
	protected int height = -1;

	/**
	 * Binding between section and data model.
	 * Default is null.
	 */
	protected AbstractSectionBinding binding;
	
	/**
	 * Actions added at the right of the section
	 */
	protected List<Action> actions = new ArrayList<Action>();
	
	/**
	 * This listener is added to the widgets corresponding to actions 
	 * created by method {@link #createButtonBar(Composite)}.
	 */
	protected SelectionListener actionSelectionListener = null;
	
	/**
	 * Section label widget.
	 */
	protected CLabel labelWidget;
	
	/**
	 * Sets the name of the section.
	 * @param name Name of the section (may be {@link null})
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Sets the label of the section.
	 * @param label Label of the section (may be {@link null})
	 */
	public void setLabel(String label)
	{
		this.label = label;
	}
	
	/**
	 * Sets the label prefix of the section.
	 * @param labelPrefix Label prefix of the section (may be {@link null})
	 */
	public void setLabelPrefix(String labelPrefix)
	{
		this.labelPrefix = labelPrefix;
	}
	
	/**
	 * Sets the label suffix of the section. The suffix is used to automatically
	 * add one or more blanks, or any relevant suffix.
	 * @param labelSuffix Label suffix of the section (may be {@link null})
	 */
	public void setLabelSuffix(String labelSuffix)
	{
		this.labelSuffix = labelSuffix;
	}
	
	/**
	 * Sets the tool tip text of the section label.
	 * @param toolTip Tool tip text of the section
	 */
	public void setToolTip(String toolTip)
	{
		this.toolTip = toolTip;
		// The label widget may not exist yet or may already be disposed; the stored value is
		// applied by createLabel when the widget is built.
		if(labelWidget!=null && !labelWidget.isDisposed())
		{
			labelWidget.setToolTipText(this.toolTip);
		}
	}
	
	/**
	 * Sets the height to reserve in the properties view when this
	 * section is active.
	 * @param height Height to reserve
	 */
	public void setHeight(int height)
	{
		this.height = height;
	}
	
	/**
	 * Method called at the end of section initialization.
	 */
	public void postInitialize()
	{
		// Fills in defaults for anything not configured, so later code can concatenate label parts
		// without null checks.
		if(height<0)
		{
			height = 1;
		}
		
		if(label==null)
		{
			label = "";
		}
		if(labelPrefix==null)
		{
			labelPrefix = "";
		}
		
		if(labelSuffix==null)
		{
			// The default ":" suffix is added only to a non-empty label, so an empty label gives
			// an empty labelText(), which standardLabelLeftAttachment turns into a zero left
			// offset.
			labelSuffix = label.length()==0?"":":";
		}
	}
	
	/**
	 * Gets the label of the section.
	 * @return Label of the section
	 */
	public String getLabel()
	{
		return label;
	}
	
	/**
	 * Gets the binding of the section
	 * @return Binding of the section
	 */
	public AbstractSectionBinding getBinding()
	{
		return binding;
	}
	
	/**
	 * Sets the binding of the section.
	 * @param binding Binding of the section
	 */
	public void setBinding(AbstractSectionBinding binding)
	{
		this.binding = binding;
	}
	
	/**
	 * Adds an action to the section.
	 * @param action Action to add, shown in buttons or menus
	 */
	public void addAction(Action action)
	{
		actions.add(action);
	}
	
	/**
	 * Returns the label prefix, the label and the label suffix.
	 * Normally, this value is used by the AbstractSection.createLabel method.
	 * This method may be overridden for specific sections,
	 * especially sections with a single widget.
	 * In particular, check boxes use their own labels.
	 * @return Text of the label to display in front of the widget
	 */
	protected String labelText()
	{
		return labelPrefix+label+labelSuffix;
	}
	
	/**
	 * Creates a pulldown menu corresponding to the actions declared in the section
	 * descriptor with type <PULLDOWN>.
	 * @param widget Widget for which the menu is created
	 * @return Created menu
	 */
	protected Menu createMenu(Control widget)
	{
		if(actions.isEmpty())
		{
			return null;
		}
		
		// The menu is created lazily, so a section whose actions are all of another type gets no
		// menu and this method returns null.
		Menu menu = null;
		for(Action action: actions)
		{
			// type 0: pulldown menu item
			if(action.getType()==Action.MENU_TYPE)
			{
				if(menu==null)
				{
					menu = new Menu(widget);
				}
				
				MenuItem menuItem = new MenuItem(menu,SWT.NONE);
				menuItem.setText(action.getLabel());
				// The action is stored on the item under the class name, which is the key the
				// shared selection listener and the menuShown handler read back.
				menuItem.setData(Action.class.getName(),action);
				
				menuItem.addSelectionListener(getActionSelectionListener());
			}
		}
		
		if(menu==null)
		{
			return null;
		}
		
		// Enablement is recomputed each time the menu opens, so it follows the binding's current
		// state. Without an IExecutionBinding every item stays enabled.
		menu.addMenuListener(new MenuAdapter()
		{
			@Override
			public void menuShown(MenuEvent e)
			{
				if(!(e.widget instanceof Menu))
				{
					return;
				}
				
				Menu actualMenu = (Menu)e.widget;
				int count = actualMenu.getItemCount();
				for(int i=0;i<count;i++)
				{
					MenuItem menuItem = actualMenu.getItem(i);
					
					Object object = menuItem.getData(Action.class.getName());
					if(object instanceof Action)
					{
						Action action = (Action)object;
						int visibility = Visibility.ACTIVE;
						if(binding instanceof IExecutionBinding)
						{
							IExecutionBinding executionBinding = (IExecutionBinding)binding;
							visibility = executionBinding.visibility(action);
						}
						// 0 leaves the item unchanged, 1 enables it, anything else disables it
						if(visibility!=Visibility.NOT_APPLICABLE)
						{
							menuItem.setEnabled(visibility==Visibility.ACTIVE);
						}
					}
				}
			}
		});
		widget.setMenu(menu);
		
		return menu;
	}
	
	/**
	 * Creates buttons corresponding to the actions declared in the section
	 * descriptor with type <BUTTON>.
	 * @param composite Composite into which the buttons have to be created.
	 * These buttons are added by the end of the layout.
	 * They have to be be taken account with a margin in the attachments
	 * of the "active" controls associated to them. 
	 * @return Created composite which groups these buttons
	 */
	protected Composite createButtonBar(Composite composite)
	{
		if(actions.isEmpty())
		{
			return null;
		}
		
		Composite buttonBar = null;
		for(Action action: actions)
		{
			// type 1: button
			if(action.getType()==Action.BUTTON_TYPE)
			{
				if(buttonBar==null)
				{
					// The button bar is created only when at least one type 1 action exists;
					// otherwise no composite is added.
					buttonBar = getWidgetFactory().createComposite(composite);
					FillLayout buttonLayout = new FillLayout(SWT.VERTICAL);
					buttonBar.setLayout(buttonLayout);
				}
				
				Button button = getWidgetFactory().createButton(buttonBar,action.getLabel(),SWT.NONE);
				button.setData(Action.class.getName(),action);
				button.setToolTipText(action.getToolTip());
				
				button.addSelectionListener(getActionSelectionListener());
			}
		}

		if(buttonBar==null)
		{
			return null;
		}
		
		// The bar is packed before it is attached, so its preferred size is known. It is pinned to
		// the right edge with the same top offset of 4 that sections give their active control.
		buttonBar.pack();
		FormData formData = new FormData();
		formData.right = new FormAttachment(100,0);
		formData.top = new FormAttachment(0,ITabbedPropertyConstants.VSPACE);
		buttonBar.setLayoutData(formData);
	
		return buttonBar;
	}
	
	/**
	 * Creates a label for the section and its tool tip, if defined.
	 * @param composite Parent composite into which the label has to be created
	 */
	protected void createLabel(Composite composite)
	{
		labelWidget = getWidgetFactory().createCLabel(composite,labelText(),SWT.LEFT|SWT.WRAP);
		if(toolTip!=null)
		{
			labelWidget.setToolTipText(toolTip);
		}
	}
	
	/**
	 * Left attachment used by most sections for their "active" control,
	 * leaving room for the label if there is one.
	 * @return Left attachment of the "active" control
	 */
	protected FormAttachment standardLabelLeftAttachment()
	{
		// 135 pixels are reserved for the label only when labelText() is non-empty; sections whose
		// label text is empty start their control at the left edge.
		return new FormAttachment(0,labelText().length()==0?0:135);
	}
	
	/**
	 * Applies the visibility status returned by the binding
	 * of the section to the control corresponding to its "active" part.
	 * @param visibility Visibility status
	 * (0 leaves the control unchanged, 2 disables all but text controls and
	 * gives them the widget background, any other status gives the control the
	 * factory's background, 3 disables the control, 4 hides it)
	 * @param control Control corresponding to the "active" part of the section
	 */
	protected void refreshControlVisibility(int visibility, Control control)
	{
		if(visibility==Visibility.NOT_APPLICABLE)
		{
			return;
		}
		
		// The previous visibility is recorded so the parent is redrawn only when visibility
		// actually changes.
		boolean visible = control.getVisible();
		// Status 3 disables any control. Status 2 disables every control except Text. Any other
		// non-zero status enables the control.
		control.setEnabled(
				visibility!=Visibility.GRAYED &&
				(visibility!=Visibility.READ_ONLY || control instanceof Text));
		if(visibility==Visibility.READ_ONLY)
		{
			control.setBackground(control.getShell().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			control.setForeground(getWidgetFactory().getColors().getForeground());
		}
		else
		{
			control.setBackground(getWidgetFactory().getColors().getBackground());
		}
		// Every non-zero status other than 4 makes the control visible again, which undoes an
		// earlier hide.
		control.setVisible(visibility!=Visibility.HIDDEN);
		if(visible!=control.getVisible())
		{
			control.getParent().redraw();
		}
	}
	
	/**
	 * Applies the visibility status returned by the binding
	 * of the section to the label.
	 * @param visibility Visibility status
	 * (0 leaves the label unchanged, 3 greys it, 4 hides it)
	 * @param control Label control
	 */
	protected void refreshLabelVisibility(int visibility, Control control)
	{
		if(visibility==Visibility.NOT_APPLICABLE)
		{
			return;
		}
		
		// Any status other than 3 restores the normal foreground, which undoes an earlier greying.
		control.setForeground(
				visibility!=Visibility.GRAYED?
					getWidgetFactory().getColors().getForeground():
					labelWidget.getShell().getDisplay().getSystemColor(SWT.COLOR_GRAY));
		control.setVisible(visibility!=Visibility.HIDDEN);
	}
	
	/**
	 * Sets the error message text and severity (if no message then severity is ignored)
	 * @param errorMessage Text of the error message (or null if no error)
	 * @param severity Severity of the error message (ignored if no error)
	 * (IMessageProvider.INFORMATION, IMessageProvider.WARNING or IMessageProvider.ERROR)
	 */
	protected void showError(String errorMessage, int severity)
	{
		// Errors can arrive before createLabel has run; they are ignored until the label exists.
		if(labelWidget==null)
		{
			// nothing to do
			return;
		}
		// A null message restores the normal label text and removes the icon.
		if(errorMessage==null)
		{
			labelWidget.setImage(null);
			labelWidget.setText(labelText());
		}
		else
		{
			ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
			// An unrecognised severity falls back to the information icon.
			String imageName =
					severity==IMessageProvider.ERROR?ISharedImages.IMG_OBJS_ERROR_TSK:
					severity==IMessageProvider.WARNING?ISharedImages.IMG_OBJS_WARN_TSK:
					severity==IMessageProvider.INFORMATION?ISharedImages.IMG_OBJS_INFO_TSK:
						ISharedImages.IMG_OBJS_INFO_TSK;
			
			labelWidget.setImage(sharedImages.getImage(imageName));
			labelWidget.setText(errorMessage);
		}
	}	
	
	/**
	 * Declares the input of the section and passes it to the binding.
	 * @param part
	 * @param selection
	 */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection)
	{
		// The superclass stores the input first, so getSelection() already returns the new
		// selection when the binding is notified.
		super.setInput(part, selection);
		if(binding!=null)
		{
			binding.sectionSetInput(part,selection);
		}
	}
	
	/**
	 * Notifies the binding that the section is about to be shown.
	 */
	@Override
	public void aboutToBeShown()
	{
		super.aboutToBeShown();
		if(binding!=null)
		{
			binding.sectionAboutToBeShown();
		}
	}
	
	/**
	 * Notifies the binding that the section is about to be hidden.
	 */
	@Override
	public void aboutToBeHidden()
	{
		super.aboutToBeHidden();
		if(binding!=null)
		{
			binding.sectionAboutToBeHidden();
		}
	}
	
	/**
	 * Gets the first selected object, or null if nothing is selected
	 * or the selection is not a structured one.
	 * @return the first selected object, or null
	 */
	public Object getSingleSelectedObject()
	{
		ISelection selection = getSelection();
		if(selection instanceof IStructuredSelection)
		{
			IStructuredSelection structuredSelection = (IStructuredSelection)selection;
			// An empty structured selection yields null, the same as a non-structured one.
			return structuredSelection.size()>0?structuredSelection.getFirstElement():null;
		}

		return null;
	}
	
	/**
	 * Default method to be redefined by sections with selections.
	 * @return the selection of the section.
	 */
	public Object getSectionSelection()
	{
		return null;
	}
	
	/**
	 * Default method to be redefined by sections with selections.
	 * @return the selections of the section.
	 */
	public List<?> getSectionSelections()
	{
		// Default implementation: a single non-null selection becomes a one-element list, and null
		// becomes an empty list.
		Object selection = getSectionSelection();
		return selection!=null?
				Collections.singletonList(selection):
				Collections.emptyList();
	}

	protected SelectionListener getActionSelectionListener()
	{
		// A single listener is created lazily and shared by all action buttons and menu items. It
		// finds the action from the widget's data, and does nothing unless the binding is an
		// IExecutionBinding.
		if(actionSelectionListener==null)
		{
			actionSelectionListener = new SelectionListener()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					Object object = ((Widget)e.getSource()).getData(Action.class.getName());
					if(object instanceof Action)
					{
						Action action = (Action)object;
						if(binding instanceof IExecutionBinding)
						{
							IExecutionBinding executionBinding = (IExecutionBinding)binding;
							executionBinding.execute(action);
						}
					}
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e)
				{
				}				
			};
		}
		return actionSelectionListener;
	}
}
