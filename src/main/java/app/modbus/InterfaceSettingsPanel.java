package app.modbus;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.ui.ButtonPanel;
import app.ui.ControlElement;
import app.ui.MessagePanel;
import app.ui.SwingHelper;

//!! Interface settings panel: the local TCP socket
public final class InterfaceSettingsPanel implements ControlElement {
  private final JPanel panel;
  private final ChangeNotifier listeners;
  private final JButton applyButton;
  private final JButton resetButton;
  final TcpSocketPanel socketPanel;
  final MessagePanel statusPanel;
  final SocketSettings settings;
  final MainController manager;
  private final String title;
  private final String helpPage;

  /**
   * @param title the title of the page, or null for "Interface"
   * @param helpPage the help page, or null for "interface"
   */
  public InterfaceSettingsPanel(MainController manager, SocketSettings settings, String title, String helpPage) {
    this.manager = manager;
    this.settings = settings;
    this.title = (title == null) ? "Interface" : title;
    this.helpPage = (helpPage == null) ? "interface" : helpPage;
    listeners = new ChangeNotifier();
    InterfaceChangeListener changeListener = new InterfaceChangeListener(this);
    statusPanel = new MessagePanel("interface", manager.getHelp());
    statusPanel.addStateListener(changeListener);
    panel = new JPanel();
    panel.setLayout(new BorderLayout());
    JLabel headingLabel = SwingHelper.createLabel(this.title);
    panel.add(headingLabel, BorderLayout.NORTH);
    panel.add(statusPanel, BorderLayout.SOUTH);
    JPanel centrePanel = new JPanel();
    panel.add(centrePanel, BorderLayout.CENTER);
    centrePanel.setLayout(new BorderLayout());
    ButtonPanel buttonPanel = new ButtonPanel();
    centrePanel.add(buttonPanel, BorderLayout.SOUTH);
    socketPanel = new TcpSocketPanel(manager, true, statusPanel);
    socketPanel.addChangeListener(changeListener);
    centrePanel.add(socketPanel.getPanel(), BorderLayout.CENTER);
    applyButton = buttonPanel.addButton("Apply", null, new InterfaceApplyListener(this));
    resetButton = buttonPanel.addButton("Reset", null, new InterfaceResetListener(this));
    resetButton.setMnemonic(KeyEvent.VK_R);
    buttonPanel.addButton(getAction());
    loadSettings();
  }

  @Override
  public final String getText() {
    return "interface";
  }

  @Override
  public final String getTooltip() {
    return title;
  }

  @Override
  public final Action getAction() {
    return manager.getAction(helpPage);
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

  @Override
  public final boolean isRequired() {
    return socketPanel.isChanged(settings);
  }

  @Override
  public final boolean isReadOnly() {
    return statusPanel.isErrorShowing();
  }

  final void setButtonsEnabled(boolean enabled) {
    SwingHelper.setActive(applyButton, enabled);
    SwingHelper.setActive(resetButton, enabled);
    notifyChanged();
  }

  final void loadSettings() {
    statusPanel.flush();
    socketPanel.setValue(settings);
    setButtonsEnabled(false);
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
