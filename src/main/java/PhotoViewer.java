/*
 * Shows the stored photos of one coin in a PhotoDialog and builds the caption text for it.
 * showPhotos reads the images and overlay images from the coin's photo archive, using its format
 * revision and timestamp, then opens the dialog with the caption for image 1. buildCoinText joins
 * the year, modifier, proof status, obverse and reverse, attributions and any variety flags into
 * one line, ending with an image counter.
 */
import java.util.Vector;

public class PhotoViewer extends GenericViewer {

   private DatabaseEntry theCoin;

   public PhotoViewer(DatabaseEntry coin) {
      this.theCoin  = coin;
   }

   public void showPhotos() {
      // load coin photo files
      //
      Debug.msg(Constants.USERDEBUG, "PhotoViewer.showPhotos", theCoin.getPhotoFile());
      //
      ZipProcessor zipProcessor = new ZipProcessor(theCoin.getPhotoFile());
      //
      Vector imageVector        = zipProcessor.readImages       (theCoin.getFormatRevision(), theCoin.getTimestamp());
      Vector overlayImageVector = zipProcessor.readOverlayImages(theCoin.getFormatRevision(), theCoin.getTimestamp());
      //
      int    maxIndex = imageVector.size() - 1;
      // maxIndex is the last zero-based image index, so the counter shows maxIndex + 1 images; an
      // empty image vector gives maxIndex -1 and "[1/0]".
      String coinText = buildCoinText(1, maxIndex);
      //
      PhotoDialog photoDialog = new PhotoDialog(this);
      //
      photoDialog.showDialog(imageVector, overlayImageVector, coinText, maxIndex);
   }

   @Override
   public String buildCoinText(int index, int maxIndex) {
      //
      StringBuffer strike = new StringBuffer ("");
      //
      if (theCoin.getStrike().equals("Proof")) {
         strike.append ("Proof ");
      }
      //
      StringBuffer modifier = new StringBuffer ("");
      //
      if (!theCoin.getModifier().equals (DatabaseEntry.validModifiers[DatabaseEntry.MOD_NONE])) {
         // The default modifier, validModifiers[0], is left out and replaced by a single space.
         modifier.append (" " + theCoin.getModifier() + " ");
      }
      else {
         modifier.append (" ");
      }
      //
      StringBuffer attributes = new StringBuffer ("");
      //
      if (theCoin.getDdo()) {
         attributes.append ("DDO, ");
      }
      if (theCoin.getDdr()) {
         attributes.append ("DDR, ");
      }
      if (theCoin.getRpd()) {
         attributes.append ("RPD, ");
      }
      if (theCoin.getMpd()) {
         attributes.append ("MPD, ");
      }
      if (theCoin.getOvd()) {
         attributes.append ("OVD, ");
      }
      if (theCoin.getMl()) {
         attributes.append ("ML, ");
      }
      //
      if (!attributes.toString().equals ("")) {
         // Removes the trailing ", " left by the last flag appended.
         attributes.setLength (attributes.length() - 2);
      }
      //
      String attr;
      //
      if (!attributes.toString().equals ("")) {
         // Example: year 1955, default modifier, Proof, obverse "A", reverse "B", attributions
         // "S-1", DDO and RPD set, index 1, maxIndex 2 gives "1955 Proof {A, B} {S-1} {DDO, RPD}
         // [1/3]".
         attr = " {" + attributes + "} ";
      }
      else {
         attr = " ";
      }
      //
      String coinText = Integer.toString(theCoin.getYear()) +
                        modifier                            +
                        strike                              +
                        "{"     + theCoin.getObverse()      + 
                        ", "    + theCoin.getReverse()      +
                        "} "                                +
                        "{"     + theCoin.getAttributions() +
			"}"                              +
                        attr                                +
                        "      [" + index + "/" + (maxIndex + 1) + "]";
      //
      return coinText;
   }

}
