package client.app.core.model.message.lock;

/** Told when a burn-after-reading message was read. */
public interface ReadLockCallback {
    void onReadLockRemoved();
}
