/*
 * A fixed toolbar of pan, scroll, search, print-toggle and close controls that sits along the
 * bottom edge of a CharView's display. Buttons send action events to the CharView, which also
 * receives key events and print-checkbox item changes. Each button's action command is a Document
 * option code written as decimal text. The bar's size and position come from the live display size
 * and the view's box insets, and are reapplied whenever setCellBounds is called.
 */
package view;

import doc.Document;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

class PrintOnScreenPanel extends JToolBar
//----------------------------------------
{
   private ActionListener actHandler;
   private KeyListener    keyHandler;
   private ItemListener   itmHandler;

   private GridBagLayout  layout;
   private CharView       view;
   private Display        display;

   private JCheckBox      print;
   private Rectangle      bounds;

   public PrintOnScreenPanel(CharView view, Display display)
   //-------------------------------------------------------
   { setMargin(new Insets(0,0,0,0));
     bounds  = new Rectangle(0,0,0,0);
     this.view    = view;
     this.display = display;
     // All three handlers are the view, so CharView must implement ActionListener, KeyListener and
     // ItemListener; they must be assigned before makeToolbar, which attaches them.
     actHandler = this.view;
     keyHandler = this.view;
     itmHandler = this.view;
     makeToolbar();
     doLayout();
   }

   private void addToToolBar(String tip, String icon, int cmd)
   //---------------------------------------------------------
   { JButton b;

     // A null icon path adds a separator instead of a button; makeToolbar passes null tip and icon
     // with command 0 for this.
     if (icon == null)
     { addSeparator();
     }
     else
     { Icon i = view.loadIcon(icon);
       b = new JButton(i);
       b.setMargin(new Insets(0,0,0,0));
       b.setToolTipText(tip);
       b.addActionListener(actHandler);
       // The option code travels as a string, e.g. 5 becomes "5", so the receiving listener sees
       // it as text.
       b.setActionCommand(Integer.toString(cmd));
       b.addKeyListener(keyHandler);
       add(b);
     }
   }

   public Rectangle  getCellBounds()
   //-------------------------------
   { return bounds;
   }

   public Point  getLocation()
   //-------------------------
   { return new Point(-view.boxInsets.left,display.getSize().height+view.boxInsets.bottom-getPreferredSize().height);
   }

   public Dimension  getPreferredSize()
   //----------------------------------
   { Dimension d = new Dimension(display.getSize().width+view.boxInsets.left+view.boxInsets.right,view.boxInsets.bottom-2);
     if (d.height > super.getPreferredSize().height) d.height = super.getPreferredSize().height;
     return d;
   }

   public boolean  getPrintFlag()
   //----------------------------
   { return print.isSelected();
   }

   public boolean  isManagingFocus()
   //-------------------------------
   { return true;
   }

   private void makeButton(int x, int y, int w, int h, String tip, String icon, int cmd)
   //----------------------------------------------------------------------------------
   { Icon ic = new ImageIcon(view.loadImage(icon, true, true));
     JButton b = new JButton(ic);
     b.setMargin(new Insets(0,0,0,0));
     b.setToolTipText(tip);
     b.addActionListener(actHandler);
     b.setActionCommand(Integer.toString(cmd));
     b.addKeyListener(keyHandler);
     add(b);
   }

   private void makeToolbar()
   //------------------------
   { addKeyListener(keyHandler);
     addToToolBar("Pan Left Margin"  ,view.theme+"panlf3.gif",Document.OPT_PAN_L_MARGIN);
     addToToolBar("Pan Screen Left"  ,view.theme+"panlf2.gif",Document.OPT_PAN_L_SCR);
     addToToolBar("Pan Column Left"  ,view.theme+"panlf1.gif",Document.OPT_PAN_L_1);
     addToToolBar("Pan Column Right" ,view.theme+"panrt1.gif",Document.OPT_PAN_R_1);
     addToToolBar("Pan Screen Right" ,view.theme+"panrt2.gif",Document.OPT_PAN_R_SCR);
     addToToolBar("Pan Right Margin" ,view.theme+"panrt3.gif",Document.OPT_PAN_R_MARGIN);
     addToToolBar(null,null,0);
     addToToolBar("Scroll Top of Page"      ,view.theme+"scrup3.gif",Document.OPT_SCROLL_FIRST);
     addToToolBar("Scroll Screen Up"        ,view.theme+"scrup2.gif",Document.OPT_SCROLL_PREV);
     addToToolBar("Scroll Line Up"          ,view.theme+"scrup1.gif",Document.OPT_SCROLL_UP);
     addToToolBar("Scroll Line Down"        ,view.theme+"scrdn1.gif",Document.OPT_SCROLL_DOWN);
     addToToolBar("Scroll Screen Down"      ,view.theme+"scrdn2.gif",Document.OPT_SCROLL_NXT);
     addToToolBar("Scroll Bottom of Page"   ,view.theme+"scrdn3.gif",Document.OPT_SCROLL_LAST);
     addToToolBar(null,null,0);
     addToToolBar("Search"           ,view.theme+"search.gif",Document.OPT_SCAN);
     addToToolBar(null,null,0);

     // Its state is exposed through getPrintFlag and setPrintFlag; the label is drawn to the left
     // of the box.
     print = new JCheckBox("Print?");
     print.setHorizontalTextPosition(SwingConstants.LEFT);
     print.addItemListener(itmHandler);
     add(print);
     addToToolBar(null,null,0);
     // Unlike the icon buttons, Close shows text and gets no key listener.
     JButton b = new JButton("Close");
     b.setToolTipText("Close the Report Viewer");
     b.addActionListener(actHandler);
     b.setActionCommand(Integer.toString(Document.OPT_END));
     add(b);

     setFloatable(false);
   }

   public void  setCellBounds(int x, int y, int w, int h)
   //----------------------------------------------------
   { bounds = new Rectangle(x,y,w,h);
     // Both helpers read the display size at call time, so this tracks the display's current size.
     setBounds(new Rectangle(getLocation().x, getLocation().y, getPreferredSize().width, getPreferredSize().height));
     doLayout();
   }

   public void  setPrintFlag(boolean state)
   //--------------------------------------
   { print.setSelected(state);
   }
}
