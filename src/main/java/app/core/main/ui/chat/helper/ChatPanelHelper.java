package app.core.main.ui.chat.helper;

/** The panels of the conversation. */
public class ChatPanelHelper {

}
