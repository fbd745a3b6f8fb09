/*
 * Builds the logging settings form and keeps it in step with a Logger. loadSettings copies the
 * Logger's levels, file name and size limit into the fields. Edits reach LogChangeListener, which
 * calls updateControls and, through isRequired, enables Apply and Reset. Apply runs validate and
 * then writes back to the Logger, while Reset reloads from it. The constructor also registers an
 * observer on the Logger and a state listener on the manager.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.ui.ButtonPanel;
import app.ui.ControlElement;
import app.ui.FileChooserDialog;
import app.ui.FormElement;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.SwingHelper;
import app.ui.TextInputField;
import uk.co.norrotec.util.LogLevel;
import uk.co.norrotec.util.ThrowableUtil;

//!! Logging settings panel
public final class LogSettingsPanel implements ControlElement {
  private final JPanel panel;
  private final JButton applyButton;
  private final JButton resetButton;
  private final JButton browseButton;
  private final ChangeNotifier listeners;
  private final MainController manager;
  /**
   * These fields are package-visible so that the listener classes can read and update them.
   */
  final LevelField terminalLevel;
  final LevelField fileLevel;
  final LevelField syslogLevel;
  final LevelField windowsLevel;
  final FormElement maxFileSize;
  final FormElement fileName;
  final FileChooserDialog logFile;
  /**
   * Shared with the text and integer fields so they can report their errors here. A showing error
   * makes isReadOnly true.
   */
  final MessagePanel statusPanel;
  final Logger settings;
  final boolean readOnly;
  /**
   * Decided once from os.name. It selects which of the syslog and Windows level fields can be
   * edited.
   */
  private final boolean isWindows;

  public LogSettingsPanel(MainController manager, Logger settings, boolean readOnly, boolean fileLogging) {
    this.manager = manager;
    this.readOnly = readOnly;
    this.settings = settings;
    listeners = new ChangeNotifier();
    String osName;

    osName = System.getProperty("os.name");
    isWindows = osName.contains("Windows");
    statusPanel = new MessagePanel("log", manager.getHelp());
    // Status message changes are forwarded so that containers can re-read isReadOnly.
    statusPanel.addStateListener(new LogRefreshListener(this));
    panel = new JPanel();
    panel.setLayout(new BorderLayout());
    JLabel headingLabel = SwingHelper.createLabel("Log Settings");
    panel.add(headingLabel, BorderLayout.NORTH);
    panel.add(statusPanel, BorderLayout.SOUTH);
    JPanel centrePanel = new JPanel();
    panel.add(centrePanel, BorderLayout.CENTER);
    centrePanel.setLayout(new BorderLayout());
    ButtonPanel buttonPanel = new ButtonPanel();
    centrePanel.add(buttonPanel, BorderLayout.SOUTH);
    FormPanel formPanel = new FormPanel();
    centrePanel.add(formPanel, BorderLayout.CENTER);
    terminalLevel = new LevelField(this, "Terminal Level", "terminal", KeyEvent.VK_T);
    formPanel.addField(terminalLevel);
    formPanel.addSpacer(25);
    fileLevel = new LevelField(this, "File Level", "file", KeyEvent.VK_F);
    formPanel.addField(fileLevel);
    logFile = new FileChooserDialog(manager.getFrame());
    browseButton = new JButton("Browse");
    browseButton.addActionListener(new LogBrowseListener(this, manager));
    // The file name row is laid out by hand to make room for Browse. The label goes in column 0,
    // the text field is stretched horizontally in column 1, and the unstretched button goes in
    // column 2, all reusing one constraints object.
    GridBagConstraints labelConstraints = formPanel.nextConstraints();
    fileName = new TextInputField(statusPanel, "File Name", false);
    fileName.setToolTip("Name of file to which log messages should be appended");
    fileName.setMinimumWidth(30);
    formPanel.add(fileName.getLabel(), labelConstraints);
    labelConstraints.fill = GridBagConstraints.HORIZONTAL;
    labelConstraints.gridx = 1;
    formPanel.add(fileName.getComponent(), labelConstraints);
    labelConstraints.fill = GridBagConstraints.NONE;
    labelConstraints.gridx = 2;
    formPanel.add(browseButton, labelConstraints);
    // The range is 0 to 1024 MB, and the tooltip gives 0 as unlimited.
    maxFileSize = new IntegerField(statusPanel, "Maximum file size (MB)", 0, 1024, 0);
    maxFileSize.setToolTip("Maximum size of log file in MB. 0 means unlimited");
    maxFileSize.setMnemonic(KeyEvent.VK_M);
    maxFileSize.setMinimumWidth(10);
    formPanel.addField(maxFileSize);
    syslogLevel = new LevelField(this, "Syslog Level", "Unix/Linux syslog", KeyEvent.VK_S);
    formPanel.addField(syslogLevel);
    windowsLevel = new LevelField(this, "Windows Level", "Windows Event Logger", KeyEvent.VK_W);
    formPanel.addField(windowsLevel);
    // A single listener serves all six fields, so any edit re-runs updateControls.
    LogChangeListener changeListener = new LogChangeListener(this);
    terminalLevel.addChangeListener(changeListener);
    fileLevel.addChangeListener(changeListener);
    fileName.addChangeListener(changeListener);
    maxFileSize.addChangeListener(changeListener);
    syslogLevel.addChangeListener(changeListener);
    windowsLevel.addChangeListener(changeListener);
    applyButton = buttonPanel.addButton("Apply", null, new LogApplyListener(this));
    resetButton = buttonPanel.addButton("Reset", null, new LogResetListener(this));
    resetButton.setMnemonic(KeyEvent.VK_R);
    // Adds the shared "logging" action as a third button beside Apply and Reset.
    buttonPanel.addButton(getAction());
    manager.addStateListener(new LogConnectionListener(this));
    settings.addObserver(new LoggerChangeListener(this));
    // Loading comes last because updateControls touches every field and both buttons, so they must
    // already exist.
    loadSettings();
  }

  /**
   * Works from the current field values, not the stored settings. File name, size limit and Browse
   * are editable only when the file level is not NONE. Only one of the syslog and Windows levels
   * is editable, depending on the platform. Apply and Reset are enabled only if isRequired reports
   * unapplied edits.
   */
  final void updateControls() {
    terminalLevel.setEnabled2(true);
    fileLevel.setEnabled2(true);
    fileName.setEnabled2(fileLevel.getValue() != LogLevel.NONE);
    maxFileSize.setEnabled2(fileLevel.getValue() != LogLevel.NONE);
    SwingHelper.setActive(browseButton, fileLevel.getValue() != LogLevel.NONE);
    syslogLevel.setEnabled2(!isWindows);
    windowsLevel.setEnabled2(isWindows);
    setButtonsEnabled(isRequired());
  }

  @Override
  public final String getText() {
    return "log";
  }

  @Override
  public final String getTooltip() {
    return "Logging";
  }

  @Override
  public final Action getAction() {
    return manager.getAction("logging");
  }

  @Override
  public final JButton getButton() {
    return applyButton;
  }

  @Override
  public final String getLabelText() {
    return null;
  }
  
  @Override
  public final void clear() {
  }

  /**
   * Discards edits by reloading every field from the Logger.
   */
  public final void reset() {
    loadSettings();
  }

  @Override
  public final boolean isRequired() {
    boolean required;

    required = false;
    // Each field's changeValue is given the Logger's stored value, and any true result marks the
    // page as needing Apply. Separate ifs make all six calls run rather than stopping at the
    // first.
    if (terminalLevel.changeValue(settings.getTerminalLevel().getValue())) {
      required = true;
    }
    if (fileLevel.changeValue(settings.getFileLevel().getValue())) {
      required = true;
    }
    if (maxFileSize.changeValue(settings.getMaxFileSize().getValue())) {
      required = true;
    }
    if (fileName.changeValue(settings.getFileName())) {
      required = true;
    }
    if (syslogLevel.changeValue(settings.getSyslogLevel())) {
      required = true;
    }
    if (windowsLevel.changeValue(settings.getWindowsLevel())) {
      required = true;
    }
    return required;
  }

  @Override
  public final boolean isReadOnly() {
    return statusPanel.isErrorShowing();
  }

  /**
   * Checks the file logging fields only when the file level is not NONE, reports the first problem
   * in the status panel and returns false. A name that differs from the stored one is opened in
   * append mode and closed at once, which creates a missing file without truncating an existing
   * one. A FileNotFoundException is shown as an error.
   */
  final boolean validate() {
    String newName;

    if (fileLevel.getValue() != LogLevel.NONE) {
      if (!fileName.isValid()) {
        return false;
      }
      // Example: "  " trims to "", so it is rejected with an error and focus moves to the field.
      newName = ((String)fileName.getValue()).trim();
      if (newName.equals("")) {
        statusPanel.showError("You must enter a file name");
        fileName.focus();
        return false;
      }
      if (!newName.equals(settings.getFileName())) {
        try {
          FileOutputStream fos;

          fos = new FileOutputStream(newName, true);
          fos.close();
        } catch (FileNotFoundException e) {
          statusPanel.showError("Can't open log file " + ThrowableUtil.getDescription(e));
          return false;
        } catch (IOException e) {
        }
      }
      if (!maxFileSize.isValid()) {
        return false;
      }
    }
    // When all four outputs are NONE, the terminal level is raised to ERROR so that at least one
    // destination remains. Validation still passes.
    if (terminalLevel.getValue() == LogLevel.NONE &&
        fileLevel.getValue() == LogLevel.NONE &&
        syslogLevel.getValue() == LogLevel.NONE &&
        windowsLevel.getValue() == LogLevel.NONE) {
      terminalLevel.setLevel(LogLevel.ERROR);
    }
    return true;
  }

  /**
   * Both buttons switch together, and the page's listeners are then told to re-query it.
   */
  final void setButtonsEnabled(boolean enabled) {
    SwingHelper.setActive(applyButton, enabled);
    SwingHelper.setActive(resetButton, enabled);
    notifyChanged();
  }

  /**
   * Flushing first drops messages left from earlier edits. The terminal and file levels come
   * through getValue and need a LogLevel cast. The chooser selection is set to the stored name so
   * that Browse starts there, and updateControls at the end recomputes enabling and buttons.
   */
  final void loadSettings() {
    statusPanel.flush();
    terminalLevel.setLevel((LogLevel)settings.getTerminalLevel().getValue());
    fileLevel.setLevel((LogLevel)settings.getFileLevel().getValue());
    maxFileSize.setValue(settings.getMaxFileSize().getValue());
    fileName.setValue(settings.getFileName());
    logFile.setSelection(new File(settings.getFileName()));
    syslogLevel.setLevel(settings.getSyslogLevel());
    windowsLevel.setLevel(settings.getWindowsLevel());
    updateControls();
  }

  final void notifyChanged() {
    listeners.fireStateChanged(this, false);
  }

  @Override
  public final void addListener(ChangeEventListener h) {
    listeners.addListener(h);
  }

  @Override
  public final JComponent getComponent() {
    return panel;
  }
}
