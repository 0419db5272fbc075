package app.printer.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Escape sequence parser for the built-in printer
 */
public class ReceiptFormatter extends EscapeParser 
{
	private int iW = 1;	// Character width magnification
	private int iH = 1;	// Character height magnification

    /**
     * Constructor with the codepage support
     * @param codePage codepage name
     */
	public ReceiptFormatter(final String codePage) {
		super(codePage);

		if(codePage.equals("ISO-8859-1")) {
			encoder.setFirstMapEnabled(true);
		} else if(codePage.equals("")) {
			encoder.setSecondMapEnabled(true);
		}
	}

	@Override
	public List appendCrlf(final List commands){
		int iMaxLine = commands.size();

		// If at least one command exists in the list, append a line-feed to the last one
		if (iMaxLine > 0 ) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try   {
                buffer.write((byte[])commands.get(iMaxLine - 1));
            }
			catch(IOException iex)	{
			}

			buffer.write((byte)0x0A);
			commands.set(iMaxLine - 1, buffer.toByteArray());
		} else {
			final byte[] buffer = new byte[] {0x0A};
			commands.add(buffer);
		}

		return commands;
	}

	/**
	 * Barcode drawing
	 * @param commands Compilation list
	 * @param barcodeType Barcode type
	 * @param barcodeWidth Bar width
	 * @param barcodeHeight Barcode height
	 * @param align Barcode alignment
	 * @param textAddPosition Position of added text
	 * @param barcodeData Bar code data
	 * @return Compilation list
	 */
	@Override
	public List addBarcode(
		final List commands, 
		BarcodeType barcodeType, 
		final int barcodeWidth, 
		final int barcodeHeight, 
		BarAlignment align, 
		TextPosition textAddPosition, 
		final String barcodeData)
	{
		byte[] textData = this.encode(barcodeData);
		Integer iTextData = barcodeData.length();
		
		// Now only EAN13 barcode
		int iCodeType = 0;
		switch ( barcodeType ) {
		case BAR_JAN13 :
			if ( (13 <= iTextData) && (iTextData <= 13) ){
				iCodeType = 67;
			}
			break;
		default:
			break;
		}

		if ( iCodeType != 0 ) {
			// Barcode command: GS k + format + data size + data
			byte command[] = new byte[iTextData + 4];
			command[0] = 0x1D;						// Fixed command
			command[1] = 0x6B;						// Fixed command
			command[2] = (byte)iCodeType;			// Barcode format
			command[3] = iTextData.byteValue();		// Data size byte type conversion
			
			for ( int iCount = 0; iCount < iTextData; iCount++ ) {
				int iValid = 1;
				
				// Barcode data check (if data is invalid, clear the barcode command)
				switch ( iCodeType ) {
				case 67 :	// At EAN13 barcode, data should be numeric
					if ( (48 <= textData[iCount]) && (textData[iCount] <= 57) ) {
						iValid = 0;
					}
					break;
				default :
					break;
				}
				
				if ( iValid == 1 ) {
					command = new byte [0];
					break;
				}
				command[iCount + 4] = textData[iCount];
			}
			
			commands.add(new byte []{});
			commands.add(command);					// Bar code generation command
			commands.add(new byte []{});
			return commands;
		}
		return commands;
	}


	/**
	 * Add text data
	 * @param commands Compilation List
	 * @param text Text to be added
	 * @return Compilation list
	 */
	@Override
	public List addText(final List commands, final String text)
	{
        if(text.length() != 0)
        {
        	StringBuilder result = new StringBuilder(128);				// Text including the size commands
        	StringBuilder line = new StringBuilder(128);                // Plain text collected so far
            String srcText = text;

            //check for escapes
            int escPos = 0;
            int len = srcText.length();

            while(len > 0) {
                escPos = srcText.indexOf(0x1B);
                //no escape codes, simple case
                if(escPos == -1) {
                    result.append(srcText);
                    line. append(srcText);
                    srcText = "";
                    len = 0;
                    break;
                }
                //escape codes at the beginning of the string
                else if(escPos == 0) {
                    List itemList = this.parseEscapes(srcText);
                    //catch a broken escape and simply add the escape character.
                    if(itemList.size() < 3) {
                        String seq = srcText.substring(0,1);
                        result.append(seq);
                        line. append(seq);
                        srcText = srcText.substring(1);
                        continue;
                    }
                    //escape sequence.
                    String seqName = (String) itemList.get(0);

                    // Extract non-printing character command
                	if(seqName.equals(EscapeCode.ESC_BC.toString())) {				// Undefined command ESC/b

                	} else
                	if(seqName.equals(EscapeCode.ESC_UC.toString())) {				// Undefined command ESC/u

                	} else
                	if(seqName.equals(EscapeCode.ESC_IC.toString())) {				// Undefined command ESC/i

                	} else
                	if(seqName.equals(EscapeCode.ESC_RC.toString())) {				// Undefined command ESC/r

                	} else
                	if(seqName.equals(EscapeCode.ESC_RVC.toString())) {				// Undefined command ESC/R

                	} else
                	if(seqName.equals(EscapeCode.ESC_SC.toString())) {				// Undefined command ESC/S

                	} else
                	if(seqName.equals(EscapeCode.ESC_1C.toString())) {				// Magnification for character width (single)
                 	    iW = 1;
            	        if(line.length() > 0) {
            	            char w = (char) (((((iW-1) << 4) | (iH-1)) & 0xFF)); // Control is performed in the following line text
            	            result.append(String.format("", (byte)0x1D, w));
            	        } else {
            	        	iH = 1;
            	        	result.append(String.format("", (byte)0x1D, 0x00));
            	        }
                	} else
                	if(seqName.equals(EscapeCode.ESC_2C.toString())) {				// Magnification of character width (double)
                 	    iW = 2;
            	        if(line.length() > 0) {
            	            char w = (char) (((((iW-1) << 4) | (iH-1)) & 0xFF)); // Control is performed in the following line text
            	            result.append(String.format("", (byte)0x1D, w));
            	        } else {
            	        	iH = 1;
            	        	result.append(String.format("", (byte)0x1D, 0x10));
            	        }
                	} else
                	if(seqName.equals(EscapeCode.ESC_3C.toString())) {				// Magnification of character height (double)
                 	    iW = 1;
            	        if(line.length() > 0) {
            	            char w = (char) (((((iW-1) << 4) | (iH-1)) & 0xFF)); // Control is performed in the following line text
            	            result.append(String.format("", (byte)0x1D, w));
            	        } else {
            	        	iH = 2;
            	        	result.append(String.format("", (byte)0x1D, 0x01));
            	        }
                	} else
                	if(seqName.equals(EscapeCode.ESC_4C.toString())) {				// Magnification of character width and height (double)
                 	    iW = 2;
            	        if(line.length() > 0) {
            	            char w = (char) (((((iW-1) << 4) | (iH-1)) & 0xFF)); // Control is performed in the following line text
            	            result.append(String.format("", (byte)0x1D, w));
            	        } else {
            	        	iH = 2;
            	        	result.append(String.format("", (byte)0x1D, 0x11));
            	        }
                	} else
                	if(seqName.equals(EscapeCode.ESC_HC.toString())) {				// Magnification of character width (single/double)
                 	    int iValue = Integer.valueOf((String)itemList.get(3));		// Get Parameter
                 	    if ( (1 <= iValue) && (iValue <= 2) ) {
                 	    	iW = iValue;
                 	    } else {
                 	    	iW = 1;
                 	    }
            	        char w = (char) (((((iW-1) << 4) | (iH-1)) & 0xFF)); // Control is performed in the following line text
            	        result.append(String.format("", (byte)0x1D, w));
                	} else
                	if(seqName.equals(EscapeCode.ESC_VC.toString())) {				// Magnification of character height (single/double)
                		if ( line.length() == 0 ) {
                     	    int iValue = Integer.valueOf((String)itemList.get(3));		// Get Parameter
                     	    if ( (1 <= iValue) && (iValue <= 2) ) {
                     	    	iH = iValue;
                     	    } else {
                     	    	iH = 1;
                     	    }
                	        char w = (char) (((((iW-1) << 4) | (iH-1)) & 0xFF)); // Control is performed in the following line text
                	        result.append(String.format("", (byte)0x1D, w));
                		}
                	} else
                	if(seqName.equals(EscapeCode.ESC_FC.toString())) {				// cut paper
	
                	} else
                	if(seqName.equals(EscapeCode.ESC_CA.toString())) {				// Center alignment
	
                	} else
                	if(seqName.equals(EscapeCode.ESC_RA.toString())) {				// Right arrangement
	
                	} else
                	if(seqName.equals(EscapeCode.ESC_LA.toString())) {				// Left arrangement
	
                	} else
                	if(seqName.equals(EscapeCode.ESC_N.toString())) {				// Normal character size
                 	    iW = 1;
            	        if(line.length() > 0) {
            	            char w = (char) (((((iW-1) << 4) | (iH-1)) & 0xFF)); // Control is performed in the following line text
            	            result.append(String.format("", (byte)0x1D, w));
            	        } else {
            	        	iH = 1;
            	        	result.append(String.format("", (byte)0x1D, 0x00));
            	        }
                	} else
                	if(seqName.equals(EscapeCode.ESC_TBC.toString())) {				// Undefined command ESC/TBC

                	} else
                	if(seqName.equals(EscapeCode.ESC_TPC.toString())) {				// Undefined command ESC/TPC

                	} else
                	if(seqName.equals(EscapeCode.ESC_STC.toString())) {				// Undefined command ESC/STC

                	}

                    srcText = srcText.substring(((String) itemList.get(1)).length());
                    len = srcText.length();
                }
                //escape codes within the string
                else {
                    String seq = srcText.substring(0,escPos);
                    result.append(seq);
                    line.append(seq);
                    srcText = srcText.substring(escPos);
                    len = srcText.length();
                }
            }
            byte[] bytes = this.encode(result.toString());
            if(bytes.length > 0) {
                commands.add(bytes);
            }
        }

        return commands;
	}
}
