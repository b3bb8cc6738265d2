package unnamed;

/**
 * The map position of the screen's top left corner.
 */
public final class Camera {
   public int cameraX;
   public int cameraY;
}
