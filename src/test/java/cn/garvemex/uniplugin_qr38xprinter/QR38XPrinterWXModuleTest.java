/*
 * Tests the module's JS methods on top of ExampleHost's setup, with one bonded printer added and
 * callback data collected in results in call order. Each test covers one path: connecting by
 * address, choosing a scanned device, the codes for a failed link and for a page that is not an
 * Activity, the CPCL bytes of a label, and the link after destroy.
 */
package cn.garvemex.uniplugin_qr38xprinter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.*;

import com.alibaba.fastjson.*;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;

import org.junit.*;

import java.util.*;

public class QR38XPrinterWXModuleTest extends ExampleHost {
    private static final String PRINTER = "{name:'QR380',address:'00:11:22:33:44:55'}", FOUND = "{name:'QR381',address:'66:77:88:99:AA:BB'}";
    private final List<Object> results = new ArrayList<>();

    @Before
    public void pairPrinter() {
        // Runs after ExampleHost.start, since JUnit calls superclass @Before methods first.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer(JSON.parseObject(PRINTER))));
    }

    /**
     * Splices data in as raw JSON, so passing "null" gives a null field, and compares the fastjson
     * text of expected and actual.
     */
    private void assertResult(int index, int code, String message, String data) {
        assertEquals(JSON.parseObject("{code:" + code + ",message:'" + message + "',data:" + data + "}").toString(), results.get(index).toString());
    }

    @Test
    public void connectByAddressConnects() {
        module.connect(JSON.parseObject(PRINTER), results::add);
        assertResult(0, 0, "连接成功", PRINTER);
        assertTrue(Printer.socket.isConnected());
        String bare = "{address:'00:11:22:33:44:55'}";
        module.connect(JSON.parseObject(bare), results::add);
        assertResult(1, 0, "连接成功", bare);
    }

    @Test
    public void pickerConnectsPrinterFoundByScan() {
        module.connect(new JSONObject(), results::add);
        // The picker drops PRINTER as bonded, so row 0 of the new-devices list is FOUND, the data
        // the callback must carry.
        pick(R.id.new_devices, printer(JSON.parseObject(PRINTER)), printer(JSON.parseObject(FOUND)));
        assertResult(0, 0, "连接成功", FOUND);
        assertEquals(1, results.size());
    }

    @Test
    public void failedConnectGoesOnToPickerAndNonActivityPageGetsMinusOne() {
        Printer.refuse = true;
        module.connect(JSON.parseObject(PRINTER), results::add);
        // Row 0 of the paired list is PRINTER, whose link fails while refuse is set.
        pick(R.id.paired_devices);
        assertResult(0, -2, "无法连接", PRINTER);
        module.mWXSDKInstance = new WXSDKInstance(page.getApplication());
        module.connect(null, results::add);
        assertResult(1, -1, "视图不对", null);
    }

    @Test
    public void printSendsLabelAsCpcl() throws Exception {
        String png = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAAAAADRSSBWAAAAC0lEQVR42mP4zwAAAgEBAKEeXHUAAAAASUVORK5CYII=";
        module.connect(JSON.parseObject(PRINTER), results::add);
        module.pageSetup(90, 50);
        module.drawBox(0, 0, 9, 9, 2);
        module.drawLine(0, 5, 24, 5, 1, true);
        module.drawText(1, 2, "品名", 0, 1, 1, false, false);
        module.drawText2(1, 9, 96, 2, "一二三四ABCDEFGHIJ", 0, 1, 1, false, false);
        module.drawBarCode(1, 2, "12", 5, 2, 9, 0);
        module.drawQrCode(3, 4, "QR", 2, 3, 0);
        module.drawGraphic(5, 6, 10, 1, png);
        module.drawGraphic2(7, 8, 2, 1, png);
        assertEquals("OK", module.print(2, 0));
        assertFalse(QR38XPrinterWXModule.class.getMethod("print", int.class, int.class).getAnnotation(JSMethod.class).uiThread());
        // Traced through PrintPP_CPCL: the dashed 24-dot line splits into 8-dot pieces with 8-dot
        // gaps, 0 to 8 and 16 to 24; in the 96-dot box, line one takes the four 24-dot CJK glyphs,
        // line two at y 9 + 24 = 33 takes eight 12-dot letters, and IJ fall past the two lines;
        // codetype 5 is EAN13, error level 3 is H, and drawGraphic's 10 dots pack into (10 + 7) /
        // 8 = 2 bytes a row.
        assertEquals(String.join("\r\n", "! 0 200 200 50 2", "PW 90", "BOX 0 0 9 9 2", "LINE 0 5 8 5 1", "LINE 16 5 24 5 1",
                "SETMAG 1 1", "SETBOLD 0", "T 24 0 1 2 品名", "SETMAG 1 1", "SETBOLD 0", "T 24 0 1 9 一二三四", "SETMAG 1 1", "SETBOLD 0",
                "T 24 0 1 33 ABCDEFGH", "BARCODE EAN13 2 1 9 1 2 12", "B QR 3 4 M 2 U 6", "HA,QR", "ENDQR",
                "EG 2 1 5 6 07C0", "CG 1 1 7 8 @", "PRINT", ""), Printer.received.toString("GBK"));
    }

    @Test
    public void destroyClosesLink() {
        module.connect(JSON.parseObject(PRINTER), results::add);
        module.destroy();
        assertFalse(Printer.socket.isConnected());
        // The stub's print returns FAIL when it holds no socket.
        assertEquals("FAIL", module.print(1, 0));
    }
}
