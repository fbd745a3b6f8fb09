/*
 * Builds the interface form: interface and packet type, end-of-message and idle timeouts, an
 * always-respond flag, and a card area holding TCP, UDP and serial sub-panels. activePanel and
 * activeSetting name the visible card and the ConnectionConfig part it edits, and showInterface
 * keeps both in step with the interface choice. Edits flow through SlaveSettingListener to
 * isRequired and the buttons, while Apply goes through SlaveApplyListener. The manager's state
 * drives enabling through ConnectionStateListener, and a config observer reloads the form.
 */
package app.modbus;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.ui.ButtonPanel;
import app.ui.CheckBoxField;
import app.ui.ControlElement;
import app.ui.FormElement;
import app.ui.FormPanel;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.RadioGroupField;
import app.ui.SwingHelper;
import uk.co.norrotec.io.SerialConnection;

//!! Slave interface panel
public final class SlaveInterfacePanel implements ControlElement {
  private final JPanel panel;
  private final ChangeNotifier listeners;
  private final JButton applyButton;
  private final JButton resetButton;
  private final JPanel cardPanel;
  final TcpSocketPanel tcpPanel;
  final UdpSocketPanel udpPanel;
  final SerialPanel serialPanel;
  final boolean master;
  final FormElement interfaceType;
  final JLabel statusLabel;
  final FormElement alwaysRespond;
  final FormElement packetType;
  final FormElement eomTimeout;
  final FormElement idleTimeout;
  final MessagePanel statusPanel;
  /**
   * The visible sub-panel, which isRequired and Apply pair with activeSetting.
   */
  ConnectionEditor activePanel;
  /**
   * The settings object for the visible card, taken from getSocket, getUdp or getSerial.
   */
  Object activeSetting;
  final ConnectionConfig settings;
  final MainController manager;
  private final String title;

  public SlaveInterfacePanel(MainController manager, boolean master, ConnectionConfig settings, String title) {
    this.manager = manager;
    this.master = false;
    this.settings = settings;
    listeners = new ChangeNotifier();
    this.title = "Interface to " + "Slave";
    statusPanel = new MessagePanel("interface-" + "S", manager.getHelp());
    statusPanel.addStateListener(new SlaveInterfaceChangeListener(this));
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
    FormPanel formPanel = new FormPanel();
    centrePanel.add(formPanel, BorderLayout.CENTER);
    tcpPanel = new TcpSocketPanel(manager, false, statusPanel);
    udpPanel = new UdpSocketPanel(manager, false, statusPanel);
    serialPanel = new SerialPanel(manager, statusPanel);
    // Starts on TCP with the socket settings, so both are set before loadSettings calls
    // showInterface.
    activePanel = tcpPanel;
    activeSetting = settings.getSocket();
    // These value strings double as the card names in cardPanel, and showInterface compares
    // against them.
    String interfaceValues[] = {
      "tcp",
      "udp",
      "serial"
    };
    String interfaceLabels[] = {
      "TCP Socket",
      "UDP Socket",
      "Serial"
    };
    interfaceType = new RadioGroupField("Interface Type", interfaceValues, interfaceLabels, settings.getInterface(), false);
    interfaceType.setToolTip("Type of interface to device");
    interfaceType.setMnemonic(KeyEvent.VK_I);
    interfaceType.addChangeListener(new InterfaceTypeListener(this));
    SlaveSettingListener settingListener = new SlaveSettingListener(this);
    String packetLabels[] = {
      "TCP",
      "RTU",
      "ASCII"
    };
    packetType = new RadioGroupField("Packet Type", ConnectionConfig.PACKET_MODES, packetLabels, settings.getPacket(), false);
    packetType.setToolTip("Type of packet");
    packetType.setMnemonic(KeyEvent.VK_T);
    // Index 7 of "Packet Type" is the T of "Type", so the underline falls there and not on the
    // lowercase t at index 5.
    packetType.getLabel().setDisplayedMnemonicIndex(7);
    packetType.addChangeListener(settingListener);
    // Accepts 1 to 10000 milliseconds.
    eomTimeout = new IntegerField(statusPanel, "EOM Timeout", 1, 10000, settings.getEomTimeout());
    eomTimeout.setToolTip("Timeout for end-of-message (in milliseconds)");
    eomTimeout.setMnemonic(KeyEvent.VK_E);
    eomTimeout.setMinimumWidth(10);
    eomTimeout.addChangeListener(settingListener);
    // Starts at 0 here and receives the stored value in loadSettings.
    idleTimeout = new IntegerField(statusPanel, "Idle timeout", 0, Integer.MAX_VALUE, 0);
    idleTimeout.setToolTip("<html>Period in seconds after which a connection will be closed if idle." +
                           "<br>A value of 0 will disable the timeout.");
    idleTimeout.setMnemonic(KeyEvent.VK_I);
    idleTimeout.setMinimumWidth(10);
    idleTimeout.addChangeListener(settingListener);
    alwaysRespond = new CheckBoxField("Responses", "Always Responds", settings.isAlwaysRespond());
    alwaysRespond.setToolTip("Whether slave sends response to broadcast requests, and uses exceptions 10/11");
    alwaysRespond.setMnemonicAt(KeyEvent.VK_A, 10);
    alwaysRespond.addChangeListener(settingListener);
    statusLabel = new JLabel("");
    cardPanel = new JPanel();
    cardPanel.setLayout(new CardLayout());
    // Card names match interfaceValues, so the selected value can be passed straight to
    // CardLayout.show.
    cardPanel.add(tcpPanel.getPanel(), "tcp");
    tcpPanel.addChangeListener(settingListener);
    cardPanel.add(udpPanel.getPanel(), "udp");
    udpPanel.addChangeListener(settingListener);
    cardPanel.add(serialPanel.getPanel(), "serial");
    serialPanel.addChangeListener(settingListener);
    formPanel.addField(interfaceType);
    formPanel.addField(packetType);
    formPanel.addField(eomTimeout);
    formPanel.addField(idleTimeout);
    formPanel.addField(alwaysRespond);
    formPanel.addRow(statusLabel, new JLabel());
    GridBagConstraints formConstraints = formPanel.nextConstraints();
    formConstraints.gridwidth = 2;
    formConstraints.insets = new Insets(0, 0, 0, 0);
    formPanel.add(cardPanel, formConstraints);
    applyButton = buttonPanel.addButton("Apply", null, new SlaveApplyListener(this));
    resetButton = buttonPanel.addButton("Reset", null, new SlaveResetListener(this));
    resetButton.setMnemonic(KeyEvent.VK_R);
    buttonPanel.addButton(getAction());
    // Passing false makes the disconnected state come from tracing.
    manager.addStateListener(new ConnectionStateListener(this, false));
    settings.addObserver(new SlaveReloadListener(this));
    // Loading comes last, after every field, card and button exists.
    loadSettings();
  }

  @Override
  public final String getText() {
    if (master) {
      return "master_interface";
    } else {
      return "slave_interface";
    }
  }

  @Override
  public final String getTooltip() {
    return title;
  }

  @Override
  public final Action getAction() {
    return manager.getAction("interface_settings");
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
   * Discards edits by reloading from ConnectionConfig.
   */
  public final void reset() {
    loadSettings();
  }

  @Override
  public final boolean isRequired() {
    boolean required;

    required = false;
    // All six checks run, because each sits in its own if instead of a short-circuit chain.
    if (interfaceType.changeValue(settings.getInterface())) {
      required = true;
    }
    if (packetType.changeValue(settings.getPacket())) {
      required = true;
    }
    if (eomTimeout.changeValue(settings.getEomTimeout())) {
      required = true;
    }
    if (idleTimeout.changeValue(settings.getIdleTimeout())) {
      required = true;
    }
    if (alwaysRespond.changeValue(settings.isAlwaysRespond())) {
      required = true;
    }
    // Compares only the visible card against its own settings object.
    if (activePanel.isChanged(activeSetting)) {
      required = true;
    }
    return required;
  }

  @Override
  public final boolean isReadOnly() {
    return statusPanel.isErrorShowing();
  }

  /**
   * Switches to the card named by the selected interface and makes it the active panel. Example:
   * if serial is selected without native serial support, a warning is shown and the selection goes
   * back to the stored interface, or to "tcp" when the stored one is "serial". It then returns
   * without switching cards.
   */
  final void showInterface() {
    String selection;
    CardLayout cl;
    String fallbackInterface;

    selection = (String)interfaceType.getValue();
    statusPanel.flush();
    if (selection.equals("serial") && !SerialConnection.isNativeAvailable()) {
      statusPanel.showWarning("Serial comms not available");
      fallbackInterface = settings.getInterface();
      if (fallbackInterface.equals("serial")) {
        fallbackInterface = "tcp";
      }
      interfaceType.setValue(fallbackInterface);
      return;
    }
    cl = (CardLayout)cardPanel.getLayout();
    cl.show(cardPanel, selection);
    // Changing the interface resets packet type and always-respond to that interface's defaults.
    // TCP and UDP get the "tcp" packet type with always-respond on, and serial gets "rtu" with it
    // off.
    if (selection.equals("tcp")) {
      activePanel = tcpPanel;
      activeSetting = settings.getSocket();
      alwaysRespond.setValue(true);
      packetType.setValue("tcp");
    } else if (selection.equals("udp")) {
      activePanel = udpPanel;
      activeSetting = settings.getUdp();
      alwaysRespond.setValue(true);
      packetType.setValue("tcp");
    } else {
      activePanel = serialPanel;
      activeSetting = settings.getSerial();
      alwaysRespond.setValue(false);
      packetType.setValue("rtu");
    }
    statusLabel.setText(activePanel.getTitle() + ":");
    // Loads the card from its stored settings, so edits left on that card are lost when it becomes
    // active again.
    activePanel.setValue(activeSetting);
  }

  /**
   * Both buttons switch together, and then the page's listeners are notified.
   */
  final void setButtonsEnabled(boolean enabled) {
    SwingHelper.setActive(applyButton, enabled);
    SwingHelper.setActive(resetButton, enabled);
    notifyChanged();
  }

  /**
   * The stored packet type and always-respond flag are set after showInterface because
   * showInterface overwrites them with per-interface defaults. In the reverse order the stored
   * values would be lost.
   */
  final void loadSettings() {
    statusPanel.flush();
    interfaceType.setValue(settings.getInterface());
    showInterface();
    packetType.setValue(settings.getPacket());
    eomTimeout.setValue(settings.getEomTimeout());
    idleTimeout.setValue(settings.getIdleTimeout());
    alwaysRespond.setValue(settings.isAlwaysRespond());
    // A freshly loaded form has no edits, so Apply and Reset start disabled.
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
