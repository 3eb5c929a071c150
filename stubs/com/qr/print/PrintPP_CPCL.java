/*
 * Label commands pile up in one in-memory buffer until print sends them. pageSetup records the
 * page size and clears the buffer. Each draw method appends space-separated command lines through
 * add. print writes a header with the page height, copy count and width (swapped when Rotation is
 * nonzero), then the buffer, then PRINT, and returns "OK" or "FAIL". If connect fails, the socket
 * is closed and cleared, so isConnected then reports false.
 */
package com.qr.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Replacement for the printer maker's library: an RFCOMM link, and the label as CPCL commands sent
 * GBK-encoded.
 */
public class PrintPP_CPCL {
    private static final Charset GBK = Charset.forName("GBK");
    private static final String[] BAR_CODES = {"128", "39", "93", "UPCA", "UPCE", "EAN13", "EAN8", "I2OF5", "CODABAR"};
    private static final int FONT = 24;

    private BluetoothSocket socket;
    private int pagewidth, pageheight;
    private final ByteArrayOutputStream label = new ByteArrayOutputStream();

    public void connect(String name, String address) {
        try {
            socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                    .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            socket.connect();
        } catch (Exception e) {
            disconnect();
        }
    }

    public boolean isConnected() {
        return socket != null;
    }

    public void disconnect() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
    }

    public void pageSetup(int pagewidth, int pageheight) {
        this.pagewidth = pagewidth;
        this.pageheight = pageheight;
        label.reset();
    }

    public void drawBox(int xstart, int ystart, int xend, int yend, int linesize) {
        add("BOX", xstart, ystart, xend, yend, linesize);
    }

    public void drawLine(int xstart, int ystart, int xend, int yend, int linesize, boolean dash) {
        int dx = xend - xstart, dy = yend - ystart;
        double piece = dash ? 8 / Math.hypot(dx, dy) : 1;
        for (double t = 0; t < 1; t += 2 * piece) {
            double end = Math.min(t + piece, 1);
            add("LINE", xstart + Math.round(dx * t), ystart + Math.round(dy * t), xstart + Math.round(dx * end), ystart + Math.round(dy * end), linesize);
        }
    }

    public void drawText(int xstart, int ystart, String textstr, int Rotation, int xscale, int yscale, boolean isbold, boolean isunderline) {
        add("SETMAG", xscale, yscale);
        add("SETBOLD", isbold ? 1 : 0);
        if (isunderline) add("UNDERLINE ON");
        add(Rotation == 0 ? "T" : "T" + Rotation, FONT, 0, xstart, ystart, textstr);
        if (isunderline) add("UNDERLINE OFF");
    }

    public void drawText(int xstart, int ystart, int width, int lines, String textstr, int Rotation, int xscale, int yscale, boolean isbold, boolean isunderline) {
        int from = 0;
        for (int y = ystart; lines-- > 0 && from < textstr.length(); y += FONT * Math.max(1, yscale)) {
            int end = from;
            for (int used = 0; end < textstr.length(); end++) {
                used += (textstr.charAt(end) < 128 ? FONT / 2 : FONT) * Math.max(1, xscale);
                if (used > width && end > from) break;
            }
            drawText(xstart, y, textstr.substring(from, end), Rotation, xscale, yscale, isbold, isunderline);
            from = end;
        }
    }

    public void drawBarCode(int xstart, int ystart, String codestr, int codetype, int codewidth, int codeheight, int Rotation) {
        add(Rotation == 0 ? "BARCODE" : "VBARCODE", BAR_CODES[codetype], codewidth, 1, codeheight, xstart, ystart, codestr);
    }

    public void drawQrCode(int xstart, int ystart, String codestr, int codemode, int errordegreemode, int Rotation) {
        add(Rotation == 0 ? "B" : "VB", "QR", xstart, ystart, "M", codemode, "U", 6);
        add("LMQH".charAt(errordegreemode) + "A," + codestr);
        add("ENDQR");
    }

    public void drawGraphic(int xstart, int ystart, int drawwidth, int drawheight, Bitmap srcbmp) {
        StringBuilder hex = new StringBuilder();
        for (byte dots : dots(drawwidth, drawheight, srcbmp)) hex.append(String.format("%02X", dots));
        add("EG", (drawwidth + 7) / 8, drawheight, xstart, ystart, hex);
    }

    public void drawGraphic2(int xstart, int ystart, int drawwidth, int drawheight, Bitmap srcbmp) {
        label.writeBytes(("CG " + (drawwidth + 7) / 8 + " " + drawheight + " " + xstart + " " + ystart + " ").getBytes(GBK));
        label.writeBytes(dots(drawwidth, drawheight, srcbmp));
        add();
    }

    public String print(int printnum, int Rotation) {
        if (socket == null) return "FAIL";
        try {
            OutputStream out = socket.getOutputStream();
            out.write(("! 0 200 200 " + (Rotation == 0 ? pageheight : pagewidth) + " " + printnum + "\r\nPW "
                    + (Rotation == 0 ? pagewidth : pageheight) + "\r\n").getBytes(GBK));
            label.writeTo(out);
            out.write("PRINT\r\n".getBytes(GBK));
            return "OK";
        } catch (IOException e) {
            return "FAIL";
        }
    }

    private void add(Object... fields) {
        StringBuilder line = new StringBuilder();
        for (Object field : fields) line.append(line.length() == 0 ? "" : " ").append(field);
        label.writeBytes(line.append("\r\n").toString().getBytes(GBK));
    }

    private static byte[] dots(int width, int height, Bitmap srcbmp) {
        Bitmap bitmap = Bitmap.createScaledBitmap(srcbmp, width, height, false);
        int row = (width + 7) / 8;
        byte[] dots = new byte[row * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) > 127 && Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 384)
                    dots[y * row + x / 8] |= 0x80 >> (x % 8);
            }
        }
        return dots;
    }
}
