package unnamed;

/**
 * One row of the item table /item. Category 0 is 战魂.
 */
public final class ItemInfo {
   public short id;
   public byte category;
   public String name;
}
