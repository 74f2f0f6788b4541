/*
 * Binds one named attribute of the selected EMF object to a property-sheet section, reading and
 * writing it through a controller when one answers and through the object's structural feature
 * otherwise. The controller is the subject's IItemPropertySource adapter, fetched lazily and
 * cached. Its methods are found by name at run time through java.beans reflection, built from the
 * keyword, and each takes the subject first. When a controller call throws, including when no such
 * method exists, the error is dropped and the code falls back to the EMF feature. Feature writes
 * go through a command on the editing domain's stack so they can be undone, and actions run only
 * when their visibility check says active.
 */
package com.calveria.eclipse.ui.views.properties.tabbed.bindings.emf;

import com.calveria.eclipse.ui.views.properties.tabbed.Activator;
import com.calveria.eclipse.ui.views.properties.tabbed.bindings.IExecutionBinding;
import com.calveria.eclipse.ui.views.properties.tabbed.bindings.IPropertyBinding;
import com.calveria.eclipse.ui.views.properties.tabbed.converters.IConverter;
import com.calveria.eclipse.ui.views.properties.tabbed.sections.Visibility;
import com.calveria.eclipse.ui.views.properties.tabbed.util.Action;
import com.calveria.eclipse.ui.views.properties.tabbed.util.MethodCallSpecification;
import com.calveria.eclipse.ui.views.properties.tabbed.util.Util;

import java.beans.Expression;
import java.beans.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.AbstractOverrideableCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;

@SuppressWarnings("restriction")
public class AttributeBinding extends EMFAbstractBinding implements IPropertyBinding, IExecutionBinding, MethodCallSpecification.VariableResolver {
	
	protected String attributeName = null ;
	protected String keyword = null ;
	/**
	 * Left null until first use; initController runs again on every call while it stays null, so a
	 * factory that finds no adapter is asked again each time.
	 */
	protected Object controller ;
	/**
	 * Optional; both directions pass values through unchanged when it is null, and null values are
	 * never handed to it.
	 */
	protected IConverter<Object, Object> converter = null ;
	
	public String getName() {
		return attributeName ;
	}
	
	public void setName(String name) {
		this.attributeName = name ;
	}
	
	public String getKeyword() {
		return keyword ;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword ;
	}
	
	public void setConverter(IConverter<Object, Object> converter) {
		this.converter = converter ;
	}
	
	public Object getController() {
		return controller ;
	}
	
	public void setController(Object controller) {
		this.controller = controller ;
	}
	
	@Override
	public void postInitialize() {
		// The keyword forms every controller method name, so it must be set before any value
		// access; an explicitly set keyword is kept.
		if (keyword == null)
			keyword = Util.capitalized(this.attributeName) ;
		super.postInitialize() ;
	}
	
	protected void initController() {
		AdapterFactory adapterFactory = getAdapterFactory() ;
		if (adapterFactory != null) {
			EObject subject = getSubject() ;
			controller = adapterFactory.adapt(subject, IItemPropertySource.class) ;
		} else
			controller = null ;
	}
	
	protected Object convert(Object value) {
		if (converter == null)
			return value ;
		if (value == null)
			return null ;
		return converter.convert(value) ;
	}

	protected Object inverseConvert(Object value) {
		if (converter == null)
			return value ;
		if (value == null)
			return null ;
		return converter.inverseConvert(value) ;
	}

	
	/**
	 * If keyword is Size, the controller is asked for getSize(subject); should that fail, the
	 * feature named by attributeName is read, and only when neither works is an error logged and
	 * null returned.
	 */
	public Object getValue() {
		EObject subject = getSubject() ;
		if (controller == null)
			initController() ;
		if (controller != null) {
			String methodName = "get" + keyword ;
			try {
				Object[] parameters = { subject } ;
				Expression expression = new Expression(controller, methodName, parameters) ;
				return convert(expression.getValue()) ;
			} catch (Exception ex) {} ;
		}
		if (attributeName != null) {
			EStructuralFeature feature = getFeature(subject) ;
			if (feature != null)
				return convert(subject.eGet(feature)) ;
		}
		Activator.log(IStatus.ERROR, null,
				"property not accessible", subject.eClass().getName(), attributeName) ;
		return convert(null) ;
	}
	
	/**
	 * If keyword is Size, the controller method getSizeVisibility(subject) is used: an Integer is
	 * returned as is, TRUE gives ACTIVE, and FALSE or any other value gives GRAYED.
	 */
	public int getVisibility() {
		EObject subject = getSubject() ;
		if (controller == null)
			initController() ;
		if (controller != null) {
			String methodName = "get" + keyword + "Visibility" ;
			try {
				Object[] parameters = { subject } ;
				Expression expression = new Expression(controller, methodName, parameters) ;
				Object value = expression.getValue() ;
				if (value instanceof Integer)
					return ((Integer)value).intValue() ;
				if (value == Boolean.TRUE)
					return Visibility.ACTIVE ;
				if (value == Boolean.FALSE)
					return Visibility.GRAYED ;
				return Visibility.GRAYED ;
			} catch (Exception ex) {} ;
		}
		// Reached without a controller or when its call throws; the feature is not consulted here.
		return Visibility.NOT_APPLICABLE ;
	}

	
	/**
	 * The controller's setter receives the value after inverseConvert, and the method returns
	 * after the first write that succeeds.
	 */
	public void setValue(Object value) {
		EObject subject = getSubject() ;
		if (controller == null)
			initController() ;
		if (controller != null) {
			String methodName = "set" + keyword ;
			try {
				Object[] parameters = { subject, inverseConvert(value) } ;
				Statement setValue = new Statement(controller, methodName, parameters) ;
				setValue.execute() ;
				return ;
			} catch (Exception ex) {} ;
		} 
		if (attributeName != null) {
			EditingDomain editingDomain = getEditingDomain() ;
			final EStructuralFeature feature = getFeature(subject) ; 
			if (feature != null) {
				// Wrapped in a command so the edit joins the editing domain's undo history,
				// labelled with the section label.
				AbstractOverrideableCommand command = new AbstractOverrideableCommand(
						editingDomain, "Edit " + section.getLabel()) {
					// Converted once, when the command is built, so redo writes back exactly the
					// value that execute wrote.
					private Object newValue = inverseConvert(value) ;
					private Object oldValue = null ;
					@Override
					public boolean doCanExecute() {
						return true ;
					}

					@Override
					public void doExecute() {
						try {
							// The previous value is captured at execute time, not at construction,
							// so undo restores whatever was there just before the write.
							oldValue = subject.eGet(feature) ;
							subject.eSet(feature, newValue) ;
						} catch (Exception e) {
							// Rethrown so the command stack logs the failure and does not record the command.
							throw e ;
						}
					}

					@Override
					public void doRedo() {
						try {
							subject.eSet(feature, newValue) ;
						} catch (Exception e) {
							e.printStackTrace() ;
						}
					}

					@Override
					public void doUndo() {
						try {
							subject.eSet(feature, oldValue) ;
						} catch (Exception e) {
							e.printStackTrace() ;
						}
					} } ;
				editingDomain.getCommandStack().execute(command) ;
				return ;
			}	
		}
		Activator.log(IStatus.ERROR, null,
				"property not assignable", subject.eClass().getName(), attributeName) ;
	}
	
	/**
	 * A controller list from getSizeRange-style methods wins; otherwise the feature type decides
	 * the choices.
	 */
	public List<?> getValueRange() {
		EObject subject = getSubject() ;
		if (controller == null)
			initController() ;
		if (controller != null) {
			String methodName = "get" + keyword + "Range" ;
			try {
				Object[] parameters = { subject } ;
				Expression expression = new Expression(controller, methodName, parameters) ;
				return (List<?>) expression.getValue() ;
			} catch (Exception ex) {} ;
		}
		if (attributeName != null) {
			EStructuralFeature feature = getFeature(subject) ;
			if (feature != null) {
				EClassifier type = feature.getEType() ;
				if (type instanceof EClass) {
					// For reference features, the candidates are every object of the feature's
					// class that can be reached from the subject.
					Collection<EObject> valueRange = ItemPropertyDescriptor.getReachableObjectsOfType(subject, type) ;
					return new ArrayList<>(valueRange) ;
				}
				else if (type instanceof EEnum) {
					List<Object> valueRange = new ArrayList<>() ;
					// Enum choices follow the literal order declared in the EEnum and hold the
					// literal instances, not their names.
					for (EEnumLiteral enumLiteral: ((EEnum)type).getELiterals())
						valueRange.add(enumLiteral.getInstance()) ;
					return valueRange ;
				}
				else if ((type.getInstanceClass()==Boolean.class) || (type.getInstanceClass()==boolean.class)) {
					List<Object> valueRange = new ArrayList<>() ;
					valueRange.add(Boolean.TRUE) ;
					valueRange.add(Boolean.FALSE) ;
					return valueRange ;
				}
			}	
		}
		Activator.log(IStatus.ERROR, null,
				"property range not accessible", subject.eClass().getName(), attributeName) ;
		// Any other feature type, such as a string or number, has no finite range and yields an
		// empty list.
		return Collections.emptyList() ;
	}
	
	/**
	 * Labels a candidate value, not the subject: with keyword Size it calls getSizeText(object),
	 * then getTextForPropertyView(object), then toString; a null controller makes both reflective
	 * calls throw, so toString is used.
	 */
	public String getText(Object object) {
		if (controller == null)
			initController() ;
		String methodName = "get" + keyword + "Text" ;
		try {
			Object[] parameters = { object } ;
			Expression expression = new Expression(controller, methodName, parameters) ;
			return expression.getValue().toString() ;
		} catch (Exception ex) { 
			return defaultGetText(object) ;
		}
	}
	
	protected String defaultGetText(Object object) {
		String methodName = "getTextForPropertyView" ;
		try {
			Object[] parameters = { object } ;
			Expression expression = new Expression(controller, methodName, parameters) ;
			return expression.getValue().toString() ;
		} catch (Exception ex) { 
		} ;
		return object.toString() ;
	}
	
	/**
	 * Actions whose visibility is not ACTIVE are ignored without a log entry; failures while
	 * running are logged, not thrown.
	 */
	public void execute(Action action) {
		if (visibility(action) != Visibility.ACTIVE)
			return ;
		try {
			basicExecute(action);
		} catch (Exception ex) {
			Activator.log(IStatus.ERROR, ex, "Action execution failed", action.getExecute().toString()) ;
		}
	}

	/**
	 * No visibility specification counts as ACTIVE, and a failed or non-Integer result is logged
	 * and also treated as ACTIVE.
	 */
	public int visibility(Action action) {
		if (action.getVisibility() == null)
			return Visibility.ACTIVE ;
		try {
			Object result = action.getVisibility().invoke(this) ;
			return ((Integer)result).intValue() ;
		} catch (Exception ex) {
			Activator.log(IStatus.ERROR, ex, "Action visibility failed", action.getVisibility().toString()) ;
			return Visibility.ACTIVE ;
		}
	}
	
	protected void basicExecute(Action action) throws Exception {
		action.getExecute().invoke(this);
	}
	
	@Override
	public Object resolveVariable(String variableName) {
		if ("subject".equals(variableName))
			return getSubject() ;
		if ("selection".equals(variableName))
			return section.getSectionSelection() ;
		if ("selections".equals(variableName))
			return section.getSectionSelections() ;
		if ("controller".equals(variableName))
			return controller ;
		if ("section".equals(variableName))
			return section ;
		if ("binding".equals(variableName))
			return this;
		Activator.log(IStatus.ERROR, null, "Unknown action parameter", variableName) ;
		return null ;
	}
	
	/**
	 * Retrieves the feature structural description.
	 */
	protected EStructuralFeature getFeature(EObject subject) {
		if (attributeName == null)
			return null ;
		// Looked up by name on the subject's own EClass, so it returns null when that class has no
		// feature of that name.
		return subject.eClass().getEStructuralFeature(attributeName) ;
	}
}
