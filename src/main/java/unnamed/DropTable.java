package unnamed;

/**
 * What a pickup grants: per entry a type (1 gold, 2 a grant, 3 an item), the item id, the amount
 * and the chance in percent.
 */
public final class DropTable {
   public byte[] types;
   public short[] itemIds;
   public short[] amounts;
   public byte[] chances;
}
