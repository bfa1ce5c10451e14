package view;

/**
 * A control that CharView makes by class name and reuses (allocWidget and
 * freeWidget): it is made with no arguments and set up again by initControl.
 */
public interface AppxControlCache
{
    public void initControl(Display parent, int x, int y, int width, int height, boolean flag);

    public void updateOptions(AppxControlCache model);
}
