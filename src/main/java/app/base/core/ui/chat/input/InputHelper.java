package app.base.core.ui.chat.input;

/** The input bar of the conversation. */
public class InputHelper {

}
