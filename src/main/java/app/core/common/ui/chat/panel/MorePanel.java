package app.core.common.ui.chat.panel;

/** The attach panel. */
public class MorePanel {

}
