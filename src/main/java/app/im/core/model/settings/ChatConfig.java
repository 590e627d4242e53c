package app.im.core.model.settings;

/** The settings of a conversation. */
public class ChatConfig {

}
