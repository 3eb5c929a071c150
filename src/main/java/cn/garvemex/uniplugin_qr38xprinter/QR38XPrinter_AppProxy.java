/*
 * Registers an application hook whose onCreate is empty, so no setup runs at app start.
 */
package cn.garvemex.uniplugin_qr38xprinter;

import android.app.Application;

import io.dcloud.weex.AppHookProxy;

public class QR38XPrinter_AppProxy implements AppHookProxy {
  @Override
  public void onCreate(Application application) {
  }
}
