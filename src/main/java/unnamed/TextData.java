package unnamed;

/**
 * The lines of a text page; textTable is the page the open panel shows.
 */
public final class TextData {
   public static TextData textTable;
   public String[] lines;

   public TextData(String[] lines) {
      this.lines = lines;
   }
}
