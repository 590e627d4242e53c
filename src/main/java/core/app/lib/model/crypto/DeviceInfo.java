package core.app.lib.model.crypto;

/** This device, as the account's keys are bound to it. */
public class DeviceInfo {
}
