package app.im.core.ui.chat.voice;

/** The voice input of the conversation. */
public class VoiceController {

}
