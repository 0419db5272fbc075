/*
 * Drives a printer reached through a DeviceSession. open() connects and syncs a session and keeps
 * it in mPrinter, write() and flush() send bytes through it and record a status code in
 * lastStatus, and close() disconnects it and clears mPrinter. write, flush, close, cutPaper and
 * both status reads check mPrinter first and report 102, or throw, when no session is held, so
 * open() must come before them. Status comes from polled status bytes whose bits map to codes 103
 * to 107; session errors map to 101, or to 114 when the session returns -5. The line width is read
 * lazily, from the open session or from a separate ProfileSession.
 */
package app.printer.codec;

import android.util.Log;

import device.link.ControlSession;
import device.link.DeviceSession;
import device.link.ProfileSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Built-in printer class
 */
public class BuiltinPrinterDriver extends BasePrinter
{
    /**
     * Holds the connected session only between a successful open() and close(); null means closed.
     */
    private DeviceSession mPrinter  = null;
    private int           mContinue     = 0;
    /**
     * Passed as the first argument to connect() in open(), so a change through setConnectMode only
     * takes effect on the next open.
     */
    private int           mConnectMode  = 1;
    private int           mDefaultCharIndex4 = 65;

	/**
	 * Returns true when source is at least as long as target and begins with its bytes. For
	 * example, source {0x1B,0x4A,5} against target {0x1B,0x4A} gives true, a one-byte source gives
	 * false, and an empty target matches any source.
	 */
	protected static boolean startsWith(byte source[], byte[] target)
	{
		boolean ret = false;
		
		if(source.length >= target.length) {
			for(int i = 0; i < target.length; i++) {
				if(source[i] != target[i]) {
					return ret;
				}
			}
			
			ret = true;
		}
		
		return ret;
	}
	
    /**
     * Constructor
     */
	public BuiltinPrinterDriver() {
		// Sets the defaults (USA character set, PC437 page) and fills the tables from layout
		// constants to the numeric codes this printer uses for them.
		super();

		characterSet = PrintLayout.CHARACTERSET_USA;
	    characterSetCodes.put(PrintLayout.CHARACTERSET_USA,         0);
	    characterSetCodes.put(PrintLayout.CHARACTERSET_FRANCE,      1);
	    characterSetCodes.put(PrintLayout.CHARACTERSET_GERMANY,     2);
	    characterSetCodes.put(PrintLayout.CHARACTERSET_UK,          3);
	    characterSetCodes.put(PrintLayout.CHARACTERSET_DENMARK,     4);
	    characterSetCodes.put(PrintLayout.CHARACTERSET_SWEDEN,      5);
	    characterSetCodes.put(PrintLayout.CHARACTERSET_ITALY,       6);
	    characterSetCodes.put(PrintLayout.CHARACTERSET_SPAIN,       7);
	    characterSetCodes.put(PrintLayout.CHARACTERSET_JAPAN,       8);
	    characterSetCodes.put(PrintLayout.CHARACTERSET_NORWAY,      9);
	    characterSetCodes.put(PrintLayout.CHARACTERSET_DENMARK2,   10);

	    codePage = OutputSink.PAGEMODE_PC437;
	    codePageCodes.put(OutputSink.PAGEMODE_PC437,   0);
	    codePageCodes.put(OutputSink.PAGEMODE_KANA,    1);
	    codePageCodes.put(OutputSink.PAGEMODE_PC858,  19);
	    codePageCodes.put(OutputSink.PAGEMODE_PC720,  50);

	    barWidth = 4;
	    // A single slot where 0 means the width is not yet known; getLineChars fills it on first
	    // use.
	    lineChars = new int [1];
	    lineChars[0] = 0;
	}

	/**
	 * Opens the printer device
	 * @return status code
	 */
	@Override
	public int open() {
		// Stays 101 if a session is already held, so a second open() changes nothing and reports
		// failure.
		int iVal = 101;
		if ( mPrinter == null ) {
			int iResult = 0;
			DeviceSession iPrinter = createDevice();
			iResult = iPrinter.connect( mConnectMode, "localhost" );
			if ( iResult != 0 ) {
				Log.e( getClass().getSimpleName(), "open() error " + Integer.toString( iResult ) );
				if ( iResult == -5 ) {
					iVal = 114;
				} else {
					iVal = 101;
				}
			} else {
				// The session is only kept if both connect and sync return 0; either failure maps
				// -5 to 114 and anything else to 101.
				iResult = iPrinter.sync();
				if ( iResult == 0 ) {
					iVal = 100;
				} else {
					Log.e( getClass().getSimpleName(), "initPrint() error " + Integer.toString( iResult ) );
					if ( iResult == -5 ) {
						iVal = 114;
					} else {
						iVal = 101;
					}
				}
			}

			if ( iVal == 100 ) {
				mPrinter = iPrinter;
				mContinue = 0;
				// lastStatus is reset here, which is the point where a failed status from an
				// earlier job stops making write() throw.
				lastStatus = 100;
				int iTemp = getStatus();
				// A status of 103 is cleared with a commit; any other status besides 100 becomes
				// the result and the new session is closed again.
				if ( iTemp == 103 ) {
					iResult = mPrinter.commit();
					if ( iResult != 0 ) {
						if ( iResult == -5 ) {
							iVal = 114;
						} else {
							iVal = 101;
						}
						close();
					}
				} else if ( iTemp != 100 ) {
					iVal = iTemp;
					close();
				}
			}
		}

		return iVal;
	}

	/**
	 * Writes the print data to the underlying output stream
     * @param pData data
     * @exception IOException throws on communication error
	 */
	@Override
	public void write(final byte[] pData)
		throws IOException
	{
        // Writing without an open session records 102 and fails at once.
        if(mPrinter == null) {
            lastStatus = 102;
            throw new IOException("The device is not open.");
        }

        // Empty data skips the device, the status poll and the final check entirely, so nothing is
        // thrown for it.
        if(pData.length != 0)
        {
            int errCode = mPrinter.write(pData, pData.length);
            if(errCode != 0) {
                Log.e(getClass().getSimpleName(), "print() error " + Integer.toString(errCode));
                lastStatus = 101;
                // A -5 result throws at once; other write errors record 101 and fall through to
                // the status poll, which can overwrite that code.
                if(errCode == -5) {
                    lastStatus = 114;
                    throw new IOException();
                }
            }

            final int iStatus = this.getStatus();
            if ( iStatus != 100 ) {
            	lastStatus = iStatus;
            }

            final byte[] _verticalPosition= {0x1B, (byte)0x4A};
            final byte[] _pageCutWithMove = {0x1B,  (byte)0x64};
            final byte[] bytesEmpty = {};
            if(startsWith(pData, bytesEmpty)) {
                mContinue = 0;
            } else
            if(startsWith(pData,_verticalPosition)) {
                mContinue = 0;
            } else
            if(startsWith(pData,_pageCutWithMove)) {
                mContinue = 0;
            } else {
                mContinue = 1;
            }

            // lastStatus is not reset by write(), so once any earlier call left it other than 100,
            // each later non-empty write throws until open() resets it.
            if ( lastStatus != 100 ) {
                throw new IOException();
            }
        }
	}

	@Override
	public void flush()
            throws IOException
    {
        if(mPrinter == null) {
            lastStatus = 102;
            throw new IOException("The device is not open.");
        }

        // The printer must report 100 before anything is flushed; any other status is stored and
        // thrown.
        final int iStatus = this.getStatus();
        if ( iStatus != 100 ) {
        	lastStatus = iStatus;
        	throw new IOException();
        }

        // Called for its side effect of filling lineChars[0], which the feed length below depends
        // on.
        this.getLineChars();

        if(mode == CharacterMode.MULTICHARMODE_JISKANJI) {
        	this.write(new byte[] {});
        	this.write(new byte[] {});
        	this.write(new byte[] {});
			// A separate control session on mode 1 is opened, given three values chosen by the
			// character mode, and disconnected again.
			ControlSession _printerControl = new ControlSession();
			_printerControl.connect(1, "localhost");
			_printerControl.configure(3, 1, 3);
			_printerControl.disconnect();
       	} else
       	if(mode == CharacterMode.MULTICHARMODE_SHIFTJIS) {
        	this.write(new byte[] {});
        	this.write(new byte[] {});
        	this.write(new byte[] {});
        	this.write(new byte[] {});
			ControlSession _printerControl = new ControlSession();
			_printerControl.connect(1, "localhost");
			_printerControl.configure(2, 9, 2);
			_printerControl.disconnect();
       	} else {
        	this.write(new byte[] {});
        	this.write(new byte[] {});
        	this.write(new byte[] {});
        	this.write(new byte[] {});
			ControlSession _printerControl = new ControlSession();
			_printerControl.connect(1, "localhost");
			_printerControl.configure(1, 1, 3);
			_printerControl.disconnect();
       	}
        
    	this.write(new byte[] {});
    	this.write(new byte[] {});

    	// GS L with a value derived from the line width and the bar height
    	ByteArrayOutputStream _bytes = new ByteArrayOutputStream();
    	int _paperCutMotion = 0;
    	// Feed length is (lineChars[0] minus barHeight rounded up to even) times 6. For example,
    	// 48 chars and bar height 5 give (48 - 6) * 6 = 252, sent as 252 then 0; if either value
    	// is 0, or the width does not exceed the height, 0 is sent.
    	if(lineChars[0] != 0 && this.barHeight != 0) {
    		int iHeight = this.barHeight + (this.barHeight % 2);
    		if(lineChars[0] > iHeight) {
    			_paperCutMotion = (lineChars[0] - iHeight) * 6;
    		}
    	}
    	_bytes.write(0x1D);
    	_bytes.write(0x4C);
    	if(_paperCutMotion <= 0) {
        	_bytes.write(0x00);
        	_bytes.write(0x00);
    	} else if(_paperCutMotion >= 65536 - 1) {
        	_bytes.write(0xFF);
        	_bytes.write(0xFF);
    	} else {
        	_bytes.write(_paperCutMotion % 256);
        	_bytes.write(_paperCutMotion / 256);
    	}
    	byte[] _paperCut = _bytes.toByteArray();
        this.write(_paperCut);

    	this.write(new byte[] {});
   	}

    /**
     * Closes the printer device
     * @return status code
     */
	@Override
	public int close() {
		// Returns 102 when nothing is open; otherwise the result comes from the end status and the
		// disconnect result.
		int iStatus = 100;

		if ( this.mPrinter == null ) {
			iStatus = 102;
		} else {
			// The two-byte sequence is only sent when mContinue says a job's data was left
			// pending.
			if ( mContinue > 0 ) {
		        final byte[] pageCut = {0x1B, 0x0C};
				int iResult = this.mPrinter.write( pageCut, pageCut.length );
				if ( iResult != 0 ) {
                    Log.e(getClass().getSimpleName(), "print() error " + Integer.toString(iResult));
                    if (iResult == -5) {
                        iStatus = 114;
                    }else   {
                        iStatus = this.getStatus();
                        if ( iStatus == 100 ) {
                            iStatus = 101;
                        }
                    }
				}
		        mContinue = 0;
			}

			// The end status is read before disconnecting, since it needs the session; a non-100
			// value is also kept in lastStatus.
			iStatus = this.getEndStatus();
			if ( iStatus != 100 ) {
				lastStatus = iStatus;
			}
			int iResult = mPrinter.disconnect();
			if ( iResult != 0 ) {
				Log.e( getClass().getSimpleName(), "close() error " + Integer.toString( iResult ) );
                iStatus = 101;
                if(iResult == -5) {
                    iStatus = 114;
                }
			}
			// Cleared even when disconnect fails, so the next open() always creates a new session.
			mPrinter = null;
		}

		return iStatus;
	}

	/**
	 * Return peripheral status #100 - #107
	 */
	@Override
	public int getStatus() { // ErrorCodeProvided: 100, 101, 102, 103, 104, 105, 106, 107, 114
	    // Bits are tested in a fixed order and the first set one wins. For example, status[1] =
	    // 0x06 gives 104, not 105.
	    int iStatus = 100;
	    
	    if(this.mPrinter == null) {
	        iStatus = 102;
	    } else {
	        byte[] status = {0, 0, 0, 0};
	        int iResult = this.mPrinter.readInfo(status);
	        if(iResult == 0) {
	            if((status[1] & 0x04) != 0) {
	                iStatus = 104;
	            } else if((status[1] & 0x02) != 0) {
	                iStatus = 105;
	            } else if((status[1] & 0x01) != 0) {
	            	iStatus = 106;
	            } else if((status[2] & 0x02) != 0) {
	            	iStatus = 107;
	            } else if((status[2] & 0x01) != 0) {
	            	iStatus = 103;
	            }
	        } else {
	        	Log.e(getClass().getSimpleName(), "getStatus() error " + Integer.toString(iResult));
	        	iStatus = 101;
	            if(iResult == -5) {
	            	iStatus = 114;
	            }
	        }
	    }
	    
	    return iStatus;
	}

	/**
	 * Retrieves the number of printable characters per line of the printer connected to the device.
	 * @return number of characters
	 */
	public int[] getLineChars() {
		// The width is queried only while the slot is 0; if the read fails it stays 0 and the next
		// call tries again.
		if(lineChars[0] == 0) {
			if(this.mPrinter == null) {
				// Without an open session the width comes from bit 0x08 of byte 2 of a 17-byte
				// profile read; with one, from bit 0x08 of byte 1 of the session's info bytes.
				// Clear gives 48 characters, set gives 32.
				byte[] status = new byte[17];
				ProfileSession device = new ProfileSession();
				device.connect(1, "localhost");
				int iResult = device.readData(status);
				device.disconnect();
		        if(iResult != 0) {
		            Log.e(getClass().getSimpleName(), "getLineChars()->IocService.getStatus() error " + Integer.toString(iResult));
		        } else {
		            if(((byte) (status[2] & 0x08)) == 0) {
		            	lineChars[0] = 48;
		            } else {
		            	lineChars[0] = 32;
		            }
		        }
			} else {
		        byte[] status = {0, 0, 0, 0};
		        int iResult = this.mPrinter.readInfo(status);
		        if(iResult != 0) {
		            Log.e(getClass().getSimpleName(), "getLineChars()->BuildinPrinter.getStatus() error " + Integer.toString(iResult));
		        } else {
		            if(((byte) (status[1] & 0x08)) == 0) {
		            	lineChars[0] = 48;
		            } else {
		            	lineChars[0] = 32;
		            }
		        }
			}
		}

		return lineChars;
	}

	/**
	 * Returns the escape sequence parser
	 */
	@Override
	public EscapeParser getParser() {
		EscapeParser parser = this.parser;
		if(parser == null) {
            // Both Japanese modes use an empty codepage name, which selects the formatter's second
            // replacement map; other modes use ISO-8859-1 and its first map.
            switch(mode) {
              case MULTICHARMODE_JISKANJI:
            	    parser = new ReceiptFormatter("");
                    break;
              case MULTICHARMODE_SHIFTJIS:
            	    parser = new ReceiptFormatter("");
                    break;
              default:
            	    parser = new ReceiptFormatter("ISO-8859-1");
                    break;
            }
		}
		return parser;
	}

    /**
     * Return peripheral status #100 - #107
     */
    public int getEndStatus() {
        // Same bit order and codes as getStatus, but read through readStatus rather than readInfo.
        int iStatus = 100;
        
        if(this.mPrinter == null) {
            iStatus = 102;
        } else {
            byte[] status = {0, 0, 0, 0}; 
            int iResult = this.mPrinter.readStatus(status);
            if(iResult != 0) {
            	Log.e(getClass().getSimpleName(), "getEndStatus() error " + Integer.toString(iResult));
                iStatus = 101;
                if(iResult == -5) {
                    iStatus = 114;
                }
            } else {
	            if((status[1] & 0x04) != 0) {
	                iStatus = 104;
	            } else if((status[1] & 0x02) != 0) {
	                iStatus = 105;
	            } else if((status[1] & 0x01) != 0) {
	                iStatus = 106;
	            } else if((status[2] & 0x02) != 0) {
	                iStatus = 107;
	            } else if((status[2] & 0x01) != 0) {
	                iStatus = 103;
	            }
            	}
        }
        
        return iStatus;
    }

    /**
     * Cut paper
     * #100, #101, #102, #114
     */
    public int cutPaper() {
        int iStatus = 100;
        
        if(mPrinter == null) {
            iStatus = 102;
        } else {
        	// A commit result of 0 gives 100; -5 gives 114 and any other failure 101.
        	int i = mPrinter.commit();
            if ( i != 0 ) {
                iStatus = 101;
                if ( i == -5 ) {
                    iStatus = 114;
                }
            }
        }
        
        return iStatus;
    }

    /**
     * Sets how the device is reached when it is opened: 1 is the local printer daemon
     */
    public void setConnectMode(int mode) {
        mConnectMode = mode;
    }

    /**
     * Starts a print job: no line of an earlier job is pending
     */
    public void beginPrint() {
        mContinue = 0;
    }

    /**
     * Resets the printer's modes (ESC @) before the job's data
     */
    public void init() throws IOException {
        // Goes through write(), so it throws when no session is open.
        write(new byte[] { 0x1B, 0x40 });
    }

    /**
     * Ends a print job and keeps the printer's end status as the last status
     */
    public void endPrint() {
        // Reports 102 when called without an open session.
        lastStatus = getEndStatus();
    }

    /**
     * The single place open() gets its session from, so a subclass can override it to supply a
     * different DeviceSession.
     */
    protected DeviceSession createDevice() {
        return new DeviceSession();
    }
}
