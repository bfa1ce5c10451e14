/*
 * Moves keyboard focus on Tab and Shift-Tab by walking the component tree depth-first inside the
 * nearest focus root, which is a focus-cycle-root JComponent, a Window or a Dialog.
 * processKeyEvent first waits while the view's document is locked. It buffers tabs that arrive
 * during a lock or while AWT events are queued, and otherwise calls focusNextComponent or
 * focusPreviousComponent. Both step through getFocusableComponentAfter until they reach a visible,
 * traversable component that is enabled or is an AppxControlItem with tabable value 1. A history
 * stack records forward moves, so Shift-Tab straight after Tab returns along the same path.
 */
package view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.Stack;

import javax.swing.FocusManager;
import javax.swing.JComponent;

/**
 *  Custom KeyBoard Focus Manager used by CharView setup the tab order for Swing GUI Components (i.e. Menu's)
 *  which do not depend on x,y screen coordinates to get focus.
 */

public class AppxFocusManager extends FocusManager
{
    /**
     * Components reached by forward tabbing, newest on top. Any move from a component that is not
     * the top clears it. For example, Tab A→B gives [B], Tab B→C gives [B,C], and Shift-Tab from C
     * pops back to B.
     */
    Stack history = new Stack();            // history queue for remembering tab order

    CharView parent;                        // The parent GUI container.


    // Return the children of Component c in tab order.
    Component[] childrenTabOrder(Container c)
    {
        // Tab order is simply the container's child order; nothing here sorts children by
        // position.
        return c.getComponents();
    }


    void clearHistory()
    {
        history.removeAllElements();
    }


    public boolean compareTabOrder(Component a, Component b)
    {
        // Returns true when a comes before b. Positions within 10 pixels vertically count as one
        // row and are ordered by x. For example, a at (50,100) and b at (10,106) differ by 6 in y,
        // so x decides and the result is false.
        int ya = 0, yb = 0, xa = 0, xb = 0;

        if( a instanceof JComponent ) {
            ya = ((JComponent)a).getY();
            xa = ((JComponent)a).getX();
        } else {
            Rectangle r = a.getBounds();
            ya = r.y;
            xa = r.x;
        }

        if( b instanceof JComponent ) {
            yb = ((JComponent)b).getY();
            xb = ((JComponent)b).getX();
        } else {
            Rectangle r = b.getBounds();
            yb = r.y;
            xb = r.x;
        }

        //incase a and b are on the same horizontal line (within 10 pix)
        if(Math.abs(ya - yb) < 10)
            return xa < xb;
        else //incase a and b are on different horizontal lines
            return ya < yb;
    }


    // focusNext of the passed object
    public void focusNextComponent(Component component)
    {
        if(component instanceof JComponent) {
            JComponent jc = (JComponent)component;
            Container aContainer = getFocusRoot(jc);

            // A tab from anywhere other than the last component moved to starts a new history
            // chain.
            if(!history.empty() && (history.peek() != component))
                history.removeAllElements();

            if(aContainer == null) return;

            Component next = getFocusableComponentAfter(jc, aContainer, true);
            if(next != null) {
                // The target is recorded only when continuing the current chain or starting a new
                // one.
                if((history.empty()) || (history.peek() == component)) {
                    history.push(next);
                }

                if(next instanceof JComponent) {
                    ((JComponent)next).grabFocus();
                } else {
                    next.requestFocus();
                }
            }
        }
    }

    // focusNext/Typeout of the passed object
    public void focusNextComponentTypeout(Component component)
    {
        if(component instanceof JComponent) {
            JComponent jc = (JComponent)component;
            Container aContainer = getFocusRoot(jc);

            if(!history.empty() && (history.peek() != component))
                history.removeAllElements();

            if(aContainer == null) return;

            Component next = getFocusableComponentAfter(jc, aContainer, true);
            // Same walk as focusNextComponent, except that landing on a MenuButton sends focus to
            // the focus box's default button when one exists.
            if( next != null
                && next instanceof MenuButton
                && CharView.focusBox != null
                && CharView.focusBox.defaultButton != null
            ) {
                next = CharView.focusBox.defaultButton;
            }

            if(next != null) {
                if((history.empty()) || (history.peek() == component)) {
                    history.push(next);
                }

                if(next instanceof JComponent) {
                    ((JComponent)next).grabFocus();
                } else {
                    next.requestFocus();
                }
            }
        }
    }

    // focusPrevious of the said object
    public void focusPreviousComponent(Component c)
    {
        if(c instanceof JComponent) {
            JComponent jc = (JComponent)c;
            Container aContainer = getFocusRoot(jc);

            // Shift-Tab from the top of the history pops it and refocuses the component beneath,
            // retracing the forward path. Popping the last entry falls through to a normal
            // backward walk.
            if(!history.empty() && (history.peek() == c)) {
                history.pop();
                if(!history.empty()) {
                    Component last = (Component)history.peek();

                    if(last instanceof JComponent)
                        ((JComponent)last).grabFocus();
                    else
                        last.requestFocus();
                    return;
                }
            }

            history.removeAllElements();
            if(aContainer == null) return;
            Component previous = getFocusableComponentAfter(jc, aContainer, false);
            if(previous != null) {
                if(previous instanceof JComponent) {
                    ((JComponent)previous).grabFocus();
                } else {
                    previous.requestFocus();
                }
            }
        }
    }

    // Return the Component to receive the focus after aComponent.
    public Component getComponentAfter(Container aContainer, Component aComponent)
    {
        Component compAfter;

        if(aComponent instanceof JComponent) {
            // An explicit nextFocusableComponent link overrides child order.
            compAfter = ((JComponent)aComponent).getNextFocusableComponent();
            if(compAfter != null) return compAfter;
        }
        return tabOrderNextComponent(aContainer, aComponent);
    }

    public Component getComponentBefore(Container aContainer, Component aComponent)
    {
        Component compBefore;
        // Reverse of that link: a direct child of aContainer that names aComponent as its next
        // focusable component.
        if((compBefore = inverseGetNextFocusable(aContainer, aComponent)) != null)
            return compBefore;
        return tabOrderPreviousComponent(aContainer, aComponent);
    }

    private Component getDeepestLastComponent(Component aComponent)
    {
        // Keeps descending into the last child while the component is a visible container with
        // children that does not manage its own focus. Shift-Tab into a panel therefore lands on
        // its innermost last leaf.
        if (aComponent.isVisible()
                && (!(aComponent instanceof JComponent) ||
                !((JComponent)aComponent).isManagingFocus()
                || !(aComponent instanceof JComponent))
                && aComponent instanceof Container
                && ((Container)aComponent).getComponentCount() > 0)
        {
            return getDeepestLastComponent(
                    getLastComponent((Container)aComponent) );
        }
        else
            return aComponent;
    }

    public Component getFirstComponent(Container aContainer)
    {
        Component[] allComps = childrenTabOrder(aContainer);
        return allComps.length > 0 ? allComps[0] : null;
    }

    // Returns the nearest focus cycle root, window or dialog containing aComponent.
    Container getFocusRoot(Component aComponent)
    {
        Container par = aComponent.getParent();
        while(par != null) {
            // && binds tighter than ||, so this reads as (focus-cycle-root JComponent) or Window
            // or Dialog. When no ancestor matches, the callers return without moving focus.
            if( (par instanceof JComponent)
                    && (((JComponent)par).isFocusCycleRoot())
                    || (par instanceof Window)
                    || (par instanceof java.awt.Dialog) )
            {
                return par;
            }
            par = par.getParent();
        }
        return null;
    }

    private Component getFocusableComponentAfter(Component aComponent,
                                                 Container aContainer,
                                                 boolean forward)
    {
        Component firstComp = aComponent, comp = aComponent;
        // The loop continues past invisible or non-traversable components, and past disabled ones
        // unless they are AppxControlItems with tabable 1. It stops on null, or on arriving back
        // at the start after a full cycle, in which case the start itself is returned.
        do {
            comp = forward ? getNextComponent(comp, aContainer, true)
                    : getPreviousComponent(comp, aContainer);
        } while(comp != null && comp != firstComp
                && (!comp.isVisible()
                || !comp.isFocusTraversable()
                || !comp.isEnabled()
                && !((comp instanceof AppxControlItem)
                && ((AppxControlItem)comp).getTabable() == 1)));

        return comp;
    }

    public Component getLastComponent(Container aContainer)
    {
        Component[] allComps = childrenTabOrder(aContainer);
        return allComps.length > 0 ? allComps[allComps.length - 1] : null;
    }

    private Component getNextComponent(Component aComponent,
                                       Container aContainer,
                                       boolean descend)
    {
        Component comp = null;
        Container cont = null;

        // Enters a visible container with children, unless it manages its own focus, and begins
        // with its first child.
        if(descend && aComponent.isVisible()
                && ((!(aComponent instanceof JComponent)
                || !((JComponent)aComponent).isManagingFocus())
                && (aComponent instanceof Container)
                && ((Container)aComponent).getComponentCount() > 0))
        {
            return getFirstComponent((Container)aComponent);
        }
        cont = aComponent.getParent();
        comp = getComponentAfter(cont, aComponent);
        if(comp != null) return comp;
        // With no sibling left and the parent being the root, the root itself is returned. The
        // caller's next step descends from it to the first child, which wraps around.
        if(cont == aContainer) return aContainer;
        // Climbs with descend false so the container just left is not re-entered. For example,
        // after y in panel P=[x,y], this finds the sibling after P.
        return getNextComponent(cont, aContainer, false);
    }

    private Component getPreviousComponent(Component aComponent,
                                           Container aContainer)
    {
        Container cont = aComponent.getParent();
        // Backward wrap: stepping back from the root lands on its deepest last component.
        if(aComponent == aContainer)
            return getDeepestLastComponent(aContainer);
        Component comp = getComponentBefore(cont, aComponent);
        if(comp != null) {
            return getDeepestLastComponent(comp);
        }
        // The first child steps back to its parent container.
        return cont;
    }

    private Component inverseGetNextFocusable(Container aContainer,
                                              Component aComponent)
    {
        Component next;
        Component[] allComps = aContainer.getComponents();
        for(int i = 0; i < allComps.length; i++) {
            next = allComps[i];

            // Searches only direct children, not descendants.
            if(next instanceof JComponent
                    && ((JComponent)next).getNextFocusableComponent()
                    == aComponent)
            {
                return next;
            }
        }
        return null;
    }

    public void processKeyEvent(Component component, KeyEvent e)
    {
        try {

            // while the connected document is locked, wait for it to be unlocked,
            // repainting every fifth pause
            if( this.parent != null &&
                    this.parent.document != null &&
                    this.parent.userId != null &&
                    this.parent.document.isConnected() &&
                    this.parent.document != null &&
                    this.parent.document.locked
            ) {
                // Polls every 100 ms until the lock clears. This holds the thread that delivered
                // the key event; an interrupted sleep counts as a pass and polling goes on.
                int i = 0;
                while(parent.document.locked) {
                    i++;
                    try {
                        Thread.sleep(100);
                    } catch (Exception xx) {
                        continue;
                    }

                    // Every fifth pass, about every 500 ms, the view is repainted by hand while
                    // paintComponents is set.
                    if( i >= 5 && this.parent.paintComponents == true ) {
                        i = 0;
                        this.parent.paint(this.parent.getGraphics());
                    }
                }
            }

            // process tabs unless in the image or ILF editor or with the GUI disabled
            if(
                    this.parent == null ||
                            CharView.focusBox == null ||
                            ( !this.parent.imageEditor &&
                            this.parent.guiEnabled &&
                            !CharView.focusBox.isIlfEditor( ) )
            ) {
                //if VK_TAB has been pressed
                if(e.getKeyCode() == KeyEvent.VK_TAB ||
                        ( e.getKeyChar() == '\t' )) {

                    // a component managing its own focus keeps the tab unless ctrl is held
                    if (component instanceof JComponent && ((JComponent)component).isManagingFocus() && ((e.getModifiers() & KeyEvent.CTRL_MASK) != KeyEvent.CTRL_MASK))  return;

                    //if e.getID != KeyEvent.KEY_PRESSED
                    if(e.getID() != KeyEvent.KEY_PRESSED) {
                        // Only KEY_PRESSED moves focus. The typed and released events of the same
                        // tab are consumed so nothing else acts on them.
                        e.consume();
                        return;
                    }
                    // typed while the screen is locked: kept, to move the focus in the next screen
                    if(this.parent != null && (this.parent.document.locked || this.parent.AWTEventStore.size() > 0)) {
                        // The tab is queued on the view instead of acting now, and is consumed so
                        // it does not also move focus.
                        this.parent.bufferAppxEvent(e);
                        e.consume();
                        return;
                    }

                    // shift-tab moves backwards
                    if ((e.getModifiers() & KeyEvent.SHIFT_MASK) == KeyEvent.SHIFT_MASK) {
                        focusPreviousComponent(component);
                    }

                    else {
                        focusNextComponent(component);
                    }
                    e.consume();
                }
            }

        }

        catch(Exception x ) {
            // Any exception is only printed; when it occurs before consume, the event stays
            // unconsumed.
            System.err.println( "AppxFocusManager.exception=" + x);
        }
    }

    public void setView(CharView parent)
    {
        // Until a view is set, tabs still move focus but no lock waiting or buffering happens.
        this.parent = parent;
    }

    private Component tabOrderNextComponent(Container aContainer, Component aComponent)
    {
        Component[] comps = childrenTabOrder(aContainer);
        int count = comps.length;
        // A last child yields null, which makes getNextComponent climb. An empty container also
        // yields null; for example, [a,b,c] gives b→c and c→null.
        if( count == 1) return null;
        for (int i = 0; i < count - 1; i++)
            if(comps[i] == aComponent)
                return comps[i + 1];

        return null;
    }


    private Component tabOrderPreviousComponent(Container aContainer,
                                                Component aComponent)
    {
        Component[] comps = childrenTabOrder(aContainer);
        int count = comps.length;
        // Mirror of tabOrderNextComponent: a first child yields null.
        if( count == 1) return null;
        for (int i = 1; i < count; i++)
            if(aComponent == comps[i])
                return comps[i - 1];

        return null;
    }
}
