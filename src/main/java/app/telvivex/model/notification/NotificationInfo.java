package app.telvivex.model.notification;

/**
 * One notification setting of a private number: its type and the chosen value.
 */
public class NotificationInfo {
    public String type;
    public String result;
}
