package view;

/**
 * Delegate class for the tabbing functionality shared by the controls.
 */
public final class AppxControlItemObj {

	//-------------------------------------------------------------------------
	// Properties
	//-------------------------------------------------------------------------

	/**
	 * Raw data representation of the current state of this appx object.
	 * Either 1 (always), 2 (never), or 0 (no setting)
	 */
	private int tabable;

	//-------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	public int getTabable(Display p) {
	  // If we are not in focus box, then we report no setting
	  if ((p != null) && !p.isFocusBox()) {
	    return 0;
	  }
	  
	  return tabable;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isFocusTraversable(boolean isFocusTraversable) {
	  // No specified setting
	  if (tabable == 0) {
	    return isFocusTraversable;
	  }   // We're always focusable
	  else if (tabable == 1) {
	    return true;
	  }   // We're never focusable
	  else {
	    return false;
	  }
	}

	/**
	 * {@inheritDoc}
	 */
	public void setTabable(int tabable) {
	  this.tabable = tabable;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setTabable(boolean tabable) {
	  // Set the tabable value depending on whether or not we want to be tabable
	  if (tabable) {
	    this.tabable = 1;
	  }
	  else {
	    this.tabable = 2;
	  }
	}
}
