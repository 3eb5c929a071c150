/*
 * Drives the plugin module in Robolectric as a uni-app page would, from a JSON file holding a
 * paired array of name and address objects and a calls array, each call being a method name
 * followed by its arguments. Paired entries become the bonded devices; each call invokes every
 * public JSMethod of that name, and if the call started an activity for result, the device picker
 * runs and its first paired row is chosen. The Printer shadow keeps the bytes the module sends,
 * printed as GBK text after destroy.
 */
package cn.garvemex.uniplugin_qr38xprinter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.*;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.*;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;

/** The uni-app host: makes the JS calls listed in the file named by -Dlabel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExampleHost.Printer.class)
public class ExampleHost {
    Activity page;
    QR38XPrinterWXModule module;

    @Before
    public void start() {
        // Printer's fields are static and outlive a test, so each test starts them afresh.
        Printer.received.reset();
        Printer.refuse = false;
        new QR38XPrinter_AppProxy().onCreate(RuntimeEnvironment.getApplication());
        module = new QR38XPrinterWXModule();
        module.mWXSDKInstance = new WXSDKInstance(page = Robolectric.setupActivity(Activity.class));
    }

    @Test
    public void run() throws Exception {
        JSONObject input = JSON.parseObject(new FileInputStream(System.getProperty("label", "example/label.json")), JSONObject.class);
        Set<BluetoothDevice> paired = new LinkedHashSet<>();
        for (Object printer : input.getJSONArray("paired")) paired.add(printer((JSONObject) printer));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(paired);
        for (JSONArray call : input.getJSONArray("calls").toJavaList(JSONArray.class)) {
            for (Method method : QR38XPrinterWXModule.class.getMethods()) {
                if (!method.getName().equals(call.get(0)) || !method.isAnnotationPresent(JSMethod.class)) continue;
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                // Argument i is element i + 1 of the call, after the method name; a JSCallback
                // parameter gets a lambda printing its data instead, leaving that JSON slot
                // unused, so for a method taking a JSONObject and a JSCallback, ["m", {...}] gives
                // the parsed object and the printing callback.
                for (int i = 0; i < args.length; i++)
                    args[i] = types[i] == JSCallback.class ? (JSCallback) data -> System.out.println("callback: " + data) : call.getObject(i + 1, types[i]);
                Object result = method.invoke(module, args);
                // uiThread defaults to true, so only results of methods marked uiThread = false
                // are printed.
                if (result != null && !method.getAnnotation(JSMethod.class).uiThread()) System.out.println(call.get(0) + ": " + result);
            }
            // peek leaves the started intent queued for pick, which takes it.
            if (shadowOf(page).peekNextStartedActivityForResult() != null) pick(R.id.paired_devices);
        }
        module.destroy();
        System.out.println("printer received:\n" + Printer.received.toString("GBK"));
    }

    static BluetoothDevice printer(JSONObject printer) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(printer.getString("address"));
        shadowOf(device).setName(printer.getString("name"));
        return device;
    }

    /** Opens the picker, taps the list's first row and hands the result on. */
    void pick(int list, BluetoothDevice... found) {
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // setup runs onCreate, so the lists are filled and the receiver registered before the scan
        // click.
        DeviceSelectActivity picker = Robolectric.buildActivity(DeviceSelectActivity.class, started.intent).setup().get();
        picker.findViewById(R.id.button_scan).performClick();
        for (BluetoothDevice device : found)
            picker.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Delivers the queued broadcasts so the found rows exist before the tap.
        ShadowLooper.idleMainLooper();
        // If row 0 is a placeholder the picker neither sets a result nor finishes, and that state
        // is what gets passed on.
        shadowOf((ListView) picker.findViewById(list)).performItemClick(0);
        module.onActivityResult(started.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The printer: keeps every byte sent; refuses to connect while refuse is set. */
    @Implements(BluetoothDevice.class)
    public static class Printer extends ShadowBluetoothDevice {
        /**
         * Shared by every socket the shadow makes; reset in start.
         */
        static final ByteArrayOutputStream received = new ByteArrayOutputStream();
        static boolean refuse;
        static BluetoothSocket socket;

        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            socket = Shadow.newInstanceOf(BluetoothSocket.class);
            // With refuse set the socket is handed out already closed.
            if (refuse) socket.close();
            // Bytes written as arrays land in received rather than in a pipe.
            shadowOf(socket).setOutputStream(new PipedOutputStream() {
                @Override
                public void write(byte[] b, int off, int len) {
                    received.write(b, off, len);
                }
            });
            return socket;
        }
    }
}
