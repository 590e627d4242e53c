package app.core.main.model.message.cache;

/**
 * The message id cache handed to the client library at start-up.
 */
public class MessageIdCache {
}
