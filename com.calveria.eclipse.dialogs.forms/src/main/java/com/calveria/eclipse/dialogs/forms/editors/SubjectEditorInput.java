package com.calveria.eclipse.dialogs.forms.editors;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * An editor input implementation wrapping an edited subject.<br>
 *
 */
public class SubjectEditorInput implements IEditorInput {
    /**
     * Will hold the <code>Object</code> instance being edited.
     */
    protected Object subject;

    /**
     * The editor input name (returned by the {@link #getName()} method).
     */
    protected String name;

    /**
     * The editor input tool tip text (returned by the {@link #getToolTipText()} method).
     */
    protected String toolTip;

    /**
     * A map to store various parameter in case some extra data is requested by an editor with limited interface.
     */
    protected Map<String, Object> parameters;

    /**
     * @see #parameters
     * @return The parameter value (may be null).
     */
    public Object getParameter(final String parameterName) {
        // The map is created lazily on the first set, so reads before that return null, the same
        // as for an absent key or a stored null.
        if (parameters == null) {
            return null;
        }
        return parameters.get(parameterName);
    }

    /**
     * @see #parameters
     * @param pValue The value to set.
     * @return The previous value if any.
     */
    public Object setParameter(final String parameterName, final Object pValue) {
        if (parameters == null) {
            parameters = new HashMap<>();
        }
        // Returns null when the key was absent or held null.
        return parameters.put(parameterName, pValue);
    }

    /**
     * Returns this editor input's subject.
     *
     * @return the editor input element or
     *    <code>null</code> if no element has been provided.
     */
    public Object getSubject() {
        return subject;
    }

    /**
     * Constructor with name & tool tip.
     *
     * @param subject The subject.
     * @param name The input name.
     * @param toolTip The input tool tip.
     */
    public SubjectEditorInput(final Object subject, final String name, final String toolTip) {
        this.subject = subject;
        this.name = name;
        this.toolTip = toolTip;
    }

    @Override
    public boolean exists() {
        // Since the input does not exist and has no persistable, the workbench neither keeps it in
        // its recent list nor restores it on restart.
        return false;
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FILE);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IPersistableElement getPersistable() {
        return null;
    }

    @Override
    public String getToolTipText() {
        return toolTip;
    }

    @Override
    public Object getAdapter(final Class adapter) {
        return null;
    }

    /**
     * Equal if <var>subject</var> references are the same.
     */
    @Override
    public boolean equals(final Object obj) {
        // Compared by identity, so two inputs on the same subject object are equal whatever their
        // names. Distinct but equal subjects give unequal inputs.
        if (obj instanceof SubjectEditorInput) {
            SubjectEditorInput input = (SubjectEditorInput) obj;
            if (input.subject == subject) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // This matches the identity-based equals, since identical subjects share a hash. A null
        // subject hashes to 0.
        return subject == null ? 0 : subject.hashCode();
    }
}
