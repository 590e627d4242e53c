package app.core.common.ui.chat.panel;

/** The panel under the input bar. */
public class InputPanel {

}
