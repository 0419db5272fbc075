/*
 * Writes single bytes or byte arrays to outputStream, flushing after each write. Nothing in this
 * class assigns outputStream, so writes are skipped with a console message until it is set; null
 * arrays are ignored and an IOException only logs a stack trace.
 */
package cn.braretra.util;

import java.io.IOException;
import java.io.OutputStream;

public class PrintOutput {
    protected OutputStream outputStream;

    public void writeByte(int value) {
        try {
            if (isStreamReady()) {
                outputStream.write(value);
                outputStream.flush();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void writeBytes(byte[] data) {
        try {
            if (isStreamReady() && data != null) {
                outputStream.write(data);
                outputStream.flush();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public boolean isStreamReady() {
        boolean ready;
        if (outputStream == null) {
            System.out.println("输出流为空! 不能打印! ");
            ready = false;
        } else {
            ready = true;
        }
        return ready;
    }
}
