package kexin.app.core.model.cloud;

/**
 * The cloud backup or restore action in progress.
 */
public class CloudAction {
    public static int current = 0;
}
