/*
 * Builds printer command strings from raw bytes and prints text or a 13-digit barcode through the
 * built-in driver, a serial device path, or a TCP socket, with printToAddress choosing between the
 * last two. Text is encoded with AppSettings.dbCharset unless an encoding is given, and is
 * converted first when the receipt printer language differs. Errors are printed or handed to
 * Logger rather than thrown, except that printOverSocket throws IOException to its caller.
 */
package cn.braretra.util;

import android.os.Build;

import device.link.BatchSender;
import app.printer.codec.BarAlignment;
import app.printer.codec.BarcodeType;
import app.printer.codec.BuiltinPrinterDriver;
import app.printer.codec.ReceiptFormatter;
import app.printer.codec.TextPosition;
import cn.braretra.client.service.AppSettings;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.CharBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class PrintCommands {
	private final static char[] escapeChars = new char[] { 0x1b, '|'};
	private final static char[] newlineChars = new char[] {'\n'};
	private final static String escapeString = CharBuffer.wrap(escapeChars).toString();
	private final static String newlineString = CharBuffer.wrap(newlineChars).toString();
	
	/**
	 * Argument 1 returns the charMedium sequence alone; any other value returns charMedium
	 * followed by charNormal.
	 */
	public final static String charSizeCommand(int charSize) {
		byte[] charSmallArr = { 0x1d, 0x21, 0x01 };
		byte[] charMediumArr = { 0x1d, 0x21, 0x10 };
		byte[] charNormalArr = { 0x1d, 0x21, 0x00 };
		
		String charSmall = new String(charSmallArr);
		String charMedium = new String(charMediumArr);
		String charNormal = new String(charNormalArr);
		
		return charSize != 1 ? charMedium + charNormal : charMedium;
	}
	
	/**
	 * ESC E n: 1 turns emphasized (bold) printing on, 0 turns it off.
	 */
	public final static String setBold(int bold) {
		byte[] boldArr = { 0x1b, 0x45, (byte) bold };
		return new String(boldArr);
	}

	/**
	 * ESC - n: 1 or 2 turns underlining on (one or two dots thick), 0 turns it off.
	 */
	public final static String underline(int underline) {
		byte[] underlineArr = { 0x1b, 0x2d, (byte) underline };
		return new String(underlineArr);
	}
	
	public final static String cutPaperCommand(String charSize) {
		byte[] cutPaperArr = { 0x1d, 0x56, 0x42, 0x00 };
		return new String(cutPaperArr);
	}
	
	public final static String charSizeByteCommand(String fontType, byte charSize) {
		byte[] bufChar = { 0x1d, 0x21, charSize };
		return new String(bufChar);
	}
	
	public final static String fontCommand(String fontType, String fontNum) {
		// Appending five zeros guarantees at least five characters, so the substrings below stay
		// in range even for an empty fontNum; "12" becomes "1200000" and only the digits 1, 2, 0,
		// 0, 0 are read.
		String number = String.valueOf(fontNum) + "00000";
		int font0 = TextUtil.parseIntSafe(number.substring(0, 1));
		int font1 = TextUtil.parseIntSafe(number.substring(1, 2));
		int font2 = TextUtil.parseIntSafe(number.substring(2, 3));
		int font3 = TextUtil.parseIntSafe(number.substring(3, 4));
		int font4 = TextUtil.parseIntSafe(number.substring(4, 5));
		// For digits 1,2,0,0,0 this gives 1 + 2*8 = 17; for "00110" it gives 1*16 + 1*32 = 48.
		char fontCasted = (char) (font0 + (font1 * 8) + (font2 * 16) + (font3 * 32) + font4 * 128);
		// The size byte reuses two digits as font2 + font3*16, so "00110" gives 1 + 16 = 17 and
		// "12" gives 0; it is followed by the chars 0x1b, 0x21 and fontCasted.
		return charSizeByteCommand(fontType, (byte) (font2 + font3 * 16)) + (char) 0x1b + (char) 0x21 + fontCasted;
	}
	
	/**
	 * PrinterDevice is initialised before it is enabled; printToDevicePath calls disablePrinterCtl
	 * afterwards whether or not this ran.
	 */
	public final static void openPrinter() {
		PrinterDevice.init();	
		
        PrinterDevice.enable();
	}
	
	/**
	 * A write failure goes only to Logger.logDebug, whose body is empty, and is not rethrown.
	 */
	public final static void sendBytes(BuiltinPrinterDriver printer, byte[] defStyleBuf) {
        try {
            printer.write(defStyleBuf);
       } catch (IOException e) {
           Logger.logDebug("send to ex printer error ",e.getLocalizedMessage());
       }
	}
	
	public static void printToDevicePath(String toPrint, String thisPrinterPath, int baudSpeed,
            String encoding) {
		SerialPortWriter port = new SerialPortWriter();
		try {
			 String model = Build.MODEL;
	         // Only models whose Build.MODEL contains "su mid", ignoring case, run openPrinter
	         // before the port is opened.
	         if (model.equalsIgnoreCase("SU MID") ||  model.equalsIgnoreCase("SU MID")  ||  model.toLowerCase().contains("su mid")) {
		           openPrinter();
	        }         
			port.openPort(new File(thisPrinterPath), baudSpeed);

			// write the text
			port.writeText(toPrint, TextUtil.defaultIfEmpty(encoding, AppSettings.dbCharset));
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidParameterException e) {
			e.printStackTrace();
		}
	    catch (Exception e) {
	    	e.printStackTrace();
	    }	    
		finally {
			// Runs even when opening or writing failed, so control is switched off and the port
			// closed on every exit path.
			disablePrinterCtl();
			port.closePort();			
		}
	}
	
	public static boolean printInProgress = false;

	// param barcode : barcode print 여부
	public static void printText(String toPrint, boolean barcode, boolean cutPaper) {
		// Prints text when barcode is false, or toPrint as a 13-digit barcode when true, then
		// optionally a cut. The text branch needs a non-empty toPrint and the barcode branch a
		// non-blank one, so at most one runs per call.
		BuiltinPrinterDriver printer = new BuiltinPrinterDriver();
		printer.setConnectMode(1);			

        try {
            // A cut is sent before beginPrint and init; its failure is printed and printing
            // continues.
            printer.cutPaper();
        } catch (Exception e) {
            e.printStackTrace();
        }

		BatchSender sender = new BatchSender();
		sender.open(printer);

		// call before print
		printer.beginPrint();

		 try {
	           printer.init();
	        } catch (IOException e1) {
	            Logger.logDebug("init printer error ",e1.getLocalizedMessage());
	        }			 
		// write the text
		if (!TextUtil.isEmpty(toPrint)) {
			if(!barcode) {	
				String charSet = AppSettings.dbCharset;
				// Platform-default bytes are the fallback: if a charset below is unsupported, its
				// exception is printed and these bytes are sent.
				byte[] bytesToWrite = toPrint.getBytes();				
				//convert from the DB charset to the receipt printer's language
				if(charSet.equalsIgnoreCase("GB2312") && "BIG5".equalsIgnoreCase(AppSettings.receiptPrinterLanguage)) {
					String temp = TextUtil.gbToBig5(toPrint, true);
					try {
						bytesToWrite = temp.getBytes("BIG5");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else if(charSet.equalsIgnoreCase("BIG5") && "GB2312".equalsIgnoreCase(AppSettings.receiptPrinterLanguage)) {
					String temp = TextUtil.big5ToGb(toPrint, true);
					try {
						bytesToWrite = temp.getBytes("GB2312");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else if(charSet.equalsIgnoreCase("UTF8") && "BIG5".equalsIgnoreCase(AppSettings.receiptPrinterLanguage)) {
					try {
						bytesToWrite = toPrint.getBytes("BIG5");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else if(charSet.equalsIgnoreCase("UTF8") && "GB2312".equalsIgnoreCase(AppSettings.receiptPrinterLanguage)) {
					try {
						bytesToWrite = toPrint.getBytes("GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					try {
						bytesToWrite = toPrint.getBytes(charSet);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				try {
					//send the text in chunks of 512 bytes, the last chunk holds the remainder
					byte[] sendBytes = new byte[512];
					// Example with 1030 bytes: remain is 6 and maxCnt 1024, so full buffers are
					// written at i = 511 and i = 1023, then at i = 1024 a 6-byte buffer takes over
					// and is written at i = 1029. With exactly 1024 bytes remain is 0 and i never
					// reaches maxCnt.
					int remain = bytesToWrite.length % 512;
					int maxCnt = bytesToWrite.length - remain;
					for (int i=0, j=0; i < bytesToWrite.length; i++) {
						if(i == maxCnt) {
							sendBytes = new byte[remain];
							j = 0;
						}
						sendBytes[j] = bytesToWrite[i];
						// A buffer is written when it is full (j at 511) or the last input byte
						// has been placed, and j restarts at 0 either way.
						if((j != 511) && (i != (bytesToWrite.length -1))) {
							j++;
						} else {
							j = 0;
							printer.write(sendBytes);
						}
					}
				} catch (Exception  e) {
					Logger.logDebug("write printer error ",e.getLocalizedMessage());
				}									
			}
		}

		if(!TextUtil.isBlank(toPrint)) {
			if(barcode) {
				String codeData = null;
				BarAlignment codeAlign = BarAlignment.BAR_CENTER;
				TextPosition textPosition = TextPosition.BAR_BELOW;

				List<Object> printableBytes = new ArrayList<Object>();
				List<Object> commandBytes = new ArrayList<Object>();
				byte[] printData = new byte[1];

				String nitem = null;
				int barcodeZoom = 500;
				int barcodeOffset = 50;

				codeAlign = BarAlignment.BAR_LEFT;			
				BarcodeType codeBarType = BarcodeType.BAR_JAN13;

				// write the barcode for jan13
				if(textPosition != TextPosition.BAR_NONE){
					// Left-pads with thirteen zeros and keeps the last thirteen characters, so
					// "123" becomes "0000000000123" and longer input keeps only its final 13.
					nitem = "0000000000000" + toPrint;
					codeData = nitem.substring(nitem.length() -13);
					String text = String.format(" %c     %s     %s     %c", codeData.charAt(0), codeData.substring(1, 7),codeData.substring(6, 12), codeData.charAt(12));
				}

				printableBytes.add(printData);
				ReceiptFormatter encoder = new ReceiptFormatter("ISO-8859-1");

				commandBytes = encoder.addBarcode(printableBytes, codeBarType, barcodeZoom, barcodeOffset, codeAlign, textPosition, codeData);

				// call before print
				printer.beginPrint();
				try {
					// Only the element at index 2 of the list from addBarcode is sent; a shorter
					// list lands in the generic catch and is logged.
					printer.write((byte[]) commandBytes.get(2));									
				} catch (IOException e) {
					Logger.logDebug("write printer 2 error ",e.getLocalizedMessage());
				}
				catch(Exception ex)
				{
					Logger.logDebug("write printer 3 error ",ex.getLocalizedMessage());
				}
			}
		}

		if(cutPaper) {
			// Sent through sendBytes, so a write failure here does not stop endPrint and flush
			// from running.
			sendBytes(printer, new byte[] { 0x1B, 0x69 });
		}

		// call after print
		printer.endPrint();

		sender.flush();
	}
	
	public static void disablePrinterCtl() {
    	PrinterDevice.setControl("PRINTER_CTL", false);
    }
	
	/**
	 * Same sequences as charSizeCommand, except that argument 1 returns charSmall instead of
	 * charMedium.
	 */
	public static String charSizeFallbackCommand(int charSize) {
		byte[] charSmallArr = { 0x1d, 0x21, 0x01 };
		byte[] charMediumArr = { 0x1d, 0x21, 0x10 };
		byte[] charNormalArr = { 0x1d, 0x21, 0x00 };
		
		String charSmall = new String(charSmallArr);
		String charMedium = new String(charMediumArr);
		String charNormal = new String(charNormalArr);
		
		return charSize != 1 ? charMedium + charNormal : charSmall;
	}
	
	public static String newline() {
		return "\n";
	}
		
	/**
	 * Gives the same result as fontCommand with fontNum "0".
	 */
	public static String plainTextCommand(String fontType) {
		return charSizeByteCommand(fontType, (byte) 0x00) + (char) 0x1b + (char) 0x21 + (char) 0x00;
	}
	
	//an address with a dot and no slash is a network printer, anything else a device path
	public static void printToAddress(String toPrint, String printerPath, int baudSpeed, String encoding) {		
        // baudSpeed is reused as the TCP port on the socket route; socket IOExceptions are printed
        // and not rethrown.
        if (printerPath.contains(".") && !printerPath.contains("/")) {
        	try {
        		printOverSocket(toPrint, printerPath, baudSpeed, encoding);        		
        	} catch (IOException e) {
				e.printStackTrace();
			}

        } else {
			printToDevicePath(toPrint, printerPath, baudSpeed, encoding);
		}
     }
    
    public static void printOverSocket(String toPrint, String address, final int port, String encoding) throws IOException {
        Socket clientSocket = new Socket();
        // Connecting gives up after 10000 ms, and reads on the socket time out after 180000 ms,
        // three minutes.
        clientSocket.connect(new InetSocketAddress(address, port), 10000);
        clientSocket.setSoTimeout(180000);
        DataInputStream dataInputStream = new DataInputStream(clientSocket.getInputStream());	        	
        DataOutputStream dataOutputStream = new DataOutputStream(clientSocket.getOutputStream());        

    	byte[] printData = toPrint.getBytes(
    			TextUtil.defaultIfEmpty(
    					encoding, AppSettings.dbCharset));
        dataOutputStream.write(printData, 0, printData.length);
        

        clientSocket.close();		        
        
	}
}
