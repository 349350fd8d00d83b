import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;

/**
  * Class to obtain data from zip file.  Data consists of image data, overlay
  * image data and xml data contained in a description.xml file. Optional
  * caching of the xml data is provided.
  *
  */
public class ZipProcessor {

  String fileName;
  int imageMap[] = new int[Constants.MAXIMAGES];  // only MAXIMAGES images in zip file supported
  Image updatedSoftwareImage;   // updated software msg image
  
  // only accept entries of the right type
  private static final int ACCEPTIMAGES = 1;
  private static final int ACCEPTOVERLAYIMAGES = 2;

  // maximum incoming format revision to be processed (others ignored)
  private static final int MAX_FORMAT_REVISION = 3;

  // parent frame so that hour glass cursor can be displayed during
  // processing
  private static Component parentFrame;
  public static void setParentFrame(Component pFrame) {
    parentFrame = pFrame;
  }

  // allocate a large temporary buffer to help in
  // read data from zip file(s); it grows for a larger entry
  static byte hugeBuffer[] = new byte[1000000];
  
  /**
    * Constructor, filename provided which contains name of zip file
    */
  public ZipProcessor(String fileName) {
    this.fileName = fileName;
  }

  /**
    * Obtain the xml data section within the zip file (or cached record at
    * the system level)  The data section is returned as a string, or null
    * if the zip file has no description.xml entry or can't be read.
    */
  public String readXmlSection() {
    // cache used when XML caching is enabled
    CacheXML cacheXML = null;

    // show hour glass cursor till processing all done
    parentFrame.setCursor(new java.awt.Cursor(Cursor.WAIT_CURSOR));
    if (Constants.getConstants().getXMLCache()) {
      // caller wants to cache XML data locally for later lookup, check
      // for earlier version of data
      cacheXML = new CacheXML(fileName);
      String cachedXMLLines = cacheXML.getCachedXMLData();
      if (cachedXMLLines != null) {
        Debug.msg(Constants.INITDEBUG,
          "ZipProcessor:readXmlSection",
          "Cached data returned for: " + fileName);
        parentFrame.setCursor(Cursor.getDefaultCursor());
        return cachedXMLLines;
      }
    }
    // caller wasn't interested in caching data, or data wasn't cached
    // try to get from zip file
    StringBuffer xmlLines = new StringBuffer();
    boolean xmlFound = false;  // flag to indicate success on locating zip entry

    // use zip input stream to read the zip file, search for entries
    // of the specified filetype
    ZipInputStream zin = null;
    try {

      // open the input stream
      zin =
        new ZipInputStream(new FileInputStream(fileName));
      ZipEntry zEntry;
      while ((zEntry= zin.getNextEntry()) != null) {
        // run across another zip entry, is it the one we're looking for?
        if (!zEntry.getName().equalsIgnoreCase("description.xml")) {
          continue;  // not our desired target, on to next entry
        }
        xmlFound = true;  // desired target found

        // read the lines of data into a StringBuffer
        BufferedReader in =
          new BufferedReader(new InputStreamReader(zin));
        String s;
        while ((s = in.readLine()) != null) {
          xmlLines.append(s);
          xmlLines.append(" ");  // separate lines with a space
        }
        zin.closeEntry();
        zin.close();
        break;  // desired entry found, leave the zip processing
      }
      if (!xmlFound) {
        zin.close();
        parentFrame.setCursor(Cursor.getDefaultCursor());
        return null;
      }
    }
    catch (IOException e) {
      try { if (zin != null) zin.close(); } catch (IOException e2) {}
      JOptionPane.showMessageDialog(null,
        "Shield Nickel Viewer - data file read I/O error (" + fileName + "): " + e,
        "Shield Nickel Viewer - I/O error",
        JOptionPane.ERROR_MESSAGE);
      parentFrame.setCursor(Cursor.getDefaultCursor());
      return null;
    }
    // finished with the zip operations, reset the cursor
    parentFrame.setCursor(Cursor.getDefaultCursor());
    String lines = xmlLines.toString();
    if (Constants.getConstants().getXMLCache()) {
      // caller wants data cached
      cacheXML.writeCachedXMLData(lines);  // write to cache now
    }
    return lines;  // return xml data to caller
  }

  // prepare updated software msg
  private void setUpdatedSoftwareImage(Image image) {
    updatedSoftwareImage = image;
  }
  
  /**
    * Obtain a vector of image entries within the zip file.  These image
    * entries are returned as a vector of byte arrays.
    * Also sets up an image map, this map is a convenience intended to
    * correlate how the images in the vector correlate to indexes that might be
    * used in an application.
    *
    * @param formatRevision zip file format revision
    * @param timestamp of zip file
    * @see imageMap
    */
  public Vector readImages(int formatRevision, String timestamp) {

    // put up wait cursor for duration of processing

    parentFrame.setCursor(new java.awt.Cursor(Cursor.WAIT_CURSOR));
    
    // format revision newer than supported, return the
    // "software update needed" image instead
    if (formatRevision > MAX_FORMAT_REVISION) {
      Vector imageVector = new Vector(8, 10);
      imageVector.addElement(getNeedSoftwareUpdateImage());
      // reset the cursor (restore default)

      parentFrame.setCursor(java.awt.Cursor.getDefaultCursor());
      return imageVector;
    }

    Vector imageVector = new Vector(8, 10);

    // initialize the entire image map to zero
    for (int i = 0; i < Constants.MAXIMAGES; i++) {
      imageMap[i] = 0;
    }
    int mapIndex = 0; // index into imageMap

    // use zip input stream to read the zip file, search for entries
    // of the specified filetype
    ZipInputStream zin = null;
    try {

      // open the input stream
      zin =
        new ZipInputStream(new FileInputStream(fileName));
      ZipEntry zEntry;
      while ((zEntry= zin.getNextEntry()) != null) {
        // run across another zip entry, is it the one we're looking for?
        if (!acceptName(zEntry.getName())) {
          continue;  // not our desired target, on to next entry
        }
        // image map has room for a limited number of images only
        if (mapIndex >= imageMap.length) {
          break;
        }
        // extract a prefix at start of string name that ends with a '.'
        int dotIndex = zEntry.getName().indexOf(".");
        if (dotIndex < 0) {
          continue;  // no numeric prefix, on to next entry
        }
        String namePrefix = zEntry.getName().substring(0, dotIndex);

        // convert prefix and use it as the mapping value
        int imageIndex;
        try {
          imageIndex = Integer.parseInt(namePrefix);
        } catch (NumberFormatException e) {
          continue;  // prefix is not a number, on to next entry
        }

        // read all data bytes of the found entry

        int bufSize = 0;         // all data in buffer

        while (true) {
          if (bufSize == hugeBuffer.length) {
            hugeBuffer = java.util.Arrays.copyOf(hugeBuffer, 2 * bufSize);  // entry larger than buffer
          }
          int nread =
            zin.read(hugeBuffer, bufSize, hugeBuffer.length - bufSize);
          if (nread == -1) {
            break;  // found end of data
          }
          bufSize += nread;  // augment the buffer pointer by this record size
        }
        // scanned entire input
        byte[] buffer = new byte[bufSize];
        processDataBytes(buffer, hugeBuffer, bufSize,
          formatRevision, timestamp);
        imageVector.addElement(buffer);

        // update map with corresponding image index value for this image entry
        imageMap[mapIndex++] = imageIndex;

        // done with data in entry, close the entry
        zin.closeEntry();
      }
      zin.close();
    }
    catch (IOException e) {
      try { if (zin != null) zin.close(); } catch (IOException e2) {}
      JOptionPane.showMessageDialog(null,
        "Shield Nickel Viewer - data file read I/O error (" + fileName + "): " + e,
        "Shield Nickel Viewer - I/O error",
        JOptionPane.ERROR_MESSAGE);
    }

    // reset the cursor (restore default)

    parentFrame.setCursor(java.awt.Cursor.getDefaultCursor());

    // return the vector of byte array images
    return imageVector;
  }
  
  /**
    * Return the number of image entries within the zip file.
    */
  public int readNumberOfImages() {

    int numberOfImages = getNumberOfImages(ACCEPTIMAGES);
    return numberOfImages;
  }
  /**
    * Return true for an entry name that contains image data for the
    * current screen size: "phol" for large screens, "phos" otherwise.
    */
  private boolean acceptName(String name) {
    name = name.toLowerCase();

    // screens at least 768 pixels high use the large images
    if (Constants.getConstants().getScreenHeight() >= 768) {
      if (name.endsWith("phol")) {
        return true;  // desired target found
      }
      return false;  // filetype not found
    }
    if (name.endsWith("phos")) {
      return true;  // desired target found
    }
    return false;  // filetype not found
  }

  /** Obtain a vector of overlay image entries within the zip file.  These
    * entries are returned as a vector of byte arrays, placed at the position
    * of the matching image in the image map. The vector starts with 8 null
    * elements.
    *
    * @param formatRevision zip file format revision
    * @param timestamp of zip file
    *
    * @see imageMap
    */
  public Vector readOverlayImages(int formatRevision, String timestamp) {

    // put up wait cursor for duration of processing

    parentFrame.setCursor(new java.awt.Cursor(Cursor.WAIT_CURSOR));

    Vector imageVector = new Vector(8, 10);

    // fill the vector with empty entries
    for (int i = 0; i < Constants.MAXIMAGES; i++) {
      imageVector.addElement(null);
    }

    // format revision newer than supported, return no overlays
    if (formatRevision > MAX_FORMAT_REVISION) {
      // reset the cursor (restore default)

      parentFrame.setCursor(java.awt.Cursor.getDefaultCursor());
      return imageVector;
     }

    // use zip input stream to read the zip file, search for entries
    // of the specified filetype
    ZipInputStream zin = null;
    try {

      // open the input stream
      zin =
        new ZipInputStream(new FileInputStream(fileName));
      ZipEntry zEntry;
      while ((zEntry= zin.getNextEntry()) != null) {
        // run across another zip entry, is it the one we're looking for?
        if (!acceptOverlayName(zEntry.getName())) {
          continue;  // not our desired target, on to next entry
        }

        // extract a prefix at start of string name that ends with a '.'
        int dotIndex = zEntry.getName().indexOf(".");
        if (dotIndex < 0) {
          continue;  // no numeric prefix, on to next entry
        }
        String namePrefix = zEntry.getName().substring(0, dotIndex);

        // convert prefix and use as index for position in vector to insert data
        int overlayIndex;
        try {
          overlayIndex = Integer.parseInt(namePrefix);
        } catch (NumberFormatException e) {
          continue;  // prefix is not a number, on to next entry
        }

        // Find this overlayIndex value within the ImageMap and keep locationIndex
        int imageVectorIndex = -1;  // will be used as vector index later to place
        for (int i = 0; i < Constants.MAXIMAGES; i++) {
          if (imageMap[i] == overlayIndex) {
            imageVectorIndex = i;   // overlay matches a normal image
            break;
          }
        }
        // if matching image was found to match it, process overlay image

        if (imageVectorIndex != -1) {
          // read all data bytes of the found entry

          int bufSize = 0;         // all data in buffer

          while (true) {
            if (bufSize == hugeBuffer.length) {
              hugeBuffer = java.util.Arrays.copyOf(hugeBuffer, 2 * bufSize);  // entry larger than buffer
            }
            int nread =
              zin.read(ZipProcessor.hugeBuffer, bufSize, hugeBuffer.length - bufSize);
            if (nread == -1) {
              break;  // found end of data
            }
            bufSize += nread;  // augment the buffer pointer by this record size
          }

 	        // scanned entire input

          byte[] buffer = new byte[bufSize];
          processDataBytes(buffer, hugeBuffer, bufSize,
            formatRevision, timestamp);
          imageVector.setElementAt(buffer, imageVectorIndex);

          // done with data in entry, close the entry
          zin.closeEntry();
        }
      }
      zin.close();
    }
    catch (IOException e) {
      try { if (zin != null) zin.close(); } catch (IOException e2) {}
      JOptionPane.showMessageDialog(null,
        "Shield Nickel Viewer - data file read I/O error (" + fileName + "): " + e,
        "Shield Nickel Viewer - I/O error",
        JOptionPane.ERROR_MESSAGE);
    }

    // reset the cursor (restore default)

    parentFrame.setCursor(java.awt.Cursor.getDefaultCursor());

    // return the vector of byte array images
    return imageVector;
  }
  
  /**
    * Return the number of overlay images within the zip file, taken as
    * half the number of overlay entries.
    */
  public int readNumberOfOverlayImages() {

    int numberOfOverlayImages = getNumberOfImages(ACCEPTOVERLAYIMAGES);
    numberOfOverlayImages /= 2;
    return numberOfOverlayImages;
  }
  /**
    * Return true for an entry name that contains overlay image data
    * (name ends with "ovl").
    */
  private boolean acceptOverlayName(String name) {
    name = name.toLowerCase();

    if (name.endsWith("ovl")) {
      return true;  // desired target found
    }
    return false;  // filetype not found
  }

  /**
    *  process data further if needed. For format revisions 2 and 3 each
    *  byte is xor'ed with the seconds of the timestamp (high bit set);
    *  for other revisions each byte is xor'ed with 0x5C.
    *  @param dest output buffer of plain binary data
    *  @param src input buffer collected from zip file, may be encrypted
    *  @param bufSize number of data bytes in buffers
    *  @param formatRevision zip file format revision
    *  @param timestamp creation time of zip file
    */
  void processDataBytes(byte[] dest, byte[] src, int bufSize,
    int formatRevision, String timestamp) {

    // format revision distinguishes how to process the data
    for (int i = 0; i < bufSize; i++) {
       switch (formatRevision) {
         case 2:
         case 3:
         {
          // get the seconds part of the timestamp
          int index = timestamp.indexOf(':');  // hour
          index = timestamp.indexOf(':', index+1);  // minute
          index++;
          String seconds = timestamp.substring(index, index+2);

          // "seconds" as xor mask
          byte xorByte = (byte) Integer.parseInt(seconds);
          xorByte |= 0x80;  // force high order bit
          dest[i] = (byte) (src[i] ^ xorByte);
          break;
         }
         default:
          dest[i] = (byte) (src[i] ^ 0x5c);
          break;
       }
    }
  }

  /**
    * Return the number of entries within the zip file accepted by the
    * given acceptor (ACCEPTIMAGES or ACCEPTOVERLAYIMAGES).
    */
  public int getNumberOfImages(int acceptor) {

    // put up wait cursor for duration of processing

    parentFrame.setCursor(new java.awt.Cursor(Cursor.WAIT_CURSOR));

    // return counter
    int imageCount = 0;
    
    // use zip input stream to read the zip file, search for entries
    // of the specified filetype
    ZipInputStream zin = null;
    try {

      // open the input stream
      zin =
        new ZipInputStream(new FileInputStream(fileName));
      ZipEntry zEntry;
      while ((zEntry= zin.getNextEntry()) != null) {
        // run across another zip entry, is it the one we're looking for?
        // Do a switch based upon caller's image type
        switch (acceptor) {
          case ACCEPTOVERLAYIMAGES:
            if (acceptOverlayName(zEntry.getName())) {
              imageCount++;
            }
            break;
          case ACCEPTIMAGES:
            if (acceptName(zEntry.getName())) {
              imageCount++;
            }
            break;
          }
        } // while moving through zip file locating matching entries
        zin.close();  // close with the zip file entry scanning
    }
    catch (IOException e) {
      try { if (zin != null) zin.close(); } catch (IOException e2) {}
      JOptionPane.showMessageDialog(null,
        "Shield Nickel Viewer - data file read I/O error (" + fileName + "): " + e,
        "Shield Nickel Viewer - I/O error",
        JOptionPane.ERROR_MESSAGE);
    }

    // reset the cursor (restore default)

    parentFrame.setCursor(java.awt.Cursor.getDefaultCursor());

    // return the count of image entries
    return imageCount;
  }
  
  /**
    * Validate this file by checking consistency of core data: an xml
    * section is present, there are one to eight images, and the number of
    * overlay images is no more than the number of images.
    */
  public boolean validate() {
    if (readXmlSection() == null) {
      return false;
    }

    // check if there is at least one image and no more than 8 in file
    int imageCount = readNumberOfImages();
    if (imageCount <= 0 || imageCount > 8) {
      return false;
    }
    // check if number of overlay images is no more than the total number of images
    int overlayCount = readNumberOfOverlayImages();
    if (overlayCount < 0 || overlayCount > imageCount) {
      return false;
    }
    // everything looks good
    return true;
   }

  private byte[] getNeedSoftwareUpdateImage() {
    // get the screen size dependent "software update needed" image
    InputStream in;
    if (Constants.getConstants().getScreenHeight() >= 768) {
      // large screen
      in =
          ShieldNickelViewer.class.getResourceAsStream("updatedSoftwareLarge.jpg");
    } else {
      // small screen
      in =
          ShieldNickelViewer.class.getResourceAsStream("updatedSoftwareSmall.jpg");
    }

    // read the data
    byte[] buffer = new byte[12000];
    try {
      int n = 0, nread;
      while (n < buffer.length && (nread = in.read(buffer, n, buffer.length - n)) != -1) {
        n += nread;
      }
      in.close();
    } catch (Exception e){}
    return buffer;
  }
}
