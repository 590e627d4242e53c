package app.main.core.task;

public class ContactCallbacks {

    public interface Callback {
        void onEvent(String type, String name);

        void onCallback(String type, String msg, int action);
    }
}
