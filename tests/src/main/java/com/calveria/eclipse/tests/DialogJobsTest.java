package com.calveria.eclipse.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calveria.eclipse.example.FieldDialog;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

/**
 * The dialog jobs, through the example's dialogs.
 */
public class DialogJobsTest {
	private Window dialog;

	private Shell open(Window window) {
		dialog = window;
		window.setBlockOnOpen(false);
		window.open();
		Ui.spin();
		return window.getShell();
	}

	@After
	public void close() {
		if (dialog != null) dialog.close();
	}

	static Shell workbenchShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	@Test
	public void fieldDialogValidatesAndReadsValuesBack() {
		FieldDialog fields = new FieldDialog(workbenchShell());
		Shell shell = open(fields);
		Button ok = Ui.button(shell, "OK");
		Ui.type(Ui.after(shell, "Text:", Text.class), "ab");
		assertEquals("At least 3 characters expected", fields.getMessage());
		assertFalse(ok.isEnabled());
		Ui.type(Ui.after(shell, "Text:", Text.class), "abcd");
		assertEquals("Every field type, validated", fields.getMessage());
		assertTrue(ok.isEnabled());
		Ui.click(Ui.button(shell, "Check"));
		Ui.select(Ui.after(shell, "Choice:", CCombo.class), 2);
		Ui.click(ok);
		assertEquals(Window.OK, fields.getReturnCode());
		assertEquals("abcd", fields.text.getValue());
		assertFalse(fields.check.getValue());
		assertEquals("blue", fields.choice.getValue());
	}
}
