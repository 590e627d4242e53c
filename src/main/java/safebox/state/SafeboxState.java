package safebox.state;

/** Whether the vault tab is resumed: a backup finished meanwhile shows its alert only then. */
public class SafeboxState {
    public static boolean visible = false;
}
