package safebox;

/** What the vault's cloud receiver asks of its screen. */
public interface SafeboxListener {
    void showLoadingDialog();
}
