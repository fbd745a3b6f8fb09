package app.ui;

/** Supplies text for a cell */
public interface CellLabelProvider {
    /** Get the text for a given cell */
    String cellLabel(int row, int column);
}
