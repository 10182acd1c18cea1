package tr.com.velriza.dictionaries;

/**
 * Callback for the end of a sign-in started through AccountSignInManager.
 */
public interface SignInListener {
    void onSuccess();
    void onFailure();
}
