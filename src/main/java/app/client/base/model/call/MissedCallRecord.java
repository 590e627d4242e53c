package app.client.base.model.call;

/** A call that was missed. */
public class MissedCallRecord {
}
