package view;

/**
 * A control that takes part in tabbing: its tabable setting is 1 (always),
 * 2 (never) or 0 (no setting), kept by an AppxControlItemObj.
 */
public interface AppxControlItem
{
    public int getTabable();

    public boolean isFocusTraversable();

    public void setTabable(int tabable);

    public void setTabable(boolean tabable);
}
