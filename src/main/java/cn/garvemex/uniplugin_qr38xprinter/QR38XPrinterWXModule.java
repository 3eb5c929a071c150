/*
 * Bridges a JavaScript page to a Bluetooth label printer through one shared PrintPP_CPCL instance.
 * connect either links straight to an address passed in from JavaScript or opens
 * DeviceSelectActivity so the user can pick a printer. The picker's answer comes back later in
 * onActivityResult. Both paths report through doConnectCallback: code 0 when linked, -1 when the
 * context is not an Activity, and -2 when the link fails or picking ends without a result.
 * pageSetup, the draw methods and print forward their arguments to the same instance, and destroy
 * disconnects it.
 */
package cn.garvemex.uniplugin_qr38xprinter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.qr.print.PrintPP_CPCL;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

public class QR38XPrinterWXModule extends WXSDKEngine.DestroyableModule{
    /**
     * Holds the callback of the connect call that opened the picker, so onActivityResult can
     * answer it later; doConnectCallback clears it after one use.
     */
    private JSCallback REQUEST_CONNECT_DEVICE_JS_CALLBACK = null;
    /**
     * Set to the address after each successful link and to null after each failed one.
     */
    private String REQUEST_CONNECT_DEVICE_ADDRESS = null;
    private PrintPP_CPCL printPP_cpcl = new PrintPP_CPCL();

    /**
     * 选择蓝牙设备
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;

    private static final int REQUEST_ENABLE_BT = 2;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the device-picker result is handled; a cancel sends -2.
        if (requestCode == REQUEST_CONNECT_DEVICE) {
            if (resultCode == Activity.RESULT_OK) {
                // The extra holds the name and address together, with the address as the last 17
                // characters, the length of a MAC such as "AA:BB:CC:DD:EE:FF". For example,
                // "Printer\nAA:BB:CC:DD:EE:FF" gives name "Printer" and that address; a value
                // shorter than 17 characters makes substring throw.
                String data_name_address = data.getExtras().getString(
                        DeviceSelectActivity.EXTRA_DEVICE_ADDRESS);
                // Get the device MAC address
                String address = data_name_address.substring(data_name_address.length() - 17).replace("\n", "");
                String name = data_name_address.substring(0, data_name_address.length() - 17).replace("\n", "");
                // connect to blue printer

                if (printPP_cpcl.isConnected()) {
                    printPP_cpcl.disconnect();
                }

                printPP_cpcl.connect(name, address);

                // Success is judged by isConnected after connect returns, not by a result from
                // connect.
                if (printPP_cpcl.isConnected()) {
                    REQUEST_CONNECT_DEVICE_ADDRESS = address;
                    // A null callback makes doConnectCallback use the stored picker callback and
                    // then clear it.
                    doConnectCallback(0, "连接成功", name, address, null);
                } else {
                    REQUEST_CONNECT_DEVICE_ADDRESS = null;
                    doConnectCallback(-2, "无法连接", name, address, null);
                }

            } else {
                // This result carries no address, so the JavaScript object gets only code and
                // message, with no data field.
                doConnectCallback(-2, "无法连接", null, null, null);
            }
        }

    }

    @Override
    public void destroy() {
        // Drops the printer link when the module is destroyed.
        printPP_cpcl.disconnect();
    }

    /**
     * 打开连接
     * @param address
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void connect(JSONObject address, JSCallback callback) {
        // A null argument counts as empty, which skips the direct attempt and goes straight to the
        // picker.
        if (address == null) {
            address = new JSONObject();
        }

        String name = address.getString("name");
        String value = address.getString("address");
        // Only a non-empty address triggers a direct attempt; the name may be null.
        boolean passJsAddress = value != null && !"".equals(value);

        boolean connected = false;

        if (passJsAddress) {

            if (printPP_cpcl.isConnected()) {
                printPP_cpcl.disconnect();
            }

            printPP_cpcl.connect(name, value);

            if (printPP_cpcl.isConnected()) {
                REQUEST_CONNECT_DEVICE_ADDRESS = value;
                connected = true;
                doConnectCallback(0, "连接成功", name, value, callback);
            } else {
                // A failed direct attempt sends nothing here and falls through to the picker,
                // whose result later answers this same callback.
                REQUEST_CONNECT_DEVICE_ADDRESS = null;
            }

        }

        if (!connected) {
            final Activity activity;
            Context context = mWXSDKInstance.getContext();
            // startActivityForResult needs an Activity, so any other context is answered at once
            // with -1.
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                doConnectCallback(-1, "视图不对", name, value, callback);
                return;
            }

            Intent serverIntent = new Intent(activity, DeviceSelectActivity.class);
            activity.startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
            // The callback is stored so the asynchronous picker result in onActivityResult can
            // reach it.
            REQUEST_CONNECT_DEVICE_JS_CALLBACK = callback;
        }
    }

    /**
     * Uses the given callback, else the stored one, and does nothing when both are null. It sends
     * {code, message}, adding data {name, address} only when address is non-null, with newlines
     * removed from the name.
     */
    private void doConnectCallback(Integer code, String message,String name, String address, JSCallback callback) {
        JSCallback target = callback;
        if (target == null)
            target = REQUEST_CONNECT_DEVICE_JS_CALLBACK;

        if (target == null) {
            return;
        }

        JSONObject data = new JSONObject();
        data.put("code", code);
        data.put("message", message);

        if (address != null) {
            JSONObject addr = new JSONObject();
            addr.put("name", name == null ? null : name.replace("\n", ""));
            addr.put("address", address);
            data.put("data", addr);
        }

        target.invoke(data);

        // the stored callback is used only once
        if (callback == null)
            REQUEST_CONNECT_DEVICE_JS_CALLBACK = null;
    }

    /**
     * 打印
     * @param printnum
     * @param Rotation
     * @return
     */
    @JSMethod(uiThread = false)
    public String print(int printnum, int Rotation){
        // Runs off the UI thread, unlike the other exported methods, and returns PrintPP_CPCL's
        // string result to JavaScript unchanged.
        return printPP_cpcl.print(printnum, Rotation);
    }

    /**
     * 页面设置
     * @param pagewidth 纸张宽度
     * @param pageheight 纸张高度
     */
    @JSMethod(uiThread = true)
    public void pageSetup(int pagewidth, int pageheight){
        printPP_cpcl.pageSetup(pagewidth, pageheight);
    }


    /**
     * 画方形边框
     * @param xstart
     * @param ystart
     * @param xend
     * @param yend
     * @param linesize
     */
    @JSMethod(uiThread = true)
    public void drawBox(int xstart, int ystart, int xend, int yend, int linesize){
        printPP_cpcl.drawBox(xstart, ystart, xend, yend,linesize);
    }

    /**
     * 画线
     * @param xstart
     * @param ystart
     * @param xend
     * @param yend
     * @param linesize
     * @param dash
     */
    @JSMethod(uiThread = true)
    public void drawLine(int xstart, int ystart, int xend, int yend, int linesize, boolean dash){
        printPP_cpcl.drawLine(xstart, ystart, xend, yend, linesize, dash);
    }

    /**
     * 写字
     * @param xstart
     * @param ystart
     * @param textstr
     * @param Rotation
     * @param xscale
     * @param yscale
     * @param isbold
     * @param isunderline
     */
    @JSMethod(uiThread = true)
    public void drawText(int xstart, int ystart, String textstr, int Rotation, int xscale, int yscale,boolean isbold, boolean isunderline){
        printPP_cpcl.drawText(xstart, ystart, textstr, Rotation, xscale, yscale,isbold, isunderline);
    }

    /**
     * 换行打印
     * @param xstart
     * @param ystart
     * @param width
     * @param lines
     * @param textstr
     * @param Rotation
     * @param xscale
     * @param yscale
     * @param isbold
     * @param isunderline
     */
    @JSMethod(uiThread = true)
    public void drawText2(int xstart, int ystart,int width, int lines, String textstr, int Rotation, int xscale, int yscale,boolean isbold, boolean isunderline){
        // Uses the PrintPP_CPCL overload that also takes a width and a line count.
        printPP_cpcl.drawText(xstart, ystart, width, lines, textstr, Rotation, xscale, yscale,isbold, isunderline);
    }

    //画条形码
    /**
     * 画条形码
     * @param xstart
     * @param ystart
     * @param codestr
     * @param codetype
     * @param codewidth
     * @param codeheight
     * @param Rotation
     */
    @JSMethod(uiThread = true)
    public void drawBarCode(int xstart, int ystart, String codestr, int codetype, int codewidth, int codeheight, int Rotation){
        printPP_cpcl.drawBarCode(xstart, ystart, codestr, codetype, codewidth, codeheight, Rotation);
    }

    //画二维码
    /**
     * 画二维码
     * @param xstart
     * @param ystart
     * @param codestr
     * @param codemode
     * @param errordegreemode
     * @param Rotation
     */
    @JSMethod(uiThread = true)
    public void drawQrCode(int xstart, int ystart, String codestr, int codemode, int errordegreemode, int Rotation){
        printPP_cpcl.drawQrCode(xstart, ystart, codestr, codemode, errordegreemode, Rotation);
    }

    //画图, srcbmp: base64 image data or a data URL
    @JSMethod(uiThread = true)
    public void drawGraphic(int xstart, int ystart, int drawwidth, int drawheight,String srcbmp){
        // srcbmp is decoded into a Bitmap by bitmap() before it is forwarded.
        printPP_cpcl.drawGraphic(xstart, ystart, drawwidth, drawheight, bitmap(srcbmp));
    }

    @JSMethod(uiThread = true)
    public void drawGraphic2(int xstart, int ystart,  int drawwidth, int drawheight,String srcbmp){
        printPP_cpcl.drawGraphic2(xstart, ystart, drawwidth, drawheight, bitmap(srcbmp));
    }

    private static Bitmap bitmap(String data) {
        // Everything up to the first comma is dropped, so "data:image/png;base64,AAAA" and plain
        // "AAAA" both decode from "AAAA". With no comma, indexOf returns -1 and the whole string
        // is used. BitmapFactory returns null when the bytes are not an image.
        byte[] bytes = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

}
