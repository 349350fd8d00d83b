/*
 * Loads up to eight user-chosen image files into byte arrays and hands them to a PhotoDialog for
 * display. The constructor stores a list of paths separated by line breaks. showUserPhotos splits
 * that list, reads each file fully into its own byte array, pairs each image with an empty overlay
 * slot and builds the caption through buildCoinText, which overrides the GenericViewer version. A
 * file that fails to open or read is reported in an error dialog and skipped.
 */
import java.io.FileInputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/***************************************************************************
 *  USER PHOTO VIEWER
 ****************************************************************************/
  
public class UserPhotoViewer extends GenericViewer {
	
	
	/**
	 * Paths are separated by newline or carriage return characters; blank lines yield no tokens
	 * because the tokenizer treats runs of delimiters as one.
	 */
	String filenames;
	
	
	/***************************************************************************
	 *  CONSTRUCTOR
	 ****************************************************************************/
	
	public UserPhotoViewer(String filenames) {
		
		this.filenames = filenames;
		
	}
	
	
	
	
	/***************************************************************************
	 *  PREPARE USER PHOTOS
	 ****************************************************************************/
	
	public void prepUserPhotos() {
		
		// null stub
		
	}
	
	
	
	
	/***************************************************************************
	 *  SHOW USER PHOTOS
	 ****************************************************************************/
	
	public void showUserPhotos() {
		
		// initial vector sizes are arbitrary
		Vector imageVector = new Vector(8,10);
		Vector overlayImageVector = new Vector(8,10);
		
		
		// ***** READ USER FILES *****
		
		int fileCount = 0;
		StringTokenizer t = new StringTokenizer(filenames,"\n\r");
		
		while (t.hasMoreTokens()) {
			
			String jpgFile = t.nextToken();
			
			Debug.msg(Constants.USERDEBUG,"UserPhotoViewer","adding " + jpgFile);
			
			FileInputStream in;
			try { in = new FileInputStream(jpgFile); }
			catch (Exception e) {
				JOptionPane.showMessageDialog(null, 
					"Shield Nickel Viewer - User photo read open error: " + e, 
					"Shield Nickel Viewer - I/O error", 
					JOptionPane.ERROR_MESSAGE);
				continue;
			}
			
			// The read buffer starts at one million bytes. When fewer than 1024 free bytes remain,
			// it grows by another million and the filled part is copied across, so a file of any
			// size fits.
			byte[] localBuffer = new byte[1000000];
			try {
				int bufSize = 0;	// bufSize = bytes in buffer
				while (true) {
					// if less than 1024 bytes left in buffer, expand buffer
					if (localBuffer.length - bufSize < 1024) {
						byte[] localBuffer2 = new byte[bufSize];
						for (int i=0; i<bufSize; i++)
							localBuffer2[i] = localBuffer[i];
						localBuffer = new byte[bufSize+1000000];
						for (int i=0; i<bufSize; i++)
							localBuffer[i] = localBuffer2[i];
					}
					// read next data into buffer
					int nread = in.read(localBuffer, bufSize, localBuffer.length - bufSize);
					// At end of stream, exactly bufSize bytes are copied into a right-sized array,
					// so the stored image carries no unused trailing bytes.
					if (nread == -1) {
						byte[] buffer = new byte[bufSize];
						for (int i=0; i<bufSize; i++)
							buffer[i] = localBuffer[i];
						imageVector.addElement(buffer);
						break;
					}
					bufSize += nread;
				}
				in.close();
				fileCount++;
			}
			catch (Exception e) {
				JOptionPane.showMessageDialog(null, 
					"Shield Nickel Viewer - User photo read data error: " + e, 
					"Shield Nickel Viewer - I/O error", 
					JOptionPane.ERROR_MESSAGE);
				try { in.close(); } catch (Exception e2) {}
				continue;
			}
			
			// Stops after eight files have been read successfully; files that failed to open or
			// read do not count toward the limit.
			if (fileCount >= Constants.MAXIMAGES) break;
			
		}
		
		// one empty overlay slot per image
		for (int i=0; i<fileCount; i++)
			overlayImageVector.addElement(null);
		
		
		// The index is zero-based, so three files give 2; with no readable files it becomes -1.
		int maxIndex = fileCount - 1;
		
		// The caption starts at image 1 of the total; for example, three files give "User Coin
		// [1/3]".
		String coinText = buildCoinText(1,maxIndex);
		
		PhotoDialog photoDialog = new PhotoDialog(this);
		photoDialog.showDialog(imageVector,overlayImageVector,
			coinText,maxIndex);
		
	}
	
	
	
	/**
	 * The index is shown as given, and the total is maxIndex+1; for example, index 2 with maxIndex
	 * 4 yields "User Coin      [2/5]".
	 */
	@Override
	public String buildCoinText(int index, int maxIndex) {
		
		String coinText = "User Coin      [" + index + "/" + 
			(maxIndex+1) + "]";
			
		return coinText;
		
	}
	
	
}
