package tr.com.velriza.dictionaries;

/**
 * Receives changes of a checked state.
 */
public interface ToggleListener
{
    /**
     * @param checked new checked state
     */
    public void onToggled(boolean checked);
}
