package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Form fields check what is typed into them and report rejected input. */
class FormFieldTest {
	/** A required value field rejects an empty entry; an optional one accepts it. */
	@Test
	void valueFieldRequiresInputOnlyWhenRequired() throws Exception {
		EventQueue.invokeAndWait(() -> {
			MessagePanel status = new MessagePanel("test");
			ValueField required = new ValueField(status, "Value", true);
			((JTextField) required.getComponent()).setText("");
			assertFalse(required.isValid());
			assertTrue(status.isErrorShowing());

			ValueField optional = new ValueField(status, "Value");
			((JTextField) optional.getComponent()).setText("");
			assertTrue(optional.isValid());
			assertFalse(status.isErrorShowing());
		});
	}

	/** An integer field rejects a value outside its range and keeps the last good one. */
	@Test
	void integerFieldRejectsOutOfRange() throws Exception {
		EventQueue.invokeAndWait(() -> {
			MessagePanel status = new MessagePanel("test");
			IntegerField field = new IntegerField(status, "Slave ID", 1, 247, 1);
			((JTextField) field.getComponent()).setText("300");
			assertFalse(field.isValid());
			assertTrue(status.isErrorShowing());
			assertEquals(1, field.getInteger());
		});
	}
}
