package app.modbus;

import app.ui.ComboField2;
import uk.co.norrotec.util.LogLevel;

//!! Drop-down list of log levels in the logging panel
final class LevelField extends ComboField2 {
  private static final String[] LABELS = {
    "None",
    "Fatal",
    "Error",
    "Warning",
    "Info",
    "Trace",
    "Debug"
  };

  LevelField(LogSettingsPanel page, String label, String destination, int mnemonic) {
    super(label, LogLevel.values(), LABELS);
    setToolTip("Most detailed level of messages sent to the " + destination);
    setMnemonic(mnemonic);
  }

  final void setLevel(LogLevel level) {
    setValue(level);
  }
}
