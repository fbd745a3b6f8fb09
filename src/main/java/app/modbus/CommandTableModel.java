/*
 * Lays the rows of several Triplet sources end to end. Each source adds weight rows with unit id
 * first, and addresses start at second and step by the register count of one value. The per-row
 * arrays (values, expected patterns in tester mode, enabled flags, unit ids, addresses) are all
 * sized by rowCount and rebuilt together by reload when the ranges change. Converter and format
 * changes rebuild only the offsets. Most mutators and readers check they are on the event dispatch
 * thread and then fire table events.
 */
package app.modbus;

import app.events.EdtGuard;
import app.registers.BigValueFlags;
import app.registers.Triplet;
import app.ui.CellLabelProvider;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.Typed;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/* Presents several address ranges as a single contiguous data block.
 */
public class CommandTableModel extends DataTableModel
        implements CellLabelProvider {

  private Triplet[] sources;
  private int rowCount;
  private Reading[] values;
  private Pattern[] expected;
  private boolean[] enabled;  /* Row is enabled for save */
  /**
   * Parallel to values: unit id and starting register address of each row, filled only by
   * rebuildOffsets.
   */
  private int[] unitIds;
  private int[] addresses;

  private ValueType converter;
  private int displayBase;
  private BigValueFlags format;

  public CommandTableModel(BigValueFlags f, Triplet[] s, ValueType cvt,
          int base, boolean tester, boolean writeable, boolean fitText) {
    super(tester, writeable, fitText, true);
    EdtGuard.checkEventDispatchThread();
    format = f;
    sources = s;
    // Checked before reload, which iterates the sources.
    if (s == null) throw new NullPointerException();
    converter = cvt;
    displayBase = base;
    reload();
  }

  public final void setRanges(Triplet[] newRanges) {

    if (newRanges == null) throw new NullPointerException();
    sources = newRanges;
    reload();
  }

  private void reload() {

    // Total of all weights, e.g. sources of weight 3 and 2 give 5 rows.
    rowCount = Triplet.totalWeight(sources);
    if (tester) {
      values = converter.createArray(rowCount);
      expected = converter.createPatterns(rowCount);
    } else {
      // Outside tester mode expected is never allocated, so every expected-using path must first
      // check tester.
      values = converter.createPlainArray(rowCount);
    }
    rebuildOffsets();
    resetEnabled();
    fireTableDataChanged();
  }

  public final void refreshValues() {

    // Replaces every reading with a fresh array from the converter, discarding edits; offsets stay
    // because rowCount is unchanged.
    values = (tester ? converter.createArray(rowCount) :
            converter.createPlainArray(rowCount));
    fireTableRowsUpdated(0, getRowCount() - 1);
  }

  public final void refreshExpected() {

    assert tester;
    expected = converter.createPatterns(rowCount);
    fireTableRowsUpdated(0, getRowCount() - 1);
  }

  public final void setDisplayBase(int base) {

    EdtGuard.checkEventDispatchThread();
    displayBase = base;
    fireTableRowsUpdated(0, getRowCount() - 1);
  }

  public final void setConverter(ValueType newConverter) {

    int i;

    EdtGuard.checkEventDispatchThread();
    // The same converter instance returns early with no conversion.
    if (newConverter == converter) return;
    converter = newConverter;
    for (i = 0; i < rowCount; ++i) {
      try {
        // A reading the new type cannot convert becomes ANY instead of aborting the loop.
        values[i] = newConverter.convert(values[i]);
      } catch (ValueException ival) {
        values[i] = newConverter.ANY;
      }
      if (tester) {
        try {
          // Patterns are carried over by formatting in the current base and reparsing with the new
          // converter; failures become any.
          expected[i] = newConverter.parsePattern(expected[i].format(displayBase),
                  displayBase);
        } catch (ValueException ival) {
          expected[i] = newConverter.any;
        }
      }
    }
    // The value size may change with the converter, which changes registers per row and therefore
    // the addresses.
    rebuildOffsets();
    fireTableRowsUpdated(0, getRowCount() - 1);
  }

  public final void setFormat(BigValueFlags f) {

    EdtGuard.checkEventDispatchThread();
    if (format.equals(f)) return;
    format = f;
    rebuildOffsets();
    fireTableRowsUpdated(0, getRowCount() - 1);
  }

  private void rebuildOffsets() {

    int j;
    int k;
    int registerSize;

    unitIds = new int[rowCount];
    addresses = new int[rowCount];
    // E.g. with registerSize 2, a source with first 1, second 100 and weight 3 yields rows at unit
    // 1, addresses 100, 102 and 104.
    registerSize = format.registerCount(converter.getSize());
    j = 0;
    for (Triplet h1 : sources) {
      for (k = 0; k < h1.weight; ++k) {
        unitIds[j] = h1.first;
        addresses[j] = h1.second + k * registerSize;
        ++j;
      }
    }
    assert j == rowCount;
  }

  private void resetEnabled() {

    int j;

    enabled = new boolean[rowCount];   // All start out false
    // After a reset every row is saveable until enableChanged or enableChangedExpected narrows the
    // set.
    for (j = 0; j < rowCount; ++j) enabled[j] = true;
  }

  @Override
  public int getRowCount() {

    EdtGuard.checkEventDispatchThread();
    return (rowCount);
  }

  @Override
  public final String cellLabel(int row, int column) {

    // Rows past the computed addresses get an empty label.
    if (row >= addresses.length) return ("");
    return (unitIds[row] + ":" +
            addresses[row] + " " +
            getColumnName(column));
  }

  @Override
  public final int getColumnWidth(int column) {

    int w;
    int w2;

    w = super.getColumnWidth(column);
    // Unit and address columns get at least 6 text columns and the others 9; the superclass width
    // wins if it is larger.
    w2 = (column == unitColumn ||
            column == addressColumn ?
            6 : 9);
    w2 = app.ui.SwingHelper.columnsWidth(w2);
    if (w < w2) w = w2;
    return (w);
  }

  @Override
  public final String setCellText(String s, int row, int column)
          throws ValueException {

    EdtGuard.checkEventDispatchThread();
    // Unit and address are derived from the ranges, so edits to them are echoed back and not
    // stored.
    if (column == unitColumn ||
            column == addressColumn) return (s);
    if (tester &&
            column == expectedColumn) {
      // Returns the parsed pattern reformatted in displayBase, so the cell shows the canonical
      // text; unlike values, empty text is not rejected here.
      expected[row] = converter.parsePattern(s, displayBase);
      return (expected[row].format(displayBase));
    }
    if (s.equals("")) throw new ValueException("Value missing");
    values[row] = converter.parse(s, displayBase);
    return (values[row].format(displayBase));
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    try {
      this.setCellText((String) aValue, rowIndex, columnIndex);
    } catch (ValueException ex) {
      // The TableModel signature cannot throw ValueException, so it is rethrown unchecked.
      throw new IllegalStateException(ex);
    }
  }

  public final Reading[] getValues() {

    // A shallow copy; getExpected below returns the live array, so a caller's changes to it show
    // in the table.
    return values.clone();
  }

  public final Pattern[] getExpected() {

    if (!tester) throw new IllegalStateException("Not tester");
    return expected;
  }

  public void setValues(Reading[] newValues) {

    int j;

    EdtGuard.checkEventDispatchThread();
    // The existing array is reused. Shorter input is padded with ZERO and longer input is
    // truncated, e.g. rowCount 4 with 2 new values sets rows 2 and 3 to ZERO.
    for (j = 0; j < rowCount; ++j) values[j] = (j < newValues.length ?
            newValues[j] :
            converter.ZERO);
    resetEnabled();
    fireTableDataChanged();
  }

  public final void setExpected(Pattern[] newExpected) {

    EdtGuard.checkEventDispatchThread();
    if (!tester) throw new IllegalStateException("Not tester");
    // Unlike setValues, the length must equal rowCount exactly; the array is then copied.
    if (newExpected.length != rowCount) throw new IllegalArgumentException(
            "expectedData is wrong size: " +
            newExpected.length + " instead of " + rowCount);
    expected = newExpected.clone();
    resetEnabled();
    fireTableDataChanged();
  }

  @Override
  public final boolean isMismatch(int row, int column) {

    if (tester &&
            column == valueColumn) {
      if (row >= rowCount) return (false);
      // Mismatch is only reported on the value column in tester mode, when the row's expected
      // pattern rejects its reading.
      if (!expected[row].matches(values[row])) return (true);
    }
    return (false);
  }

  @Override
  public final boolean isCellEnabled(int row, int column) {

    // A cell is enabled only if the model is writeable, the cell is editable, the row is in range
    // and the row's flag is set.
    if (!writeable) return (false);
    return (isCellEditable(row, column) &&
            row < rowCount &&
            enabled[row]);
  }

  @Override
  public final boolean enableChanged(Reading[] newValues) {

    int i;
    boolean somethingSet;
    boolean result;

    result = false;
    somethingSet = false;
    for (i = 0; i < rowCount; i++) {
      // Rows whose new reading differs, or is missing from a shorter array, are enabled and equal
      // rows disabled. E.g. values [1,2,3] and newValues [1,5] give [false,true,true] and return
      // true.
      result = true;  /* By default, only enable changed rows */
      if (i >= newValues.length ||
              !newValues[i].equals(values[i])) {
        somethingSet = true;
      } else {
        result = false;
      }
      enabled[i] = result;
    }
    fireTableRowsUpdated(0, getRowCount() - 1);
    return (somethingSet);
  }

  @Override
  public final boolean enableChangedExpected(Typed[] es) {

    int i;
    boolean somethingSet;
    boolean result;

    assert tester;

    result = false;
    somethingSet = false;
    for (i = 0; i < rowCount; i++) {
      // Same rule for patterns: only rows whose pattern differs or is absent from es stay enabled,
      // and the result tells whether any did.
      result = false;   /* Only enable changed rows */
      if (i >= es.length ||
              !es[i].equals(expected[i])) {
        result = true;
        somethingSet = true;
      }
      enabled[i] = result;
    }
    fireTableRowsUpdated(0, getRowCount() - 1);
    return (somethingSet);
  }

  @Override
  public Object getValueAt(int row, int column) {

    Object value;

    EdtGuard.checkEventDispatchThread();
    // Rows past rowCount render as empty text in every column.
    if (column == unitColumn) {
      if (row < rowCount) {
        value = "" + unitIds[row];
      } else {
        value = "";
      }
    } else if (column == addressColumn) {
      if (row < rowCount) {
        value = "" + addresses[row];
      } else {
        value = "";
      }
    } else if (tester &&
            column == expectedColumn) {
      if (row < rowCount) {
        value = expected[row].format(displayBase);
      } else {
        value = "";
      }
    } else if (row >= rowCount) {
      value = "";
    } else {
      value = values[row].format(displayBase);
    }
    return (value);
  }
}
