package app.modbus;

/**
 * The role this program plays on the Modbus link.
 */
public enum Mode
{
    master,
    slave
}
