package com.calveria.eclipse.dialogs.forms;

import com.calveria.eclipse.dialogs.Field;
import com.calveria.eclipse.dialogs.IFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A hypertext field label implementation for form elements:
 * a formatted text is shown as the field's label.
 */
public class RichTextFieldLabel implements Field.FieldLabel {
    /**
     * This field's field.
     */
    protected Field field;

    /**
     * This field's control.
     */
    private FormText control;

    /**
     * Constructor.
     */
    public RichTextFieldLabel() {
    }

    /**
     * By default return a formatted label using a link pattern:
     *
     * @return A formatted label with {@link Field#getLabelString()}.
     */
    public String getRichLabel() {
        // The label string goes into the markup as is, so it must itself be valid form text. 'a1'
        // is the href passed to hyperlinkSelected.
        return "<p><a href='a1'>" + field.getLabelString() + "</a></p>";
    }

    @Override
    public void create(final Field field, final Composite composite, final IFactory factory) {
        this.field = field;
        final FormToolkit toolkit = ((FormFactory) factory).formToolkit;
        control = toolkit.createFormText(composite, true);
        control.setWhitespaceNormalized(true);
        setWidgetText(getRichLabel());
        // Measured after the text is set so the size reflects the label. A 150-pixel label gets a
        // hint of 151, and a 300-pixel one is capped at 200.
        final Point preferredSize = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);

        final GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
        control.setLayoutData(gridData);
        // Allow a bit more for the size.
        preferredSize.x += 1;
        gridData.widthHint = Math.min(200, preferredSize.x);

        control.addHyperlinkListener(new HyperlinkAdapter() {
            @Override
            public void linkActivated(final HyperlinkEvent e) {
                hyperlinkSelected(e.getHref().toString());
            }
        });
    }

    @Override
    public Control getControl() {
        return control;
    }

    @Override
    public void refresh() {
        // refresh may run before create. Both control and field are only set in create.
        if (control == null) {
            // Widget not yet initialized.
            return;
        }
        setWidgetText(getRichLabel());
        final boolean enabled = field.isEnabled();
        if (enabled != control.getEnabled()) {
            control.setEnabled(enabled);
        }
    }

    /**
     * Called when the link is activated.
     * Called by the hyperlink listener.
     *
     * @param href The link referenced content.
     */
    public void hyperlinkSelected(final String href) {
    }

    private String oldRichText = null;

    private void setWidgetText(final String s) {
        if (s.equals(oldRichText)) {
            return;
        }
        try {
            // The markup is wrapped in a form element for tag parsing. If parsing throws, the
            // exception text is shown as plain text, so the control still displays something.
            control.setText("<form>" + s + "</form>", true, false);
        } catch (final RuntimeException e) {
            control.setText(e.toString(), false, false);
        }
    }
}
