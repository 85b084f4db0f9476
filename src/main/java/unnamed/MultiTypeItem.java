/*
 * Requires each item to report an int type via getItemType.
 */
package unnamed;

public interface MultiTypeItem {
    public int getItemType();
}
