package core.app.lib.model.cloud;

/** The cloud account of the signed-in user. */
public class CloudInfo {
}
