package app.core.base.util;

/**
 * The size of the photos the lock screen takes.
 */
public class CameraConfig {
    public int width = 640;
    public int height = 480;
}
