package app.modbus;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.ui.MessagePanel;
import app.ui.SwingHelper;
import uk.co.norrotec.util.Numbers;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * A labelled editor of a list of bytes, shown in hex separated by spaces,
 * "*" standing for any value where values are compared.
 */

public final class ByteDataField extends JPanel {
	private final JTextArea text;
	private final MessagePanel host;
	private final ChangeNotifier changeSupport;
	private final boolean editable;
	private final boolean input;
	private final boolean compare;
	private Reading[] data;
	private Reading[] compareData;
	private String error;
	private boolean updating;

	/**
	 * Constructor.
	 * 
	 * @param label
	 *            the label text.
	 * @param count
	 *            the initial number of bytes.
	 * @param editable
	 *            whether the field may be edited at all.
	 * @param input
	 *            whether the user enters the bytes (else they are shown).
	 * @param compare
	 *            whether the bytes are compared: "*" (any) is allowed and a
	 *            mismatch with the compare data is highlighted.
	 * @param host
	 *            shows errors.
	 * @param rows
	 *            the number of text rows shown.
	 */

	public ByteDataField(String label, int count, boolean editable,
		boolean input, boolean compare, MessagePanel host, int rows) {
		super(new BorderLayout());
		this.editable = editable;
		this.input = input;
		this.compare = compare;
		this.host = host;
		changeSupport = new ChangeNotifier();
		data = new Reading[0];
		compareData = null;
		error = null;

		text = new JTextArea(rows, 24);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setEditable(editable && input);
		JLabel title = new JLabel(label + ":");
		title.setLabelFor(text);
		add(title, BorderLayout.NORTH);
		add(new JScrollPane(text, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
		text.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				edited();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				edited();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				edited();
			}
		});
		text.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (error == null)
					changeSupport.fireStateChanged(ByteDataField.this, false);
			}
		});
		setCount(count);
	}

	/** The user changed the text: parse it. */
	void edited() {
		if (updating)
			return;
		String[] items = text.getText().trim().split("\\s+");
		Reading[] values = new Reading[items[0].equals("") ? 0 : items.length];
		error = null;
		for (int i = 0; i < values.length; ++i) {
			try {
				if (compare && items[i].equals("*"))
					values[i] = ValueType.uint8.ANY;
				else if (items[i].equals("*"))
					throw new ValueException("Value missing");
				else
					values[i] = ValueType.uint8.parse(items[i], 16);
			} catch (ValueException ex) {
				error = "Byte " + (i + 1) + ": " + ex.getMessage();
				return;
			}
		}
		data = values;
		showCompare();
		changeSupport.fireStateChanged(this, true);
	}

	private void display(Reading[] values) {
		StringBuilder s = new StringBuilder();
		for (Reading value : values) {
			if (s.length() > 0)
				s.append(' ');
			s.append(value.isValid() ? value.format(16) : "*");
		}
		updating = true;
		text.setText(s.toString());
		updating = false;
		error = null;
		showCompare();
	}

	private void showCompare() {
		boolean differs = compare && compareData != null
			&& !Numbers.equalElements(compareData, data);
		text.setBackground(differs ? SwingHelper.errorBackground
			: SwingHelper.textBackground);
	}

	/**
	 * Set the number of bytes, dropping or adding bytes at the end.
	 * 
	 * @param count
	 *            the number of bytes.
	 */

	public void setCount(int count) {
		if (count == data.length)
			return;
		Reading[] values = Arrays.copyOf(data, count);
		for (int i = data.length; i < count; ++i)
			values[i] = compare ? ValueType.uint8.ANY : ValueType.uint8.ZERO;
		data = values;
		display(data);
	}

	/** Reset every byte, keeping the number of bytes. */

	public void clear() {
		Reading[] values = new Reading[data.length];
		Arrays.fill(values, compare ? ValueType.uint8.ANY : ValueType.uint8.ZERO);
		data = values;
		display(data);
	}

	public void setData(Reading[] values) {
		data = values == null ? new Reading[0] : values.clone();
		display(data);
	}

	public Reading[] getData() {
		return data.clone();
	}

	/**
	 * Set the data the bytes are compared with.
	 * 
	 * @param values
	 *            the expected bytes, or null for no comparison.
	 */

	public void setCompareData(Reading[] values) {
		compareData = values == null ? null : values.clone();
		showCompare();
	}

	/**
	 * Whether the bytes differ from the given ones.
	 * 
	 * @param values
	 *            the bytes to compare with.
	 * @return true if they differ.
	 */

	public boolean hasChanged(Reading[] values) {
		return !Arrays.equals(data, values);
	}

	/**
	 * Check the text entered.
	 * 
	 * @return false, showing the error, if it is invalid.
	 */

	public boolean checkValid() {
		if (error == null)
			return true;
		host.showError(error);
		text.requestFocusInWindow();
		return false;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		text.setEnabled(enabled);
		text.setEditable(enabled && editable && input);
	}

	public void addChangeListener(ChangeEventListener listener) {
		changeSupport.addListener(listener);
	}
}
