/*
 * Shows a set of photos, each held as encoded image bytes, one at a time in a full-screen frame,
 * with navigation buttons, an optional overlay photo, zoom and rotation spinners, alignment grid
 * lines and a column of clickable thumbnails. showDialog stores the image and overlay vectors and
 * the last valid index, then makes the frame visible. Button, thumbnail and window-close events
 * become a RepositionInfo that setUpNextImage applies to currentIndex, resetting grid, overlay and
 * spinner state before a repaint. ImagePanel.paintComponent pulls the current bytes through
 * getImageData, decodes them, draws them through a transform built from the spinners and scroll
 * bars, and then draws the grid from the nudge and skew fields. Thumb panels decode and shrink
 * their own photo on first paint and keep it until their cache is invalidated.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as its own listener for the buttons, the spinners and the thumbnail clicks, so each handler
 * works out what happened by comparing the event source against the fields below.
 */
public class PhotoDialog extends JFrame implements ActionListener, MouseListener, ChangeListener{

   /**
    * Feature switches read in the constructor: each one decides whether its controls are built at
    * all, and the painting code tests the scaling and rotation switches before reading the
    * spinners.
    */
   private boolean scalingActive = true;
   private boolean rotationActive = true;
   private boolean griddingActive = true;
   
   // set to true to enable the skew buttons for the grid
   boolean skewingActive = false;
   
   
   /**
    * Also supplies the title text on every move, and its type decides whether user photos are
    * resized to a fixed height.
    */
   private GenericViewer parent;                  // the viewer that opened this dialog
   
   private Container contentPane;

   /**
    * Index of the photo on screen, running from 0 to maxIndex inclusive; maxIndex is the last
    * valid index, not the photo count.
    */
   private int currentIndex;
   private int maxIndex;
   /**
    * One byte array per photo. overlayImageVector runs in parallel and holds null wherever a photo
    * has no overlay.
    */
   private Vector imageVector;
   private Vector overlayImageVector;

   private JButton previousButton;
   private JButton cancelButton;
   private JButton nextButton;
   private JButton firstButton;
   private JButton lastButton;
   private JButton hButton;
   private JButton hNudgeButtonUp;
   private JButton hNudgeButtonDown;
   private JButton vButton;
   private JButton vNudgeButtonLeft;
   private JButton vNudgeButtonRight;
   private JButton skewButtonPlus;
   private JButton skewButtonMinus;
   private Insets controlButtonInsets;
   private JSpinner scalingSpinner;
   private JSpinner rotationSpinner;
   private JRadioButton overlayButton;
   /**
    * When true, getImageData returns the overlay bytes instead of the main photo. The overlay
    * button toggles it and every move clears it.
    */
   private boolean overlayActive = false;

   private JPanel scaleAndRotatePanel;
   private JScrollPane imageScrollPane;
   private JPanel mainPanel;
   /**
    * Shown only while zoomed above 100%. Their 0..100 range expresses the visible fraction, and
    * their values shift the zoomed image.
    */
   private JScrollBar vsb;
   private JScrollBar hsb;
   private ImagePanel photoPanel;
   /**
    * Eight thumbnail panels, where slot i shows imageVector entry i. The array is only created
    * when thumbnails are turned on.
    */
   private Thumb[] thumbs;
   
   /**
    * Grid state. Each flag turns on one set of lines, and each nudge counts how many pixels those
    * lines are shifted down (h) or right (v). The buttons never take a nudge below zero.
    */
   private boolean hGridActive = false;
   private int hNudge = 0;
   private boolean vGridActive = false;
   private int vNudge = 0;
   
   /**
    * Pixel offset added to the far end of every grid line, which tilts it. It is reset to 0 once
    * both grids are off.
    */
   private int skew=0;
   

   /**
    * Builds the whole frame: the photo panel with hidden scroll bars in the centre, the
    * navigation, grid and spinner row along the bottom, and the optional thumbnail column on the
    * east. No photo is loaded until showDialog runs.
    */
   public PhotoDialog(GenericViewer parent) {

      super();
      
      this.parent = parent;

      contentPane = getContentPane();
      contentPane.setLayout(new BorderLayout(3,0));
      setResizable(false);

      mainPanel = new JPanel();
      mainPanel.setLayout(new BorderLayout());
      photoPanel = new ImagePanel(this);
      mainPanel.add("Center",photoPanel);

      vsb = new JScrollBar(JScrollBar.VERTICAL);
      vsb.setVisible(false);
      vsb.setUnitIncrement(1);
      vsb.setBlockIncrement(25);
      // Any scroll only needs a repaint, because paintComponent reads the scroll value back
      // itself.
      vsb.addAdjustmentListener(
         new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
               repaint();
            }
         }
      );
      mainPanel.add("East",vsb);

      hsb = new JScrollBar(JScrollBar.HORIZONTAL);
      hsb.setVisible(false);
      hsb.setUnitIncrement(1);
      hsb.setBlockIncrement(25);
      hsb.addAdjustmentListener(
         new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
               repaint();
            }
         }
      );
      mainPanel.add("South",hsb);

      contentPane.add("Center",mainPanel);

      JPanel buttonPanel = new JPanel();
      // BorderLayout is set only when the grid panel will occupy the centre slot. Otherwise the
      // panel keeps its default flow layout and places the panels in the order they are added.
      if(griddingActive)buttonPanel.setLayout(new BorderLayout());

      JPanel controlButtonPanel = new JPanel();

      // 12 pixels of padding to the left and right of each navigation icon and none above or
      // below, which widens the five buttons.
      controlButtonInsets = new Insets(0,12,0,12);

      // Navigation buttons, added in the order first, previous, stop, next, last; each one reports
      // to actionPerformed.
      firstButton = new JButton(new ImageIcon(PhotoDialog.class.getResource("Rewind24.gif")));
      firstButton.setMargin(controlButtonInsets);
      firstButton.addActionListener(this);
      controlButtonPanel.add(firstButton);

      previousButton = new JButton(new ImageIcon(PhotoDialog.class.getResource("StepBack24.gif")));
      previousButton.setMargin(controlButtonInsets);
      previousButton.addActionListener(this);
      controlButtonPanel.add(previousButton);

      cancelButton = new JButton(new ImageIcon(PhotoDialog.class.getResource("Stop24.gif")));
      cancelButton.setMargin(controlButtonInsets);
      cancelButton.addActionListener(this);
      controlButtonPanel.add(cancelButton);

      nextButton = new JButton(new ImageIcon(PhotoDialog.class.getResource("StepForward24.gif")));
      nextButton.setMargin(controlButtonInsets);
      nextButton.addActionListener(this);
      controlButtonPanel.add(nextButton);

      lastButton = new JButton(new ImageIcon(PhotoDialog.class.getResource("FastForward24.gif")));
      lastButton.setMargin(controlButtonInsets);
      lastButton.addActionListener(this);
      controlButtonPanel.add(lastButton);

      overlayButton = new JRadioButton("Overlay");
      overlayButton.addActionListener(this);
      // Stays disabled until getImageData finds an overlay entry for the current photo.
      overlayButton.setEnabled(false);
      controlButtonPanel.add(overlayButton);

      buttonPanel.add("West",controlButtonPanel);

      if(griddingActive)
      {
          JPanel gridButtonPanel = new JPanel();

          // Each grid button keeps its default top and bottom margin, but its sides are narrowed
          // to 2 pixels so the six buttons fit beside the other panels.
          Insets margins;
             
          hButton = new JButton("HGrid");
          margins = hButton.getMargin();
          margins.left = 2;
          margins.right = 2;
          hButton.setMargin(margins);
          hButton.addActionListener(this);
          hButton.setEnabled(true);
          gridButtonPanel.add(hButton);
          
          hNudgeButtonUp = new JButton("U");
          margins = hNudgeButtonUp.getMargin();
          margins.left = 2;
          margins.right = 2;
          hNudgeButtonUp.setMargin(margins);
          hNudgeButtonUp.addActionListener(this);
          // Starts disabled because the nudge starts at zero and cannot go below it.
          hNudgeButtonUp.setEnabled(false);
          gridButtonPanel.add(hNudgeButtonUp);

          hNudgeButtonDown = new JButton("D");
          margins = hNudgeButtonDown.getMargin();
          margins.left = 2;
          margins.right = 2;
          hNudgeButtonDown.setMargin(margins);
          hNudgeButtonDown.addActionListener(this);
          hNudgeButtonDown.setEnabled(false);
          gridButtonPanel.add(hNudgeButtonDown);
          
          vButton = new JButton("VGrid");
          margins = vButton.getMargin();
          margins.left = 2;
          margins.right = 2;
          vButton.setMargin(margins);
          vButton.addActionListener(this);
          vButton.setEnabled(true);
          gridButtonPanel.add(vButton);

          vNudgeButtonLeft = new JButton("L");
          margins = vNudgeButtonLeft.getMargin();
          margins.left = 2;
          margins.right = 2;
          vNudgeButtonLeft.setMargin(margins);
          vNudgeButtonLeft.addActionListener(this);
          // Disabled for the same reason as the up button: the vertical nudge starts at zero.
          vNudgeButtonLeft.setEnabled(false);
          gridButtonPanel.add(vNudgeButtonLeft);

          vNudgeButtonRight = new JButton("R");
          margins = vNudgeButtonRight.getMargin();
          margins.left = 2;
          margins.right = 2;
          vNudgeButtonRight.setMargin(margins);
          vNudgeButtonRight.addActionListener(this);
          vNudgeButtonRight.setEnabled(false);
          gridButtonPanel.add(vNudgeButtonRight);

          // When skewing is off these buttons are never created, so every handler tests
          // skewingActive before comparing against them.
          if(skewingActive)
          {
              skewButtonPlus = new JButton("+");
              skewButtonPlus.addActionListener(this);
              skewButtonPlus.setEnabled(false);
              gridButtonPanel.add(skewButtonPlus);

              skewButtonMinus = new JButton("-");
              skewButtonMinus.addActionListener(this);
              skewButtonMinus.setEnabled(false);
              gridButtonPanel.add(skewButtonMinus);              
          }
          
          buttonPanel.add("Center",gridButtonPanel);
      }

      if(scalingActive || rotationActive)
      {
         scaleAndRotatePanel = new JPanel();
         buttonPanel.add("East",scaleAndRotatePanel);
      }

      if(scalingActive)
      {
         scaleAndRotatePanel.add(new JLabel("Scale"));

         SpinnerNumberModel spinnerModel;
         // Demo mode pins the scale at 100% with a model whose minimum, maximum and value are all
         // equal. Otherwise the scale runs from 10% to 300% in 1% steps.
         if(Constants.getConstants().isDemo())
         {
             spinnerModel = new SpinnerNumberModel(100,100,100,1);    
         }
         else
         {
             spinnerModel = new SpinnerNumberModel(100,10,300,1);
         }
         scalingSpinner = new JSpinner();
         scalingSpinner.setModel(spinnerModel);

         scaleAndRotatePanel.add(scalingSpinner);
         scalingSpinner.addChangeListener(this);
      }

      if(rotationActive)
      {
         scaleAndRotatePanel.add(new JLabel("Rotate"));

         SpinnerNumberModel spinnerModel;
         // Demo mode pins rotation at 0 degrees. Otherwise it runs from -180 to 180 degrees in
         // half-degree steps.
         if(Constants.getConstants().isDemo())
         {
             spinnerModel = new SpinnerNumberModel(0.0,0.0,0.0,0.5);    
         }
         else
         {
             spinnerModel = new SpinnerNumberModel(0.0,-180.0,180.0,0.5);
         }
         rotationSpinner = new JSpinner();
         rotationSpinner.setModel(spinnerModel);

         scaleAndRotatePanel.add(rotationSpinner);
         rotationSpinner.addChangeListener(this);
      }

      contentPane.add("South",buttonPanel);
      // Sized to the configured screen dimensions and not resizable, so the photo panel keeps the
      // size it records on its first paint.
      setSize(Constants.getConstants().getScreenWidth(), Constants.getConstants().getScreenHeight());

      // add the thumbnail column

      if(Constants.getConstants().getShowThumbnails())
      {
         // set up the thumbnail panel
         Box thumbnailPanel = Box.createVerticalBox();

         // Rigid area that holds the column at 75 pixels wide and puts 20 pixels of space above
         // the first thumbnail.
         thumbnailPanel.add(Box.createRigidArea(new Dimension(75, 20)));

         thumbs = new Thumb[Constants.MAXIMAGES];
         for(int i=0;i<thumbs.length;i++)
         {
            thumbs[i] = new Thumb(this, i);
            thumbs[i].setSize(72,72); // advisory only
            thumbnailPanel.add(thumbs[i]);
            // Clicks go to mouseClicked, which finds the slot by matching the component against
            // this array.
            thumbs[i].addMouseListener(this);
            // spacing between thumbnails
            thumbnailPanel.add(Box.createVerticalStrut(2));
         }

         // take up empty space
         thumbnailPanel.add(Box.createGlue());
         contentPane.add("East",thumbnailPanel);
      }

      if(Constants.getConstants().getShowToolTips())createToolTips();

      // Set up the window listener to trap the close event: the window manager normally closes
      // windows when they are dismissed.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            // take the same action as if they picked [Cancel]
            RepositionInfo ri = new RepositionInfo(1);
            setUpNextImage(ri);
         }
      }
      );
   }

   /**
    * Package-level accessors so ImagePanel can set up and read the frame's scroll bars and reach
    * the parent viewer.
    */
   GenericViewer getDialogParent() {return parent;}
   void setVsbVisible(boolean flag) {vsb.setVisible(flag);}
   void setVsbValues(int value, int extent, int min, int max) {vsb.setValues(value,extent,min,max);}
   int getVsbValue() {return vsb.getValue();}
   void setHsbVisible(boolean flag) {hsb.setVisible(flag);}
   void setHsbValues(int value, int extent, int min, int max) {hsb.setValues(value,extent,min,max);}
   int getHsbValue() {return hsb.getValue();}
   /**
    * Spinner changes only trigger a repaint. paintComponent reads the spinner values itself, so
    * nothing is copied here.
    */
   public void stateChanged(ChangeEvent e) {
      if(e.getSource() == rotationSpinner)repaint();
      if(e.getSource() == scalingSpinner)repaint();
   }

   private void createToolTips() {
      previousButton.setToolTipText("Previous Photo");
      cancelButton.setToolTipText("Stop Viewing Photos");
      nextButton.setToolTipText("Next Photo");
      firstButton.setToolTipText("First Photo");
      lastButton.setToolTipText("Last Photo");
      overlayButton.setToolTipText("Activate Overlay Photo");
      hButton.setToolTipText("Horizontal grid");
      hNudgeButtonUp.setToolTipText("Horizontal grid up");
      hNudgeButtonDown.setToolTipText("Horizontal grid down");
      vButton.setToolTipText("Vertical grid");
      vNudgeButtonLeft.setToolTipText("Vertical grid left");
      vNudgeButtonRight.setToolTipText("Vertical grid right");
      scalingSpinner.setToolTipText("Scaling by 1%");
      rotationSpinner.setToolTipText("Rotation by 1/2 degree");
   }

   /**
    * Grid, nudge, skew and overlay buttons change display state, repaint and return. Only the
    * navigation buttons build a RepositionInfo for setUpNextImage. Any other event falls through
    * with ri still null and does nothing, for example pressing up when hNudge is already 0.
    */
   public void actionPerformed(ActionEvent e) {
      RepositionInfo ri = null;

      Object source = e.getSource();
      
      if (source == hButton) 
	  {
          // In demo mode a message box appears instead and no grid state changes.
          if (Constants.getConstants().isDemo())
		  {
	  	      JOptionPane.showMessageDialog(null,
	  	                                    "Shield Nickel Viewer - HGrid Disabled in Demo Version",
	  	                                    "Shield Nickel Viewer - Feature Disabled",
	  	                                    JOptionPane.INFORMATION_MESSAGE);   
	  	      return;              
		  }
          else if (hGridActive)
          {
               hGridActive = false;
               hNudgeButtonUp.setEnabled(false);
               hNudgeButtonDown.setEnabled(false);
               // Skew tilts both grids, so it is cleared and its buttons disabled only once the
               // other grid is also off.
               if(skewingActive && !vGridActive)
               {
                   skewButtonPlus.setEnabled(false);
                   skewButtonMinus.setEnabled(false);
                   skew=0;
               }
          }
          else
          {
               hGridActive = true;   
               // Turning the grid on starts it unshifted, so only the down button is enabled; up
               // becomes available after the first step down.
               hNudge = 0;
               hNudgeButtonDown.setEnabled(true);
               if(skewingActive)
               {
            	   skewButtonPlus.setEnabled(true);
            	   skewButtonMinus.setEnabled(true);
               }
          }

          repaint();
          return;
      }
      
      else if (source == vButton) 
	  {
          if (Constants.getConstants().isDemo())
		  {
	  	      JOptionPane.showMessageDialog(null,
	  	                                    "Shield Nickel Viewer - VGrid Disabled in Demo Version",
	  	                                    "Shield Nickel Viewer - Feature Disabled",
	  	                                    JOptionPane.INFORMATION_MESSAGE);   
	  	      return;              
		  }
          else if (vGridActive)
          {
        	  vGridActive = false;
        	  vNudgeButtonLeft.setEnabled(false);
        	  vNudgeButtonRight.setEnabled(false);
              // Mirrors the horizontal case: skew survives while the horizontal grid is still on.
              if(skewingActive && !hGridActive)
              {
                  skewButtonPlus.setEnabled(false);
                  skewButtonMinus.setEnabled(false);
                  skew=0;
              }
          }
          else
          {
        	  vGridActive = true;
        	  // Turning the grid on starts it unshifted, so only the right button is enabled.
        	  vNudge = 0;
        	  vNudgeButtonRight.setEnabled(true);
              if(skewingActive)
              {
            	  skewButtonPlus.setEnabled(true);
            	  skewButtonMinus.setEnabled(true);
              }
          }
          
          repaint();
          return;
      }
        
      else if (source == hNudgeButtonUp && hNudge>0) 
	  {
          hNudge--;
          if (hNudge == 0)
          {
              hNudgeButtonUp.setEnabled(false);
          }
            
          repaint();
          return;
      }
      
      else if (source == hNudgeButtonDown) 
	  {
   	      // There is no upper limit here, because paintComponent folds large offsets back by whole
   	      // grid steps.
   	      hNudge++;
   	      hNudgeButtonUp.setEnabled(true);
   	        
   	      repaint();
   	      return;
      }
        
      else if (source == vNudgeButtonLeft && vNudge>0) 
	  {
   	      // Same guard and self-disabling as the horizontal up button, but for the left shift.
   	      vNudge--;
   	      if (vNudge == 0)
   	      {
              vNudgeButtonLeft.setEnabled(false);
   	      }
   	        
          repaint();
          return;
      }
        
      else if (source == vNudgeButtonRight) 
	  {
          vNudge++;
          vNudgeButtonLeft.setEnabled(true);
   	        
          repaint();
          return;
      }
      
      else if (skewingActive && source == skewButtonPlus) 
	  {
          // Skew has no bounds in either direction; each press tilts the grid lines by one more
          // pixel.
          skew++;
          
          repaint();
          return;
      }
      
      else if (skewingActive && source == skewButtonMinus) 
	  {
          skew--;
          
          repaint();
          return;
      }
      
      else if (source == overlayButton) 
	  {
          // Flips which byte array getImageData returns. The radio button flips its own selected
          // mark on the same click.
          if (overlayActive)
          {
              overlayActive = false;
          }
          else        
          {
              overlayActive = true;    
          }

          repaint();
          return;
      }
        
      // movement types: 1 cancel, 2 first, 3 last, 4 jump, 5 move
      else if(source == previousButton)
         ri = new RepositionInfo(5, -1);
      else if(source == cancelButton)
         ri = new RepositionInfo(1);
      else if(source == nextButton)
         ri = new RepositionInfo(5, 1);
      else if(source == firstButton)
         ri = new RepositionInfo(2);
      else if(source == lastButton)
         ri = new RepositionInfo(3);

      // Previous and next move by -1 and +1 from currentIndex, while first and last set it to 0
      // and maxIndex.
      if(ri != null) setUpNextImage(ri);
	}

	public void mousePressed(MouseEvent e) {}

   /**
    * Only a thumbnail that has already cached a decoded image responds, and slot i jumps to photo
    * i. Empty slots, which had no bytes to decode, never cache anything and so ignore clicks.
    */
   public void mouseClicked(MouseEvent e) {
      for(int i=0;i<thumbs.length;i++) {
         if(thumbs[i].isValidThumb() && e.getComponent() == thumbs[i]) {
            // jump to the clicked thumbnail
            RepositionInfo ri = new RepositionInfo(4, i);
            setUpNextImage(ri);
            break;
         }
      }
   }

   public void mouseReleased(MouseEvent e) {}
   public void mouseEntered(MouseEvent e) {}
   public void mouseExited(MouseEvent e) {}

   /**
    * Must run before the frame is painted, since painting reads imageVector and currentIndex. It
    * drops every cached image, starts at index 0 with Previous disabled, and enables Next only
    * when maxIx > 0, meaning more than one photo.
    */
   void showDialog(Vector imageVector, Vector overlayImageVector, String text, int maxIx) {

      photoPanel.invalidateCache();
      if(Constants.getConstants().getShowThumbnails()) {
         for(int i=0;i<thumbs.length;i++) {
            thumbs[i].invalidateCache();
         }
      }

      previousButton.setEnabled(false);
      cancelButton.setEnabled(true);
      if(maxIx > 0)
         nextButton.setEnabled(true);
      else
         nextButton.setEnabled(false);
      firstButton.setEnabled(true);
      lastButton.setEnabled(true);

      this.imageVector = imageVector;
      this.overlayImageVector = overlayImageVector;
      this.maxIndex = maxIx;
      this.currentIndex = 0;
      setTitle(text);

      // make dialog visible
      setVisible(true);
   }

   /**
    * Before returning the main photo it updates the overlay button: red and enabled when the
    * current photo has an overlay entry, black and disabled otherwise. While the overlay is
    * showing, the button is left as it is and the overlay bytes are returned instead.
    */
   private byte[] getImageData() {
      if(overlayActive == false) {
         if(overlayImageVector.elementAt(currentIndex) != null) {
            overlayButton.setForeground(Color.RED);
            overlayButton.setEnabled(true);
         }
         else {
            overlayButton.setEnabled(false);
            overlayButton.setForeground(Color.BLACK);
         }
         return (byte[]) imageVector.elementAt(currentIndex);
      }
      return (byte[]) overlayImageVector.elementAt(currentIndex);
   }

   private int getCurrentIndex() { return currentIndex; }

   /**
    * Returns null for slots beyond the end of the vector; with three photos, for example, slots 3
    * to 7 get null and their Thumb paints nothing.
    */
   private byte[] getThumbnailData(int i) {
      if(i < imageVector.size()) return (byte[]) imageVector.elementAt(i);
      return null;
   }

   /**
    * Type 1 clears the caches, empties the image vector and disposes the frame. Every other type
    * moves currentIndex, enables Previous and Next to suit the new position, sets the title, and
    * resets grid, overlay, rotation and scale so each photo opens unmodified.
    */
   private void setUpNextImage(RepositionInfo ri) {

      boolean backAvailable = true;
      boolean nextAvailable = true;

      // cancel
      if(ri.getMovementType() == 1) {
         photoPanel.invalidateCache();
         if(Constants.getConstants().getShowThumbnails()) {
            for(int i=0;i<thumbs.length;i++) {
               thumbs[i].invalidateCache();
            }
         }
         // remove the image
         imageVector.removeAllElements();
         // hide the form
         setVisible(false);
         dispose();
         return;
      }

      if(ri.getMovementType() == 2)          // first
         currentIndex = 0;
      else if(ri.getMovementType() == 3)     // last
         currentIndex = maxIndex;
      else if(ri.getMovementType() == 5)     // move
         currentIndex += ri.getMovement();
      else if(ri.getMovementType() == 4)     // jump
         currentIndex = ri.getMovement();

      // enable/disable back/next buttons if they're not applicable.

      // currentIndex: 0 1 2 3 ... maxIndex, length=maxIndex+1
      if(currentIndex == 0) {
         backAvailable = false;
         if(maxIndex > 0)
            nextAvailable = true;
         else
            nextAvailable = false;
      }
      else if(currentIndex < maxIndex) {
         backAvailable = true;
         nextAvailable = true;
      }
      else {
         backAvailable = true;
         nextAvailable = false;
      }
      if(backAvailable)
         previousButton.setEnabled(true);
      else
         previousButton.setEnabled(false);
      if(nextAvailable)
         nextButton.setEnabled(true);
      else
         nextButton.setEnabled(false);

      // change the title to suit
      setTitle(parent.buildCoinText((currentIndex + 1), maxIndex));

      // change everything back to normal
      // turn off gridding and set everything back to default state
      if (griddingActive)
      {
          // Only the flags and offsets are reset here; the buttons keep their enabled state.
          hGridActive = false;
          hNudge = 0;
          vGridActive = false;
          vNudge = 0;
      }
     
      // Deselecting the button and clearing the flag together keeps the button's mark in step with
      // what getImageData returns.
      overlayButton.setSelected(false);
      overlayActive = false;

      // Set the rotation and scale to default values
      // cause repainting as a side effect
      if(rotationActive)rotationSpinner.setValue(new Double(0.0));
      if(scalingActive)scalingSpinner.setValue(new Integer(100));

      // Repaints even when both spinners were already at their defaults, because the spinner model
      // fires no change event for an unchanged value.
      repaint();
      
   }

   /**
    * Draws the current photo. Its bytes are decoded on each paint, user photos can be resized, and
    * the result is rotated, zoomed and scrolled through an affine transform, with grid lines drawn
    * on top.
    */
   private class ImagePanel extends JPanel {
      /**
       * Spacing in pixels between grid lines; every tenth line is cyan and the rest are green.
       */
      private static final int gridInc = 18;
      PhotoDialog photoDialog;
      /**
       * Indexed by photo index. An entry is filled during a paint and cleared at the end of it, so
       * it lasts for a single paint only.
       */
      Image[] imageCache = new Image[Constants.MAXIMAGES];
      private boolean scrollBarsVisible;
      /**
       * Panel size captured at the first paint; it is the base for the scroll offsets when zoomed.
       */
      private int initialWidth;
      private int initialHeight;
      private int desiredHeight;
      private boolean firstTime = true;
      double scalingAmountSetupFor;    // scaling amount the scrollbars were last configured for

      public ImagePanel(PhotoDialog p) {
         photoDialog = p;
         scrollBarsVisible = false;
         invalidateCache();
      }

      public void paintComponent(Graphics g) {

         double scalingAmount = 1.0;

         // The size is taken only once, on the first paint after layout, because the frame cannot
         // be resized.
         if(firstTime) {
            firstTime = false;
            Dimension size = getSize();
            initialWidth = size.width;
            initialHeight = size.height;
         }
         int currentIndex = photoDialog.getCurrentIndex();
         if(imageCache[currentIndex] == null) {
            // set up image

            Image image = Toolkit.getDefaultToolkit().createImage(photoDialog.getImageData());

            // Get a media tracker and wait for the image to load.
            MediaTracker tracker = new MediaTracker(this);
            // waitForID blocks painting until the image is decoded, so its width and height are
            // known below. An interrupt is swallowed and painting carries on.
            tracker.addImage(image,0);
            try {
               tracker.waitForID(0);
            } catch (InterruptedException e) {}

            imageCache[currentIndex] = image;
         }

         int imageHeight = imageCache[currentIndex].getHeight(null);
         int imageWidth = imageCache[currentIndex].getWidth(null);

		 // scale user photos to the desired height
         if(photoDialog.getDialogParent() instanceof UserPhotoViewer && Constants.getConstants().getScaleUserPix())
         {
             // make the images only so high depending on screen size
             if(Constants.getConstants().getScreenHeight() == 600)
             {
             	// A screen height of 600 gives user photos 520 pixels high; any other screen
             	// height gives 691.
             	desiredHeight = 520;
             }
             else
             {
             	desiredHeight = 691;
             }
             
             if(imageHeight != desiredHeight)
             {
                 // A width of -1 keeps the aspect ratio, so a 1000x800 photo becomes 650x520 when
                 // desiredHeight is 520.
                 Image newImage = imageCache[currentIndex].getScaledInstance(-1,desiredHeight, Image.SCALE_SMOOTH);

                 MediaTracker tracker = new MediaTracker(this);
                 tracker.addImage(newImage,0);
                 try {
                      tracker.waitForID(0);
                 } catch (InterruptedException e) {}

                 imageCache[currentIndex] = newImage;
             }

             // reset known attributes
             imageHeight = imageCache[currentIndex].getHeight(null);
             imageWidth = imageCache[currentIndex].getWidth(null);
         }

         super.paintComponent(g);
         // With both features switched off, the image is drawn unscaled at the panel's top-left
         // corner.
         if(rotationActive == false && scalingActive == false)
            g.drawImage(imageCache[currentIndex],0,0,this);
         else {

            // get the current rotation, scaling values
            Object o = rotationSpinner.getValue();
            // The values are read through toString and parsed, so the same code handles Integer
            // and Double spinner values.
            String s = o.toString();
            double rotationAmount = Double.parseDouble(s);
            o = scalingSpinner.getValue();
            s = o.toString();
            // The scale spinner holds a percentage, so 150 becomes 1.5.
            scalingAmount = Double.parseDouble(s) / 100.0;

            // set up scrollbars for scaling
            if(scalingAmount > 1) {

               // The bars are reconfigured only when the zoom has changed since the last setup,
               // because setValues and setVisible trigger further repaints.
               if(scrollBarsVisible == true             // currently active?
                  && scalingAmountSetupFor != scalingAmount    // already configured for the same value?
                 ) {
                  // getting ready to call setValues(); turn off during
                  // the process so we don't repaint() unnecessarily.
                  scrollBarsVisible = false;
               }
               if(scrollBarsVisible == false) {

                  // note: min/max values are 0,100.  They aren't size restrictions.
                  //       they are used to set the proportions of extent
                  //
                  scrollBarsVisible = true;
                  // The extent is the visible percentage. At zoom 2.0 it is 50 out of 0..100, so
                  // the thumb covers half the track and the value runs from 0 to 50.
                  photoDialog.setVsbValues(photoDialog.getVsbValue(),(int)((1/scalingAmount)*100),0,100);
                  photoDialog.setVsbVisible(true);    // repaint() is called
                  photoDialog.setHsbValues(photoDialog.getHsbValue(),(int)((1/scalingAmount)*100),0,100);
                  photoDialog.setHsbVisible(true);    // repaint() is called

                  scalingAmountSetupFor = scalingAmount;
               }
            }
            else {    // scalingAmount <= 1
               // At 100% or below the whole image fits, so the bars are hidden; their values are
               // kept for the next zoom-in.
               if(scrollBarsVisible) {
                  scrollBarsVisible = false;
                  photoDialog.setVsbVisible(false);   // repaint() is called
                  photoDialog.setHsbVisible(false);   // repaint() is called
               }
            }
            if(scalingAmount == 1.0D && rotationAmount == 0.0D) {
               // simple case - just draw image
               g.drawImage(imageCache[currentIndex],0,0,this);
            }
            else if(scalingAmount == 1.0D) {

               // rotation only
               double radians = rotationAmount/360 * (2 * Math.PI);
               // Rotates about the image centre, found by integer halving. Degrees become radians
               // as deg/360*2π, so 90 degrees gives π/2.
               AffineTransform xform = AffineTransform.getRotateInstance(radians,imageWidth/2,imageHeight/2);
               ((Graphics2D)g).drawImage(imageCache[currentIndex],xform,this);
            }
            else if(rotationAmount == 0.0D) {

               // scaling only
               double scale = scalingAmount;
               AffineTransform xform = AffineTransform.getScaleInstance(scale,scale);
               
               if(scalingAmount > 1.0D) {

                  // scrolling
                  double maxScrollbarValue = 100.0D - (100.0D / scalingAmount);
                  // maxScrollbarValue is the highest value a bar can reach, 100 minus the extent.
                  // At zoom 2.0 it is 50, so a bar at 25 gives a fraction of 0.5. With a panel
                  // height of 600, that is 0.5*600*(1-0.5) = 150 units of vertical shift.
                  double scrollVPercent = photoDialog.getVsbValue() / maxScrollbarValue;
                  double reciprocalScale = (1.0D / scalingAmount);
                  double scrollVPixelAmount = scrollVPercent * initialHeight * (1.0D - reciprocalScale);
                  double scrollHPercent = photoDialog.getHsbValue() / maxScrollbarValue;
                  double scrollHPixelAmount = scrollHPercent * initialWidth * (1.0D - reciprocalScale);
                  // Concatenated after the scale, the translation acts in unscaled units, so 150
                  // units moves the drawing 300 screen pixels at zoom 2.
                  AffineTransform xform2 = AffineTransform.getTranslateInstance(-scrollHPixelAmount,-scrollVPixelAmount);
                  xform.concatenate(xform2);
               }

               ((Graphics2D)g).drawImage(imageCache[currentIndex],xform,this);
            }
            else {

               // scaling and rotation

               // Rotation matrix
               double radians = rotationAmount/360 * (2 * Math.PI);
               // In the combined matrix a point is translated for scrolling first, then scaled,
               // and rotated last, about (imageWidth/2, imageHeight/2) in panel coordinates.
               AffineTransform xform = AffineTransform.getRotateInstance(radians,imageWidth/2,imageHeight/2);

               // Scaling matrix; translate matrix for viewing quadrants
               double scale = scalingAmount;
               AffineTransform xform2 = AffineTransform.getScaleInstance(scale,scale);

               xform.concatenate(xform2);
               if(scalingAmount > 1.0D) {

                  // scrolling
                  double maxScrollbarValue = 100.0D - (100.0D / scalingAmount);
                  // Same scroll offset as the scaling-only case, added as the innermost step of
                  // the combined transform.
                  double scrollVPercent = photoDialog.getVsbValue() / maxScrollbarValue;
                  double reciprocalScale = (1.0D / scalingAmount);
                  double scrollVPixelAmount = scrollVPercent * initialHeight * (1.0D - reciprocalScale);
                  double scrollHPercent = photoDialog.getHsbValue() / maxScrollbarValue;
                  double scrollHPixelAmount = scrollHPercent * initialWidth * (1.0D - reciprocalScale);
                  xform2 = AffineTransform.getTranslateInstance(-scrollHPixelAmount,-scrollVPixelAmount);
                  xform.concatenate(xform2);
               }

               ((Graphics2D)g).drawImage(imageCache[currentIndex],xform,this);
            }
         }

         // Gridding
         if(vGridActive || hGridActive)
         {
             g.getClipBounds();
             // Copies of the nudges, so the folding below leaves the stored offsets untouched.
             int local_vNudge = vNudge;
             int local_hNudge = hNudge;
             // The grid covers the image's own size, grown by the zoom when it is above 1.
             // Rotation and scroll are not applied to the lines.
             int local_imageWidth = imageCache[currentIndex].getWidth(null);
             int local_imageHeight = imageCache[currentIndex].getHeight(null);
             int i;   // loop counter
             int j=0;   // line counter used for coloring vertical grid lines
             int k=0;   // line counter used for coloring horizontal grid lines
             
             // scaling is taken into effect to make it easier to draw lines
             if(scalingAmount > 1.0D) {
                 // Example: a 700-pixel-wide image at zoom 1.5 gets a 1050-pixel-wide grid.
                 double width = local_imageWidth;
                 width*= scalingAmount;
                 local_imageWidth = (int)width;
                 double height = local_imageHeight;
                 height*= scalingAmount;
                 local_imageHeight = (int)height;
             }

             // calculate if the first extra lines need to be added in order to make it
             // easier to draw lines
             while (local_vNudge-gridInc > 0)
             {
                 // Folds the nudge back by whole 18-pixel steps so drawing starts near the edge,
                 // lowering the colour counter once per step so the cyan line stays at the same
                 // place. With vNudge 40 the offset becomes 22 and then 4, with j at -2, so lines
                 // fall at 4, 22 and 40, and the one at 40 is cyan.
                 local_vNudge-=gridInc;
                 j--;
             }
             while (local_hNudge-gridInc > 0)
             {
                 local_hNudge-=gridInc;
                 k--;
             }

             // draw the vertical grid
             if (vGridActive)
             {
                 // Vertical lines every 18 pixels from the folded offset out to the grid width.
                 // Skew shifts only the bottom end of each line.
                 for(i=local_vNudge;i<local_imageWidth;i+=gridInc)
                 {
                     // set the color
                     if(j%10==0)g.setColor(Color.cyan);
                     else g.setColor(Color.green);

                     // draw the actual line
                     g.drawLine(i, 0, i+skew, local_imageHeight);

                     // increment the line counter (used for coloring the lines)
                     j++;
                 }
             }

             // draw the horizontal grid
             if (hGridActive)
             {
                 // Horizontal lines every 18 pixels down to the grid height. A positive skew
                 // raises the right end of each line.
                 for(i=local_hNudge;i<local_imageHeight;i+=gridInc)
                 {
                     // set the color
                     if(k%10==0)g.setColor(Color.cyan);
                     else g.setColor(Color.green);

                     // draw the actual line
                     g.drawLine(0, i, local_imageWidth, i-skew);

                     // increment the line counter (used for coloring the lines)
                     k++;
                 }
             }

          }

         // remove the image from the cache, just for this repaint()
         imageCache[currentIndex] = null;
      }
      
      /**
       * Drops every cached decode so the next paint rebuilds the image from its bytes.
       */
      public void invalidateCache() {
         // dump the cached images since they're being changed
         for(int i=0;i<imageCache.length;i++) {
            imageCache[i] = null;
         }
      }

   }

   /**
    * One thumbnail slot. On first paint it decodes its photo's bytes, scales the longer side to 72
    * pixels and keeps the result until invalidateCache is called.
    */
   private class Thumb extends JPanel {
      PhotoDialog photoDialog;
      int myIndex;
      Image thumbnailCache;

      public Thumb(PhotoDialog p, int index) {
         photoDialog = p;
         myIndex = index;
         invalidateCache();
      }

      public void paintComponent(Graphics g) {

         // Draws nothing when thumbnails are turned off.
         if(Constants.getConstants().getShowThumbnails() == false) return;

         if(thumbnailCache == null) {

            byte[] imageData = photoDialog.getThumbnailData(myIndex);

            // A slot beyond the photo count keeps a null cache, which isValidThumb reports as
            // invalid.
            if(imageData == null) return;

            // get the next thumbnail's data
            Image image = Toolkit.getDefaultToolkit().createImage(imageData);

            // Get a media tracker and wait for the image to load.
            MediaTracker tracker = new MediaTracker(this);
            tracker.addImage(image,0);
            try {
               tracker.waitForID(0);
            } catch (InterruptedException e) {}

            // relies on getScaledInstance keeping the original aspect ratio
            Image scaledImage;
            int imageHeight = image.getHeight(null);
            int imageWidth = image.getWidth(null);
            // The longer side becomes 72 and -1 keeps the aspect ratio, so 800x600 gives 72x54 and
            // 600x800 gives 54x72. A square image takes the width branch.
            if(imageWidth >= imageHeight)
               scaledImage = image.getScaledInstance(72,-1,Image.SCALE_FAST);
            else
               scaledImage = image.getScaledInstance(-1,72,Image.SCALE_FAST);

            // Get a media tracker and wait for the scaled image to load.
            MediaTracker tracker2 = new MediaTracker(this);
            tracker2.addImage(scaledImage,0);
            try {
               tracker2.waitForID(0);
            } catch (InterruptedException e) {}

            thumbnailCache = scaledImage;
         }

         // The background is cleared only once the scaled image is ready, and the thumbnail is
         // then drawn at the top-left corner.
         super.paintComponent(g);
         g.drawImage(thumbnailCache,0,0,this);
      }

      public void invalidateCache() {
         thumbnailCache = null;
      }

      /**
       * True once a decoded thumbnail is cached; mouseClicked uses it to ignore empty slots.
       */
      public boolean isValidThumb() {
         if(thumbnailCache == null) return false;
         return true;
      }

   }

}
