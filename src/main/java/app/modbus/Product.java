package app.modbus;

/**
 * The product the application shell runs: its name, version and description.
 */
public interface Product {
    /**
     * @return Name of the product.
     */
    String getName();

    /**
     * @return Version of the product, "major.minor".
     */
    String getVersion();

    /**
     * @return Description of the product.
     */
    String getDescription();
}
